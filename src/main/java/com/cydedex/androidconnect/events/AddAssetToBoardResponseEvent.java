/*
 * Result of adding an asset to a board, echoing both ids so a receiver can tell which pair the
 * status belongs to; only the requester is final.
 */
package com.cydedex.androidconnect.events;

/**
 * mCode is the HTTP status of the call.
 */
public class AddAssetToBoardResponseEvent {
    public int mCode;
    public String boardid;
    public String assetid;
    private final Object mRequester;

    public AddAssetToBoardResponseEvent(Object requester, int code, String boardid, String assetid) {
        mRequester = requester;
        mCode = code;
        this.boardid = boardid;
        this.assetid = assetid;
    }

    public Object getRequester() {
        return mRequester;
    }
}
