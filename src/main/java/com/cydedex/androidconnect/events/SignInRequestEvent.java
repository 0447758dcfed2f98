package com.cydedex.androidconnect.events;

import android.content.Context;

/**
 * Signs in with a user name and password.
 */
public class SignInRequestEvent {
    private final Context mContext;
    private final String mUserName;
    private final String mPassword;

    public SignInRequestEvent(Context context, String userName, String password) {
        mContext = context;
        mUserName = userName;
        mPassword = password;
    }

    public Context getContext() {
        return mContext;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getPassword() {
        return mPassword;
    }
}
