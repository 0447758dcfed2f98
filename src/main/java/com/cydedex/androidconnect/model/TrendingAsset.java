/*
 * Carries a trending image through a Parcel by hand: writeToParcel writes id, maxWidth, maxHeight
 * and compUrl, and the private constructor, reached only through CREATOR, reads them back in that
 * order.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A trending image (element of the trending JSON array): its id, largest size and comp URL.
 */
public class TrendingAsset implements Parcelable {
    private String id;
    public int maxWidth;
    public int maxHeight;
    private String compUrl;

    /**
     * The reads must match writeToParcel's order exactly (string, int, int, string); moving one on
     * either side shifts every later field.
     */
    private TrendingAsset(Parcel in) {
        id = in.readString();
        maxWidth = in.readInt();
        maxHeight = in.readInt();
        compUrl = in.readString();
    }

    public String getCompUrl() {
        return compUrl;
    }

    /**
     * Keeps list order and any duplicate or null ids; an empty list gives an empty list.
     */
    public static ArrayList<String> getIds(ArrayList<TrendingAsset> assets) {
        ArrayList<String> ids = new ArrayList<>();
        for (TrendingAsset asset : assets) {
            ids.add(asset.id);
        }
        return ids;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(maxWidth);
        dest.writeInt(maxHeight);
        dest.writeString(compUrl);
    }

    public static final Creator<TrendingAsset> CREATOR = new Creator<TrendingAsset>() {
        @Override
        public TrendingAsset createFromParcel(Parcel in) {
            return new TrendingAsset(in);
        }

        @Override
        public TrendingAsset[] newArray(int size) {
            return new TrendingAsset[size];
        }
    };
}
