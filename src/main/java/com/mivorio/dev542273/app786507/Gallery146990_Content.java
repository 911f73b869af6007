/*
 * Shows a swipeable pager of photos bundled as app assets, each with a title and caption, and lets
 * the user share the current photo or set it as wallpaper. PhotoPagerAdapter builds one
 * PhotoViewerFragment per entry of the photo-file resource array. It keeps weak references to the
 * live fragments so that caption visibility can be pushed to them. Setting a wallpaper runs from a
 * menu to ensureStoragePermission, through the permission dialog and onRequestPermissionsResult
 * when needed, and then to setAsWallpaper. That method either streams the asset straight into
 * WallpaperManager or copies it to public Pictures storage and offers it through an
 * ACTION_ATTACH_DATA chooser. captionsVisible is the shared caption state, saved and restored
 * across recreation under the "CaptionState" key.
 */
package com.mivorio.dev542273.app786507;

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
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev542273.app786507.ads.AdConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery146990_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	int selectedIndex = -1;
	/**
	 * Static, so one instance serves every copy of this activity; it is used only by
	 * isParentReachable to test for the material theme.
	 */
	private static MivorioActivity.ActivityHelper themeHelper = new MivorioActivity.ActivityHelper();

	/**
	 * When true, onCreate opens the page given in the "index_position" intent extra.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Fixed at construction from FeatureFlags; gates the wallpaper menu entries and every branch
	 * of setAsWallpaper.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;

	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();
	/**
	 * Set just before a direct WallpaperManager write and cleared when that write fails or when
	 * WallpaperReceiver sees the change, so the success toast is tied to a write this activity
	 * started.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Only an initial value; onCreate overwrites it from saved state or from captionsEnabled.
	 */
	private boolean captionsVisible = captionsEnabled;
	/**
	 * Assigned in onCreate and handed to every fragment that getItem creates.
	 */
	private ImageCache imageCache = null;

	private Uri copyImageToPictures(int selectedIndex, boolean forWallpaper)
	{
		Uri copiedImage = null;
		String assetUrl = getPhotoPath(selectedIndex);
		if (assetUrl != "")
		{
			Uri assetUri = Uri.parse(assetUrl);
			if (assetUri != null) {
				String fileName = assetUri.getLastPathSegment();
				String extension = fileName.substring(fileName.lastIndexOf("."));
				if (forWallpaper)
				{
					if (fileName == null || "".equals(fileName))
					{
						fileName = "wallpaper";
						extension = ".jpg";
					}
					else
					{
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
				}
				else
				{
					if (fileName == null || "".equals(fileName))
					{
						fileName = "image";
						extension = ".jpg";
					}
				}

				File picturesDirectory = null;
				// getExternalStoragePublicDirectory exists from API 8; older devices build the
				// same Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Daffy Duck Wallpaper");
				else
					picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Daffy Duck Wallpaper");

				// Creates the folder tree on first use, because the copy below writes into it.
				if (!picturesDirectory.exists())
					picturesDirectory.mkdirs();

				File copiedImageFile = null;
				String picturesDirectoryPath = picturesDirectory.getAbsolutePath();
				if (picturesDirectoryPath != null)
					copiedImage = Uri.parse(buildUniqueFileUrl(picturesDirectoryPath, fileName, extension));
				if (copiedImage != null)
					copiedImageFile = new File(copiedImage.getPath());

				if (copiedImageFile != null) {
					try {
						AssetFileDescriptor assetFile = getResources().getAssets().openFd(assetUrl);
						copyAssetToFile(assetFile, copiedImageFile);
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copiedImage));
					} catch (IOException e) {
						e.printStackTrace();
						copiedImageFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return copiedImage;
	}

	private static String buildUniqueFileUrl(String basePath, String stem, String extension)
	{
		int i = 0;
		String nextNameToTry = stem + extension;
		File fileToTest = new File(basePath, nextNameToTry);
		while(fileToTest.exists())
		{
			i++;
			nextNameToTry = stem + i + extension;
			fileToTest = new File(basePath, nextNameToTry);
		}
		return "file://" + basePath + File.separator + nextNameToTry;
	}

	/**
	 * Streams the asset into the file in 8 KB chunks, replacing its contents. An IOException from
	 * reading, writing or closing is printed and rethrown, so copyImageToPictures can delete the
	 * partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor asset, File file)  throws IOException
	{
		BufferedInputStream is = null;
		BufferedOutputStream os = null;
		try {
			byte[] buffer = new byte[8192];
			is= new BufferedInputStream(asset.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(file));
			int length;
			while((length=is.read(buffer)) != -1)
				os.write(buffer, 0, length);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} finally {
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}

	/**
	 * Set to 2 before each request; onRequestPermissionsResult matches that value to resume the
	 * wallpaper action.
	 */
	private int permissionRequestCode;

	private Intent createShareIntent(int currentItemIndex)
	{
		Intent shareIntent = null;
		if (shareEnabled) {
			Intent sendIntent = null;
			if (shareEnabled) {
				sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("image/jpeg");
				String path = getPhotoPath(currentItemIndex);
				if (path != "") {
					Uri uri = Uri.parse("content://com.mivorio.dev542273.app786507.provider.FileAssetProvider/" + path);
					sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
				} else {
					sendIntent = null;
				}
			}
			if (sendIntent != null)
				shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
		}
		return shareIntent;
	}

	/**
	 * Maps a pager index to an asset-relative path by putting the gallery folder in front of the
	 * file name from the photo-file array. An empty string is returned for a negative or too-large
	 * index and for an empty array entry; for example, index 3 of a 3-entry array gives an empty
	 * string. Callers compare against it to skip the action.
	 */
	private String getPhotoPath(int index)
	{
		Resources res = getResources();
		String[] photoFilenames = res.getStringArray(R.array.Gallery146990_photo_files);
		String photoPath = (index >= 0) && (index < photoFilenames.length) && (!"".equals(photoFilenames[index])) ? "Gallery146990/gallery_786507_542273_146990" + "/" + photoFilenames[index] : "";
		return photoPath;
	}

	/**
	 * Entry point for setting a wallpaper. When WRITE_EXTERNAL_STORAGE is already granted, it
	 * calls setAsWallpaper for the current page at once. Otherwise it requests the permission,
	 * first showing an explanatory dialog if the system says a rationale is due. A grant continues
	 * in onRequestPermissionsResult; cancelling the dialog or denying the permission ends the
	 * action with no message.
	 */
	private void ensureStoragePermission()
	{
		permissionRequestCode = 2;

		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				String text = getString(R.string.file_save_permission_request);

				DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which)
						{
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery146990_Content.this,
										new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								break;
						}
					}
				};

				new AlertDialog.Builder(this)
						.setMessage(text)
						.setPositiveButton(android.R.string.ok, callback)
						.setNegativeButton(android.R.string.cancel, callback)
						.create()
						.show();
			}
			else
			{
				ActivityCompat.requestPermissions(this,
						new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
						permissionRequestCode);
			}
		}
		else
		{
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * Below API 9, and without chooser support, the asset stream is written directly through
	 * WallpaperManager. Otherwise the photo is copied to public storage, its MediaStore image row
	 * is found or created, and the result is offered to other apps through an ACTION_ATTACH_DATA
	 * chooser. If no activity handles that, the code falls back to the system wallpaper chooser or
	 * to the direct WallpaperManager write.
	 */
	private void setAsWallpaper(int currentItemIndex)
	{
		if (wallpaperEnabled){

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ChooserUtils.supportsChooser()) {
				if (wallpaperEnabled) {
					String filePath = getPhotoPath(currentItemIndex);
					if (filePath != "") {
						try {
							// Set before the write so that WallpaperReceiver shows the success
							// toast when the system broadcasts the wallpaper change.
							wallpaperPending = true;
							InputStream is = getResources().getAssets().open(filePath);
							try {
								WallpaperManager.getInstance(this).setStream(is);
							} finally {
								is.close();
							}
							getActivityTitleForAnalytics();
						} catch (IOException e) {
							wallpaperPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			} else {
				if (wallpaperEnabled) {
					String filePath = getPhotoPath(currentItemIndex);
					if (filePath != "") {
						Uri fileUri = copyImageToPictures(currentItemIndex, wallpaperEnabled);
						File file = new File(fileUri.getPath());
						String path = file.getAbsolutePath();

						Uri uri = null;
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{path}, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (file.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.ImageColumns.DATA, path);
							uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}

						if (uri != null) {
							Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							setAsIntent.setDataAndType(uri, "image/*");
							setAsIntent.putExtra("mimeType", "image/*");
							// Grants the chosen app access to the MediaStore Uri it receives.
							setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent chooserIntent = Intent.createChooser(setAsIntent, Gallery146990_Content.this.getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();
							try {
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException e) {
								if (ChooserUtils.canOpenWallpaperChooser()) {
									ChooserUtils.openWallpaperChooser(this);
								} else {
									try {
										if (filePath != "") {
											try {
												wallpaperPending = true;
												InputStream is = getResources().getAssets().open(filePath);
												try {
													WallpaperManager.getInstance(this).setStream(is);
												} finally {
													is.close();
												}
												getActivityTitleForAnalytics();
											} catch (IOException ee) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException npe) {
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
	 * Supplies one PhotoViewerFragment per photo-file entry and records each live fragment in
	 * fragmentRefs by position. This lets the activity reach the fragments the pager holds without
	 * keeping them alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Keyed by page position. Entries are cleared, not removed, when pages are destroyed or
		 * replaced, so a lookup can return a reference whose get() is null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
			if (fragmentRef != null)
				fragmentRef.clear();
		}

		/**
		 * Reads the resource array on every call, so the page count always equals the photo-file
		 * array's length.
		 */
		@Override
		public int getCount() {
			Resources res = getResources();
			String[] galleryFileNames = res.getStringArray(R.array.Gallery146990_photo_files);
			return galleryFileNames.length;
		}

		/**
		 * Builds the fragment from the same position in the file, title and caption arrays, so the
		 * title and caption arrays must be at least as long as the file array. The current
		 * captionsVisible is passed so that new pages match the toggle.
		 */
		@Override
		public Fragment getItem(int position)
		{
			Fragment fragment = null;
			Resources res = getResources();
			if (res != null)
			{
				String[] galleryFileNames = res.getStringArray(R.array.Gallery146990_photo_files);
				String[] galleryTitles = res.getStringArray(R.array.Gallery146990_photo_titles);
				String[] galleryCaptions = res.getStringArray(R.array.Gallery146990_photo_captions);
				if ((galleryFileNames != null) && (galleryTitles != null) && (galleryCaptions != null))
				{
					fragment = PhotoViewerFragment.newInstance("Gallery146990/gallery_786507_542273_146990" + "/" + galleryFileNames[position], galleryTitles[position], galleryCaptions[position], captionsVisible, imageCache);
				}
			}
			return fragment;
		}

	    /**
	     * The base implementation returns the fragment already held for the position, or creates
	     * one; either way the weak reference is refreshed. setFragmentCaptions relies on this to
	     * fetch a page's fragment.
	     */
	    @Override
	    public Object instantiateItem(ViewGroup container, int position)
		{
			Object created = super.instantiateItem(container, position);
			if (created != null)
			{
				PhotoViewerFragment fragment = (PhotoViewerFragment)created;
				WeakReference<Fragment> oldRef = fragmentRefs.get(position);
				if (oldRef != null)
					oldRef.clear();
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return created;
	    }
	}

	/**
	 * Restores the caption state, then registers the wallpaper receiver, which onDestroy
	 * unregisters. It then wires the pager to its adapter and listener, opens the requested page,
	 * and shows the banner ad.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery146990_activity_title);

		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsEnabled;
		}

		imageCache = ImageCache.getInstance(this);

		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangedReceiver, wallpaperFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = findViewById(R.id.pager);
		// A 16 dp gap between pages, converted to pixels for the screen density; for example, 32
		// px at density 2.0.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		if (useIntentIndex) {
			Bundle b = this.getIntent().getExtras();
			int startingIndex = -1;
			if (b != null)
				startingIndex = b.getInt("index_position", -1);
			// -1 means no extra was given, which leaves the pager on page 0; false makes the jump
			// without a scroll animation.
			if (startingIndex != -1)
				pager.setCurrentItem(startingIndex, false);
		}

		AdManager.showBanner(this, findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
	}

	/**
	 * The menu group id carries the action: group 1 is wallpaper and group 3 is share.
	 * onContextItemSelected switches on the group, not on the item id.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		if (shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean consumed = false;
		int currentItemIndex = pager.getCurrentItem();
		if (currentItemIndex != -1){
			switch (item.getGroupId()) {
				case 1:
					consumed = true;
					if (wallpaperEnabled)
						ensureStoragePermission();
					break;
				case 2:
					consumed = true;
					break;
				case 3: /* Share */
					consumed = true;
					if (shareEnabled) {
						Intent shareIntent = createShareIntent(currentItemIndex);
						if (shareIntent != null)
							startActivity(shareIntent);
					}
					break;
			}
		}
		if (!consumed)
			return super.onContextItemSelected(item);
		else
			return consumed;
	}

	/**
	 * Removes the inflated captions and wallpaper entries when those features are off, then adds a
	 * share item that always shows as an action with its icon.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if ((menu != null)) {
			if (!captionsEnabled)
				menu.removeItem(R.id.captions);
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}

		if (shareEnabled) {
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareItem != null) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
			case R.id.captions:
			{
				// Only the visible page animates the change. Other held fragments update without
				// animation, and pages created later take the new state from captionsVisible in
				// getItem.
				captionsVisible = !captionsVisible;
				int currentItem = pager.getCurrentItem();
				setFragmentCaptions(currentItem, captionsVisible, true);
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
					PhotoViewerFragment fragment = fragmentRef != null ? (PhotoViewerFragment)fragmentRef.get() : null;
					if ((i != currentItem) && (fragment != null))
						fragment.setCaptionVisible(captionsVisible, false);
				}
			}
			break;
			case R.id.set_as_wallpaper:
				ensureStoragePermission();
				break;
			case R.id.share:
				Intent shareIntent = createShareIntent(pager.getCurrentItem());
				startActivity(shareIntent);
				break;
			default:
				consumed = false;
				break;
		}
		if (!consumed)
			return super.onOptionsItemSelected(item);
		else
			return consumed;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	/**
	 * During a swipe, both the page at position and the one sliding in from the right get the
	 * current caption state. setFragmentCaptions ignores position+1 when it is past the last page.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		setFragmentCaptions(position, captionsVisible, false);
		int nextPage = position+1;
		setFragmentCaptions(nextPage, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position)
	{
		// With the listener removed, no further scroll or selection callbacks reach this activity
		// after the first page selection.
		pager.setOnPageChangeListener(null);
		setFragmentCaptions(position, captionsVisible, false);
	}

	/**
	 * Out-of-range positions are ignored; instantiateItem serves as a lookup that returns the
	 * adapter's fragment for the page or creates it.
	 */
	private void setFragmentCaptions(int position, boolean visible, boolean animate) {
		 if ((position >= 0) && (position < pagerAdapter.getCount())) {
			PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(visible, animate);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperChangedReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Reads the caption state here as well as in onCreate; true is the default when the key is
	 * missing.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Writes under the same key that onCreate and onRestoreInstanceState read.
		if (outState != null)
			outState.putBoolean("CaptionState", captionsVisible);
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

	/**
	 * Shows the success toast only while wallpaperPending is set, then clears the flag, so later
	 * wallpaper changes produce no toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery146990_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		Resources res = getResources();
		return res.getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Swaps each unpinned detail style from the base class for its pinned counterpart; any other
	 * style is returned unchanged.
	 */
	@Override
	protected int getDetailOverridesResId()
	{
		int overridesId = super.getDetailOverridesResId();
		if (overridesId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			overridesId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (overridesId == R.style.DetailOverrides_UnpinnedNoImage) {
			overridesId = R.style.DetailOverrides_PinnedNoImage;
		}
		return overridesId;
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected boolean isParentReachable()
	{
		return themeHelper.hasTheme(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	/**
	 * Only request code 2, set by ensureStoragePermission, is handled here. A grant resumes
	 * setAsWallpaper on whichever page is current at that moment.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// permission was granted
					setAsWallpaper(pager.getCurrentItem());

				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
