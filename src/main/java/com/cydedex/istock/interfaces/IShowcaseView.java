/*
 * Extends iStockView. Declares curated-set and trending display, a failure view with message,
 * detail-screen launch and two transitions that place a moving view over an item, using its
 * position and a Bitmap.
 */
package com.cydedex.istock.interfaces;

import android.content.Intent;
import android.graphics.Bitmap;

import com.cydedex.androidconnect.model.CuratedSet;
import com.cydedex.androidconnect.model.TrendingAsset;

import java.util.ArrayList;

public interface IShowcaseView extends iStockView{
    void showSets(ArrayList<CuratedSet> sets);
    void setTrendingAsset(TrendingAsset trendingAsset);
    void showConnectionFailureView(String errorMessage);
    void showADP(CuratedSet curatedSet);
    void startActivity(Intent intent);
    /**
     * One transition takes a single CuratedSet and the other a list of trending assets.
     */
    void placeMovingViewOnSelectedItemViewAndStartCustomTransition(int position, CuratedSet asset, Bitmap assetBitmap);
    void placeMovingViewOnSelectedItemViewAndStartTrendingCustomTransition(int position, ArrayList<TrendingAsset> trendingAssets, Bitmap assetBitmap);

}
