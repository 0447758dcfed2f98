/*
 * Passes the trending request from the bus to TrendingApi and posts the list of trending assets
 * back; failures go through BusService's Answer as a failure event naming the requester.
 */
package com.cydedex.androidconnect.services;

import com.cydedex.androidconnect.apis.TrendingApi;
import com.cydedex.androidconnect.events.TrendingAssetsRequestEvent;
import com.cydedex.androidconnect.events.TrendingAssetsResponseEvent;
import com.cydedex.androidconnect.model.TrendingAsset;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import retrofit2.Retrofit;

/**
 * Answers the app's request for the trending images.
 */
public class TrendingService extends BusService {
    private final TrendingApi mApi;

    public TrendingService(EventBus bus, Retrofit retrofit) {
        super(bus);
        mApi = retrofit.create(TrendingApi.class);
        bus.register(this);
    }

    @Subscribe
    public void onTrendingAssetsRequestEvent(TrendingAssetsRequestEvent event) {
        mApi.trending().enqueue(new Answer<ArrayList<TrendingAsset>>(event.getRequester(), event) {
            @Override
            void onAnswer(ArrayList<TrendingAsset> body, int code) {
                // The success event names no requester, unlike the failure events, so any listener
                // for it takes the list.
                mBus.post(new TrendingAssetsResponseEvent(body));
            }
        });
    }
}
