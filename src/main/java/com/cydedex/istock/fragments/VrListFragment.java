/*
 * Shows a grid of equirectangular search results, filtered by two fixed keyword ids and sorted
 * newest first, fetched one page at a time over the shared EventBus. onViewCreated posts the first
 * SearchRequestEvent with this fragment as requester. The scroll listener calls loadMoreAssets for
 * later pages. Replies reach onSearchResponseEvent or onConnectionFailureResponseEvent, and both
 * ignore replies meant for other requesters. loadingMore keeps requests from overlapping, and
 * mAssets and mAssetIds collect every page so a tap can hand them all to VrAssetActivity.
 */
package com.cydedex.istock.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydedex.androidconnect.events.ConnectionFailureResponseEvent;
import com.cydedex.androidconnect.events.SearchRequestEvent;
import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.androidconnect.model.Filter;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.utilities.UtilityFunctions;
import com.cydedex.istock.R;
import com.cydedex.istock.activities.VrAssetActivity;
import com.cydedex.istock.adapters.VrRecyclerAdapter;
import com.cydedex.istock.listeners.RecyclerInfiniteScrollListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VrListFragment extends Fragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach, so onButtonPressed does nothing
     * while detached.
     */
    private OnFragmentInteractionListener mListener;
    private RecyclerView mRecyclerView;
    /**
     * Looked up in onViewCreated, shown while a request is outstanding and hidden when any reply
     * for this fragment arrives.
     */
    protected ContentLoadingProgressBar mProgressBar;
    /**
     * The process-wide default bus; this fragment is registered from onCreate until onDestroy.
     */
    private EventBus mBus = EventBus.getDefault();
    private VrRecyclerAdapter mVrAdapter;
    private int pageSize = 30;
    /**
     * One-based number of the page most recently requested; onSearchResponseEvent treats 1 as the
     * first page and builds the adapter, and any other value as a page to append.
     */
    private int currentPage = 1;
    /**
     * True from the moment a request is posted until its reply is handled; loadMoreAssets does
     * nothing while it is set.
     */
    private Boolean loadingMore = false;
    /**
     * Every loaded page is appended here in order, so a position in the grid is also an index into
     * this list.
     */
    private ArrayList<MediaAsset> mAssets = new ArrayList<>();
    private ArrayList<String> mAssetIds = new ArrayList<>();
    /**
     * Result count from the latest reply, passed on to VrAssetActivity as the total.
     */
    private int mTotalCount;
    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Neither parameter is used; the fragment gets an empty arguments Bundle.
     */
    public static VrListFragment newInstance(String param1, String param2) {
        VrListFragment fragment = new VrListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // greenrobot EventBus rejects registering the same subscriber twice, so the check makes a
        // repeated onCreate harmless.
        if (!mBus.isRegistered(this)) {
            mBus.register(this);
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_vr, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.vrRecyclerView);
        if (mRecyclerView != null) {
            mRecyclerView.setHasFixedSize(false);
            // The column count comes from an integer resource, so it can differ between
            // configurations.
            GridLayoutManager glm = new GridLayoutManager(getContext(),
                    getResources().getInteger(R.integer.rv_home_vrlist_columns));
            mRecyclerView.setLayoutManager(glm);
            mProgressBar = (ContentLoadingProgressBar) getView().findViewById(R.id.setProgress);
            mProgressBar.setIndeterminate(true);
            // Keeps the spinner drawn above the grid, which shares the layout with it.
            mProgressBar.bringToFront();
            mProgressBar.show();
            // A view made again starts over at page 1, with nothing loaded.
            currentPage = 1;
            mAssets.clear();
            mAssetIds.clear();
            // The same filter is built in loadMoreAssets and in the retry button; if they drifted
            // apart, later pages would come from a different result set than page 1.
            Filter filter = new Filter();
            filter.keywordIdsTable.add("11399567");
            filter.keywordIdsTable.add("7111544");
            filter.sortOrder = "newest";
                    // Passing this as requester is what lets the two subscriber methods pick out
                    // their own replies.
                    mBus.post(new SearchRequestEvent(1, pageSize, "equirectangular", null, null, filter, this));
             // Set before any scrolling can happen, so the listener cannot ask for page 2 before
             // page 1 arrives.
             loadingMore = true;
            mRecyclerView.addOnScrollListener(new RecyclerInfiniteScrollListener(glm) {
                @Override
                public void onLoadMore() {
                    loadMoreAssets();
                }
            });
        }
    }

    /**
     * Forwards the Uri to the host activity if one is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other host makes attaching fail with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        mBus.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onSearchResponseEvent(final SearchResponseEvent searchResponseEvent) {

        // Every subscribed object gets every SearchResponseEvent, so identity against the
        // requester filters out replies to other screens.
        if (searchResponseEvent.requester != this) {
            return;
        }

        mProgressBar.hide();
        if (currentPage == 1) {
            // An empty first page shows the failure view and returns without clearing loadingMore,
            // so the empty grid never asks for page 2.
            if (searchResponseEvent.getSearchResults().isEmpty()) {
                showApiFailureView(getString(R.string.could_not_find_sets));
                return;
            }
            mTotalCount = searchResponseEvent.getResultCount();
            mAssets.addAll(searchResponseEvent.getSearchResults());
            mAssetIds.addAll(searchResponseEvent.getAssetIds());

            // The click listener reads the tapped position from the view's Integer tag and looks
            // the asset up in the page-1 result list.
            mVrAdapter = new VrRecyclerAdapter(mRecyclerView,
                    getContext(), searchResponseEvent.getSearchResults(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // Logs one analytics event per tap, with an empty parameter bundle.
                            mFirebaseAnalytics.logEvent("360_ASSET_SELECTED", bundle);
                            Intent adpIntent = new Intent(getActivity(), VrAssetActivity.class);
                            ImageAsset  imageAsset = (ImageAsset) searchResponseEvent.getSearchResults().get((Integer) v.getTag());
                            adpIntent.putExtra(VrAssetActivity.sVRposition, ((Integer) v.getTag()).intValue());
                            // The detail screen gets the position, the helper's batch built from
                            // all loaded assets, every loaded id, the tapped asset and the total
                            // count.
                            adpIntent.putExtra(VrAssetActivity.sVRAssets, UtilityFunctions.batchForAdp(mAssets, (Integer) v.getTag()));
                            adpIntent.putExtra(VrAssetActivity.sVRAssetIds, mAssetIds);
                            adpIntent.putExtra(VrAssetActivity.sVRAsset, imageAsset);
                            adpIntent.putExtra(VrAssetActivity.sVRTotalCount, mTotalCount);
                            getActivity().startActivity(adpIntent);
                        }
                    });
            mRecyclerView.setAdapter(mVrAdapter);
        } else {
            // A later page with null results is dropped, and loadingMore stays set.
            if (searchResponseEvent.getSearchResults() == null) {
                return;
            }
            mTotalCount = searchResponseEvent.getResultCount();
            mAssets.addAll(searchResponseEvent.getSearchResults());
            mAssetIds.addAll(searchResponseEvent.getAssetIds());
            // New items are added to the adapter's own list and the whole grid is redrawn; mAssets
            // and mAssetIds were extended just above, so they stay in step with the grid.
            VrRecyclerAdapter adapter = (VrRecyclerAdapter) mRecyclerView.getAdapter();
            adapter.items.addAll(searchResponseEvent.getSearchResults());
            adapter.notifyDataSetChanged();
        }
        // Clears the guard so the next scroll may ask for the page after this one.
        loadingMore = false;
    }

    @Subscribe
    public void onConnectionFailureResponseEvent(ConnectionFailureResponseEvent connectionFailureResponseEvent) {

        // Same requester check as for search replies.
        if (connectionFailureResponseEvent.getRequester() != this) {
            return;
        }

        mProgressBar.hide();

        // If results are already on screen, a failed request leaves them there with no error view,
        // and the failed page is asked for again on the next scroll.
        if (mRecyclerView.getAdapter() != null) {
            VrRecyclerAdapter vrAdapter = (VrRecyclerAdapter) mRecyclerView.getAdapter();
            if (!vrAdapter.items.isEmpty()) {
                // Undoes the increment from loadMoreAssets: if page 3 fails, currentPage goes back
                // to 2, and the next scroll raises it to 3 and asks for it again.
                currentPage -= 1;
                loadingMore = false;
                return;
            }
        }

        // Reached when nothing is on screen yet, so the whole screen is replaced by the retry
        // view.
        showApiFailureView(getString(R.string.could_not_connect));
    }


    /**
     * While a request is outstanding this does nothing; otherwise it sets the guard, moves to the
     * next page and posts a request for it, so after page 1 loads, currentPage goes from 1 to 2.
     */
    private void loadMoreAssets() {
        if (!loadingMore) {
            loadingMore = true;
            currentPage += 1;
            Filter filter = new Filter();
            filter.keywordIdsTable.add("11399567");
            filter.keywordIdsTable.add("7111544");
            filter.sortOrder = "newest";
            mBus.post(new SearchRequestEvent(currentPage, pageSize, "equirectangular", null, null, filter, this));
        }
    }

    /**
     * Adds the retry layout on top of the fragment's root RelativeLayout, showing the given
     * prompt.
     */
    public void showApiFailureView(String prompt) {

        final RelativeLayout parentView = (RelativeLayout) getView();

        // The view is gone once the fragment's view is destroyed, and there is nowhere to add the
        // retry layout.
        if (parentView == null) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot set to true, inflate returns parentView itself, so the lookups below
        // search the whole root.
        final View view = inflater.inflate(R.layout.connection_failure_retry_view, parentView, true);

        TextView promptView = (TextView) view.findViewById(R.id.textView_failureRetryView);
        promptView.setText(prompt);

        Button retryButton = (Button) view.findViewById(R.id.button_failureRetryView);
        // Inside the anonymous listener, this would refer to the listener, so the fragment is
        // captured here.
        final Fragment fragment = this;
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Filter filter = new Filter();
                filter.keywordIdsTable.add("11399567");
                filter.keywordIdsTable.add("7111544");
                filter.sortOrder = "newest";
                // currentPage is not reset; after a first-page failure it is still 1, because
                // loadingMore stayed set and no later page was requested, so the reply takes the
                // first-page branch.
                mBus.post(new SearchRequestEvent(1, pageSize, "equirectangular", null, null, filter, fragment));

                View retry = view.findViewById(R.id.relativeLayout_failureRetryView);
                // Removes the retry layout and shows the spinner again until the reply arrives.
                parentView.removeView(retry);
                mProgressBar.show();
            }
        });
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the Uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
