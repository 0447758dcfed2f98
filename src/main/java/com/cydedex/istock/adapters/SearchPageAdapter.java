/*
 * Supplies the fragments for a tabbed search pager. Tabs 0 and 1 are image grids for "creative"
 * and "editorial" content, and tab 2 is a video grid. The number of tabs comes from the
 * constructor argument, not from the switch.
 */
package com.cydedex.istock.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydedex.istock.fragments.ImageAssetsGridFragment;
import com.cydedex.istock.fragments.VideoAssetsGridFragment;

public class SearchPageAdapter extends FragmentStatePagerAdapter {
    private static final String SEARCH_TYPE = "searchType";
    private static final String ASSET_TYPE = "assetType";

    int mNumOfTabs;

    public SearchPageAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }


    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment. Any position other than 0 to 2 returns null, so a tab
        // count above 3 asks for a fragment that does not exist.
        switch (position) {
            case 0:
                return ImageAssetsGridFragment.newInstance("creative");
            case 1:
                return ImageAssetsGridFragment.newInstance("editorial");
            case 2:
                return VideoAssetsGridFragment.newInstance();
            default:
                return null;
        }

    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
