package com.cydedex.androidconnect.events;

import android.content.Context;

public class BoardUpdateRequestEvent {
    private final Context mContext;
    private final String mBoardId;
    private final String mDescription;
    private final String mName;
    private final Object mRequester;

    public BoardUpdateRequestEvent(Context context, String boardId, String description, String name,
                                   Object requester) {
        mContext = context;
        mBoardId = boardId;
        mDescription = description;
        mName = name;
        mRequester = requester;
    }

    public Context getContext() {
        return mContext;
    }

    public String getBoardId() {
        return mBoardId;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getName() {
        return mName;
    }

    public Object getRequester() {
        return mRequester;
    }
}
