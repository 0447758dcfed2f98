package com.cydedex.istock.adapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * RecyclerView adapter whose layout position 0 is a header that scrolls at half the speed of the
 * list. Data rows sit at their index + 1; subclasses see only data indexes. The view type of a
 * data row is its index, so onCreateViewHolderImpl gets the index of the row being created.
 */
public abstract class ParallaxRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = Integer.MIN_VALUE;
    private static final float PARALLAX_FACTOR = 0.5f;

    private View mHeader;
    private FrameLayout mHeaderContainer;
    private float mHeaderHeight;
    private boolean mFullSpan;
    private OnParallaxScroll mOnParallaxScroll;

    public interface OnParallaxScroll {
        /**
         * @param percentage part of the header scrolled away, 0 to 1
         * @param offset     pixels the header has scrolled away, 0 to its height
         * @param parallax   the header view
         */
        void onParallaxScroll(float percentage, float offset, View parallax);
    }

    /** The subclass keeps the data; the adapter only lays out the header and the rows. */
    public ParallaxRecyclerAdapter(ArrayList<T> data) {
    }

    public abstract void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter<T> adapter, int i);

    public abstract RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter<T> adapter, int i);

    public abstract int getItemCountImpl(ParallaxRecyclerAdapter<T> adapter);

    public void setData(ArrayList<T> data) {
        notifyDataSetChanged();
    }

    public void setOnParallaxScroll(OnParallaxScroll onParallaxScroll) {
        mOnParallaxScroll = onParallaxScroll;
    }

    public void setParallaxHeader(View header, RecyclerView view, float headerHeight) {
        setParallaxHeader(header, view, headerHeight, false);
    }

    /**
     * @param fullSpan whether the header spans every column of a StaggeredGridLayoutManager
     */
    public void setParallaxHeader(View header, RecyclerView view, float headerHeight, boolean fullSpan) {
        mHeader = header;
        mHeaderHeight = headerHeight;
        mFullSpan = fullSpan;
        mHeaderContainer = new FrameLayout(header.getContext());
        mHeaderContainer.addView(header, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                translateHeader(recyclerView);
            }
        });
    }

    private void translateHeader(RecyclerView recyclerView) {
        // A header that is no longer attached has scrolled away completely.
        float offset = mHeaderHeight;
        if (mHeaderContainer.getParent() == recyclerView) {
            offset = Math.max(0, Math.min(-mHeaderContainer.getTop(), mHeaderHeight));
        }
        mHeader.setTranslationY(offset * PARALLAX_FACTOR);
        if (mOnParallaxScroll != null) {
            mOnParallaxScroll.onParallaxScroll(offset / mHeaderHeight, offset, mHeader);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != VIEW_TYPE_HEADER) {
            return onCreateViewHolderImpl(parent, this, viewType);
        }
        RecyclerView.LayoutParams params = ((RecyclerView) parent).getLayoutManager().generateLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mHeaderHeight));
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(mFullSpan);
        }
        mHeaderContainer.setLayoutParams(params);
        return new RecyclerView.ViewHolder(mHeaderContainer) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position > 0) {
            onBindViewHolderImpl(holder, this, position - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEADER : position - 1;
    }

    @Override
    public int getItemCount() {
        return getItemCountImpl(this) + 1;
    }
}
