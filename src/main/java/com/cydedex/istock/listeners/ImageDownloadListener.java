package com.cydedex.istock.listeners;

/**
 * Interface definition for a callback to be invoked when progress for downloading an asset updates progress.
 */
public interface ImageDownloadListener {
    /**
     * Listener for when the progress of an image download updates.
     * 
     * @param progress
     *            percent progress during image download.
     */
    void onUpdate(int progress);
}
