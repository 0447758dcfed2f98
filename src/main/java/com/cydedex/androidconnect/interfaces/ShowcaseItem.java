package com.cydedex.androidconnect.interfaces;

/**
 * An item of the showcase list: a title over a hero image (the URI may be null or empty).
 */
public interface ShowcaseItem {
    String getTitle();

    String getHeroImageUri();
}
