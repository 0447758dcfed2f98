/*
 * Drives a paged asset detail screen: it keeps an ordered list of asset ids and a table of the
 * assets loaded so far, and it reaches the network only by posting request events on the shared
 * EventBus and handling the matching responses. When the pager settles on a page, viewPagerIdleAt
 * either updates the view's buttons, counter and credit cost from the loaded asset, or asks for
 * metadata in a window around that page. Metadata responses merge into the table and then re-run
 * viewPagerIdleAt or refresh the pager. Near the end of the list it reposts the original search
 * request for the next page, and search responses append new ids. Board lists, board creation and
 * add-to-board requests go through the same bus.
 */
package com.cydedex.istock.presenters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.cydedex.androidconnect.events.AShowableInAdpRequestEvent;
import com.cydedex.androidconnect.events.AddAssetToBoardRequestEvent;
import com.cydedex.androidconnect.events.AddAssetToBoardResponseEvent;
import com.cydedex.androidconnect.events.BoardCreationResponseEvent;
import com.cydedex.androidconnect.events.BoardRequestEvent;
import com.cydedex.androidconnect.events.BoardResponseEvent;
import com.cydedex.androidconnect.events.FailedResponseEvent;
import com.cydedex.androidconnect.events.MetadataImageResponseEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.events.MetadataVideoResponseEvent;
import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.androidconnect.events.SignInResponseEvent;
import com.cydedex.androidconnect.events.VideoMetadataRequestEvent;
import com.cydedex.androidconnect.model.AAsset;
import com.cydedex.androidconnect.model.Board;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.istock.interfaces.IAdpActivityView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AdpPresenter {

    /**
     * Assets handed in at construction; they seed mAssetTable, and loadMoreIfNearEnd compares
     * their count with mTotalCount.
     */
    protected ArrayList<AAsset> mAssets;
    /**
     * Ordered ids of every page in the pager; a pager position is an index into this list, and
     * search responses append to it.
     */
    protected ArrayList<String> mAssetIds;
    protected EventBus mBus = EventBus.getDefault();
    /**
     * Pager position last settled on; viewPagerIdleAt compares against it to tell a move to a new
     * page from a repeat call for the same page.
     */
    protected int mAssetPosition;
    /**
     * Total result count from the server, shown as the denominator of the page counter and
     * compared with the asset count to decide whether more pages exist.
     */
    protected int mTotalCount = 0;
    protected ArrayList<String> mBoardNames;
    protected ArrayList<String> mBoardIds;
    protected String mNewlyCreatedBoardId;
    /**
     * Request that produced the assets, reposted with its page number incremented to load the next
     * page; null means this presenter never pages.
     */
    protected AShowableInAdpRequestEvent mRequestEvent;
    /**
     * Overwritten by the constructor argument; only the exact value "video" changes behaviour, by
     * routing metadata fetches to the video request event.
     */
    protected String mAssetType = "image";
    /**
     * Id to asset map of what has been loaded; an id with no entry is a page whose metadata has
     * not arrived, which makes viewPagerIdleAt and requestMetadataForAssets fetch it.
     */
    protected HashMap<String, AAsset> mAssetTable = new HashMap<>();
    /**
     * Ids the server reported as not found; viewPagerIdleAt returns early on them, so it neither
     * updates buttons nor fetches them again.
     */
    protected HashSet<String> mAssetsNotFoundSet;
    /**
     * Ids whose credit refetch has already been sent, so checkForCredits asks at most once per
     * asset.
     */
    protected HashSet<String> mCreditsRequestedSet = new HashSet<>();
    protected IAdpActivityView mView;
    /**
     * Set while a metadata or paging request is outstanding; loadMoreAssets posts nothing while it
     * is true.
     */
    protected boolean mLoadingMore = false;
    /**
     * Asset waiting to be added to a board once that board is created;
     * onBoardCreationResponseEvent consumes it and sets it to null.
     */
    protected String mAssetIdForNewBoard = "";
    protected int mOldSize;


    public AdpPresenter(IAdpActivityView view, @Nullable ArrayList<AAsset> assets,
                        @NonNull ArrayList<String> assetIds, @Nullable String assetType, int assetPosition,
                        int totalCount, @Nullable AShowableInAdpRequestEvent requestEvent) {
        mView = view;
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!mBus.isRegistered(this)) {
            mBus.register(this);
        }
        mRequestEvent = requestEvent;
        if (requestEvent != null) {
            mRequestEvent.setNewRequester(this);
        }
        mAssets = assets;
        mAssetIds = assetIds;
        mAssetPosition = assetPosition;
        mTotalCount = totalCount;
        mAssetType = assetType;
        mAssetsNotFoundSet = new HashSet<>();
        // Seeds the table, so assets passed in already count as loaded and are not fetched again.
        if (assets != null) {
            for (AAsset asset : assets) {
                mAssetTable.put(asset.getId(), asset);
            }
        }
    }

    public void setAssetIdForNewBoard(String assetId) {
        mAssetIdForNewBoard = assetId;
    }

    public void userAddedAssetToBoard(String boardId, String assetId) {
        mBus.post(new AddAssetToBoardRequestEvent(boardId, assetId, this));
    }

    public String getAssetIdForNewBoard() {
        return mAssetIdForNewBoard;
    }

    public int getCurrentPosition() {
        return mAssetPosition;
    }

    public HashSet<String> getAssetsNotFoundSet() {
        return mAssetsNotFoundSet;
    }

    public ArrayList<String> getAssetIds() {
        return mAssetIds;
    }

    public HashMap<String, AAsset> getAssetTable() {
        return mAssetTable;
    }

    //region lifecycle

    public void start() {
    }

    /**
     * After unregistering, no response handler runs, so replies to requests still outstanding are
     * dropped.
     */
    public void stop() {
        if (mBus.isRegistered(this)) {
            mBus.unregister(this);
        }
    }

    //endregion


    public void userReachedLoadingMoreFragment() {
        requestMetadataForAssets(mAssetPosition);

    }

    /**
     * Called when the pager settles on a page; position is read straight from mAssetIds, so it has
     * to be a valid index into that list.
     */
    public void viewPagerIdleAt(int position) {
        if (mAssetTable != null && mAssetIds != null) {
            String id = mAssetIds.get(position);
            AAsset asset = mAssetTable.get(id);
            if (mAssetsNotFoundSet.contains(id) ) {
                return;
            }
            if (asset != null && asset instanceof MediaAsset) {
                MediaAsset mediaAsset = (MediaAsset) asset;
                if (mediaAsset.is360Content()) {
                    mView.show360Button();
                } else {
                    mView.hide360Button();
                }

                // Videos never show the 360 or download buttons, overriding the 360 choice just
                // made; every other media asset shows download.
                if (mediaAsset instanceof VideoAsset) {
                    mView.hide360Button();
                    mView.hideDownloadButton();
                } else {
                    mView.showDownloadButton();
                }
                // The counter is one-based: position 0 of 120 results reads "1 / 120".
                mView.updateCounterTextView((position + 1) + " / " + mTotalCount);

                // Same page again, as on a re-run after metadata arrives: the fragment is
                // re-notified and the credit cost refreshed, without moving pages or paging.
                if (mAssetPosition == position) {
                    mView.notifyAdpFragmentOnScreen(mAssetPosition);
                    checkForCredits(mediaAsset);
                } else {
                    // New page: the old fragment is told it is off screen before the position
                    // changes, then the new one is told it is on screen.
                    mView.notifyAdpFragmentOffScreen(mAssetPosition);
                    mAssetPosition = position;
                    mView.notifyAdpFragmentOnScreen(mAssetPosition);
                    checkForCredits(mediaAsset);
                    loadMoreIfNearEnd();
                }
            } else {

                // The asset is not loaded yet. The position is recorded so the metadata response
                // can re-run viewPagerIdleAt for it. The page left goes off screen now (a video on
                // it stops), as that re-run sees no change of page.
                requestMetadataForAssets(position);
                mView.notifyAdpFragmentOffScreen(mAssetPosition);
                mAssetPosition = position;
            }
        }
    }

    /**
     * Without a "standard" license the credit cost cannot be shown, so metadata is fetched again,
     * once per asset. The response handler calls viewPagerIdleAt, which ends up back here and
     * shows no cost if the answer has no standard license either.
     */
    private void checkForCredits(MediaAsset asset) {
        // HashSet.add is true only on the first call for an id, so on a later pass this falls
        // through to showCreditCost even without a standard license.
        if (asset.getAssetLicenseWithType("standard") == null && mCreditsRequestedSet.add(asset.getId())) {
            // The window fetched is centred on the current page, not looked up from the asset's
            // id.
            requestMetadataForAssets(mAssetPosition);
        } else {
            mView.showCreditCost(asset);
        }
    }

    /**
     * Fetches up to two windows, each only if the asset at its edge is missing or is an image
     * without a standard license; a video asset only has to be present. With 30 ids and position
     * 20: if id 19 needs data, ids 5 to 20 are requested; if id 20 needs data, ids 20 to 29 are
     * requested; both can be sent, overlapping at 20.
     */
    public void requestMetadataForAssets(int position) {
        String id;
        // The left edge is the page before position, clamped to 0, so at position 0 both checks
        // look at id 0.
        int left = position - 1;
        if (left < 0) {
            left = 0;
        }
        if (left < mAssetIds.size()) {
            id = mAssetIds.get(left);
            AAsset assetAtLeft = mAssetTable.get(id);
            if (assetAtLeft == null
                    || (assetAtLeft instanceof ImageAsset
                    && ((ImageAsset) assetAtLeft).getAssetLicenseWithType("standard") == null)) {
                // Start is up to 15 before position, clamped to 0; the end passed is exclusive, so
                // this window stops at position itself.
                int start = position - 15 > 0 ? position - 15 : 0;
                mLoadingMore = true;
                requestMetadataForAssetIds(start, position + 1);
            }
        }
        int right = position + 1;
        // right <= size is the same as position < size, so the id read next exists.
        if (right <= mAssetIds.size()) {
            id = mAssetIds.get(position);
            AAsset assetAtRight = mAssetTable.get(id);

            if (assetAtRight == null
                    || (assetAtRight instanceof ImageAsset
                    && ((ImageAsset) assetAtRight).getAssetLicenseWithType("standard") == null)) {
                // The end is exclusive and capped at the list size.
                int end = position + 15 > mAssetIds.size() ? mAssetIds.size() : position + 15;
                mLoadingMore = true;
                requestMetadataForAssetIds(position, end);
            }
        }

    }

    /**
     * end is exclusive, as in List.subList; the ids are copied because subList only returns a view
     * backed by mAssetIds.
     */
    protected void requestMetadataForAssetIds(int start, int end) {
        List<String> ids = mAssetIds.subList(start, end);
        ArrayList<String> idList = new ArrayList<>(ids);
        // Only an asset type of exactly "video" uses the video request; null or any other value
        // goes to image metadata.
        if ("video".equals(mAssetType)) {
            mBus.post(new VideoMetadataRequestEvent(idList, this));
        } else {
            mBus.post(new MetadataRequestEvent(idList, this));

        }
    }

    protected void loadMoreAssets() {
        // This flag is shared with metadata fetches, so a pending metadata request also holds back
        // paging until its answer. It is cleared by metadata and search responses for this
        // presenter.
        if (mLoadingMore || !hasRequestForMoreAssets()) {
            return;
        }
        mLoadingMore = true;
        // The same request object is reposted after its page counter is bumped, so each call asks
        // for the page after the last one.
        mRequestEvent.incrementCurrentPage();
        mBus.post(mRequestEvent);
    }


    //region Bus Response Events

    @Subscribe
    public void onSearchResponseEvent(SearchResponseEvent event) {

        // Only responses to this presenter's own requests are handled, since other screens share
        // the bus.
        if (event.requester == this) {
            refreshADPContainer(event);
        }
    }

    @Subscribe
    public void onFailedResponseEvent(FailedResponseEvent event) {
        // Failures of any request on the bus are only logged here, whoever sent them.
        Log.e("failed request", event.getFailedEvent().toString() + " ---------  " + event.getRequester().toString());
    }

    @Subscribe
    public void onMetadataImageResponseEvent(MetadataImageResponseEvent event) {
        if (event.getRequester() == this) {
            // Cleared first so that the loadMoreIfNearEnd call at the end of this handler is able
            // to post the next page.
            mLoadingMore = false;

            if (!event.getAssetsNotFound().isEmpty()) {
                mAssetsNotFoundSet.addAll(event.getAssetsNotFound());
            }

            // Taken before the merge: if the current page already had an asset, viewPagerIdleAt
            // refreshes its buttons and credit cost; if it had none, the whole pager is refreshed
            // so that page can be rebuilt with the new asset.
            boolean currentAssetAlreadyInTableBeforeMetadataRequest = (mAssetPosition < mAssetIds.size()
                    && mAssetTable.get(mAssetIds.get(mAssetPosition)) != null);

            for (MediaAsset asset : event.getAssets()) {
                mAssetTable.put(asset.getId(), asset);
            }

            if (currentAssetAlreadyInTableBeforeMetadataRequest) {
                viewPagerIdleAt(mAssetPosition);
            } else {
                mView.refreshViewPager();
            }
            // The page that this request held back, or that is due on the page it brought.
            loadMoreIfNearEnd();
        }
    }

    /**
     * Pages only when the position is past 80% of the known ids and the server reports more
     * results than mAssets holds. With 50 ids, positions 41 and up qualify, since 40 is not
     * greater than 40.0.
     */
    private void loadMoreIfNearEnd() {
        if (mAssetIds != null && mAssets != null
                && mAssetPosition > (mAssetIds.size() * 0.8)
                && mTotalCount > mAssets.size()) {
            loadMoreAssets();
        }
    }

    /**
     * Same handling as image metadata, applied to video metadata responses.
     */
    @Subscribe
    public void onMetadataVideoResponseEvent(MetadataVideoResponseEvent event) {
        if (event.getRequester() == this) {
            mLoadingMore = false;
            if (!event.getAssetsNotFound().isEmpty()) {
                mAssetsNotFoundSet.addAll(event.getAssetsNotFound());
            }
            boolean currentAssetAlreadyInTableBeforeMetadataRequest = (mAssetPosition < mAssetIds.size()
                    && mAssetTable.get(mAssetIds.get(mAssetPosition)) != null);
            for (MediaAsset asset : event.getAssets()) {
                mAssetTable.put(asset.getId(), asset);
            }
            if (currentAssetAlreadyInTableBeforeMetadataRequest) {
                viewPagerIdleAt(mAssetPosition);
            } else {
                mView.refreshViewPager();
            }
            loadMoreIfNearEnd();
        }
    }

    /**
     * Appends a page of results after the existing ids, so positions already shown keep their
     * assets.
     */
    private void refreshADPContainer(SearchResponseEvent event) {
        for (MediaAsset asset : event.getSearchResults()) {
            mAssetIds.add(asset.getId());
            mAssetTable.put(asset.getId(), asset);
        }
        // The total comes from the latest response, so the counter follows the server's current
        // count.
        mTotalCount = event.getResultCount();
        mView.refreshViewPager();
        mLoadingMore = false;
    }

    @Subscribe
    public void onBoardsResponseEvent(BoardResponseEvent event) {
        if (event.mRequester == this) {
            ArrayList<Board> boards = event.getBoards();

            mBoardIds = new ArrayList<>();
            mBoardNames = new ArrayList<>();

            // Ids and names are built as parallel lists: index i of each describes the same board.
            for (int i = 0; i <= boards.size() - 1; ++i) {
                mBoardIds.add(boards.get(i).getId());
                mBoardNames.add(boards.get(i).getName());
            }

            mView.showAddAssetToBoardDialog(mBoardNames, mBoardIds);
        }
    }


    @Subscribe
    public void onBoardCreationResponseEvent(BoardCreationResponseEvent event) {
        // Any pending asset is added to the newly created board, then cleared to null, so a later
        // creation response posts nothing.
        mNewlyCreatedBoardId = event.boardId;
        if (mAssetIdForNewBoard != null) {
            mBus.post(new AddAssetToBoardRequestEvent(mNewlyCreatedBoardId, mAssetIdForNewBoard, this));
            mAssetIdForNewBoard = null;
        }
    }

    @Subscribe
    public void onAddAssetToBoardResponseEvent(AddAssetToBoardResponseEvent event) {
        if (event.getRequester() == this) {
            mView.showToast(event.mCode);
        }
    }

    @Subscribe
    public void onSignInResponseEvent(SignInResponseEvent event) {
        // Any successful sign-in refetches metadata around the current page, including images
        // still lacking a standard license.
        if (event.isSuccessful){
            requestMetadataForAssets(mAssetPosition);
        }
    }

    public void userPressedAddToBoards() {
        mBus.post(new BoardRequestEvent(this, 1));
    }

    /**
     * Paging is possible only when a request event was given at construction.
     */
    public boolean hasRequestForMoreAssets() {
        return mRequestEvent != null;
    }
}
