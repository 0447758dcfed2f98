package com.cydedex.androidconnect.model;

import java.util.ArrayList;

/**
 * A product of the user (element of "products"): a credit pack ("creditpack") or a subscription
 * whose remaining downloads and limit the API gives as strings.
 */
public class Product {
    private String type;
    private String name;
    private int creditsRemaining;
    private String downloadsRemaining;
    private String downloadLimit;
    public String agreementName;
    private ArrayList<String> projectCodes;
    private DownloadRequirements downloadRequirements;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getCreditsRemaining() {
        return creditsRemaining;
    }

    public String getDownloadsRemaining() {
        return downloadsRemaining;
    }

    public String getDownloadLimit() {
        return downloadLimit;
    }

    public ArrayList<String> getProjectCodes() {
        return projectCodes;
    }

    public DownloadRequirements getDownloadRequirements() {
        return downloadRequirements;
    }
}
