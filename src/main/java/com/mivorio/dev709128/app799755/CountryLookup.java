/*
 * Reads a two-letter country code once from TelephonyManager and hands it to a Listener. start
 * does the read on the caller's thread and posts only the callback to the main looper, so the
 * listener runs on the main thread wherever start was called.
 */
package com.mivorio.dev709128.app799755;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

/**
 * Finds the device's country from its network, else from its SIM, and reports the code on the
 * main thread.
 */
final class CountryLookup {

    interface Listener {
        void onCountryCode(String countryCode);
    }

    private final Context context;
    private final Listener listener;

    CountryLookup(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    void start() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = null;
        if (telephony != null) {
            code = telephony.getNetworkCountryIso();
            // An empty or null network code falls back to the SIM's; without a telephony service,
            // null is reported.
            if (code == null || code.isEmpty()) {
                code = telephony.getSimCountryIso();
            }
        }
        final String countryCode = code;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCountryCode(countryCode);
            }
        });
    }
}
