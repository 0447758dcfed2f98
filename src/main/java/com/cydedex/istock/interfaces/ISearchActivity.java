/*
 * Declares a search screen's setup, a text count, adapter updates for previous searches, viewed
 * assets and autocomplete results, filter dialog, keyboard, layout switches and toasts.
 */
package com.cydedex.istock.interfaces;

import com.cydedex.androidconnect.model.PreviouslyViewedAsset;
import com.cydedex.androidconnect.model.SearchObject;

import java.util.ArrayList;

public interface ISearchActivity {

    void initUI();

    int textCount();

    void updatePreviousSearchKeywordAdapter(ArrayList<SearchObject> searches);

    void updatePreviousViewedAdapter(ArrayList<PreviouslyViewedAsset> assets);

    void updateAutoCompleteAdapter(ArrayList<SearchObject> results);

    void refreshAdapters();

    void displayFilterDialog();

    void hideKeyboard();

    /**
     * Takes a boolean named background.
     */
    void displaySearchResults(boolean background);

    /**
     * Toggles the default layout and hands it the previous searches and previously viewed assets.
     */
    void displayDefaultLayout(boolean display, ArrayList<SearchObject> searches, ArrayList<PreviouslyViewedAsset> assets);

    void displayAutoCompleteLayout(boolean background);

    void displayToast(int resourceId);

    void displayPreviousSearches(ArrayList<SearchObject> copy);
}
