/*
 * Immutable request for one page of boards; the requester and page number are fixed at
 * construction and only read back through getters.
 */
package com.cydedex.androidconnect.events;

/**
 * One page of the user's boards.
 */
public class BoardRequestEvent {
    private final Object mRequester;
    private final int mPage;

    public BoardRequestEvent(Object requester, int page) {
        mRequester = requester;
        mPage = page;
    }

    public Object getRequester() {
        return mRequester;
    }

    public int getPage() {
        return mPage;
    }
}
