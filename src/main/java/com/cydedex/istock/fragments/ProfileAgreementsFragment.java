/*
 * Shows the user's product agreements in a RecyclerView, driven by a ProfileAgreementsPresenter on
 * the default EventBus. onCreateView inflates the layout, wires the list and swipe-to-refresh,
 * then creates the presenter, and onViewCreated shows a spinner. The presenter answers through the
 * IProfileAgreementsView methods: displayProfileAgreements installs its adapter,
 * displayProfileNoAgreements shows an empty message, and displayRetryProfileRequest adds a retry
 * prompt. The spinner, empty message and prompt are inflated into the layout on demand and later
 * removed or hidden. Pull-to-refresh and retry both ask the presenter for the products again.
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
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydedex.androidconnect.events.FailedResponseEvent;
import com.cydedex.androidconnect.model.DownloadAssetItem;
import com.cydedex.androidconnect.model.Product;
import com.cydedex.androidconnect.model.PurchaseItem;
import com.cydedex.istock.R;
import com.cydedex.istock.adapters.AgreementRecyclerAdapter;
import com.cydedex.istock.interfaces.IProfileAgreementsView;
import com.cydedex.istock.presenters.ProfileAgreementsPresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ProfileAgreementsFragment extends Fragment implements IProfileAgreementsView{

    private Toolbar mToolbar;
    /**
     * Non-null only while a spinner is inflated; showSpinner and hideSpinner use it as the flag
     * that keeps at most one copy in the layout.
     */
    private ContentLoadingProgressBar mProgressBar;
    /**
     * Null until the first empty result; the refresh handler hides it.
     */
    private RelativeLayout mNoAgreementsLayout;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<Product> mProducts;
    private AgreementRecyclerAdapter mAdapter;
    private ProfileAgreementsPresenter mPresenter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public ProfileAgreementsFragment() {
        // Required empty public constructor
    }

    public static ProfileAgreementsFragment newInstance(ArrayList<DownloadAssetItem> downloadAssetItems, ArrayList<PurchaseItem> purchaseItems) {
        ProfileAgreementsFragment fragment = new ProfileAgreementsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProducts = new ArrayList<Product>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile_agreements, container, false);

        initUI(root);

        // initUI must run first so the views the presenter drives exist. onDestroyView relies on
        // the presenter created here.
        mPresenter = new ProfileAgreementsPresenter(this, EventBus.getDefault(), getActivity());
        mPresenter.onCreate();

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Must run before the presenter is made and before onViewCreated, since both use
     * mRecyclerView.
     */
    public void initUI(View view){
        mLayoutManager = new LinearLayoutManager(view.getContext());

        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.profileDownloadsRecyclerView);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout_profile);
        mSwipeRefreshLayout.setEnabled(true);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mProducts = new ArrayList<Product>();

                // Hides any empty message so the refreshed list is not covered; the swipe layout's
                // own indicator marks the reload until stopRefreshing.
                if(mNoAgreementsLayout != null) mNoAgreementsLayout.setVisibility(View.GONE);

                mPresenter.requestProducts();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView.setHasFixedSize(false);
        // The spinner is shown here and not in initUI because showSpinner needs getView(), which
        // stays null until onCreateView has returned.
        showSpinner();
    }

    @Override
    public void stopRefreshing() {
        // The isRefreshing check lets display methods call this after a first load, when no
        // pull-to-refresh is running.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()){
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void setActionBarTitle(String title) {
    }

    @Override
    public void displayRetryProfileRequest(String prompt, FailedResponseEvent event) {
        // The retry prompt goes straight into the root, so the root must be a RelativeLayout;
        // nothing is shown once the view is gone.
        final RelativeLayout parentView = (RelativeLayout) getView();
        if(parentView != null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot true, inflate returns parentView itself, so later lookups through
            // view search the whole fragment layout.
            final View view = inflater.inflate(R.layout.connection_failure_retry_view, parentView, true);
            TextView promptView = (TextView) view.findViewById(R.id.textView_failureRetryView);
            promptView.setText(prompt);

            Button retryButton = (Button) view.findViewById(R.id.button_failureRetryView);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the prompt's own container, found by id, from the root it was added
                    // to.
                    View retry = view.findViewById(R.id.relativeLayout_failureRetryView);
                    parentView.removeView(retry);
                    // Retry removes the prompt, shows the spinner and asks for the products again.
                    showSpinner();
                    mPresenter.requestProducts();
                }
            });
        }
    }

    // The presenter goes with the view that onCreateView made it for.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onDestroy();
    }

    @Override
    public void displayProfileAgreements() {
        // The adapter belongs to the presenter; bringToFront raises the list within its parent's
        // drawing order.
        mRecyclerView.setAdapter(mPresenter.getAdapter());
        mRecyclerView.bringToFront();
        hideSpinner();

        stopRefreshing();
    }

    @Override
    public void displayProfileNoAgreements() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The message is inflated once per view; a later empty result shows that copy again.
        if (getView().findViewById(R.id.relativeLayout_singleTextView) == null) {
            inflater.inflate(R.layout.single_text_view, (ViewGroup) getView().findViewById(R.id.relativeLayout_profileAgreements), true);
        }

        // Looked up on each call because an earlier call may already have inflated the message.
        mNoAgreementsLayout = (RelativeLayout) getView().findViewById(R.id.relativeLayout_singleTextView);
        mNoAgreementsLayout.setVisibility(View.VISIBLE);
        TextView tv = (TextView) mNoAgreementsLayout.findViewById(R.id.textView_singleTextView);
        tv.setText(getContext().getString(R.string.no_downloads));
        hideSpinner();
        stopRefreshing();
    }

    @Override
    public void showSpinner() {
        // Does nothing before the view exists, after it is destroyed, or while a spinner is
        // already shown.
        if(mProgressBar == null && getView() != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            inflater.inflate(R.layout.progress_bar, (ViewGroup) getView().findViewById(R.id.relativeLayout_profileAgreements), true);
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
            ((ViewGroup) getView().findViewById(R.id.relativeLayout_profileAgreements)).removeView(mProgressBar);
            mProgressBar = null;
        }
    }
}
