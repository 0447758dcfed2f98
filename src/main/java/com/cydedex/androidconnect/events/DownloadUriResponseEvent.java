/*
 * Immutable answer to a download request, pairing the resolved file URI with the requester, asset
 * id and file type it was made for.
 */
package com.cydedex.androidconnect.events;

public class DownloadUriResponseEvent {
    private final Object mRequester;
    private final String mUri;
    private final String mAssetId;
    private final String mFileType;

    public DownloadUriResponseEvent(Object requester, String uri, String assetId, String fileType) {
        mRequester = requester;
        mUri = uri;
        mAssetId = assetId;
        mFileType = fileType;
    }

    public Object getRequester() {
        return mRequester;
    }

    public String getUri() {
        return mUri;
    }

    public String getAssetId() {
        return mAssetId;
    }

    public String getFileType() {
        return mFileType;
    }
}
