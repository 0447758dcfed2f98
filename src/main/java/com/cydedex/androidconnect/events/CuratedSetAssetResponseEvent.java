/*
 * Carries the curated set that answers a curated set request, exactly as it was passed in.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.CuratedSet;

public class CuratedSetAssetResponseEvent {
    private final CuratedSet mSet;

    public CuratedSetAssetResponseEvent(CuratedSet set) {
        mSet = set;
    }

    public CuratedSet getSet() {
        return mSet;
    }
}
