package com.cydedex.androidconnect.model;

/**
 * An asset's "allowed_use": how it may be used, its release information and any restrictions
 * (the last may be null).
 */
public class AllowedUse {
    private String howCanIUseIt;
    private String releaseInfo;
    private String usageRestrictions;

    public String getHowCanIUseIt() {
        return howCanIUseIt;
    }

    public String getReleaseInfo() {
        return releaseInfo;
    }

    public String getUsageRestrictions() {
        return usageRestrictions;
    }
}
