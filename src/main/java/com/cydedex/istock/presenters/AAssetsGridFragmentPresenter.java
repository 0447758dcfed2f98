package com.cydedex.istock.presenters;

import com.cydedex.androidconnect.events.AShowableInAdpRequestEvent;
import com.cydedex.androidconnect.events.AdpMoreAssetsRequestEvent;
import com.cydedex.androidconnect.events.AdpSwipedToNewAssetEvent;
import com.cydedex.androidconnect.events.ConnectionFailureResponseEvent;
import com.cydedex.androidconnect.events.FailedResponseEvent;
import com.cydedex.androidconnect.events.FilterSearchEvent;
import com.cydedex.androidconnect.events.SearchBarEvent;
import com.cydedex.androidconnect.events.SignInResponseEvent;
import com.cydedex.androidconnect.model.Filter;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.istock.interfaces.IAssetsGridView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Abstract class for presenter logic for Assets. Each assets grid fragment view has its own presenter so that the view
 * has logic free of strings/controls/widgets. Class is responsible for interactions from view back to presenter.
 * After interactions, it updates the view accordingly. Subclasses should all implement a {@link EventBus} and an {@link com.cydedex
 * .istock.interfaces.iStockView}
 * in order to publish/subscribe to messages via Event Driven Architecture.
 *
 * Implementations include classes such as {@link BoardImagesGridFragmentPresenter}, {@link SearchGridFragmentPresenter},
 * {@link MyCollectionAssetGridFragmentPresenter}.
 */
public abstract class AAssetsGridFragmentPresenter extends APresenter {
    protected String searchPhrase;
    protected String sortOrder;
    protected String assetId;
    protected String assetType;
    protected String artist;
    protected String format;
    /**
     * Pages are 1-based, with 30 assets requested per page.
     */
    protected int pageSize = 30;
    protected int currentPage = 1;
    /**
     * Default type used to match Adp events when no type is passed to the constructor.
     */
    protected String searchType = "searchType";
    protected ArrayList<MediaAsset> mAssets = new ArrayList<>();
    protected ArrayList<String> mAssetIds = new ArrayList<>();
    protected Filter mFilter;
    protected IAssetsGridView mView;
    /**
     * These share names with the APresenter fields. Both copies are set from the same constructor
     * arguments.
     */
    protected EventBus mBus;
    protected int totalCount = 0;
    protected boolean loadingMore = false;
    /**
     * Requester of the current search's pages: a new object for each new search (phrase, filter or
     * sign-in), so a page asked for before it is not appended to its results.
     */
    protected Object mRequester = this;
    ConnectionFailureResponseEvent mFailedSearch;

    public AAssetsGridFragmentPresenter(IAssetsGridView view, EventBus bus) {
        super(view, bus);
        mView = view;
        mBus = bus;

        // A null bus is accepted and skips registration. stop() still dereferences mBus, so stop()
        // needs a non-null bus.
        if (mBus != null) {
            if (!mBus.isRegistered(this)) {
                mBus.register(this);
            }
        }
    }

    public AAssetsGridFragmentPresenter(IAssetsGridView view, EventBus bus, String initSearchType) {
        super(view, bus);
        mView = view;
        mBus = bus;
        searchType = initSearchType;

        if (mBus != null) {
            if (!mBus.isRegistered(this)) {
                mBus.register(this);
            }
        }
    }

    public abstract void start();

    /**
     * Initiates the request for assets for where ever they are sourced (i.e. search or image management)
     */
    public abstract void requestAssets();

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<MediaAsset> getAssets() {
        return mAssets;
    }

    public ArrayList<String> getAssetIds() {
        return mAssetIds;
    }

    public IAssetsGridView getView() {
        return mView;
    }

    public EventBus getBus() {
        return mBus;
    }

    public String getSearchType() {
        return this.searchType;
    }

    public String getSearchPhrase() {
        return this.searchPhrase;
    }

    public Boolean isLoadingMore() {
        return this.loadingMore;
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Called when receiver is about to disappear. Cleanup this listener if necessary.
     */
    public void stop() {
        // mBus must be non-null here.
        if (mBus.isRegistered(this)) {
            mBus.unregister(this);
        }
    }

    /**
     * Called when receiver needs to load new assets.
     */
    private void performNewSearch() {
        // Resets to page 1 and clears both lists before requesting, so new results are not
        // appended to the old ones. mAssets and mAssetIds are cleared together to stay parallel.
        mView.showSearchResultsView();
        currentPage = 1;

        mView.showProgressBar();
        mAssets.clear();
        mAssetIds.clear();
        mView.clearAssets();
        mRequester = new Object();
        requestAssets();
    }

    /**
     * Called when receiver needs to fetch more assets and append to the gallery view.
     */
    public void loadMoreAssets() {
        // Blocks overlapping page requests. Nothing here clears the flag, so subclasses must reset
        // it when a page response or failure arrives, or no further pages load.
        if (!loadingMore) {
            loadingMore = true;
            // Incremented before the request so that requestAssets reads the next page number.
            currentPage++;
            mView.showProgressBar();
            requestAssets();
        }
    }

    /**
     * Handles repeating a search when a new request was made and now they are logged in.
     *
     * @param event
     *            the sign in response event
     */
    @Subscribe
    public void onSignInResponseEvent(final SignInResponseEvent event) {
        if (event != null) {
            // Only a successful sign-in repeats the search.
            if (event.isSuccessful) {
                performNewSearch();
            }
        }
    }

    /**
     * Subscriber method for handling when searchbar has a valid query ready.
     *
     * @param event
     *            event containing searchphrase.
     */
    @Subscribe
    public void onSearchBarEvent(final SearchBarEvent event) {
        if (event != null) {
            // The phrase is taken as given, even null, and the search restarts from page 1.
            this.searchPhrase = event.getSearchString();
            performNewSearch();
        }
    }

    /**
     * Subscriber method for handling a lazy loading request when user swiped to the next image
     *
     * @param event
     *            event containing current position.
     */
    @SuppressWarnings ("unused")
    @Subscribe
    public void onAdpMoreAssetsRequestEvent(final AdpMoreAssetsRequestEvent event) {
        // Only reacts to events for this presenter's search and asset type. If assetType is null,
        // no event ever matches.
        if (event != null && event.searchType != null && event.assetType != null) {
            if (event.searchType.equals(searchType) && event.assetType.equals(assetType)) {
                loadMoreAssets();
            }
        }

    }

    /**
     * Method that handles the user swiping to a new asset in the adp: syncs the grid position and loads more
     * assets when nearing the end of the loaded ones.
     *
     * @param event
     *            the swipe event
     */
    @Subscribe
    public void onAdpSwipedToNewAssetEvent(final AdpSwipedToNewAssetEvent event) {
        // If searchPhrase is null, no event matches, because equals(null) is false.
        if (event != null && event.searchPhrase != null && event.assetType != null && event.searchType != null) {
            if (event.searchType.equals(searchType) &&
                event.assetType.equals(assetType) &&
                event.searchPhrase.equals(searchPhrase)) {

                // Positions beyond the loaded assets are ignored, including the grid position
                // sync.
                if (mAssets.size() <= event.position) {
                    return;
                }

                mView.updateCurrentPositionInGrid(event.position);

                // The position is past 80% of the loaded assets and more are available
                if ((event.position > mAssets.size() * 0.8) && totalCount > mAssets.size()) {
                    loadMoreAssets();
                }
            }
        }
    }

    /**
     * Method that handles requesting new assets based on new filters.
     *
     * @param event
     *            the filter search event
     */
    @Subscribe
    public void onFilterSearchEvent(final FilterSearchEvent event) {
        // Same reset as performNewSearch, and the search phrase is kept.
        if (event != null) {
            mFilter = event.filter;
            performNewSearch();
        }
    }

    /**
     * Method that handles what to do when a connection failed eventbus for the last successful attempted event.
     *
     * @param event
     *            the connection failure response event
     */
    @SuppressWarnings ("unused")
    @Subscribe
    public void onConnectionFailureResponseEvent(final ConnectionFailureResponseEvent event) {
        // Identity check, so only failures of the current search's requests are handled. The retry
        // view appears only when nothing is loaded; otherwise only the progress bar hides.
        if ((event != null) && (event.getRequester() == mRequester)) {
            mView.hideProgressBar();
            if (mAssets.isEmpty()) {
                mView.showRetryView();
            }
        }
    }

    /**
     * Handles actions when user taps retry.
     */
    public void userRequestedRetry() {
        // Retries with the current page number unchanged.
        mView.showProgressBar();
        requestAssets();
    }

    /**
     * Method that handles what to do when a backend failed.
     *
     * @param event
     *            the failed response event
     */
    @SuppressWarnings ("unused")
    @Subscribe
    protected void onFailedResponseEvent(final FailedResponseEvent event) {
        // overridden in subclasses of this abstract class
    }

    /**
     * Passes a list of ids and data to a presentation abstraction to present optionally and contextually.
     *
     * @param currItem
     *            the current position of the gridview assets to show in the adp.
     */
    public void displayADPWithAssetPosition(int currItem) {
        // Passes the presenter's own lists, so the Adp sees the same list objects the grid keeps
        // appending to.
        mView.displayAdp(mAssets, mAssetIds, currItem, totalCount, getRequest());
    }

    /**
     * Sets the filter on top of the call when doing a new search.
     *
     * @param filter
     *            filter used when requesting assets
     */
    public void setFilter(Filter filter) {
        mFilter = filter;
    }

    /**
     * Returns the request use by the receiver.
     *
     * @return the event triggering the presenter of how to interact with assets
     */
    protected abstract AShowableInAdpRequestEvent getRequest();

}
