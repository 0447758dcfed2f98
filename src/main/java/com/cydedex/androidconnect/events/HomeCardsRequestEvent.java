/*
 * Asks for the home screen cards, carrying only the requester that made the request.
 */
package com.cydedex.androidconnect.events;

public class HomeCardsRequestEvent {
    private final Object mRequester;

    public HomeCardsRequestEvent(Object requester) {
        mRequester = requester;
    }

    public Object getRequester() {
        return mRequester;
    }
}
