/*
 * Static helpers that keep owned products as boolean flags. PurchaseFlow sets them after a store
 * query or a purchase, and other code reads them. Nothing here ever clears a flag.
 */
package com.inapp;

import android.content.Context;

/**
 * What the billing service has reported as owned, kept in the "app_premium" preferences under
 * each product's id.
 */
public class AppPremium {

    public static final String SKU_CUSTOM_SHAPE = "enable_custom_shape";
    public static final String SKU_REMOVE_ADS = "remove_ads";
    private static final String PREFS_NAME = "app_premium";

    public static boolean isAdRemovalPurchased(Context context) {
        return isPurchased(context, SKU_REMOVE_ADS);
    }

    public static boolean isCustomShapePurchased(Context context) {
        return isPurchased(context, SKU_CUSTOM_SHAPE);
    }

    private static boolean isPurchased(Context context, String sku) {
        // Returns false for any product never recorded, for example on first launch.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(sku, false);
    }

    public static void setPurchased(Context context, String sku) {
        // apply writes to disk in the background, but the next getBoolean on these preferences
        // already sees true.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(sku, true).apply();
    }
}
