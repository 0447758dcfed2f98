/*
 * Answer to a board-assets request: a success flag and the board's assets; the list is stored as
 * passed, not copied, so later changes to it show through getBoardAssets.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.BoardAsset;

import java.util.ArrayList;

public class BoardAssetsResponseEvent {
    public boolean isSuccessful;
    private final ArrayList<BoardAsset> mBoardAssets;

    public BoardAssetsResponseEvent(boolean isSuccessful, ArrayList<BoardAsset> boardAssets) {
        this.isSuccessful = isSuccessful;
        mBoardAssets = boardAssets;
    }

    public ArrayList<BoardAsset> getBoardAssets() {
        return mBoardAssets;
    }
}
