/*
 * Abstract fragment that shows the detail page for one media asset and works hand in hand with an
 * AAdpFragmentPresenter, which holds the asset. onCreate asks the subclass for a presenter and
 * then stores the asset taken from the arguments; onViewCreated wires the progress bar and starts
 * the presenter. setupInterface fills in the text and keyword search, then waits for the first
 * layout pass to size the image, wire the gallery and license buttons and load the image through
 * Fresco. Keyword chips and the search button share mSelectedKeywords, and the show/hide methods
 * satisfy IAdpFragmentView.
 */
package com.cydedex.istock.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cydedex.androidconnect.model.Filter;
import com.cydedex.androidconnect.model.Keyword;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.istock.R;
import com.cydedex.istock.Utilities.RemoteLogger;
import com.cydedex.istock.activities.AdpActivity;
import com.cydedex.istock.activities.IsolatedAssetActivity;
import com.cydedex.istock.activities.SingleGalleryActivity;
import com.cydedex.istock.interfaces.IAdpFragmentView;
import com.cydedex.istock.presenters.AAdpFragmentPresenter;
import com.cydedex.istock.views.iStockListImageView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;

public abstract class AAdpFragment extends Fragment implements IAdpFragmentView {

    /**
     * Argument key under which onCreate reads the MediaAsset parcelable.
     */
    public static final String sASSET = "asset";

    /**
     * The right padding of the title and caption is the view width minus this value, e.g. a width
     * of 1080 and fabLeft of 900 gives 180 px of padding.
     */
    public int fabLeft;
    protected TextView mAdpMoreFromTextView;
    protected FirebaseAnalytics mFirebaseAnalytics;

    @SuppressWarnings("WeakerAccess")
    public ScrollView scrollView;

    protected ContentLoadingProgressBar mBoardProgressBar;
    /**
     * Created by the subclass in initPresenter; it owns the asset that every other method reads
     * through getAsset().
     */
    public AAdpFragmentPresenter mPresenter;

    RecyclerView mArtistRecyclerView;
    RecyclerView mSimilarRecycler;

    public boolean onScreen;

    //region // private fields. //###########################################################################################
    private HashSet<Keyword> mSelectedKeywords = new HashSet<>();

    //region // system overrides. //#########################################################################################
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance((getContext()));

        // This must come before setAsset, which drops the asset when mPresenter is still null.
        initPresenter();

        // get the asset
        setAsset((MediaAsset) getArguments().getParcelable(sASSET));
    }

    //endregion

    //region // initializer. abstract.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_adp, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bar is looked up before the presenter starts, because showProgressBar and
        // hideProgressBar use mBoardProgressBar without a null check.
        mBoardProgressBar = (ContentLoadingProgressBar) view.findViewById(R.id.boardAssetProgress);
        mBoardProgressBar.setIndeterminate(true);
        mBoardProgressBar.bringToFront();
        mBoardProgressBar.hide();
        // Starting is skipped when the subclass left the presenter null.
        if (mPresenter != null) mPresenter.start();
    }

    public abstract void initPresenter();
    //endregion

    //region // getters and setters.
    public AAdpFragmentPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * With no presenter the asset is not stored anywhere.
     */
    protected void setAsset(MediaAsset asset) {
        if (mPresenter != null)
            mPresenter.asset = asset;
    }
    //endregion

    //region // UI element setters.
    @Override
    public void setupInterface() {
        // store views

        final View view = getView();

        // Returns early, leaving everything unset, if the fragment is detached, has no view yet,
        // or the presenter has no asset; mPresenter itself must not be null here.
        if (getContext() == null || view == null || mPresenter.getAsset() == null) {
            return;
        }

        mPresenter.loadRecyclerData();

        // These fields are only set once setupInterface runs; until then onResume and onPause find
        // scrollView null and skip the scroll listener.
        scrollView = (ScrollView) view.findViewById(R.id.scrollView_adp);
        mSimilarRecycler = (RecyclerView) view.findViewById(R.id.adpSimilarRecyclerView);
        mArtistRecyclerView = (RecyclerView) view.findViewById(R.id.adpArtistRecyclerView);
        mAdpMoreFromTextView = (TextView) view.findViewById(R.id.adpMoreFromTextView);

        // mAdpMoreFromTextView is looked up just above, and setupDynamicText writes to it, so the
        // lookup must stay first.
        setupDynamicText(view);
        setupKeywords(view);
    }

    /**
     * Collects ids in list order and keeps duplicates; a null or empty list gives an empty list,
     * never null.
     */
    protected static ArrayList<String> getAssetIds(ArrayList<? extends MediaAsset> mAssets) {
        ArrayList<String> arr = new ArrayList<>();
        if (mAssets != null && !mAssets.isEmpty()) {
            for (MediaAsset asset : mAssets) {
                arr.add(asset.getId());
            }
        }
        return arr;
    }

    private void setupDynamicText(final View view) {
        // ASSET ID AND SIZE

        // asset id section
        TextView assetInfoView = (TextView) view.findViewById(R.id.textView_adpAssetInfo);
        // The "{asset_id}" placeholder in the string resource is replaced literally, and the "" +
        // prefix turns the id into text.
        assetInfoView.setText(getString(R.string.asset_id).replace("{asset_id}", "" + mPresenter.getAsset().getId()));

        // asset largest possible size
        TextView largestSizeView = (TextView) view.findViewById(R.id.textView_adpAssetLargestSize);
        // For an asset of 4000 by 3000 the "{size}" placeholder becomes "4000 x 3000 px".
        largestSizeView.setText(getString(R.string.largest_size).replace("{size}", mPresenter.getAsset().getMaxWidth() + " x " + mPresenter.getAsset().getMaxHeight() + " px"));

        // TITLE

        final TextView titleView = (TextView) view.findViewById(R.id.textView_adpAssetTitle);
        titleView.setText(mPresenter.getAsset().getTitle());

        // CREDITS

        TextView credits = (TextView) view.findViewById(R.id.textView_Credits);
        credits.setText(mPresenter.getCreditsForAsset());

        // CAPTION

        final TextView captionView = (TextView) view.findViewById(R.id.textView_adpAssetCaption);
        captionView.setText(mPresenter.getCaptionForAsset());

        // COLLECTION NAME

        TextView collectionName = (TextView) view.findViewById(R.id.textView_adpAssetCollectionName);
        collectionName.setText(mPresenter.getCollectionNameForAsset());

        // COPYRIGHT

        Button copyrightButton = (Button) view.findViewById(R.id.button_adpCopyright);
        copyrightButton.setText(mPresenter.getAsset().getArtist());
        // The button text is set here, and the subclass decides what the button does.
        setCopyrightButton();

        // "More from"
        String more = String.format(getContext().getString(R.string.more_from), getAsset().getArtist());
        if (more != null) {
            mAdpMoreFromTextView.setText(more);
        }

        // the final steps
        // we need to wait for measurement to set these, otherwise we cant get the size

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // add padding if there is a fab

                titleView.setPadding(0, 0, view.getWidth() - fabLeft, 0);
                // The listener removes itself after its first call, so this padding and
                // setupAssetView run once for each time setupDynamicText registers it.
                captionView.setPadding(0, 0, view.getWidth() - fabLeft, 0);

                // setup the image and buttons
                setupAssetView();

                // don't need this anymore
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // END GLOBAL LAYOUT LISTENER
    }

    private void setupKeywords(View view) {
        // adp search from keywords button

        final Button keywordSearchButton = (Button) view.findViewById(R.id.button_adpSearchKeyword);
        keywordSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Copies the selection at tap time, so later chip taps do not change a search that
                // has already started.
                ArrayList<Keyword> selectedKeywords = new ArrayList<>(mSelectedKeywords);

                // Only keyword ids go into the filter, and the set holds each id once.
                HashSet<String> keywordsSet = new HashSet<>();
                for (Keyword keyword : selectedKeywords) {
                    keywordsSet.add(keyword.getKeywordId());
                }

                Filter filter = new Filter();
                filter.keywordIdsTable = keywordsSet;

                FirebaseAnalytics.getInstance(getContext()).logEvent("ADP_KeywordSearchTapped_I", null);

                Bundle bundle = new Bundle();
                // An empty bundle is passed, so this event carries no parameters.
                RemoteLogger.logEvent(getContext(), "ADP_KEYWORDS_SEARCH_VIEWED", bundle);

                // add keywords to the search query
                Intent in = new Intent(getContext(), SingleGalleryActivity.class);
                in.putExtra("keywordSearch", filter);
                // The title extra is fixed English text and is not taken from resources.
                in.putExtra("title", "Keyword Search");

                startActivity(in);
            }
        });
        // END BUTTON LISTENER

        mPresenter.setUpKeywords();
    }

    protected abstract void setCopyrightButton();
    //endregion

    //region // image handlers and listeners.
    @SuppressWarnings("deprecation")
    protected void setupAssetView() {
        // first set the gettyimageview

        final View view = getView();

        // The layout listener can fire after the view is gone, and then nothing is done.
        if (view == null) {
            return;
        }

        // size the image container to fit the available space
        float totalAvailableHeight = (float) (view.getHeight() * .7);
        float totalAvailableWidth = view.getWidth();

        float imgWidth = mPresenter.getAsset().getMaxWidth().intValue();
        float imgHeight = mPresenter.getAsset().getMaxHeight().intValue();
        // The image is first scaled to the full width, then capped at 70% of the height. With a
        // 1080 x 1600 view and a 4000 x 3000 image, the multiplier is 0.27, giving 1080 x 810,
        // which fits under the 1120 cap.
        float multiplier = totalAvailableWidth / imgWidth;

        float finalHeight = imgHeight * multiplier;
        float finalWidth = imgWidth * multiplier;

        // if height is too big, scale it down respecting the ratio between width and height
        if (finalHeight > totalAvailableHeight) {
            // For a 3000 x 4000 image in the same view, the first pass gives 1080 x 1440. That is
            // above 1120, so multiplier2 is about 0.778 and the result is about 840 x 1120,
            // keeping the aspect ratio.
            float multiplier2 = totalAvailableHeight / finalHeight;

            finalHeight *= multiplier2;
            finalWidth *= multiplier2;
        }

        View container = view.findViewById(R.id.view_adpAssetViewContainer);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // The cast to int truncates the fraction toward zero.
        layoutParams.height = (int) finalHeight;
        layoutParams.width = (int) finalWidth;
        container.setLayoutParams(layoutParams);
        container.requestLayout();

        // similar images button
        Button viewMoreButton = (Button) view.findViewById(R.id.button_adpViewMore);
        // The gallery buttons only become visible once the image container has been sized after
        // layout.
        viewMoreButton.setVisibility(View.VISIBLE);

        viewMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseAnalytics.getInstance(getContext()).logEvent("ADP_AllSimilarImagesTapped_I", null);

                // start activity for search with the given ID
                Intent in = new Intent(getContext(), SingleGalleryActivity.class);
                // The three gallery launches differ only in their extras: the asset id here, the
                // artist name below, and a keyword Filter in setupKeywords.
                in.putExtra("assetIdForSimilarImagesRequest", mPresenter.getAsset().getId());
                in.putExtra("title", AAdpFragment.this.getString(R.string.similar_photos));

                // The asset id is logged even for the artist search below, not the artist name.
                RemoteLogger.logSingleStringEvent(getContext(), "ADP_SIMILAR_ASSETS_SELECTED", mPresenter.getAsset().getId());

                startActivity(in);
            }
        });

        // more from artist button
        Button viewMoreFromArtistButton = (Button) view.findViewById(R.id.button_adpViewMoreFromArtist);
        viewMoreFromArtistButton.setVisibility(View.VISIBLE);

        viewMoreFromArtistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseAnalytics.getInstance(getContext()).logEvent("ADP_AllMoreFromTapped_I", null);

                // start activity for search with the artist name
                Intent in = new Intent(getContext(), SingleGalleryActivity.class);
                in.putExtra("artistName", mPresenter.getAsset().getArtist());
                in.putExtra("title", mPresenter.getAsset().getArtist());

                RemoteLogger.logSingleStringEvent(getContext(), "ADP_ARTIST_ASSETS_SELECTED", mPresenter.getAsset().getId());

                startActivity(in);
            }
        });

        TextView licenseTextView = (TextView) view.findViewById(R.id.button_adpStandardLicense);
        licenseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FirebaseAnalytics.getInstance(getContext()).logEvent("ADP_LicenseCTATapped_I", null);

                // The license address comes from a string resource and is opened by whatever
                // activity handles ACTION_VIEW.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.license_link)));
                startActivity(browserIntent);
            }
        });

        // start handling the images
        final iStockListImageView imageView = (iStockListImageView) view.findViewById(R.id.gettyAdpImageView_adp);

        // Progressive rendering lets an image that supports it show at lower quality while it is
        // still downloading.
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(mPresenter.getAsset().getCompUri()))
                .setProgressiveRenderingEnabled(true)
                .build();

        // Passing the old controller lets Fresco reuse it when setupAssetView runs again on the
        // same image view.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(imageView.getController())
                .build();
        imageView.setController(controller);

        // Tapping the image opens the full asset in IsolatedAssetActivity.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics.getInstance(getContext()).logEvent("ADP_ExpandImageTapped_I", null);
                startSingleImageView();
            }
        });
    }

    /**
     * This uses getActivity() without a check, so it needs the fragment to be attached.
     */
    protected void startSingleImageView() {
        Intent i = new Intent(getActivity(), IsolatedAssetActivity.class);
        // The full asset is sent to IsolatedAssetActivity under the key it reads.
        i.putExtra(IsolatedAssetActivity.sAsset, mPresenter.getAsset());
        // set up the intent action
        i.setAction(".display.image");
        getActivity().startActivity(i);
    }

    protected String textForSimilarTextView() {
        // Fixed English text that subclasses can override, since the method is protected and not
        // final.
        return "Similar images";
    }

    public abstract void setOnScreen(Boolean b);
    //endregion

    //region // fragment life cycle.

    @Override
    public void onResume() {
        super.onResume();
        if (scrollView != null) {
            // Set our listener for scroll to the activity
            AdpActivity act = (AdpActivity) getActivity();
            // The host activity must be an AdpActivity, or this cast throws. The listener is added
            // here and removed in onPause(), so each resumed period has one registration.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(act.getScrollChangedListenerForFragments());
            // Each resume scrolls back to the top of the page.
            scrollView.smoothScrollTo(0, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scrollView != null) {
            AdpActivity act = (AdpActivity) getActivity();
            // Removal only works if the activity returns the same listener object that onResume
            // added.
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(act.getScrollChangedListenerForFragments());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // The presenter is stopped before the fragment's own teardown.
        mPresenter.stop();
        super.onDestroy();
    }
    //endregion

    //region // view interface.

    @Override
    public void hideProgressBar() {
        // ContentLoadingProgressBar can delay hide() to honour its minimum show time, so
        // visibility is also set directly to take effect at once.
        mBoardProgressBar.hide();
        mBoardProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showProgressBar() {
        // The bar is brought in front of its siblings and made visible at once, rather than
        // waiting on the delay show() may apply.
        mBoardProgressBar.bringToFront();
        mBoardProgressBar.setVisibility(View.VISIBLE);
        mBoardProgressBar.show();
    }

    @Override
    public void hideCaptionView() {
        // Like the other show/hide methods, this does nothing when the fragment has no view.
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.textView_adpAssetCaption)).setVisibility(View.GONE);
        }
    }

    @Override
    public void showCaptionView() {
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.textView_adpAssetCaption)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideCollectionNameView() {
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.textView_adpAssetCollectionName)).setVisibility(View.GONE);
        }
    }

    @Override
    public void showCollectionNameView() {
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.textView_adpAssetCollectionName)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideKeywords() {
        // The title and search button are set to GONE here, so they free their space, unlike the
        // INVISIBLE state used when no keyword is selected.
        if (getView() != null) {
            TextView keywordsTitle = (TextView) getView().findViewById(R.id.textView_keywordsTitle);
            Button keywordSearchButton = (Button) getView().findViewById(R.id.button_adpSearchKeyword);
            keywordsTitle.setVisibility(View.GONE);
            keywordSearchButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showKeywords() {
        if (getView() != null) {
            final Button keywordSearchButton = (Button) getView().findViewById(R.id.button_adpSearchKeyword);
            final FlexboxLayout flexboxLayout = (FlexboxLayout) getView().findViewById(R.id.flexBox_keywords);
            // One chip is added per keyword, in the asset's order. The layout is not cleared
            // first, so each call appends another full set of chips.
            for (Keyword keyword : mPresenter.getAsset().getKeywords()) {
                final TextView tv = (TextView) AAdpFragment.this.getLayoutInflater(null).inflate(getResources().getLayout(R.layout.item_keyword), null, false);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The child index is used as the keyword index, which holds only while the
                        // flexbox children are exactly these chips in keyword order; e.g. tapping
                        // the third chip gives index 2 and reports itemNumber 3.
                        int index = flexboxLayout.indexOfChild(v);
                        Keyword onClickKeyword = mPresenter.getAsset().getKeywords().get(index);

                        Bundle b = new Bundle();
                        b.putInt("itemNumber", index + 1);
                        FirebaseAnalytics.getInstance(getContext()).logEvent("ADP_KeywordSelected_I", b);

                        // Each tap toggles the chip: it is removed and shown in white if already
                        // selected, otherwise added and shown in green with the selected border.
                        if (mSelectedKeywords.contains(onClickKeyword)) {
                            mSelectedKeywords.remove(onClickKeyword);
                            tv.setTextColor(Color.WHITE);
                            tv.setBackgroundResource(R.drawable.keyword_border);
                        } else {
                            mSelectedKeywords.add(onClickKeyword);
                            tv.setTextColor(getResources().getColor(R.color.iStockGreen));
                            tv.setBackgroundResource(R.drawable.keyword_border_selected);
                        }

                        // The search button is shown while at least one keyword is selected;
                        // INVISIBLE keeps its place in the layout.
                        if (mSelectedKeywords.size() > 0) {
                            keywordSearchButton.setVisibility(View.VISIBLE);
                        } else {
                            keywordSearchButton.setVisibility(View.INVISIBLE);
                        }
                    }
                });

                // The chip shows the keyword text followed by " +".
                tv.setText(keyword.getText().concat(" +"));
                flexboxLayout.addView(tv);
            }
        }
    }

    public MediaAsset getAsset() {
        // Reads the presenter's field directly, so a presenter must already exist.
        return mPresenter.asset;
    }

    /**
     * Orders keywords by text while ignoring case, e.g. "apple" sorts before "Banana".
     */
    class KeywordComparator implements Comparator<Keyword> {

        @Override
        public int compare(Keyword first, Keyword second) {
            return first.getText().compareToIgnoreCase(second.getText());
        }
    }
    //endregion
}
