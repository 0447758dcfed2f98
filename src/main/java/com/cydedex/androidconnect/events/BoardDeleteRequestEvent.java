/*
 * Immutable request to delete one board: the board id and the requester are set once in the
 * constructor and only read afterwards.
 */
package com.cydedex.androidconnect.events;

import android.content.Context;

public class BoardDeleteRequestEvent {
    private final String mBoardId;
    private final Object mRequester;

    public BoardDeleteRequestEvent(Context context, String boardId, Object requester) {
        mBoardId = boardId;
        mRequester = requester;
    }

    public String getBoardId() {
        return mBoardId;
    }

    public Object getRequester() {
        return mRequester;
    }
}
