package com.cydedex.istock.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydedex.istock.R;

/**
 * Pager page shown while the asset of its position is still being loaded.
 */
public class AdpLoadingMoreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adp_loading_more, container, false);
    }
}
