/*
 * Declares one call to display a list of TrendingAsset.
 */
package com.cydedex.istock.interfaces;

import com.cydedex.androidconnect.model.TrendingAsset;

import java.util.ArrayList;

public interface ITrendingView {
    void showTrendingAssets(ArrayList<TrendingAsset> mTrendingAssets);
}
