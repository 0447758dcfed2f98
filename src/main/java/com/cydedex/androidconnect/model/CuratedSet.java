package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydedex.androidconnect.interfaces.ShowcaseItem;

import java.util.ArrayList;

/**
 * A curated set of images (home-cards JSON, keys = field names): its id, title, hero image and the
 * ids of its assets. The assets' metadata is fetched afterwards and kept client-side only, so it is
 * neither in the JSON nor in the parcel (a re-created screen fetches it again).
 */
public class CuratedSet implements Parcelable, ShowcaseItem {
    private String setId;
    private String title;
    private String heroImageUri;
    public ArrayList<String> assets = new ArrayList<>();
    private transient ArrayList<ImageAsset> downloadedAssets;

    public String getSetId() {
        return setId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getHeroImageUri() {
        return heroImageUri;
    }

    public ArrayList<ImageAsset> getDownloadedAssets() {
        return downloadedAssets;
    }

    public void setDownloadedAssets(ArrayList<ImageAsset> downloadedAssets) {
        this.downloadedAssets = downloadedAssets;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonParcel.GSON.toJson(this));
    }

    public static final Creator<CuratedSet> CREATOR = GsonParcel.creator(CuratedSet.class);
}
