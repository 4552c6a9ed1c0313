/*
 * Writes the EU country flag to the default shared preferences off the main thread, under the key
 * that ConsentUtils.readEuCountry reads.
 */
package com.mivorio.dev709128.app799755;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

final class SaveEuFlagTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final boolean isEu;

    SaveEuFlagTask(Context appContext, boolean isEu) {
        super();
        context = appContext;
        this.isEu = isEu;
    }

    @Override
    protected Void doInBackground(Void... ignored) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit blocks until the write finishes, which holds up only this background thread.
        sharedPrefs.edit().putBoolean("eu_country", isEu).commit();
        return null;
    }
}
