/*
 * Scales the drawable by the larger of the view-to-image ratios so that it covers the padded area,
 * centres it horizontally, and shifts it vertically by the offset fraction of the overflow, all
 * through an image matrix. updateCrop runs again whenever the frame, the drawable or the offset
 * changes. It returns early while any size is zero or unknown.
 */
package com.cydedex.istock.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that scales its image to fill the view, like centre crop, and picks the vertical part
 * that stays visible: 0 shows the top, 0.5 the centre, 1 the bottom.
 */
public class PercentageCropImageView extends ImageView {

    private float mCropYCenterOffsetPct = 0.5f;

    public PercentageCropImageView(Context context) {
        super(context);
        // setImageMatrix only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
    }

    public PercentageCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setCropYCenterOffsetPct(float cropYCenterOffsetPct) {
        mCropYCenterOffsetPct = cropYCenterOffsetPct;
        updateCrop();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Runs after the new bounds are set, so updateCrop sees the new width and height.
        boolean changed = super.setFrame(l, t, r, b);
        updateCrop();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateCrop();
    }

    private void updateCrop() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Drawables without an intrinsic size report -1 and are left unscaled.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // Example: view 400x300 and image 800x800 give scale = max(0.5, 0.375) = 0.5, so the image
        // is 400x400. Then dx = 0 and dy = (300 - 400) * offset, which moves the image up 50 at
        // 0.5 and up 100 at 1.
        float scale = Math.max((float) viewWidth / drawable.getIntrinsicWidth(),
                (float) viewHeight / drawable.getIntrinsicHeight());
        float dx = (viewWidth - drawable.getIntrinsicWidth() * scale) / 2f;
        float dy = (viewHeight - drawable.getIntrinsicHeight() * scale) * mCropYCenterOffsetPct;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
