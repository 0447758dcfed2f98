/*
 * Provides the image-search version of the assets grid: newInstance stores the search type in the
 * arguments, and configurePresenter creates the matching presenter from it.
 */
package com.cydedex.istock.fragments;

import android.os.Bundle;

import com.cydedex.istock.presenters.ImageSearchAssetsGridPresenter;

import org.greenrobot.eventbus.EventBus;

public class ImageAssetsGridFragment extends AAssetsGridFragment {

    public static ImageAssetsGridFragment newInstance(String searchType) {

        ImageAssetsGridFragment imageSearchAssetsGridFragment = new ImageAssetsGridFragment();
        Bundle args = new Bundle();
        args.putString(SEARCH_TYPE, searchType);
        imageSearchAssetsGridFragment.setArguments(args);

        return imageSearchAssetsGridFragment;
    }

    @Override
    public void configurePresenter()
    {
        // The null check keeps a single presenter across repeated calls. The presenter gets this
        // view, the default EventBus and the stored search type.
        if (mPresenter == null) {
            mPresenter = new ImageSearchAssetsGridPresenter(this, EventBus.getDefault(), getArguments().getString(SEARCH_TYPE));
        }
    }
}
