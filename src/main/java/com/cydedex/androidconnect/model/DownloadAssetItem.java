package com.cydedex.androidconnect.model;

/**
 * A row of a download history list: the downloaded asset's metadata (may be null) and its history
 * entry.
 */
public class DownloadAssetItem {
    private final MediaAsset mMediaAsset;
    private final DownloadHistoryItem mDownloadHistoryItem;

    public DownloadAssetItem(MediaAsset mediaAsset, DownloadHistoryItem downloadHistoryItem) {
        mMediaAsset = mediaAsset;
        mDownloadHistoryItem = downloadHistoryItem;
    }

    public MediaAsset getMediaAsset() {
        return mMediaAsset;
    }

    public DownloadHistoryItem getDownloadHistoryItem() {
        return mDownloadHistoryItem;
    }
}
