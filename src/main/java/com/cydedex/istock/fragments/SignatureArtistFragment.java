/*
 * Shows a signature artist's images in a two-column staggered grid below a parallax header image,
 * with paging and a search button. A SignatureArtistPresenter made in onCreate drives the screen.
 * The fragment forwards onCreate and onViewCreated to it. The presenter calls back
 * initialAssetDisplay for the first page, displayAssets for later pages, and hideLoading or
 * showErrorView. initialAssetDisplay reads the laid-out view size and the display height, so it
 * needs a measured view; it wires the adapter, header, scroll listeners and infinite scrolling.
 * Scrolling past 30% of the header shows the floating action button, which opens search.
 */
package com.cydedex.istock.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.istock.R;
import com.cydedex.istock.activities.SearchActivity2;
import com.cydedex.istock.adapters.ParallaxRecyclerAdapter;
import com.cydedex.istock.adapters.SignatureArtistRecyclerAdapter;
import com.cydedex.istock.interfaces.ISignatureArtistFragment;
import com.cydedex.istock.listeners.RecyclerInfiniteScrollListener;
import com.cydedex.istock.presenters.SignatureArtistPresenter;
import com.cydedex.istock.views.SignatureArtistItemSpacingDecoration;
import com.cydedex.istock.views.iStockListImageView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * A Fragment for displaying the pictures by the
 * current artist below a parallax header.
 */

public class SignatureArtistFragment extends Fragment implements ISignatureArtistFragment
{
  /**
   * Key for the artist name. It is used both in the arguments bundle and when reading the host
   * activity's intent extras.
   */
  public static final String sARTIST_NAME = "artist.name";

  private SignatureArtistPresenter mPresenter;

  private FirebaseAnalytics mFirebaseAnalytics;

  private View signatureArtistHeader;
  //RecylerView
  private RecyclerView mRecyclerView;
  private StaggeredGridLayoutManager layoutManager;
  private ArrayList<MediaAsset> mediaAssets;
  //Loading Indicator Views
  private ContentLoadingProgressBar mProgress;
  private int mScrollThreshold;
  //TextView for artist name
  private TextView mTextView;
  private float headerHeight;

  /**
   * Header height as a fraction of display height; on a 2000 px tall display the header is 900 px.
   */
  private final float screenHeightMultiplierForHeader = .45f;

  private ContentLoadingProgressBar bar;

  //Variables for loadListData
  private String mArtistName;
  public ImageAsset mHeaderImageAsset;
  private ImageAsset mImageAsset;
  /**
   * Keeps only one retrieveData request in flight. loadMoreAssets sets it and hideLoading clears
   * it.
   */
  private Boolean loadingMore = false;

  /**
   * Set directly by newInstance and handed to the adapter in initialAssetDisplay.
   */
  public ParallaxRecyclerAdapter.OnParallaxScroll mParallaxScroller;

  public static SignatureArtistFragment newInstance(ImageAsset headerImageAsset, String artistName, ParallaxRecyclerAdapter.OnParallaxScroll parallaxScroll)
  {
    SignatureArtistFragment fragment = new SignatureArtistFragment();
    Bundle args = new Bundle();
    args.putParcelable("signature.artist.header", headerImageAsset);
    fragment.setArguments(args);
    fragment.mParallaxScroller = parallaxScroll;
    // The name goes in after setArguments, but into the same Bundle object, so the arguments still
    // hold it.
    args.putString(sARTIST_NAME, artistName);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    mediaAssets = new ArrayList<>();
    // The header asset and artist name come from the host activity's intent extras under the same
    // keys newInstance uses. The presenter's onCreate runs on every call, even when the presenter
    // already exists.
    if (mPresenter == null)// Don't Recreate if System Called.
    {
      Intent intent = getActivity().getIntent();
      Bundle bundle = intent.getExtras();
      mHeaderImageAsset = bundle.getParcelable("signature.artist.header");
      mArtistName = bundle.getString(sARTIST_NAME);
      mPresenter = new SignatureArtistPresenter(this, mHeaderImageAsset, EventBus.getDefault(), getContext());
    }
    mPresenter.onCreate();
  }

  /**
   * Visibility and enabled state change together, so the hidden button takes no clicks.
   */
  public void displayFab()
  {
    mFloatingActionButton.setVisibility(View.VISIBLE);
    mFloatingActionButton.setEnabled(true);
  }

  public void hideFab()
  {
    mFloatingActionButton.setVisibility(View.GONE);
    mFloatingActionButton.setEnabled(false);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    View v = inflater.inflate(R.layout.fragment_signature_artist_layout, mRecyclerView, false);
    mTextView = (TextView) v.findViewById(R.id.textview_signature_artist);
    mFloatingActionButton = (FloatingActionButton) v.findViewById(R.id.signature_fab);
    mRecyclerView = (RecyclerView) v.findViewById(R.id.signature_artist_recycler);
    return v;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);

    // Tapping the artist name acts like the back button.
    mTextView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        getActivity().onBackPressed();
      }
    });
    // delay initialization until we have our view created.
    mPresenter.onViewCreated();
  }

  /**
   * Replaces only the field's reference; the adapter's data is not touched.
   */
  public void loadListData (ArrayList<MediaAsset> mediaAssets)
  {
    this.mediaAssets = mediaAssets;
  }

  @Override
  public RecyclerView getMyRecyclerView()
  {
    return mRecyclerView;
  }

  public FloatingActionButton mFloatingActionButton;

  final RecyclerView.OnScrollListener mRecyclerOnScroll = new RecyclerView.OnScrollListener()
  {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
      super.onScrolled(recyclerView, dx, dy);
      if (mFloatingActionButton != null)
      {
        // The offset includes the header. With a 900 px header, the button appears once the offset
        // passes 270 px and hides again at or below it. The isShown checks avoid repeating the
        // same change.
        int scroll = mRecyclerView.computeVerticalScrollOffset();
        // show the fab once the list has scrolled past part of the header
        if (scroll > (headerHeight * .3))
        {
          if (!mFloatingActionButton.isShown())
          {
            displayFab();
          }
        }
        else if (mFloatingActionButton.isShown())
        {
          hideFab();
        }
      }
    }
  };

  final View.OnClickListener mFabOnClick = new View.OnClickListener()
{
  @Override
  public void onClick(View view)
  {
    // The floating action button opens the search screen.
    Intent i = new Intent(getContext(), SearchActivity2.class);
    startActivity(i);
  }
};

  @Override
  public void onDestroy()
  {
    mPresenter.onDestroy();
    // Cleared so that a later onCreate on this instance builds a fresh presenter.
    mPresenter = null;
    super.onDestroy();
  }

  @Override
  public void backPressed()
  {

  }

  @Override
  public void displayAssets(ArrayList<MediaAsset> assets)
  {
    // Appends to the adapter that initialAssetDisplay installed; calling this before that would
    // fail on a missing adapter.
    SignatureArtistRecyclerAdapter adapter = (SignatureArtistRecyclerAdapter)mRecyclerView.getAdapter();
    adapter.addAssets(assets);
  }

  @Override
  public void initialAssetDisplay(ArrayList<MediaAsset> assets)
  {
    // Needs a laid-out root view; before layout the height is 0.
    final int viewHeight = getView().getHeight();
    mScrollThreshold = (int)(viewHeight * .80);
    mRecyclerView.addOnScrollListener(mRecyclerOnScroll);
    mFloatingActionButton.setOnClickListener(mFabOnClick);
    ParallaxRecyclerAdapter<MediaAsset> adapter = new SignatureArtistRecyclerAdapter(assets,mPresenter, mRecyclerView );
    adapter.setOnParallaxScroll(mParallaxScroller);
    // Two vertical columns; items are never moved between spans to fill gaps.
    layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    // GAP_HANDLING_NONE keeps items in their spans instead of moving them to fill gaps.
    layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
    mRecyclerView.setLayoutManager(layoutManager);
    mTextView.setText(mArtistName);
    View header = LayoutInflater.from(getContext()).inflate(R.layout.signature_fragment_headerimage, mRecyclerView, false);
    signatureArtistHeader = header;
    DisplayMetrics dm = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    // Uses the full display height, not the fragment's, so the header size does not depend on the
    // layout.
    headerHeight = (dm.heightPixels * screenHeightMultiplierForHeader) ;
    // The header is attached before the adapter is set on the RecyclerView, so the first layout
    // already includes it.
    adapter.setParallaxHeader(header, mRecyclerView, headerHeight, true);
    setupHeader(header);
    adapter.setData(assets);
    // Besides hiding progress, this resets loadingMore so paging can start.
    hideLoading();
    mRecyclerView.setAdapter(adapter);
    mRecyclerView.setHasFixedSize(false);
    mRecyclerView.addItemDecoration(new SignatureArtistItemSpacingDecoration(true));
    mRecyclerView.addOnScrollListener(new RecyclerInfiniteScrollListener(layoutManager)
    {
      @Override
      public void onLoadMore()
      {
        // Each end-of-list signal asks for another page, unless one is already loading.
        loadMoreAssets();
      }
    });
  }

  public void setupHeader (View header)
  {

    iStockListImageView artistOfTheMonthImageView = (iStockListImageView)header.findViewById(R.id.signature_header_background_image);
    artistOfTheMonthImageView.setImageURI(mHeaderImageAsset.getCompUri());

    TextView titleView = (TextView) header.findViewById(R.id.textview_artistOfTheMonth);
    // Right padding is a third of the fragment width; for a 1080 px width that is 356 px, keeping
    // the title off the right side.
    titleView.setPadding(0,0,(int)(getView().getWidth() * .33),0);

    header.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Tapping the header lets the presenter navigate to the header image's detail screen.
        mPresenter.headerNaviagtionToADP();
      }
    });
  }

  @Override
  public void displayLoading()
  {
    // mProgress may be null, so both loading methods check it before use.
    if(mProgress != null)
    {
      mProgress.show();
    }
  }

  @Override
  public void hideLoading()
  {
    if(mProgress != null)
    {
      mProgress.hide();
    }
    loadingMore = false;
  }

  private void loadMoreAssets()
  {
    if(!loadingMore)
    {
      loadingMore = true;
      // loadingMore stays true until the presenter calls hideLoading.
      mPresenter.retrieveData();
    }

  }

  @Override
  public void showErrorView(String errorPrompt)
  {
    // The root view must be a RelativeLayout or the cast throws; getView is null once the view is
    // gone, and then nothing is shown.
    final RelativeLayout parentView = (RelativeLayout)getView();
    if(parentView != null)
    {

      LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // With attachToRoot true, inflate returns parentView itself, so later lookups search the
      // whole root.
      final View view = layoutInflater.inflate(R.layout.connection_failure_retry_view,parentView, true);
      final TextView promptView = (TextView)view.findViewById(R.id.textView_failureRetryView);
      promptView.setText(errorPrompt);
      Button retryButton = (Button)view.findViewById(R.id.button_failureRetryView);
      retryButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          mPresenter.retrieveData();
          // The retry layout is found by id and removed, then loading is shown while the new
          // request runs.
          View retry = view.findViewById(R.id.relativeLayout_failureRetryView);
          parentView.removeView(retry);
          displayLoading();
        }
      });
    }
  }
}
