/*
 * Loads the user's credit-pack download history page by page over an EventBus and shows it in a
 * RecyclerView through the view interface. Each page takes two round trips: a
 * DownloadHistoryRequestEvent returns history items and a total count, and the page's ids are then
 * sent in a MetadataRequestEvent whose image reply is paired with those items and appended to the
 * shown rows. The handlers share the page counter, the loading flag, the row list and the id list,
 * and act only on replies whose requester is this presenter. onCreate must run before any request,
 * and nothing may post after onDestroy drops the bus.
 */
package com.cydedex.istock.presenters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydedex.androidconnect.events.DownloadHistoryRequestEvent;
import com.cydedex.androidconnect.events.DownloadHistoryResponseEvent;
import com.cydedex.androidconnect.events.FailedResponseEvent;
import com.cydedex.androidconnect.events.MetadataImageResponseEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.model.DownloadAssetItem;
import com.cydedex.androidconnect.model.DownloadHistoryItem;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.istock.activities.AdpActivity;
import com.cydedex.istock.adapters.DownloadHistoryRecyclerAdapter;
import com.cydedex.istock.interfaces.IProfileCreditDownloadsView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProfileCreditDownloadsPresenter {
    public IProfileCreditDownloadsView mView;
    private EventBus mBus;
    private Context mContext;
    private DownloadHistoryRecyclerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ContentLoadingProgressBar mProgressBar;
    private RelativeLayout mNoDownloadsLayout;
    /**
     * Sent as the page size of every history request; paging stops once the shown row count
     * reaches the server's total.
     */
    private int pageSize = 30;
    /**
     * True from a later-page request until its metadata arrives, an empty page returns or a
     * failure is handled, so scrolling cannot start a second page request meanwhile.
     */
    private Boolean loadingMore = false;
    /**
     * Null until the first history reply, which keeps loadMoreDownloads from paging before the
     * total is known.
     */
    private Integer mTotalDownloads = null;
    private int currentPage = 1;
    private ArrayList<ImageAsset> mImageAssets;
    /**
     * Every row shown so far, in page order; this same list object is what the adapter displays.
     */
    private ArrayList<DownloadAssetItem> mDownloadAssetItems;
    /**
     * Holds only the latest history page, replaced on every reply, so the metadata reply is paired
     * with the page that asked for it.
     */
    private ArrayList<DownloadHistoryItem> mDownloadHistoryItems;
    /**
     * Ids of all requested pages in order, handed to AdpActivity; its length matches the row count
     * except while a page's metadata is pending.
     */
    private ArrayList<String> mListOfIds;

    public ProfileCreditDownloadsPresenter(IProfileCreditDownloadsView view, EventBus bus, Context c) {
        this.mView = view;
        this.mBus = bus;
        this.mContext = c;
    }

    /**
     * Registration is guarded because EventBus rejects registering the same subscriber twice; the
     * RecyclerView is kept so clicks can be turned into row positions.
     */
    public void onCreate(RecyclerView r) {
        if(!mBus.isRegistered(this)) {
            mBus.register(this);
        }

        this.mRecyclerView = r;
        getFirstPageOfDownloads();
    }

    /**
     * After this the bus, view and context are null, so no method that posts, touches the view or
     * reads the token may run again.
     */
    public void onDestroy() {
        mView = null;
        mContext = null;
        if(mBus.isRegistered(this)) {
            mBus.unregister(this);
        }
        mBus = null;
    }

    public DownloadHistoryRecyclerAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Pairs each history item with the asset of the same id through a map, giving one entry per
     * history item in history order; an item with no matching asset gets a null asset, and a
     * repeated asset id keeps the last one.
     */
    public ArrayList<DownloadAssetItem> combine(ArrayList<ImageAsset> imageAssets, ArrayList<DownloadHistoryItem> downloadHistoryItems) {
        ArrayList<DownloadAssetItem> downloadAssetItems = new ArrayList<>();
        HashMap<String, ImageAsset> assetsById = new HashMap<>();
        for(ImageAsset asset: imageAssets) {
            assetsById.put(asset.getId(), asset);
        }
        for (DownloadHistoryItem item : downloadHistoryItems) {
            downloadAssetItems.add(new DownloadAssetItem(assetsById.get(item.getId()), item));
        }
        return downloadAssetItems;
    }

    @Subscribe
    public void onMetadataImageResponseEvent(MetadataImageResponseEvent event) {
        if(event.getRequester() != this) {
            // another requester's answer: this presenter's own page may still be on its way
        } else {
            int responseSize = event.getAssets().size() - 1;
            for (int i = 0; i <= responseSize; i++) {
                mImageAssets.add(event.getAssets().get(i)); // maintain list of image assets
            }

            // get combine lists and add to downloadAssetItems
            mDownloadAssetItems.addAll(combine(event.getAssets(), mDownloadHistoryItems));

            // The first reply builds the adapter over mDownloadAssetItems; later pages, and a
            // refresh that made a new row list, reuse it and hand it the current list.
            if(mAdapter == null) {
                mAdapter = new DownloadHistoryRecyclerAdapter(mDownloadAssetItems, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener reads mListOfIds and mContext at click time, so it always
                        // sends the current id list; the row's layout position indexes that list
                        // because ids and rows are appended in the same order.
                        Intent intent = new Intent(mContext, AdpActivity.class);
                        intent.putExtra("assetIds", mListOfIds);
                        intent.putExtra("assetPosition", mRecyclerView.getChildLayoutPosition(v));
                        intent.putExtra("assetType", "photo");
                        intent.putExtra("totalCount", mListOfIds.size());
                        mContext.startActivity(intent);
                    }
                });
                mView.displayProfileDownloads();
            } else {
                mAdapter.setmDownloadHistoryItems(mDownloadAssetItems);
                mAdapter.notifyDataSetChanged();
                mView.displayUpdated();
            }
            // Cleared only after the rows are added, so the next scroll asks for the following
            // page.
            loadingMore = false;
        }

    }

    @Subscribe
    public void onDownloadHistoryResponseEvent(DownloadHistoryResponseEvent event) {
        // The bus is shared, so replies addressed to another requester are ignored.
        if(event.mRequester == this) {
            this.mTotalDownloads = event.getTotalDownloadsCount(); // used to decide whether more pages can be loaded
            ArrayList<DownloadHistoryItem> downloadHistory = event.getDownloadHistory();
            this.mDownloadHistoryItems = downloadHistory; // lets store this and combine them with our downloadAssets

            if(mDownloadHistoryItems.size() <= 0) {
                // An empty later page ends the load and leaves the rows shown.
                loadingMore = false;
                mView.hideSpinner(); // hide progress bar
                mView.stopRefreshing();
                // The empty-state view appears only when nothing has been shown, such as a first
                // page with no items.
                if(mDownloadAssetItems.isEmpty()) mView.displayProfileNoDownloads();
            } else {
                // Ids are stored before the metadata is asked for, so a failed metadata request
                // leaves extra ids that onFailedResponseEvent trims.
                ArrayList<String> ids = new ArrayList<>();
                for (int i = 0; i<= (downloadHistory.size() - 1); i++) {
                    ids.add(downloadHistory.get(i).getId());
                }
                mListOfIds.addAll(ids); // this is required for the ADP

                //then, make a metadata request
                mBus.post(new MetadataRequestEvent(ids, this));
            }
        }
    }

    /**
     * Starts over from page 1 with fresh lists; the existing adapter is kept and receives the new
     * row list when this page's metadata arrives. Later pages send the same arguments, including
     * "credit_pack", with only the page number changed.
     */
    public void getFirstPageOfDownloads() {
        currentPage = 1;
        mListOfIds = new ArrayList<>();
        mImageAssets = new ArrayList<>();
        mDownloadAssetItems = new ArrayList<>();
        mDownloadHistoryItems = new ArrayList<>();
        mBus.post(new DownloadHistoryRequestEvent(LoginStorageUtils.getToken(mContext), this, currentPage, pageSize, "credit_pack"));
    }

    /**
     * Asks for the next page only when no page is in flight, the total is known and fewer rows are
     * shown than the total: with a total of 45 and 30 rows, page 2 is sent; with 45 rows, nothing
     * is.
     */
    public void loadMoreDownloads() {
        if(!loadingMore && (mDownloadAssetItems != null) && (mTotalDownloads != null)) {
            if(mDownloadAssetItems.size() < mTotalDownloads) {
                loadingMore = true;
                currentPage++;
                mView.showSpinner();
                mBus.post(new DownloadHistoryRequestEvent(LoginStorageUtils.getToken(mContext), this, currentPage, pageSize, "credit_pack"));
            }
        }
    }

    @Subscribe
    public void onFailedResponseEvent(FailedResponseEvent event) {
        // Only this presenter's own failures count; spinners stop in every case, but the retry
        // prompt appears only if no rows exist yet.
        if(event.getRequester() == this) {
            // A later page that failed is asked again on the next scroll: its number and ids go.
            if(loadingMore) {
                loadingMore = false;
                currentPage--;
                // Cuts ids back to the row count: with 30 rows and 60 ids after page 2's history
                // arrived but its metadata failed, the last 30 ids go; if the history request
                // itself failed, no ids were added and the range is empty.
                mListOfIds.subList(mDownloadAssetItems.size(), mListOfIds.size()).clear();
            }
            mView.hideSpinner();
            mView.stopRefreshing();
            if(mDownloadAssetItems.isEmpty()) {
                mView.displayRetryProfileRequest("Call failed in Download presenter", event);
            }
        }
    }
}
