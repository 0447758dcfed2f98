/*
 * Adds a VrListFragment straight into the window's content view, with no layout of its own, and
 * only on first creation so a recreated activity keeps the restored fragment.
 */
package com.cydedex.istock.activities;

import android.net.Uri;
import android.os.Bundle;

import com.cydedex.istock.fragments.VrListFragment;

/**
 * Hosts the list of 360° panoramas.
 */
public class VrListActivity extends IStockActivity implements VrListFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, VrListFragment.newInstance(null, null))
                    .commit();
        }
    }

    /**
     * Interactions reported by the fragment are ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
