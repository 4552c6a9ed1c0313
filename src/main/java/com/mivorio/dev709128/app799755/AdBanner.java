package com.mivorio.dev709128.app799755;

import android.app.Activity;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import adnetwork.BannerAdView;

/**
 * The banner ad of a screen, and the EU consent flags its requests follow: until the device is
 * known to be outside the EU, ads are requested without personalisation.
 */
public final class AdBanner {

    private static boolean euCountry;
    private static boolean nonEuCountry;
    private static WeakReference<BannerAdView> banner = new WeakReference<BannerAdView>(null);

    public static void setEuCountry(boolean isEu) {
        euCountry = isEu;
    }

    public static void setNonEuCountry(boolean isNonEu) {
        nonEuCountry = isNonEu;
    }

    public static boolean isConsentNeeded() {
        return euCountry;
    }

    /**
     * Puts a new banner into the layout, replacing any earlier one, and requests its ad.
     */
    public static void load(Activity activity, LinearLayout layout, AdConfig.AdPlacementType placement) {
        if (layout == null) {
            return;
        }
        BannerAdView view = new BannerAdView(activity, placement.name());
        layout.removeAllViews();
        layout.addView(view);
        banner = new WeakReference<BannerAdView>(view);
        view.loadAd(nonEuCountry);
    }

    /**
     * Requests a new ad for the last banner loaded, if it is still alive.
     */
    public static void refresh() {
        BannerAdView view = banner.get();
        if (view != null) {
            view.loadAd(nonEuCountry);
        }
    }
}
