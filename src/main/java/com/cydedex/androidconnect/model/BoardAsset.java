package com.cydedex.androidconnect.model;

import java.util.ArrayList;

/**
 * An asset on a board (element of a board's "assets"): its id, type ("image" or "video") and
 * display sizes. An asset the catalogue no longer has comes with no display sizes.
 */
public class BoardAsset {
    private String id;
    private String assetType;
    private ArrayList<DisplaySize> displaySizes;

    public String getCompUri() {
        return DisplaySize.uriNamed(displaySizes, "comp");
    }

    /** A new list of the assets that still have display sizes, in the same order. */
    public static ArrayList<BoardAsset> removeInvalidAssets(ArrayList<BoardAsset> assets) {
        ArrayList<BoardAsset> valid = new ArrayList<>();
        if (assets != null) {
            for (BoardAsset asset : assets) {
                if (asset != null && asset.displaySizes != null && !asset.displaySizes.isEmpty()) {
                    valid.add(asset);
                }
            }
        }
        return valid;
    }

    public static ArrayList<String> getAssetIds(ArrayList<BoardAsset> assets) {
        ArrayList<String> ids = new ArrayList<>();
        for (BoardAsset asset : assets) {
            ids.add(asset.id);
        }
        return ids;
    }

    /** The asset types, index for index with getAssetIds. */
    public static ArrayList<String> getAssetTypes(ArrayList<BoardAsset> assets) {
        ArrayList<String> types = new ArrayList<>();
        for (BoardAsset asset : assets) {
            types.add(asset.assetType);
        }
        return types;
    }
}
