package com.cydedex.androidconnect.model;

/**
 * An event card (home-cards JSON, keys = field names): a name over a hero image.
 */
public class Event {
    private String name;
    private String heroImageUri;

    public String getName() {
        return name;
    }

    public String getHeroImageUri() {
        return heroImageUri;
    }
}
