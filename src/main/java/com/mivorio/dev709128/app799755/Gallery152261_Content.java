/*
 * Shows one gallery's photos full screen in a swipeable pager, reading the file names from a
 * string-array resource and the images from the app's assets. onCreate builds a fragment-state
 * adapter over that array, opens at the page given by the launching intent's "index_position"
 * extra, and registers a receiver for wallpaper-change broadcasts. The options menu and the
 * long-press menu lead to three actions: sharing the photo through a content URI, toggling
 * captions on every live page fragment, or setting the wallpaper after a storage-permission check.
 * The wallpaper is set either by streaming the asset straight to WallpaperManager or by copying it
 * to public Pictures storage and offering it through an Attach Data chooser. The wallpaperPending
 * flag links the direct call to the later broadcast that shows the success toast.
 */
package com.mivorio.dev709128.app799755;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the ViewPager listener (registered in onCreate); onPageSelected, onPageScrolled and
 * onPageScrollStateChanged below are its callbacks.
 */
public class Gallery152261_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of this activity shares one settings object; it is read only by
     * checkSettings.
     */
    private static MivorioActivity.AppSettings settings = new MivorioActivity.AppSettings();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int currentIndex = -1;
    private int permissionRequestCode;
    private boolean restorePosition = true;
    /**
     * Worked out once when the activity is built. It controls the wallpaper menu item, the
     * context-menu entry and setAsWallpaper itself.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();
    private boolean canShare = true;
    private boolean captionsEnabled = true;

    /**
     * Created with the activity and registered in onCreate, then unregistered in onDestroy. The
     * two calls must stay paired, because unregistering a receiver that was never registered
     * throws IllegalArgumentException.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before WallpaperManager.setStream, and set back to false on IOException or
     * once the receiver has shown its toast. This way a wallpaper change that did not come from
     * this activity's direct call shows no toast.
     */
    private boolean wallpaperPending = false;


    /**
     * This starting value is replaced in onCreate and again in onRestoreInstanceState.
     */
    private boolean captionsShown = captionsEnabled;

    /**
     * Built in onCreate and handed to each page fragment that getItem creates.
     */
    private AssetImageLoader imageLoader = null;


    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    private Uri exportPhoto(int i, boolean isWallpaper)
    {
        Uri exportedUri = null;
        File targetFile = null;
        String assetPath = getPhotoPath(i);

        if (assetPath != "")
        {
            Uri sourceUri = Uri.parse(assetPath);
            if (sourceUri != null)
            {
                // For example, "Gallery152261/.../sunset.png" gives "sunset.png", and the
                // extension taken from the last dot is ".png", dot included.
                String targetName = sourceUri.getLastPathSegment();
                String extension = targetName.substring(targetName.lastIndexOf("."));
                String prefix;

                // A wallpaper export keeps the original extension but always uses the base name
                // "wallpaper", so "sunset.png" becomes "wallpaper.png" (or "wallpaper1.png" and so
                // on, through uniqueFileName). A plain export keeps the asset's own name.
                if (isWallpaper)
                {
                    prefix = "wallpaper";

                    if (targetName == null || "".equals(targetName))
                    {
                        targetName = prefix;
                        extension = ".jpg";
                    }
                    else
                    {
                        extension = targetName.substring(targetName.lastIndexOf("."));
                        targetName = prefix;
                    }
                }
                else
                {
                    prefix = "image";

                    if (targetName == null || "".equals(targetName))
                    {
                        targetName = prefix;
                        extension = ".jpg";
                    }
                }

                //Save in public external Pictures if possible
                File directory = null;
                // getExternalStoragePublicDirectory exists only from API 8. Older systems build
                // the same Pictures path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Doctor Strange HD Wallpaper");
                }
                else
                {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Doctor Strange HD Wallpaper");
                }

                // mkdirs also creates any missing parent folders; its boolean result is not
                // checked.
                if (!directory.exists())
                {
                    directory.mkdirs();
                }

                //Build target filename
                String targetFileName = directory.getAbsolutePath();
                if (targetFileName != null)
                {
                    targetFileName = uniqueFileName(targetFileName, targetName, extension);
                }

                //Perform file I/O
                if (targetFileName != null)
                {
                    exportedUri = Uri.parse(targetFileName);
                    if (exportedUri != null)
                    {
                        targetFile = new File(exportedUri.getPath());
                    }
                }

                if (targetFile != null)
                {
                    try {
                        // openFd only works on assets stored uncompressed in the package. For a
                        // compressed asset it throws FileNotFoundException, an IOException, which
                        // lands in the catch below.
                        copyAsset(getResources().getAssets().openFd(assetPath), targetFile);
                        // Update the media scanner's database
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // The scan lets the MediaStore lookup in setAsWallpaper find the new file
                        // by its path.
                        mediaScanIntent.setData(exportedUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No partial copy is left to be offered; the caller then finds no file.
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return exportedUri;
    }

    private static String uniqueFileName(String dir, String baseName, String ext)
    {
        String targetName = baseName + ext;
        File targetFile = new File(dir, targetName);
        int i = 0;

        while (targetFile.exists())
        {
            i++;
            targetName = baseName + i + ext;
            targetFile = new File(dir, targetName);
        }
        return "file://" + dir + File.separator + targetName;
    }

    /**
     * Passes the caption state to the fragment at the given index.
     *
     * @param index the index of the fragment to update
     * @param captionsVisible whether captions should be visible
     */
    private void updateFragment(int index, boolean captionsVisible, boolean resetCaption)
    {
        // The range check drops the index+1 that onPageScrolled passes while on the last page.
        if (index >= 0 && index < pagerAdapter.getCount())
        {
            // FragmentStatePagerAdapter.instantiateItem returns the fragment it already holds for
            // this position, or creates one through getItem. The override below also records it in
            // fragmentRefs.
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
            if (fragment != null)
            {
                fragment.setCaptionsVisible(captionsVisible, resetCaption);
            }
        }
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1. An IOException is logged and thrown
     * again to the caller, and both streams are closed in finally, input first.
     */
    private static void copyAsset(AssetFileDescriptor src, File dst) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns null when sharing is off or the index has no asset path. Otherwise it returns a
     * chooser that wraps an ACTION_SEND. The stream extra is a content URI built from the provider
     * authority plus the asset path, so the receiving app reads the image through that provider
     * and not from a file.
     */
    private Intent createShareIntent(int index) {
        Intent shareIntent = null;
        if (canShare)
        {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            String assetPath = getPhotoPath(index);
            if (assetPath != "")
            {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev709128.app799755.provider.FileAssetProvider/" + assetPath));
            }
            else
            {
                shareIntent = null;
            }

            if (shareIntent != null) {
                // Wrapping the intent in a chooser makes the app picker appear each time, titled
                // with share_using.
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return shareIntent;
    }

    /**
     * Maps a page index to its asset path, or "" when the index is out of range. For example, i=0
     * with a first entry "a.jpg" gives "Gallery152261/gallery_799755_709128_152261/a.jpg". This
     * prefix must match the one used in PhotoPagerAdapter.getItem.
     */
    private String getPhotoPath(int i) {
        String assetPath ="";
        String[] assetFileNames = getResources().getStringArray(R.array.Gallery152261_photo_files);
        if (i >= 0 && i < assetFileNames.length)
        {
            if (assetFileNames[i] != "")
            {
                assetPath = "Gallery152261/gallery_799755_709128_152261/" + assetFileNames[i];
            }
        }
        return assetPath;
    }

    /**
     * Has two paths. Below API 9, when DeviceCheck does not prefer a chooser, the asset is
     * streamed straight to WallpaperManager. Otherwise the photo is exported to a file, its
     * MediaStore row is found or inserted, and an Attach Data chooser is launched. If no app
     * handles that chooser, the code falls back to DeviceCheck.showSetAsHandler or to the direct
     * stream.
     */
    private void setAsWallpaper(int i) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceCheck.isChooserPreferred()) {
                String assetPath = getPhotoPath(i);
                if (assetPath != "") {
                    try {
                        // The flag is set before setStream so that the ACTION_WALLPAPER_CHANGED
                        // broadcast that follows finds it set and shows the success toast.
                        wallpaperPending = true;
                        InputStream imageStream = getResources().getAssets().open(assetPath);
                        WallpaperManager wallpaper = WallpaperManager.getInstance(this);
                        try {
                            wallpaper.setStream(imageStream);
                        } finally {
                            // The finally block closes the asset stream whether or not setStream
                            // throws.
                            imageStream.close();
                        }

                        Analytics.logLabeledEvent("Photo", "Set as wallpaper", assetPath);
                        Analytics.logEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        // Clearing the flag keeps a later, unrelated wallpaper change from showing
                        // the success toast.
                        wallpaperPending = false;
                        Toast.makeText(this,
                                R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (canSetWallpaper) {
                    String assetPath = getPhotoPath(i);
                    if (assetPath != "") {
                        // canSetWallpaper is true on this branch, so the export uses "wallpaper"
                        // naming.
                        Uri exportedUri = exportPhoto(i, canSetWallpaper);
                        File targetFile = new File(exportedUri.getPath());

                        String contentPath = targetFile.getAbsolutePath();
                        // Looks for the MediaStore row whose DATA column equals the exported
                        // file's absolute path. The scan requested in exportPhoto may not have
                        // finished, so the else-branch inserts a row itself.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{contentPath}, null);
                        Uri uri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String
                                            .valueOf(id));
                        } else if (targetFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, contentPath);

                            uri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // These grants let the chosen app read the content URI without storage
                            // permission of its own.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooser = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            Analytics.logLabeledEvent("Photo", "Set picture as", assetPath);
                            Analytics.logEvent("Photo", "Set picture as");
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // Reached only when no activity accepts the chooser. If
                                // hasSetAsHandler is true, the work goes to showSetAsHandler;
                                // otherwise the asset is streamed to WallpaperManager as on the
                                // older-API path.
                                if (DeviceCheck.hasSetAsHandler()) {
                                    DeviceCheck.showSetAsHandler(this);
                                } else// Nothing handles Attach Data, so set the image as wallpaper directly.
                                {
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                wallpaperPending = true;
                                                InputStream imageStream = getResources().getAssets().open(assetPath);
                                                WallpaperManager wallpaper = WallpaperManager.getInstance(this);
                                                try {
                                                    wallpaper.setStream(imageStream);
                                                } finally {
                                                    imageStream.close();
                                                }

                                                Analytics.logLabeledEvent("Photo", "Set as wallpaper", assetPath);
                                                Analytics.logEvent("Photo", "Set as wallpaper");
                                            } catch (IOException e2) {
                                                wallpaperPending = false;
                                                Toast.makeText(this,
                                                        R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e3) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the wallpaper from the current page at once if WRITE_EXTERNAL_STORAGE is already
     * granted. Otherwise it asks for the permission with request code 2, first showing a rationale
     * dialog when the system says one is due. onRequestPermissionsResult handles only code 2 and
     * then sets the wallpaper from whatever page is current at that moment.
     */
    private void checkPermissionThenSet()
    {
        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // This returns true after the user has refused once without choosing "don't ask
            // again", so the explanation comes before the second request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which)
                    {
                        // Only the positive button goes on to the permission request; any other
                        // button just closes the dialog.
                        if (which != DialogInterface.BUTTON_POSITIVE)
                        {
                            return;
                        }
                        ActivityCompat.requestPermissions(Gallery152261_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                    }
                };
                String message = getString(R.string.file_save_permission_request);
                // Both buttons share one listener, which tells them apart by the which argument.
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
            }
            else
            {
                // The literal 2 must match the code checked in onRequestPermissionsResult and
                // stored in permissionRequestCode.
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
        }
        else
        {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Swaps each of the two unpinned detail styles for its pinned twin; every other style from the
     * superclass passes through unchanged.
     */
    @Override
    public final int getThemeResId() {

        int styleResId = super.getThemeResId();

        if (styleResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            styleResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (styleResId == R.style.DetailOverrides_UnpinnedNoImage) {
            styleResId = R.style.DetailOverrides_PinnedNoImage;
        }

        return styleResId;
    }

    @Override
    public final void onPageSelected(int newPosition)
    {
        pager.pendingItem = null;
        // resetCaption is false here, so the newly selected page only receives the current caption
        // state.
        updateFragment(newPosition, captionsShown, false);
    }

    @Override
    public final void onPageScrolled(int index, float positionOffset, int positionOffsetPixels)
    {
        // While swiping, the page at index and the one to its right can both be on screen, so both
        // get the caption state. updateFragment drops index+1 when index is the last page.
        updateFragment(index, captionsShown, false);
        updateFragment(index + 1, captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public final void setupAds() {
        super.setupAds();
        AdBanner.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdPlacementType.CONTENT);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery152261_activity_title);
    }

    @Override
    protected final boolean checkSettings() {
        return settings.check(this, "none");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanBeHome();

        if (savedInstanceState != null)
        {
            // When the key is missing from the bundle, captions default to shown.
            captionsShown = savedInstanceState.getBoolean(STATE_CaptionState, true);
        }
        else
        {
            captionsShown = captionsEnabled;
        }

        imageLoader = AssetImageLoader.create(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = (PhotoViewPager)findViewById(R.id.pager);
        final float marginDp = 16; // 16dp
        // Converts 16dp to pixels for the screen density; at a density of 2.0 it gives 32 px.
        int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp, getResources().getDisplayMetrics());
        pager.setPageMargin(marginPx);

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (restorePosition) {
            int startIndex = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // When the extra is missing the value is -1, and the pager stays on its first
                // page.
                startIndex = extras.getInt("index_position", -1);
            }
            if (startIndex != -1) {
                pager.showPage(startIndex, false);
            }
        }

        AdBanner.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdPlacementType.CONTENT);
    }

    /**
     * Inflates the menu, then removes the captions and wallpaper items when those features are
     * off. It adds a share item, always shown as an action, whose id R.id.share is the one
     * onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (canShare) {
            MenuItem item = menu.add(0, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every entry has item id 0, so onContextItemSelected tells them apart by group: 1 is
     * wallpaper and 3 is share.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (canShare) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int current = pager.getCurrentItem();
        if (current != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        checkPermissionThenSet();
                    }
                    return true;
                // Group 2 is consumed without any action; onCreateContextMenu adds no entry in
                // group 2.
                case 2:
                    return true;
                case 3:
                    if (canShare) {
                        Intent intent = createShareIntent(current);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * The key shared by onSaveInstanceState, onCreate and onRestoreInstanceState.
     */
    private static final String STATE_CaptionState = "CaptionState";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int i;
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                checkPermissionThenSet();
                return true;
            case R.id.captions:
                captionsShown = !captionsShown;
                i = pager.getCurrentItem();
                // Only the current page gets resetCaption true. Other live fragments are updated
                // in the loop below with false.
                updateFragment(i, captionsShown, true);

                // Reaches each cached fragment through its weak reference. References cleared by
                // destroyItem return null and are skipped. Pages not yet built pick up
                // captionsShown when getItem creates them.
                for (int index = 0; index < pagerAdapter.getCount(); index++) {
                    Fragment cached = null;
                    WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(index);
                    if (reference != null) {
                        cached = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (index != i && fragment != null) {
                        fragment.setCaptionsVisible(captionsShown, false);
                    }
                }
                return true;
            case R.id.share:
                i = pager.getCurrentItem();
                startActivity(createShareIntent(i));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other request code belongs to the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // grantResults is empty when the request was interrupted, and then nothing happens.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null)
        {
            // This runs after onCreate, so the value read there is read again here from the same
            // bundle.
            captionsShown = savedInstanceState.getBoolean(STATE_CaptionState, true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.putBoolean(STATE_CaptionState, captionsShown);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Builds one PhotoViewerFragment per entry of the photo array. Each live fragment is tracked
     * by a weak reference keyed by position, so the caption toggle can reach it without keeping it
     * alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Keyed by page position. Weak references let fragments the adapter has released be
         * garbage-collected.
         */
        Map<Integer,WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null)
            {
                PhotoViewerFragment newItem = (PhotoViewerFragment)fragment;
                WeakReference<Fragment> oldItem = fragmentRefs.get(position);
                if (oldItem != null)
                {
                    // The old reference is cleared before it is replaced, so any code still
                    // holding it sees null and not a stale fragment.
                    oldItem.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(newItem));
            }
            return fragment;
        }

        /**
         * Clears the cached reference of a destroyed fragment.
         *
         * @param container parent view
         * @param position position of this fragment
         * @param object the fragment
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);

            // The map entry stays, but its reference is cleared, so lookups for this position
            // return a reference whose get() is null.
            WeakReference<Fragment> oldItem = fragmentRefs.get(position);
            if (oldItem != null)
            {
                oldItem.clear();
            }
        }

        @Override
        public final Fragment getItem(int position)
        {
            // Builds the page from three parallel arrays at the same position. getCount uses only
            // photo_files, so titles and captions need at least as many entries, or the index here
            // throws ArrayIndexOutOfBoundsException.
            Resources resources = getResources();
            Fragment fragment = null;
            if (resources != null)
            {
                String[] photoFiles = resources.getStringArray(R.array.Gallery152261_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery152261_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery152261_photo_captions);
                if (photoFiles != null && titles != null && captions != null) {
                    // The fragment receives whatever caption state is current at the moment it is
                    // created.
                    fragment = PhotoViewerFragment.newInstance("Gallery152261/gallery_799755_709128_152261/" + photoFiles[position], titles[position], captions[position], captionsShown, imageLoader);
                }
            }
            return fragment;
        }

        @Override
        public final int getCount()
        {
            // The page count equals the number of entries in the photo_files array, read from
            // resources on each call.
            return getResources().getStringArray(R.array.Gallery152261_photo_files).length;
        }
    }

    /**
     * Receives every ACTION_WALLPAPER_CHANGED broadcast while the activity exists. It shows the
     * success toast only when wallpaperPending is set, then clears the flag so the toast appears
     * once.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
