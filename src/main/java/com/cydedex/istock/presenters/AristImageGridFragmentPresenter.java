/*
 * Loads one artist's assets into a grid, 40 per page, by posting search requests on the bus and
 * appending each matching response to the grid and to the asset and id lists.
 */
package com.cydedex.istock.presenters;

import com.cydedex.androidconnect.events.AShowableInAdpRequestEvent;
import com.cydedex.androidconnect.events.SearchRequestEvent;
import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.istock.interfaces.IAssetsGridView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AristImageGridFragmentPresenter extends AAssetsGridFragmentPresenter {
    //region Constructors

    public AristImageGridFragmentPresenter(IAssetsGridView view, EventBus bus, String artistName) {
        super(view, bus);
        // The search covers all asset types and is narrowed by artist only.
        searchType = "all";
        artist = artistName;
    }

    //endregion
    @Override
    public void start() {
        mView.showProgressBar();
        requestAssets();
    }

    @Override
    public void requestAssets() {
        // Underscores are stripped from the artist name before searching, so "a_b" is sent as
        // "ab".
        mBus.post(new SearchRequestEvent(this.currentPage, 40,
                searchType, null, artist.replace("_", ""), null, mRequester));
    }

    @Subscribe
    public void onSearchResponseEvent(SearchResponseEvent event) {
        // Responses are matched on mRequester, the same object every request here carries.
        if ( event.requester == mRequester ) {
            mView.hideProgressBar();
            totalCount = event.getResultCount();
            mAssets.addAll(event.getSearchResults());
            mAssetIds.addAll(event.getAssetIds());
            mView.addMoreAssets(event.getSearchResults());
            // Cleared only after the append, so the next page is not requested while one is still
            // being added.
            loadingMore = false;
        }
    }

    @Override
    protected AShowableInAdpRequestEvent getRequest() {
        // Builds the same request as requestAssets, at the current page, as the request the detail
        // screen can repost to page further.
        return new SearchRequestEvent(this.currentPage, 40,
                searchType, null, artist.replace("_", ""), null, mRequester);
    }

}
