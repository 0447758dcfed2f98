/*
 * Loads the user's download history page by page over an EventBus and shows it in a RecyclerView
 * through the view interface. A page needs two replies in order: the history reply gives items, a
 * total count and ids, and those ids are sent in a MetadataRequestEvent whose image reply is
 * combined with the stored page and appended to the rows. Page counter, loading flag, row list and
 * id list are shared by the request methods and the handlers, which skip replies meant for another
 * requester. onCreate must come first, and after onDestroy nothing may post.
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
import com.cydedex.istock.interfaces.IProfileDownloadsView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProfileDownloadsPresenter {
    public IProfileDownloadsView mView;
    private EventBus mBus;
    private Context mContext;
    private DownloadHistoryRecyclerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ContentLoadingProgressBar mProgressBar;
    private RelativeLayout mNoDownloadsLayout;
    /**
     * Page size for every history request; with a total of 45, rows reach 30 after page 1 and
     * paging continues until the row count reaches the total.
     */
    private int pageSize = 30;
    /**
     * Set while a later page is loading and cleared when its metadata is shown or its failure
     * handled, keeping at most one paged request in flight.
     */
    private Boolean loadingMore = false;
    /**
     * Stays null until the first history reply, so loadMoreDownloads does nothing before then.
     */
    private Integer mTotalDownloads = null;
    private int currentPage = 1;
    private ArrayList<ImageAsset> mImageAssets;
    /**
     * All shown rows in page order; the adapter displays this list object.
     */
    private ArrayList<DownloadAssetItem> mDownloadAssetItems;
    /**
     * Only the most recent history page; each reply replaces it so the following metadata reply
     * combines with the right items.
     */
    private ArrayList<DownloadHistoryItem> mDownloadHistoryItems;
    /**
     * All requested ids in order, passed to AdpActivity; it runs ahead of the rows only while a
     * page's metadata is pending.
     */
    private ArrayList<String> mListOfIds;

    public ProfileDownloadsPresenter(IProfileDownloadsView view, EventBus bus, Context c) {
        this.mView = view;
        this.mBus = bus;
        this.mContext = c;
    }

    /**
     * EventBus throws if a subscriber registers twice, hence the check; the RecyclerView is kept
     * for mapping clicked views to positions.
     */
    public void onCreate(RecyclerView r) {
        if(!mBus.isRegistered(this)) {
            mBus.register(this);
        }

        this.mRecyclerView = r;
        getFirstPageOfDownloads();
    }

    /**
     * Nulls the view, context and bus, so any later post, view call or token read would fail.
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
     * Builds an id-to-asset map, then makes one entry per history item in history order; a missing
     * asset becomes null and a duplicate asset id keeps its last asset.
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

            // The adapter is built once over the row list; later replies pass the current list to
            // it, which after getFirstPageOfDownloads is a new object.
            if(mAdapter == null) {
                mAdapter = new DownloadHistoryRecyclerAdapter(mDownloadAssetItems, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fields are read when a row is clicked, so the current id list is sent
                        // and the row's layout position lines up with it, as ids and rows grow in
                        // the same order.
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
            // Reset only after rows are added, so a new page can be asked for.
            loadingMore = false;
        }

    }

    @Subscribe
    public void onDownloadHistoryResponseEvent(DownloadHistoryResponseEvent event) {
        // Other subscribers share this bus, so only replies to this presenter are handled.
        if(event.mRequester == this) {
            this.mTotalDownloads = event.getTotalDownloadsCount(); // used to decide whether more pages can be loaded
            ArrayList<DownloadHistoryItem> downloadHistory = event.getDownloadHistory();
            this.mDownloadHistoryItems = downloadHistory; // lets store this and combine them with our downloadAssets

            // An empty reply hides the spinner, stops the refresh indicator and shows the
            // no-downloads view.
            if(mDownloadHistoryItems.size() <= 0) {
                mView.hideSpinner(); // hide progress bar
                mView.stopRefreshing();
                mView.displayProfileNoDownloads();
            } else {
                // Ids are appended to mListOfIds before the metadata request, so
                // onFailedResponseEvent must trim them if that request fails.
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
     * Resets to page 1 with new lists and asks for the first page; the adapter object survives and
     * is given the new rows once metadata arrives.
     */
    public void getFirstPageOfDownloads() {
        currentPage = 1;
        mListOfIds = new ArrayList<>();
        mImageAssets = new ArrayList<>();
        mDownloadAssetItems = new ArrayList<>();
        mDownloadHistoryItems = new ArrayList<>();
        mBus.post(new DownloadHistoryRequestEvent(LoginStorageUtils.getToken(mContext), this, currentPage, pageSize));
    }

    /**
     * Pages only when idle, once the total is known and while rows are fewer than it: with 60 rows
     * of 75, page 3 is sent; at 75 rows, nothing happens.
     */
    public void loadMoreDownloads() {
        if(!loadingMore && (mDownloadAssetItems != null) && (mTotalDownloads != null)) {
            if(mDownloadAssetItems.size() < mTotalDownloads) {
                loadingMore = true;
                currentPage++;
                mView.showSpinner();
                mBus.post(new DownloadHistoryRequestEvent(LoginStorageUtils.getToken(mContext), this, currentPage, pageSize));
            }
        }
    }

    @Subscribe
    public void onFailedResponseEvent(FailedResponseEvent event) {
        // Spinners are always stopped for this presenter's failures, and the retry prompt is shown
        // only when there are no rows at all.
        if(event.getRequester() == this) {
            // A later page that failed is asked again on the next scroll: its number and ids go.
            if(loadingMore) {
                loadingMore = false;
                currentPage--;
                // Trims ids to the row count: 30 rows with 60 ids after page 2's history but
                // failed metadata leaves 30 ids; a failed history request added none, so nothing
                // is removed.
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
