/*
 * Checks Filter.toQueryMap on a filter from the default builder and on one filled in by hand,
 * comparing whole maps so that any extra key fails the test.
 */
package com.cydedex.androidconnect.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;

/** A Filter becomes the query that a search sends. */
public class FilterQueryTest {

    @Test
    public void defaultImageSearchFilterAsksForBestMatchOnly() {
        Filter filter = new Filter.DefaultBuilder().setType(2).build();

        // The expected map has a single entry, so any other key the builder added would fail this
        // check.
        assertEquals(Collections.singletonMap("sort_order", "best_match"), filter.toQueryMap());
    }

    @Test
    public void refinementsBecomeSortedListsAndAnyIsDropped() {
        Filter filter = new Filter();
        // The value "any" is expected to produce no entry at all.
        filter.numberOfPeople = "any";
        filter.licenseModel = "royaltyfree";
        filter.keywordIdsTable.add("7111544");
        filter.keywordIdsTable.add("11399567");
        filter.orientationsTable.add("Vertical");
        filter.orientationsTable.add("Horizontal");
        filter.excludeNudity = true;

        HashMap<String, String> query = filter.toQueryMap();

        HashMap<String, String> expected = new HashMap<>();
        expected.put("license_models", "royaltyfree");
        // Values are expected to be joined by commas in sorted string order rather than insertion
        // order; "11399567" sorts before "7111544" because '1' < '7'.
        expected.put("keyword_ids", "11399567,7111544");
        expected.put("orientations", "Horizontal,Vertical");
        expected.put("exclude_nudity", "true");
        assertEquals(expected, query);
        // A false flag must remove the key, not send false.
        filter.excludeNudity = false;
        assertFalse(filter.toQueryMap().containsKey("exclude_nudity"));
    }
}
