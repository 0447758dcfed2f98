/*
 * Maps each home-screen request event to one HomeCardsApi call and posts the result through
 * BusService's Answer, which switches to the main thread before any handler below runs. For home
 * cards and the signature artist, onFailed runs after the shared failure event has been posted, so
 * a listener gets both that event and a response flagged false. Curated sets have no such fallback
 * and answer only on success.
 */
package com.cydedex.androidconnect.services;

import com.cydedex.androidconnect.apis.HomeCardsApi;
import com.cydedex.androidconnect.events.CuratedSetAssetRequestEvent;
import com.cydedex.androidconnect.events.CuratedSetAssetResponseEvent;
import com.cydedex.androidconnect.events.HomeCardsRequestEvent;
import com.cydedex.androidconnect.events.HomeCardsResponseEvent;
import com.cydedex.androidconnect.events.SignatureArtistRequestEvent;
import com.cydedex.androidconnect.events.SignatureArtistResponseEvent;
import com.cydedex.androidconnect.model.CuratedSet;
import com.cydedex.androidconnect.model.RetrievableExploreObject;
import com.cydedex.androidconnect.model.SignatureArtist;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import retrofit2.Retrofit;

/**
 * Answers the app's requests for the home screen's content: the home cards, the signature artist
 * and the curated sets. A failed home cards or artist request is also answered as unsuccessful.
 */
public class HomeCardsService extends BusService {
    private final HomeCardsApi mApi;

    public HomeCardsService(EventBus bus, Retrofit retrofit) {
        super(bus);
        mApi = retrofit.create(HomeCardsApi.class);
        // Registering here means one instance per bus, or each request would be sent twice.
        bus.register(this);
    }

    @Subscribe
    public void onHomeCardsRequestEvent(HomeCardsRequestEvent event) {
        mApi.homeCards().enqueue(new Answer<ArrayList<RetrievableExploreObject>>(event.getRequester(), event) {
            @Override
            void onAnswer(ArrayList<RetrievableExploreObject> body, int code) {
                mBus.post(new HomeCardsResponseEvent(mRequester, true, body));
            }

            @Override
            void onFailed(int code) {
                // On failure the list is empty, never null, and the false flag tells failure apart
                // from an empty success.
                mBus.post(new HomeCardsResponseEvent(mRequester, false, new ArrayList<RetrievableExploreObject>()));
            }
        });
    }

    @Subscribe
    public void onSignatureArtistRequestEvent(SignatureArtistRequestEvent event) {
        mApi.signatureArtist().enqueue(new Answer<SignatureArtist>(event.getRequester(), event) {
            @Override
            void onAnswer(SignatureArtist body, int code) {
                mBus.post(new SignatureArtistResponseEvent(mRequester, true, body));
            }

            @Override
            void onFailed(int code) {
                // No artist on failure; the false flag is what marks it.
                mBus.post(new SignatureArtistResponseEvent(mRequester, false, null));
            }
        });
    }

    @Subscribe
    public void onCuratedSetAssetRequestEvent(CuratedSetAssetRequestEvent event) {
        // a request without a requester stands for itself in a failure event
        mApi.curatedSet(event.getSetId()).enqueue(new Answer<CuratedSet>(event, event) {
            @Override
            void onAnswer(CuratedSet body, int code) {
                // The success event carries no requester and no set id, only the set itself.
                mBus.post(new CuratedSetAssetResponseEvent(body));
            }
        });
    }
}
