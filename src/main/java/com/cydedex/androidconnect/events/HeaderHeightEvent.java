package com.cydedex.androidconnect.events;

/**
 * Posted with the height of the main screen's header, in pixels; nothing reads the height, so it
 * is not kept.
 */
public class HeaderHeightEvent {
    public HeaderHeightEvent(int height) {
    }
}
