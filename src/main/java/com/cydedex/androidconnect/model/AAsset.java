package com.cydedex.androidconnect.model;

/**
 * Root of the asset models: every asset of the stock API has an id (JSON "id").
 */
public abstract class AAsset {
    private String id;

    public String getId() {
        return id;
    }
}
