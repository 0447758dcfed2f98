package com.cydedex.androidconnect.model;

import java.util.HashMap;

/**
 * A home card (home-cards JSON, keys = field names): a title, the id of its image and the search
 * query it opens. The image's metadata is filled in by the app and is not part of the JSON.
 */
public class RetrievableExploreObject {
    private String title;
    private String assetId;
    private HashMap<String, String> queryMap = new HashMap<>();
    public transient ImageAsset mImageAsset;

    public String getTitle() {
        return title;
    }

    public String getAssetId() {
        return assetId;
    }

    public HashMap<String, String> getQueryMap() {
        return queryMap;
    }
}
