/*
 * Reads the stored EU flag from the default shared preferences and asks the activity for consent
 * when AdBanner reports that consent is needed.
 */
package com.mivorio.dev709128.app799755;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class ConsentUtils {

    public static void checkEuConsent(MivorioActivity activity) {
        ConsentUtils.readEuCountry(activity);
        if(AdBanner.isConsentNeeded())
            activity.requestConsent();
    }

    public static boolean readEuCountry(Context applicationContext) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        // Returns false when the flag has never been saved.
        return sharedPrefs.getBoolean("eu_country", false);
    }

}
