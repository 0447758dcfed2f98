package com.cydedex.androidconnect.model;

/**
 * A keyword of an asset. Two keywords are equal when their ids are, so a set of selected
 * keywords toggles by id.
 */
public class Keyword {
    private String keywordId;
    private String text;

    public String getKeywordId() {
        return keywordId;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Keyword)) return false;
        String otherId = ((Keyword) o).keywordId;
        return keywordId == null ? otherId == null : keywordId.equals(otherId);
    }

    @Override
    public int hashCode() {
        return keywordId == null ? 0 : keywordId.hashCode();
    }
}
