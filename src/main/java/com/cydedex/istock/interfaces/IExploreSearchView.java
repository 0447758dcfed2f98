/*
 * Declares loading, filter, asset display and detail-screen calls for a search screen.
 */
package com.cydedex.istock.interfaces;

import android.support.annotation.Nullable;

import com.cydedex.androidconnect.model.Filter;
import com.cydedex.androidconnect.model.ImageAsset;

import java.util.ArrayList;

public interface IExploreSearchView {
    void displayLoading();
    void hideLoading();
    void displayFilter(Filter filter);
    /**
     * The items list may be null.
     */
    void displayAssets( @Nullable ArrayList<ImageAsset> items);
    void removeAdapterIfExists();
    void filterApplied();
    /**
     * The filter may be null; the page number and position go along with the ids.
     */
    void showAdp(ArrayList<String> assetIds, String assetType, int totalCount, int pageNumber, int assetPosition, @Nullable Filter filter);
    void backPressed();
}
