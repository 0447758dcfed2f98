package com.cydedex.androidconnect.events;

import android.content.Context;

public class BoardDeleteRequestEvent {
    private final Context mContext;
    private final String mBoardId;
    private final Object mRequester;

    public BoardDeleteRequestEvent(Context context, String boardId, Object requester) {
        mContext = context;
        mBoardId = boardId;
        mRequester = requester;
    }

    public Context getContext() {
        return mContext;
    }

    public String getBoardId() {
        return mBoardId;
    }

    public Object getRequester() {
        return mRequester;
    }
}
