/*
 * Lists the user's credit download history in a paged RecyclerView, fed by a
 * ProfileCreditDownloadsPresenter on the default EventBus. onCreateView inflates the layout, wires
 * the list and swipe-to-refresh, then creates the presenter and hands it the RecyclerView, and
 * onViewCreated shows a spinner. The presenter answers through IProfileCreditDownloadsView.
 * displayProfileDownloads installs the adapter and an infinite-scroll listener that asks for more
 * pages, and displayUpdated ends a later load. The empty message and retry prompt are inflated
 * into the layout on demand. Pull-to-refresh and retry both restart from the first page.
 */
package com.cydedex.istock.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydedex.androidconnect.events.DownloadHistoryRequestEvent;
import com.cydedex.androidconnect.events.FailedResponseEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.model.DownloadAssetItem;
import com.cydedex.istock.R;
import com.cydedex.istock.adapters.DownloadHistoryRecyclerAdapter;
import com.cydedex.istock.interfaces.IProfileCreditDownloadsView;
import com.cydedex.istock.listeners.RecyclerInfiniteScrollListener;
import com.cydedex.istock.presenters.ProfileCreditDownloadsPresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ProfileCreditDownloadsFragment extends Fragment implements IProfileCreditDownloadsView{

    private ArrayList<DownloadAssetItem> mDownloadAssetItems;
    private ArrayList<String> mListOfIds;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private DownloadHistoryRecyclerAdapter mAdapter;
    private ProfileCreditDownloadsPresenter mPresenter;
    private Boolean loadingMore = false;
    /**
     * Non-null only while a spinner is inflated, which stops showSpinner from adding a second
     * copy.
     */
    private ContentLoadingProgressBar mProgressBar;
    /**
     * Null until the first empty result; the refresh handler hides it.
     */
    private RelativeLayout mNoDownloadsLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public ProfileCreditDownloadsFragment() {
    }

    public static ProfileCreditDownloadsFragment newInstance() {
        ProfileCreditDownloadsFragment fragment = new ProfileCreditDownloadsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // The presenter goes with the view that onCreateView made it for.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mPresenter is set only in onCreateView, so this relies on that having run.
        mPresenter.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile_credit_downloads, container, false);

        initUI(root);

        mPresenter = new ProfileCreditDownloadsPresenter(this, EventBus.getDefault(), getActivity());
        // The presenter receives the RecyclerView, so initUI must have run first.
        mPresenter.onCreate(mRecyclerView);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView.setHasFixedSize(false);
        // getView() is null until onCreateView returns, so the spinner is shown here and not in
        // initUI.
        showSpinner();
    }

    private void initUI(View view) {
        mLayoutManager = new LinearLayoutManager(view.getContext());

        mRecyclerView = (RecyclerView) view.findViewById(R.id.profileDownloadsRecyclerView);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout_profile);
        mSwipeRefreshLayout.setEnabled(true);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mDownloadAssetItems = new ArrayList<DownloadAssetItem>();
                mListOfIds = new ArrayList<String>();

                // Hides any empty message before reloading; the swipe indicator stands in for the
                // spinner until stopRefreshing.
                if(mNoDownloadsLayout != null) mNoDownloadsLayout.setVisibility(View.GONE);

                // A refresh always restarts from the first page.
                mPresenter.getFirstPageOfDownloads();
            }
        });
    }

    @Override
    public void stopRefreshing() {
        // The isRefreshing check lets callers use this after loads that pull-to-refresh did not
        // start.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()){
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showSpinner() {
        // Does nothing before the view exists, after it is destroyed, or while a spinner is
        // already shown.
        if(mProgressBar == null && getView() != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            inflater.inflate(R.layout.progress_bar, (ViewGroup) getView().findViewById(R.id.relativeLayout_profileDownloads), true);
            mProgressBar = (ContentLoadingProgressBar) getView().findViewById(R.id.setProgress);
            // Raised so the spinner draws above the list in the shared container.
            mProgressBar.bringToFront();
            mProgressBar.show();
        }
    }

    @Override
    public void hideSpinner() {
        if(mProgressBar != null && getView() != null) {
            mProgressBar.hide();
            ((ViewGroup) getView().findViewById(R.id.relativeLayout_profileDownloads)).removeView(mProgressBar);
            mProgressBar = null;
        }
    }

    @Override
    public void setActionBarTitle(String title) {
    }

    @Override
    public void displayProfileDownloads() {
        // Installs the presenter's adapter on every call, then redraws it in full.
        mRecyclerView.setAdapter(mPresenter.getAdapter());

        mRecyclerView.getAdapter().notifyDataSetChanged();
        mRecyclerView.bringToFront();

        // Clearing first keeps a single scroll listener however often this runs; without it, each
        // call would add another, and loadMoreDownloads would be requested once per stacked
        // listener.
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new RecyclerInfiniteScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                mPresenter.loadMoreDownloads();
            }
        });
        loadingMore = false;
        hideSpinner();

        stopRefreshing();
    }

    @Override
    public void displayUpdated() {
        // Ends a load without replacing the adapter or scroll listener that
        // displayProfileDownloads set.
        loadingMore = false;
        hideSpinner();
        stopRefreshing();
    }

    @Override
    public void displayProfileNoDownloads() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The message is inflated once per view; a later empty result shows that copy again.
        if (getView().findViewById(R.id.relativeLayout_singleTextView) == null) {
            inflater.inflate(R.layout.single_text_view, (ViewGroup) getView().findViewById(R.id.relativeLayout_profileDownloads), true);
        }

        // Looked up on each call because an earlier call may already have inflated the message.
        mNoDownloadsLayout = (RelativeLayout) getView().findViewById(R.id.relativeLayout_singleTextView);
        mNoDownloadsLayout.setVisibility(View.VISIBLE);
        TextView tv = (TextView) mNoDownloadsLayout.findViewById(R.id.textView_singleTextView);
        tv.setText(getContext().getString(R.string.no_downloads));
    }

    /**
     * event is final so the click handler can check which request failed when the button is
     * pressed.
     */
    @Override
    public void displayRetryProfileRequest(final String prompt, final FailedResponseEvent event){
        // The prompt goes straight into the root, which must therefore be a RelativeLayout;
        // nothing is shown without a view.
        final RelativeLayout parentView = (RelativeLayout) getView();
        if(parentView != null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot true, inflate returns parentView, so view below searches the whole
            // layout.
            final View view = inflater.inflate(R.layout.connection_failure_retry_view, parentView, true);
            TextView promptView = (TextView) view.findViewById(R.id.textView_failureRetryView);
            promptView.setText(prompt);

            Button retryButton = (Button) view.findViewById(R.id.button_failureRetryView);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry acts only for failed download-history or metadata requests. For any
                    // other failure the prompt stays on screen. It shows the spinner and asks for
                    // the first page again.
                    if (event.getFailedEvent() instanceof DownloadHistoryRequestEvent
                            || event.getFailedEvent() instanceof MetadataRequestEvent) {

                        // Removes the prompt's own container, found by id, from the root it was
                        // added to.
                        View retry = view.findViewById(R.id.relativeLayout_failureRetryView);
                        parentView.removeView(retry);
                        showSpinner();
                        mPresenter.getFirstPageOfDownloads();
                    }
                }
            });
        }
    }
}
