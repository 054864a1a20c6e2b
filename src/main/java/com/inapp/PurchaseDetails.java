/*
 * Immutable pair that PurchaseFlow builds for each product the billing query returns and keeps in
 * its list.
 */
package com.inapp;

/**
 * A product's id and its price as the store shows it (e.g. "$1.99").
 */
public class PurchaseDetails {

    private final String id;
    private final String price;

    public PurchaseDetails(String id, String price) {
        this.id = id;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }
}
