/*
 * Sets per-item insets for a RecyclerView using a StaggeredGridLayoutManager, keyed on the span
 * the item was placed in. The casts throw if another layout manager or its params are used. With
 * the hero flag set, position 0 gets nothing from here.
 */
package com.cydedex.istock.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.cydedex.androidconnect.utilities.UtilityFunctions;

public class GalleryItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private boolean mHasHero;

    public GalleryItemSpacingDecoration(boolean hasHero) {
        mHasHero = hasHero;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getLayoutManager().getPosition(view);
        if (!mHasHero || position != 0) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
            int spanIndex = layoutParams.getSpanIndex();

            // Span 0 items get a left inset of 1 and a bottom inset of 1, while items in any other
            // span get only the bottom inset of 1, so rows are separated but only the first column
            // is pushed in from the left. Each value passes through
            // UtilityFunctions.convertDpToPixel and is truncated by the int cast.
            if (spanIndex == 0) {
                outRect.top = (int) UtilityFunctions.convertDpToPixel(0f, parent.getContext());
                outRect.bottom = (int) UtilityFunctions.convertDpToPixel(1f, parent.getContext());
                outRect.left = (int) UtilityFunctions.convertDpToPixel(1f, parent.getContext());
                outRect.right = (int) UtilityFunctions.convertDpToPixel(0f, parent.getContext());
            } else {
                outRect.top = (int) UtilityFunctions.convertDpToPixel(0f, parent.getContext());
                outRect.bottom = (int) UtilityFunctions.convertDpToPixel(1f, parent.getContext());
                outRect.left = (int) UtilityFunctions.convertDpToPixel(0f, parent.getContext());
                outRect.right = (int) UtilityFunctions.convertDpToPixel(0f, parent.getContext());
            }
        }
    }
}
