/*
 * Holds a token and the requester object, both stored as given and returned unchanged; nothing
 * here checks the token for null or empty.
 */
package com.cydedex.androidconnect.events;

/**
 * The products of the signed-in user.
 */
public class ProductsRequestEvent {
    private final String mToken;
    private final Object mRequester;

    public ProductsRequestEvent(String token, Object requester) {
        mToken = token;
        mRequester = requester;
    }

    public String getToken() {
        return mToken;
    }

    public Object getRequester() {
        return mRequester;
    }
}
