package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.Board;

/**
 * Asks for the hero image of a board, which is stored into the given board.
 */
public class BoardHeroAssetRequestEvent {
    private final Board mBoard;
    private final String mLastUpdatedAssetId;

    public BoardHeroAssetRequestEvent(Board board, String lastUpdatedAssetId) {
        mBoard = board;
        mLastUpdatedAssetId = lastUpdatedAssetId;
    }

    public Board getBoard() {
        return mBoard;
    }

    public String getLastUpdatedAssetId() {
        return mLastUpdatedAssetId;
    }
}
