package com.cydedex.androidconnect.events;

/**
 * The server refused the user's token for a request of the requester.
 */
public class TokenExpiredEvent {
    private final Object mRequester;

    public TokenExpiredEvent(Object requester) {
        mRequester = requester;
    }

    public Object getRequester() {
        return mRequester;
    }
}
