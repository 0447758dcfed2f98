/*
 * Extends iStockView. Declares progress, retry, results and no-results states, calls to append or
 * clear assets, tracking of the grid position, and two ways to open the detail screen.
 */
package com.cydedex.istock.interfaces;

import com.cydedex.androidconnect.events.AShowableInAdpRequestEvent;
import com.cydedex.androidconnect.model.MediaAsset;

import java.util.ArrayList;

public interface IAssetsGridView extends iStockView {
    void showProgressBar();
    void hideProgressBar();
    void showRetryView();
    void showSearchResultsView();
    void showNoResultsView();
    void addMoreAssets(ArrayList<? extends MediaAsset> assets);
    void clearAssets();
    void updateCurrentPositionInGrid(int position);
    /**
     * Both variants take the asset list, id list, position and total count; this one also passes
     * along the originating request event.
     */
    void displayAdp(ArrayList<MediaAsset> assets, ArrayList<String> assetIds, int position, int totalCount, AShowableInAdpRequestEvent aShowableInAdpRequestEvent);
    /**
     * This variant gives the search context as separate strings instead of an event.
     */
    void displayADPWithAssetPosition(ArrayList<MediaAsset> assets, ArrayList<String> assetIds, int position, int totalCount, String searchType, String assetType, String searchPhrase, String eventId, String artist, String assetId);
}
