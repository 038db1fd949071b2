/*
 * Keeps two native banner ads in static fields, one per load method, and renders each into a
 * NativeAdLayout on request. Loading and showing are separate calls: the inflate methods do
 * nothing until their ad has finished loading, so a load call must come first. The Google native
 * ad is separate; its template is filled by the loader callback.
 */
package com.scanlibrary.Util;

import android.content.Context;

import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.scanlibrary.R;

/**
 * Loads the native ads that the screens share and puts them into their containers once loaded.
 */
public class AdUtils {
    public static NativeBannerAd nativeBannerAd;
    private static NativeBannerAd nativeBannerAdQr;

    public static void loadNativeBannerAdQr(Context context, String placementId) {
        // Each load replaces the previous ad in the field. A later inflate shows the newest ad,
        // and only once that ad has loaded.
        nativeBannerAdQr = new NativeBannerAd(context, placementId);
        nativeBannerAdQr.loadAd();
    }

    public static void loadNativeBannerAd(Context context, String placementId) {
        nativeBannerAd = new NativeBannerAd(context, placementId);
        nativeBannerAd.loadAd();
    }

    public static void inflateBannerAd(Context context, NativeAdLayout container) {
        inflate(context, nativeBannerAd, container);
    }

    public static void inflateAd(Context context, NativeAdLayout container) {
        inflate(context, nativeBannerAdQr, container);
    }

    private static void inflate(Context context, NativeBannerAd ad, NativeAdLayout container) {
        // When the ad is missing or still loading, the container keeps whatever it already holds.
        if (ad != null && ad.isAdLoaded()) {
            container.removeAllViews();
            container.addView(NativeBannerAdView.render(context, ad, NativeBannerAdView.Type.HEIGHT_100));
        }
    }

    /**
     * The template shows the Google native ad once it has loaded.
     */
    public static void loadGoogleNativeAd(Context context, TemplateView template) {
        new AdLoader.Builder(context, context.getString(R.string.google_native_id))
                .forNativeAd(template::setNativeAd)
                .build()
                .loadAd(new AdRequest.Builder().build());
    }
}
