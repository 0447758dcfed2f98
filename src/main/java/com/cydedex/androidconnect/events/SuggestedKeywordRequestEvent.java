package com.cydedex.androidconnect.events;

/**
 * Asks for keyword completions of a typed text.
 */
public class SuggestedKeywordRequestEvent {
    private final String mText;

    public SuggestedKeywordRequestEvent(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
