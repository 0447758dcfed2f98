/*
 * Immutable carrier for one search string, stored unchecked, so it may be null or empty.
 */
package com.cydedex.androidconnect.events;

public class SearchBarEvent {
    private final String mSearchString;

    public SearchBarEvent(String searchString) {
        mSearchString = searchString;
    }

    public String getSearchString() {
        return mSearchString;
    }
}
