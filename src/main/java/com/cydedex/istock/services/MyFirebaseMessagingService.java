/*
 * Logs each incoming Firebase cloud message and does nothing else with it. The sender is always
 * logged. The data map is logged only when it is non-empty, and the notification body only when
 * the message carries a notification part.
 */
package com.cydedex.istock.services;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.i("Notification", " Notification received ");
        Log.i("Notification", " Received from : " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.i("Notification", " Notification data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.i("Notification", " Notification data body: " + remoteMessage.getNotification().getBody());
        }

    }
}
