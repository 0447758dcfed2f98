/*
 * Immutable request for the assets on one board, named by its board id, with the requester stored
 * alongside it.
 */
package com.cydedex.androidconnect.events;

public class BoardAssetsRequestEvent {
    private final String mBoardId;
    private final Object mRequester;

    public BoardAssetsRequestEvent(String boardId, Object requester) {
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
