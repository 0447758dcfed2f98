/*
 * Immutable request for one page of download history: the user's token, the requester, the page
 * number, the page size and an optional product type filter, all set once.
 */
package com.cydedex.androidconnect.events;

/**
 * One page of the user's downloads, only those paid by productType when it is given.
 */
public class DownloadHistoryRequestEvent {
    private final String mToken;
    private final Object mRequester;
    private final int mPage;
    private final int mPageSize;
    private final String mProductType;

    /**
     * Delegates to the five-argument constructor with a null productType, the unfiltered case.
     */
    public DownloadHistoryRequestEvent(String token, Object requester, int page, int pageSize) {
        this(token, requester, page, pageSize, null);
    }

    public DownloadHistoryRequestEvent(String token, Object requester, int page, int pageSize, String productType) {
        mToken = token;
        mRequester = requester;
        mPage = page;
        mPageSize = pageSize;
        mProductType = productType;
    }

    public String getToken() {
        return mToken;
    }

    public Object getRequester() {
        return mRequester;
    }

    public int getPage() {
        return mPage;
    }

    public int getPageSize() {
        return mPageSize;
    }

    /** Null for all downloads. */
    public String getProductType() {
        return mProductType;
    }
}
