/*
 * Immutable holder of a new board's name, description and requester.
 */
package com.cydedex.androidconnect.events;

/**
 * Asks for a new board.
 */
public class BoardCreationEvent {
    private final String mDescription;
    private final String mName;
    private final Object mRequester;

    /**
     * The description comes first here, the reverse of BoardFields(name, description); swapping
     * the arguments stores each text in the other field.
     */
    public BoardCreationEvent(String description, String name, Object requester) {
        mDescription = description;
        mName = name;
        mRequester = requester;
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
