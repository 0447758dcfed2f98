/*
 * Shows four profile sections in a swipeable pager under tabs. The page count and titles come from
 * the main_profile_tabs string array, getItem creates each fragment by position, and
 * setupWithViewPager builds the tabs from the adapter's titles.
 */
package com.cydedex.istock.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cydedex.istock.R;
import com.cydedex.istock.fragments.ProfileAgreementsFragment;
import com.cydedex.istock.fragments.ProfileCreditDownloadsFragment;
import com.cydedex.istock.fragments.ProfileDownloadsFragment;
import com.cydedex.istock.fragments.ProfilePurchasesFragment;

/**
 * The signed-in user's agreements, credit downloads, downloads and purchases, one tab each.
 */
public class ProfileActivity extends IStockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        final String[] titles = getResources().getStringArray(R.array.main_profile_tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.profileViewPager);
        // The fragments create their presenters with their views, so every view is kept.
        viewPager.setOffscreenPageLimit(titles.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 to 2 map to fixed fragments and any later position gets the
                // purchases fragment, so the order of the title array must match this order.
                switch (position) {
                    case 0:
                        return ProfileAgreementsFragment.newInstance(null, null);
                    case 1:
                        return ProfileCreditDownloadsFragment.newInstance();
                    case 2:
                        return new ProfileDownloadsFragment();
                    default:
                        return new ProfilePurchasesFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.profileTabLayout)).setupWithViewPager(viewPager);
    }
}
