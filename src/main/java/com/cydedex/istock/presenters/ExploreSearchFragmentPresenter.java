/*
 * Drives one explore tab's image search. start posts the tab's query for page 1, and each
 * SearchResponseEvent from the current requester appends its assets and ids before the whole list
 * is redrawn; loadMoreAssets then asks for the next page. Applying a filter swaps the requester,
 * clears the list back to page 1 and re-runs the search as a filtered query, which later pages
 * also use. The bus registration made in the constructor is undone by stop.
 */
package com.cydedex.istock.presenters;

import android.support.annotation.NonNull;

import com.cydedex.androidconnect.events.FilterSearchEvent;
import com.cydedex.androidconnect.events.HomeCardSearchRequest;
import com.cydedex.androidconnect.events.SearchRequestEvent;
import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.androidconnect.model.Filter;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.istock.interfaces.IExploreSearchView;
import com.cydedex.istock.model.ExploreTabObject;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ExploreSearchFragmentPresenter {

    private EventBus mEventBus;
    private IExploreSearchView mView;

    /**
     * Both the home-card and the filtered requests ask for this many results per page.
     */
    private int pageSize = 30;
    private ExploreTabObject mExploreTabObject;
    private int currentPage = 1;
    private int totalCount;
    private boolean loadingMore = false;
    private ArrayList<ImageAsset> mAssets;
    private ArrayList<String> mAssetIds;
    private Filter mFilter;
    /**
     * Requester of the current search's pages: the presenter until a filter is applied, then a new
     * object for each filter, so a page asked for before it is not appended to its results.
     */
    private Object mRequester = this;

    public ExploreSearchFragmentPresenter(ExploreTabObject tabObject, @NonNull EventBus eventBus, IExploreSearchView view)
    {
        mEventBus = eventBus;
        if (!mEventBus.isRegistered(this)) mEventBus.register(this);
        mView = view;
        mExploreTabObject = tabObject;
        mAssets = new ArrayList<>();
        mAssetIds = new ArrayList<>();
    }

    public void start() {
        mView.displayLoading();
        mEventBus.post(new HomeCardSearchRequest(mExploreTabObject.mQueryMap ,currentPage, pageSize, this));
    }

    public void stop() {
        if(mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
    }

    private void clearAssets() {
        currentPage = 1;
        mView.removeAdapterIfExists();
        mAssets.clear();
        mAssetIds.clear();
    }

    @Subscribe
    public void onSearchResponseEvent(SearchResponseEvent event) {
        // This is an identity comparison, so after a filter, answers tagged with the presenter or
        // with an older filter's object are dropped.
        if (event.requester == mRequester) {

            // loadingMore is cleared only here, so no further page is requested until a matching
            // answer arrives.
            loadingMore = false;
            mView.hideLoading();
            totalCount = event.getResultCount();
            // Results are appended, so with pages of 30, after page 2 the list holds 60 assets and
            // the view is given all of them.
            mAssets.addAll((event.getSearchResults()));
            mAssetIds.addAll((event.getAssetIds()));
            mView.displayAssets(mAssets);
        }
    }

    public void loadMoreAssets()
    {
        if(loadingMore) {
            return;
        }
        loadingMore = true;
        // The page is incremented before posting, so from page 1 the first call asks for page 2.
        currentPage++;


        mView.displayLoading();

        // With no filter the tab's query map is used; once a filter is set, the filtered search
        // and its requester are used instead.
        if(mFilter == null) {
            mEventBus.post(new HomeCardSearchRequest(mExploreTabObject.mQueryMap ,currentPage, pageSize, this));
        }
        else {
            //update with filter
            mEventBus.post(new SearchRequestEvent(currentPage, pageSize, "", mExploreTabObject.mString, null, mFilter, mRequester));
        }
    }

    public void itemSelected(int pos) {
            mView.showAdp(mAssetIds, "photo", totalCount, currentPage, pos, mFilter);

    }

    public void backPressed() {
        mView.backPressed();
    }

    public void filterPressed()
    {
        mView.displayFilter(mFilter);
    }

    @Subscribe
    public void onFilterSearchEvent(FilterSearchEvent event)
    {
        mFilter = event.filter;
        mRequester = new Object();
        // clearAssets sets currentPage back to 1 before the request below, so the filtered search
        // starts at page 1.
        clearAssets();
        mEventBus.post(new SearchRequestEvent(currentPage, pageSize, "", mExploreTabObject.mString, null, mFilter, mRequester));
        mView.filterApplied();
    }
}
