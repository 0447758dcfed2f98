/*
 * Shows a list of media asset thumbnails, each row inflated from one layout and loaded from the
 * asset's thumbnail URI. Every row shares a single click listener. Each row is tagged with its
 * position, so a listener can map the tag back to the asset through getAssetAt.
 */
package com.cydedex.istock.adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.istock.R;
import com.cydedex.istock.views.iStockListImageView;

import java.util.ArrayList;

public class AdpRecyclerAdapters extends RecyclerView.Adapter<AdpRecyclerAdapters.ViewHolder> {
    private ArrayList<? extends MediaAsset> assets = new ArrayList<>();
    private View.OnClickListener mOnClickListener;

    public AdpRecyclerAdapters(ArrayList<? extends MediaAsset> assets, View.OnClickListener onClickListener) {
        this.assets = assets;
        mOnClickListener = onClickListener;
    }

    /**
     * The cast is unchecked, so the caller picks T. If the stored asset is of another type, the
     * ClassCastException comes where the caller uses the result.
     */
    public <T extends MediaAsset> T getAssetAt(int index) {
        return (T) assets.get(index);
    }

    @Override
    public int getItemCount() {
        return assets.size();
    }

    @Override
    public AdpRecyclerAdapters.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.similar_image_view_container, parent, false);
        final AdpRecyclerAdapters.ViewHolder holder = new AdpRecyclerAdapters.ViewHolder(v);

        // One listener is shared by every row; it can tell rows apart only by the position tag set
        // in onBindViewHolder.
        v.setOnClickListener(mOnClickListener);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MediaAsset asset = assets.get(position);
        // The tag is rewritten on every bind, so a recycled view always carries its current
        // position.
        holder.itemView.setTag(position);
        if (asset instanceof VideoAsset) {
            // Video thumbnails are parsed without a null check or a fallback, unlike the image
            // branch below. A media asset of any other type leaves the view's image as it was.
            holder.mImageView.setImageURI(Uri.parse(asset.getThumbUri()));
        } else if (asset instanceof ImageAsset) {
            // For image assets the thumb URI comes first, then the safe thumbnail. If both are
            // null, the image is cleared, so a recycled row doesn't keep its last picture.
            if (asset.getThumbUri() != null) {
                holder.mImageView.setImageURI(Uri.parse(asset.getThumbUri()));
            } else {
                if (((ImageAsset) asset).getSafeThumbnail() != null) {
                    holder.mImageView.setImageURI(Uri.parse(((ImageAsset) asset).getSafeThumbnail()));
                } else {
                    holder.mImageView.setImageURI((Uri) null);
                }
            }
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public iStockListImageView mImageView;

        ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.similar_image_view);
        }
    }
}
