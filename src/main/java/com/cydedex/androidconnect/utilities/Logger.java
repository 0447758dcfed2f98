package com.cydedex.androidconnect.utilities;

/**
 * Switches the app's debug logging.
 */
public class Logger {
    public static boolean debug = false;
}
