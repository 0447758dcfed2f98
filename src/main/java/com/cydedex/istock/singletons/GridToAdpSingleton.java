/*
 * Static holder, with no methods, for two image views, a bitmap and a closeable image reference
 * that any class in the app can read or replace.
 */
package com.cydedex.istock.singletons;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;

public class GridToAdpSingleton {

    public static ImageView movingView;
    public static ImageView gridImageView;
    public static Bitmap bitmap;
    public static CloseableReference<CloseableImage> ref;

}
