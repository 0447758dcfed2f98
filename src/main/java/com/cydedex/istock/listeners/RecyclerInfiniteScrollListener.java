package com.cydedex.istock.listeners;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Listener that notifies when user is near the end of recycler view and therefore should load more.
 * Similar to the AbsListView.OnScrollListener.
 * General Usage:
 * <pre class="prettyprint">
 * mRecyclerViewFetchMoreResults = new RecyclerInfiniteScrollListener(linearLayoutManager) {
 *     @Override
 *     public void onLoadMore() {
 *         mPresenter.loadMoreCollectionAssets();
 *     }
 * };
 * mRecyclerView.addOnScrollListener(mRecyclerViewFetchMoreResults);
 * </pre>
 */
public abstract class RecyclerInfiniteScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Counted in items from the end of the list. The constructor multiplies it by the span count,
     * so a staggered grid with 3 spans loads more at 15 items from the end.
     */
    private int mVisibleThreshold = 5;
    private int mPreviousTotalItemCount = 0;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Constructor. Needs to know about the type of layoutmanager to grab last visible item from the recyclerview.
     * 
     * @param layoutManager
     *            layout manager.
     */
    public RecyclerInfiniteScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        int spanCount = 1;
        // Exact class match, so a subclass of StaggeredGridLayoutManager keeps a span count of 1.
        // GridLayoutManager spans are not applied either.
        if (mLayoutManager.getClass() == StaggeredGridLayoutManager.class) {
            StaggeredGridLayoutManager layoutMgr = (StaggeredGridLayoutManager) mLayoutManager;
            spanCount = layoutMgr.getSpanCount();
        }
        mVisibleThreshold *= spanCount;
    }

    /**
     * helper function to get last item for a list of last visible items of a Staggered layout manager
     * 
     * @param lastVisibleItems
     *            last visible item.
     * @return lastIndex of last visible item.
     */
    public int getLastVisibleItem(int[] lastVisibleItems) {
        // Returns the highest position across all spans. An empty array returns 0.
        int lastIndex = 0;
        for (int i = 0; i < lastVisibleItems.length; i++) {
            if (i == 0) {
                lastIndex = lastVisibleItems[i];
            } else if (lastVisibleItems[i] > lastIndex) {
                lastIndex = lastVisibleItems[i];
            }
        }
        return lastIndex;
    }

    /**
     * Listener for when user scrolls or swipes in the recyclerview.
     * 
     * @param recyclerView
     *            recyclerView layout.
     * @param dx
     *            deltaX.
     * @param dy
     *            deltaY.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int lastVisibleItemPosition = 0;
        int totalItemCount = mLayoutManager.getItemCount();

        // Exact class matches only. Any other layout manager, including subclasses of these,
        // leaves the last visible position at 0.
        if (this.mLayoutManager.getClass() == StaggeredGridLayoutManager.class) {
            StaggeredGridLayoutManager layoutMgr = (StaggeredGridLayoutManager) mLayoutManager;
            int[] lastVisibleItems = layoutMgr.findLastVisibleItemPositions(null);
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItems);
        } else if (this.mLayoutManager.getClass() == GridLayoutManager.class) {
            GridLayoutManager layoutMgr = (GridLayoutManager) mLayoutManager;
            lastVisibleItemPosition = layoutMgr.findLastVisibleItemPosition();
        } else if (this.mLayoutManager.getClass() == LinearLayoutManager.class) {
            LinearLayoutManager layoutMgr = (LinearLayoutManager) mLayoutManager;
            lastVisibleItemPosition = layoutMgr.findLastVisibleItemPosition();
        }

        // The first scroll event that sees items only records the count and never loads. While the
        // adapter stays empty the listener stays in this state.
        if (mPreviousTotalItemCount == 0) {
            // initialize
            mPreviousTotalItemCount = totalItemCount;
        } else {
            mPreviousTotalItemCount = totalItemCount;
            // load more when the last visible item is within the threshold of the end
            if ((totalItemCount - lastVisibleItemPosition) <= (mVisibleThreshold)) {
                onLoadMore();
            }
        }
    }

    public abstract void onLoadMore();
}
