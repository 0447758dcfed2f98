/*
 * Presents image search results in a grid built on AAssetsGridFragmentPresenter's paging, phrase,
 * artist and filter fields. requestAssets posts a SearchRequestEvent from those fields, and
 * onSearchResponseEvent appends matching results to the shared asset lists and the view. start
 * sends no request of its own.
 */
package com.cydedex.istock.presenters;

import com.cydedex.androidconnect.events.AShowableInAdpRequestEvent;
import com.cydedex.androidconnect.events.SearchRequestEvent;
import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.istock.interfaces.IAssetsGridView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ImageSearchAssetsGridPresenter extends AAssetsGridFragmentPresenter {


    public ImageSearchAssetsGridPresenter(IAssetsGridView view, EventBus bus, String initSearchType) {
        super(view, bus, initSearchType);
        // assetType is fixed to image here, while initSearchType goes to the base constructor.
        assetType = "image";
    }

    @Override
    public void start() {

    }


    @Override
    public void requestAssets() {
        mBus.post(new SearchRequestEvent(currentPage, pageSize, searchType, searchPhrase, artist, mFilter, mRequester));
    }

    @Subscribe
    public void onSearchResponseEvent(SearchResponseEvent event) {
        // Only responses tagged with this presenter's requester are handled.
        if (event.requester == mRequester) {
            loadingMore = false;
            mView.hideProgressBar();
            Integer resultCount = event.getResultCount();
            // A zero count leaves the total and the lists unchanged and shows the no-results view.
            // The loading flag and progress bar are still reset above.
            if (resultCount != 0) {
                totalCount = resultCount;
                // Results are appended rather than replaced, so each page adds to the grid, and
                // totalCount takes the latest count.
                mAssets.addAll(event.getSearchResults());
                mAssetIds.addAll(event.getAssetIds());
                mView.addMoreAssets(event.getSearchResults());
            } else {
                mView.showNoResultsView();
            }
        }
    }

    @Override
    protected AShowableInAdpRequestEvent getRequest() {
        // Builds the same event that requestAssets posts, from the current field values.
        return new SearchRequestEvent(currentPage, pageSize, searchType, searchPhrase, artist, mFilter, mRequester);
    }
}
