/*
 * Parcelable board model: every field has a getter, description is also a public field, and only
 * the hero image has a setter. The sole constructor shown reads a Parcel, and writeToParcel writes
 * the same seven fields in the same order, hero image included.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A board of the boards API (element of "boards"). The hero image is not on the wire: BoardService
 * sets it from the board's last updated asset.
 */
public class Board implements Parcelable {
    private String id;
    private String name;
    public String description;
    private String lastUpdatedDate;
    private int assetCount;
    private String lastUpdatedAssetId;
    /**
     * transient keeps the hero image out of Java and Gson serialisation, but the parcel still
     * writes and reads it, so it survives a parcel round trip.
     */
    private transient String heroImage;

    /**
     * Reads in writeToParcel's order; assetCount is the only int, sitting between lastUpdatedDate
     * and lastUpdatedAssetId, and any mismatch would misread every value after it.
     */
    private Board(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        lastUpdatedDate = in.readString();
        assetCount = in.readInt();
        lastUpdatedAssetId = in.readString();
        heroImage = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** ISO date, e.g. "2026-12-18T10:00:00Z" (JSON "last_updated_date"). */
    public String getLast_updated_date() {
        return lastUpdatedDate;
    }

    public int getAsset_count() {
        return assetCount;
    }

    public String getLastUpdatedAssetId() {
        return lastUpdatedAssetId;
    }

    public String getHeroImage() {
        return heroImage;
    }

    /**
     * Unchecked: a null or empty URI is stored as given and later returned by getHeroImage.
     */
    public void setHeroImage(String heroImage) {
        this.heroImage = heroImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(lastUpdatedDate);
        dest.writeInt(assetCount);
        dest.writeString(lastUpdatedAssetId);
        dest.writeString(heroImage);
    }

    public static final Creator<Board> CREATOR = new Creator<Board>() {
        @Override
        public Board createFromParcel(Parcel in) {
            return new Board(in);
        }

        @Override
        public Board[] newArray(int size) {
            return new Board[size];
        }
    };
}
