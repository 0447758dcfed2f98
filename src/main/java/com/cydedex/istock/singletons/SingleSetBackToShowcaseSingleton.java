/*
 * Holds its own static bitmap and image reference. Its clean() acts on
 * ShowcaseToSingleSetSingleton, nulling that bitmap and closing and nulling that reference, and
 * leaves this class's fields and the showcase view as they are.
 */
package com.cydedex.istock.singletons;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;

public class SingleSetBackToShowcaseSingleton {
    public static Bitmap bitmap;
    public static CloseableReference<CloseableImage> ref;

    public static void clean() {
        ShowcaseToSingleSetSingleton.bitmap = null;
        if (ShowcaseToSingleSetSingleton.ref != null) {
            ShowcaseToSingleSetSingleton.ref.close();
            ShowcaseToSingleSetSingleton.ref = null;
        }
    }
}
