package com.cydedex.androidconnect.model;

/**
 * A search term of the search bar: a suggestion, or a previous search with the time it was made.
 * Equal by text; sorted by text, ignoring case.
 */
public class SearchObject implements Comparable<SearchObject> {
    public String mString;
    public boolean isPreviousSearch;
    public long searchTimeStamp;

    public SearchObject(String text) {
        mString = text;
        isPreviousSearch = false;
        searchTimeStamp = -1;
    }

    public SearchObject(String text, long timestampMillis) {
        mString = text;
        isPreviousSearch = true;
        searchTimeStamp = timestampMillis;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SearchObject)) return false;
        String other = ((SearchObject) o).mString;
        return mString == null ? other == null : mString.equals(other);
    }

    @Override
    public int hashCode() {
        return mString == null ? 0 : mString.hashCode();
    }

    @Override
    public int compareTo(SearchObject o) {
        return String.valueOf(mString).compareToIgnoreCase(String.valueOf(o.mString));
    }
}
