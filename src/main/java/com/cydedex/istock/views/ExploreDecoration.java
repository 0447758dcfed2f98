/*
 * Adds spacing around items in a RecyclerView laid out by a GridLayoutManager, choosing insets by
 * the span index each item occupies. When built with the hero flag set, the item at layout
 * position 0 gets no insets from here. Each inset value passes through
 * UtilityFunctions.convertDpToPixel and is truncated by the int cast.
 */
package com.cydedex.istock.views;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydedex.androidconnect.utilities.UtilityFunctions;

public class ExploreDecoration extends RecyclerView.ItemDecoration {

    private boolean mHasHero;

    public ExploreDecoration(boolean hasHero) {
        mHasHero = hasHero;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getLayoutManager().getPosition(view);
        // Example with two spans: a span-0 item gets right 2 and bottom 4, and a span-1 item gets
        // left 2 and bottom 4, so side-by-side items sit 4 apart. Every span other than 0 takes
        // the second branch.
        if (!mHasHero || position != 0) {
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanIndex = layoutParams.getSpanIndex();

            if (spanIndex == 0) {
                outRect.top = (int) UtilityFunctions.convertDpToPixel(0f, parent.getContext());
                outRect.bottom = (int) UtilityFunctions.convertDpToPixel(4f, parent.getContext());
                outRect.left = (int) UtilityFunctions.convertDpToPixel(0f, parent.getContext());
                outRect.right = (int) UtilityFunctions.convertDpToPixel(2f, parent.getContext());
            } else {
                outRect.top = (int) UtilityFunctions.convertDpToPixel(0f, parent.getContext());
                outRect.bottom = (int) UtilityFunctions.convertDpToPixel(4f, parent.getContext());
                outRect.left = (int) UtilityFunctions.convertDpToPixel(2f, parent.getContext());
                outRect.right = (int) UtilityFunctions.convertDpToPixel(0f, parent.getContext());
            }
        }
    }
}
