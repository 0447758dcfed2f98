package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.ImageAsset;

import java.util.ArrayList;

/**
 * Images similar to the asset with id; resultCount is the total number of matches.
 */
public class SimilarResponseEvent {
    private final Object mRequester;
    private final String mId;
    private final int mResultCount;
    private final ArrayList<ImageAsset> mSimilarAssets;
    private final ArrayList<String> mAssetIds;

    public SimilarResponseEvent(Object requester, String id, int resultCount,
                                ArrayList<ImageAsset> similarAssets, ArrayList<String> assetIds) {
        mRequester = requester;
        mId = id;
        mResultCount = resultCount;
        mSimilarAssets = similarAssets;
        mAssetIds = assetIds;
    }

    public Object getRequester() {
        return mRequester;
    }

    public String getId() {
        return mId;
    }

    public int getResultCount() {
        return mResultCount;
    }

    public ArrayList<ImageAsset> getSimilarAssets() {
        return mSimilarAssets;
    }

    public ArrayList<String> getAssetIds() {
        return mAssetIds;
    }
}
