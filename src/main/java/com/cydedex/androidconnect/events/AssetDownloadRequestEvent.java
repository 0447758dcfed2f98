/*
 * Download request for a file whose address is already known; on top of the asset id, file type
 * and requester kept by the base class it holds only the URI.
 */
package com.cydedex.androidconnect.events;

/**
 * Fetches the file at an already resolved URI.
 */
public class AssetDownloadRequestEvent extends ADownloadRequestEvent {
    private final String mUri;

    public AssetDownloadRequestEvent(String uri, String assetId, String fileType, Object requester,
                                     boolean saveToDevice) {
        super(assetId, fileType, requester, saveToDevice);
        mUri = uri;
    }

    public String getUri() {
        return mUri;
    }
}
