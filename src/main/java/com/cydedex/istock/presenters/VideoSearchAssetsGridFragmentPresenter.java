package com.cydedex.istock.presenters;

import com.cydedex.androidconnect.events.AShowableInAdpRequestEvent;
import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.androidconnect.events.VideoSearchRequestEvent;
import com.cydedex.istock.interfaces.IAssetsGridView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoSearchAssetsGridFragmentPresenter extends AAssetsGridFragmentPresenter {

    /**
     * Constructs a new VideoSearchAssetGridFragmentPresenter
     * @param view The view which displays the result of the {@link com.cydedex.androidconnect.events.VideoSearchRequestEvent}
     * @param eventBus The app EventBus
     */
    public VideoSearchAssetsGridFragmentPresenter(IAssetsGridView view, EventBus eventBus) {
        super(view, eventBus, "video");
        assetType = "video";
    }

    @Override
    public void start() {
    }

    @Override
    public void requestAssets() {
        mBus.post(new VideoSearchRequestEvent(currentPage, pageSize, searchPhrase, mFilter, mRequester));
    }

    @Subscribe
    public void onSearchResponseEvent(SearchResponseEvent event){
        if(event.requester == mRequester){
            //Removes the loading views
            mView.hideProgressBar();
            Integer resultCount = event.getResultCount();
            // A response with zero results keeps earlier assets and totalCount, does not reset
            // loadingMore and shows the no-results view. The progress bar is hidden either way.
            if (resultCount != 0) {
                totalCount = resultCount;
                mAssets.addAll(event.getSearchResults());
                mAssetIds.addAll(event.getAssetIds());
                loadingMore = false;  // Allows loading more
                mView.addMoreAssets(event.getSearchResults());
            } else {
                mView.showNoResultsView();
            }
        }
    }

    @Override
    protected AShowableInAdpRequestEvent getRequest() {
        return new VideoSearchRequestEvent(currentPage, pageSize, searchPhrase, mFilter, mRequester);
    }
}
