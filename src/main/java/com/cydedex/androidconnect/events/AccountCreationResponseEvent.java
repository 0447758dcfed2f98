/*
 * Outcome of an account creation: a success flag, the status code, and the email and password the
 * account was made with.
 */
package com.cydedex.androidconnect.events;

public class AccountCreationResponseEvent {
    public boolean mIsSuccessful;
    public int mStatusCode;
    public String user;
    public String password;

    public AccountCreationResponseEvent(boolean isSuccessful, int statusCode, String user, String password) {
        mIsSuccessful = isSuccessful;
        mStatusCode = statusCode;
        this.user = user;
        this.password = password;
    }
}
