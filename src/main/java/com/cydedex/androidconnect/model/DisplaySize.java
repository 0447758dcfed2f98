package com.cydedex.androidconnect.model;

import java.util.List;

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

    /** The URI of the size of that name in sizes, or null when sizes is null or has none. */
    static String uriNamed(List<DisplaySize> sizes, String name) {
        if (sizes != null) {
            for (DisplaySize size : sizes) {
                if (name.equals(size.getName())) return size.getUri();
            }
        }
        return null;
    }
}
