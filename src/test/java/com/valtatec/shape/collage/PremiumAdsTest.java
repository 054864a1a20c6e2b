/*
 * Checks the premium offers and ad requests against the billing and ad stubs. The custom-shape
 * tabs of the shape editor show a purchase dialog, whose later button counts down, until the item
 * is owned. Ads are requested until ad removal is owned. A purchase result reaches BillingHelper
 * only under the purchase's request code. Store ownership is set through
 * BillingHelper.setOwnedForTest, and a launch is what records it in AppPremium. reset runs before
 * and after every test so owned flags and recorded ad requests never carry over.
 */
package com.valtatec.shape.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.brarono.fragment.ShapeFragment;
import com.inapp.AppPremium;
import com.inapp.PurchaseFlow;
import com.stubs.ads.AdService;
import com.stubs.billing.BillingHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The custom shape offer in the shape editor, and ads until ad removal is owned. */
@RunWith(RobolectricTestRunner.class)
public class PremiumAdsTest {

    @Before
    @After
    public void reset() {
        BillingHelper.setOwnedForTest(AppPremium.SKU_CUSTOM_SHAPE, false);
        BillingHelper.setOwnedForTest(AppPremium.SKU_REMOVE_ADS, false);
        AdService.interstitialRequests.clear();
        AdService.bannerRequests.clear();
    }

    /** The view with this id in the newest showing dialog holding it, or null. */
    static View v(int id) {
        View v = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Later dialogs overwrite earlier matches, so the newest showing dialog wins. Dialogs
            // already closed but still in the shown list are skipped.
            if (d.isShowing() && d.findViewById(id) != null) v = d.findViewById(id);
        }
        return v;
    }

    static String click(View v) {
        // Clearing first means the returned text belongs to this click alone, or is null if the
        // click shows no toast.
        ShadowToast.reset();
        v.performClick();
        AppTestSupport.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void customShapeTabsOfferPremiumUntilOwned() {
        ShapeCollageActivity a = AppTestSupport.launch();
        click(a.findViewById(R.id.base));
        for (int tab : new int[] {R.id.imageicon, R.id.drawingicon}) {
            click(v(tab));
            // The price shown comes from the billing stub's store listing.
            assertEquals("$1.99", ((TextView) v(R.id.premiumAmtText)).getText().toString());
            TextView later = (TextView) v(R.id.laterbtn);
            String t = later.getText().toString();
            assertTrue(t.startsWith("Wait for") && !later.isEnabled());
            AppTestSupport.advance(4000); // counts down, still disabled
            // The label must have changed from its starting text while the button stays disabled.
            assertFalse(t.equals(later.getText().toString()) || later.isEnabled());
            AppTestSupport.advance(6000);
            // After 10 seconds in all, the count-down ends and the button becomes usable.
            assertTrue(later.isEnabled());
            assertEquals("Later", later.getText().toString());
            // The stub answers the buy click as unpaid, so nothing is recorded as purchased.
            assertTrue(click(v(R.id.buyCustomShapes)).contains(BillingHelper.UNPAID_MESSAGE));
            assertFalse(AppPremium.isCustomShapePurchased(a));
            click(later);
            // Later closes the premium dialog, leaving no premium layout in any showing dialog.
            assertNull(v(R.id.premiumtoplayout));
        }
        // owned in the store: the first start records it, the tabs offer nothing
        BillingHelper.setOwnedForTest(AppPremium.SKU_CUSTOM_SHAPE, true);
        a = AppTestSupport.launch();
        assertTrue(AppPremium.isCustomShapePurchased(a));
        click(a.findViewById(R.id.base));
        click(v(R.id.imageicon));
        click(v(R.id.drawingicon));
        assertNull(v(R.id.premiumtoplayout));
    }

    @Test
    public void adsAskedForUntilAdRemovalOwned() {
        ShapeCollageActivity a = AppTestSupport.launch();
        // A launch asks for one interstitial and one banner.
        assertEquals(1, AdService.interstitialRequests.size());
        assertEquals(1, AdService.bannerRequests.size());
        click(a.findViewById(R.id.done));
        // Done adds a second banner request but no further interstitial.
        assertEquals(1, AdService.interstitialRequests.size());
        assertEquals(2, AdService.bannerRequests.size());
        // this start records the ownership; the next one reads it from AppPremium
        BillingHelper.setOwnedForTest(AppPremium.SKU_REMOVE_ADS, true);
        assertTrue(AppPremium.isAdRemovalPurchased(AppTestSupport.launch()));
        // reset also clears the store flag, so the next launch can skip ads only through what
        // AppPremium recorded.
        reset();
        click(AppTestSupport.launch().findViewById(R.id.done));
        // With ad removal recorded, neither the launch nor done asks for any ad.
        assertEquals(0, AdService.interstitialRequests.size() + AdService.bannerRequests.size());
    }

    @Test
    public void purchaseResultGoesToBillingHelper() {
        ShapeCollageActivity a = AppTestSupport.launch();
        click(a.findViewById(R.id.base));
        click(v(R.id.imageicon));
        ShadowToast.reset();
        v(R.id.buyCustomShapes).performClick(); // pending until its result comes back
        ShapeFragment f = AppTestSupport.fragment(a);
        f.onActivityResult(11, Activity.RESULT_OK, null); // not the purchase's
        assertNull(ShadowToast.getTextOfLatestToast());
        // The purchase's request code is read from a private static field, so renaming that field
        // breaks this test.
        int rc = ReflectionHelpers.getStaticField(PurchaseFlow.class, "RC_REQUEST");
        f.onActivityResult(rc, Activity.RESULT_OK, null);
        // Only the purchase's own result is handed to BillingHelper, which reports it as unpaid.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(BillingHelper.UNPAID_MESSAGE));
    }
}
