/*
 * Video download request: it adds the size and the user's token to the asset id, file type and
 * requester held by the base class, and this constructor leaves mProductCode null.
 */
package com.cydedex.androidconnect.events;

/**
 * Asks for the download URI of a video in one size.
 */
public class DownloadVideoRequestEvent extends ADownloadRequestEvent {
    private final String mSize;
    private final String mToken;

    public DownloadVideoRequestEvent(String assetId, String fileType, String size, String token,
                                     Object requester, boolean saveToDevice) {
        super(assetId, fileType, requester, saveToDevice);
        mSize = size;
        mToken = token;
    }

    public String getSize() {
        return mSize;
    }

    public String getToken() {
        return mToken;
    }
}
