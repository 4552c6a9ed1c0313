/*
 * Robolectric tests of the Gallery152261 grid: thumbnails, opening the viewer, the context menu,
 * setting a wallpaper through the permission flow or directly, and sharing through
 * FileAssetProvider. setUp builds a resumed grid activity for each test. The helpers open a cell's
 * context menu, pick an item, and unwrap the chooser that each action starts.
 */
package com.mivorio.dev709128.app799755;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import com.android.internal.view.menu.ContextMenuBuilder;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * This is the asset folder of the photos; share URIs and asset reads both start with it.
     */
    static final String DIR = "Gallery152261/gallery_799755_709128_152261/";
    static final String WES = "android.permission.WRITE_EXTERNAL_STORAGE";
    Application app;
    Gallery152261 activity;
    RecyclerView grid;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Gallery152261.class).setup().get();
        grid = activity.findViewById(R.id.recycler);
    }

    static Menu contextMenu(View view) {
        // The menu is filled by the view's own createContextMenu, as a long press would fill it,
        // so whatever listener the cell has adds its items.
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        return menu;
    }

    View cell(int position) {
        // This is null, and so a NullPointerException, for a position that is not laid out; the
        // tests use only positions 1 and 2.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static String describe(Menu menu) {
        // Each item adds one "title group/id;" entry, for example "Share 3/2;".
        String s = "";
        for (int i = 0; i < menu.size(); i++) {
            var item = menu.getItem(i);
            s += item.getTitle() + " " + item.getGroupId() + "/" + item.getItemId() + ";";
        }
        return s;
    }

    byte[] asset(String name) throws Exception {
        try (InputStream in = activity.getAssets().open(DIR + name)) {
            return in.readAllBytes();
        }
    }

    static File pictures() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Doctor Strange HD Wallpaper");
    }

    Intent select(Menu menu, int index) {
        activity.onContextItemSelected(menu.getItem(index));
        // Idles the main looper so work the item posts runs first; null comes back when nothing
        // was started.
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    static Intent chosen(Intent chooser, String action) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real intent sits in the chooser's EXTRA_INTENT.
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        return inner;
    }

    @Test // grid shows one cell per index file, each with its thumbnail loaded
    public void gridShowsThumbnails() throws Exception {
        int n = activity.getResources().getStringArray(R.array.Gallery152261_photo_index_files).length;
        // Thumbnails arrive asynchronously, so the test polls up to 100 times at 20 ms, about 2 s,
        // draining the looper each time.
        for (int i = 0; i < 100 && loaded() < n; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(n, loaded());
    }

    int loaded() {
        int count = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only laid-out children count, so every index file must be on screen for the assert
            // to hold.
            count += ((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null ? 0 : 1;
        }
        return count;
    }

    @Test // tapping a cell opens the viewer at that position
    public void tapOpensViewer() {
        cell(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery152261_Content.class.getName(), started.getComponent().getClassName());
        // The viewer gets the tapped position under index_position.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test // context menu offers wallpaper (group 1) and share (group 3), id = position
    public void contextMenuItems() {
        // Cell 2 gives item id 2 in both groups, with wallpaper first.
        assertEquals("Set as wallpaper 1/2;Share 3/2;", describe(contextMenu(cell(2))));
    }

    @Test // rationale dialog, permission request, copies to Pictures and the "Set as" chooser
    public void setAsWallpaperAfterPermission() throws Exception {
        // Forcing the rationale makes the menu item show a dialog before it asks for the
        // permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WES, true);
        Menu menu = contextMenu(cell(1));
        // Negative comes first and no request may follow it; positive then must request
        // WRITE_EXTERNAL_STORAGE with request code 2.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            activity.onContextItemSelected(menu.getItem(0));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, shadowOf(activity).getLastRequestedPermission() != null);
        }
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(WES, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).clearNextStartedActivities();
        // -1 is PERMISSION_DENIED: nothing starts and no file is written.
        activity.onRequestPermissionsResult(2, new String[] {WES}, new int[] {-1});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(pictures(), "wallpaper.jpg").exists());

        shadowOf(app).grantPermissions(WES);
        // 0 is PERMISSION_GRANTED: the pending copy runs and an ATTACH_DATA chooser follows with a
        // MediaStore image URI.
        activity.onRequestPermissionsResult(2, new String[] {WES}, new int[] {0});
        Uri first = chosen(shadowOf(activity).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA).getData();
        // Setting the same photo again yields a new URI rather than reusing the first.
        assertNotEquals(first, chosen(select(menu, 0), Intent.ACTION_ATTACH_DATA).getData());
        assertTrue(first.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        var inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        int k = 0;
        // The copies of cell 1's green.jpg go to wallpaper.jpg and then wallpaper1.jpg, and each
        // is inserted into MediaStore with its path, in that order.
        for (String name : new String[] {"wallpaper.jpg", "wallpaper1.jpg"}) {
            File file = new File(pictures(), name);
            assertArrayEquals(asset("green.jpg"), Files.readAllBytes(file.toPath()));
            assertEquals(file.getAbsolutePath(), inserts.get(k++).getContentValues().get(MediaStore.MediaColumns.DATA));
        }
    }

    @Test // no chooser handler: set directly, toast once on the wallpaper-changed broadcast
    public void fallbackSetsWallpaperDirectly() throws Exception {
        shadowOf(app).grantPermissions(WES);
        // Starting an unresolvable intent now fails, as on a device with no chooser target.
        shadowOf(app).checkActivities(true);
        // A wallpaper change before any set must not show a toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        // No activity starts; instead the system wallpaper becomes cell 2's blue.jpg.
        assertNull(select(contextMenu(cell(2)), 0));
        assertTrue(BitmapFactory.decodeStream(activity.getAssets().open(DIR + "blue.jpg")).sameAs(
                shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)));
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(getMainLooper()).idle();
        }
        // Two change broadcasts after the set yield one toast, so the success message is shown
        // once per set.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test // share sends the asset through FileAssetProvider
    public void shareStreamsAsset() throws Exception {
        // Item 1 is Share: an ACTION_SEND chooser with a JPEG stream URI under the provider's
        // authority.
        Intent send = chosen(select(contextMenu(cell(1)), 1), Intent.ACTION_SEND);
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mivorio.dev709128.app799755.provider.FileAssetProvider/" + DIR + "green.jpg",
                uri.toString());
        // Reading the URI through the resolver goes through FileAssetProvider.openAssetFile and
        // must return the asset's exact bytes.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(asset("green.jpg"), in.readAllBytes());
        }
    }
}
