/*
 * Spaces RecyclerView items with fixed pixel values that are used as given, choosing the side from
 * whether the item's layout position is even or odd.
 */
package com.cydedex.istock.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private boolean mHasHeroTile;

    public SpacingItemDecoration(boolean hasHeroTile) {
        mHasHeroTile = hasHeroTile;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.bottom = 6;

        int position = parent.getChildLayoutPosition(view);

        // Every item gets bottom 6. Without a hero, even positions get right 3 and odd positions
        // left 3. With a hero, position 0 keeps only the bottom and the parity flips, so position
        // 1 gets right 3 and position 2 left 3.
        if (position == 0 && mHasHeroTile) {

        } else {

            if (!mHasHeroTile) {
                if (parent.getChildLayoutPosition(view) % 2 == 0) {
                    outRect.right = 3;
                } else {
                    outRect.left = 3;
                }
            } else {
                if (parent.getChildLayoutPosition(view) % 2 == 0) {
                    outRect.left = 3;
                } else {
                    outRect.right = 3;
                }

            }
        }
    }

}
