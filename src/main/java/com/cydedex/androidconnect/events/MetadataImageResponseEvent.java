/*
 * Immutable answer to a metadata request that keeps the requested ids next to the found image
 * assets and the missing ids.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.ImageAsset;

import java.util.ArrayList;

/**
 * Image metadata for the requested ids, split into found assets and ids not found.
 */
public class MetadataImageResponseEvent {
    private final Object mRequester;
    /**
     * The ids as they were asked for, so a receiver can tell which request this answers and
     * compare the found and missing ids against them.
     */
    private final ArrayList<String> mAssetIds;
    private final ArrayList<ImageAsset> mAssets;
    private final ArrayList<String> mAssetsNotFound;

    public MetadataImageResponseEvent(Object requester, ArrayList<String> assetIds,
                                      ArrayList<ImageAsset> assets, ArrayList<String> assetsNotFound) {
        mRequester = requester;
        mAssetIds = assetIds;
        mAssets = assets;
        mAssetsNotFound = assetsNotFound;
    }

    public Object getRequester() {
        return mRequester;
    }

    public ArrayList<String> getAssetIds() {
        return mAssetIds;
    }

    public ArrayList<ImageAsset> getAssets() {
        return mAssets;
    }

    public ArrayList<String> getAssetsNotFound() {
        return mAssetsNotFound;
    }
}
