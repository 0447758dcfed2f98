package com.cydedex.androidconnect.model;

import java.util.ArrayList;

/**
 * An image of the stock API (element of "images"), with its download sizes.
 */
public class ImageAsset extends MediaAsset {
    private ArrayList<ImageDownloadSize> downloadSizes = new ArrayList<>();

    public ArrayList<ImageDownloadSize> getDownloadSizes() {
        return downloadSizes;
    }

    /** A thumbnail to fall back on when there is no "thumb": the preview, else the comp. */
    public String getSafeThumbnail() {
        return getPreviewUri() != null ? getPreviewUri() : getCompUri();
    }

    public static final Creator<ImageAsset> CREATOR = GsonParcel.creator(ImageAsset.class);
}
