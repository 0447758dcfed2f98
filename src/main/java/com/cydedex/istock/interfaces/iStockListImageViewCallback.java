/*
 * Declares one callback, ImageLoaded, with no arguments.
 */
package com.cydedex.istock.interfaces;

public interface iStockListImageViewCallback {
    public void ImageLoaded();
}
