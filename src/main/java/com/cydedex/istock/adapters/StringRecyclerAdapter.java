/*
 * Shows a list of strings in a RecyclerView, one inflated text row per entry. The same click
 * listener is set on every row, and each row's position is stored in its tag for that listener.
 */
package com.cydedex.istock.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydedex.istock.R;

import java.util.ArrayList;

/**
 * An adapter for use in a RecyclerView that populates Views in that RecyclerView with it's single piece of data: a String.
 */
public class StringRecyclerAdapter extends RecyclerView.Adapter<StringRecyclerAdapter.StringViewHolder>
{
    private ArrayList<String>mItems;
    private View.OnClickListener mOnClickListener;
    private View.OnClickListener mButtonClickListener;

    @Override
    public int getItemCount()
    {
        return mItems.size();
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.recycler_text_view, parent, false);
        StringViewHolder holder = new StringViewHolder(v);
        v.setOnClickListener(mOnClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(StringViewHolder holder, int position)
    {
        String item = mItems.get(position);

        holder.textView.setText(item);
        // The listener gets only the clicked View, so this tag is how it finds the string, for
        // example getItems().get((int) v.getTag()).
        holder.itemView.setTag(position);
    }

    public StringRecyclerAdapter(ArrayList<String> items, View.OnClickListener onClickListener)
    {
        mItems = items;
        mOnClickListener = onClickListener;
    }

    /**
     * Swaps in a new list reference without notifying the RecyclerView, so rows change only after
     * a data change is signalled.
     */
    public void setItems(ArrayList<String> items)
    {
        mItems = items;
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it change what
     * the adapter binds.
     */
    public ArrayList<String> getItems()
    {
        return mItems;
    }

    public static class StringViewHolder extends RecyclerView.ViewHolder
    {
        TextView textView;

        StringViewHolder(View itemView)
        {
            super(itemView);
            textView = (TextView)itemView.findViewById(R.id.textView_recyclerString);
        }
    }
}
