package com.cydedex.androidconnect.events;

/**
 * The height of the main screen's header, in pixels.
 */
public class HeaderHeightEvent {
    private final int mHeight;

    public HeaderHeightEvent(int height) {
        mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }
}
