/*
 * Lists SearchObject entries as keyword rows in a RecyclerView. Entries flagged isPreviousSearch
 * also show an extra button, and, when the adapter was built with isLeftDrawableNeeded, a clock
 * icon to the left of the text. Row clicks go to one listener and button clicks to another; both
 * read the row position from the view tag set at bind time. removeSearchFromAdapter takes an entry
 * out of the list and refreshes the RecyclerView, while removeSearchFromAutoComplete only strips
 * an entry's previous-search state.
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

public class SuggestedKeywordRecyclerAdapter extends RecyclerView.Adapter<SuggestedKeywordRecyclerAdapter.SuggestedKeywordViewHolder>
{
    private ArrayList<SearchObject> mItems;
    private View.OnClickListener mOnClickListener;
    private View.OnClickListener mButtonClickListener;
    /**
     * Set only by the four-argument constructor; with the three-argument constructor no clock icon
     * is drawn.
     */
    private boolean isLeftDrawableNeeded = false;

    @Override
    public SuggestedKeywordViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.suggestedkeyword_layout, parent, false);
        SuggestedKeywordViewHolder holder = new SuggestedKeywordViewHolder(v);
        v.setOnClickListener(mOnClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(SuggestedKeywordViewHolder holder, int position)
    {
        SearchObject searchObject = mItems.get(position);

        holder.textView.setText(searchObject.mString);
        holder.itemView.setTag(position);
        // The button has its own tag, so the button listener can find the row without going
        // through the item view.
        holder.keywordButton.setTag(position);

        // hide or show keyword diag button
        if(searchObject.isPreviousSearch)
        {
            holder.keywordButton.setVisibility(ImageButton.VISIBLE);
            holder.keywordButton.setOnClickListener(mButtonClickListener);

            if(isLeftDrawableNeeded)
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(holder.textView.getContext().getResources().getDrawable(R.mipmap.ic_access_time), null, null, null);
        }

        else
        {
            holder.keywordButton.setVisibility(ImageButton.GONE);
            // The listener is set even while the button is hidden, so a recycled holder's button
            // points at the same listener whichever branch bound it last.
            holder.keywordButton.setOnClickListener(mButtonClickListener);
            // A recycled holder may still carry the clock icon of a previous search.
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        }
    }

    @Override
    public int getItemCount()
    {
        return mItems.size();
    }

    public SuggestedKeywordRecyclerAdapter(ArrayList<SearchObject> items, View.OnClickListener onClickListener, View.OnClickListener buttonClicklistener)
    {
        mItems = items;
        mOnClickListener = onClickListener;
        mButtonClickListener = buttonClicklistener;
    }

    public SuggestedKeywordRecyclerAdapter(ArrayList<SearchObject> items, View.OnClickListener onClickListener, View.OnClickListener buttonClicklistener,boolean isLeftDrawableNeeded)
    {
        this.isLeftDrawableNeeded = isLeftDrawableNeeded;
        mButtonClickListener = buttonClicklistener;
        mItems = items;
        mOnClickListener = onClickListener;
    }

    public void setItems(ArrayList<SearchObject> items)
    {
        mItems = items;
    }

    public ArrayList<SearchObject> getItems()
    {
        return mItems;
    }

    public class SuggestedKeywordViewHolder extends RecyclerView.ViewHolder
    {
        TextView textView;
        ImageButton keywordButton;

        SuggestedKeywordViewHolder(View itemView)
        {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.suggestedKeywordTextView);
            keywordButton = (ImageButton) itemView.findViewById(R.id.suggestedKeywordDiagButton);
        }
    }

    public void removeSearchFromAdapter(String keyword)
    {
        // ArrayList.remove(Object) drops only the first element that SearchObject.equals matches
        // to this new object. If nothing matches, the list is unchanged, but the whole
        // RecyclerView is still refreshed.
        SearchObject searchObject = new SearchObject(keyword);
        mItems.remove(searchObject);
        notifyDataSetChanged();
    }

    public void removeSearchFromAutoComplete(String keyword)
    {
        SearchObject searchObject = new SearchObject(keyword);
        if(mItems.contains(searchObject))
        {
            int index = -1;

            // The loop has no break, so the last match wins: for keywords [a, b, a] and keyword a,
            // index ends as 2.
            for(int i=0;i<mItems.size();i++)
            {
                SearchObject so = mItems.get(i);
                if(so.equals(new SearchObject(keyword))) {
                    index = i;
                }
            }

            if(index!=-1) {
                // The entry stays in the list and only loses its previous-search state. Nothing is
                // notified, so the row shows the change on its next bind.
                mItems.get(index).isPreviousSearch = false; // remove it
                mItems.get(index).searchTimeStamp = -1; // remove it
            }
        }
    }

    public SearchObject getItem(int i)
    {
       return mItems.get(i);
    }
}
