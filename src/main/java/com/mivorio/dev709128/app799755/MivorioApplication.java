package com.mivorio.dev709128.app799755;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;

public class MivorioApplication extends Application {

    /**
     * Set by the first screen, so the country lookup runs once per app start.
     */
    boolean countryLookupStarted;
    private boolean euCountry;

    @Override
    public void onCreate() {
        super.onCreate();
        DeviceCapabilities.read(WallpaperManager.getInstance(this));
    }

    public static void setEuCountry(Context context, boolean euCountry) {
        ((MivorioApplication) context.getApplicationContext()).euCountry = euCountry;
    }
}
