package com.cydedex.androidconnect.events;

/**
 * Asks for a HeaderHeightEvent.
 */
public class HeaderHeightRequestEvent {
}
