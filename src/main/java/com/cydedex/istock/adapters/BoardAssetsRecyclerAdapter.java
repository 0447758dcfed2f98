/*
 * Shows a board's assets as a grid of cards, each loaded from the asset's comp URI. Card height is
 * half the width of the RecyclerView that was passed in, and cropping keeps the top of the image.
 * Click and long-click listeners are shared by every card, and each card is tagged with its
 * position.
 */
package com.cydedex.istock.adapters;

import android.graphics.PointF;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydedex.androidconnect.model.AssetGridSize;
import com.cydedex.androidconnect.model.BoardAsset;
import com.cydedex.istock.R;
import com.cydedex.istock.views.iStockListImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class BoardAssetsRecyclerAdapter extends RecyclerView.Adapter<BoardAssetsRecyclerAdapter.ViewHolder> {
    private ArrayList<BoardAsset> mBoardAssets;
    /**
     * The card height in onBindViewHolder is read from this view's width.
     */
    public RecyclerView mRecyclerView;
    private HashMap<Integer, AssetGridSize> mGridSizes = new HashMap<>();
    private View.OnClickListener mOnClickListener;
    private View.OnLongClickListener mOnLongClickListener;

    public BoardAssetsRecyclerAdapter(ArrayList<BoardAsset> boardAssets,
                                      RecyclerView recyclerView,
                                      View.OnClickListener onClickListener,
                                      View.OnLongClickListener onLongClickListener) {
        mBoardAssets = boardAssets;
        mRecyclerView = recyclerView;
        mOnClickListener = onClickListener;
        mOnLongClickListener = onLongClickListener;
    }

    @Override
    public BoardAssetsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.board_assets_grid_view, parent, false);
        final BoardAssetsRecyclerAdapter.ViewHolder boardAssetCardViewHolder = new BoardAssetsRecyclerAdapter.ViewHolder(itemView);
        itemView.setOnClickListener(mOnClickListener);
        itemView.setOnLongClickListener(mOnLongClickListener);

        return boardAssetCardViewHolder;
    }

    @Override
    public void onBindViewHolder(final BoardAssetsRecyclerAdapter.ViewHolder holder, int position) {

        BoardAsset asset = mBoardAssets.get(position);

        // When the asset has no comp URI, the image view is left unchanged.
        if (asset.getCompUri() != null) {

            holder.imageView.setImageURI(Uri.parse(asset.getCompUri()));
        }

        holder.itemView.setTag(position);

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // With a RecyclerView 1080 pixels wide, each card is 540 pixels tall. If the RecyclerView
        // has not been laid out yet, its width is 0, so the height is 0.
        params.height = mRecyclerView.getWidth() / 2;
        holder.itemView.setLayoutParams(params);
        // A focus point of (0.5, 0) keeps the top center of the image visible when it is cropped
        // to the card.
        holder.imageView.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0.0f));
    }


    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    @Override
    public int getItemCount() {
        return mBoardAssets.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The first position gets view type 0 and every other position gets 1. onCreateViewHolder
        // ignores the type, so both use the same layout; the types only keep first-row holders in
        // a separate recycling pool.
        return position == 0 ? 0 : 1;


    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public iStockListImageView imageView;

        ViewHolder(View boardAssetView) {
            super(boardAssetView);
            imageView = boardAssetView.findViewById(R.id.grid_imageview);

        }
    }
}
