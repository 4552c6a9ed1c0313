/*
 * Checks the app's menus on a device where setting a wallpaper isn't allowed. A custom shadow
 * makes WallpaperManager report this, and both the thumbnail grid and the photo viewer are then
 * launched. Their context menus, and the viewer's options menu, are rendered to strings with
 * GalleryTest's contextMenu and describe helpers and compared with the expected items.
 */
package com.mivorio.dev709128.app799755;

import static com.mivorio.dev709128.app799755.GalleryTest.*;
import static org.junit.Assert.assertEquals;

import android.app.WallpaperManager;
import android.support.v7.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// instrumentedPackages only gives this class its own sandbox; android.* shadows alone do not
@Config(shadows = {RestrictedWallpaperTest.NoWallpaperShadow.class},
        instrumentedPackages = "com.mivorio.dev709128.app799755.DeviceCapabilities")
public class RestrictedWallpaperTest {

    // Replaces Robolectric's WallpaperManager shadow for this class only, registered through
    // @Config.
    @Implements(WallpaperManager.class)
    public static class NoWallpaperShadow extends ShadowWallpaperManager {
        @Implementation
        @Override
        protected boolean isSetWallpaperAllowed() {
            // Denies on every call, so every activity in these tests sees a device without
            // wallpaper rights.
            return false;
        }
    }

    @Test // no wallpaper item in the grid's or the viewer's menus, Share stays
    public void menusOfferOnlyShare() {
        // Launches the grid and takes its RecyclerView; the first child is a thumbnail, and its
        // context menu is the one checked.
        RecyclerView grid = Robolectric.buildActivity(Gallery152261.class).setup().get().findViewById(R.id.recycler);
        // Only Share remains, in context group 3 with no item id.
        assertEquals("Share 3/0;", describe(contextMenu(grid.getChildAt(0))));

        Gallery152261_Content viewer = Robolectric.buildActivity(Gallery152261_Content.class).setup().get();
        assertEquals("Share 3/0;", describe(contextMenu(viewer.findViewById(R.id.photo))));
        RoboMenu options = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(options);
        // The options menu keeps Captions and then Share, each in group 0 with its own id.
        assertEquals("Captions 0/" + R.id.captions + ";Share 0/" + R.id.share + ";", describe(options));
    }
}
