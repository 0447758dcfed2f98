/*
 * Shows a signature artist's media assets through a parallax RecyclerView adapter and forwards
 * taps to SignatureArtistPresenter. Each bind loads the asset's comp image and sizes the image
 * view to fit half the list's width without going taller than the list. New pages of assets are
 * appended with addAssets, which rebinds the whole list.
 */
package com.cydedex.istock.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.istock.R;
import com.cydedex.istock.presenters.SignatureArtistPresenter;
import com.cydedex.istock.views.iStockListImageView;

import java.util.ArrayList;

public class SignatureArtistRecyclerAdapter extends ParallaxRecyclerAdapter<MediaAsset> {
    /**
     * The caller's own list, not a copy. addAssets grows it in place.
     */
    private ArrayList<MediaAsset> mAssets;
    private SignatureArtistPresenter mPresenter;
    private RecyclerView mRecyclerView;

    public SignatureArtistRecyclerAdapter(ArrayList<MediaAsset> assets, SignatureArtistPresenter presenter,
                                          RecyclerView recyclerView) {
        super(assets);
        this.mAssets = assets;
        mPresenter = presenter;
        this.mRecyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, final ParallaxRecyclerAdapter<MediaAsset> adapter, int i) {

        initViewHolder((SignatureArtistViewHolder) viewHolder, i);


        // The cast requires every entry at a bound position to be an ImageAsset.
        ImageAsset asset = (ImageAsset) mAssets.get(i);

        // resize graphics
        float totalAvailableHeight = mRecyclerView.getHeight();
        // The integer division happens before the float conversion, so an odd width is rounded
        // down, for example 1081 px becomes 540.
        float totalAvailableWidth = mRecyclerView.getWidth() / 2;

        float assetWidth = asset.getMaxWidth();
        float assetHeight = asset.getMaxHeight();


        // The image is first scaled to fill the available width and then shrunk again if it is too
        // tall. For example, with 540 by 1920 available, a 500 by 4000 asset first scales by 1.08
        // to 540 by 4320. Since 4320 is above 1920, it then scales by 1920 / 4320 to 240 by 1920.
        float ratio = totalAvailableWidth / assetWidth;
        float heightPx = assetHeight * ratio;
        float widthPx = assetWidth * ratio;
        if (heightPx > totalAvailableHeight) {
            ratio = totalAvailableHeight / heightPx;
            heightPx *= ratio;
            widthPx *= ratio;
        }

        ViewGroup.LayoutParams params = ((SignatureArtistViewHolder) viewHolder).mListImageView.getLayoutParams();
        params.height = (int) heightPx;
        params.width = (int) widthPx;

        ((SignatureArtistViewHolder) viewHolder).mListImageView.setLayoutParams(params);

    }

    public void initViewHolder(SignatureArtistViewHolder viewHolder, int position) {
        viewHolder.mListImageView.setImageURI(mAssets.get(position).getCompUri());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter<MediaAsset> adapter, int i) {
        final LayoutInflater lf = LayoutInflater.from(viewGroup.getContext());
        // The view type argument is ignored, so every row uses the same item layout.
        return new SignatureArtistViewHolder(lf.inflate(R.layout.item_signature_artist, viewGroup, false));
    }

    @Override
    public int getItemCountImpl(ParallaxRecyclerAdapter<MediaAsset> adapter) {
        return this.mAssets.size();
    }

    public class SignatureArtistViewHolder extends RecyclerView.ViewHolder {

        iStockListImageView mListImageView;

        public SignatureArtistViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The layout position is decremented before use, so layout position 3 passes
                    // index 2 to the presenter along with the whole asset list.
                    int i = getLayoutPosition();
                    i--;
                    mPresenter.onItemSelected(mAssets, i);
                }
            });

            mListImageView = (iStockListImageView) itemView.findViewById(R.id.signature_artist_item);
        }
    }

    public void addAssets(ArrayList<MediaAsset> assets) {
        // Appends to the shared list and then rebinds every visible row through
        // notifyDataSetChanged.
        mAssets.addAll(assets);
        this.notifyDataSetChanged();
    }

}
