/*
 * Shows trending assets in a two-column staggered grid. The list comes from the fragment arguments
 * when newInstance was given one; otherwise TrendingPresenter is asked for it and calls
 * showTrendingAssets when the list arrives. A tap passes the tapped position and the current list
 * to the presenter, which builds the intent that is started. Transition handling depends on
 * isCustomTransition being set before onViewCreated runs.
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
import android.view.View;
import android.view.ViewGroup;

import com.cydedex.androidconnect.model.TrendingAsset;
import com.cydedex.istock.R;
import com.cydedex.istock.activities.AdpActivity;
import com.cydedex.istock.activities.TrendingActivity;
import com.cydedex.istock.adapters.StaggeredGalleryAdapter;
import com.cydedex.istock.interfaces.ITrendingView;
import com.cydedex.istock.presenters.TrendingPresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Staggered grid of trending assets (TrendingActivity). Shows the assets it is handed, or asks
 * TrendingPresenter for them when none are; a tap opens the asset in AdpActivity.
 */
public class SearchedRecyclerFragment extends Fragment implements ITrendingView {

    /**
     * Argument key under which newInstance stores the list.
     */
    private static final String sTrendingAssets = "trendingAssets";

    /**
     * Read only in onViewCreated, so it has to be set before the view is created to have any
     * effect.
     */
    public boolean isCustomTransition = false;
    public RecyclerView mRecycler;
    private ArrayList<TrendingAsset> mTrendingAssets;
    private TrendingPresenter mPresenter;

    public static SearchedRecyclerFragment newInstance(ArrayList<TrendingAsset> trendingAssets) {
        SearchedRecyclerFragment fragment = new SearchedRecyclerFragment();
        Bundle bundle = new Bundle();
        // A null list is stored as null, which makes the fragment ask the presenter instead.
        bundle.putParcelableArrayList(sTrendingAssets, trendingAssets);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced directly, so the fragment must be created through
        // newInstance.
        mTrendingAssets = getArguments().getParcelableArrayList(sTrendingAssets);
        // Created here rather than with the view, so it exists for the whole fragment lifetime and
        // is destroyed in onDestroy.
        mPresenter = new TrendingPresenter(EventBus.getDefault(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.generic_recyclerview_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecycler = (RecyclerView) view.findViewById(R.id.generic_recyclerview);
        // Two columns, scrolling vertically.
        mRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // When the view is recreated, assets that were already received are shown again without a
        // new request.
        if (mTrendingAssets != null) {
            showTrendingAssets(mTrendingAssets);
        } else {
            mPresenter.onViewCreated();
        }
        if (isCustomTransition) {
            // TrendingActivity postponed its enter transition and hid its toolbar for it.
            getActivity().supportStartPostponedEnterTransition();
            ((TrendingActivity) getActivity()).customTransitionFinished();
        }
    }

    @Override
    public void showTrendingAssets(ArrayList<TrendingAsset> trendingAssets) {
        // Stored before the view check, so a result that arrives while there is no view is shown
        // when onViewCreated runs.
        mTrendingAssets = trendingAssets;
        if (getView() == null) {
            return;
        }
        ((ContentLoadingProgressBar) getView().findViewById(R.id.generic_contentloading_progressbar)).hide();
        // Each call builds a new adapter. The click listener reads mTrendingAssets at click time,
        // so it uses the latest list.
        mRecycler.setAdapter(new StaggeredGalleryAdapter(getContext(), trendingAssets, mRecycler, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter tags each item view with its position.
                startActivity(mPresenter.trendingAssetSelected((Integer) v.getTag(), mTrendingAssets,
                        new Intent(getActivity(), AdpActivity.class)));
            }
        }));
    }

    /**
     * TrendingActivity leaves the closing to this fragment when it goes back with the transition.
     */
    public void prepareForCustomBackToShowcaseTransition() {
        // Finishes the activity after its return transition has played.
        getActivity().supportFinishAfterTransition();
    }

    /**
     * TrendingActivity postpones its reenter transition until this is called.
     */
    public void setupForReenter() {
        getActivity().supportStartPostponedEnterTransition();
    }

    @Override
    public void onDestroy() {
        mPresenter.onDestroy();
        super.onDestroy();
    }
}
