package com.cydedex.androidconnect.events;

/**
 * mCode is the HTTP status of the sign-in.
 */
public class SignInResponseEvent {
    public boolean isSuccessful;
    public int mCode;
    public String mMessage;

    public SignInResponseEvent(boolean isSuccessful, int code, String message) {
        this.isSuccessful = isSuccessful;
        mCode = code;
        mMessage = message;
    }
}
