/*
 * Reads a hand-built search answer with two images through a Gson configured like the app's, and
 * checks that the ImageAsset getters return the parsed fields. The naming policy maps JSON keys
 * such as result_count onto camel-case fields such as resultCount, and the local Answer class
 * depends on this. image builds the JSON for one asset with the given id and keyword list, so the
 * two images differ only in those.
 */
package com.cydedex.androidconnect.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.util.ArrayList;

import org.junit.Test;

/** A search answer of the stock API, read with the app's main Gson. */
public class SearchAnswerJsonTest {

    /** Built as iStockApplication builds the main API's Gson. */
    public static Gson mainGson() {
        // Passing only TRANSIENT replaces Gson's default exclusion of both static and transient
        // fields, so static fields are no longer skipped.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setLenient()
                .serializeNulls()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT)
                .create();
    }

    /**
     * Minimal wrapper for the answer, filled through the naming policy.
     */
    static class Answer {
        int resultCount;
        ArrayList<ImageAsset> images;
    }

    /**
     * Base of every image URI in the fixture.
     */
    static final String S = "http://127.0.0.1:1/";

    /**
     * keywords is inserted as is inside the array brackets, so it must be zero or more keyword
     * objects separated by commas.
     */
    public static String image(String id, String keywords) {
        return "{\"id\":\"" + id + "\",\"title\":\"Surfer\",\"artist\":\"Ana Costa\",\"member_name\":\"anacosta\","
                + "\"asset_family\":\"creative\",\"max_width\":5000,\"max_height\":3333,\"native_file_type\":\"jpg\","
                + "\"display_sizes\":[{\"name\":\"thumb\",\"uri\":\"" + S + "img/" + id + "/thumb.png\"},"
                + "{\"name\":\"comp\",\"uri\":\"" + S + "img/" + id + "/comp.png\"},"
                + "{\"name\":\"mid_res_comp\",\"uri\":\"" + S + "img/" + id + "/mid_res_comp.png\"}],"
                + "\"keywords\":[" + keywords + "],\"product_types\":[\"easyaccess\"],"
                + "\"asset_licenses\":[{\"type\":\"standard\",\"credits\":3}],"
                + "\"allowed_use\":{\"how_can_i_use_it\":\"Any use\",\"release_info\":\"Released\",\"usage_restrictions\":null},"
                + "\"download_sizes\":[{\"name\":\"small\",\"width\":594,\"height\":396,\"file_type\":\"jpg\",\"bytes\":120000},"
                + "{\"name\":\"large\",\"width\":5000,\"height\":3333,\"file_type\":\"jpg\",\"bytes\":9000000}],"
                + "\"graphical_style\":\"photography\",\"nudity\":false,\"popularity\":87,\"age_of_people\":[\"adult\"]}";
    }

    @Test
    public void searchAnswerGivesImageAssets() {
        // Only the keywords of the second image differ, which ties the two is360Content assertions
        // to them.
        String json = "{\"result_count\":2,\"images\":["
                + image("100001", "{\"keyword_id\":\"6001\",\"text\":\"beach\"}") + ","
                + image("100002", "{\"keyword_id\":\"11399567\",\"text\":\"360\"},{\"keyword_id\":\"7111544\",\"text\":\"vr\"}")
                + "]}";

        Answer answer = mainGson().fromJson(json, Answer.class);

        assertEquals(2, answer.resultCount);
        ImageAsset image = answer.images.get(0);
        assertEquals("100001", image.getId());
        assertEquals(S + "img/100001/thumb.png", image.getThumbUri());
        assertEquals(S + "img/100001/comp.png", image.getCompUri());
        assertEquals(S + "img/100001/mid_res_comp.png", image.getMidResUri());
        // The fixture has no hi-res display size, so the getter returns null.
        assertNull(image.getHiResUri());
        assertEquals(5000, image.getMaxWidth().intValue());
        assertEquals(3333, image.getMaxHeight().intValue());
        assertEquals("beach", image.getKeywords().get(0).getText());
        assertEquals("6001", image.getKeywords().get(0).getKeywordId());
        // Licences are looked up by type, and a type that is not present gives null.
        assertEquals(Integer.valueOf(3), image.getAssetLicenseWithType("standard").getCredits());
        assertNull(image.getAssetLicenseWithType("extended"));
        assertEquals("Any use", image.getAllowedUse().getHowCanIUseIt());
        // Download sizes keep their JSON order, so the small size comes first.
        assertEquals(396, image.getDownloadSizes().get(0).getHeight());
        assertFalse(image.is360Content());
        assertTrue(answer.images.get(1).is360Content());
    }
}
