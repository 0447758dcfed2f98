/*
 * Answer to a home cards request: the requester, whether loading succeeded and the card list, all
 * fixed at construction.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.RetrievableExploreObject;

import java.util.ArrayList;

public class HomeCardsResponseEvent {
    private final Object mRequester;
    private final boolean mIsSuccessful;
    /**
     * Held as passed, without a copy; nothing here ties its content to the success flag, so
     * readers check isSuccessful before using the list.
     */
    private final ArrayList<RetrievableExploreObject> mRetrievableExploreObjectList;

    public HomeCardsResponseEvent(Object requester, boolean isSuccessful,
                                  ArrayList<RetrievableExploreObject> retrievableExploreObjectList) {
        mRequester = requester;
        mIsSuccessful = isSuccessful;
        mRetrievableExploreObjectList = retrievableExploreObjectList;
    }

    public Object getRequester() {
        return mRequester;
    }

    public boolean isSuccessful() {
        return mIsSuccessful;
    }

    public ArrayList<RetrievableExploreObject> getRetrievableExploreObjectList() {
        return mRetrievableExploreObjectList;
    }
}
