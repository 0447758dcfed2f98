package com.cydedex.androidconnect.model;

/**
 * One entry of an asset's "display_sizes": a named rendition ("thumb", "comp", "preview",
 * "mid_res_comp", "high_res_comp") and its absolute URI.
 */
public class DisplaySize {
    private String name;
    private String uri;

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }
}
