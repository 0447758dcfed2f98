/*
 * Image search request on top of AShowableInAdpRequestEvent, whose constructor takes page, page
 * size and requester; this class adds search type, phrase, artist and filter. It round-trips
 * through a Parcel: writeToParcel writes the parent's part first, then the four own fields, and
 * the Parcel constructor reads them back in that same order.
 */
package com.cydedex.androidconnect.events;

import android.os.Parcel;

import com.cydedex.androidconnect.model.Filter;

/**
 * Image search; phrase, artist and filter may be null and searchType may be empty.
 */
public class SearchRequestEvent extends AShowableInAdpRequestEvent {
    private final String mSearchType;
    private final String mPhrase;
    private final String mArtist;
    private final Filter mFilter;

    public SearchRequestEvent(int page, int pageSize, String searchType, String phrase, String artist,
                              Filter filter, Object requester) {
        super(page, pageSize, requester);
        mSearchType = searchType;
        mPhrase = phrase;
        mArtist = artist;
        mFilter = filter;
    }

    /**
     * Must read exactly as writeToParcel writes: super(in) consumes the parent's part, then type,
     * phrase, artist and filter follow; reordering either side shifts every later value into the
     * wrong field.
     */
    protected SearchRequestEvent(Parcel in) {
        super(in);
        mSearchType = in.readString();
        mPhrase = in.readString();
        mArtist = in.readString();
        // The Filter class loader lets the parcelable be rebuilt; a null filter written with
        // writeParcelable comes back here as null.
        mFilter = in.readParcelable(Filter.class.getClassLoader());
    }

    public String getSearchType() {
        return mSearchType;
    }

    public String getPhrase() {
        return mPhrase;
    }

    public String getArtist() {
        return mArtist;
    }

    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mSearchType);
        dest.writeString(mPhrase);
        dest.writeString(mArtist);
        dest.writeParcelable(mFilter, flags);
    }

    /**
     * The static CREATOR is what Android's Parcelable mechanism looks up to rebuild instances; it
     * routes to the protected Parcel constructor.
     */
    public static final Creator<SearchRequestEvent> CREATOR = new Creator<SearchRequestEvent>() {
        @Override
        public SearchRequestEvent createFromParcel(Parcel source) {
            return new SearchRequestEvent(source);
        }

        @Override
        public SearchRequestEvent[] newArray(int size) {
            return new SearchRequestEvent[size];
        }
    };
}
