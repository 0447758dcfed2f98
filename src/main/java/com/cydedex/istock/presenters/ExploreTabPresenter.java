/*
 * Drives the explore tab by trading request and response events on an EventBus and pushing the
 * results to an IExploreTabView. onViewCreated first restores a signature artist cached as JSON in
 * SharedPreferences and requests its header image, then asks the server for home cards and the
 * signature artist. A home-card response triggers one metadata request for all card asset ids, and
 * that metadata response is merged into the cards by asset id before the list is shown. Handlers
 * drop events whose requester is not this instance, so several presenters can share one bus, and
 * onDestroy unregisters it.
 */
package com.cydedex.istock.presenters;

import android.content.SharedPreferences;

import com.cydedex.androidconnect.events.HomeCardsRequestEvent;
import com.cydedex.androidconnect.events.HomeCardsResponseEvent;
import com.cydedex.androidconnect.events.MetadataImageResponseEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.events.SignInResponseEvent;
import com.cydedex.androidconnect.events.SignOutEvent;
import com.cydedex.androidconnect.events.SignatureArtistRequestEvent;
import com.cydedex.androidconnect.events.SignatureArtistResponseEvent;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.RetrievableExploreObject;
import com.cydedex.androidconnect.model.SignatureArtist;
import com.cydedex.istock.interfaces.IExploreTabView;
import com.cydedex.istock.model.ExploreTabObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ExploreTabPresenter {

    private EventBus mEventBus;
    public IExploreTabView mView;

    /**
     * Home cards from the last successful response, null until the first one arrives; mixLists
     * fills their image assets in place.
     */
    private ArrayList<RetrievableExploreObject> mRetrievableExploreObjects;
    /**
     * Artist currently shown, from the cache or the server; its name decides whether a server
     * response needs a new header and a cache write.
     */
    private SignatureArtist signatureArtist;
    /**
     * Id list sent with the home cards' metadata request; metadataRetreivalResponse compares the
     * response against this same list instance.
     */
    private ArrayList<String> mHomeCardAssetIds;
    private SharedPreferences sharedPrefs;

    public ExploreTabPresenter(IExploreTabView view, EventBus bus, SharedPreferences sharedPrefs) {
        this.mView = view;
        this.mEventBus = bus;
        this.sharedPrefs = sharedPrefs;
        // Registering here lets the @Subscribe handlers receive responses, and the check skips a
        // second registration of the same instance.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
    }

    public ArrayList<RetrievableExploreObject> getRetrievableExploreObjects() {
        return mRetrievableExploreObjects;
    }

    public void setRetrievableExploreObjects(ArrayList<RetrievableExploreObject> retrievableExploreObjects) {
        mRetrievableExploreObjects = retrievableExploreObjects;
    }

    public void onViewCreated() {
        // The progress bar stays until the home cards' metadata arrives or a request fails; the
        // artist header path never hides it.
        mView.displayLoadingProgressBar();
        Gson gson = new Gson();
        SignatureArtist cachedSignatureArtist;
        Type signatureArtistType = new TypeToken<SignatureArtist>() {
        }.getType();

        // When no artist is cached, fromJson yields null and the cached branch is skipped.
        String signatureArtistJsonString = sharedPrefs.getString("signatureArtist", "");
        cachedSignatureArtist = gson.fromJson(signatureArtistJsonString, signatureArtistType);
        if (cachedSignatureArtist != null) {
            signatureArtist = cachedSignatureArtist;
            mView.setArtistName(cachedSignatureArtist.getArtistName());
            ArrayList<String> assetIds = new ArrayList<>();
            assetIds.add(cachedSignatureArtist.getAssetId());
            // A one-id request, so its one-asset response is routed to the header in
            // metadataRetreivalResponse.
            mEventBus.post(new MetadataRequestEvent(assetIds, this));
        }

        // Server data is requested even when a cached artist was shown, so the cached artist is
        // displayed until the server's answer replaces it.
        retrieveServerExploreData();
    }

    /**
     * Both requests go out together and their responses arrive independently; sign-in and sign-out
     * also call this to reload the tab.
     */
    public void retrieveServerExploreData() {
        mEventBus.post(new HomeCardsRequestEvent(this));
        mEventBus.post(new SignatureArtistRequestEvent(this));
    }

    public void onItemSelected(ExploreTabObject o) {
        // Only search cards navigate; every other type is ignored.
        switch (o.mType) {
            case ExploreTabObject.Type.sSearchView:
                mView.navigateToExploreSearchActivity(o);
                break;
            default:
                break;
        }
    }

    public void onDestroy() {
        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
    }

    @Subscribe
    public void onHomeCardsResponseEvent(HomeCardsResponseEvent event) {
        // This identity check drops responses meant for other requesters on the shared bus.
        if (event.getRequester() == this) {
            if (event.isSuccessful()) {
                mView.hideApiFailureView();
                mRetrievableExploreObjects = event.getRetrievableExploreObjectList();
                // The id list keeps card order, and its instance is stored so the matching
                // metadata response can be told apart from the artist's.
                mHomeCardAssetIds = getAssetsFromHomeCards(mRetrievableExploreObjects);
                mEventBus.post(new MetadataRequestEvent(mHomeCardAssetIds, this));
            } else {
                // A later success hides the failure view again, so a retry through
                // retrieveServerExploreData can recover the tab.
                mView.hideLoadingProgressBar();
                mView.showApiFailureView();
            }
        }
    }

    @Subscribe
    public void onSignatureArtistResponseEvent(SignatureArtistResponseEvent event) {
        if (event.getRequester() == this) {
            if (event.getIsSuccessful()) {
                mView.hideApiFailureView();
                SignatureArtist artistFromServer = event.getSignatureArtist();
                // A server artist with the same name as the shown one causes no request or cache
                // write; a different name, or none shown yet, replaces header, field and cache.
                if (this.signatureArtist == null || !artistFromServer.getArtistName().equals(this.signatureArtist.getArtistName())) {
                    ArrayList<String> assetId = new ArrayList<>();
                    mView.setArtistName(event.getSignatureArtist().getArtistName());
                    assetId.add(event.getSignatureArtist().getAssetId());
                    mEventBus.post(new MetadataRequestEvent(assetId, this));
                    signatureArtist = event.getSignatureArtist();

                    //caches the signature artist information in shared preferences so it can be shown on the next start
                    Gson gson = new Gson();
                    String signatureArtistJsonString = gson.toJson(signatureArtist);
                    // apply writes in the background; onViewCreated reads this key back on the
                    // next start.
                    sharedPrefs.edit().putString("signatureArtist", signatureArtistJsonString).apply();
                }

            } else {
                mView.hideLoadingProgressBar();
                mView.showApiFailureView();
            }
        }
    }

    @Subscribe
    public void metadataRetreivalResponse(MetadataImageResponseEvent ev) {
        // A response with exactly one asset is taken as the artist header image, unless it answers
        // the home cards' request (it carries that request's id list). The home cards' response
        // is matched against the home cards.
        if (ev.getRequester() == this && ev.getAssets() != null && ev.getAssets().size() > 0) {
            if (ev.getAssets().size() == 1 && ev.getAssetIds() != mHomeCardAssetIds) {
                mView.setupHeader(ev.getAssets().get(0));
            } else {
                // Example: cards with asset ids A, B, C and assets for C and A give cards A and C
                // their assets, while B keeps whatever asset it had.
                mRetrievableExploreObjects = mixLists(mRetrievableExploreObjects, ev.getAssets());
                mView.loadListData(mRetrievableExploreObjects);
                // On success only this branch hides the progress bar, so the spinner goes once the
                // merged list is handed to the view.
                mView.hideLoadingProgressBar();
            }
        }
    }

    /**
     * Collects each card's asset id in list order, keeping duplicates and nulls as they are.
     */
    private ArrayList<String> getAssetsFromHomeCards(ArrayList<RetrievableExploreObject> homeCards) {
        ArrayList<String> assetIds = new ArrayList<>();
        for (RetrievableExploreObject ret : homeCards) {
            assetIds.add(ret.getAssetId());
        }
        return assetIds;
    }

    /**
     * Attaches to each card the first asset whose id equals the card's asset id, skipping null
     * assets and assets without an id. Cards are changed in place and the same list is returned; a
     * card without a match keeps its current mImageAsset.
     */
    private ArrayList<RetrievableExploreObject> mixLists(ArrayList<RetrievableExploreObject> retrievables, ArrayList<ImageAsset> assets) {

        for (RetrievableExploreObject ret : retrievables) {
            String ret_id = ret.getAssetId();
            for (ImageAsset m : assets) {
                if (m != null && m.getId() != null) {

                    // Since m.getId() is the receiver, a card whose asset id is null never
                    // matches.
                    if (m.getId().equals(ret_id)) {
                        ret.mImageAsset = m;
                        // Stopping at the first hit keeps the earliest asset when several share an
                        // id.
                        break;
                    }
                }
            }
        }
        return retrievables;
    }

    @Subscribe
    public void onSignInResponseEvent(SignInResponseEvent event) {
        // A failed sign-in leaves the tab as it is.
        if (event.isSuccessful) {
            retrieveServerExploreData();
        }
    }

    @Subscribe
    public void onSignOutEvent(SignOutEvent event) {
        // Sign-out reloads unconditionally, unlike sign-in, which reloads only on success.
        retrieveServerExploreData();
    }


}
