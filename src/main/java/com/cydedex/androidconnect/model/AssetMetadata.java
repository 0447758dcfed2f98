/*
 * Parcelable holder of one public, mutable asset-family string; the no-argument constructor leaves
 * it null and callers set the field directly.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Analytics details of an asset that a Bundle carries.
 */
public class AssetMetadata implements Parcelable {
    public String mAssetFamily;

    public AssetMetadata() {
    }

    /**
     * Private, so only CREATOR builds instances from a Parcel; it reads the single string that
     * writeToParcel writes.
     */
    private AssetMetadata(Parcel in) {
        mAssetFamily = in.readString();
    }

    /**
     * The parcel holds no file descriptors, so the content flags are zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAssetFamily);
    }

    public static final Creator<AssetMetadata> CREATOR = new Creator<AssetMetadata>() {
        @Override
        public AssetMetadata createFromParcel(Parcel in) {
            return new AssetMetadata(in);
        }

        @Override
        public AssetMetadata[] newArray(int size) {
            return new AssetMetadata[size];
        }
    };
}
