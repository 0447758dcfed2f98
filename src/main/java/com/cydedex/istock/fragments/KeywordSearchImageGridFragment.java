/*
 * Shows the AAssetsGridFragment asset grid for one keyword search, passing the search Filter from
 * the arguments to a KeywordSearchImageGridFragmentPresenter on the default EventBus.
 */
package com.cydedex.istock.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.cydedex.androidconnect.model.Filter;
import com.cydedex.istock.presenters.KeywordSearchImageGridFragmentPresenter;

import org.greenrobot.eventbus.EventBus;

public class KeywordSearchImageGridFragment extends AAssetsGridFragment {

    public static KeywordSearchImageGridFragment newInstance(@NonNull Filter keywordFilter) {
        KeywordSearchImageGridFragment fragment = new KeywordSearchImageGridFragment();

        Bundle args = new Bundle();
        args.putParcelable("keywordSearch", keywordFilter);
        fragment.setArguments(args);

        return fragment;
    }

    public KeywordSearchImageGridFragment() {

    }


    @Override
    public void configurePresenter() {
        // This reads the Filter under the key newInstance wrote, so the fragment must be made
        // through newInstance or getArguments() is null.
        mPresenter = new KeywordSearchImageGridFragmentPresenter(this, EventBus.getDefault(), (Filter) getArguments().getParcelable("keywordSearch"));
    }

}
