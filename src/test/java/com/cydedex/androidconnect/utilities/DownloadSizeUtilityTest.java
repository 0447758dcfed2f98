/*
 * Checks which sizes of one image asset each product type allows. The asset and the products are
 * built from JSON through the app's main Gson, as SearchAnswerJsonTest provides it, so the model
 * classes are filled the same way a server answer would fill them.
 */
package com.cydedex.androidconnect.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.Product;
import com.cydedex.androidconnect.model.SearchAnswerJsonTest;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Test;

/** The sizes of an asset that a product can pay for. */
public class DownloadSizeUtilityTest {
    private final Gson gson = SearchAnswerJsonTest.mainGson();
    /**
     * Image 100001 as SearchAnswerJsonTest builds it, which carries the two sizes checked below.
     */
    private final ImageAsset asset = gson.fromJson(SearchAnswerJsonTest.image("100001", ""), ImageAsset.class);

    private Product product(String type) {
        // Every product has 10 credits, so only the type string differs between cases.
        return gson.fromJson("{\"id\":\"p1\",\"type\":\"" + type + "\",\"credits_remaining\":10}", Product.class);
    }

    @Test
    public void creditPackTakesEverySizeInOrder() {
        DownloadSizeUtility.ImageDownloadSizes sizes =
                DownloadSizeUtility.getCompatibleDownloadSizesForImage(asset, product("creditpack"));

        assertEquals(2, sizes.size());
        // Sizes come back smallest first: a height of 396 before a height of 3333.
        assertEquals(396, sizes.get(0).getHeight());
        assertEquals(3333, sizes.get(1).getHeight());
    }

    @Test
    public void subscriptionTakesOnlyAssetsOfItsType() {
        // A royalty-free subscription allows no size of this asset, while an easy-access product
        // allows both sizes.
        ArrayList<String> none = DownloadSizeUtility.getCompatibleDownloadSizesForImage(asset, product("royaltyfreesubscription"));
        assertTrue(none.isEmpty());
        assertEquals(2, DownloadSizeUtility.getCompatibleDownloadSizesForImage(asset, product("easyaccess")).size());
    }
}
