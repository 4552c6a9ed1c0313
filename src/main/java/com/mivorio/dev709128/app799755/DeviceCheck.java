package com.mivorio.dev709128.app799755;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Device-specific "Set as" handling, decided from Build and the platform alone. Before KitKat
 * the platform had no crop-and-set flow of its own, and a device there offers "Set as" through
 * its wallpaper picker.
 */
final class DeviceCheck {

    static boolean hasSetAsHandler() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    static void showSetAsHandler(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }

    /**
     * Whether a device that could set the wallpaper directly should rather offer the chooser:
     * one whose "Set as" goes through its wallpaper picker.
     */
    static boolean isChooserPreferred() {
        return hasSetAsHandler();
    }
}
