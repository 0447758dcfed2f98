/*
 * Paged request keyed by one asset id; page, page size and requester go to
 * AShowableInAdpRequestEvent. It can be written to a Parcel and rebuilt: the parent's part comes
 * first, then the asset id.
 */
package com.cydedex.androidconnect.events;

import android.os.Parcel;

/**
 * Images similar to one asset.
 */
public class SimilarRequestEvent extends AShowableInAdpRequestEvent {
    private final String mAssetId;

    public SimilarRequestEvent(int page, int pageSize, String assetId, Object requester) {
        super(page, pageSize, requester);
        mAssetId = assetId;
    }

    /**
     * Reads in writeToParcel's order, the parent part through super(in) and then the id string;
     * any mismatch would misread the id.
     */
    protected SimilarRequestEvent(Parcel in) {
        super(in);
        mAssetId = in.readString();
    }

    public String getAssetId() {
        return mAssetId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mAssetId);
    }

    public static final Creator<SimilarRequestEvent> CREATOR = new Creator<SimilarRequestEvent>() {
        @Override
        public SimilarRequestEvent createFromParcel(Parcel source) {
            return new SimilarRequestEvent(source);
        }

        @Override
        public SimilarRequestEvent[] newArray(int size) {
            return new SimilarRequestEvent[size];
        }
    };
}
