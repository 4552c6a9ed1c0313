/*
 * Starts another screen from the given activity with the given intent.
 */
package com.mivorio.dev709128.app799755;

import android.app.Activity;
import android.content.Intent;

final class ActivityLauncher {

    static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
