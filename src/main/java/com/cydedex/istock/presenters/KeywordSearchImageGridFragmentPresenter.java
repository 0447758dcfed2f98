/*
 * Runs a grid search driven only by a keyword Filter, with search type all and no phrase or
 * artist. start shows the progress bar and posts the first SearchRequestEvent. Each response for
 * this requester sets the total, appends results to the shared asset lists and the grid, hides the
 * progress bar and clears the loading flag.
 */
package com.cydedex.istock.presenters;

import com.cydedex.androidconnect.events.AShowableInAdpRequestEvent;
import com.cydedex.androidconnect.events.SearchRequestEvent;
import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.androidconnect.model.Filter;
import com.cydedex.istock.interfaces.IAssetsGridView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Class without artist photos retreival
 */
public class KeywordSearchImageGridFragmentPresenter extends AAssetsGridFragmentPresenter {

    public KeywordSearchImageGridFragmentPresenter(IAssetsGridView view, EventBus bus, Filter keywordFilter) {
        super(view, bus);
        // The keyword filter is the only search criterion, since the phrase and artist are sent as
        // null.
        mFilter = keywordFilter;
        this.searchType = "all";
        this.assetType = "photo";
    }

    @Override
    public void start() {
        mView.showProgressBar();
        requestAssets();
    }

    @Override
    public void requestAssets() {
        mBus.post(new SearchRequestEvent(currentPage, pageSize, searchType, null, null, mFilter, mRequester));
    }

    @Override
    protected AShowableInAdpRequestEvent getRequest() {
        return new SearchRequestEvent(currentPage, pageSize, searchType, null, null, mFilter, mRequester);
    }

    @Subscribe
    public void onSearchResponseEvent(SearchResponseEvent event) {
        // Unlike the image search presenter, a zero result count is stored and its results
        // appended as usual, with no no-results view.
        if (event != null && event.requester == mRequester) {
            totalCount = event.getResultCount();
            mAssets.addAll(event.getSearchResults());
            mAssetIds.addAll(event.getAssetIds());
            mView.addMoreAssets(event.getSearchResults());
            mView.hideProgressBar();
            loadingMore = false;
        }
    }


}
