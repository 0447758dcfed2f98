package com.cydedex.androidconnect.events;

/**
 * Cancels the running file download of an asset.
 */
public class AssetDownloadCancelEvent {
    private final String mAssetId;

    public AssetDownloadCancelEvent(String assetId) {
        mAssetId = assetId;
    }

    public String getAssetId() {
        return mAssetId;
    }
}
