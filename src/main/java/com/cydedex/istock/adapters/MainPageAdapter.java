/*
 * Supplies the two pages of a view pager: position 0 creates an ExploreTabFragment that receives
 * the parallax scroll callback, and position 1 creates a BoardListFragmentTwo. The
 * FragmentStatePagerAdapter base class calls getItem whenever it needs a page's fragment.
 */
package com.cydedex.istock.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydedex.istock.fragments.BoardListFragmentTwo;
import com.cydedex.istock.fragments.ExploreTabFragment;

public class MainPageAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    /**
     * The callback is handed to each ExploreTabFragment that getItem creates.
     */
    ParallaxRecyclerAdapter.OnParallaxScroll mParallaxScroller;
    public MainPageAdapter (FragmentManager fm, ParallaxRecyclerAdapter.OnParallaxScroll parallaxScroller) {
        super(fm);
        mParallaxScroller = parallaxScroller;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 returns null; getCount of 2 keeps the pager within those
        // two positions.
        Fragment frag = null;
        switch (position) {
            case 0:
                frag = ExploreTabFragment.newInstance(mParallaxScroller);
                break;
            case 1:
                frag = new BoardListFragmentTwo();
                break;
        }
        return frag;
    }

    @Override
    public int getCount() {
        return 2;
    }

}
