/*
 * Shows each purchase as a row of the download-history layout. Each row shows the asset id, a
 * thumbnail, a purchase date formatted with the row's context, and the license model in the
 * product-type field. Rows are inflated once with the shared click listener and then re-bound by
 * position from mPurchases. The size of mPurchases gives the row count.
 */
package com.cydedex.istock.adapters;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydedex.androidconnect.model.PurchaseItem;
import com.cydedex.istock.R;
import com.cydedex.istock.views.iStockListImageView;

import java.util.ArrayList;

public class PurchaseRecyclerAdapter extends RecyclerView.Adapter<PurchaseRecyclerAdapter.PurchaseItemViewHolder> {
    private ArrayList<PurchaseItem> mPurchases;
    private View.OnClickListener mOnClickListener;
    private Object whoCalledMe;

    public PurchaseRecyclerAdapter(@Nullable ArrayList<PurchaseItem> purchaseItems, Object reference, View.OnClickListener onClickListener) {
        // Kept by reference, so the adapter always reads the caller's current list contents.
        this.mPurchases = purchaseItems;
        this.mOnClickListener = onClickListener;
        this.whoCalledMe = reference;
    }

    public class PurchaseItemViewHolder extends RecyclerView.ViewHolder {

        int position;
        View view;
        iStockListImageView downloadHistoryItemHeroImage;
        TextView downloadHistoryItemName;
        TextView downloadHistoryItemDateAdded;
        TextView downloadHistoryItemProductType;

        PurchaseItemViewHolder(View itemView) {
            super(itemView);

            view = itemView;
            downloadHistoryItemHeroImage = (iStockListImageView) itemView.findViewById(R.id.imageView_download_item);
            downloadHistoryItemName = (TextView) itemView.findViewById(R.id.textView_download_history_item_name);
            downloadHistoryItemDateAdded = (TextView) itemView.findViewById(R.id.textView_download_history_item_download_date);
            downloadHistoryItemProductType= (TextView) itemView.findViewById(R.id.textView_download_history_item_product_type);
        }

    }


    @Override
    public PurchaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.download_history_item, parent, false);

        PurchaseItemViewHolder holder = new PurchaseItemViewHolder(itemView);
        holder.view = itemView;
        // Every row gets the same listener when it is created. Recycling a holder does not replace
        // it.
        itemView.setOnClickListener(mOnClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(PurchaseItemViewHolder holder, int position) {
        PurchaseItem purchaseItem = this.mPurchases.get(position);

        holder.downloadHistoryItemName.setText(purchaseItem.getAssetId());
        holder.downloadHistoryItemHeroImage.setImageURI(purchaseItem.getThumbUri());
        // Formatting needs a Context, which is taken from the row view so the date follows that
        // view's resources.
        holder.downloadHistoryItemDateAdded.setText(purchaseItem.getFormattedDatePurchased(holder.itemView.getContext()));
        // The license model fills the field that the layout names as product type.
        holder.downloadHistoryItemProductType.setText(purchaseItem.getLicenseModel());

    }

    @Override
    public int getItemCount() {
        // RecyclerView only picks up changes to this list's size after one of the adapter's notify
        // methods is called.
        return this.mPurchases.size();
    }

}
