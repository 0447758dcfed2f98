/*
 * Immutable request holding the asset ids and the requester; the id list is kept by reference, not
 * copied.
 */
package com.cydedex.androidconnect.events;

import java.util.ArrayList;

/**
 * Image metadata for a list of asset ids.
 */
public class MetadataRequestEvent {
    private final ArrayList<String> mAssetIds;
    private final Object mRequester;

    public MetadataRequestEvent(ArrayList<String> assetIds, Object requester) {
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
