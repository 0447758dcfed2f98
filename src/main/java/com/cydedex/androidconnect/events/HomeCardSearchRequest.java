/*
 * Immutable request built from a home card: its ready query map together with the page, page size
 * and requester.
 */
package com.cydedex.androidconnect.events;

import java.util.HashMap;

/**
 * Image search with a home card's query parameters, answered with a SearchResponseEvent.
 */
public class HomeCardSearchRequest {
    /**
     * Kept as the caller's map, not a copy, so later changes to that map show through getQueryMap.
     */
    private final HashMap<String, String> mQueryMap;
    private final int mPage;
    private final int mPageSize;
    private final Object mRequester;

    public HomeCardSearchRequest(HashMap<String, String> queryMap, int page, int pageSize, Object requester) {
        mQueryMap = queryMap;
        mPage = page;
        mPageSize = pageSize;
        mRequester = requester;
    }

    public HashMap<String, String> getQueryMap() {
        return mQueryMap;
    }

    public int getPage() {
        return mPage;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public Object getRequester() {
        return mRequester;
    }
}
