package com.cydedex.androidconnect.model;

/**
 * A product's "download_requirements": whether a download must carry a note or a project code.
 */
public class DownloadRequirements {
    private boolean isNoteRequired;
    private boolean isProjectCodeRequired;

    public boolean isNoteRequired() {
        return isNoteRequired;
    }

    public boolean isProjectCodeRequired() {
        return isProjectCodeRequired;
    }
}
