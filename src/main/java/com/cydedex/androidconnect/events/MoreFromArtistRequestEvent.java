/*
 * Immutable request for one page of a member's assets: the page number, page size and member name
 * are stored exactly as given, with no range or null checks, next to the requester object.
 */
package com.cydedex.androidconnect.events;

public class MoreFromArtistRequestEvent {
    private final Object mRequester;
    private final int mPage;
    private final int mPageSize;
    private final String mMemberName;

    public MoreFromArtistRequestEvent(Object requester, int page, int pageSize, String memberName) {
        mRequester = requester;
        mPage = page;
        mPageSize = pageSize;
        mMemberName = memberName;
    }

    public Object getRequester() {
        return mRequester;
    }

    public int getPage() {
        return mPage;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public String getMemberName() {
        return mMemberName;
    }
}
