/*
 * Immutable holder for a token, the requester object and a page and page-size pair; each argument
 * is stored as given, so callers decide the page numbering, and no value is range-checked.
 */
package com.cydedex.androidconnect.events;

/**
 * One page of the user's previous purchases.
 */
public class PurchaseRequestEvent {
    private final String mToken;
    private final Object mRequester;
    private final int mPage;
    private final int mPageSize;

    public PurchaseRequestEvent(String token, Object requester, int page, int pageSize) {
        mToken = token;
        mRequester = requester;
        mPage = page;
        mPageSize = pageSize;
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
}
