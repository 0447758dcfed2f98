#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (antrun), after maven-dependency-plugin
# has copied every AAR dependency into target/aar (main) and target/aar-test (test scope),
# in repository layout (group/artifact/version/artifact-version.aar).
#  1. unzips each AAR next to itself (X.aar -> X/), then its classes.jar (and libs/*.jar) into
#     target/classes or target/test-classes,
#     so that javac and surefire see them (Maven puts no AAR on a class path);
#  2. runs Debian's aapt over the app's res + every AAR's res: R.java for the app and for
#     every library package, plus target/resources.apk (binary resources for Robolectric);
#  3. writes com/android/tools/test_config.properties, which Robolectric reads from the class path.
# usage: aapt.sh <project basedir> <project build dir> <app package>
set -euo pipefail
BASE="$1"; TARGET="$2"; PKG="$3"
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
MANIFEST="$BASE/src/main/AndroidManifest.xml"
GEN="$TARGET/generated-sources/r"
APK="$TARGET/resources.apk"
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$GEN" "$APK"
mkdir -p "$GEN" "$TARGET/classes" "$TARGET/test-classes/com/android/tools"

unpack_classes() { # <aar root> <dest>
  local dir="$1" dest="$2" j
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest"
  done
  return 0
}

explode_aars() { # <dir>: X.aar -> X/
  local a
  while IFS= read -r a; do
    rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"
  done < <(find "$1" -name '*.aar' 2>/dev/null | sort)
}
explode_aars "$TARGET/aar"
explode_aars "$TARGET/aar-test"

RES_ARGS=(-S "$BASE/src/main/res")
ASSET_ARGS=()
[ -n "$(ls -A "$BASE/src/main/assets" 2>/dev/null)" ] && ASSET_ARGS+=(-A "$BASE/src/main/assets")
PKGS=()
# repository layout (group/artifact/version), sorted for a stable order
while IFS= read -r m; do
  dir=$(dirname "$m")
  unpack_classes "$dir" "$TARGET/classes"
  if [[ "$dir" == "$TARGET/aar/androidx/"* ]]; then
    # AndroidX twins of support libs: their attrs clash with support-compat's; take only
    # the R class (same names exist in the support libs' resources)
    [ -d "$dir/res" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)")
  elif [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)")
  fi
  [ -n "$(ls -A "$dir/assets" 2>/dev/null)" ] && ASSET_ARGS+=(-A "$dir/assets")
done < <(find "$TARGET/aar" -name AndroidManifest.xml 2>/dev/null | sort)

if [ -d "$TARGET/aar-test" ]; then
  while IFS= read -r m; do unpack_classes "$(dirname "$m")" "$TARGET/test-classes"; done \
    < <(find "$TARGET/aar-test" -name AndroidManifest.xml | sort)
fi

EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -v "^$PKG\$" | sort -u | paste -sd: -)
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  --custom-package "$PKG" --extra-packages "$EXTRA" \
  -J "$GEN" -F "$APK"
set +x
# the project keeps its own com.cydedex.istock.Manifest (the C2D permission)
[ -f "$BASE/src/main/java/${PKG//.//}/Manifest.java" ] && rm -f "$GEN/${PKG//.//}/Manifest.java"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$PKG
PROPS
