/*
 * Stands in for the app store's in-app billing service (its helper library and service
 * connection), which can't be had here. The conversation keeps the real shape: set-up, a query
 * of product details and ownership, purchases whose result comes back through the activity
 * result, and dispose. Every answer arrives later through a Handler on the main looper, as a real
 * service connection delivers it. Prices come from the store's price table below; nothing is
 * owned unless a test marks it with setOwnedForTest. No payment can be made here, so every
 * purchase attempt answers unpaid.
 */
package com.stubs.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingHelper {

    /** The failure message of a purchase that was not paid. */
    public static final String UNPAID_MESSAGE = "Payment declined: not paid";

    /** The prices the store lists for this app's products. */
    private static final Map<String, String> PRICES = new HashMap<String, String>();
    static {
        PRICES.put("enable_custom_shape", "$1.99");
        PRICES.put("remove_ads", "$0.99");
    }

    /** Products the store reports as owned by this user. Only setOwnedForTest changes it. */
    private static final Set<String> OWNED = new HashSet<String>();

    private final Handler handler;
    private int pendingRequestCode;
    private String pendingSku;
    private OnPurchaseFinishedListener pendingListener;

    public BillingHelper(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /** Marks a product as owned (or not) in the store's records. Called by tests only. */
    public static void setOwnedForTest(String sku, boolean owned) {
        if (owned) {
            OWNED.add(sku);
        } else {
            OWNED.remove(sku);
        }
    }

    /** Connects to the service; the listener is told it succeeded. */
    public void startSetup(final OnSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(new Result(true, "Setup successful"));
            }
        });
    }

    /**
     * Asks for the details of the given products. The answer lists those the store sells, in the
     * order asked, each with its price and whether the user owns it.
     */
    public void queryProducts(final List<String> skus, final OnQueryFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<Product> products = new ArrayList<Product>();
                for (String sku : skus) {
                    if (PRICES.containsKey(sku)) {
                        products.add(new Product(sku, PRICES.get(sku), OWNED.contains(sku)));
                    }
                }
                listener.onQueryFinished(products);
            }
        });
    }

    /**
     * Starts buying a product. The purchase stays pending under requestCode until its result comes
     * back, either through handleActivityResult or when the store's payment step returns; it is
     * answered unpaid.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener) {
        pendingRequestCode = requestCode;
        pendingSku = sku;
        pendingListener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                finishPendingPurchase();
            }
        });
    }

    /**
     * Returns true, and answers the pending purchase, only when requestCode is that purchase's
     * request code; any other result is not the helper's and gives false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingListener == null || requestCode != pendingRequestCode) {
            return false;
        }
        finishPendingPurchase();
        return true;
    }

    /** Drops the connection: no answer is delivered after this. */
    public void dispose() {
        handler.removeCallbacksAndMessages(null);
        pendingListener = null;
        pendingSku = null;
    }

    /** No payment was made, so a pending purchase fails. */
    private void finishPendingPurchase() {
        if (pendingListener == null) {
            return;
        }
        OnPurchaseFinishedListener listener = pendingListener;
        String sku = pendingSku;
        pendingListener = null;
        pendingSku = null;
        listener.onPurchaseFinished(new Result(false, UNPAID_MESSAGE), sku);
    }

    /** The outcome of a request: success or failure, with a message. */
    public static class Result {
        private final boolean success;
        private final String message;

        public Result(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }

    /** One product as the store describes it. */
    public static class Product {
        private final String sku;
        private final String price;
        private final boolean owned;

        public Product(String sku, String price, boolean owned) {
            this.sku = sku;
            this.price = price;
            this.owned = owned;
        }

        public String getSku() {
            return sku;
        }

        public String getPrice() {
            return price;
        }

        public boolean isOwned() {
            return owned;
        }
    }

    public interface OnSetupFinishedListener {
        void onSetupFinished(Result result);
    }

    public interface OnQueryFinishedListener {
        void onQueryFinished(List<Product> products);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(Result result, String sku);
    }
}
