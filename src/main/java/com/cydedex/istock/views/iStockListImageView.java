package com.cydedex.istock.views;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.cydedex.istock.interfaces.iStockListImageViewCallback;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Fresco image view used by the app's lists and headers.
 */
public class iStockListImageView extends SimpleDraweeView {

    public iStockListImageView(Context context) {
        super(context);
    }

    public iStockListImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActualImageFocusPoint(PointF focusPoint) {
        getHierarchy().setActualImageFocusPoint(focusPoint);
    }

    /**
     * Loads the image and calls back once the final image is set.
     */
    public void setImageURIWithCallback(Uri uri, final iStockListImageViewCallback callback) {
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        callback.ImageLoaded();
                    }
                })
                .build());
    }

    /**
     * The decoded image of uri from Fresco's bitmap memory cache, or null when it is not there.
     * The caller must close the returned reference.
     */
    public static CloseableReference<CloseableImage> getImageCloseableRefFromBitMapCache(String uri, Context context) {
        if (uri == null) {
            return null;
        }
        ImagePipeline pipeline = Fresco.getImagePipeline();
        return pipeline.getCachedImage(pipeline.getCacheKey(ImageRequest.fromUri(uri), context));
    }
}
