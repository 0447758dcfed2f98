/*
 * Shows download history in a RecyclerView, one row per DownloadAssetItem, taking the title from
 * its media asset and the thumbnail, download date and product type from its history record. Every
 * row view gets the single click listener passed to the constructor. The view holder also carries
 * popup menu handling: a click on a view with id menu_btn opens a menu, and item clicks are logged
 * when Logger.debug is set.
 */
package com.cydedex.istock.adapters;

import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydedex.androidconnect.model.DownloadAssetItem;
import com.cydedex.androidconnect.model.DownloadHistoryItem;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.utilities.Logger;
import com.cydedex.istock.R;
import com.cydedex.istock.views.iStockListImageView;

import java.util.ArrayList;

/**
 * Recycler Adapter for RecyclerVIew to display download Asset items in a list
 */
public class DownloadHistoryRecyclerAdapter extends
        RecyclerView.Adapter<DownloadHistoryRecyclerAdapter.DownloadAssetItemViewHolder> {
    /**
     * Backing list; getItemCount and onBindViewHolder read it directly, so it must not be null.
     */
    private ArrayList<DownloadAssetItem> mDownloadHistoryItems;

    private View.OnClickListener mOnClickListener;

    /**
     * Swaps the list without notifying the RecyclerView, so the caller has to trigger the refresh.
     */
    public void setmDownloadHistoryItems(ArrayList<DownloadAssetItem> mDownloadHistoryItems) {
        this.mDownloadHistoryItems = mDownloadHistoryItems;
    }

    @Override
    public DownloadAssetItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.download_history_item, parent, false);

        DownloadAssetItemViewHolder holder = new DownloadAssetItemViewHolder(itemView);
        holder.view = itemView;
        // All rows share one listener, so it has to tell the tapped row from the view it receives.
        itemView.setOnClickListener(mOnClickListener);

        return holder;
    }

    public DownloadHistoryRecyclerAdapter(ArrayList<DownloadAssetItem> downloadAssetItems,
                                          View.OnClickListener onClickListener) {

        this.mDownloadHistoryItems = downloadAssetItems;
        this.mOnClickListener = onClickListener;

    }

    @Override
    public void onBindViewHolder(DownloadAssetItemViewHolder holder, int position) {
        // Position indexes the list directly, matching getItemCount.
        DownloadAssetItem downloadAssetItem = mDownloadHistoryItems.get(position);

        MediaAsset mediaAsset= downloadAssetItem.getMediaAsset();

        // Rows lacking a media asset or history record leave those views as they were last bound,
        // since holders are reused.
        if(mediaAsset!=null) {
            holder.downloadHistoryItemName.setText(mediaAsset.getTitle());
            DownloadHistoryItem historyItem = downloadAssetItem.getDownloadHistoryItem();
            if(historyItem!=null) {
                holder.downloadHistoryItemHeroImage.setImageURI(downloadAssetItem.getDownloadHistoryItem().getThumbImage());
                holder.downloadHistoryItemDateAdded.setText(historyItem.getFormattedDateDownloaded(holder.itemView.getContext()));

                holder.downloadHistoryItemProductType.setText(historyItem.getProductType());
            }
        }

    }

    @Override
    public int getItemCount() {
        return mDownloadHistoryItems.size();
    }

    // ================= ViewHolder Class =========================
    public class DownloadAssetItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            PopupMenu.OnMenuItemClickListener {

        TextView downloadHistoryItemName;
        iStockListImageView downloadHistoryItemHeroImage;
        TextView downloadHistoryItemDateAdded;
        TextView downloadHistoryItemProductType;

        int viewId = -1;
        int position;
        View view;

        DownloadAssetItemViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            downloadHistoryItemHeroImage = (iStockListImageView) itemView.findViewById(R.id.imageView_download_item);
            downloadHistoryItemName = (TextView) itemView.findViewById(R.id.textView_download_history_item_name);
            downloadHistoryItemDateAdded = (TextView) itemView.findViewById(R.id.textView_download_history_item_download_date);
            downloadHistoryItemProductType = (TextView) itemView.findViewById(R.id.textView_download_history_item_product_type);
        }


        @Override
        public void onClick(View view) {//Click of the Pop menu action
            // Only the menu button opens the popup; clicks on other views do nothing here.
            if (view.getId() == R.id.menu_btn) {

                PopupMenu popup = new PopupMenu(view.getContext(), view);

                popup.inflate(R.menu.board_recycler_menu);
                // The holder itself receives the chosen menu item.
                popup.setOnMenuItemClickListener(this);
                popup.show();
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) { //Process the pop menu item click
            if (Logger.debug) {
                Log.i("pop up pressed", " pop up pressed " + item);
            }
            // Returning true marks every menu item click as handled.
            return true;
        }


    }//DownloadAssetItemViewHolder
}
