/*
 * Loads pages of assets similar to one asset ID for a grid view. start shows a progress bar and
 * posts a SimilarRequestEvent on the bus; the matching response appends the assets and their IDs
 * to the inherited lists and passes them to the view. Responses are matched to this presenter by
 * requester identity.
 */
package com.cydedex.istock.presenters;

import com.cydedex.androidconnect.events.AShowableInAdpRequestEvent;
import com.cydedex.androidconnect.events.SimilarRequestEvent;
import com.cydedex.androidconnect.events.SimilarResponseEvent;
import com.cydedex.istock.interfaces.IAssetsGridView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SimilarImagesAssetsGridFragmentPresenter extends AAssetsGridFragmentPresenter {

    public SimilarImagesAssetsGridFragmentPresenter(IAssetsGridView view, EventBus eventBus, String assetId) {
        super(view, eventBus);
        this.assetId = assetId;
    }

    @Override
    public void start(){
        mView.showProgressBar();
        requestAssets();
    }

    @Override
    public void requestAssets(){
        mBus.post(new SimilarRequestEvent(currentPage, pageSize, assetId, mRequester));
    }

    @Subscribe
    public void onSimilarResponseEvent(SimilarResponseEvent event){
        // Responses addressed to other requesters on the shared bus are skipped.
        if(event.getRequester() == mRequester){
            totalCount = event.getResultCount();
            mAssets.addAll(event.getSimilarAssets());
            mAssetIds.addAll(event.getAssetIds());
            mView.addMoreAssets(event.getSimilarAssets());
            mView.hideProgressBar();
            // loadingMore is cleared only after the page has been stored and shown.
            loadingMore = false;
        }
    }

    @Override
    protected AShowableInAdpRequestEvent getRequest() {
        return new SimilarRequestEvent(currentPage, pageSize, assetId, mRequester);
    }
}
