/*
 * Request whose only content is the requester object, stored once and returned unchanged.
 */
package com.cydedex.androidconnect.events;

public class SignatureArtistRequestEvent {
    private final Object mRequester;

    public SignatureArtistRequestEvent(Object requester) {
        mRequester = requester;
    }

    public Object getRequester() {
        return mRequester;
    }
}
