/*
 * Binds TrendingAsset items into a RecyclerView that uses a StaggeredGridLayoutManager, and loads
 * each item's image from getCompUrl. Once an item's size is known, the first item is set to span
 * the full row and the others are not. Each size comes from GridAssetSizeHelper after the
 * RecyclerView has a width, and is cached per position in mGridSizes so later binds reuse it. The
 * click listener given at construction is set on every item view, and each view's tag holds its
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
import com.cydedex.androidconnect.model.TrendingAsset;
import com.cydedex.androidconnect.utilities.UtilityFunctions;
import com.cydedex.istock.R;
import com.cydedex.istock.views.iStockListImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class StaggeredGalleryAdapter extends RecyclerView.Adapter<StaggeredGalleryAdapter.ViewHolder>
{
    private ArrayList<TrendingAsset> mAssets;

    /**
     * Keyed by adapter position and filled lazily in onBindViewHolder, so a cached size stays tied
     * to its position even if a different asset later sits there.
     */
    public HashMap<Integer, AssetGridSize> mGridSizes = new HashMap<Integer,AssetGridSize>();

    public RecyclerView recyclerView;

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

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        boolean attach2fullSpan = true;
        TrendingAsset asset = mAssets.get(position);
        AssetGridSize gridSize;

        // A value of 1 marks the top item, which later gets full span; 2 is used for every other
        // item. Either value is passed to GridAssetSizeHelper along with the RecyclerView width.
        int spanSize = 2;

        if (position == 0) {
            spanSize = 1;
        } else {
            spanSize = 2;
        }

        gridSize = mGridSizes.get(position);

        // Sizes are computed only after the RecyclerView has been laid out. While its width is 0
        // nothing is cached, the view keeps its inflated layout params, and a later bind tries
        // again.
        if (gridSize == null && recyclerView != null && recyclerView.getWidth() != 0) {
            gridSize = GridAssetSizeHelper.sizeForAsset(asset.maxWidth, asset.maxHeight, recyclerView.getWidth(), spanSize, holder.itemView.getContext());
            mGridSizes.put(position, gridSize);
        }

        if (gridSize != null) {
            if (holder.itemView != null) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();

                // The height is the computed height plus what convertDpToPixel returns for 8 in
                // this context; for example, a 300-pixel height with 8 converting to 16 gives 316.
                params.height = gridSize.height + (int)UtilityFunctions.convertDpToPixel(8, holder.itemView.getContext());
                params.width = gridSize.width;

                if (spanSize == 1) {
                    attach2fullSpan = true;
                } else {
                    attach2fullSpan = false;
                }
                params.setFullSpan(attach2fullSpan);

                holder.itemView.setLayoutParams(params);
            }
        }

        // The click listener receives only the View, so it reads the row position from this tag.
        holder.itemView.setTag(position);

        holder.mImageView.setImageURI(Uri.parse(asset.getCompUrl()));
        holder.mImageView.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0f));
    }

    @Override
    public int getItemCount()
    {
        return mAssets.size();
    }

    /**
     * Position 0 gets its own view type, so RecyclerView recycles the full-span holder only for
     * position 0 and never hands it to an ordinary row, even though both types inflate the same
     * layout.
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

    public StaggeredGalleryAdapter(Context context, ArrayList<TrendingAsset> assets, RecyclerView rv, View.OnClickListener onClickListener)
    {
        mAssets = assets;
        mOnClickListener = onClickListener;
        recyclerView = rv;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public iStockListImageView mImageView;

        public ViewHolder(View itemView)
        {
            super(itemView);

            mImageView = (iStockListImageView)itemView.findViewById(R.id.grid_imageview);
        }
    }
}
