/*
 * Shows search strings in a RecyclerView, one row each with a clock icon and a button that appears
 * only for previous searches. Row clicks and button clicks go to the two listeners given to the
 * constructor. Each row and button is tagged with its position, so those listeners can find the
 * item through getItems. removeSearch deletes a matching entry and refreshes the whole list.
 */
package com.cydedex.istock.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydedex.androidconnect.model.SearchObject;
import com.cydedex.istock.R;

import java.util.ArrayList;

public class PreviousSearchRecyclerAdapter extends RecyclerView.Adapter<PreviousSearchRecyclerAdapter.PreviousSearchRecyclerHolder> {

    private ArrayList<SearchObject> mItems;
    private View.OnClickListener mOnClickListener;
    private Context mContext;
    private View.OnClickListener mButtonClickListener;



    @Override
    public PreviousSearchRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.suggestedkeyword_layout, parent, false);
        // The context is captured here for loading the icon in onBindViewHolder; a holder is
        // always created before it is bound.
        mContext = parent.getContext();
        final PreviousSearchRecyclerHolder holder = new PreviousSearchRecyclerHolder(v);
        // Every row shares the same row listener and tells it apart by the position tag set during
        // binding.
        v.setOnClickListener(mOnClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(PreviousSearchRecyclerHolder holder, int position) {
        SearchObject item = mItems.get(position);

        holder.textView.setText(item.mString);
        // Both the row and the button carry the position so either listener can index into mItems.
        holder.itemView.setTag(position);
        holder.keywordButton.setTag(position);
        // The button listener is set in both branches; in the GONE case the button is hidden and
        // can't be clicked.
        if (item.isPreviousSearch) {
            holder.keywordButton.setVisibility(View.VISIBLE);
            holder.keywordButton.setOnClickListener(mButtonClickListener);
        } else {
            holder.keywordButton.setVisibility(View.GONE);
            holder.keywordButton.setOnClickListener(mButtonClickListener);
        }

        // The clock icon is drawn at the text's start on every row, whatever kind of search the
        // row shows.
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_clock), null, null, null);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Only the list reference is replaced, with no notify call, so the caller must trigger a
     * refresh for the RecyclerView to show the new items.
     */
    public void setItems(ArrayList<SearchObject> items) {
        mItems = items;
    }

    public ArrayList<SearchObject> getItems() {
        return mItems;
    }

    public void removeSearch(String search) {


        // A new SearchObject is built from the string, so whether it matches an entry depends on
        // SearchObject's equals; remove deletes only the first equal entry.
        SearchObject searchObject = new SearchObject(search);
        if (mItems.contains(searchObject)) {
            mItems.remove(searchObject);
        }

        // The list is refreshed even when nothing was removed.
        this.notifyDataSetChanged();
    }

    public class PreviousSearchRecyclerHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageButton keywordButton;



        PreviousSearchRecyclerHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView.findViewById(R.id.suggestedKeywordTextView);
            keywordButton = (ImageButton)itemView.findViewById(R.id.suggestedKeywordDiagButton);


        }
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it show up here after
     * a refresh.
     */
    public PreviousSearchRecyclerAdapter (ArrayList<SearchObject> items, View.OnClickListener onClickListener, View.OnClickListener buttonClickListener) {
        mItems = items;
        mOnClickListener = onClickListener;
        mButtonClickListener = buttonClickListener;
    }
}
