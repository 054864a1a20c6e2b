/*
 * The constructor starts billing setup at once, and every answer comes back later through
 * callbacks. The purchaseDetails list belongs to the caller and is refilled in place, so the
 * caller sees the new items when updateUserInterface is called. setPurchaseData must be called
 * before the first answer arrives, because the callbacks call purchaseData without a null check.
 * dispose should be the last call.
 */
package com.inapp;

import android.app.Activity;
import android.widget.Toast;

import com.stubs.billing.BillingHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Talks to the billing service: once set up it fetches the custom shape and ad removal products
 * (in that order) into purchaseDetails and records the owned ones; it buys a product on request.
 * Both end in PurchaseData.updateUserInterface().
 */
public class PurchaseFlow {

    /** The request code of a purchase; its activity result goes back to mHelper. */
    private static final int RC_REQUEST = 10001;

    public BillingHelper mHelper;
    Activity activity;
    /**
     * The caller's own list, not a copy. It is cleared and refilled by the product query.
     */
    ArrayList<PurchaseDetails> purchaseDetails;
    PurchaseData purchaseData;

    public PurchaseFlow(Activity activity, ArrayList<PurchaseDetails> purchaseDetails) {
        this.activity = activity;
        this.purchaseDetails = purchaseDetails;
        mHelper = new BillingHelper(activity);
        mHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingHelper.Result result) {
                // Without the service there is nothing to offer: the app goes on without prices.
                if (!result.isSuccess()) {
                    return;
                }
                List<String> skus = Arrays.asList(AppPremium.SKU_CUSTOM_SHAPE, AppPremium.SKU_REMOVE_ADS);
                mHelper.queryProducts(skus, new BillingHelper.OnQueryFinishedListener() {
                    @Override
                    public void onQueryFinished(List<BillingHelper.Product> products) {
                        // Cleared first so that a repeated query replaces the entries instead of
                        // appending duplicates.
                        PurchaseFlow.this.purchaseDetails.clear();
                        for (BillingHelper.Product product : products) {
                            PurchaseFlow.this.purchaseDetails.add(new PurchaseDetails(product.getSku(), product.getPrice()));
                            // Records ownership the store reports, so products already owned are
                            // flagged without a purchase made through this class.
                            if (product.isOwned()) {
                                AppPremium.setPurchased(PurchaseFlow.this.activity, product.getSku());
                            }
                        }
                        // Called once the whole list is built, so the interface sees every product
                        // together.
                        purchaseData.updateUserInterface();
                    }
                });
            }
        });
    }

    public void setPurchaseData(PurchaseData purchaseData) {
        this.purchaseData = purchaseData;
    }

    /**
     * Starts buying sku. A success is recorded in AppPremium; a failure is shown in a toast.
     */
    public void onUpgradeAppButtonClicked(String sku) {
        // RC_REQUEST marks this purchase's activity result, which the activity hands back to
        // mHelper.
        mHelper.launchPurchaseFlow(activity, sku, RC_REQUEST, new BillingHelper.OnPurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(BillingHelper.Result result, String sku) {
                if (result.isSuccess()) {
                    // Recorded before the interface update, so that update already reads the
                    // product as owned.
                    AppPremium.setPurchased(activity, sku);
                    purchaseData.updateUserInterface();
                } else {
                    Toast.makeText(activity, "Purchase failed: " + result.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /** Releases the billing service; no answers arrive after this. */
    public void dispose() {
        mHelper.dispose();
        // After this, onUpgradeAppButtonClicked can no longer be used.
        mHelper = null;
    }
}
