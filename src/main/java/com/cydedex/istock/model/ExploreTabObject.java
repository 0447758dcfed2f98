package com.cydedex.istock.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.cydedex.androidconnect.model.ImageAsset;

import java.util.HashMap;

/**
 * Model bean for exploreTabGrid where there are images as well as text displayed.
 */
public class ExploreTabObject implements Parcelable {
    /**
     * -1 means no type was set, since the Type values start at 1.
     */
    public int mType = -1;
    public String mString;
    public String mAssetId;
    public ImageAsset mImageAsset;
    public HashMap<String, String> mQueryMap;
    public int mDrawableResource;

    /**
     * Type class to distinguish the view types for each cell in the recyclerview of the ExploreTab.
     */
    public static class Type {
        public static final int sHeader = 1;
        public static final int sSearchView = 2;
        public static final int sUpsell = 3;
        public static final int sFreeUse = 4;
        public static final int sFooter = 5;
    }

    /**
     * Only the type is set here. The other fields stay null or 0.
     */
    public ExploreTabObject(int type) {
        mType = type;
    }

    /**
     * Default constructor.
     * 
     * @param type
     *            the inflated view type of the layout to be inserted in to the recyclerview
     * @param string
     *            description of the category
     * @param assetid
     *            the assetId of the image to be displayed in card view
     * @param asset
     *            the imageAsset
     * @param queryMap
     *            the query parameters used to represent the search query s.t. /search?{param}={value}
     */
    public ExploreTabObject(int type, String string, String assetid, ImageAsset asset,
                            @NonNull HashMap<String, String> queryMap) {
        mQueryMap = queryMap;
        // The description comes from the "phrase" entry of the query map. It is null when the map
        // has no such key.
        mString = mQueryMap.get("phrase");
        mType = type;
        mAssetId = assetid;
        mImageAsset = asset;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them.
     */
    protected ExploreTabObject(Parcel in) {
        mType = in.readInt();
        mString = in.readString();
        mAssetId = in.readString();
        // Unchecked cast. It holds because writeToParcel always writes a HashMap<String, String>
        // here.
        mQueryMap = (HashMap<String, String>) in.readSerializable();
        mImageAsset = in.readParcelable(ImageAsset.class.getClassLoader());
        mDrawableResource = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format. A new field must be added at the same position
        // here and in the Parcel constructor.
        dest.writeInt(mType);
        dest.writeString(mString);
        dest.writeString(mAssetId);
        dest.writeSerializable(mQueryMap);
        dest.writeParcelable(mImageAsset, flags);
        dest.writeInt(mDrawableResource);
    }

    public final static Creator<ExploreTabObject> CREATOR = new Creator<ExploreTabObject>() {
        @Override
        public ExploreTabObject createFromParcel(final Parcel source) {
            return new ExploreTabObject(source);
        }

        @Override
        public ExploreTabObject[] newArray(final int size) {
            return new ExploreTabObject[size];
        }
    };
}
