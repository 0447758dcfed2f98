/*
 * Narrows a user's products to those that can pay for a given image or video asset, and turns a
 * product list into display labels.
 */
package com.cydedex.istock;

import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.Product;
import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.androidconnect.utilities.DownloadSizeUtility;

import java.util.ArrayList;

public class ProductUtility {
    public static ArrayList<Product> compatibleProducts(ArrayList<Product> userProducts, MediaAsset asset){
        ArrayList<Product> compatibleProducts = new ArrayList<Product>();

        for(Product product : userProducts){
            // Credit packs skip the type check, and every other product must have its type listed
            // among the asset's product types.
            if (!product.getType().equals("creditpack") && !asset.getProductTypes().contains(product.getType())) continue;
            // Keeps a product that has credits left or a downloads-remaining string that parses
            // above zero: 0 credits with "3" downloads passes, and 0 credits with null downloads
            // is skipped.
            if (!(product.getCreditsRemaining() > 0 || (product.getDownloadsRemaining() != null) && Integer.valueOf(product.getDownloadsRemaining()) > 0)) continue;


            // An asset that is neither an ImageAsset nor a VideoAsset adds no products.
            if (asset instanceof ImageAsset){
                ArrayList<String> compatibleDownloadSizes = DownloadSizeUtility.getCompatibleDownloadSizesForImage((ImageAsset)asset, product);
                if (!compatibleDownloadSizes.isEmpty()){
                    compatibleProducts.add(product);
                }
            }else if (asset instanceof VideoAsset){
                ArrayList<String> compatibleDownloadSizes = DownloadSizeUtility.getCompatibleDownloadSizesForVideo((VideoAsset)asset, product);
                if (!compatibleDownloadSizes.isEmpty()){
                    compatibleProducts.add(product);
                }
            }
        }
        return compatibleProducts;
    }

    /**
     * Returns one label per input product in the same order, so label indexes line up with product
     * indexes.
     */
    public static ArrayList<String> compatibleProductsDisplayableStrings(ArrayList<Product> products){
        ArrayList<String> compatibleProductsStrings = new ArrayList<String>();
        String name = "";
        for(Product product : products){
            String productType = product.getType();
            name = "";
            if (productType.equals("creditpack")){
                name = "Credit Pack";
                if (product.getCreditsRemaining() > 0){
                    // With 5 credits this gives "Credit Pack (5 credits available)"; with zero
                    // credits the label stays "Credit Pack".
                    name = String.format("%1s (%2d credits available)", name, product.getCreditsRemaining());
                }
            }else{
               // A product that is not a credit pack and has no name gets an empty label instead
               // of being dropped.
               if (product.getName() != null){
                   name = product.getName();
               }
            }
            compatibleProductsStrings.add(name);
        }
        return compatibleProductsStrings;
    }
}
