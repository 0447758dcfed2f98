/*
 * Feeds a RecyclerView with a parallax header from a list of explore entries, and each entry's
 * mType chooses its layout and binding. The superclass calls onCreateViewHolderImpl,
 * onBindViewHolderImpl and getItemCountImpl, and each of them reads the shared mExploreObjects
 * list. Tapping a searched-view row hands the matching entry to the presenter. setExploreObjects
 * swaps that list and triggers a full refresh, so later creation, binding and clicks all read the
 * new entries. Four entry types are handled: search view, upsell, free use and footer.
 */
package com.cydedex.istock.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydedex.istock.R;
import com.cydedex.istock.model.ExploreTabObject;
import com.cydedex.istock.presenters.ExploreTabPresenter;
import com.cydedex.istock.views.iStockListImageView;

import java.util.ArrayList;

public class ExploreParalaxRecyclerAdapter extends ParallaxRecyclerAdapter<ExploreTabObject> {


    /**
     * Entries indexed by row position after the header is subtracted. Create, bind, count and the
     * click listener all read this field, so they all see whatever list was last set.
     */
    ArrayList<ExploreTabObject> mExploreObjects;

    /**
     * Receives the entry chosen when a searched-view row is clicked.
     */
    private ExploreTabPresenter mPresenter;

    public ExploreParalaxRecyclerAdapter(ArrayList<ExploreTabObject> exploreTabObjects,ExploreTabPresenter presenter) {
        // The same list object is handed to the superclass and also kept here as mExploreObjects.
        super(exploreTabObjects);

        mExploreObjects = exploreTabObjects;
        mPresenter = presenter;

    }

    @Override
    public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter<ExploreTabObject> parallaxRecyclerAdapter, int i) {


        // The entry's mType decides which holder cast and init method apply. The holder passed in
        // must be the class built for that type, or the cast throws ClassCastException. A type
        // matching no case leaves the holder untouched.
        int type = mExploreObjects.get(i).mType;


        switch(type){

            case ExploreTabObject.Type.sSearchView:

                initViewHolderSearched((ShowcaseAdapterSearchedViewHolder)viewHolder, i);

                break;
            case ExploreTabObject.Type.sUpsell:

                initViewHolderUpsell((ShowcaseAdapterUpsellViewHolder)viewHolder, i);

                break;
            case ExploreTabObject.Type.sFreeUse:

                initViewHolderFreeUse((ShowcaseAdapterFreeUseViewHolder)viewHolder, i);

                break;

            case ExploreTabObject.Type.sFooter:

                initViewHolderFooterHolder((ShowCaseAdapterFooterViewHolder)viewHolder, i);

                break;


        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter<ExploreTabObject> parallaxRecyclerAdapter, int i) {

        // Stays null when mType matches none of the four cases, so null is returned then as well.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater lf = LayoutInflater.from(viewGroup.getContext());

        // When i is past the end of the list, no holder is built and null is returned.
        if(i >= mExploreObjects.size()){
            return holder;
        }

        // The int argument is read as an index into mExploreObjects, and that entry's mType picks
        // the layout to inflate.
        int type = mExploreObjects.get(i).mType;

        switch(type){

            case ExploreTabObject.Type.sSearchView:

                // Inflating with attachToRoot false lets RecyclerView attach the row itself while
                // the row still gets the parent's layout params.
                holder = new ShowcaseAdapterSearchedViewHolder(lf.inflate(R.layout.showcase_fragment_searchedview, viewGroup, false));

                break;
            case ExploreTabObject.Type.sUpsell:

                holder = new ShowcaseAdapterUpsellViewHolder(lf.inflate(R.layout.showcase_fragment_upsell, viewGroup, false));

                break;
            case ExploreTabObject.Type.sFreeUse:

                holder = new ShowcaseAdapterFreeUseViewHolder(lf.inflate(R.layout.showcase_fragment_freeuse, viewGroup, false));

                break;

            case ExploreTabObject.Type.sFooter:

                holder = new ShowCaseAdapterFooterViewHolder(lf.inflate(R.layout.showcase_footer, viewGroup, false));

                break;


        }

        return holder;
    }

    @Override
    public int getItemCountImpl(ParallaxRecyclerAdapter<ExploreTabObject> parallaxRecyclerAdapter) {
        // Size of the current list, so it follows any list set through setExploreObjects.
        return mExploreObjects.size();
    }

    public void setExploreObjects(ArrayList<ExploreTabObject> exploreObjects){

        // A null list is ignored and the previous entries stay shown.
        if(exploreObjects == null){

            return;
        }

        mExploreObjects = exploreObjects;

        // Redraws every row, since the whole list may have changed and no per-item difference is
        // computed.
        notifyDataSetChanged();

    }

    /**
     * Binds a search entry's label and background image. The entry's mImageAsset must be non-null,
     * because getCompUri is called on it directly.
     */
    public void initViewHolderSearched(ShowcaseAdapterSearchedViewHolder holder, int i){

        holder.mTextView.setText(mExploreObjects.get(i).mString);
        holder.mListImageView.setImageURI(mExploreObjects.get(i).mImageAsset.getCompUri());

    }


    public void initViewHolderUpsell(ShowcaseAdapterUpsellViewHolder holder, int i){

    }

    public void initViewHolderFreeUse(ShowcaseAdapterFreeUseViewHolder holder, int i){

    }

    public class ShowcaseAdapterSearchedViewHolder extends RecyclerView.ViewHolder{

        iStockListImageView mListImageView;
        TextView mTextView;

        public ShowcaseAdapterSearchedViewHolder(View itemView) {
            super(itemView);


            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // For example, the first content row sits at layout position 1 behind the
                    // header, so position becomes 0 and the first entry is sent to the presenter.
                    int position = getLayoutPosition();

                    // layout positions include the parallax header row
                    position--;

                    mPresenter.onItemSelected(mExploreObjects.get(position));
                }
            });

            // Views are looked up once here, so binding only sets values on cached references.
            mListImageView = (iStockListImageView)itemView.findViewById(R.id.showcase_searchedview_background);
            mTextView = (TextView)itemView.findViewById(R.id.showcase_searchedview_textview);

        }
    }


    public class ShowcaseAdapterUpsellViewHolder extends RecyclerView.ViewHolder{

        TextView mTextView;

        public ShowcaseAdapterUpsellViewHolder(View itemView) {
            super(itemView);

            // Caches the sign-up text view from the upsell layout.
            mTextView = (TextView)itemView.findViewById(R.id.showcase_upsell_signup);

        }
    }


    public class ShowcaseAdapterFreeUseViewHolder extends RecyclerView.ViewHolder{

        TextView mTextView;
        ImageView mIconView;

        iStockListImageView mImageView;

        public ShowcaseAdapterFreeUseViewHolder(View itemView) {

            super(itemView);

            // Caches the text, icon and image views of the free-use layout.
            mTextView = (TextView)itemView.findViewById(R.id.showcase_freeuse_textview);
            mIconView = (ImageView)itemView.findViewById(R.id.showcase_freeuse_icon);

            mImageView = (iStockListImageView)itemView.findViewById(R.id.showcase_freeuse_imageview);

        }
    }

    /**
     * Holds the five footer text views found in the showcase footer layout.
     */
    public class ShowCaseAdapterFooterViewHolder extends RecyclerView.ViewHolder {

        TextView mTextViewLicense;
        TextView mTextViewCopyRight;
        TextView mTextViewLegal;
        TextView mTextViewTerms;
        TextView mTextViewPrivacy;

        public ShowCaseAdapterFooterViewHolder(View itemView) {

            super(itemView);

            mTextViewLicense = (TextView)itemView.findViewById(R.id.showcase_footer_liscense);
            mTextViewCopyRight = (TextView)itemView.findViewById(R.id.showcase_footer_copyright);
            mTextViewLegal = (TextView)itemView.findViewById(R.id.showcase_footer_legal);
            mTextViewTerms = (TextView)itemView.findViewById(R.id.showcase_footer_terms);
            mTextViewPrivacy = (TextView)itemView.findViewById(R.id.showcase_footer_privacy);

        }
    }

    public void initViewHolderFooterHolder(ShowCaseAdapterFooterViewHolder holder, int position) {

    }

}
