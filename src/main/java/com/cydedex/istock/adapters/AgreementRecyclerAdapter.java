/*
 * Lists the user's products, with a display label and a usage line for each one. The label comes
 * from the product name and type. The second line depends on the type: downloads used for a
 * subscription, credits left for a credit pack, and nothing for anything else. A single click
 * listener is attached to every row.
 */
package com.cydedex.istock.adapters;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydedex.androidconnect.model.Product;
import com.cydedex.istock.R;

import java.util.ArrayList;

public class AgreementRecyclerAdapter extends RecyclerView.Adapter<AgreementRecyclerAdapter.AgreementItemViewHolder> {
    private ArrayList<Product> mProducts;
    private View.OnClickListener mOnClickListener;

    /**
     * This replaces the list the adapter reads from. The adapter is not notified here, so the
     * caller has to refresh the view.
     */
    public void setmProducts(ArrayList<Product> mProducts) {
        this.mProducts = mProducts;
    }

    /**
     * The list is kept as given. The reference argument is not stored.
     */
    public AgreementRecyclerAdapter(@Nullable ArrayList<Product> products, Object reference, View.OnClickListener onClickListener) {
        this.mProducts = products;
        mOnClickListener = onClickListener;
    }

    @Override
    public AgreementItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item_view, parent, false);
        final AgreementItemViewHolder holder = new AgreementItemViewHolder(itemView);
        holder.view = itemView;
        itemView.setOnClickListener(mOnClickListener);

        return holder;
    }

    @Override
    public void onBindViewHolder(AgreementItemViewHolder holder, int position) {
        Product product = mProducts.get(position);
        String label = product.getName();
        // A product without a name gets a label built from its type, and known types are mapped to
        // readable text. For example, type "easyaccess" with agreementName "Team" gives "Easy
        // Access - Team". An unknown type is shown as it is.
        if (label == null) {
            label = product.getType();
            if (label.equals("creditpack")) label = "Credit Pack";
            if (label.equals("editorialsubscription"))
                label = "Editorial Subscription";
            if (label.equals("easyaccess")) label = "Easy Access";
            if (product.agreementName != null) {
                label = label + " - " + product.agreementName;
            }
        } else {
            // Any product that has a name is shown as "iStock Essentials", whatever the name says.
            label = "iStock Essentials";
        }

        holder.productName.setText(label);
        // Subscriptions show the localized label followed by remaining/limit, so 5 remaining of 10
        // gives "<label> 5/10". Credit packs show the credits left. Other types show no
        // expiration text.
        if (product.getType().equals("royaltyfreesubscription")) {
            holder.productExpiration.setText(holder.itemView.getContext().getString(R.string.downloads_remaining).concat(" ").concat(product.getDownloadsRemaining().concat("/").concat(product.getDownloadLimit())));
        } else {
            if (product.getType().equals("creditpack")) {
                holder.productExpiration.setText("Credits remaining: " + product.getCreditsRemaining());
            } else {
                // Clearing the text stops a recycled row from still showing the previous product's
                // counts.
                holder.productExpiration.setText(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mProducts.size();
    }

    /**
     * The holder keeps the two text views. Its position field is not set in this adapter.
     */
    public class AgreementItemViewHolder extends RecyclerView.ViewHolder {
        TextView productName;
        TextView productExpiration;
        int position;

        View view;

        AgreementItemViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            productName = itemView.findViewById(R.id.productName_textView);
            productExpiration = itemView.findViewById(R.id.productExpiration_textView);

        }

    }
}
