package com.cydedex.androidconnect.model;

import android.os.Parcel;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * A video of the stock API (element of "videos"); its "comp" display size is the playable clip.
 */
public class VideoAsset extends MediaAsset {
    private ArrayList<VideoDownloadSize> downloadSizes = new ArrayList<>();

    public ArrayList<VideoDownloadSize> getDownloadSizes() {
        return downloadSizes;
    }

    public static final Creator<VideoAsset> CREATOR = new Creator<VideoAsset>() {
        @Override
        public VideoAsset createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), VideoAsset.class);
        }

        @Override
        public VideoAsset[] newArray(int size) {
            return new VideoAsset[size];
        }
    };
}
