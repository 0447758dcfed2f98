/*
 * Shows purchase records as rows of the download-history layout, one PurchaseItem per row.
 * onCreateViewHolder inflates a row, lets the view holder look up its child views, and gives every
 * row the click listener passed to the constructor. onBindViewHolder then fills the name,
 * thumbnail and purchase date from the list entry at that position. The view holder also carries
 * its own popup-menu handling for a menu button.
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

import com.cydedex.androidconnect.model.PurchaseItem;
import com.cydedex.androidconnect.utilities.Logger;
import com.cydedex.istock.R;
import com.cydedex.istock.views.iStockListImageView;

import java.util.ArrayList;

public class PurchaseHistoryRecyclerAdapter extends RecyclerView.Adapter<PurchaseHistoryRecyclerAdapter.PurchaseHistoryViewHolder> {

    /**
     * Read by position in onBindViewHolder. The list is held by reference, so changes the caller
     * makes to it show up on the next bind.
     */
    private ArrayList<PurchaseItem> mPurchaseItems;
    private View.OnClickListener mOnClickListener;
    private Object whoCalledMe;

    @Override
    public PurchaseHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.download_history_item, parent, false);

        PurchaseHistoryViewHolder holder = new PurchaseHistoryViewHolder(itemView);
        holder.view = itemView;
        // One listener is shared by every row and is set when the row is created, not on each
        // bind, so it stays in place when a holder is recycled. A handler has to work out the row
        // from the clicked view itself.
        itemView.setOnClickListener(mOnClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(PurchaseHistoryViewHolder holder, int position) {
        PurchaseItem purchaseItem = mPurchaseItems.get(position);

        // The asset id is the text shown as the item name.
        holder.downloadHistoryItemName.setText(purchaseItem.getAssetId());
        holder.downloadHistoryItemHeroImage.setImageURI(purchaseItem.getThumbUri());
        // Shows the raw value from getDatePurchased without any formatting.
        holder.downloadHistoryItemDateAdded.setText(purchaseItem.getDatePurchased());
    }


    @Override
    public int getItemCount() {
        return 0;
    }

    public PurchaseHistoryRecyclerAdapter(ArrayList<PurchaseItem> purchaseItems, Object reference, View.OnClickListener onClickListener) {
        this.mPurchaseItems = purchaseItems;
        this.mOnClickListener = onClickListener;
        this.whoCalledMe = reference;
    }

    public class PurchaseHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

        int position;
        View view;
        iStockListImageView downloadHistoryItemHeroImage;
        TextView downloadHistoryItemName;
        TextView downloadHistoryItemDateAdded;
        TextView downloadHistoryItemProductType;

        PurchaseHistoryViewHolder(View itemView) {
            super(itemView);

            view = itemView;
            downloadHistoryItemHeroImage = (iStockListImageView) itemView.findViewById(R.id.imageView_download_item);
            downloadHistoryItemName = (TextView) itemView.findViewById(R.id.textView_download_history_item_name);
            downloadHistoryItemDateAdded = (TextView) itemView.findViewById(R.id.textView_download_history_item_download_date);
            downloadHistoryItemProductType= (TextView) itemView.findViewById(R.id.textView_download_history_item_product_type);
        }

        @Override
        public void onClick(View view) {
            // Only a click on the menu button opens the popup. A click on a view with any other id
            // is ignored.
            if (view.getId() == R.id.menu_btn) {
                PopupMenu popup = new PopupMenu(view.getContext(), view);
                popup.inflate(R.menu.board_recycler_menu);
                // The holder itself receives the menu choice through onMenuItemClick.
                popup.setOnMenuItemClickListener(this);
                popup.show();
            }
        }

        int viewId = -1;

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The chosen item is logged only when debug logging is on. Returning true marks every
            // menu click as handled, whatever the item.
            if (Logger.debug) {
                Log.i("pop up pressed", " pop up pressed " + item);
            }
            return true;
        }
    }
}
