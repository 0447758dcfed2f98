package com.cydedex.androidconnect.model;

/**
 * An asset the user looked at, stored with cupboard (column names = field names; the app deletes
 * by "mId"). Sorted newest first.
 */
public class PreviouslyViewedAsset implements Comparable<PreviouslyViewedAsset> {
    public Long _id;
    private String mId;
    private int mType;
    private String mUrl;
    private long mTimestamp;

    public PreviouslyViewedAsset() {
    }

    /**
     * @param type 3 for an image
     * @param url the thumbnail URI
     */
    public PreviouslyViewedAsset(int type, String id, String url, long timestampMillis) {
        mType = type;
        mId = id;
        mUrl = url;
        mTimestamp = timestampMillis;
    }

    public String getId() {
        return mId;
    }

    public int getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public int compareTo(PreviouslyViewedAsset o) {
        return mTimestamp < o.mTimestamp ? 1 : (mTimestamp == o.mTimestamp ? 0 : -1);
    }
}
