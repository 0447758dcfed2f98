package com.cydedex.istock.Utilities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

/*
    Firebase Logging
    This class handles logging to firebase.
*/
public class RemoteLogger {

    /* File local members */
    private static final boolean displayFirebaseLogs = true;

    /* Firebase Event identifiers for quick use in app */
    public static final String sSignalEvent = "signal_event";


    /**
     * Logs an event to Firebase. Sets the user id and the Registered user property first.
     */
    public static void logEvent(Context c, String name, Bundle b) {

        // Any exception from Firebase or login storage is swallowed. A failed log never reaches
        // the caller and leaves no trace.
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(c);

            //Set User Id
            if (LoginStorageUtils.isLoggedIn(c)) {
                // User ID "0" covers both a logged-out user and a logged-in user with no stored
                // name.
                if (LoginStorageUtils.getUserName(c) != null) {
                    mFirebaseAnalytics.setUserId(LoginStorageUtils.getUserName(c));
                } else {
                    mFirebaseAnalytics.setUserId("0");
                }
            } else {
                mFirebaseAnalytics.setUserId("0");
            }

            // Set User property for Registered status
            if (LoginStorageUtils.isLoggedIn(c)) {
                // Set before every event so the event carries the current registration state.
                mFirebaseAnalytics.setUserProperty("Registered", "Registered");
            } else {
                mFirebaseAnalytics.setUserProperty("Registered", "Unregistered");
            }

            // Print data to local logs!
            printDataToLogs(name, b);

            // Post the remote logs to Firebase

            FirebaseAnalytics.getInstance(c).logEvent(name, b);
        } catch (Exception e) { }

    }

    /**
     * Same user setup as logEvent, but sends a one-entry bundle under the signal_event key and
     * writes nothing to the local log.
     */
    public static void logSingleStringEvent(Context c, String eventName, String payloadstring) {

        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(c);

            //Set User Id
            if (LoginStorageUtils.isLoggedIn(c)) {
                if (LoginStorageUtils.getUserName(c) != null) {
                    mFirebaseAnalytics.setUserId(LoginStorageUtils.getUserName(c));
                } else {
                    mFirebaseAnalytics.setUserId("0");
                }
            } else {
                mFirebaseAnalytics.setUserId("0");
            }

            // Set User property for Registered status
            if (LoginStorageUtils.isLoggedIn(c)) {
                mFirebaseAnalytics.setUserProperty("Registered", "Registered");
            } else {
                mFirebaseAnalytics.setUserProperty("Registered", "Unregistered");
            }

            // Create bundle and add string to it!
            Bundle b = new Bundle();
            b.putString(RemoteLogger.sSignalEvent, payloadstring);

            // Post the remote logs to Firebase

            FirebaseAnalytics.getInstance(c).logEvent(eventName, b);
        } catch (Exception e) { }

    }

    /* Will parse the logs for local monitoring */
    private static void printDataToLogs(String name, Bundle bundle) {

        // Each entry becomes " [ key : value ] ". A null or empty bundle logs "Uploaded : " with
        // nothing after it.
        StringBuilder sb = new StringBuilder();

        if (bundle != null) {
            for (String key : bundle.keySet()){
                sb.append(" [ " + key + " :")
                .append(" " + bundle.get(key)).append(" ] ");
            }
        }

        Log.i("Firebase upload", "Uploaded : " + sb.toString());
    }

}
