package com.cydedex.istock.Utilities;

/**
 * Class which handles global configuration for logs and debugging.
 */
public class LocalLogger {

    /* Do we want local logs to go to Android logging? */
    public static final boolean debug = true;

    /* Will this debug log Analytics? */
    public static final boolean logAnalytics = true;

    /* Will logs display the Firebase token? */
    public static final boolean displayFirebaseToken = true;

}
