/*
 * Paged video search carrying a phrase and a Filter on top of AShowableInAdpRequestEvent, which
 * receives page, page size and requester. It is Parcelable: writeToParcel writes the parent's
 * part, then the phrase, then the filter, and the Parcel constructor reads them back in that
 * order.
 */
package com.cydedex.androidconnect.events;

import android.os.Parcel;

import com.cydedex.androidconnect.model.Filter;

/**
 * Video search, answered with a SearchResponseEvent.
 */
public class VideoSearchRequestEvent extends AShowableInAdpRequestEvent {
    private final String mPhrase;
    private final Filter mFilter;

    public VideoSearchRequestEvent(int page, int pageSize, String phrase, Filter filter, Object requester) {
        super(page, pageSize, requester);
        mPhrase = phrase;
        mFilter = filter;
    }

    /**
     * Must stay in step with writeToParcel; reading out of order would hand the phrase's string to
     * the wrong field.
     */
    protected VideoSearchRequestEvent(Parcel in) {
        super(in);
        mPhrase = in.readString();
        // A null filter written with writeParcelable comes back here as null.
        mFilter = in.readParcelable(Filter.class.getClassLoader());
    }

    public String getPhrase() {
        return mPhrase;
    }

    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mPhrase);
        dest.writeParcelable(mFilter, flags);
    }

    public static final Creator<VideoSearchRequestEvent> CREATOR = new Creator<VideoSearchRequestEvent>() {
        @Override
        public VideoSearchRequestEvent createFromParcel(Parcel source) {
            return new VideoSearchRequestEvent(source);
        }

        @Override
        public VideoSearchRequestEvent[] newArray(int size) {
            return new VideoSearchRequestEvent[size];
        }
    };
}
