/*
 * Answer to a board page request: the requester, a success flag, that page's boards and the total
 * count; the list is kept as passed, not copied.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.Board;

import java.util.ArrayList;

/**
 * One page of boards; boardCount is the total number of boards.
 */
public class BoardResponseEvent {
    public Object mRequester;
    public boolean isSuccessful;
    public int boardCount;
    private final ArrayList<Board> mBoards;

    public BoardResponseEvent(Object requester, boolean isSuccessful, ArrayList<Board> boards,
                              int boardCount) {
        mRequester = requester;
        this.isSuccessful = isSuccessful;
        mBoards = boards;
        this.boardCount = boardCount;
    }

    /**
     * Holds only this page's boards, so its size can be below boardCount; for example, 50 boards
     * in pages of 20 give lists of 20, 20 and then 10.
     */
    public ArrayList<Board> getBoards() {
        return mBoards;
    }
}
