/*
 * Shows a two-column staggered gallery for a given list of asset ids. onCreate subscribes to the
 * default EventBus and posts a metadata request for the ids. The matching response fills
 * mMediaAssets and renders the grid, and onViewCreated renders it again whenever the view is
 * rebuilt after the assets are known. With no ids, the host is told through
 * SingleSetActivityCallback, or is finished if it lacks that callback. Tapping a tile opens
 * AdpActivity over the same id list at the tapped position.
 */
package com.cydedex.istock.fragments;

import android.app.Activity;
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

import com.cydedex.androidconnect.events.MetadataImageResponseEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.utilities.Logger;
import com.cydedex.istock.R;
import com.cydedex.istock.SingleSetSpacingDecoration;
import com.cydedex.istock.activities.AdpActivity;
import com.cydedex.istock.adapters.StaggeredGridGalleryRecyclerAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AssetIdsGalleryFragment extends Fragment {

    /**
     * Bundle keys: one for the ids passed in, one for assets restored from saved state.
     */
    private static final String sAssetIds = "assetids";
    private static final String sMediaAssets = "mediaassets";
    private ArrayList<String> mAssetids;
    private ArrayList<ImageAsset> mMediaAssets;

    private RecyclerView mRecyclerView;
    private ContentLoadingProgressBar mProgressBar;

    /**
     * Null when the host activity does not implement the callback; in that case onCreate finishes
     * the host if there are no ids.
     */
    private SingleSetActivityCallback mSingleSetActivityCallback;

    public AssetIdsGalleryFragment() { }

    public static AssetIdsGalleryFragment newInstance(ArrayList<String> mAssets){
        Bundle args = new Bundle();
        args.putStringArrayList(sAssetIds,mAssets);
        AssetIdsGalleryFragment assetfrag = new AssetIdsGalleryFragment();
        assetfrag.setArguments(args);
        return assetfrag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            if (activity instanceof SingleSetActivityCallback) {
                mSingleSetActivityCallback = (SingleSetActivityCallback) activity;
            }
        }catch(Exception e){
            if(Logger.debug){
                e.printStackTrace();
            }
            //This fragment only works if the parent activity implements the callback.
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus rejects registering the same subscriber twice, so registration is guarded.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        if (savedInstanceState != null && savedInstanceState.containsKey(sMediaAssets)) {
            // Restore value of members from saved state
            mMediaAssets = savedInstanceState.getParcelableArrayList(sMediaAssets);

            renderAssetsOnScreen();

        } else {

            mAssetids = getArguments().getStringArrayList(sAssetIds);
            // A null or empty id list sends no request; the host is either told through noAssets
            // or finished.
            if(mAssetids!=null && !mAssetids.isEmpty()) {

                // Arguments exist!
                EventBus.getDefault().post(new MetadataRequestEvent(mAssetids, this));
            }else if(mSingleSetActivityCallback != null){
                //telling the host activity that there aren't any assets to display.
                mSingleSetActivityCallback.noAssets();
            }else{
                //This fragment only works if the parent activity implements the callback.
                getActivity().finish();
            }

        }

    }
    protected void renderAssetsOnScreen() {
        mProgressBar.hide();

        mRecyclerView.setHasFixedSize(true);
        // Two vertical columns. Moving items between spans fills the gaps left when tiles of
        // different heights load.
        StaggeredGridLayoutManager slm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        slm.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        mRecyclerView.setLayoutManager(slm);
        mRecyclerView.setItemViewCacheSize(10);

        mRecyclerView.addItemDecoration(new SingleSetSpacingDecoration());

        mRecyclerView.setAdapter(new StaggeredGridGalleryRecyclerAdapter<>(getContext(), mMediaAssets, mRecyclerView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The layout position becomes assetPosition, an index into mAssetids, and
                // totalCount is the number of ids. For example, tapping the fifth of ten tiles
                // sends 4 and 10.
                int position = mRecyclerView.getLayoutManager().getPosition(view);

                // Setup the intent
                Intent intent = new Intent(view.getContext(), AdpActivity.class);
                intent.putExtra("assetIds", mAssetids);
                intent.putExtra("assetPosition", position);
                intent.putExtra("assetType", "photo");
                intent.putExtra("totalCount", mAssetids.size());

                startActivity(intent);

            }
        }));
    }

    @Override
    public void onStop() {
        super.onStop();

    }



    //Fragment overrides.
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.generic_recyclerview_layout,container,false);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.generic_recyclerview);
        mProgressBar=(ContentLoadingProgressBar)v.findViewById(R.id.generic_contentloading_progressbar);
        // The bar stays visible until renderAssetsOnScreen hides it once the assets arrive.
        mProgressBar.show();
        mProgressBar.bringToFront();

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A view made again (back from the back stack) shows the assets already loaded.
        if(mMediaAssets != null)
            renderAssetsOnScreen();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate rather than with the view, so a response that
        // arrives while the view is gone still sets mMediaAssets for onViewCreated to render.
        EventBus.getDefault().unregister(this);

    }

    //event handlers
    @Subscribe
    public void onMetadataResponseEvent(MetadataImageResponseEvent event) {
        // ArrayList.equals compares the lists element by element, in order, so only a response for
        // exactly this id list is taken; responses for other id lists are ignored.
        if(event.getAssetIds().equals(mAssetids)){
            mMediaAssets = event.getAssets();
            renderAssetsOnScreen();
        }
    }


    //Public interface that the host activity of this fragment should implement.
    public interface SingleSetActivityCallback {
        /**
         * Called from onCreate when there are no ids to request.
         */
        void noAssets();
    }


}
