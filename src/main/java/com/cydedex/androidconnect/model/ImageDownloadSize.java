package com.cydedex.androidconnect.model;

import android.content.Context;
import android.text.format.Formatter;

/**
 * One entry of an image's "download_sizes".
 */
public class ImageDownloadSize {
    private String name;
    private int width;
    private int height;
    private String fileType;
    private long bytes;

    public int getHeight() {
        return height;
    }

    public String getFileType() {
        return fileType;
    }

    /** The size-spinner label, e.g. "medium: 1024 x 683 px (jpg, 350 kB)". */
    public String description(Context context) {
        return name + ": " + width + " x " + height + " px (" + fileType + ", "
                + Formatter.formatShortFileSize(context, bytes) + ")";
    }
}
