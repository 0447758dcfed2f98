/*
 * Static state shared across the app: a moving image view, a bitmap and a closeable image
 * reference, which clean() tears down together.
 */
package com.cydedex.istock.singletons;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;

public class ShowcaseToSingleSetSingleton {

    public static ImageView showcaseMovingImageView;
    public static Bitmap bitmap;
    public static CloseableReference<CloseableImage> ref;

    /**
     * Detaches the moving view from its parent if it has one, then drops the bitmap. It closes the
     * reference before nulling it so the held image is released. A second call finds everything
     * null and does nothing.
     */
    public static void clean() {
        if (showcaseMovingImageView != null) {
            ViewGroup showcaseImageViewParent = (ViewGroup) showcaseMovingImageView.getParent();
            if (showcaseImageViewParent != null) {
                showcaseImageViewParent.removeView(showcaseMovingImageView);
            }
            showcaseMovingImageView = null;
        }

        if (bitmap != null) {
            bitmap = null;
        }

        if (ref != null) {
            ref.close();
            ref = null;
        }
    }
}
