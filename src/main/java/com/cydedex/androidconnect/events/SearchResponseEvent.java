package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.AAsset;
import com.cydedex.androidconnect.model.MediaAsset;

import java.util.ArrayList;

/**
 * One page of search results; resultCount is the total number of matches.
 */
public class SearchResponseEvent {
    public Object requester;
    private final int mResultCount;
    private final ArrayList<? extends MediaAsset> mSearchResults;

    public SearchResponseEvent(Object requester, int resultCount, ArrayList<? extends MediaAsset> searchResults) {
        this.requester = requester;
        mResultCount = resultCount;
        mSearchResults = searchResults;
    }

    public int getResultCount() {
        return mResultCount;
    }

    /**
     * The results typed as each caller needs them: image searches hold ImageAssets, video searches VideoAssets.
     */
    @SuppressWarnings("unchecked")
    public <T extends MediaAsset> ArrayList<T> getSearchResults() {
        return (ArrayList<T>) mSearchResults;
    }

    /** The ids of the results, in result order. */
    public ArrayList<String> getAssetIds() {
        return AAsset.getAssetIds(mSearchResults);
    }
}
