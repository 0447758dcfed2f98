package com.cydedex.androidconnect.model;

import android.os.Parcel;

import com.google.gson.Gson;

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

    public static final Creator<ImageAsset> CREATOR = new Creator<ImageAsset>() {
        @Override
        public ImageAsset createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), ImageAsset.class);
        }

        @Override
        public ImageAsset[] newArray(int size) {
            return new ImageAsset[size];
        }
    };
}
