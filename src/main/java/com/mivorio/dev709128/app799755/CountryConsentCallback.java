/*
 * Turns a country code from CountryLookup into an EU flag and passes it on. The flag is stored in
 * preferences by a background task, set on the application and on AdBanner, and then the consent
 * check runs. A null code, or one that is not exactly two characters, counts as non-EU.
 */
package com.mivorio.dev709128.app799755;

import java.util.Locale;

final class CountryConsentCallback implements CountryLookup.Listener {

    private final MivorioActivity activity;

    CountryConsentCallback(MivorioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCountryCode(String countryCode) {
        boolean isEuCountry = false;
        if (countryCode != null && countryCode.length() == 2) {
            // Locale.US keeps the case mapping the same on every device locale, so "de" becomes
            // "DE".
            countryCode = countryCode.toUpperCase(Locale.US);
            // Besides member states, the list accepts UK, GB and EU, so "gb" and "eu" also give
            // true. "USA" is already rejected by the length check.
            isEuCountry = "BE".equals(countryCode)
                    || "BG".equals(countryCode)
                    || "CZ".equals(countryCode)
                    || "DK".equals(countryCode)
                    || "DE".equals(countryCode)
                    || "EE".equals(countryCode)
                    || "IE".equals(countryCode)
                    || "GR".equals(countryCode)
                    || "ES".equals(countryCode)
                    || "FR".equals(countryCode)
                    || "HR".equals(countryCode)
                    || "IT".equals(countryCode)
                    || "CY".equals(countryCode)
                    || "LV".equals(countryCode)
                    || "LT".equals(countryCode)
                    || "LU".equals(countryCode)
                    || "HU".equals(countryCode)
                    || "MT".equals(countryCode)
                    || "NL".equals(countryCode)
                    || "AT".equals(countryCode)
                    || "PL".equals(countryCode)
                    || "PT".equals(countryCode)
                    || "RO".equals(countryCode)
                    || "SI".equals(countryCode)
                    || "SK".equals(countryCode)
                    || "FI".equals(countryCode)
                    || "SE".equals(countryCode)
                    || "UK".equals(countryCode)
                    || "GB".equals(countryCode)
                    || "EU".equals(countryCode);
        }
        new SaveEuFlagTask(activity, isEuCountry).execute();
        MivorioApplication.setEuCountry(activity, isEuCountry);
        // AdBanner is updated before checkEuConsent, which asks AdBanner whether consent is
        // needed.
        AdBanner.setEuCountry(isEuCountry);
        AdBanner.setNonEuCountry(!isEuCountry);
        ConsentUtils.checkEuConsent(activity);
    }
}
