/*
 * Binds a list of Event objects to home card rows in a RecyclerView, showing each event's name and
 * hero image. Every row view gets the click listener given to the constructor, and each bound row
 * is tagged with its adapter position so that listener can look the event up through getItems.
 */
package com.cydedex.istock.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydedex.androidconnect.model.Event;
import com.cydedex.istock.R;
import com.cydedex.istock.views.iStockListImageView;

import java.util.ArrayList;

public class EventRecyclerAdapter extends RecyclerView.Adapter<EventRecyclerAdapter.EventViewHolder> {
    private ArrayList<Event> mItems;
    private View.OnClickListener mOnClickListener;
    private RecyclerView mRecyclerView;

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.homecard_layout, parent, false);
        EventViewHolder evh = new EventViewHolder(v);
        v.setOnClickListener(mOnClickListener);
        return evh;
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {

        Event item = mItems.get(position);
        holder.textView.setText(item.getName());
        // The tag is the Integer position, set on every bind, so it stays current when a recycled
        // view shows another event.
        holder.itemView.setTag(position);

        holder.imageView.setImageURI(item.getHeroImageUri());


    }

    public EventRecyclerAdapter(Context context, ArrayList<Event> items, RecyclerView recyclerView, View.OnClickListener onClickListener) {
        this.mItems = items;
        this.mOnClickListener = onClickListener;
        this.mRecyclerView = recyclerView;
    }

    /**
     * Returns the adapter's own list, not a copy, so positions read from row tags index it
     * directly.
     */
    public ArrayList<Event> getItems() {
        return mItems;
    }

    public static class EventViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        iStockListImageView imageView;

        EventViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView_homeTile);
            imageView = (iStockListImageView) itemView.findViewById(R.id.imageView_homeTile);
        }
    }


}
