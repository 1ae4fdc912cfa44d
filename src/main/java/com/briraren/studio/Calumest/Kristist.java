/*
 * Keeps the context of the most recently constructed Kristist in a static field and uses it to
 * request an interstitial ad from the com.facebook.ads library, showing the ad as soon as it
 * loads.
 */
package com.briraren.studio.Calumest;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Interstitial ads: loadAdAudience() asks for one with the context of the last Kristist made and
 * shows it once loaded. Before any Kristist exists it does nothing.
 */
public class Kristist {

    /**
     * Static, so it outlives the object that set it and holds the context for the life of the
     * process.
     */
    private static Context context;

    public Kristist(Context context) {
        Kristist.context = context;
    }

    public static void loadAdAudience() {
        if (context == null) {
            return;
        }
        // A new ad object is built on each call, so repeated calls make separate requests; load
        // errors are ignored.
        final InterstitialAd interstitialAd = new InterstitialAd(context, Bigfrhn.FB_INTERSTITIAL_KEY);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }
}
