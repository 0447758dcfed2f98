/*
 * Builds the view pager's pages, one per asset id, choosing a not-found, loading, video or image
 * fragment for each position. The caller supplies the id list, the id-to-asset table and the
 * not-found set, and getItem reads them each time a page is created. The number of pages is the
 * size of the id list.
 */
package com.cydedex.istock.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydedex.androidconnect.model.AAsset;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.istock.fragments.AAdpFragment;
import com.cydedex.istock.fragments.AdpAssetNotFoundFragment;
import com.cydedex.istock.fragments.AdpImageFragment;
import com.cydedex.istock.fragments.AdpLoadingMoreFragment;
import com.cydedex.istock.fragments.AdpVideoFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class AdpContainerPageAdapter extends FragmentStatePagerAdapter {
    HashMap<String, AAsset> mAssetTable;
    ArrayList<String> mAssetIds;
    String mSearchPhrase;
    int mFabLeft;
    boolean canFetchMoreAssets;
    HashSet<String> mAssetsNotFoundSet;

    /**
     * The lists, table and set are stored as given, so changes the caller makes to them later show
     * up the next time a page is built.
     */
    public AdpContainerPageAdapter(final FragmentManager fm, final ArrayList<String> adapterAssetIds, final HashMap<String, AAsset> assetTable, HashSet<String> assetsNotFoundSet, final int fabLeft, final boolean canFetchMoreAssets) {
        super(fm);
        mAssetIds = adapterAssetIds;
        mFabLeft = fabLeft;
        mAssetTable = assetTable;
        this.canFetchMoreAssets = canFetchMoreAssets;
        this.mAssetsNotFoundSet = assetsNotFoundSet;
    }

    @Override
    public int getCount() {
        return mAssetIds.size();
    }

    /**
     * Get the desired fragment of the ViewPager
     * Each asset id in my adapterAssetIds will be associated with a fragment.
     * Here, I'm getting the ASSET by the ASSET ID found at particular position
     */
    @Override
    public Fragment getItem(int position) {

        String assetId;
        AAsset asset;
        Fragment fragment;

        // This guards a position past the end of the id list, which would otherwise make get
        // throw; such a position gets a loading page.
        if (mAssetIds.size() <= position) {
            fragment = new AdpLoadingMoreFragment();
        } else {

            assetId = mAssetIds.get(position);
            asset = mAssetTable.get(assetId);

            // The not-found check comes first, so an id in the set gets the not-found page even
            // when the table has an asset for it.
            if (mAssetsNotFoundSet.contains(assetId)) {
                fragment = new AdpAssetNotFoundFragment();
            } else if (asset == null && canFetchMoreAssets) {
                fragment = new AdpLoadingMoreFragment();
            } else {
                AAdpFragment adpFragment;
                if (asset instanceof VideoAsset) {
                    VideoAsset videoAsset = (VideoAsset) asset;
                    adpFragment = AdpVideoFragment.newInstance(videoAsset);
                } else if (asset instanceof ImageAsset) {
                    ImageAsset imageAsset = (ImageAsset) asset;
                    adpFragment = AdpImageFragment.newInstance(imageAsset);
                } else {
                    // This covers a null asset when no more can be fetched, and any asset that is
                    // neither video nor image; the loading page returned here gets no fabLeft.
                    return new AdpLoadingMoreFragment();
                }

                // The video and image pages both receive the same FAB offset that was passed to
                // the constructor.
                adpFragment.fabLeft = mFabLeft;
                fragment = adpFragment;
            }
        }

        return fragment;
    }
}
