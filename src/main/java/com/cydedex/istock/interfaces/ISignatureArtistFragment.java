/*
 * Declares asset display, access to the RecyclerView, back handling, loading calls and an error
 * view with a message.
 */
package com.cydedex.istock.interfaces;

import android.support.v7.widget.RecyclerView;

import com.cydedex.androidconnect.model.MediaAsset;

import java.util.ArrayList;

public interface ISignatureArtistFragment {
    /**
     * Separate calls cover the first display and later ones.
     */
    void initialAssetDisplay(ArrayList<MediaAsset> assets);
    RecyclerView getMyRecyclerView();
    void backPressed();
    void displayAssets(ArrayList<MediaAsset> assets);
    void displayLoading();
    void hideLoading();
    void showErrorView(String error);
}
