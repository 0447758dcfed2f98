package com.cydedex.androidconnect.events;

/**
 * Progress of the running file download, 0 to 100.
 */
public class AssetDownloadProgressEvent {
    private final int mProgress;

    public AssetDownloadProgressEvent(int progress) {
        mProgress = progress;
    }

    public int getProgress() {
        return mProgress;
    }
}
