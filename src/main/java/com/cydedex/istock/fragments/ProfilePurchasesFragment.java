/*
 * Shows the user's purchase history in a list that a ProfilePurchasesPresenter fills page by page,
 * with pull-to-refresh and infinite scrolling. A spinner, an empty message and a retry view are
 * inflated into the same container as needed. onCreateView wires the list and the refresh gesture,
 * then calls requestFirstPage, which replaces any presenter with a new one that reports back
 * through the IProfilePurchaseView methods. The spinner and the empty message are each inflated at
 * most once while shown, and are tracked by mProgressBar and mNoPurchasesView, where null means
 * not present.
 */
package com.cydedex.istock.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydedex.androidconnect.events.FailedResponseEvent;
import com.cydedex.istock.R;
import com.cydedex.istock.interfaces.IProfilePurchaseView;
import com.cydedex.istock.listeners.RecyclerInfiniteScrollListener;
import com.cydedex.istock.presenters.ProfilePurchasesPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Profile tab with the purchase history, paged by the presenter. Uses the credit downloads layout.
 */
public class ProfilePurchasesFragment extends Fragment implements IProfilePurchaseView {

    /**
     * Parent that the spinner, the empty message and the retry views are inflated into and removed
     * from.
     */
    private ViewGroup mContainer;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ContentLoadingProgressBar mProgressBar;
    private View mNoPurchasesView;
    private ProfilePurchasesPresenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile_credit_downloads, container, false);
        mContainer = (ViewGroup) root.findViewById(R.id.relativeLayout_profileDownloads);
        // a spinner or message of an earlier view went with it
        mProgressBar = null;
        mNoPurchasesView = null;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView = (RecyclerView) root.findViewById(R.id.profileDownloadsRecyclerView);
        mRecyclerView.setLayoutManager(layoutManager);
        // Asks the presenter for the next page when the scroll listener decides the end is near;
        // requestFirstPage runs before the view is returned, so mPresenter is set by the time
        // scrolling happens.
        mRecyclerView.addOnScrollListener(new RecyclerInfiniteScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                mPresenter.loadMoreAssets();
            }
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout_profile);
        // Pull-to-refresh throws away the current presenter and its pages and starts over.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestFirstPage();
            }
        });
        // First load; it also creates the presenter that the scroll listener depends on.
        requestFirstPage();
        return root;
    }

    /**
     * A new presenter starts again from page 1.
     */
    private void requestFirstPage() {
        // Hides an empty message left from the last load so it does not sit over the new results.
        if (mNoPurchasesView != null) {
            mNoPurchasesView.setVisibility(View.GONE);
        }
        showSpinner();
        // The old presenter gets its onDestroy before the reference to it is replaced.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // The presenter receives the list in onCreate so it can load pages into it.
        mPresenter = new ProfilePurchasesPresenter(this, EventBus.getDefault(), getActivity());
        mPresenter.onCreate(mRecyclerView);
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment that is destroyed before onCreateView ever ran.
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void stopRefreshing() {
        // Ends the refresh indicator that the swipe gesture started.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setActionBarTitle(String title) {
    }

    @Override
    public void showSpinner() {
        // Inflates progress_bar only when no spinner is tracked, so repeated calls still leave one
        // spinner in the container.
        if (mProgressBar == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.progress_bar, mContainer, true);
            mProgressBar = (ContentLoadingProgressBar) mContainer.findViewById(R.id.setProgress);
            // Draws the spinner above the list and the other children of the container.
            mProgressBar.bringToFront();
            mProgressBar.show();
        }
    }

    @Override
    public void hideSpinner() {
        // Hiding, removing and clearing the field together let the next showSpinner inflate a
        // fresh spinner.
        if (mProgressBar != null) {
            mProgressBar.hide();
            mContainer.removeView(mProgressBar);
            mProgressBar = null;
        }
    }

    @Override
    public void displayProfilePurchases() {
        // Each page comes in a new adapter; swapping keeps the scroll position.
        mRecyclerView.swapAdapter(mPresenter.getAdapter(), false);
        // Moves the list to the front among its parent's children.
        mRecyclerView.bringToFront();
    }

    @Override
    public void displayProfileNoPurchases() {
        // Inflated and given its text only once; later calls just make it visible again, and
        // requestFirstPage hides it.
        if (mNoPurchasesView == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.single_text_view, mContainer, true);
            mNoPurchasesView = mContainer.findViewById(R.id.relativeLayout_singleTextView);
            ((TextView) mNoPurchasesView.findViewById(R.id.textView_singleTextView)).setText(R.string.main_no_purchases);
        }
        mNoPurchasesView.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayRetryProfileRequest(String retryMessage, FailedResponseEvent error) {
        // A new retry view is inflated on every failure. Its button removes that view and starts
        // over from the first page.
        LayoutInflater.from(getContext()).inflate(R.layout.connection_failure_retry_view, mContainer, true);
        final View retryView = mContainer.findViewById(R.id.relativeLayout_failureRetryView);
        ((TextView) retryView.findViewById(R.id.textView_failureRetryView)).setText(retryMessage);
        retryView.findViewById(R.id.button_failureRetryView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContainer.removeView(retryView);
                requestFirstPage();
            }
        });
    }
}
