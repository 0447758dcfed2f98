/*
 * Reports that the download of the asset with the given id has finished.
 */
package com.cydedex.androidconnect.events;

public class AssetDownloadFinishedEvent {
    private final String mAssetId;

    public AssetDownloadFinishedEvent(String assetId) {
        mAssetId = assetId;
    }

    public String getAssetId() {
        return mAssetId;
    }
}
