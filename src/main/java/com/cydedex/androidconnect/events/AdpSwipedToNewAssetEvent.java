package com.cydedex.androidconnect.events;

/**
 * The detail pager moved to the asset at position of its grid.
 */
public class AdpSwipedToNewAssetEvent {
    public String searchPhrase;
    public String assetType;
    public String searchType;
    public int position;

    public AdpSwipedToNewAssetEvent(String searchPhrase, String assetType, String searchType, int position) {
        this.searchPhrase = searchPhrase;
        this.assetType = assetType;
        this.searchType = searchType;
        this.position = position;
    }
}
