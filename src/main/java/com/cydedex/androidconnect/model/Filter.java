package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;

/**
 * The refinements of a search, in the API's own values. "any" (or null, empty, false) means no
 * refinement. creativeOrEditorial picks the search route (search/images/creative|editorial), so it
 * is not a query parameter. Every set is non-null after new Filter(), DefaultBuilder.build() and
 * un-parcelling (the filter is parcelled as its plain-Gson JSON).
 */
public class Filter implements Parcelable {
    public String sortOrder;
    public String licenseModel;
    public String numberOfPeople;
    public String formatAvailable;
    public String creativeOrEditorial;
    public boolean excludeNudity;
    public boolean embedContentOnly;
    public boolean prestigeContentOnly;
    public HashSet<String> productTypesTable = new HashSet<>();
    public HashSet<String> editorialSegmentsTable = new HashSet<>();
    public HashSet<String> ageOfPeopleTable = new HashSet<>();
    public HashSet<String> ethnicityTable = new HashSet<>();
    public HashSet<String> compositionsTable = new HashSet<>();
    public HashSet<String> orientationsTable = new HashSet<>();
    public HashSet<String> graphicalStylesTable = new HashSet<>();
    public HashSet<String> keywordIdsTable = new HashSet<>();
    public HashSet<String> collectionCodes = new HashSet<>();

    /**
     * The query parameters of the search API for this filter: each refinement under its API name,
     * sets comma-joined in sorted order, flags as "true" only when set.
     */
    public HashMap<String, String> toQueryMap() {
        HashMap<String, String> query = new HashMap<>();
        putValue(query, "sort_order", sortOrder);
        putValue(query, "license_models", licenseModel);
        putValue(query, "number_of_people", numberOfPeople);
        putValue(query, "format_available", formatAvailable);
        putSet(query, "product_types", productTypesTable);
        putSet(query, "editorial_segments", editorialSegmentsTable);
        putSet(query, "age_of_people", ageOfPeopleTable);
        putSet(query, "ethnicity", ethnicityTable);
        putSet(query, "compositions", compositionsTable);
        putSet(query, "orientations", orientationsTable);
        putSet(query, "graphical_styles", graphicalStylesTable);
        putSet(query, "keyword_ids", keywordIdsTable);
        putSet(query, "collection_codes", collectionCodes);
        if (excludeNudity) query.put("exclude_nudity", "true");
        if (embedContentOnly) query.put("embed_content_only", "true");
        if (prestigeContentOnly) query.put("prestige_content_only", "true");
        return query;
    }

    private static void putValue(HashMap<String, String> query, String key, String value) {
        if (value != null && !value.isEmpty() && !value.equals("any")) {
            query.put(key, value);
        }
    }

    private static void putSet(HashMap<String, String> query, String key, Collection<String> values) {
        if (values == null || values.isEmpty()) return;
        StringBuilder joined = new StringBuilder();
        for (String value : new TreeSet<>(values)) {
            if (joined.length() > 0) joined.append(',');
            joined.append(value);
        }
        query.put(key, joined.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonParcel.GSON.toJson(this));
    }

    public static final Creator<Filter> CREATOR = GsonParcel.creator(Filter.class);

    /**
     * Builds a preset filter. The app only asks for IMAGE_SEARCH, the default filter of an image search
     * (what the filter dialog's Clear resets to): best match, any license, any number of people,
     * creative and editorial. Another type gets a plain new Filter().
     */
    public static class DefaultBuilder {
        public static final int IMAGE_SEARCH = 2;
        private int mType;

        public DefaultBuilder setType(int type) {
            mType = type;
            return this;
        }

        public Filter build() {
            Filter filter = new Filter();
            if (mType == IMAGE_SEARCH) {
                filter.sortOrder = "best_match";
                filter.licenseModel = "any";
                filter.numberOfPeople = "any";
                filter.creativeOrEditorial = "any";
            }
            return filter;
        }
    }
}
