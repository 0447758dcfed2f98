package com.cydedex.androidconnect.model;

import java.util.ArrayList;

/**
 * A video of the stock API (element of "videos"); its "comp" display size is the playable clip.
 */
public class VideoAsset extends MediaAsset {
    private ArrayList<VideoDownloadSize> downloadSizes = new ArrayList<>();

    public ArrayList<VideoDownloadSize> getDownloadSizes() {
        return downloadSizes;
    }

    public static final Creator<VideoAsset> CREATOR = GsonParcel.creator(VideoAsset.class);
}
