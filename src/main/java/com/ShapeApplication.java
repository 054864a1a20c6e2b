/*
 * Application subclass whose loadAds asks AdService for an interstitial, a banner, or both, for
 * the given activity. The two flags are checked independently, so both, one or neither may be
 * shown.
 */
package com;

import android.app.Application;
import android.app.Activity;
import android.view.ViewGroup;

import com.stubs.ads.AdService;

public class ShapeApplication extends Application {

    /**
     * Shows a centre (interstitial) ad when isCenter and a bottom (banner) ad when isBottomAd.
     */
    public void loadAds(Activity activity, ViewGroup container, boolean isCenter, boolean isBottomAd) {
        if (isCenter) {
            AdService.showInterstitial(activity);
        }
        if (isBottomAd) {
            AdService.showBanner(activity);
        }
    }
}
