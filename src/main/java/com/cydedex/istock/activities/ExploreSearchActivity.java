/*
 * Hosts an ExploreSearchFragment in a single frame layout, built from the ExploreTabObject passed
 * in the launching intent. onCreate reads that object and inflates the layout. onResume, which
 * always runs after onCreate, adds the fragment using the object stored by then.
 */
package com.cydedex.istock.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.cydedex.istock.R;
import com.cydedex.istock.fragments.ExploreSearchFragment;
import com.cydedex.istock.model.ExploreTabObject;

public class ExploreSearchActivity extends IStockActivity{

    /**
     * Intent extra key under which callers put the ExploreTabObject parcelable.
     */
    public static final String sExploreSearchActivity = "Explore.Search.Activity";
    private ExploreTabObject mExploreTabObject;
    private FrameLayout mFrameLayout;
    private String sExploreTabFragment = "ExploreTabFragment";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_single_frame);
        // Stays null when the intent carries no such extra, and that null is what gets handed to
        // newInstance in onResume.
        mExploreTabObject = getIntent().getParcelableExtra(sExploreSearchActivity);
        mFrameLayout = (FrameLayout) findViewById(R.id.single_framelayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is added only when the manager holds none. Because onResume runs on
        // every return to this screen, a fragment that is already present is not stacked again.
        if(fm.getFragments().isEmpty()){
            ExploreSearchFragment frag = ExploreSearchFragment.newInstance(mExploreTabObject);
            getSupportFragmentManager().beginTransaction().add(R.id.single_framelayout, frag).commit();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
