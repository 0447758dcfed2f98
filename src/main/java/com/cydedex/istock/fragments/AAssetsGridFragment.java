/*
 * Abstract fragment that shows pages of media assets in a two-column staggered grid and serves as
 * the view half of a presenter pair. Subclasses assign mPresenter in configurePresenter, which
 * onCreate runs. onViewCreated then sets up the RecyclerView, the empty adapter and the progress
 * bar before calling mPresenter.start(). From there the presenter drives the view through the
 * interface methods: clearing and appending assets, switching the progress, no-results and retry
 * views, and opening AdpActivity when an item is tapped. Each clear or append re-arms an
 * infinite-scroll listener that asks the presenter for the next page, and onDestroy stops the
 * presenter.
 */
package com.cydedex.istock.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydedex.androidconnect.events.AShowableInAdpRequestEvent;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.androidconnect.utilities.UtilityFunctions;
import com.cydedex.istock.AlertDialogUtility;
import com.cydedex.istock.R;
import com.cydedex.istock.Utilities.RemoteLogger;
import com.cydedex.istock.activities.AdpActivity;
import com.cydedex.istock.adapters.StaggeredGridGalleryRecyclerAdapter;
import com.cydedex.istock.interfaces.IAssetsGridView;
import com.cydedex.istock.listeners.RecyclerInfiniteScrollListener;
import com.cydedex.istock.presenters.AAssetsGridFragmentPresenter;
import com.cydedex.istock.views.GalleryItemSpacingDecoration;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public abstract class AAssetsGridFragment extends Fragment implements IAssetsGridView
{
    protected static final String SEARCH_TYPE = "searchType";
    protected RecyclerView mRecyclerView;
    protected StaggeredGridLayoutManager mLayoutManager;
    protected ContentLoadingProgressBar mProgressBar;
    protected TextView mErrorText;
    protected Button mRetryButton;
    protected OnSearchCompleteListener mListener = null;
    /**
     * Grid position last reported through updateCurrentPositionInGrid; it stays 0 until that call
     * arrives after the RecyclerView exists.
     */
    protected int currentAdpPosition = 0;
    protected FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Must assign mPresenter, because onCreate calls this before onViewCreated, onDestroy and
     * every click handler dereference it; leaving it null makes those throw NullPointerException.
     */
    public abstract void configurePresenter();

    public interface OnSearchCompleteListener
    {
        void onSearchCompleted();
    }

    /**
     * Package-private and set only by the subclass through configurePresenter.
     */
    AAssetsGridFragmentPresenter mPresenter;


    @Override
    public void showLoginActivity()
    {
        AlertDialogUtility.showSignInDialog(getActivity());
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before anything else in the fragment's life touches mPresenter, so the presenter
        // exists by the time the view is built.
        configurePresenter();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }


    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.searchRecyclerView);

        // Items have varying heights in a staggered grid, so size is not fixed; with no item
        // animator the full notifyDataSetChanged refreshes redraw without change animations, and
        // up to 10 off-screen views are kept ready for reuse.
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setItemViewCacheSize(10);
        mRecyclerView.addItemDecoration(new GalleryItemSpacingDecoration(false));

        // Two-column vertical staggered grid
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the layout manager never moves items between the two columns to
        // close gaps, so cells keep their spans while scrolling.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter starts with an empty list and is filled later by addMoreAssets; a tap turns
        // the clicked view into its adapter position through the layout manager and hands that
        // index to the presenter.
        StaggeredGridGalleryRecyclerAdapter<MediaAsset> adapter =
            new StaggeredGridGalleryRecyclerAdapter<>(getContext(), new ArrayList<MediaAsset>(), mRecyclerView, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mPresenter.displayADPWithAssetPosition(mRecyclerView.getLayoutManager().getPosition(v));
                }
            });

        mRecyclerView.setAdapter(adapter);


        // getView() returns the same view passed in here, since onCreateView has already returned
        // it; the bar starts hidden until showProgressBar.
        mProgressBar = (ContentLoadingProgressBar) getView().findViewById(R.id.setProgress);
        mProgressBar.setIndeterminate(true);
        mProgressBar.bringToFront();
        mProgressBar.hide();

        // Called last so that any callback the presenter makes on start finds the recycler,
        // adapter and progress bar already set.
        mPresenter.start();

    }

    @Override
    public void displayADPWithAssetPosition(ArrayList<MediaAsset> assets, ArrayList<String> assetIds,
                                            int assetPosition, int totalCount, String searchType,
                                            String assetType, String searchPhrase, String eventId, String artist, String assetId)
    {
        // Send a custom event when a user selects an image from the Explore Tab
        MediaAsset asset = assets.get(assetPosition);
        // assets.get throws IndexOutOfBoundsException when assetPosition is outside the list,
        // before any logging or launch happens.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, asset.getAssetFamily());
        if (asset instanceof VideoAsset)
            bundle.putString("AssetType", "Video");
        else
            bundle.putString("AssetType", "Photo");
        bundle.putString("content_type", asset.getAssetFamily());
        RemoteLogger.logEvent(getContext(), "EXPLORE_CANNED_SEARCH_ASSET_SELECTED", bundle);

        //Launch the ADP
        Intent adpIntent = new Intent(getActivity(), AdpActivity.class);
        // The asset list goes through UtilityFunctions.batchForAdp with the tapped position, while
        // assetIds and totalCount are passed as given.
        adpIntent.putExtra("assets", UtilityFunctions.batchForAdp(assets, assetPosition));
        adpIntent.putExtra("assetIds", assetIds);
        adpIntent.putExtra("assetPosition", assetPosition);
        adpIntent.putExtra("totalCount", totalCount);
        adpIntent.putExtra("searchType", searchType);
        adpIntent.putExtra("assetType", assetType);
        adpIntent.putExtra("searchPhrase", searchPhrase);
        adpIntent.putExtra("eventId", eventId);
        adpIntent.putExtra("artist", artist);
        // The assetId argument is sent under the key "similarAssetId".
        adpIntent.putExtra("similarAssetId", assetId);
        getActivity().startActivity(adpIntent);
    }

    @Override
    public void displayAdp(ArrayList<MediaAsset> assets, ArrayList<String> assetIds, int assetPosition, int totalCount, AShowableInAdpRequestEvent request)
    {
        // Send a custom event when a user selects an image from the Search Tab
        MediaAsset asset = assets.get(assetPosition);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, asset.getAssetFamily());
        if (asset instanceof VideoAsset)
            bundle.putString("AssetType", "Video");
        else
            bundle.putString("AssetType", "Photo");
        // The logged item number is 1-based: a tap on grid position 0 logs item# 1.
        bundle.putInt("item#", assetPosition + 1);
        bundle.putString("content_type", asset.getAssetFamily());
        // The same bundle is logged under two event names, the second through a fresh
        // FirebaseAnalytics.getInstance lookup.
        mFirebaseAnalytics.logEvent("SEARCH_ASSET_SELECTED", bundle);
        FirebaseAnalytics.getInstance(getContext()).logEvent("Search_SRPItemTouched_I", bundle);

        //Launch the ADP
        Intent adpIntent = new Intent(getActivity(), AdpActivity.class);
        adpIntent.putExtra("assets", UtilityFunctions.batchForAdp(assets, assetPosition));
        adpIntent.putExtra("assetIds", assetIds);
        adpIntent.putExtra("totalCount", totalCount);
        adpIntent.putExtra("assetPosition", assetPosition);
        adpIntent.putExtra("request", request);
        // The detail page names the grid in its swipe and paging events.
        adpIntent.putExtra("searchType", mPresenter.getSearchType());
        adpIntent.putExtra("searchPhrase", mPresenter.getSearchPhrase());
        // The detail activity gets "video" or "image" in lower case, unlike the "Video" and
        // "Photo" values in the analytics bundle above.
        if (asset instanceof VideoAsset)
            adpIntent.putExtra("assetType", "video");
        else
            adpIntent.putExtra("assetType", "image");
        getActivity().startActivity(adpIntent);
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }


    @Override
    public void onDetach()
    {
        super.onDetach();
    }


    @Override
    public void onDestroy()
    {
        // The presenter is stopped before the superclass tears the fragment down.
        mPresenter.stop();
        super.onDestroy();
    }

    @Override
    public void clearAssets()
    {
        // The raw cast relies on the adapter installed in onViewCreated; it throws
        // ClassCastException if another adapter has been set.
        StaggeredGridGalleryRecyclerAdapter adapter = (StaggeredGridGalleryRecyclerAdapter) (mRecyclerView.getAdapter());
        adapter.clearAssets();

        // Reset the scroll listener if it was detached during the loading of this last page
        mRecyclerView.clearOnScrollListeners();
        // Clearing the listeners first keeps exactly one infinite-scroll listener attached, so a
        // single scroll cannot request the next page twice; onLoadMore hands the request to
        // mPresenter.loadMoreAssets.
        mRecyclerView.addOnScrollListener(new RecyclerInfiniteScrollListener(mLayoutManager)
        {
            @Override
            public void onLoadMore()
            {
                mPresenter.loadMoreAssets();
            }
        });

    }

    @Override
    public void addMoreAssets(ArrayList<? extends MediaAsset> newAssets)
    {
        StaggeredGridGalleryRecyclerAdapter adapter = (StaggeredGridGalleryRecyclerAdapter) (mRecyclerView.getAdapter());

        adapter.addAssets(newAssets);
        // A full data-set refresh rebinds every visible cell, not just the appended range.
        adapter.notifyDataSetChanged();
        // Checked after adding, so the no-results view appears only when the grid holds nothing at
        // all. An empty later page leaves existing results shown, and results show again after a
        // late empty page of the search before (answered after this one was cleared) hid them.
        if (adapter.getItemCount() == 0)
            showNoResultsView();
        else
            showSearchResultsView();

        // this is a hack because we need to set the recycler view for the adapter
        adapter.recyclerView = mRecyclerView;

        // Reset the scroll listener if it was detached during the loading of this last page
        mRecyclerView.clearOnScrollListeners();
        // Re-armed after every appended page, for the same reason as in clearAssets.
        mRecyclerView.addOnScrollListener(new RecyclerInfiniteScrollListener(mLayoutManager)
        {
            @Override
            public void onLoadMore()
            {
                mPresenter.loadMoreAssets();
            }
        });
    }

    @Override
    public void showProgressBar()
    {
        // Visibility is set directly as well as through show(), because
        // ContentLoadingProgressBar's show and hide can be delayed by its minimum-delay and
        // minimum-show timing.
        mProgressBar.bringToFront();
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.show();
    }

    @Override
    public void hideProgressBar()
    {
        mProgressBar.hide();
        // Made INVISIBLE, not GONE, so the layout keeps the bar's space.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showNoResultsView()
    {
        // The grid becomes INVISIBLE and the no-results text visible; showSearchResultsView swaps
        // the two back.
        mRecyclerView.setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.textView_searchNoResults).setVisibility(View.VISIBLE);
    }

    @Override
    public void showSearchResultsView() {
        getView().findViewById(R.id.textView_searchNoResults).setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.bringToFront();
    }

    @Override
    public void showRetryView() {
        // getView() is null when the view has not been created or has been destroyed, and then no
        // retry view is shown.
        final RelativeLayout parentView = (RelativeLayout)getView();
        if (parentView != null)
        {
            LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot true, inflate returns parentView itself, so the lookups below
            // search the whole fragment layout.
            final View view = inflater.inflate(R.layout.connection_failure_retry_view, parentView, true);
            TextView textView = (TextView) view.findViewById(R.id.textView_failureRetryView);
            textView.setText(R.string.could_not_connect);
            Button retryButton = (Button) view.findViewById(R.id.button_failureRetryView);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry request reaches the presenter before the overlay is removed from
                    // the parent.
                    mPresenter.userRequestedRetry();
                    View retry = view.findViewById(R.id.relativeLayout_failureRetryView);
                    parentView.removeView(retry);
                }
            });
        }
    }

    @Override
    public void updateCurrentPositionInGrid(int currentPosition)
    {
        // Calls made before onViewCreated assigns the RecyclerView are ignored entirely, including
        // the position update.
        if (mRecyclerView != null)
        {
            currentAdpPosition = currentPosition;
            mRecyclerView.scrollToPosition(currentPosition);
        }
    }
}
