/*
 * Abstract base for paged search requests the detail pager can continue: the page number advances
 * in place while the page size stays fixed. Subclasses supply the parcel creator and call the
 * Parcel constructor.
 */
package com.cydedex.androidconnect.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A paged search whose results the detail pager can show and page on; the requester is not parcelled.
 */
public abstract class AShowableInAdpRequestEvent implements Parcelable {
    private int mPage;
    private final int mPageSize;
    private Object mRequester;

    protected AShowableInAdpRequestEvent(int page, int pageSize, Object requester) {
        mPage = page;
        mPageSize = pageSize;
        mRequester = requester;
    }

    /**
     * Reads page and then page size, the order writeToParcel writes them; the requester stays null
     * until setNewRequester supplies one.
     */
    protected AShowableInAdpRequestEvent(Parcel in) {
        mPage = in.readInt();
        mPageSize = in.readInt();
    }

    public int getPage() {
        return mPage;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public Object getRequester() {
        return mRequester;
    }

    public void setNewRequester(Object requester) {
        mRequester = requester;
    }

    /**
     * Advances by exactly one, so a request at page 1 asks for page 2 after this call.
     */
    public void incrementCurrentPage() {
        mPage++;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPage);
        dest.writeInt(mPageSize);
    }
}
