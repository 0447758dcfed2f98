/*
 * Holds a board id, an asset id and the requester object for removing an asset from a board; the
 * Context argument is accepted but never stored, so the event keeps no reference to it.
 */
package com.cydedex.androidconnect.events;

import android.content.Context;

public class RemoveAssetFromBoardRequestEvent {
    private final String mBoardId;
    private final String mAssetId;
    private final Object mRequester;

    public RemoveAssetFromBoardRequestEvent(Context context, String boardId, String assetId,
                                            Object requester) {
        mBoardId = boardId;
        mAssetId = assetId;
        mRequester = requester;
    }

    public String getBoardId() {
        return mBoardId;
    }

    public String getAssetId() {
        return mAssetId;
    }

    public Object getRequester() {
        return mRequester;
    }
}
