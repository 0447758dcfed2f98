/*
 * Request whose only content is the requester object, stored once and returned unchanged.
 */
package com.cydedex.androidconnect.events;

public class TrendingAssetsRequestEvent {
    private final Object mRequester;

    public TrendingAssetsRequestEvent(Object requester) {
        mRequester = requester;
    }

    public Object getRequester() {
        return mRequester;
    }
}
