package com.cydedex.androidconnect.model;

/**
 * A purchase of the user. The app only names the type; the purchase rows themselves are
 * PurchaseItems.
 */
public class Purchase {
}
