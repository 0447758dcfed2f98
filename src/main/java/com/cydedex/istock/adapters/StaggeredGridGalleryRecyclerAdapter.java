/*
 * Binds any MediaAsset subtype into a staggered-grid RecyclerView, sizing each item view with
 * GridAssetSizeHelper against the RecyclerView width and caching that size per position. When
 * spanning is switched on with setSpanTopImageAcrossRow(true), the first item is set to full span
 * and sized with span value 1. That first item loads from getMidResUri unless it is a VideoAsset;
 * every other item loads from getThumbUri. The list grows through addAssets and is emptied by
 * clearAssets. One click listener is attached to every item view, and each view's tag holds its
 * position.
 */
package com.cydedex.istock.adapters;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydedex.androidconnect.model.AssetGridSize;
import com.cydedex.androidconnect.model.GridAssetSizeHelper;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.istock.R;
import com.cydedex.istock.views.iStockListImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class StaggeredGridGalleryRecyclerAdapter<T extends MediaAsset> extends RecyclerView.Adapter<StaggeredGridGalleryRecyclerAdapter.ViewHolder>
{
    private ArrayList<T> mAssets;

    /**
     * Cached per position. clearAssets drops the sizes along with the assets.
     */
    public HashMap<Integer, AssetGridSize> mGridSizes = new HashMap<Integer,AssetGridSize>();

    /**
     * Read only in onBindViewHolder, so a change affects only items bound afterwards.
     */
    public boolean mSpanTopRow = false;

    public RecyclerView recyclerView;

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public iStockListImageView mImageView;

        public ViewHolder(View itemView)
        {
            super(itemView);

            mImageView = (iStockListImageView)itemView.findViewById(R.id.grid_imageview);
        }
    }

    private View.OnClickListener mOnClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {


            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.grid_image_view_container, parent, false);
            ViewHolder holder = new ViewHolder(v);
            v.setOnClickListener(mOnClickListener);
            return holder;


    }

    public void setSpanTopImageAcrossRow(boolean spanTopRow)
    {
        mSpanTopRow = spanTopRow;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        MediaAsset asset = mAssets.get(position);
        // Ordinary items pass span value 2 to GridAssetSizeHelper; only the spanned top item uses
        // 1.
        int spanSize = 2;

        if (position == 0 && mSpanTopRow) {
            spanSize = 1;
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            params.setFullSpan(true);
        }

        /**
         * Get size for this asset.
         * Check to see if we've defined a grid size.
         * If not gridsize, check to see we have the recyclerview that's loaded
         */
        AssetGridSize gridSize = mGridSizes.get(position);

        // No size is cached until the RecyclerView has a nonzero width. Earlier binds keep the
        // inflated layout size, and the next bind tries again.
        if (gridSize == null && recyclerView != null && recyclerView.getWidth() != 0) {
            gridSize = GridAssetSizeHelper.sizeForAsset(asset.getMaxWidth(), asset.getMaxHeight(), recyclerView.getWidth(), spanSize, holder.itemView.getContext());
            mGridSizes.put(position, gridSize);
        }

        if (gridSize != null) {
            if (holder.itemView != null) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();

                params.height = gridSize.height;
                params.width = gridSize.width;

                holder.itemView.setLayoutParams(params);
            }
        }

        holder.itemView.setTag(position);




        // A VideoAsset always uses its thumbnail, even as the spanned top item; only a spanned top
        // item that is not a video loads the mid-resolution URI.
        if (asset instanceof VideoAsset) {
            holder.mImageView.setImageURI(Uri.parse(asset.getThumbUri()));
        } else if (position == 0 && mSpanTopRow) {

            holder.mImageView.setImageURI(Uri.parse(asset.getMidResUri()));
        } else {

            holder.mImageView.setImageURI(Uri.parse(asset.getThumbUri()));
        }

        // The focus point (0.5, 0) is the middle of the top edge, so when the hierarchy crops
        // around its focus point the top of the image stays visible.
        holder.mImageView.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0f));

    }

    @Override
    public int getItemCount()
    {
        return mAssets.size();
    }

    public StaggeredGridGalleryRecyclerAdapter(Context context, ArrayList<T> assets, RecyclerView recview,View.OnClickListener onClickListener)
    {
        this.mAssets = assets;
        recyclerView = recview;
        mOnClickListener = onClickListener;
    }

    /**
     * Appends the items in the given order to the same list the adapter reads. No notify call is
     * made here, so rows already laid out are not refreshed by this method alone.
     */
    public void addAssets(ArrayList<T> assets) {
        for (T item : assets)
        {
            mAssets.add(item);
        }
    }

    /**
     * Empties the asset list and the sizes cached for its positions.
     */
    public void clearAssets() {
        mAssets.clear();
        mGridSizes.clear();
    }

    /**
     * Keeps position 0 in its own view type so that its full-span params are not recycled into
     * ordinary rows.
     */
    @Override
    public int getItemViewType(int position)
    {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }
}
