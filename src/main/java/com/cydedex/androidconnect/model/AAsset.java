package com.cydedex.androidconnect.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the asset models: every asset of the stock API has an id (JSON "id").
 */
public abstract class AAsset {
    private String id;

    public String getId() {
        return id;
    }

    /** A new list of the assets' ids, in the same order. */
    public static ArrayList<String> getAssetIds(List<? extends AAsset> assets) {
        ArrayList<String> ids = new ArrayList<>();
        for (AAsset asset : assets) {
            ids.add(asset.getId());
        }
        return ids;
    }
}
