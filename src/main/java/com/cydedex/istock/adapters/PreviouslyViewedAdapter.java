/*
 * Shows previously viewed assets as image cards in a RecyclerView. Each bind loads the asset's URL
 * into the card image and tags both the image and its container with the position. Clicks on the
 * container go to the shared listener, which can read that tag to find the asset. updateItems
 * swaps in a new list without notifying, so the caller must refresh the view afterwards.
 */
package com.cydedex.istock.adapters;

import android.graphics.PointF;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cydedex.androidconnect.model.PreviouslyViewedAsset;
import com.cydedex.istock.R;
import com.cydedex.istock.views.iStockListImageView;

import java.util.ArrayList;

public class PreviouslyViewedAdapter extends RecyclerView.Adapter<PreviouslyViewedAdapter.PreviouslyViewedCardViewHolder> {
    /**
     * The empty list set here is replaced in the constructor by the caller's list.
     */
    ArrayList<PreviouslyViewedAsset> mAssets = new ArrayList<>();
    public RecyclerView mRecyclerView;

    private View.OnClickListener mOnClickListener;


    public PreviouslyViewedAdapter (ArrayList<PreviouslyViewedAsset> assets, View.OnClickListener onClickListener) {
        mAssets = assets;
        mOnClickListener = onClickListener;
    }

    /**
     * The reference is replaced without a notify call, so the RecyclerView keeps showing the old
     * rows until the caller refreshes it.
     */
    public void updateItems(ArrayList<PreviouslyViewedAsset> assets) {
        mAssets = assets;
    }

    @Override
    public int getItemCount() {
        return mAssets.size();
    }

    public static class PreviouslyViewedCardViewHolder extends RecyclerView.ViewHolder {
        public iStockListImageView mImage;
        public RelativeLayout mContainer;


        public PreviouslyViewedCardViewHolder(View itemView) {
            super(itemView);
            mImage = (iStockListImageView) itemView.findViewById(R.id.grid_imageview);
            // The focus point (0.5, 0) is horizontally centred at the top edge, so cropping
            // favours the top of each image.
            mImage.setActualImageFocusPoint(new PointF(.5f, 0));
            mContainer = (RelativeLayout) itemView.findViewById(R.id.rl_image_container);
        }
    }

    @Override
    public PreviouslyViewedCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_image_view_container_width_sized, parent, false);
        PreviouslyViewedCardViewHolder vh = new PreviouslyViewedCardViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(PreviouslyViewedCardViewHolder holder, int position) {
        PreviouslyViewedAsset asset = mAssets.get(position);

        // The stored URL string is parsed into a Uri for the image view to load.
        holder.mImage.setImageURI(Uri.parse(asset.getUrl()));
        holder.mImage.setTag(position);
        // The listener and tag are set on every bind because recycled holders move between
        // positions.
        holder.mContainer.setOnClickListener(mOnClickListener);
        holder.mContainer.setTag(position);

    }
}
