// Stand-in for Firebase Cloud Messaging, which no registry serves for this app: topic
// subscriptions are kept in memory and logged, nothing is sent anywhere.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FirebaseMessaging {
    private static FirebaseMessaging sInstance;
    private final Set<String> mTopics = new LinkedHashSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    public void subscribeToTopic(String topic) {
        mTopics.add(topic);
        Log.i("FirebaseMessaging", "subscribed to " + topic);
    }

    /** The topics subscribed so far in this process. */
    public Set<String> getTopics() {
        return Collections.unmodifiableSet(mTopics);
    }
}
