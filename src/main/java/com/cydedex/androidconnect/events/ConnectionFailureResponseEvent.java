package com.cydedex.androidconnect.events;

/**
 * A request failed because the server could not be reached.
 */
public class ConnectionFailureResponseEvent {
    private final Object mRequester;

    public ConnectionFailureResponseEvent(Object requester) {
        mRequester = requester;
    }

    public Object getRequester() {
        return mRequester;
    }
}
