package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * An image or video of the stock API, as the main Gson reads it (field displaySizes is JSON
 * "display_sizes"). It is parcelled as its own JSON (plain Gson, both ways), so the nested lists
 * need no Parcelable code; each leaf class reads it back in its CREATOR. No static field here:
 * the main Gson (de)serializes static fields too.
 */
public abstract class MediaAsset extends AAsset implements Parcelable {
    private String title;
    private String caption;
    private String artist;
    private String memberName;
    private String assetFamily;
    private String collectionName;
    private Integer maxWidth;
    private Integer maxHeight;
    private String nativeFileType;
    private ArrayList<DisplaySize> displaySizes = new ArrayList<>();
    private ArrayList<Keyword> keywords = new ArrayList<>();
    private ArrayList<String> productTypes = new ArrayList<>();
    private ArrayList<AssetLicense> assetLicenses = new ArrayList<>();
    private AllowedUse allowedUse;

    public String getTitle() {
        return title;
    }

    public String getCaption() {
        return caption;
    }

    public String getArtist() {
        return artist;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getAssetFamily() {
        return assetFamily;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public Integer getMaxWidth() {
        return maxWidth;
    }

    public Integer getMaxHeight() {
        return maxHeight;
    }

    public String getNativeFileType() {
        return nativeFileType;
    }

    public ArrayList<Keyword> getKeywords() {
        return keywords;
    }

    public ArrayList<String> getProductTypes() {
        return productTypes;
    }

    public AllowedUse getAllowedUse() {
        return allowedUse;
    }

    public String getThumbUri() {
        return displaySizeUri("thumb");
    }

    public String getCompUri() {
        return displaySizeUri("comp");
    }

    public String getPreviewUri() {
        return displaySizeUri("preview");
    }

    public String getMidResUri() {
        return displaySizeUri("mid_res_comp");
    }

    public String getHiResUri() {
        return displaySizeUri("high_res_comp");
    }

    /** The URI of the named display size, or null when the asset has none of that name. */
    private String displaySizeUri(String name) {
        return DisplaySize.uriNamed(displaySizes, name);
    }

    /** The license of the given type (e.g. "standard"), or null when the asset has none. */
    public AssetLicense getAssetLicenseWithType(String type) {
        if (assetLicenses != null) {
            for (AssetLicense license : assetLicenses) {
                if (type.equals(license.getType())) return license;
            }
        }
        return null;
    }

    /**
     * A 360° (equirectangular) asset carries both keyword ids that the VR screens search for.
     */
    public boolean is360Content() {
        boolean first = false;
        boolean second = false;
        if (keywords != null) {
            for (Keyword keyword : keywords) {
                first |= "11399567".equals(keyword.getKeywordId());
                second |= "7111544".equals(keyword.getKeywordId());
            }
        }
        return first && second;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonParcel.GSON.toJson(this));
    }
}
