/*
 * On a token refresh, requests the current token from FirebaseInstanceId, logs the event, then
 * defers to the superclass handler.
 */
package com.cydedex.istock.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // The returned token is discarded here.
        FirebaseInstanceId.getInstance().getToken();
        Log.d("Firebase Token", "Firebase Token Refreshed");
        super.onTokenRefresh();
    }
}
