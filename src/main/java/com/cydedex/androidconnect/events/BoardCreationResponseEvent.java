/*
 * Carries the id that the service assigned to a newly created board.
 */
package com.cydedex.androidconnect.events;

public class BoardCreationResponseEvent {
    public String boardId;

    public BoardCreationResponseEvent(String boardId) {
        this.boardId = boardId;
    }
}
