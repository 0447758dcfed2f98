/*
 * Immutable holder of the new account's email and password, the authorization value to present and
 * the requester; all four are set once in the constructor and only read back through getters.
 */
package com.cydedex.androidconnect.events;

/**
 * Creates an account; authorization is the full "Bearer <token>" header value.
 */
public class AccountCreationRequestEvent {
    private final String mEmail;
    private final String mPassword;
    private final String mAuthorization;
    private final Object mRequester;

    public AccountCreationRequestEvent(String email, String password, String authorization,
                                       Object requester) {
        mEmail = email;
        mPassword = password;
        mAuthorization = authorization;
        mRequester = requester;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getAuthorization() {
        return mAuthorization;
    }

    public Object getRequester() {
        return mRequester;
    }
}
