package com.cydedex.istock.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydedex.istock.R;

/**
 * Pager page for an asset id that the server reported as not found.
 */
public class AdpAssetNotFoundFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adp_asset_not_found, container, false);
    }
}
