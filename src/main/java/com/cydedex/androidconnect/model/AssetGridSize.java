package com.cydedex.androidconnect.model;

/**
 * The size in pixels of an asset's cell in a grid.
 */
public class AssetGridSize {
    public int width;
    public int height;

    public AssetGridSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
