package com.cydedex.androidconnect.events;

import android.content.Context;

/**
 * Signs in with a user name and password. BoardListPresenter saves the user name with the context;
 * nothing reads the password, so it is not kept.
 */
public class SignInRequestEvent {
    private final Context mContext;
    private final String mUserName;

    public SignInRequestEvent(Context context, String userName, String password) {
        mContext = context;
        mUserName = userName;
    }

    public Context getContext() {
        return mContext;
    }

    public String getUserName() {
        return mUserName;
    }
}
