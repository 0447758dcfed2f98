/*
 * Immutable answer with the requester, the found video assets and the ids not found; unlike the
 * image variant, it keeps no list of the requested ids.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.VideoAsset;

import java.util.ArrayList;

/**
 * Video metadata for the requested ids, split into found assets and ids not found.
 */
public class MetadataVideoResponseEvent {
    private final Object mRequester;
    /**
     * Held by reference, exactly as it was given to the constructor.
     */
    private final ArrayList<VideoAsset> mAssets;
    private final ArrayList<String> mAssetsNotFound;

    public MetadataVideoResponseEvent(Object requester, ArrayList<VideoAsset> assets,
                                      ArrayList<String> assetsNotFound) {
        mRequester = requester;
        mAssets = assets;
        mAssetsNotFound = assetsNotFound;
    }

    public Object getRequester() {
        return mRequester;
    }

    public ArrayList<VideoAsset> getAssets() {
        return mAssets;
    }

    public ArrayList<String> getAssetsNotFound() {
        return mAssetsNotFound;
    }
}
