package com.cydedex.androidconnect.model;

/**
 * One entry of an asset's "asset_licenses": the license type (e.g. "standard") and what it costs
 * in credits, null when unknown.
 */
public class AssetLicense {
    private String type;
    private Integer credits;

    public String getType() {
        return type;
    }

    public Integer getCredits() {
        return credits;
    }
}
