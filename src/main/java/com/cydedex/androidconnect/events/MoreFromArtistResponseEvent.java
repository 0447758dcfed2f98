/*
 * Reply that pairs the requester object with a name and a list of ImageAssets from the same
 * artist.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.ImageAsset;

import java.util.ArrayList;

public class MoreFromArtistResponseEvent {
    private final Object mRequester;
    private final String mName;
    private final ArrayList<ImageAsset> mAssetsFromSameArtist;

    public MoreFromArtistResponseEvent(Object requester, String name,
                                       ArrayList<ImageAsset> assetsFromSameArtist) {
        mRequester = requester;
        mName = name;
        mAssetsFromSameArtist = assetsFromSameArtist;
    }

    public Object getRequester() {
        return mRequester;
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns the stored list itself, not a copy, so a change made by one receiver is seen by any
     * other holder of the event.
     */
    public ArrayList<ImageAsset> getAssetsFromSameArtist() {
        return mAssetsFromSameArtist;
    }
}
