/*
 * Caches at app start whether wallpapers are restricted, so later callers read a static flag
 * instead of asking WallpaperManager.
 */
package com.mivorio.dev709128.app799755;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What the device allows, read from the platform at app start.
 */
public final class DeviceCapabilities {

    private static boolean wallpaperRestricted;

    static void read(WallpaperManager wallpaperManager) {
        // The support and permission checks exist only from M and N on; older releases count as
        // supported and allowed.
        boolean supported = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || wallpaperManager.isWallpaperSupported();
        boolean allowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.N || wallpaperManager.isSetWallpaperAllowed();
        wallpaperRestricted = !supported || !allowed;
    }

    public static boolean isWallpaperRestricted() {
        return wallpaperRestricted;
    }
}
