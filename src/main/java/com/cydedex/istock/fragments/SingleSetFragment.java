/*
 * Shows one curated set as a two-column staggered grid whose first cell is a full-width hero
 * image, and runs shared-element transitions into the set, out to the asset detail screen and
 * back. The set arrives either as a fragment argument or, when only setId is known, through a
 * CuratedSetAssetRequestEvent on the default EventBus. Asset metadata is then requested with a
 * MetadataRequestEvent, and the grid refreshes when the matching response comes back. Bitmaps for
 * transitions pass between screens through static fields of three singletons; this code hands them
 * on and closes the cached image reference when a transition ends or fails. currentAdpPosition
 * links the detail screen back to the grid: swipes there update it, and reenter and cleanup look
 * up the grid item at that position.
 */
package com.cydedex.istock.fragments;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.cydedex.androidconnect.events.AdpSwipedToNewAssetEvent;
import com.cydedex.androidconnect.events.CuratedSetAssetRequestEvent;
import com.cydedex.androidconnect.events.CuratedSetAssetResponseEvent;
import com.cydedex.androidconnect.events.MetadataImageResponseEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.model.AssetGridSize;
import com.cydedex.androidconnect.model.CuratedSet;
import com.cydedex.androidconnect.model.GridAssetSizeHelper;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.utilities.UtilityFunctions;
import com.cydedex.istock.R;
import com.cydedex.istock.SingleSetSpacingDecoration;
import com.cydedex.istock.activities.AdpActivity;
import com.cydedex.istock.activities.SingleSetActivity;
import com.cydedex.istock.interfaces.iStockListImageViewCallback;
import com.cydedex.istock.singletons.GridToAdpSingleton;
import com.cydedex.istock.singletons.ShowcaseToSingleSetSingleton;
import com.cydedex.istock.singletons.SingleSetBackToShowcaseSingleton;
import com.cydedex.istock.views.PercentageCropImageView;
import com.cydedex.istock.views.iStockListImageView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SingleSetFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument key under which newInstance stores the CuratedSet that onCreate reads back.
     */
    private static final String sGettySet = "singlesetfragment.gettyset";
    private static final String sMediaAssets = "singlesetfragment.mediaassets";
    private static final int sVIEW_TYPE1 = 1;
    private static final int sVIEW_TYPE2 = 2;
    public RecyclerView mRecycler;
    /**
     * Used only when no set was passed as an argument: the first layout pass requests the set by
     * this id, and onCuratedSetAssetResponseEvent accepts only a response whose set id equals it,
     * so it must be assigned before that layout.
     */
    public String setId;
    private CuratedSet mSet;
    private ArrayList<ImageAsset> mAssets;
    private FloatingActionButton mFloatingActionButton;
    /**
     * Read only in onCreate and onViewCreated, so it must be set before the fragment is created
     * for the enter listener to be attached and the grid to start hidden.
     */
    public boolean isCustomTransition = false;
    private EventBus mBus = EventBus.getDefault();
    /**
     * Position of the asset last opened or swiped to on the detail screen; setupForReenter,
     * cleanUpAdpBackToGridTransition and scrollToAdpPosition all find the grid item by it. Starts
     * at 0, the hero cell.
     */
    private int currentAdpPosition;

    protected FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Keeps the set in the arguments bundle rather than a field, so a fragment the framework
     * recreates gets the same set back; a null set makes the first layout fall back to setId.
     */
    public static SingleSetFragment newInstance(CuratedSet gs) {
        SingleSetFragment ssf = new SingleSetFragment();
        Bundle b = new Bundle();
        b.putParcelable(sGettySet, gs);
        ssf.setArguments(b);
        return ssf;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance or otherwise given arguments.
        mSet = getArguments().getParcelable(sGettySet);

        if (mSet != null) {
            // The downloaded list is null until metadata has been fetched; the adapter then shows
            // a single empty cell.
            mAssets = mSet.getDownloadedAssets();
        }

        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!mBus.isRegistered(this)) {
            mBus.register(this);
        }

        // Attaches the listener to the window's shared-element enter transition, which needs the
        // activity the fragment is already attached to at this point.
        if (isCustomTransition) {
            setupTransitionListenerForEnter();
        }

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_single_set, null, false);
    }

    @Override public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecycler = (RecyclerView) view.findViewById(R.id.single_set_recycler);
        // Two vertical columns; items may move between spans to fill gaps.
        StaggeredGridLayoutManager layout = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layout.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        mRecycler.setLayoutManager(layout);
        // Cell heights vary with each asset's aspect ratio, so the recycler cannot assume a fixed
        // size.
        mRecycler.setHasFixedSize(false);
        if (isCustomTransition){
            // Hidden during a custom enter so only the arriving hero image shows; it becomes
            // visible on transition end or when metadata arrives.
            mRecycler.setVisibility(View.INVISIBLE);
        }


        mFloatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab_single_set);
        mFloatingActionButton.setOnClickListener(this);

       // Runs after the first layout, when the root and recycler have real heights that the
       // progress bar margin, placeholder height and cell sizes depend on.
       view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                //Add top margin to progress bar
                int top = (int) (view.getHeight() * 0.7);
                // The bar sits 70% of the way down the root, for example 700 px for a 1000 px tall
                // root.
                ContentLoadingProgressBar bar = (ContentLoadingProgressBar) view.findViewById(R.id.adpContainerProgress);
                RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) bar.getLayoutParams();
                barParams.setMargins(0, top, 0, 0);
                bar.setLayoutParams(barParams);
                bar.invalidate();
                bar.requestLayout();
                bar.setIndeterminate(true);
                bar.bringToFront();
                // Three starting states: a set with downloaded assets needs only the grid; a set
                // without them also sends a metadata request; with no set, the set is fetched by
                // setId and the grid is built when the response arrives.
                if (mSet != null) {
                    setupRecycler();

                    if (mSet.getDownloadedAssets() == null) {
                        bar.show();
                        retreiveAssets(mSet.assets);
                    }
                } else if (setId != null) {
                    bar.show();
                    retreiveSetData();
                }

                // The placeholder stands in at the hero cell's size for the image arriving from
                // the showcase screen, giving the postponed enter transition a target.
                if (isCustomTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final PercentageCropImageView imageView =
                            (PercentageCropImageView) view.findViewById(R.id.imageView_targetForTransition);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    // Hero cell height (half the recycler) less 8 dp; a 1200 px recycler at
                    // density 2 gives 600 - 16 = 584 px.
                    params.height = (int)(mRecycler.getHeight() * .5) - (int)UtilityFunctions.convertDpToPixel(8f, getActivity());
                    imageView.setLayoutParams(params);

                    imageView.setImageBitmap(ShowcaseToSingleSetSingleton.bitmap);
                    imageView.setCropYCenterOffsetPct(0f);

                    // The postponed enter transition is started only once the placeholder has laid
                    // out with its bitmap; exceptions, such as from a null activity, are swallowed
                    // so the layout pass is not interrupted.
                    imageView.getViewTreeObserver().
                            addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override public void onGlobalLayout() {
                                    try {
                                        getActivity().supportStartPostponedEnterTransition();
                                    }catch (Exception ignore){}

                                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });
                    imageView.invalidate();
                    imageView.requestLayout();

                }

                // Removed so this setup runs once; later layouts would otherwise add more
                // decorations and scroll listeners and send the requests again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

        /**
         * Only the share button is handled; without a set it shows a server error instead, because
         * the shared link and subject are built from the set's id and title.
         */
        @Override public void onClick(View v) {
            int id = v.getId();

            switch (id) {
                case R.id.fab_single_set: {
                    if (mSet == null){
                        Toast.makeText(getContext(), getString(R.string.general_server_error_try_later),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET keeps the chosen share target out of
                    // this app's task when that task is reset.
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "http://www.photo-vault.example/galleries/sets/".
                            concat(mSet.getSetId()));
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared from Picture Vault Android App: "
                            .concat(mSet.getTitle()));
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.how_to_share)));
                }
            }
        }

        private void setupRecycler() {
            // With no item animator, notifyDataSetChanged applies without RecyclerView's change
            // animations, leaving the adapter's own slide and fade as the only item motion.
            mRecycler.setItemAnimator(null);
            mRecycler.setItemViewCacheSize(10);
            mRecycler.addItemDecoration(new SingleSetSpacingDecoration());

            // mAssets may still be null here; the adapter then reports one item and binds nothing
            // until onMetadataResponseEvent hands it the list.
            mRecycler.setAdapter(new SingleSetAdapter(
                    mSet.getHeroImageUri(),
                    mAssets,
                    mRecycler,
                    new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // The position is read from the clicked view at click time, so it
                            // stays correct after views are recycled.
                            int i = mRecycler.getLayoutManager().getPosition(v);
                            // Bounds check against the downloaded list: with 10 assets, position 9
                            // opens and position 10 is ignored.
                            if (mSet.getDownloadedAssets() != null && mSet.getDownloadedAssets().size()-1 >= i){
                                MediaAsset asset = mSet.getDownloadedAssets().get(i);

                                // Send a content selection log event to Firebase
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,
                                        asset.getAssetFamily());
                                bundle.putString("location", "CuratedSetGallery");
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,
                                        bundle);

                                // The hero cell at position 0 also opens asset 0, since the grid's
                                // positions match indexes in the asset list.
                                showADP(mSet, i);
                            }

                        }
                    }));
            mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // A positive dy means the user is scrolling down, which hides the share
                    // button; scrolling up shows it again, and a dy of 0 changes nothing.
                    if (dy > 0) {
                        if (mFloatingActionButton.isShown())
                            mFloatingActionButton.hide();
                    } else if (dy < 0) {
                        if (!mFloatingActionButton.isShown())
                            mFloatingActionButton.show();
                    }
                }
            });
        }

    private void retreiveAssets(ArrayList<String> asset) {
        // Sends this fragment as requester so onMetadataResponseEvent can tell its own response
        // from others.
        mBus.post(new MetadataRequestEvent(mSet.assets, this));
    }

    private void retreiveSetData() {
        // The answer arrives in onCuratedSetAssetResponseEvent.
        mBus.post(new CuratedSetAssetRequestEvent(setId));
    }

    @Subscribe
    public void onCuratedSetAssetResponseEvent(CuratedSetAssetResponseEvent event){
       // Responses for other sets are ignored by comparing ids; the accepted set replaces mSet,
       // gets its grid and then a metadata request for its assets.
       if (event.getSet().getSetId().equals(setId)){
           mSet = event.getSet();
           setupRecycler();
           retreiveAssets(mSet.assets);
       }
    }
    @Subscribe
    public void onMetadataResponseEvent(MetadataImageResponseEvent event) {
        // Identity comparison: only the response to this fragment's own request is applied.
        if (event.getRequester() == this) {
            //progress bars
            if (getView() != null) {
                ContentLoadingProgressBar bar = (ContentLoadingProgressBar) getView().findViewById(R.id.adpContainerProgress);
                if (bar != null) {
                    bar.hide();
                }
            }

            // The set keeps the downloaded list so later clicks, the share check and showADP see
            // the same assets as the adapter.
            mSet.setDownloadedAssets(event.getAssets());
            mAssets = mSet.getDownloadedAssets();
            // Shows the grid even if a custom enter transition has not yet ended, because real
            // content is now available.
            mRecycler.setVisibility(View.VISIBLE);
            ((SingleSetAdapter) mRecycler.getAdapter()).assets = mAssets;
            mRecycler.getAdapter().notifyDataSetChanged();
            // Drops the showcase placeholder now that real cells exist, and moves its bitmap to
            // the back-to-showcase singleton.
            removeTransitionPlaceholderImageViewAndCleanUp();
        }
    }

    @TargetApi(21)
    public boolean prepareForCustomBackToShowcaseTransition() {
        boolean didSetupTransition = false;
        View itemView = mRecycler.getLayoutManager().findViewByPosition(0);
        if (itemView != null) {
            getActivity().getLayoutInflater().inflate(R.layout.transition_to_single_set, (ViewGroup) itemView, true);
            final ImageView movingView = (ImageView) itemView.findViewById(R.id.imageView_transitionToSingleSet);

            movingView.setImageBitmap(SingleSetBackToShowcaseSingleton.bitmap);

            movingView.getViewTreeObserver().
                    addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                getActivity().supportFinishAfterTransition();
                            } catch (Exception ex) {
                            }

                            movingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
            movingView.invalidate();
            movingView.requestLayout();
            didSetupTransition = true;
        }
        return didSetupTransition;
    }

    @Subscribe
    public void onAdpSwipedToNewAssetEvent(AdpSwipedToNewAssetEvent event){
        if (event == null) return;
        if (mAssets.size() > event.position && mRecycler != null) {
            mRecycler.smoothScrollToPosition(event.position);
            currentAdpPosition = event.position;
        }
    }

    /**
     * Unregisters so the bus stops holding and calling this fragment once it is destroyed.
     */
    @Override public void onDestroy() {
        if (mBus.isRegistered(this)) {
            mBus.unregister(this);
        }
        super.onDestroy();
    }


    /**
     * Binds the hero cell at position 0 and asset previews after it, sizes each cell from the
     * asset's dimensions, and animates the first cells in once their images load.
     */
    private static class SingleSetAdapter extends RecyclerView.Adapter<SingleSetAdapter.ListItemHolder> {
        /**
         * Replaced directly by onMetadataResponseEvent before notifyDataSetChanged; null means no
         * data has arrived yet.
         */
        public ArrayList<ImageAsset> assets;
        private View.OnClickListener mOnClickListener;
        private RecyclerView mInnerRecycler;
        /**
         * Cell sizes cached by position, so each size is computed once per adapter and reused when
         * the cell is bound again.
         */
        private HashMap<Integer, AssetGridSize> mGridSizes = new HashMap<>();
        private String mHeroUrl;
        /**
         * Milliseconds of extra start delay per position for the entry animation.
         */
        private int delayMultiplier = 25;
        /**
         * Positions that have already played their entry animation, so scrolling back does not
         * play it again.
         */
        private HashSet<Integer> animationTable = new HashSet<>();
        private boolean shouldAnimate;


        public SingleSetAdapter(String heroUrl, ArrayList<ImageAsset> mAsset, RecyclerView rec, View.OnClickListener onClickListener) {
            this.assets = mAsset;
            this.mInnerRecycler = rec;
            this.mHeroUrl = heroUrl;
            this.mOnClickListener = onClickListener;

        }

        @Override
        public int getItemCount() {
            // With no assets yet, one item is reported so the hero slot exists; onBindViewHolder
            // leaves it empty.
            return assets == null ? 1 : assets.size();
        }

        public static class ListItemHolder extends RecyclerView.ViewHolder {
            public iStockListImageView mImageView;

            public ListItemHolder(View itemView) {
                super(itemView);
                this.mImageView = (iStockListImageView) itemView.findViewById(R.id.grid_imageview);
                // A focus point of x 0.5, y 0 keeps the horizontal centre and the top edge of an
                // image in view when it is cropped to the cell.
                this.mImageView.getHierarchy().setActualImageFocusPoint(new PointF(.5f, 0.0f));


            }
        }


        @Override
        public ListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_image_view_container, parent, false);
            ListItemHolder vh = new ListItemHolder(view);
            // One listener shared by every cell; it finds the position itself, so no listener per
            // position is needed.
            view.setOnClickListener(mOnClickListener);
            return vh;


        }

        @Override
        public void onBindViewHolder(final ListItemHolder holder, final int position) {
            if (assets != null) {
                final MediaAsset mAsset = assets.get(position);

                AssetGridSize gridSize = mGridSizes.get(position);
                // Sizes are computed only once the recycler has a width; until then gridSize stays
                // null and the cell keeps its layout's own size until a later bind.
                if (gridSize == null && mInnerRecycler != null && mInnerRecycler.getWidth() != 0) {
                    // The hero takes the full recycler width and half its height, e.g. a 1080 x
                    // 1800 recycler gives a 1080 x 900 cell.
                    if (position == 0) {
                        mGridSizes.put(position, new AssetGridSize(
                                mInnerRecycler.getWidth(),
                                (int) (mInnerRecycler.getHeight() * .5)));
                        gridSize = mGridSizes.get(position);
                    } else {
                        // Other cells are sized for a two-column grid from the asset's maximum
                        // width and height.
                        gridSize = GridAssetSizeHelper.sizeForAsset(
                                mAsset.getMaxWidth(),
                                mAsset.getMaxHeight(), mInnerRecycler.getWidth(), 2, holder.itemView.getContext());
                        mGridSizes.put(position, gridSize);
                    }
                }

                if (gridSize != null) {
                    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                    // Non-hero cells get 8 dp added to their height, 16 px at density 2; the hero
                    // adds nothing.
                    params.height =  gridSize.height +
                           (position == 0? 0 : (int)UtilityFunctions.convertDpToPixel(8f, holder.itemView.getContext()));
                    params.width = gridSize.width;
                    holder.itemView.setLayoutParams(params);
                }

                holder.itemView.setTag(position);

                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // Reset because a recycled view may still be at alpha 0 from an earlier animated
                // bind.
                holder.itemView.setAlpha(1.0f);

                // The hero spans both columns and prefers the set's hero image URL, falling back
                // to the first asset's preview.
                if (position == 0) {
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                    lp.setFullSpan(true);
                    if (mHeroUrl != null) {
                        if (Uri.parse(mHeroUrl) != null) {
                            holder.mImageView.setImageURI(Uri.parse(mHeroUrl));
                        }
                    } else if (mAsset.getPreviewUri() != null){
                        if (Uri.parse(mAsset.getPreviewUri()) != null) {
                            holder.mImageView.setImageURI(Uri.parse(mAsset.getPreviewUri()));
                        }
                    }



                } else {
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                    lp.setFullSpan(false);
                    // Only positions 1 to 6 animate, and each only once: the cell is hidden, the
                    // preview loads, and the slide and fade start from the load callback so the
                    // cell never appears empty.
                    if (!animationTable.contains(position) && position < 7) {
                        holder.itemView.setAlpha(0.0f);
                        holder.mImageView.setImageURIWithCallback(Uri.parse(mAsset.getPreviewUri()), new iStockListImageViewCallback() {
                            @Override
                            public void ImageLoaded() {
                                // Checked again because the same position may have been bound more
                                // than once before any image finished loading.
                                if (!animationTable.contains(position)) {
                                    animateItemForPosition(position, holder.itemView);
                                }

                            }
                        });
                    } else {
                        holder.mImageView.setImageURI(mAsset.getPreviewUri());
                    }
                }

            }
        }

        /**
         * Slides the cell up from 150 px over 250 ms while fading it in over 1050 ms, both delayed
         * 25 ms per position, e.g. position 4 starts after 100 ms; positions above 6 use a fixed
         * 50 ms.
         */
        private void animateItemForPosition(int position, View view) {
            ObjectAnimator va = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 150f, 0f);
            va.setDuration(250);
            va.setInterpolator(new LinearOutSlowInInterpolator());

            if (position > 6) {
                va.setStartDelay(delayMultiplier * 2);
            } else {
                va.setStartDelay(delayMultiplier * position);
            }
            va.start();

            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);

            alpha.setDuration(1050);
            alpha.setInterpolator(new LinearOutSlowInInterpolator());
            if (position > 6) {
                alpha.setStartDelay(delayMultiplier * 2);
            } else {
                alpha.setStartDelay(delayMultiplier * position);
            }
            alpha.start();
            // Recorded right away so a later load callback for this position starts no second
            // animation.
            animationTable.add(position);
        }
    }
    /**
     * Opens the detail screen without a shared-element transition; it is also the fallback
     * wherever the custom transition cannot be set up. It sends the batch that
     * UtilityFunctions.batchForAdp builds for the position, together with the set's asset ids.
     */
    public void showADP(CuratedSet item, int position){
        Intent adpIntent = new Intent(getActivity(), AdpActivity.class);
        adpIntent.putExtra("assets", UtilityFunctions.batchForAdp(item.getDownloadedAssets(), position));
        adpIntent.putExtra("searchType", "curatedSet");
        adpIntent.putExtra("assetIds", item.assets);
        adpIntent.putExtra("assetType", "photo");
        adpIntent.putExtra("assetPosition", position);
        // totalCount is added only when assets have been downloaded.
        if (item.getDownloadedAssets() != null) {
            adpIntent.putExtra("totalCount", item.getDownloadedAssets().size());
        }
        startActivity(adpIntent);
    }
    /**
     * Moves the tapped cell's image into the detail screen. It takes the large image from the
     * bitmap cache and parks the bitmap, its reference and the overlay in GridToAdpSingleton. It
     * then lays the bitmap over the cell and, once that overlay is laid out, starts the detail
     * activity with a scene transition. The reference stays open until
     * cleanUpAdpBackToGridTransition closes it.
     */
    protected void customTransitionToAdp(
            final int position,
            String largeImageUri,
            final ArrayList<ImageAsset> assets, final int totalCount) {
        final ViewGroup itemView = (ViewGroup) mRecycler.getLayoutManager().findViewByPosition(position);
        currentAdpPosition = position;

        CloseableReference<CloseableImage> ref =
                iStockListImageView.getImageCloseableRefFromBitMapCache(largeImageUri, getContext());
        // With nothing cached, or a cached image that is not a static bitmap, any reference is
        // closed and the plain detail screen opens instead.
        if (ref == null){
            showADP(mSet, position);
            return;
        }
        CloseableImage image = ref.get();
        CloseableStaticBitmap closeableStaticBitmap;

        if (image == null) {
            ref.close();
            showADP(mSet, position);
            return;
        } else if (image instanceof CloseableStaticBitmap) {
            closeableStaticBitmap = (CloseableStaticBitmap) image;
        } else {
            ref.close();
            showADP(mSet, position);
            return;
        }


        Bitmap bitmap = closeableStaticBitmap.getUnderlyingBitmap();

        // The bitmap stays usable only while ref is open, which is why both are kept together
        // until cleanup.
        GridToAdpSingleton.bitmap = bitmap;
        GridToAdpSingleton.ref = ref;
        getActivity().getLayoutInflater().inflate(R.layout.transition_to_single_set,
                itemView, true);
        final PercentageCropImageView movingView =
                (PercentageCropImageView) itemView.findViewById(R.id.imageView_transitionToSingleSet);
        movingView.setImageBitmap(bitmap);
        movingView.setCropYCenterOffsetPct(0f);
        GridToAdpSingleton.movingView = movingView;

        movingView.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @TargetApi(21)
                    @Override
                    public void onGlobalLayout() {
                        Intent adpIntent = new Intent(getActivity(), AdpActivity.class);
                        // The real grid image is hidden so only the overlay seems to leave the
                        // cell; cleanup makes it visible again.
                        final ImageView gridImageView = (ImageView) itemView.findViewById(R.id.grid_imageview);
                        gridImageView.setVisibility(View.INVISIBLE);
                        GridToAdpSingleton.gridImageView = gridImageView;

                        // The name depends on position, e.g. to_adp4 for position 4, so each
                        // cell's overlay has a distinct transition name.
                        movingView.setTransitionName("to_adp".concat(String.valueOf(position)));
                        adpIntent.putExtra("isCustomTransition", true);
                        ActivityOptionsCompat options;
                        try {
                            options =
                                    ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                                            movingView, movingView.getTransitionName());
                        }catch (Exception ignore){
                            //In case the transition fails to start properly.
                            showADP(mSet, position);
                            // The listener is removed before the early return, or it would fire
                            // again on the next layout. No return transition will release the
                            // cached image or show the grid image again, so that is done here.
                            movingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            cleanUpAdpBackToGridTransition();
                            return;
                        }


                        adpIntent.putExtra("isCustomTransition", true);
                        adpIntent.putExtra("assets", assets);
                        adpIntent.putExtra("assetIds", mSet.assets);
                        adpIntent.putExtra("assetPosition", position);
                        adpIntent.putExtra("totalCount", totalCount);
                        try {
                            getActivity().startActivity(adpIntent, options.toBundle());
                        }catch (Exception ignore){
                            //In case the transition fails to start properly.
                            showADP(mSet, position);
                            // The overlay leaves the window here, so its listener goes first.
                            movingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            cleanUpAdpBackToGridTransition();
                        }

                        // Removed so the detail screen starts once, not on every later layout of
                        // the overlay.
                        movingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        movingView.invalidate();
        movingView.requestLayout();
    }

    @TargetApi(21)
    public void setupForReenter() {
        View viewForPosition = mRecycler.getLayoutManager().findViewByPosition(currentAdpPosition);
        if (viewForPosition == null){
            scrollToAdpPosition();
            getView().invalidate();
            getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                        View viewForPosition = mRecycler.getLayoutManager().
                                findViewByPosition(currentAdpPosition);
                    setupItemViewForReenter(viewForPosition);
                    getView().getViewTreeObserver().
                            removeOnGlobalLayoutListener(this);
                }
            });
            getView().requestLayout();
        } else {
            setupItemViewForReenter(viewForPosition);
        }
    }



    /**
     * Undoes the grid-to-detail transition in either direction: shows the grid image again,
     * removes the overlay from the cell at currentAdpPosition if that cell is on screen, clears
     * the singleton fields and closes the cached reference, after which the parked bitmap must not
     * be drawn.
     */
    protected void cleanUpAdpBackToGridTransition(){
        if (GridToAdpSingleton.gridImageView != null) {
            GridToAdpSingleton.gridImageView.setVisibility(View.VISIBLE);
        }
        View viewForPosition = mRecycler.getLayoutManager().findViewByPosition(currentAdpPosition);
        if (viewForPosition != null) {
            ImageView imageView = (ImageView) viewForPosition.findViewById(R.id.imageView_transitionToSingleSet);
            ((ViewGroup)viewForPosition).removeView(imageView);

        }


        // Cleared so no later transition picks up views or bitmaps from this one.
        GridToAdpSingleton.bitmap = null;
        GridToAdpSingleton.movingView = null;
        GridToAdpSingleton.gridImageView = null;

        if (GridToAdpSingleton.ref != null){
            GridToAdpSingleton.ref.close();
            GridToAdpSingleton.ref = null;
        }

    }

    @TargetApi(21)
    protected void setupItemViewForReenter(View itemView) {
        getActivity().getLayoutInflater().inflate(R.layout.transition_to_single_set, (ViewGroup) itemView, true);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView_transitionToSingleSet);

        imageView.setTransitionName("to_grid".concat(String.valueOf(currentAdpPosition)));

        imageView.setImageBitmap(GridToAdpSingleton.bitmap);

        final ImageView gridImageView = (ImageView) itemView.findViewById(R.id.grid_imageview);
        gridImageView.setVisibility(View.INVISIBLE);
        GridToAdpSingleton.gridImageView = gridImageView;

        imageView.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // The postponed enter transition starts only after the overlay has
                            // laid out with its bitmap.
                            getActivity().supportStartPostponedEnterTransition();
                        } catch (Exception ignore) {
                        }

                        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        imageView.invalidate();
        imageView.requestLayout();

        getActivity().setExitSharedElementCallback(new SharedElementCallback() {
            @TargetApi(21)
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // If no names are supplied, the overlay is mapped as the shared element so the
                // return still has a target.
                if (names.isEmpty()) {

                    names.add(imageView.getTransitionName());
                    sharedElements.put(imageView.getTransitionName(), imageView);
                }

                try {
                    super.onMapSharedElements(names, sharedElements);
                } catch (Exception ignore) {
                }


            }
        });


        // Cleanup runs on both end and cancel of the reenter transition, so the overlay and cached
        // reference do not outlive it.
        Transition transition = TransitionInflater.from(getContext()).inflateTransition(R.transition.showcase_to_single_set);
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                cleanUpAdpBackToGridTransition();

            }

            @Override public void onTransitionCancel(Transition transition){
                cleanUpAdpBackToGridTransition();
            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });

        getActivity().getWindow().setSharedElementReenterTransition(transition);
    }


    /**
     * Called both from the metadata response and at the enter transition's end; whichever first
     * finds assets downloaded removes the placeholder, and a later call finds no view and does
     * nothing. The showcase image and reference move to SingleSetBackToShowcaseSingleton, where
     * prepareForCustomBackToShowcaseTransition reads the bitmap.
     */
    private void removeTransitionPlaceholderImageViewAndCleanUp() {
        ImageView imageView = (ImageView)getView().findViewById(R.id.imageView_targetForTransition);
        if (imageView != null) {
            if (mSet.getDownloadedAssets() != null) {
                ((RelativeLayout)getView()).removeView(imageView);
                SingleSetBackToShowcaseSingleton.ref = ShowcaseToSingleSetSingleton.ref;
                ShowcaseToSingleSetSingleton.ref = null;
                SingleSetBackToShowcaseSingleton.bitmap = ShowcaseToSingleSetSingleton.bitmap;
                ShowcaseToSingleSetSingleton.bitmap = null;
                ShowcaseToSingleSetSingleton.clean();
            }
        }
    }

    @TargetApi(21)
    private void setupTransitionListenerForEnter() {
        Transition transition =
                getActivity().getWindow().getSharedElementEnterTransition();
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                mRecycler.setVisibility(View.VISIBLE);
                removeTransitionPlaceholderImageViewAndCleanUp();
                Activity activity = getActivity();
                if (activity != null && activity instanceof SingleSetActivity){
                    ((SingleSetActivity)activity).customTransitionFinished();
                }
                // Removed after the first end so the window's transition does not call back into
                // this fragment again.
                transition.removeListener(this);
            }


            @Override public void onTransitionCancel(Transition transition){
                ShowcaseToSingleSetSingleton.clean();
            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });
    }

    /**
     * Jumps without animation so the item's view exists by the next layout pass, which
     * setupForReenter waits for.
     */
    public void scrollToAdpPosition() {
        mRecycler.scrollToPosition(currentAdpPosition);
    }
}
