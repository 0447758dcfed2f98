package com.cydedex.androidconnect.events;

/**
 * A download of one asset; services subscribe to the concrete subclasses.
 */
public abstract class ADownloadRequestEvent {
    /** The product type paying for the download, null when none is named. */
    public String mProductCode;
    private final String mAssetId;
    private final String mFileType;
    private final Object mRequester;

    protected ADownloadRequestEvent(String assetId, String fileType, Object requester, boolean saveToDevice) {
        mAssetId = assetId;
        mFileType = fileType;
        mRequester = requester;
    }

    public String getAssetId() {
        return mAssetId;
    }

    public String getFileType() {
        return mFileType;
    }

    public Object getRequester() {
        return mRequester;
    }
}
