/*
 * Shows one explore entry as a paged two-column staggered image gallery, with a title bar whose
 * left and right ends act as back and filter buttons. onCreate reads the ExploreTabObject from the
 * arguments and builds the presenter, onViewCreated starts it after onCreateView has bound the
 * list and title, and onDestroy stops it. The presenter then drives the view through the interface
 * callbacks, which show assets, show and hide a spinner, open the filter dialog, open the detail
 * screen or go back. The first displayAssets call builds the adapter, layout manager, paging
 * listener and title touch zones, and later calls only refresh the data.
 */
package com.cydedex.istock.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydedex.androidconnect.model.Filter;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.istock.R;
import com.cydedex.istock.Utilities.RemoteLogger;
import com.cydedex.istock.activities.AdpActivity;
import com.cydedex.istock.adapters.StaggeredGridGalleryRecyclerAdapter;
import com.cydedex.istock.interfaces.IExploreSearchView;
import com.cydedex.istock.listeners.RecyclerInfiniteScrollListener;
import com.cydedex.istock.model.ExploreTabObject;
import com.cydedex.istock.presenters.ExploreSearchFragmentPresenter;
import com.cydedex.istock.views.GalleryItemSpacingDecoration;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ExploreSearchFragment extends Fragment implements IExploreSearchView {
    private RecyclerView mRecyclerView;
    private ExploreSearchFragmentPresenter mPresenter;
    private TextView mTextView;
    /**
     * Bundle key used both by newInstance to store the ExploreTabObject and by onCreate to read it
     * back.
     */
    private static final String sExplore = "Explore.Search.Fragment";
    private ContentLoadingProgressBar mProgress;
    private ExploreTabObject mExploreTabObject;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created through newInstance, because otherwise getArguments()
        // returns null and this line throws.
        mExploreTabObject = getArguments().getParcelable(sExplore);

        mPresenter = new ExploreSearchFragmentPresenter(mExploreTabObject, EventBus.getDefault(), this);
    }

    @Override
    public void onDestroy() {
        // Stops the presenter before the fragment is torn down, which ends the presenter's link to
        // this view.
        mPresenter.stop();
        super.onDestroy();
    }

    public static ExploreSearchFragment newInstance(final ExploreTabObject exploreTabObject) {

        Bundle bundle = new Bundle();
        bundle.putParcelable(sExplore,exploreTabObject);
        ExploreSearchFragment fragment = new ExploreSearchFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_explore_search, container, false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_explore_search);

        mRecyclerView.addItemDecoration(new GalleryItemSpacingDecoration(false));

        mTextView = (TextView) rootView.findViewById(R.id.textview_explore_search);
        // mExploreTabObject is already set here because onCreate always runs before onCreateView.
        mTextView.setText(mExploreTabObject.mString);

        RemoteLogger.logSingleStringEvent(rootView.getContext(), "CANNED_SEARCH_VIEWED", mExploreTabObject.mString);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is started only here, after onCreateView has set mRecyclerView and
        // mTextView, because its callbacks such as displayAssets use both fields.
        mPresenter.start();
    }

    @Override
    public void removeAdapterIfExists() {
       // The presenter may call this before onCreateView has run, so mRecyclerView can still be
       // null.
       if(mRecyclerView != null)
       {
           // Clearing the scroll listeners and the adapter makes the next displayAssets call take
           // its first-time branch and rebuild everything. Without the clear, that rebuild would
           // add a second paging listener, and each would call loadMoreAssets.
           mRecyclerView.clearOnScrollListeners();
           if(mRecyclerView.getAdapter() != null)
           {
               mRecyclerView.setAdapter(null);
           }
       }
    }

    @Override
    public void displayAssets(@Nullable final ArrayList<ImageAsset> assets) {
        // A null list is ignored, so the screen keeps whatever it already shows.
        if(assets != null) {
            // A missing adapter marks the first page, or the first page after
            // removeAdapterIfExists.
            if(mRecyclerView.getAdapter() == null) {
                // The adapter receives onClick, so that each tapped item reports its position back
                // through the presenter.
                StaggeredGridGalleryRecyclerAdapter adapter = new StaggeredGridGalleryRecyclerAdapter(getContext(), assets, mRecyclerView, onClick);
                adapter.setSpanTopImageAcrossRow(true);
                mRecyclerView.setAdapter(adapter);

                // Two vertical columns. The gap strategy lets the layout manager move items
                // between columns to fill gaps that open as item heights change.
                final StaggeredGridLayoutManager grid = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                grid.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

                mRecyclerView.setHasFixedSize(false);

                //this increases view memory consumption - will need to watch it
                  mRecyclerView.setItemViewCacheSize(10);

                // The listener keeps a reference to grid. When it decides more rows are needed, it
                // asks the presenter for the next page, which reaches the screen again through
                // displayAssets.
                mRecyclerView.addOnScrollListener(new RecyclerInfiniteScrollListener(grid) {
                    @Override
                    public void onLoadMore() {
                        mPresenter.loadMoreAssets();
                    }
                });

                mTextView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // Events other than ACTION_UP return true so that the listener consumes
                        // the gesture. The zones use integer division for the left edge, so for a
                        // title 1001 px wide a release at rawX 800.8 or more is a filter press,
                        // 250 or less is a back press, and anything between returns false.
                        if(event.getAction() == MotionEvent.ACTION_UP) {

                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (event.getRawX() >= mTextView.getWidth() * .80) {
                                    mPresenter.filterPressed();
                                    // Right side
                                    return true;
                                } else if (event.getRawX() <= mTextView.getWidth() / 4) {
                                    mPresenter.backPressed();
                                    // Left side
                                    return true;
                                }
                            }
                            // Center
                            return false;
                        }
                        else
                        {
                            return true;
                        }

                    }
                });


                // The layout manager is attached last, after the adapter and listeners are in
                // place.
                mRecyclerView.setLayoutManager(grid);
            }
            else {
                StaggeredGridGalleryRecyclerAdapter adapter = (StaggeredGridGalleryRecyclerAdapter) mRecyclerView.getAdapter();

                // The adapter was built on the presenter's accumulated list, which already holds
                // the new page.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void backPressed() {

        this.getActivity().onBackPressed();

    }

    @Override
    public void displayFilter(Filter filter) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("filter", filter);

        // The dialog is opened with the spinner flag set to true.
        IStockFilterSearchedView filter_fragment = IStockFilterSearchedView.newInstance(filter, true);

        filter_fragment.show(getActivity().getSupportFragmentManager(),"filter_fragment");

        RemoteLogger.logSingleStringEvent(getContext(),"CANNED_SEARCH_FLTR_PRESSED", mExploreTabObject.mString);
    }

    @Override
    public void showAdp(final ArrayList<String> assetIds, String assetType, int totalCount, int pageNumber, int assetPosition, @Nullable Filter filter) {

        RemoteLogger.logSingleStringEvent(getContext(),"CANNED_SEARCH_ASSET_SELECTED", mExploreTabObject.mString);

        // Packs the paging state that AdpActivity needs under fixed extra names: the ids, type,
        // total count, page number, the tapped position and the filter, which may be null.
        Intent intent = new Intent(getActivity(), AdpActivity.class);

        intent.putExtra("assetPosition", assetPosition);
        intent.putExtra("pageNumber", pageNumber);
        intent.putExtra("totalCount", totalCount);
        intent.putStringArrayListExtra("assetIds", assetIds);
        intent.putExtra("assetType", assetType);
        intent.putExtra("mFilter", filter);

        startActivity(intent);
    }

    @Override
    public void filterApplied() {
        RemoteLogger.logSingleStringEvent(getContext(),"CANNED_SEARCH_FLTR_APPLIED", mExploreTabObject.mString);

    }

    @Override
    public void displayLoading() {

        // The null check on mProgress stops the spinner layout from being inflated twice.
        // getView() is null before the view exists or after it is destroyed.
        if(mProgress == null && getView() != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // The progress layout is added into the root relative layout, and the bar is then
            // looked up by its id within it.
            layoutInflater.inflate(R.layout.progress_bar, (ViewGroup) getView().findViewById(R.id.relativeLayout_exploreSearchFragmentRoot), true);

            mProgress = (ContentLoadingProgressBar) getView().findViewById(R.id.setProgress);
            mProgress.bringToFront();

            mProgress.show();
        }

    }

    @Override
    public void hideLoading() {

        // The spinner view is removed and the field nulled, so the next displayLoading inflates a
        // fresh one.
        if(mProgress != null && getView() != null) {

            mProgress.hide();
            ((ViewGroup) getView().findViewById(R.id.relativeLayout_exploreSearchFragmentRoot)).removeView(mProgress);

            mProgress = null;
        }
    }

    View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The layout manager maps the clicked item view to its adapter position, which the
            // presenter uses as the index of the chosen asset.
            int viewPosition = mRecyclerView.getLayoutManager().getPosition(v);

            mPresenter.itemSelected(viewPosition);
        }
    };
}
