package com.cydedex.androidconnect;

/**
 * Library hook the media detail screens call when their view is created; the library needs
 * nothing done there.
 */
public class libraryutility {
    public static void doSomething() {
    }
}
