/*
 * Pairs a list of asset ids with the requester object; the list is kept by reference, so changing
 * it after construction changes what getAssetIds returns.
 */
package com.cydedex.androidconnect.events;

import java.util.ArrayList;

/**
 * Video metadata for a list of asset ids.
 */
public class VideoMetadataRequestEvent {
    private final ArrayList<String> mAssetIds;
    private final Object mRequester;

    public VideoMetadataRequestEvent(ArrayList<String> assetIds, Object requester) {
        mAssetIds = assetIds;
        mRequester = requester;
    }

    public ArrayList<String> getAssetIds() {
        return mAssetIds;
    }

    public Object getRequester() {
        return mRequester;
    }
}
