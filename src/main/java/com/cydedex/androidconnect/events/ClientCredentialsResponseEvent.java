/*
 * Holds the outcome flag, the access token and the account's email and password in public fields,
 * next to a private Context.
 */
package com.cydedex.androidconnect.events;

import android.content.Context;

/**
 * The client-credentials token obtained for creating the account of mEmail.
 */
public class ClientCredentialsResponseEvent {
    public boolean isSuccessful;
    public String mAccessToken;
    public String mEmail;
    public String mPass;
    private Context mContext;

    public ClientCredentialsResponseEvent(Context context, boolean isSuccessful, String accessToken, String email,
                                          String pass) {
        mContext = context;
        this.isSuccessful = isSuccessful;
        mAccessToken = accessToken;
        mEmail = email;
        mPass = pass;
    }

    /**
     * Drops the reference to the Context, so the event no longer keeps it reachable even if the
     * event object itself lives on.
     */
    public void releaseContext() {
        mContext = null;
    }
}
