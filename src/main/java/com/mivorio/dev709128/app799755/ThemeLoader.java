package com.mivorio.dev709128.app799755;

import android.content.Context;

final class ThemeLoader {

    /**
     * The theme the manifest gives the app.
     */
    static int loadConfigId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
