/*
 * Mutable reply with public fields: a success flag plus the board and asset ids that the result
 * refers to.
 */
package com.cydedex.androidconnect.events;

public class RemoveAssetFromBoardResponseEvent {
    public boolean isSuccessful;
    public String boardid;
    public String assetid;

    public RemoveAssetFromBoardResponseEvent(boolean isSuccessful, String boardid, String assetid) {
        this.isSuccessful = isSuccessful;
        this.boardid = boardid;
        this.assetid = assetid;
    }
}
