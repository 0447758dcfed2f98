package com.cydedex.androidconnect.services;

/**
 * Created with the app's services; push messages and the topic subscription are handled by the
 * app's own Firebase messaging classes, so this one holds nothing.
 */
public class FirebaseNotificationService {
}
