/*
 * Grid fragment for one artist's image assets. newInstance stores the artist name as an argument,
 * and configurePresenter passes that name, with the default EventBus, to the presenter.
 */
package com.cydedex.istock.fragments;

import android.os.Bundle;

import com.cydedex.istock.presenters.AristImageGridFragmentPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment that retrieves and renders image assets for an artist.
 */
public class ArtistAssetsGridFragment extends AAssetsGridFragment {
    public static ArtistAssetsGridFragment newInstance(String artistName) {
        ArtistAssetsGridFragment fragment = new ArtistAssetsGridFragment();
        Bundle arguments = new Bundle();
        arguments.putString("artistName", artistName);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void configurePresenter() {
        // getArguments() is set only on instances made by newInstance, so the artist name is read
        // from there.
        mPresenter = new AristImageGridFragmentPresenter(this, EventBus.getDefault(), getArguments().getString("artistName"));
    }
}
