package com.cydedex.istock.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.PreviouslyViewedAsset;
import com.cydedex.istock.R;
import com.cydedex.istock.Utilities.RemoteLogger;
import com.cydedex.istock.activities.AdpActivity;
import com.cydedex.istock.activities.SingleGalleryActivity;
import com.cydedex.istock.adapters.AdpRecyclerAdapters;
import com.cydedex.istock.presenters.AdpImageFragmentPresenter;
import com.cydedex.istock.singletons.PreviouslyViewedAssetManager;

import java.util.ArrayList;

/**
 * Responsible for displaying the image asset.
 */
public class AdpImageFragment extends AAdpFragment {



    /**
     * Instantiate a new AdpImageFragment.
     *
     * @return An AdpImageFragment.
     */
    public static AdpImageFragment newInstance( ImageAsset asset ) {
        AdpImageFragment imageFragment = new AdpImageFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(sASSET, asset);
        imageFragment.setArguments(bundle);

        return imageFragment;
    }

    @Override
    public void initPresenter() {
        mPresenter = new AdpImageFragmentPresenter(this);
    }

    /**
     * Called when the fragment has become fully visible; records the asset as previously viewed.
     * @param onScreen
     */
    @Override
    public void setOnScreen(Boolean onScreen) {
        // Only the change to visible records anything; false does nothing here. The record is
        // built from the asset's id, its thumbnail URI and the current time in milliseconds. Any
        // exception while building or storing it, such as the presenter having no asset yet, is
        // caught, so paging does not crash on it.
        if(onScreen) {
            try {
                PreviouslyViewedAsset pva = new PreviouslyViewedAsset(3, mPresenter.getAsset().getId(),
                        mPresenter.getAsset().getThumbUri(), System.currentTimeMillis());
                if (pva != null) {
                    PreviouslyViewedAssetManager.getInstance(getContext()).addPreviouslyViewedAsset(pva);
                }
            }catch (Exception pve){

            }
        }
    }

    public void updateCreditLabel(MediaAsset updatedAsset) {
        if(mPresenter!=null){
            View v = getView();

            TextView credits = (TextView) v.findViewById(R.id.textView_Credits);
            if(credits!=null) {
                // The presenter's asset is replaced by updatedAsset only when the credits label
                // exists, and before getCreditsForAsset runs, so the label text is built from the
                // new asset.
                mPresenter.asset = updatedAsset;
                credits.setText(mPresenter.getCreditsForAsset());
            }
        }
    }

    /**
     * Sets up the "copyright" button, which opens a gallery of more work from the asset's artist.
     */
    @Override
    protected void setCopyrightButton() {
        // Without a view there is no button to wire. The listener reads the artist from the
        // presenter when it is clicked, not when it is set up.
        if (getView() != null) {
            Button copyrightButton = (Button) getView().findViewById(R.id.button_adpCopyright);
            copyrightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(),SingleGalleryActivity.class);
                    intent.putExtra("artistName", mPresenter.getAsset().getArtist());
                    // The {photographer_name} placeholder in the string resource is replaced by
                    // the artist's name. For example, a template "More from {photographer_name}"
                    // with artist A gives "More from A".
                    intent.putExtra("title", getString(R.string.more_from_photographer).replace("{photographer_name}",mPresenter.getAsset().getArtist()));
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void setUpSimilarRecyclerView(ArrayList assets) {

        final ArrayList<String> assetIds = getAssetIds(assets);

        // Returns unless the view exists and the list is non-empty with an ImageAsset as its first
        // element. An empty list, or one of another asset type, leaves the strip untouched. Only
        // the first element's type is checked.
        if(getView() == null || !(assets.size() != 0 && assets.get(0) instanceof ImageAsset)) return;

        if(getView()==null || mSimilarRecycler == null)return;

        // HORIZONTAL with reverseLayout false gives a left-to-right strip.
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mSimilarRecycler.setLayoutManager(llm);
        mSimilarRecycler.setAdapter(new AdpRecyclerAdapters(assets, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position of the tapped child is sent as assetPosition together with
                // the full id list, so AdpActivity can start at that item. For example, tapping
                // the third card sends position 2, with totalCount equal to the number of ids.
                int itemPosition = mSimilarRecycler.getChildAdapterPosition(v);
                AdpRecyclerAdapters adpRecyclerAdapters = (AdpRecyclerAdapters) mSimilarRecycler.getAdapter();
                ImageAsset asset = (ImageAsset) adpRecyclerAdapters.getAssetAt(itemPosition);

                //create intent.
                Intent intent = new Intent(getContext(), AdpActivity.class);

                intent.putStringArrayListExtra("assetIds", assetIds);
                intent.putExtra("assetPosition", itemPosition);
                intent.putExtra("totalCount", assetIds.size());
                intent.putExtra("assetType", "ImageAssets");

                startActivity(intent);

                // The logged id is the one for the asset shown on this page, not the id of the
                // tapped asset.
                RemoteLogger.logSingleStringEvent(getContext(),"ADP_SIMILAR_ASSETS_SELECTED", mPresenter.getAsset().getId());
            }
        }));

        mSimilarRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUpMoreFromArtistRecyclerView(final ArrayList assets) {
        final ArrayList<String> assetIds = getAssetIds(assets);

        if(getView() == null || !(assets.size() != 0 && assets.get(0) instanceof ImageAsset)) return;

        LinearLayoutManager llmForArtist = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        if(mArtistRecyclerView!=null){
            mArtistRecyclerView.setLayoutManager(llmForArtist);
            mArtistRecyclerView.setAdapter(new AdpRecyclerAdapters(assets, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int itemPosition = mArtistRecyclerView.getChildAdapterPosition(v);
                    AdpRecyclerAdapters adpRecyclerAdapters = (AdpRecyclerAdapters) mArtistRecyclerView.getAdapter();
                    ImageAsset asset = (ImageAsset) adpRecyclerAdapters.getAssetAt(itemPosition);

                    //create intent.
                    Intent intent = new Intent(getContext(), AdpActivity.class);

                    intent.putStringArrayListExtra("assetIds", assetIds);
                    intent.putExtra("assetPosition", itemPosition);
                    intent.putExtra("totalCount", assetIds.size());
                    intent.putExtra("assetType", "ImageAssets");

                    startActivity(intent);

                    // Same flow as the similar strip; in the remote log it differs only by its
                    // event name.
                    RemoteLogger.logSingleStringEvent(getContext(),"ADP_MORE_FROM_ARTIST_ASSETS_SELECTED", mPresenter.getAsset().getId());
                }
            }));

            mArtistRecyclerView.setVisibility(View.VISIBLE);
        }

    }


}
