package com.cydedex.androidconnect.model;

import android.content.Context;

import java.util.ArrayList;

/**
 * Cell sizes that keep an asset's aspect ratio in the staggered grids.
 */
public class GridAssetSizeHelper {

    /**
     * The cell of an asset that spans 1 (full width) or 2 (half width) of a vertical grid:
     * containerWidth / spanSize wide, as tall as the asset's aspect ratio makes it.
     */
    public static AssetGridSize sizeForAsset(int maxWidth, int maxHeight, int containerWidth, int spanSize, Context context) {
        int width = containerWidth / spanSize;
        int height = maxWidth > 0 ? (int) ((long) width * maxHeight / maxWidth) : width;
        return new AssetGridSize(width, height);
    }

    /**
     * One cell per asset, in order, for a horizontal strip a third of the container width tall;
     * each cell is as wide as the asset's aspect ratio makes it. Null cells (the layout's own size)
     * while the container has no width yet.
     */
    public static ArrayList<AssetGridSize> sizesForAssetsInHorizontalStaggeredGrid(int containerWidth, Context context, ArrayList<ImageAsset> assets) {
        ArrayList<AssetGridSize> sizes = new ArrayList<>();
        int height = containerWidth / 3;
        for (ImageAsset asset : assets) {
            if (height == 0 || asset.getMaxWidth() == null || asset.getMaxHeight() == null || asset.getMaxHeight() == 0) {
                sizes.add(null);
            } else {
                sizes.add(new AssetGridSize((int) ((long) height * asset.getMaxWidth() / asset.getMaxHeight()), height));
            }
        }
        return sizes;
    }
}
