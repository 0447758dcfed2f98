package com.cydedex.istock.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydedex.istock.fragments.AAdpFragment;
import com.cydedex.istock.fragments.AdpImageFragment;
import com.cydedex.istock.fragments.AdpVideoFragment;

import java.util.ArrayList;

/**
 * Pager over board items. The id and type lists are parallel and read at the same index, so the
 * type list must be at least as long as the id list.
 */
public class BoardAdpPageAdapter extends FragmentStatePagerAdapter {
    ArrayList<String> mBoardAssetIds;
    ArrayList<String> mBoardAssetTypes;
    int mFabLeft;

    public BoardAdpPageAdapter(final FragmentManager fm, final ArrayList<String> adapterAssetIds, final ArrayList<String> assetTypes, final int fabLeft) {
        super(fm);
        mBoardAssetIds = adapterAssetIds;
        mFabLeft = fabLeft;
        mBoardAssetTypes = assetTypes;
    }

    @Override
    public int getCount() {
        return mBoardAssetIds.size();
    }

    /**
     * Get the desired fragment of the ViewPager
     * Each asset id in my adapterAssetIds will be associated with a fragment.
     * The fragment loads its asset from the board asset id found at the position.
     */
    @Override
    public Fragment getItem(int position) {
        String assetId = mBoardAssetIds.get(position);
        String assetType = mBoardAssetTypes.get(position);

        AAdpFragment f;

        // A null type, or any type other than "video", gets the image fragment.
        if (assetType == null) {
            f = AdpImageFragment.newInstance(null);
        } else {
            if (assetType.equals("video")) {
                f = AdpVideoFragment.newInstance(null);
            } else {
                f = AdpImageFragment.newInstance(null);
            }
        }
        // The fragment is created with no asset and loads it from this board asset id. Both values
        // are set before the fragment is returned to the pager.
        f.getPresenter().boardAssetId = assetId;
        f.fabLeft = mFabLeft;

        return f;
    }
}
