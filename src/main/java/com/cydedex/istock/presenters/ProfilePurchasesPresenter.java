/*
 * Loads the user's previous purchases page by page over an EventBus and shows them in a
 * RecyclerView through the purchase view interface. One PurchaseRequestEvent per page returns the
 * purchases, which are appended to mPurchases while their asset ids go to mListOfIds for
 * AdpActivity. The loading flag and page counter let loadMoreAssets and the failure handler keep
 * one page in flight and step back after a failure. onCreate must come first, as it creates the
 * lists and sends page 1.
 */
package com.cydedex.istock.presenters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydedex.androidconnect.events.FailedResponseEvent;
import com.cydedex.androidconnect.events.PurchaseRequestEvent;
import com.cydedex.androidconnect.events.PurchaseResponseEvent;
import com.cydedex.androidconnect.model.PurchaseItem;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.istock.R;
import com.cydedex.istock.activities.AdpActivity;
import com.cydedex.istock.adapters.PurchaseRecyclerAdapter;
import com.cydedex.istock.interfaces.IProfilePurchaseView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProfilePurchasesPresenter {
    public IProfilePurchaseView mView;
    private EventBus mBus;
    private Context mContext;
    /**
     * Every purchase received, in page order; both the adapter and the click's totalCount use it.
     */
    private ArrayList<PurchaseItem> mPurchases;
    private PurchaseRecyclerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private int pageSize = 30;
    private Boolean loadingMore = false;
    private int currentPage = 1;
    /**
     * One asset id per purchase in the same order, so a row position indexes it.
     */
    private ArrayList<String> mListOfIds;

    public ProfilePurchasesPresenter(IProfilePurchaseView view, EventBus bus, Context c) {
        this.mView = view;
        this.mBus = bus;
        this.mContext = c;
    }

    /**
     * The lists are created before page 1 is posted so the reply handler can append to them.
     */
    public void onCreate(RecyclerView r) {
        if(!mBus.isRegistered(this)) {
            mBus.register(this);
        }

        this.mRecyclerView = r;
        mListOfIds = new ArrayList<>();
        mPurchases = new ArrayList<>();
        mBus.post(new PurchaseRequestEvent(LoginStorageUtils.getToken(mContext), this, 1, pageSize));
    }

    public void onDestroy() {
        mView = null;
        mContext = null;
        if(mBus.isRegistered(this)) {
            mBus.unregister(this);
        }
        mBus = null;
    }

    public PurchaseRecyclerAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Guarded only by the loading flag: each call while idle asks for the next page, with no total
     * to stop at.
     */
    public void loadMoreAssets() {
        if(!loadingMore) {
            loadingMore = true;
            currentPage++;
            mView.showSpinner();
            mBus.post(new PurchaseRequestEvent(LoginStorageUtils.getToken(mContext), this, currentPage, pageSize));
        }
    }

    @Subscribe
    public void onPurchaseResponseEvent(PurchaseResponseEvent event) {
        mPurchases.addAll(event.getPreviousPurchases());

        // A non-empty page records its ids and builds a new adapter over the whole list, so the
        // adapter object changes with every such page and must be fetched again through
        // getAdapter.
        if(!event.getPreviousPurchases().isEmpty()) {
            ArrayList<String> ids = new ArrayList<>();
            for (int i = 0; i <= (event.getPreviousPurchases().size() - 1); i++) {
                ids.add(event.getPreviousPurchases().get(i).getAssetId());
            }
            mListOfIds.addAll(ids);

            mAdapter = new PurchaseRecyclerAdapter(mPurchases, this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AdpActivity.class);
                    intent.putExtra("assetIds", mListOfIds);
                    intent.putExtra("assetPosition", mRecyclerView.getChildLayoutPosition(v));
                    intent.putExtra("assetType", "photo");
                    // The purchase count equals the id count because each purchase adds exactly
                    // one id.
                    intent.putExtra("totalCount", mPurchases.size());
                    mContext.startActivity(intent);
                }
            });
            mView.displayProfilePurchases();
        }
        // Flag and indicators are reset for every reply, empty or not, so an empty later page ends
        // the load.
        loadingMore = false;
        mView.stopRefreshing();
        mView.hideSpinner();
        // Shown only when no purchase has arrived on any page.
        if(mPurchases.isEmpty()) {
            mView.displayProfileNoPurchases();
        }

    }

    @Subscribe
    public void onFailedResponseEvent(FailedResponseEvent event) {
        if(event.getRequester() == this) {
            // A later page that failed is asked again on the next scroll.
            if(loadingMore) {
                loadingMore = false;
                // No ids need removing here, as they are added only in the success handler.
                currentPage--;
            }
            mView.hideSpinner();
            mView.stopRefreshing();
            if(mPurchases.isEmpty()) {
                mView.displayRetryProfileRequest(mContext.getString(R.string.could_not_connect), event);
            }
        }
    }
}
