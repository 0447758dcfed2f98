/*
 * Builds VR cards for a list of ImageAsset items. The first card shows an interactive panorama
 * that Picasso loads from getMidResUri, and every later card shows a flat image from getCompUri.
 * Card heights are fractions of the RecyclerView height, taken from the view passed to the
 * constructor or supplied by onAttachedToRecyclerView. Clicks on a card, and on the panorama
 * through its VR event listener, all go to the single listener given at construction. Position
 * tags on the views let that listener tell which card was hit.
 */
package com.cydedex.istock.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.utilities.Logger;
import com.cydedex.istock.R;
import com.cydedex.istock.views.iStockListImageView;
import com.cydedex.istock.views.iStockVrPanoramaView;
import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class VrRecyclerAdapter extends RecyclerView.Adapter<VrRecyclerAdapter.VrCardViewHolder> {

    public static class VrCardViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout mRoot;

        iStockVrPanoramaView mPanoView;

        iStockListImageView mImageview;

        TextView mTitleView;

        VrCardViewHolder(View itemView)
        {
            super(itemView);

            // Init the root node
            mRoot = (RelativeLayout)itemView.findViewById(R.id.rl_card_layout);

            // Init the text view
            mTitleView = (TextView)mRoot.findViewById(R.id.textView_homeTile);

            // Init the pano viewer
            mPanoView = ((iStockVrPanoramaView)mRoot.findViewById(R.id.panoview_vrcard));
            // Hides the panorama's built-in fullscreen, info and VR-mode buttons so that the card
            // shows only the image.
            mPanoView.setFullscreenButtonEnabled(false);
            mPanoView.setInfoButtonEnabled(false);
            mPanoView.setVrModeButtonEnabled(false);

            // Init the imageview
            mImageview = (iStockListImageView)mRoot.findViewById(R.id.imageview_vrcard);
        }
    }

    private View.OnClickListener mOnClickListener;

    public ArrayList<ImageAsset> items;

    /**
     * Picasso keeps only a weak reference to a Target, so this field holds the one for the top
     * panorama until its bitmap arrives. Binding position 0 again replaces it.
     */
    private Target mTarget;

    private RecyclerView mRecyclerView;

    public VrRecyclerAdapter(RecyclerView rv, Context context, ArrayList<ImageAsset> items, View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        this.items = items;
        mRecyclerView = rv;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        // The card heights are taken from the RecyclerView, also when the constructor got none.
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public VrCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // If inflating or building the holder throws any exception, the stack trace is printed and
        // null is returned.
        VrCardViewHolder holder = null;
        try {

            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            View v = inflater.inflate(R.layout.vr_card_layout, parent, false);
            holder = new VrCardViewHolder(v);
            v.setOnClickListener(mOnClickListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final VrCardViewHolder holder, int position) {
        ImageAsset item = items.get(position);
        holder.mTitleView.setText(item.getTitle());
        holder.mRoot.setTag(position);

        String uri = item.getCompUri();

        if (position == 0) { // create holder for the top VR experience

            // Both branches set the visibility of the panorama and of the image view. One view
            // type is used, so a holder bound as the top card can later be rebound as an ordinary
            // card, or the reverse.
            holder.mImageview.setVisibility(View.GONE);
            holder.mPanoView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = holder.mPanoView.getLayoutParams();
            // Uses 75% of the RecyclerView height; for example, a 1000-pixel RecyclerView gives a
            // 750-pixel panorama. Before layout the RecyclerView height is 0, and so is the
            // card's.
            params.height = (int)(mRecyclerView.getHeight()*0.75);

            String mediumResuri = item.getMidResUri();
            holder.mPanoView.setLayoutParams(params);
            holder.itemView.invalidate();
            holder.itemView.requestLayout();

            final iStockVrPanoramaView vrRef = holder.mPanoView;
            vrRef.setTag(position);


            mTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
                {
                    // Init the pano viewer
                    VrPanoramaView.Options panoOptions = new VrPanoramaView.Options();
                    // TYPE_MONO treats the bitmap as one mono panorama rather than a stereo pair.
                    panoOptions.inputType = VrPanoramaView.Options.TYPE_MONO;
                    vrRef.loadImageFromBitmap(bitmap, panoOptions);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable)
                {
                    // A failed load is only logged, and only when Logger.debug is set; the
                    // panorama is left without an image.
                    if (Logger.debug)
                        Log.i("VRRecycler Adapter", "Bitmap failed unable to load");
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable)
                {

                }
            };

            // Forwards the panorama's own click event to the shared listener, passing the panorama
            // view, whose tag holds the position.
            holder.mPanoView.setEventListener(new VrPanoramaEventListener() {
                @Override
                public void onClick() {
                    mOnClickListener.onClick(vrRef);
                }
            });

            holder.mPanoView.setOnClickListener(mOnClickListener);
            Picasso.with(holder.itemView.getContext())
                    .load(mediumResuri)
                    .into(mTarget);


            holder.mImageview.setLayoutParams(params);

        } else {

            ViewGroup.LayoutParams params = holder.mImageview.getLayoutParams();

            // base heights of images as a ratio of recycle view height
            params.height = (int)(mRecyclerView.getHeight()*0.35);

            holder.mPanoView.setVisibility(View.GONE);

            holder.mImageview.setLayoutParams(params);
            holder.mImageview.setImageURI(Uri.parse(uri));
            holder.mImageview.setVisibility(View.VISIBLE);

        }
        holder.mTitleView.setText(item.getTitle());
        holder.itemView.setTag(position);
    }

    /**
     * Leaves mRecyclerView null until onAttachedToRecyclerView runs, and binding reads its height.
     */
    public VrRecyclerAdapter(Context context, ArrayList<ImageAsset> items, View.OnClickListener onClickListener) {
        this.items = items;

        mOnClickListener = onClickListener;



    }
}
