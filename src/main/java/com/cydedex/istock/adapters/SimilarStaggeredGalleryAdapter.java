/*
 * Shows similar images in a staggered grid. Each cell's size comes from a table that
 * GridAssetSizeHelper computes once, in the constructor, from the RecyclerView's width and the
 * initial assets. onBindViewHolder applies that cell's size, tags the cell view with its position
 * for the shared click listener, and loads the thumbnail with the crop anchored at the top.
 */
package com.cydedex.istock.adapters;

import android.graphics.PointF;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.cydedex.androidconnect.model.AssetGridSize;
import com.cydedex.androidconnect.model.GridAssetSizeHelper;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.istock.R;
import com.cydedex.istock.views.iStockListImageView;

import java.util.ArrayList;

public class SimilarStaggeredGalleryAdapter extends RecyclerView.Adapter<SimilarStaggeredGalleryAdapter.ViewHolder> {

    private ArrayList<ImageAsset> mAssets;
    private View.OnClickListener mOnClickListener;
    public RecyclerView recyclerView;
    /**
     * Indexed in parallel with mAssets, so it needs an entry for every asset position that gets
     * bound.
     */
    private ArrayList<AssetGridSize> mSizesArray;


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public iStockListImageView mImageView;

        public ViewHolder(View view) {
            super(view);
            mImageView = (iStockListImageView) view.findViewById(R.id.grid_imageview);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_image_view_container, parent, false);
        ViewHolder vh = new ViewHolder(view);
        // One listener for every cell. It can read which cell was clicked from the position tag
        // set in onBindViewHolder.
        view.setOnClickListener(mOnClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageAsset asset = this.mAssets.get(position);
        AssetGridSize gridSize = this.mSizesArray.get(position);

        // If a position has no size entry, the cell keeps the size of its layout params. The cast
        // needs the RecyclerView to use a StaggeredGridLayoutManager.
        if (gridSize != null && holder.itemView != null) {
            StaggeredGridLayoutManager.LayoutParams params
                    = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            params.height = gridSize.height;
            params.width = gridSize.width;
            holder.itemView.setLayoutParams(params);
        }

        // Set on every bind, so a recycled cell always carries its current position.
        holder.itemView.setTag(position);
        holder.mImageView.setImageURI(Uri.parse(asset.getThumbUri()));

        GenericDraweeHierarchy hierarchy = holder.mImageView.getHierarchy();
        // Anchors cropping at the horizontal center and the top edge of the thumbnail.
        hierarchy.setActualImageFocusPoint(new PointF(0.5f, 0.0f));

    }

    @Override
    public int getItemCount() {
        return mAssets.size();
    }

    public SimilarStaggeredGalleryAdapter(ArrayList<ImageAsset> assets, RecyclerView recyclerView, View.OnClickListener onClickListener) {
        super();
        mAssets = assets;
        mOnClickListener = onClickListener;
        this.recyclerView = recyclerView;
        // Uses the RecyclerView's width at the moment of construction. Before layout that width is
        // 0, and the sizes are not recomputed later.
        this.mSizesArray = GridAssetSizeHelper.sizesForAssetsInHorizontalStaggeredGrid(recyclerView.getWidth(), recyclerView.getContext(), assets);

    }
}
