package com.mivorio.dev709128.app799755;

/**
 * When InterstitialHelperBase runs the pending action of showAd.
 */
public final class ActionTiming {
    /** Before the ad is shown. */
    public static final int IMMEDIATE = 0;
    /** Once the ad is shown. */
    public static final int AFTER_SHOW = 1;
    /** When the ad is dismissed. */
    public static final int AFTER_DISMISS = 2;
    /** When the ad is dismissed or fails. */
    public static final int AFTER_DISMISS_OR_FAIL = 3;
}
