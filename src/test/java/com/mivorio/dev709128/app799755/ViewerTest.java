/*
 * Drives the photo viewer activity, Gallery152261_Content, through its starting intent, caption
 * toggling, wallpaper and share actions. start builds the activity with an optional page index.
 * page and panel reach a page's fragment view through the pager adapter. chooser reads the intents
 * the activity started, and contextItem builds the context menu as a long press would. The
 * wallpaper checks compare the copied file with its asset byte by byte, then delete the file so
 * each copy is checked fresh.
 */
package com.mivorio.dev709128.app799755;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.android.internal.view.menu.ContextMenuBuilder;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {
    private static final String DIR = "Gallery152261/gallery_799755_709128_152261/";

    /**
     * A negative index leaves out the extra, which tests the default page.
     */
    private static ActivityController<Gallery152261_Content> start(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery152261_Content.class);
        if (index >= 0) intent.putExtra("index_position", index);
        return Robolectric.buildActivity(Gallery152261_Content.class, intent).setup();
    }

    private static View page(Gallery152261_Content a, int i) {
        // Asks the adapter for the fragment at position i, so its view can be read without swiping
        // to it.
        return ((Fragment) a.pagerAdapter.instantiateItem(a.pager, i)).getView();
    }

    private static View panel(Gallery152261_Content a, int i) {
        return page(a, i).findViewById(R.id.caption_panel);
    }

    private static Intent chooser(Gallery152261_Content a, String action) {
        Intent chooser;
        while (!Intent.ACTION_CHOOSER.equals((chooser = shadowOf(a).getNextStartedActivity()).getAction())) ;
        // The chooser wraps the real intent as EXTRA_INTENT; that intent's action is checked
        // before it is returned.
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        return inner;
    }

    private static MenuItem contextItem(Gallery152261_Content a, int group) {
        ContextMenuBuilder menu = new ContextMenuBuilder(a);
        // Builds the menu a long press on the current page's photo would produce, then picks the
        // item by group: in these tests group 1 is set-as-wallpaper and group 3 is share.
        a.onCreateContextMenu(menu, page(a, a.pager.getCurrentItem()).findViewById(R.id.photo), null);
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).getGroupId() == group) return menu.getItem(i);
        throw new AssertionError("no group " + group);
    }

    /**
     * Where the copy of the photo is expected: a fixed folder under the public Pictures directory.
     */
    private static File wallpaper() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Doctor Strange HD Wallpaper/wallpaper.jpg");
    }

    private static void assertWallpaper(Gallery152261_Content a, String asset) throws Exception {
        File file = wallpaper();
        try (InputStream in = a.getAssets().open(DIR + asset)) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
        // Deleting the copy lets the next check tell a fresh copy from an old one.
        assertTrue(file.delete());
        Uri data = chooser(a, Intent.ACTION_ATTACH_DATA).getData();
        // The ATTACH_DATA intent must carry a MediaStore images URI rather than a file path.
        assertTrue(data.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    // Opens at the page named by index_position (first page without it), showing its title, caption and photo.
    @Test
    public void opensAtRequestedPage() throws Exception {
        // Without index_position, the pager starts at 0.
        assertEquals(0, start(-1).get().pager.getCurrentItem());
        Gallery152261_Content a = start(2).get();
        // Page 2 is the third photo, blue.jpg.
        assertEquals(2, ((PhotoViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        View page = page(a, 2);
        assertEquals("Blue", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A plain blue wallpaper.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = page.findViewById(R.id.photo);
        // Polls for about two seconds, idling the main looper, because the photo isn't set
        // synchronously.
        for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(photo.getDrawable());
    }

    // Captions item slides the current page's panel out (GONE after its 250 ms), hides others at once, and shows them again.
    @Test
    public void captionsItemTogglesPanels() {
        Gallery152261_Content a = start(1).get();
        View current = panel(a, 1);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        // Only the current page's panel gets the slide animation, which is 250 ms long.
        assertEquals(250, current.getAnimation().getDuration());
        assertNull(panel(a, 0).getAnimation());
        assertEquals(View.GONE, panel(a, 0).getVisibility());
        assertEquals(View.GONE, panel(a, 2).getVisibility());
        assertEquals(View.VISIBLE, current.getVisibility());
        // The uptime check shows that idling ran through the animation's 250 ms before the panel
        // was hidden.
        long t = SystemClock.uptimeMillis();
        shadowOf(getMainLooper()).idle();
        assertTrue(SystemClock.uptimeMillis() - t >= 250);
        assertEquals(View.GONE, current.getVisibility());
        // A second press shows every panel again, the current one included.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        for (int i = 0; i < 3; i++) assertEquals(View.VISIBLE, panel(a, i).getVisibility());
    }

    // Hidden captions survive recreation (CaptionState) and follow the user to the next page.
    @Test
    public void captionStateSurvivesRecreationAndSwipe() {
        ActivityController<Gallery152261_Content> controller = start(0);
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        // recreate destroys the activity and restarts it from saved state, so the hidden-caption
        // setting must come back from that state.
        Gallery152261_Content a = controller.recreate().get();
        assertEquals(View.GONE, panel(a, 0).getVisibility());
        // Jumps to page 2 without a smooth scroll; idling lets the pager build that page, which
        // must also start with its caption hidden.
        a.pager.setCurrentItem(2, false);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, panel(a, 2).getVisibility());
    }

    // Set as wallpaper copies the current photo and offers it via ATTACH_DATA, asking for storage permission first.
    @Test
    public void setAsWallpaper() throws Exception {
        Gallery152261_Content a = start(1).get();
        // With the rationale flag on, each press first shows an explanation dialog instead of
        // requesting the permission.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        // Declining the dialog must request nothing, which the assertNull on the next pass checks;
        // accepting it then requests the permission.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            assertNull(shadowOf(a).getLastRequestedPermission());
            a.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            shadowOf(getMainLooper()).idle();
        }
        PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // Request code 2 is the one passed to onRequestPermissionsResult below.
        assertEquals(2, request.requestCode);
        assertEquals(Arrays.asList(WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));

        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false);
        // With the rationale off, the context menu's wallpaper item (group 1) requests the
        // permission directly, and no file is written until the grant arrives.
        a.onContextItemSelected(contextItem(a, 1));
        assertNotSame(request, shadowOf(a).getLastRequestedPermission());
        assertFalse(wallpaper().exists());
        // Simulates the grant, so the pending copy of page 1's photo, green.jpg, goes ahead.
        a.onRequestPermissionsResult(2, new String[] {WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertWallpaper(a, "green.jpg");

        // Once the permission is held, both the options item and the context item copy at once,
        // with no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        assertWallpaper(a, "green.jpg");
        // Moving to page 2 makes blue.jpg the photo that gets copied.
        a.pager.setCurrentItem(2, false);
        a.onContextItemSelected(contextItem(a, 1));
        assertWallpaper(a, "blue.jpg");
    }

    // Share sends the current page's asset through the FileAssetProvider, from both menus.
    @Test
    public void shareSendsCurrentAsset() {
        Gallery152261_Content a = start(1).get();
        // A share URI is the provider's authority followed by the asset path.
        String base = "content://com.mivorio.dev709128.app799755.provider.FileAssetProvider/" + DIR;
        a.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        assertEquals(Uri.parse(base + "green.jpg"), chooser(a, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));
        a.pager.setCurrentItem(0, false);
        shadowOf(getMainLooper()).idle();
        // Share is the context menu's group 3.
        a.onContextItemSelected(contextItem(a, 3));
        assertEquals(Uri.parse(base + "red.jpg"), chooser(a, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // The options menu offers captions, set as wallpaper and share (with its icon).
    @Test
    public void optionsMenuHoldsItems() {
        Gallery152261_Content a = start(0).get();
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        // The share item must have its icon set.
        assertNotNull(menu.findItem(R.id.share).getIcon());
    }
}
