package com.cydedex.androidconnect.model;

/**
 * One entry of a video's "download_sizes"; the name is what a video download asks for.
 */
public class VideoDownloadSize {
    private String name;
    private String description;
    private String fileType;

    public String getName() {
        return name;
    }

    public String getFileType() {
        return fileType;
    }

    public String description() {
        return description;
    }
}
