/*
 * Holds the keyword list as given; the getter returns that same list, not a copy.
 */
package com.cydedex.androidconnect.events;

import java.util.ArrayList;

public class SuggestedKeywordResponseEvent {
    private final ArrayList<String> mKeywords;

    public SuggestedKeywordResponseEvent(ArrayList<String> keywords) {
        mKeywords = keywords;
    }

    public ArrayList<String> getKeywords() {
        return mKeywords;
    }
}
