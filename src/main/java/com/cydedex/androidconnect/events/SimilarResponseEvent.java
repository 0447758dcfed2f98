package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.AAsset;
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

    public SimilarResponseEvent(Object requester, String id, int resultCount,
                                ArrayList<ImageAsset> similarAssets) {
        mRequester = requester;
        mId = id;
        mResultCount = resultCount;
        mSimilarAssets = similarAssets;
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

    /** The ids of the similar assets, in result order. */
    public ArrayList<String> getAssetIds() {
        return AAsset.getAssetIds(mSimilarAssets);
    }
}
