/*
 * Paired show and hide calls for keywords, progress bar, caption and collection name, plus setup
 * and two list setters that accept any MediaAsset subtype.
 */
package com.cydedex.istock.interfaces;

import com.cydedex.androidconnect.model.MediaAsset;

import java.util.ArrayList;

public interface IAdpFragmentView {
    void showKeywords();
    void hideKeywords();
    void showProgressBar();
    void hideProgressBar();
    void setupInterface();
    void showCaptionView();
    void hideCaptionView();
    void showCollectionNameView();
    void hideCollectionNameView();
    void setUpSimilarRecyclerView(ArrayList<? extends MediaAsset> mediaAssets);
    void setUpMoreFromArtistRecyclerView(ArrayList<? extends MediaAsset> mediaAssets);
}
