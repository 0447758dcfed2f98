/*
 * Sets per-item insets for a RecyclerView using a StaggeredGridLayoutManager, keyed on the span
 * the item was placed in. The casts throw if another layout manager or its params are used. When
 * built with the hero flag, position 0 gets no insets from here.
 */
package com.cydedex.istock.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.cydedex.androidconnect.utilities.UtilityFunctions;

public class SimilarAssetsSpacingDecoration extends RecyclerView.ItemDecoration {

    private boolean mHasHero;

    public SimilarAssetsSpacingDecoration(boolean hasHero) {
        mHasHero = hasHero;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getLayoutManager().getPosition(view);
        if (!mHasHero || position != 0) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
            int spanIndex = layoutParams.getSpanIndex();

            // Every item gets 2 on top and 2 on bottom, so stacked items sit 4 apart. Span 0 gets
            // right 4 and other spans get left 4, so two columns sit 8 apart with nothing at the
            // outer edges. Each value is converted and then truncated to int.
            if (spanIndex == 0) {
                outRect.top = (int) UtilityFunctions.convertDpToPixel(2f, parent.getContext());
                outRect.bottom = (int) UtilityFunctions.convertDpToPixel(2f, parent.getContext());
                outRect.left = (int) UtilityFunctions.convertDpToPixel(0f, parent.getContext());
                outRect.right = (int) UtilityFunctions.convertDpToPixel(4f, parent.getContext());
            } else {
                outRect.top = (int) UtilityFunctions.convertDpToPixel(2f, parent.getContext());
                outRect.bottom = (int) UtilityFunctions.convertDpToPixel(2f, parent.getContext());
                outRect.left = (int) UtilityFunctions.convertDpToPixel(4f, parent.getContext());
                outRect.right = (int) UtilityFunctions.convertDpToPixel(0f, parent.getContext());
            }
        }
    }
}
