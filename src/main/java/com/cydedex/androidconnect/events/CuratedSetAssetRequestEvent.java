package com.cydedex.androidconnect.events;

/**
 * Asks for a curated set by id; the response is matched by set id.
 */
public class CuratedSetAssetRequestEvent {
    private final String mSetId;

    public CuratedSetAssetRequestEvent(String setId) {
        mSetId = setId;
    }

    public String getSetId() {
        return mSetId;
    }
}
