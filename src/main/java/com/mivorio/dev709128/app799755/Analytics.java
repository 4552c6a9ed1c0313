/*
 * Formats app events as single info lines under one log tag.
 */
package com.mivorio.dev709128.app799755;

import android.util.Log;

/**
 * Writes the app's events to the log.
 */
public final class Analytics {

    private static final String TAG = "Analytics";

    public static void logEvent(String category, String action) {
        Log.i(TAG, category + ": " + action);
    }

    /**
     * Appends the label in brackets, so ("Screen", "Open", "grid") logs Screen: Open (grid).
     */
    public static void logLabeledEvent(String category, String action, String label) {
        Log.i(TAG, category + ": " + action + " (" + label + ")");
    }
}
