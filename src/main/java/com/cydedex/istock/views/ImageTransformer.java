package com.cydedex.istock.views;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class ImageTransformer implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        if (source.getHeight() < source.getWidth()) {

        }
        return source;
    }

    @Override
    public String key() {
        // Picasso uses this key when caching; the source bitmap is returned unchanged.
        return "translate";
    }
}
