/*
 * Stands in for the ad network SDK, which can't be had here. It shows no real ads: it records
 * each interstitial (centre) and banner (bottom) ad request with the activity that asked.
 */
package com.stubs.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AdService {

    /** The activities that asked for an interstitial ad, in order. */
    public static final List<Activity> interstitialRequests = new ArrayList<Activity>();
    /** The activities that asked for a banner ad, in order. */
    public static final List<Activity> bannerRequests = new ArrayList<Activity>();

    public static void showInterstitial(Activity activity) {
        interstitialRequests.add(activity);
    }

    public static void showBanner(Activity activity) {
        bannerRequests.add(activity);
    }
}
