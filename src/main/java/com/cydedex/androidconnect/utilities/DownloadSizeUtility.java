package com.cydedex.androidconnect.utilities;

import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.ImageDownloadSize;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.Product;
import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.androidconnect.model.VideoDownloadSize;

import java.util.ArrayList;
import java.util.List;

/**
 * The download sizes of an asset that a product can pay for: a credit pack every size, another
 * product every size when the asset's product types hold the product's type, else none. The
 * asset's order is kept (it is the size spinner's order).
 * <p>
 * The callers take the result both as an ArrayList of sizes and as an ArrayList<String> whose
 * emptiness they test, and index it directly, so it is a raw ArrayList with a typed get().
 */
public class DownloadSizeUtility {

    @SuppressWarnings("rawtypes")
    public static class ImageDownloadSizes extends ArrayList {
        @Override
        public ImageDownloadSize get(int index) {
            return (ImageDownloadSize) super.get(index);
        }
    }

    @SuppressWarnings("rawtypes")
    public static class VideoDownloadSizes extends ArrayList {
        @Override
        public VideoDownloadSize get(int index) {
            return (VideoDownloadSize) super.get(index);
        }
    }

    public static ImageDownloadSizes getCompatibleDownloadSizesForImage(ImageAsset asset, Product product) {
        ImageDownloadSizes sizes = new ImageDownloadSizes();
        addAllowed(sizes, asset, asset.getDownloadSizes(), product);
        return sizes;
    }

    public static VideoDownloadSizes getCompatibleDownloadSizesForVideo(VideoAsset asset, Product product) {
        VideoDownloadSizes sizes = new VideoDownloadSizes();
        addAllowed(sizes, asset, asset.getDownloadSizes(), product);
        return sizes;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void addAllowed(ArrayList target, MediaAsset asset, List<?> sizes, Product product) {
        boolean allowed = "creditpack".equals(product.getType())
                || (asset.getProductTypes() != null && asset.getProductTypes().contains(product.getType()));
        if (allowed && sizes != null) {
            target.addAll(sizes);
        }
    }
}
