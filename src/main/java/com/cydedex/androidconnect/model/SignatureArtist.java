package com.cydedex.androidconnect.model;

/**
 * The featured artist of the home screen (home-cards JSON, keys = field names) and the id of the
 * image that heads the artist's page.
 */
public class SignatureArtist {
    private String artistName;
    private String assetId;

    public String getArtistName() {
        return artistName;
    }

    public String getAssetId() {
        return assetId;
    }
}
