/*
 * Reports that downloading the asset with the given id failed, with an error code that may be
 * null.
 */
package com.cydedex.androidconnect.events;

public class AssetDownloadErrorEvent {
    public Integer mError;
    private final String mAssetId;

    public AssetDownloadErrorEvent(String assetId, Integer error) {
        mAssetId = assetId;
        mError = error;
    }

    public String getAssetId() {
        return mAssetId;
    }
}
