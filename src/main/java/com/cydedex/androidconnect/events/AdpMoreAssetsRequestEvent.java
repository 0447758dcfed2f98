package com.cydedex.androidconnect.events;

/**
 * The detail pager wants more assets of the grid it was opened from.
 */
public class AdpMoreAssetsRequestEvent {
    public String searchType;
    public String assetType;

    public AdpMoreAssetsRequestEvent(String searchType, String assetType) {
        this.searchType = searchType;
        this.assetType = assetType;
    }
}
