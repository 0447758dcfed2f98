/*
 * Immutable request to change an existing board's name and description; the board id, both texts
 * and the requester are set once.
 */
package com.cydedex.androidconnect.events;

import android.content.Context;

public class BoardUpdateRequestEvent {
    private final String mBoardId;
    private final String mDescription;
    private final String mName;
    private final Object mRequester;

    /**
     * The description comes before the name here, the reverse of BoardFields(name, description),
     * so callers must pass them in this order.
     */
    public BoardUpdateRequestEvent(Context context, String boardId, String description, String name,
                                   Object requester) {
        mBoardId = boardId;
        mDescription = description;
        mName = name;
        mRequester = requester;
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
