/*
 * Requests trending assets over the event bus and passes a non-empty result to the view. It also
 * fills a caller-supplied Intent with asset IDs, position, type and count.
 */
package com.cydedex.istock.presenters;

import android.content.Intent;

import com.cydedex.androidconnect.events.TrendingAssetsRequestEvent;
import com.cydedex.androidconnect.events.TrendingAssetsResponseEvent;
import com.cydedex.androidconnect.model.TrendingAsset;
import com.cydedex.istock.interfaces.ITrendingView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TrendingPresenter extends AFragmentPresenter {
    private EventBus mBus;
    private ITrendingView mView;
    public TrendingPresenter(EventBus eventBus, ITrendingView view) {
        mBus = eventBus;
        // Registering in the constructor lets responses arrive from creation onward, before
        // onViewCreated posts the request.
        mBus.register(this);
        mView = view;
    }


    @Override
    public void onViewCreated() {
        mBus.post(new TrendingAssetsRequestEvent(this));
    }
    public Intent trendingAssetSelected(int position, ArrayList<TrendingAsset> assets, Intent i) {
        i.putExtra("assetIds", TrendingAsset.getIds(assets));
        i.putExtra("assetPosition",position);
        i.putExtra("assetType","photo");
        // totalCount equals the list size, so the given list counts as the full result set.
        i.putExtra("totalCount",assets.size());

        return i;
    }
    @SuppressWarnings("unused")
	@Subscribe
    public void onTrendingAssetsResponseEvent(TrendingAssetsResponseEvent event) {
        // An empty list leaves the view unchanged; no requester check is made, so any trending
        // response on the bus reaches this view.
        if(!event.trendingAssets.isEmpty()){
            mView.showTrendingAssets(event.trendingAssets);
        }
    }
}
