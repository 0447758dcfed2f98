/*
 * Sets per-item insets for a RecyclerView using a StaggeredGridLayoutManager, keyed on the span
 * the item was placed in. The casts throw if another layout manager or its params are used. With
 * the hero flag set, the item at position 0 gets no insets from here.
 */
package com.cydedex.istock.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.cydedex.androidconnect.utilities.UtilityFunctions;

public class SignatureArtistItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private boolean mHasHero;

    public SignatureArtistItemSpacingDecoration(boolean hasHero) {
        mHasHero = hasHero;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getLayoutManager().getPosition(view);
        if (!mHasHero || position != 0) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
            int spanIndex = layoutParams.getSpanIndex();

            // Span 0 gets left 1, right 1 and bottom 1, and any other span gets right 1 and bottom
            // 1. In a two-column grid that gives 1 at the left edge, 1 between the columns and 1
            // at the right edge. Values pass through UtilityFunctions.convertDpToPixel before the
            // int cast truncates them.
            if (spanIndex == 0) {
                outRect.top = (int) UtilityFunctions.convertDpToPixel(0f, parent.getContext());
                outRect.bottom = (int) UtilityFunctions.convertDpToPixel(1f, parent.getContext());
                outRect.left = (int) UtilityFunctions.convertDpToPixel(1f, parent.getContext());
                outRect.right = (int) UtilityFunctions.convertDpToPixel(1f, parent.getContext());
            } else  {
                outRect.top = (int) UtilityFunctions.convertDpToPixel(0f, parent.getContext());
                outRect.bottom = (int) UtilityFunctions.convertDpToPixel(1f, parent.getContext());
                outRect.left = (int) UtilityFunctions.convertDpToPixel(0f, parent.getContext());
                outRect.right = (int) UtilityFunctions.convertDpToPixel(1f, parent.getContext());
            }
        }
    }
}
