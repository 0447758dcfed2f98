/*
 * Pairs a requester with the request event that failed; the failed event is typed as Object so any
 * request kind fits, and receivers check its type before use.
 */
package com.cydedex.androidconnect.events;

/**
 * A request failed; failedEvent is the request event itself.
 */
public class FailedResponseEvent {
    private final Object mRequester;
    private final Object mFailedEvent;

    public FailedResponseEvent(Object requester, Object failedEvent) {
        mRequester = requester;
        mFailedEvent = failedEvent;
    }

    public Object getRequester() {
        return mRequester;
    }

    public Object getFailedEvent() {
        return mFailedEvent;
    }
}
