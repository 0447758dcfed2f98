/*
 * Reply that exposes the TrendingAsset list as a public mutable field, so receivers can read or
 * replace it directly.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.TrendingAsset;

import java.util.ArrayList;

public class TrendingAssetsResponseEvent {
    public ArrayList<TrendingAsset> trendingAssets;

    public TrendingAssetsResponseEvent(ArrayList<TrendingAsset> trendingAssets) {
        this.trendingAssets = trendingAssets;
    }
}
