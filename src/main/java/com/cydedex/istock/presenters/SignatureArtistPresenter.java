package com.cydedex.istock.presenters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydedex.androidconnect.events.ConnectionFailureResponseEvent;
import com.cydedex.androidconnect.events.SearchRequestEvent;
import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.androidconnect.model.Filter;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.istock.R;
import com.cydedex.istock.Utilities.RemoteLogger;
import com.cydedex.istock.activities.AdpActivity;
import com.cydedex.istock.interfaces.ISignatureArtistFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter for an artist's page. It pages through the artist's assets with searches filtered on
 * the header asset's artist, and opens the detail screen.
 */
public class SignatureArtistPresenter {
    public ISignatureArtistFragment mView;
    private EventBus mEventBus;
    private ImageAsset mSignatureHeaderAsset;

    private Context context;

    /**
     * currentPage is the next page to request and advances only on a non-empty or later response.
     * totalCount is replaced by each response's count.
     */
    private int pageSize = 30;
	private int currentPage = 1;
	private int totalCount = 1;
	
	public SignatureArtistPresenter(ISignatureArtistFragment view, ImageAsset imageAsset, EventBus eventBus, Context c){
        mView = view;
        mEventBus = eventBus;
        context = c;
        mSignatureHeaderAsset = imageAsset;
    }

    public void onCreate(){
        // Registers the presenter to the event bus
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
        mView.hideLoading();
    }

    public void onViewCreated(){
        retrieveData();
    }

    /**
     * Unregisters the presenter from the event bus.
     */
    public void onDestroy(){
        // Unregisters the presenter from the event bus
        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
    }

    /**
     * Navigates from the SignatureArtistFragment -> AdpActivity
     *
     * @param assets    The displayed MediaAssets
     * @param position  The position of the selected asset within the list.
     */
    public void onItemSelected(ArrayList<MediaAsset> assets, int position) {
        RemoteLogger.logSingleStringEvent(context,"SIG_ARTIST_ASSET_SELECTED", "");

        ArrayList<String> assetIds = getAssetIds(assets);
        Intent adp = new Intent(context, AdpActivity.class);
        adp.putExtra("assetPosition", position);
        adp.putStringArrayListExtra("assetIds", assetIds);
        // position must index assets. totalCount comes from the last response, so the detail
        // screen learns the full result count, not just the loaded assets.
        adp.putExtra("artist", assets.get(position).getArtist());
        adp.putExtra("assetType", "photo");
        adp.putExtra("totalCount", totalCount);
        context.startActivity(adp);
    }

    /**
     * Converts the provided list of MediaAsset objects to a list of Strings which detail their Asset IDs.
     * @param assets The list of MediaAsset objects to convert.
     * @return The list of Asset ID formatted as a String.
     */
    private ArrayList<String> getAssetIds(ArrayList<MediaAsset> assets) {
        ArrayList<String> assetIds = new ArrayList<>();
        for (MediaAsset asset : assets) {
            assetIds.add(asset.getId());
        }
        return assetIds;
    }

    /**
     * Requests the current page of the artist's signature assets.
     */
    public void retrieveData(){
        Filter signatureFilter = new Filter.DefaultBuilder()
                .setType(Filter.DefaultBuilder.IMAGE_SEARCH)
                .build();

        signatureFilter.sortOrder = "best_match";
        mEventBus.post(new SearchRequestEvent(currentPage, pageSize, "", null, mSignatureHeaderAsset.getArtist(), signatureFilter, this));
        Bundle params= new Bundle();
        params.putString("photographer", mSignatureHeaderAsset.getArtist());
        RemoteLogger.logEvent(context,"Photographer Viewed", params);
    }

    /**
     * Subscribed method to display the retrieved assets
     * @param event  the response to the user request (filtered assets)
     */
    @SuppressWarnings("unused")
	@Subscribe
    public void onSearchResponseEvent(SearchResponseEvent event){
        // The bus is shared, so only responses to this presenter's own requests are handled.
        if(event.requester == this){
            ArrayList<MediaAsset> result =  event.getSearchResults();
            totalCount =  event.getResultCount();
            if (currentPage == 1) {
                // An empty first page shows the error view and keeps currentPage at 1, so the next
                // retrieveData asks for page 1 again.
                if (result.size() == 0) {
                    mView.showErrorView(context.getString(R.string.unknown_error));
                    return;
                }
                mView.initialAssetDisplay(result);
            } else {
            	mView.displayAssets(result);
            }
            currentPage ++;
            mView.hideLoading();
        }
    }


    /**
     * Populates the ErrorView if network error (based on current action)
     * @param event  the connection failure event
     */
    @Subscribe
    public void onConnectionFailureResponseEvent(ConnectionFailureResponseEvent event) {
        // Failures after the first page are ignored, so assets already on screen stay visible.
        if (event.getRequester() == this && currentPage <= 1) {
            mView.showErrorView(context.getString(R.string.unknown_error));
        }
    }

    /**
     * Navigates from the SignatureArtistFragment -> AdpActivity
     */
    public void headerNaviagtionToADP(){
        // Opens the detail screen with only the header asset, at position 0 of a total of 1.
        ArrayList<String> assetIdList =new ArrayList<>();
        assetIdList.add(mSignatureHeaderAsset.getId());
        Intent adp = new Intent(context, AdpActivity.class);
        adp.putExtra("assetPosition", 0);
        adp.putStringArrayListExtra("assetIds", assetIdList);
        adp.putExtra("assetType", "photo");
        adp.putExtra("totalCount", 1);
        context.startActivity(adp);
    }
}
