/*
 * Builds the explore home tab: a two-column grid of explore entries beneath a parallax header that
 * shows a featured artist image and a search bar. onCreate creates the presenter and onCreateView
 * binds the views. onViewCreated then runs initUI, which builds the adapter, header, layout and
 * listeners, and only after that notifies the presenter. The presenter fills the screen through
 * loadListData, setupHeader and setArtistName, and toggles the spinner and failure view. Those
 * callbacks rely on the adapter and header view that initUI creates. A floating search button
 * appears once the list has scrolled past part of the header.
 */
package com.cydedex.istock.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.RetrievableExploreObject;
import com.cydedex.istock.R;
import com.cydedex.istock.Utilities.RemoteLogger;
import com.cydedex.istock.activities.ExploreSearchActivity;
import com.cydedex.istock.activities.SearchActivity2;
import com.cydedex.istock.activities.SignatureArtistActivity;
import com.cydedex.istock.adapters.ExploreParalaxRecyclerAdapter;
import com.cydedex.istock.adapters.ParallaxRecyclerAdapter;
import com.cydedex.istock.interfaces.IExploreTabView;
import com.cydedex.istock.model.ExploreTabObject;
import com.cydedex.istock.presenters.ExploreTabPresenter;
import com.cydedex.istock.views.ExploreDecoration;
import com.cydedex.istock.views.iStockListImageView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ExploreTabFragment extends Fragment implements IExploreTabView {

    /**
     * Set directly by newInstance rather than through arguments, and passed to the adapter in
     * initUI.
     */
    public ParallaxRecyclerAdapter.OnParallaxScroll mParallaxScroller;
    public RecyclerView mRecyclerView;
    public FloatingActionButton mFloatingActionButton;

    private ExploreTabPresenter mPresenter;
    private ContentLoadingProgressBar mProgressBar;
    private ArrayList<ExploreTabObject> mExplore;
    private View signatureArtistHeader;
    private int mScrollThreshold;
    private float headerHeight;
    /**
     * Share of the screen height used as the header height. For example, a 1920 px tall screen
     * gives a header of 1248 px.
     */
    private final float screenHeightMultiplierForHeader = .65f;
    private String mArtistName;

    public ExploreTabFragment()
    {

    }

    public static ExploreTabFragment newInstance(final ParallaxRecyclerAdapter.OnParallaxScroll parallaxScroller) {

        ExploreTabFragment fragment = new ExploreTabFragment();
        fragment.mParallaxScroller = parallaxScroller;

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mExplore = new ArrayList<>();

        // onDestroy nulls the presenter, so a fragment created again after destruction gets a new
        // one.
        if(mPresenter == null) {
            // The presenter receives this view, the default EventBus and the app's private
            // preferences named "MyPreferences".
            mPresenter = new ExploreTabPresenter(this, EventBus.getDefault(), this.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE));
        }
    }

    @Override
    public void setArtistName(String artistName) {
        mArtistName = artistName;
    }

    @Override
    public void loadListData(ArrayList<RetrievableExploreObject> mRetrievableExploreObjects) {
        // Each entry becomes a search-type ExploreTabObject built from the entry's title, asset
        // id, image asset and query map. A new list replaces the old one, so the entries are not
        // appended.
        mExplore = new ArrayList<>();
        for(RetrievableExploreObject reo : mRetrievableExploreObjects) {
            mExplore.add(new ExploreTabObject(ExploreTabObject.Type.sSearchView, reo.getTitle(), reo.getAssetId(), reo.mImageAsset, reo.getQueryMap()));
        }

        // The cast depends on initUI having installed an ExploreParalaxRecyclerAdapter, so this
        // must not run before onViewCreated.
        final ExploreParalaxRecyclerAdapter exploreAdapter = (ExploreParalaxRecyclerAdapter) mRecyclerView.getAdapter();

        exploreAdapter.setExploreObjects(mExplore);
    }

    @Override
    public void onDestroy() {
        mPresenter.onDestroy();
        // Nulling the field makes a later onCreate build a new presenter instead of reusing the
        // destroyed one.
        mPresenter = null;
        super.onDestroy();
    }

    @Override
    public void initUI() {
        int fragmentHeight = this.getView().getHeight();
        mScrollThreshold = (int)(fragmentHeight * 0.80);

        configureFloatingActionButton();
        mRecyclerView.addOnScrollListener(mRecyclerOnScroll);

        // The adapter starts on the current mExplore, which is empty until loadListData supplies
        // new entries.
        final ParallaxRecyclerAdapter<ExploreTabObject> mExploreAdapter = new ExploreParalaxRecyclerAdapter(mExplore, mPresenter);
        mExploreAdapter.setOnParallaxScroll(mParallaxScroller);

        //noinspection ResourceType
        mRecyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 2, GridLayoutManager.VERTICAL, false));


        LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());

        // Inflated without attaching it to the list, because the adapter places it as the parallax
        // header at the height computed below.
        signatureArtistHeader = layoutInflater.inflate(R.layout.showcase_fragment_headerimage, mRecyclerView, false);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        headerHeight = dm.heightPixels * screenHeightMultiplierForHeader;

        mExploreAdapter.setParallaxHeader(signatureArtistHeader, mRecyclerView, headerHeight);
        mExploreAdapter.setData(mExplore);
        mRecyclerView.setAdapter(mExploreAdapter);

        mRecyclerView.setHasFixedSize(false);


        mRecyclerView.addItemDecoration(new ExploreDecoration(true));


        ((GridLayoutManager) mRecyclerView.getLayoutManager()).setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    // The item at position 0 spans both columns. Every other position takes one
                    // column, giving two per row.
                    @Override
                    public int getSpanSize(int position) {
                        return position == 0 ?
                                2 : 1;
                    }
                }
        );

        Button retryExploreButton = (Button) getView().findViewById(R.id.button_explore_retry);

        retryExploreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry asks the presenter to fetch the explore data again. The failure view is
                // shown and hidden through the callbacks below.
                mPresenter.retrieveServerExploreData();
            }
        });

        setupSearchTransitionView();
    }

    public void configureFloatingActionButton() {
        // The button starts invisible, and mRecyclerOnScroll reveals it once the list has scrolled
        // far enough.
        mFloatingActionButton.setVisibility(View.INVISIBLE);
        mFloatingActionButton.setOnClickListener(mFabOnClick);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.istock_showcase_fragment, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.showcase_recycler);
        mFloatingActionButton = (FloatingActionButton) rootView.findViewById(R.id.showcase_fab);
        mProgressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.setProgress);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initUI();
        // initUI runs first because the presenter's callbacks need the adapter, the header view
        // and the retry button that it sets up.
        mPresenter.onViewCreated();
    }

    @Override
    public void displayLoadingProgressBar() {
        if(mProgressBar != null) {
            mProgressBar.show();
            mProgressBar.bringToFront();
        }
    }

    @Override
    public void hideLoadingProgressBar() {
        if(mProgressBar != null) {
            mProgressBar.hide();
        }
    }

    @Override
    public void setupHeader(final ImageAsset imageAsset) {

        iStockListImageView signatureArtistHeaderImageView = (iStockListImageView) signatureArtistHeader.findViewById(R.id.showcase_header_background_image);

        // The image is loaded from the asset's comp URI.
        signatureArtistHeaderImageView.setImageURI(imageAsset.getCompUri());
        signatureArtistHeaderImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseAnalytics.getInstance(getContext()).logEvent("Explore_ArtistOfTheMonthTapped_I", null);
                // The artist name is read when the user taps, not when this method runs. A
                // setArtistName call made later still reaches the log and the intent, while the
                // text view below keeps the name chosen now.
                RemoteLogger.logSingleStringEvent(getContext(), "SIGNATURE_ARTIST_OPENED", mArtistName != null ? mArtistName : imageAsset.getArtist());

                Intent intent = new Intent(getActivity(), SignatureArtistActivity.class);

                intent.putExtra("signature.artist.header", imageAsset);
                intent.putExtra("artist.name", mArtistName != null ? mArtistName : imageAsset.getArtist());

                startActivity(intent);

            }
        });

        TextView signatureArtistTextView = (TextView) signatureArtistHeader.findViewById(R.id.textView_artistOfTheMonthName);

        signatureArtistTextView.setText(mArtistName != null ? mArtistName : imageAsset.getArtist());
    }

    public void setupSearchTransitionView() {
        // The cover over the header's search area opens search with a shared-element transition of
        // the header toolbar named "search". It also sets the transition extra, which the FAB path
        // below leaves out.
        View coverView = signatureArtistHeader.findViewById(R.id.view_searchCover);

        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics.getInstance(getContext()).logEvent("Explore_SearchBarTapped_I", null);

                Intent intent = new Intent(getActivity(), SearchActivity2.class);
                intent.putExtra("searchactivity.searchbar.transition", true);
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(getActivity(), signatureArtistHeader.findViewById(R.id.showcase_header_toolbar), "search");

                getActivity().startActivity(intent, options.toBundle());
            }
        });
    }

    public void displayFab() {
        mFloatingActionButton.setVisibility(View.VISIBLE);
        mFloatingActionButton.setEnabled(true);
    }

    public void hideFab() {
        // GONE, unlike the INVISIBLE set in configureFloatingActionButton, also removes the button
        // from layout. Disabling it blocks clicks while hidden.
        mFloatingActionButton.setVisibility(View.GONE);
        mFloatingActionButton.setEnabled(false);
    }

    @Override
    public void showApiFailureView() {

        LinearLayout apiFailureView = (LinearLayout) getView().findViewById(R.id.linearLayout_api_failure);

        //noinspection deprecation
        apiFailureView.setBackground(getContext().getResources().getDrawable(R.drawable.bambooforest));
        // Showing the failure view also shows the search FAB, and hiding it hides the FAB again.
        apiFailureView.setVisibility(View.VISIBLE);

        this.displayFab();
    }

    @Override
    public void hideApiFailureView() {

        LinearLayout apiFailureView = (LinearLayout) getView().findViewById(R.id.linearLayout_api_failure);

        // Dropping the background drawable releases the image while the view is gone.
        apiFailureView.setBackground(null);
        apiFailureView.setVisibility(View.GONE);

        this.hideFab();
    }

    @Override
    public void navigateToExploreSearchActivity(ExploreTabObject exploreTabObject) {
        Intent intent = new Intent(this.getContext(), ExploreSearchActivity.class);

        // With a null object, the intent carries no extra and the analytics bundle logs a null
        // name.
        if(exploreTabObject != null)
        {
            intent.putExtra("Explore.Search.Activity", exploreTabObject);
        }

        this.getContext().startActivity(intent);


        Bundle bundle = new Bundle();
        bundle.putString("nameofitem", exploreTabObject != null ? exploreTabObject.mString : null);

        FirebaseAnalytics.getInstance(getContext()).logEvent("Explore_MoreFromIstockItemTapped_I",bundle);
    }

    final View.OnClickListener mFabOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FirebaseAnalytics.getInstance(getContext()).logEvent("Explore_SearchFabTapped_I", null);

            Intent intent = new Intent(getActivity(), SearchActivity2.class);
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(getActivity(), signatureArtistHeader.findViewById(R.id.showcase_header_toolbar), "search");

            getActivity().startActivity(intent, options.toBundle());
        }
    };

    final RecyclerView.OnScrollListener mRecyclerOnScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (mFloatingActionButton != null) {
                int scroll = mRecyclerView.computeVerticalScrollOffset();

                // Shows the FAB once the scroll offset passes 20% of the header height, and hides
                // it otherwise. With a 1248 px header, an offset of 250 shows it and 249 hides it.
                // The isShown checks avoid repeating a change that has already been made.
                if (scroll > headerHeight * .2)
                {
                    if (!mFloatingActionButton.isShown()) {
                        displayFab();
                    }
                }
                else if (mFloatingActionButton.isShown()) {
                    hideFab();
                }
            }

        }
    };
}
