/*
 * Declares list loading, failure view, header and artist name, navigation with an
 * ExploreTabObject, UI setup and progress bar calls.
 */
package com.cydedex.istock.interfaces;

import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.RetrievableExploreObject;
import com.cydedex.istock.model.ExploreTabObject;

import java.util.ArrayList;

public interface IExploreTabView {
    /**
     * Takes a list of RetrievableExploreObject items.
     */
    void loadListData(ArrayList<RetrievableExploreObject> items);
    void showApiFailureView();
    void hideApiFailureView();
    void setArtistName(String name);
    void setupHeader(ImageAsset artist);
    void navigateToExploreSearchActivity(ExploreTabObject exploreTabObject);
    void initUI();
    void displayLoadingProgressBar();
    void hideLoadingProgressBar();
}
