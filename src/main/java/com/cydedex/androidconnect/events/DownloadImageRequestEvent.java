/*
 * Image download request: besides the asset id, file type and requester held by the base class, it
 * holds the height, project code, download notes and the user's token.
 */
package com.cydedex.androidconnect.events;

/**
 * Asks for the download URI of an image at one height, paid by a product of the given type.
 */
public class DownloadImageRequestEvent extends ADownloadRequestEvent {
    private final String mHeight;
    private final String mProjectCode;
    private final String mDownloadNotes;
    private final String mToken;

    public DownloadImageRequestEvent(String assetId, String fileType, String height, String productId,
                                     String productType, String projectCode, String downloadNotes,
                                     String token, Object requester, boolean saveToDevice) {
        super(assetId, fileType, requester, saveToDevice);
        mHeight = height;
        // The product type, not the product id, goes into the inherited mProductCode, which the
        // base class exposes as a public field.
        mProductCode = productType;
        mProjectCode = projectCode;
        mDownloadNotes = downloadNotes;
        mToken = token;
    }

    public String getHeight() {
        return mHeight;
    }

    public String getProjectCode() {
        return mProjectCode;
    }

    public String getDownloadNotes() {
        return mDownloadNotes;
    }

    public String getToken() {
        return mToken;
    }
}
