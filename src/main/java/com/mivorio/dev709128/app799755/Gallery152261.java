/*
 * Shows a grid or list of photo thumbnails read from bundled assets and lets the user open, share
 * or apply a photo as wallpaper. Tapping a thumbnail opens a content screen at that position. A
 * long press builds a context menu whose group id picks the action and whose item id carries the
 * adapter position, which onContextItemSelected decodes. The wallpaper path first checks the
 * storage permission, copies the asset into the public Pictures folder, finds or inserts its
 * MediaStore row and offers an ACTION_ATTACH_DATA chooser, falling back to WallpaperManager
 * directly. The wallpaperPending flag is shared with a receiver registered in onCreate and
 * unregistered in onDestroy, so a success toast follows only a wallpaper change this screen
 * started.
 */
package com.mivorio.dev709128.app799755;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The static flags below are read both here and by the static nested PhotoViewHolder, so the menu
 * the holder builds and the actions handled here always agree.
 */
public class Gallery152261 extends MivorioActivity implements OnPhotoClickListener
{
	/**
	 * -1 means not yet loaded; onCreate fills it from ThemeLoader only while it still holds -1.
	 */
	int configId = -1;

	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	private int selectedIndex = -1;
	private static boolean shareEnabled = true;
	/**
	 * Fixed once when the class loads; when false, no wallpaper menu item is added and every
	 * wallpaper method returns without acting.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
	/**
	 * Set just before a direct WallpaperManager write and cleared by the receiver or on failure,
	 * so a toast follows only changes this screen made.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	private int columnWidth = 0;
	private int spanCount = 0;
	private static AppSettings featureGate = new AppSettings();
	/**
	 * 1 selects a spaced grid; 0 or any other value selects a plain vertical list.
	 */
	private int layoutType = 1;
	/**
	 * Keeps the adapter position of the long-pressed photo while a permission request is pending,
	 * for onRequestPermissionsResult to act on.
	 */
	private int pendingItemId;
	/**
	 * Request code 2 is the one onRequestPermissionsResult handles for the wallpaper action.
	 */
	int permissionRequestCode;

	@Override
	protected final boolean isAdEnabled()
	{
		return false;
	}

	@Override
	public final String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityType()
	{
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Gallery152261_activity_title);
	}

	@Override
	protected final boolean checkSettings()
	{
		return featureGate.check(this, "none");
	}

	@Override
	protected final void setContentLayout()
	{
		setContentView(R.layout.photo_index_main);
	}

	// Load the ad for the content screen
	@Override
	public final void setupAds()
	{
		super.setupAds();
		AdBanner.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdPlacementType.CONTENT);
	}


	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}


	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The holder adds each menu item with the adapter position as its item id, so this is the
		// photo index; -1 is RecyclerView's NO_POSITION.
		final int itemId = item.getItemId();

		if (itemId != -1)
		{
		    switch(item.getGroupId())
		    {
		        case 1: //Set As Wallpaper
					if(wallpaperEnabled)
					{
						// Stored in a field because the rationale dialog's listener runs later and
						// reads it when it sends the request.
						permissionRequestCode = 2;
						pendingItemId = itemId;

						if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
						{
							// When a rationale is due, a dialog is shown first and only its
							// positive button sends the request; cancelling leaves the action
							// undone.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
							{
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										if (which != DialogInterface.BUTTON_POSITIVE)
										{
											return;
										}
										ActivityCompat.requestPermissions(Gallery152261.this,
											new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, permissionRequestCode);
									}
								};

								new android.support.v7.app.AlertDialog.Builder(this)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener)
									.create().show();
								// The action is not run here; it resumes in
								// onRequestPermissionsResult only if the permission is granted.
								return true;
							}

							// No explanation needed, we can request the permission.
							ActivityCompat.requestPermissions(this,
								new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
							return true;
						}

						// Permission already held, so the action runs at once with the stored
						// position.
						applyPhotoAction(pendingItemId);
					}

		            return true;
		        // No menu item is added with group 2, so this case only consumes the event.
		        case 2:
		            return true;
		        case 3: //Share
					if(shareEnabled)
					{
						Intent share = null;

						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("image/jpeg");

						// getPhotoPath returns an empty string for a blank entry in the photo
						// array; then no chooser is started and the event is still consumed.
						String photoFile = getPhotoPath(itemId);
						if (photoFile != "")
						{
							// The receiving app gets a content URI made from this package's
							// provider authority followed by the asset path, not a file path.
							sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev709128.app799755.provider.FileAssetProvider/" + photoFile));
							share = Intent.createChooser(sendIntent, getString(R.string.share_using));
						}
						if (share != null)
						{
							startActivity(share);
							return true;
						}
					}
		            return true;
		        default:
		            return super.onContextItemSelected(item);
		    }
		}
		// The menu item has no item id
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		if(configId == -1)
		{
			configId = ThemeLoader.loadConfigId(this);
		}

		setupViews();

		recyclerView = (RecyclerView)findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// Columns start at a third of the shorter side. Portrait 1080x1920 gives min(360, 640)
			// = 360, then 1080 / 360 = 3 columns at 360 px each.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			spanCount = display.getWidth() / columnWidth;

			// Rounds the column count up when the width does not divide evenly. Landscape
			// 1920x1080: width 360, 1920 / 360 = 5 but 5.33 > 5, so 6 columns, then 1920 / 6 = 320
			// px each.
			if (spanCount < (display.getWidth() / ((double)columnWidth)))
			{
				spanCount += 1;
			}

			// Recomputed so the columns fill the screen width exactly; the adapter uses it as the
			// square thumbnail size.
			columnWidth = display.getWidth() / spanCount;


			recyclerView.setHasFixedSize(true);

			// Pick the layout manager for the layout type
			switch (layoutType)
			{
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this, columnWidth, this);
			// Spacing is added only in grid mode; the list layout has none.
			if (layoutType == 1)
			{
				recyclerView.addItemDecoration(
					new GridSpacingDecoration(this, 4.0F));
			}

			recyclerView.setAdapter(adapter);
		}

		LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdBanner.load(this, adLayout, AdConfig.AdPlacementType.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate; unregistering a receiver that was
		// never registered throws.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	// Handles all broadcast events received when setting a wallpaper image
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(final Context context, Intent intent)
		{
			// Any wallpaper change broadcast arrives here, but only a pending request made by
			// applyAsWallpaper produces a toast, and the flag is cleared so one request gives one
			// toast.
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Static, so it holds no reference to the activity beyond the context and listener it is
	 * given; item count and thumbnail names both come from one string array.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		private AssetImageLoader imageLoader = null;

		int arrayResId = R.array.Gallery152261_photo_index_files;
		String[] fileNames; // array of file names
		Resources resources;

		private final LayoutInflater inflater;
		private int thumbSize;
		private OnPhotoClickListener clickListener;

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			private OnPhotoClickListener listener = null;
			ImageView thumbnail = null;

			public PhotoViewHolder(View rootView, int thumbSize, OnPhotoClickListener listener)
			{
				super(rootView);
				this.listener = listener;
				rootView.setOnClickListener(this);

				// With both actions off, no listener is attached and a long press shows no menu.
				if (wallpaperEnabled || shareEnabled)
				{
					rootView.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView)rootView.findViewById(R.id.thumbnail);
				if (thumbnail != null)
				{
					// Forces each thumbnail to a thumbSize square so it fills one grid column.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}

			@Override
			public final void onClick(View v)
			{
				if (listener != null)
				{
					// May be NO_POSITION (-1) during a pending layout; it is passed on unchanged
					// to onPhotoClicked.
					int position = getAdapterPosition();
					listener.onPhotoClicked(position);
				}
			}

			// The Context Menu
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if(wallpaperEnabled)
				{
					// Group id encodes the action (1 wallpaper, 3 share) and item id the position,
					// matching the switch in onContextItemSelected.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if(shareEnabled)
				{
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		public PhotoAdapter(Context context, int thumbSize, OnPhotoClickListener clickListener)
		{
			inflater = LayoutInflater.from(context);

			imageLoader = AssetImageLoader.create(context);
			resources = context.getResources();
			// Read once at construction; getItemCount and onBindViewHolder both index this array,
			// so positions run from 0 to its length minus one.
			fileNames = resources.getStringArray(arrayResId);
			this.thumbSize = thumbSize;
			this.clickListener = clickListener;
		}

		@Override
		public final int getItemCount()
		{
			// return the number of elements in the model
			return fileNames.length;
		}

		/**
		 * Replaces the contents of a view (invoked by the layout manager)
		 */
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			PhotoViewHolder holderImpl = (PhotoViewHolder) holder;
			if(holderImpl != null && holderImpl.thumbnail != null)
			{

				// The view's tag holds the requested path while the load may still be pending; it
				// is cleared once a cached drawable is set here directly.
				String assetPath = "Gallery152261/gallery_799755_709128_152261/" + fileNames[position];
				ImageLoadTask task = new ImageLoadTask(holderImpl.thumbnail, assetPath);
				holderImpl.thumbnail.setTag(assetPath);
				// A non-null result is a cached drawable to use now; on null, filling the view is
				// left to the task passed in.
				BitmapDrawable cachedImage = imageLoader.load(assetPath, task);

				if (cachedImage != null)
				{
					holderImpl.thumbnail.setImageDrawable(cachedImage);
					holderImpl.thumbnail.setTag(null);
				}
			}
		}


		/**
		 * Invoked by the layout manager to create a new View
		 */
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// create a new view
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// attachToRoot is false because RecyclerView adds the view itself.
			View view = inflater.inflate(R.layout.index_grid_entry, parent, false);

			return new PhotoViewHolder(view, thumbSize, clickListener);
		}
	}


	/**
	 * Indexes the full-size photo array, not the thumbnail array, so index must be in range for
	 * it; a blank entry yields an empty string.
	 */
	private String getPhotoPath(int index)
	{
		String photoPath = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery152261_photo_files);

		if (photoFiles[index] != "")
		{
			photoPath = "Gallery152261/gallery_799755_709128_152261/" + photoFiles[index];
		}
		return photoPath;
	}

	// Display chooser dialog to allow user to choose their preferred application to set the picture
	private void applySetAsAction(int index)
	{
		if(wallpaperEnabled)
		{
			String photoFile = getPhotoPath(index);
			if(photoFile != "")
			{
				// The asset is copied to public storage so another app can open it through a
				// MediaStore URI.
				Uri selectedUri = copyAssetToPictures(index, wallpaperEnabled);
				File imgFile = new  File(selectedUri.getPath());
				String filePath = imgFile.getAbsolutePath();

				// Attempt to get a MediaStore.Images.Media uri for the file
				Uri photoUri = null;
				String[] projection = new String[] { MediaStore.Images.ImageColumns._ID };
				ContentResolver contentResolver = getContentResolver();
				// Looks for an existing MediaStore row for the copied file's path; a match reuses
				// its id (id 42 gives .../images/media/42), otherwise a new row is inserted if the
				// file exists.
				Cursor c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=? ", new String[] {filePath}, null);
				if (c != null && c.moveToFirst())
				{
					int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
					photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id) );
				}
				else if (imgFile.exists())
				{
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, filePath);
					photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				if (c != null)
					c.close();

				if(photoUri != null)
				{
					Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					setAsIntent.setDataAndType(photoUri, "image/*");
					setAsIntent.putExtra("mimeType", "image/*");
					setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					setAsIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					setAsIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
					// Needed because the chooser is started with a flag set that also allows a
					// non-activity context; the grant flags above let the chosen app read and
					// write the URI.
					setAsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Analytics.logLabeledEvent("Photo", "Set picture as", photoFile);
					Analytics.logEvent("Photo", "Set picture as");

					// Start a new activity to display the chooser
					try
					{
						startActivity(setAsIntent);
					}
					catch (ActivityNotFoundException e)
					{
						// Check for device specific "Set as" applications
						if (DeviceCheck.hasSetAsHandler())
						{
							DeviceCheck.showSetAsHandler(this);
						}
						else
						{
							try
							{
								// Fall back on applying as wallpaper instead
								applyAsWallpaper(index);
							}
							catch (NullPointerException e2)
							{
							}
						}
					}
				}
			}
		}
	}

	// Set the photo as wallpaper directly on older devices, otherwise show the "Set as" chooser
	private void applyPhotoAction(int index)
	{
		if(wallpaperEnabled)
		{
			// The wallpaper is written directly only below Gingerbread and only when the device
			// does not prefer the chooser; otherwise the Set as chooser is used.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceCheck.isChooserPreferred())
			{
				applyAsWallpaper(index);
			}
			else
			{
				applySetAsAction(index);
			}
		}
	}

	// Set the given asset image as the current background wallpaper image
	private void applyAsWallpaper(int index)
	{
		String photoFile = "";

		if(wallpaperEnabled)
		{
			photoFile = getPhotoPath(index);
			if (photoFile != "")
			{
				try
				{
					// Set before writing so the broadcast that follows a successful set finds it
					// true; the IOException path resets it.
					wallpaperPending = true;
					InputStream inputStream  = getResources().getAssets().open(photoFile);
					WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
					try
					{
						wallpaperManager.setStream(inputStream);
					}
					finally
					{
						// The asset stream is closed even when setStream throws.
						inputStream.close();
					}
					Analytics.logLabeledEvent("Photo", "Set as wallpaper", photoFile);
					Analytics.logEvent("Photo", "Set as wallpaper");
				}
				catch (IOException e)
				{
					wallpaperPending = false;
					Toast.makeText(Gallery152261.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	// Save the photo asset image file to Pictures (if not already saved)
	// and return the URI.
	private Uri copyAssetToPictures(int index, boolean wallpaper)
	{
		String photoFile = getPhotoPath(index);
		Uri selectedUri = null;

		if(photoFile != "")
		{
			// Parsed only to take its last path segment as the base name below.
			selectedUri = Uri.parse(photoFile);
		}
		else
		{
			return null;
		}

		if (selectedUri == null)
		{
			return null;
		}

		File newFile = null;

		String baseName = selectedUri.getLastPathSegment();
		// ext keeps the dot, so an asset path ending in photo.jpg gives ".jpg".
		String ext = baseName.substring(baseName.lastIndexOf("."));
		String fileName = baseName;

		// Wallpaper copies are always named "wallpaper" plus the asset's extension, such as
		// wallpaper.png; other copies keep their own name, or "image.jpg" when there is none.
		if (wallpaper)
		{
			if (baseName != null && !"".equals(baseName))
			{
				ext = baseName.substring(baseName.lastIndexOf("."));
				fileName = "wallpaper";
			}
			else
			{
				fileName = "wallpaper";
				ext = ".jpg";
			}
		}
		else if (baseName == null || "".equals(baseName))
		{
			fileName = "image";
			ext = ".jpg";
		}

		File outDirectory;
		// On Froyo and later the public Pictures directory comes from the platform; older builds
		// assemble the same Pictures path by hand, both ending in the same fixed folder name.
		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.FROYO)
		{
			outDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				File.separator + "Doctor Strange HD Wallpaper");
		}
		else
		{
			outDirectory = new File(
				Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Doctor Strange HD Wallpaper");

		}

		if (!outDirectory.exists())
		{
			outDirectory.mkdirs();
		}

		String newFilePath = outDirectory.getAbsolutePath();

		if (newFilePath != null)
		{
			newFilePath = uniqueFilePath(newFilePath, fileName, ext);
		}

		if (newFilePath != null)
		{
			selectedUri = Uri.parse(newFilePath);
			if (selectedUri != null)
			{
				newFile = new File(selectedUri.getPath());
			}
		}
		else
		{
			selectedUri = null;
		}

		if (newFile != null)
		{
			try
			{
				// AssetManager.openFd throws an IOException for assets stored compressed in the
				// package, which reaches the catch below.
				copyAssetFile(getResources().getAssets().openFd(photoFile), newFile);
				// Asks the media scanner to index the new file so it becomes visible to gallery
				// apps.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, selectedUri));
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// No partial copy is left to be offered; the caller then finds no file.
				newFile.delete();
				Toast.makeText(Gallery152261.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}

		// Null only when the photo entry is blank; after a failed copy the URI of the target path
		// is still returned.
		return selectedUri;
	}

	// Generate a unique file name in the Pictures directory for a new photo
	private static String uniqueFilePath(String dirPath, String baseName, String ext)
	{
		// Appends a counter until the name is free: if wallpaper.jpg and wallpaper1.jpg exist,
		// wallpaper2.jpg is returned.
		String fileName = baseName + ext;
		File outFile = new File(dirPath, fileName);
		int i = 0;
		while (outFile.exists())
		{
			i++;
			fileName = baseName + i + ext;
			outFile = new File(dirPath, fileName);
		}
		return "file://" + dirPath + File.separator + fileName;
	}

	private static void copyAssetFile(AssetFileDescriptor assetFile, File outFile) throws IOException
	{
		InputStream inStream = null;
		OutputStream outStream = null;
		try
		{
			// Copies in 8 KB chunks; read returns -1 at end of stream and only the i bytes read
			// are written.
			byte[] buf = new byte[8192];
			inStream = new BufferedInputStream(assetFile.createInputStream());
			outStream = new BufferedOutputStream(new FileOutputStream(outFile));
			int i;
			while ((i = inStream.read(buf)) != -1)
			{
				outStream.write(buf, 0, i);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			// Closing the buffered output stream flushes its last bytes, so a failure here is
			// logged and rethrown like a copy failure.
			try
			{
				if (inStream != null)
					inStream.close();
				if (outStream != null)
					outStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	@Override
	public final void onPhotoClicked(int index)
	{
		try
		{
			// Resolved by name at run time; if the class is missing, the click is ignored.
			Class cls = Class.forName("com.mivorio.dev709128.app799755.Gallery152261_Content");

			// Launch Content Activity and show selected photo
			Intent intent = new Intent(this, cls);
			// CLEAR_TOP brings an existing instance of the content screen to the front instead of
			// stacking another.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The tapped position goes to the content screen under the "index_position" key.
			intent.putExtra("index_position", index);
			ActivityLauncher.launch(this, intent);
		}
		catch (ClassNotFoundException e)
		{
		}
	}


	// Request runtime permissions
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Code 2 is the wallpaper request sent from onContextItemSelected; only one permission is
		// requested, so only the first result is checked.
		switch (requestCode) {
		case 2:
			// 'Set Wallpaper' request - check if we got the necessary permissions
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				applyPhotoAction(pendingItemId);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
