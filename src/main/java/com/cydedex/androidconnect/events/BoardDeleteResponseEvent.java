/*
 * Reports the id of the board that was deleted.
 */
package com.cydedex.androidconnect.events;

public class BoardDeleteResponseEvent {
    public String boardid;

    public BoardDeleteResponseEvent(String boardid) {
        this.boardid = boardid;
    }
}
