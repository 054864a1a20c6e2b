/*
 * PurchaseFlow calls it after the product query and after each successful purchase.
 */
package com.inapp;

/**
 * Told when the products' details or the user's purchases have changed.
 */
public interface PurchaseData {
    void updateUserInterface();
}
