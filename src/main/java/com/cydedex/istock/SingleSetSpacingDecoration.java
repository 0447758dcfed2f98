/*
 * Sets the gaps around each item of a staggered grid so that items sit flush against the top,
 * every item has a gap beneath it, and the space between columns is split between neighbouring
 * items. The first adapter item gets full side margins, and later items are placed by their span
 * index.
 */
package com.cydedex.istock;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.cydedex.androidconnect.utilities.UtilityFunctions;

public class SingleSetSpacingDecoration extends RecyclerView.ItemDecoration {


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Create padding for RV...
        // :: Each item has 8dp bottom padding
        // :: All items hug top canvas

        int position = parent.getLayoutManager().getPosition(view);
        // This cast and the one below require the RecyclerView to use a
        // StaggeredGridLayoutManager, because params from any other layout manager throw
        // ClassCastException here.
        StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams();
        StaggeredGridLayoutManager mSLLayoutManager = (StaggeredGridLayoutManager)parent.getLayoutManager();
        int spanIndex = p.getSpanIndex();


        // Position zero gets 8dp on both sides, whatever span it sits in.
        if (position == 0) {
            // First item
            outRect.top = (int) UtilityFunctions.convertDpToPixel(0, parent.getContext());
            // Each value goes through the dp-to-pixel helper, and the int cast drops any
            // fractional pixel.
            outRect.bottom= (int) UtilityFunctions.convertDpToPixel(8, parent.getContext());
            outRect.left = (int) UtilityFunctions.convertDpToPixel(8, parent.getContext());
            outRect.right= (int) UtilityFunctions.convertDpToPixel(8, parent.getContext());

        } else {
            // In two columns, the left item's 4dp right offset plus the right item's 4dp left
            // offset make an 8dp gutter, while the outer edges get 0dp.
            if (spanIndex == 0) {
                // Left Items
                outRect.top = (int) UtilityFunctions.convertDpToPixel(0, parent.getContext());
                outRect.bottom= (int) UtilityFunctions.convertDpToPixel(8, parent.getContext());
                outRect.left = (int) UtilityFunctions.convertDpToPixel(0, parent.getContext());
                outRect.right= (int) UtilityFunctions.convertDpToPixel(4, parent.getContext());
            } else {
                // All Others
                outRect.top  = (int) UtilityFunctions.convertDpToPixel(0, parent.getContext());
                outRect.bottom= (int) UtilityFunctions.convertDpToPixel(8, parent.getContext());
                outRect.left = (int) UtilityFunctions.convertDpToPixel(4, parent.getContext());
                outRect.right= (int) UtilityFunctions.convertDpToPixel(0, parent.getContext());
            }
        }
    }

}
