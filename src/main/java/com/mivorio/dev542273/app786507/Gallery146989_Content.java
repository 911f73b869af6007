/*
 * Shows a swipeable gallery of photos that are packaged as assets under one folder, with titles
 * and captions taken from parallel string arrays, and lets the user toggle captions, share the
 * current photo or set it as wallpaper. PhotoPagerAdapter creates one PhotoViewerFragment per page
 * and keeps weak references to the live fragments by position. The caption toggle and the page
 * callbacks use those references to push the shared captionsVisible flag to each page. Setting a
 * wallpaper first checks the storage write permission, then exports the asset to public Pictures
 * storage, resolves a MediaStore content Uri and offers an ATTACH_DATA chooser, falling back to
 * WallpaperManager. A receiver is registered in onCreate and unregistered in onDestroy, and shows
 * a toast after a WallpaperManager fallback.
 */
package com.mivorio.dev542273.app786507;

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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail activity for one gallery; the pager's current item is the photo that every share and
 * wallpaper action works on.
 */
public class Gallery146989_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {


    /**
     * Class for adapting photos to the ViewPager.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Live fragments keyed by page position. destroyItem clears the reference but keeps the
         * key, so get() on an entry can return null for a page that is no longer attached.
         */
        Map<Integer, WeakReference<Fragment>> fragments;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public int getCount() {
            // The page count is the length of the file array, and the title and caption arrays are
            // indexed by the same position, so they need at least as many entries.
            String[] items = getResources().getStringArray(R.array.Gallery146989_photo_files);
            return items.length;
        }

        @Override
        public Fragment getItem(int position) {
            final Resources resources = getResources();
            final Fragment result;
            if (resources != null) {
                String[] imageArray = resources.getStringArray(R.array.Gallery146989_photo_files);
                String[] titleArray = resources.getStringArray(R.array.Gallery146989_photo_titles);
                String[] captionArray = resources.getStringArray(R.array.Gallery146989_photo_captions);
                if ((imageArray != null) && (titleArray != null) && (captionArray != null)) {
                    // The asset path is PHOTO_PATH plus the array entry; for entry "a.jpg" the
                    // fragment loads PHOTO_PATH + "a.jpg". New pages get the current caption state
                    // and the shared image cache.
                    result = PhotoViewerFragment.newInstance(PHOTO_PATH + imageArray[position], titleArray[position], captionArray[position],
                            captionsVisible, imageCache);
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
            return result;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears only the weak reference for this position; the map entry stays and is
            // replaced when the page is instantiated again.
            super.destroyItem(container, position, object);

            WeakReference<Fragment> fragment = fragments.get(position);
            if (fragment != null) {
                fragment.clear();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment already attached for this position, or builds one through
            // getItem; refreshFragment relies on this to reach the live page.
            Object o = super.instantiateItem(container, position);
            if (o != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)o;
                // Any older reference for the same position is cleared before the new one is
                // stored, so each position maps to one fragment.
                WeakReference<Fragment> oldFragment = fragments.get(position);
                if (oldFragment != null) {
                    oldFragment.clear();
                }

                fragments.put(position, new WeakReference<Fragment>(fragment));
            }

            return o;
        }
    }

    /**
     * Receives notifications that a wallpaper was changed.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        /**
         * Only acts while wallpaperPending is true, which is set just before the WallpaperManager
         * fallback; other wallpaper changes produce no toast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Reset so that a later, unrelated wallpaper change does not show the toast again.
                wallpaperPending = false;
            }
        }
    }

    /**
     * Asset folder prefix that is joined to every photo file entry; it also becomes part of the
     * share content Uri.
     */
    private static final String PHOTO_PATH = "Gallery146989/gallery_786507_542273_146989/";
    private static final String STATE_CAPTION_STATE = "CaptionState";

    /**
     * Shared static helper; used here only to check the activity theme in isParentReachable.
     */
    private static final MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the page given by the "index_position" intent extra.
     */
    private boolean applyIndexExtra = true;
    /**
     * Read once from the feature flag; it decides whether the wallpaper menu entries exist and
     * whether setWallpaper does anything.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private boolean wallpaperPending = false;
    /**
     * Caption state shared by every page. It starts as captionsEnabled, is restored from saved
     * state, and is flipped by the captions menu item.
     */
    private boolean captionsVisible = captionsEnabled;
    private ImageCache imageCache = null;
    /**
     * Set to 2 before a request; onRequestPermissionsResult acts only on code 2.
     */
    private int permissionRequestCode;

    /**
     * Copies the asset file specified in the file descriptor to an actual file on the file system.
     *
     * @param afd The asset file descriptor to copy.
     * @param toFile The file to copy to.
     * @throws IOException if something goes wrong with the io operations.
     */
    private static void copyAssetToFile(final AssetFileDescriptor afd, final File toFile) throws IOException {
        // Copies in 8192-byte chunks until read returns -1, and closes the input stream before the
        // output stream in the finally block.
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(toFile));

            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so that exportPhotoToPictures can delete the partial file and show a toast.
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
     * Exports an image from the APK to the Pictures folder on the device and asks the media scanner to scan it.
     *
     * @param index zero-based index of the photo to export.
     * @param isWallpaper whether the photo is exported to be used as a wallpaper.
     * @return A Uri to the image. Can be null.
     */
    private Uri exportPhotoToPictures(final int index, final boolean isWallpaper) {
        File exportFile = null;
        Uri returnUri = null;
        String photoFile = getPhotoPath(index);
        if (photoFile != "") {
            Uri sourceUri = Uri.parse(photoFile);
            if (sourceUri != null) {
                String filename = sourceUri.getLastPathSegment();
                // The extension runs from the last dot, so "beach.png" gives ".png".
                String extension = filename.substring(filename.lastIndexOf("."));

                // Exported wallpaper file name is "wallpaper" plus the original extension, or "wallpaper.jpg".
                // Other exported file names keep the original name that is packaged in the APK,
                // or default to "image.jpg".
                if (isWallpaper) {
                    // A wallpaper export is named "wallpaper" plus the original extension, so
                    // "beach.png" becomes "wallpaper.png", or "wallpaper1.png" if that name
                    // already exists.
                    if ((filename != null) && !"".equals(filename)) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        extension = ".jpg";
                        filename = "wallpaper";
                    }
                } else {
                    // A non-wallpaper export keeps the packaged name and extension when the name
                    // is present.
                    if ((filename != null) && !"".equals(filename)) {
                    } else {
                        extension = ".jpg";
                        filename = "image";
                    }
                }

                final File directory;

                // Check if the Android version is Froyo or higher.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Daffy Duck Wallpaper");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Daffy Duck Wallpaper");
                }


                //create output directory if it doesn't exist
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                String path = directory.getAbsolutePath();
                if (path != null) {
                    path = uniqueFileUri(path, filename, extension);
                }

                if (path != null) {
                    returnUri = Uri.parse(path);
                    if (returnUri != null) {
                        exportFile = new File(returnUri.getPath());
                    }
                }

                if (exportFile != null) {
                    try {
                        // openFd needs the asset to be stored uncompressed in the APK; otherwise
                        // it throws an IOException subclass, which lands in the catch below.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photoFile);
                        copyAssetToFile(afd, exportFile);
                        // The scan request lets MediaStore index the new file; setWallpaper then
                        // looks the file up by its path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, returnUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partly written file before the failure toast is shown.
                        exportFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            returnUri = null;
        }
        return returnUri;
    }

    /**
     * Attempts to find a unique file based on the parameters specified.
     *
     * @param directory directory the file goes into
     * @param filename base name of the file
     * @param extension extension of the file, including the dot
     * @return a file:// uri string to a file that does not exist yet
     */
    private static String uniqueFileUri(final String directory, final String filename, final String extension) {
        // Adds a counter before the extension until the name is free: if "wallpaper.jpg" exists it
        // tries "wallpaper1.jpg", then "wallpaper2.jpg", and so on.
        String returnValue;
        String extendedFilename = filename + extension;
        File outputFile = new File(directory, extendedFilename);
        int counter = 0;
        while (outputFile.exists()) {
            counter++;
            outputFile = new File(directory, filename + counter + extension);
            extendedFilename = filename + counter + extension;
        }
        returnValue = "file://" + directory + File.separator + extendedFilename;
        return returnValue;
    }

    private void refreshFragment(final int index, final boolean showCaption, final boolean animate) {
        // Indexes outside 0..count-1 are ignored, so callers may pass position + 1 on the last
        // page.
        if ((index >= 0) && (index < adapter.getCount())) {
            // instantiateItem returns the attached fragment, or creates one if the page is not
            // live.
            PhotoViewerFragment frag = (PhotoViewerFragment)adapter.instantiateItem(pager, index);
            if (frag != null) {
                frag.setCaptionVisible(showCaption, animate);
            }
        }
    }

    /**
     * Returns a file path for the photo supplied by the index parameter.
     *
     * @param index zero-based index value to the specified image.
     * @return String representation of the asset path to the photo, or an empty string.
     */
    private String getPhotoPath(final int index) {
        // Returns "" for an index out of range or an empty array entry; the callers check for that
        // value before using the path.
        String photoFile = "";
        String[] photoFileNames = getResources().getStringArray(R.array.Gallery146989_photo_files);
        if ((index >= 0) && (index < photoFileNames.length) && (!"".equals(photoFileNames[index]))) {
            photoFile = PHOTO_PATH + photoFileNames[index];
        }

        return photoFile;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The caption state is applied to the page at position and to the one after it, without
        // animation. refreshFragment ignores a position past the last page.
        refreshFragment(position, captionsVisible, false);
        refreshFragment(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Removes the page-change listener, so after the first selection neither scroll nor
        // selection callbacks reach this activity; the selected page gets the caption state
        // without animation.
        pager.setOnPageChangeListener(null);
        refreshFragment(position, captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery146989_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Turns an unpinned detail style into its pinned counterpart, with or without a background
        // image; any other style is returned unchanged.
        int detailOverrides = super.getDetailOverridesResId();

        if (detailOverrides == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            detailOverrides = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (detailOverrides == R.style.DetailOverrides_UnpinnedNoImage) {
            detailOverrides = R.style.DetailOverrides_PinnedNoImage;
        }

        return detailOverrides;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        // Returns false, so this activity opts out of the base class's custom window color
        // handling.
        return false;
    }

    /**
     * Loads the parent activity class names from a resource array.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Parent navigation is offered only when activityHelper reports the "material" theme for
        // this activity.
        return activityHelper.hasTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is
        // accepted but does nothing, and groups 1 to 3 all report the item as handled.
        boolean handled = false;
        int activePosition = pager.getCurrentItem();
        if (activePosition != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // The wallpaper runs through the permission flow, which ends in
                        // setWallpaper for the current page.
                        requestWritePermission();
                    }
                    break;
                case 2:
                    break;
                case 3: {
                    if (shareEnabled) {
                        // createShareIntent returns null when there is no photo file, and in that
                        // case nothing is started.
                        Intent share = createShareIntent(activePosition);
                        if (share != null) {
                            startActivity(share);
                        }
                    }
                    break;
                }
                default:
                    // Unknown groups go straight to the base class, skipping handled = true.
                    return super.onContextItemSelected(item);
            }
            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery146989_activity_title);

        if (savedInstanceState != null) {

            // A missing key defaults to visible captions.
            captionsVisible = savedInstanceState.getBoolean(STATE_CAPTION_STATE, true);
        } else {
            captionsVisible = captionsEnabled;
        }

        // One cache instance is handed to every PhotoViewerFragment that getItem creates.
        imageCache = ImageCache.getInstance(this);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with unregisterReceiver in onDestroy, or the receiver leaks with the
        // activity.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // A 16 dp page gap converted to pixels, so a display density of 2.0 gives 32 px.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        if (applyIndexExtra) {
            Bundle extras = getIntent().getExtras();
            int index;
            if (extras != null) {
                // -1 means the extra is absent, and the pager then stays on its first page. A
                // valid index jumps there without a smooth scroll.
                index = extras.getInt("index_position", -1);
            } else {
                index = -1;
            }
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        LinearLayout adlayout = findViewById(R.id.contentAdLayout);
        // Places the content banner in contentAdLayout, using the CONTENT ad configuration.
        AdManager.showBanner(this, adlayout, AdConfig.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menu_info) {
        super.onCreateContextMenu(menu, v, menu_info);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu is trimmed to the enabled features. Share is added in code with
        // R.id.share, so onOptionsItemSelected can handle it.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // Always shown as a toolbar action with the share icon.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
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
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true; only the default branch asks the base class.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.captions: {
                // The current page animates its caption change. Other live pages get the new
                // state without animation.
                captionsVisible = !captionsVisible;

                int position = pager.getCurrentItem();
                // The current page animates its change; other live pages get the new state without
                // animation.
                refreshFragment(position, captionsVisible, true);

                // Pages that were destroyed have cleared references and are skipped; they pick up
                // captionsVisible when getItem builds them again.
                for (int index = 0; index < adapter.getCount(); index++) {
                    WeakReference<Fragment> reference = adapter.fragments.get(index);
                    PhotoViewerFragment frag = (PhotoViewerFragment)(reference != null ? reference.get() : null);
                    if (index != position) {
                        if (frag != null) {
                            frag.setCaptionVisible(captionsVisible, false);
                        }
                    }
                }
                break;
            }
            case R.id.set_as_wallpaper: {
                // This item is removed in onCreateOptionsMenu when wallpaper is disabled, so the
                // flag is not checked again here.
                requestWritePermission();
                break;
            }
            case R.id.share: {
                // Shares the photo on the page that is showing when the item is tapped.
                startActivity(createShareIntent(pager.getCurrentItem()));
                break;
            }
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the request made by requestWritePermission. The wallpaper is set for the page
        // current at the time of the result, not at the time of the request.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                // Returns here so that the base class never sees code 2.
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Reads the same key as onCreate, defaulting to true, before the base class restores
            // view state.
            captionsVisible = savedInstanceState.getBoolean(STATE_CAPTION_STATE, true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Stored under STATE_CAPTION_STATE, which onCreate and onRestoreInstanceState read
            // back.
            outState.putBoolean(STATE_CAPTION_STATE, captionsVisible);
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
    protected void setContentView() {
        // Supplies the photo_main layout, which holds the pager and the ad container that onCreate
        // looks up.
        setContentView(R.layout.photo_main);
    }

    /**
     * Creates and returns an {@link Intent} for the sharing an image.
     *
     * @param index index of the photo to attach a share intent to.
     * @return Intent to share the photo item. null if unable to share.
     */
    private Intent createShareIntent(final int index) {
        // Builds an ACTION_SEND image/jpeg intent whose stream is a content Uri of the app's asset
        // provider plus the asset path, and wraps it in a chooser. Returns null when sharing is
        // off or the index has no photo.
        Intent shareIntent = null;
        Intent imageIntent = null;

        if (shareEnabled) {
            if (shareEnabled) {
                imageIntent = new Intent(Intent.ACTION_SEND);
                imageIntent.setType("image/jpeg");

                String photoFile = getPhotoPath(index);
                if (photoFile != "") {
                    // For entry "a.jpg" the stream Uri ends in "FileAssetProvider/" + PHOTO_PATH +
                    // "a.jpg".
                    imageIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev542273.app786507.provider.FileAssetProvider/" + photoFile));
                } else {
                    imageIntent = null;
                }
            }

            if (imageIntent != null) {
                shareIntent = Intent.createChooser(imageIntent, getString(R.string.share_using));
            }
        }

        return shareIntent;
    }

    private void requestWritePermission() {
        // If the permission is already granted, the wallpaper is set at once. Otherwise a
        // rationale dialog or a direct request follows, and the outcome arrives in
        // onRequestPermissionsResult with code 2.
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an explanation to the user; the permission is requested again
                // once the user confirms the dialog.
                String requestMessage = getString(R.string.file_save_permission_request);

                // Only the positive button triggers a request. Cancel closes the dialog, and
                // nothing is set.
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(
                                        Gallery146989_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            default:
                                break;
                        }

                    }
                };

                (new android.support.v7.app.AlertDialog.Builder(this))
                        .setMessage(requestMessage)
                        .setPositiveButton(android.R.string.ok, clickListener)
                        .setNegativeButton(android.R.string.cancel, clickListener)
                        .create()
                        .show();
            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // Already granted, so no callback will come; the wallpaper is set directly for the
            // current page.
            setWallpaper(pager.getCurrentItem());
        }

    }

    /**
     * Does nothing when wallpaper is disabled. On Gingerbread or later, or when a chooser is
     * supported, it exports the photo and offers a "set as" chooser; otherwise it streams the
     * asset straight into WallpaperManager.
     */
    private void setWallpaper(final int index) {
        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || ChooserUtils.supportsChooser()) {
                if (wallpaperEnabled) {
                    String photoFile = getPhotoPath(index);
                    if (photoFile != "") {
                        Uri photoUri = exportPhotoToPictures(index, wallpaperEnabled);
                        File imageFile = new File(photoUri.getPath());
                        Uri contentUri = null;

                        String absPath = imageFile.getAbsolutePath();
                        // Looks up the exported file by its DATA path; a hit with _ID 57 gives
                        // EXTERNAL_CONTENT_URI with "/57" appended.
                        final Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{absPath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            final int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (imageFile.exists()) {
                            // The scanner may not have indexed the file yet, so a row is inserted
                            // for the path, which yields a content Uri directly.
                            final ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.ImageColumns.DATA, absPath);
                            contentUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // Closed after both branches, because the insert branch also runs when the
                        // cursor exists but is empty.
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (contentUri != null) {
                            // ATTACH_DATA with an image type lets the user pick any app that can
                            // use the picture, such as a wallpaper setter.
                            final Intent setAs = new Intent(
                                    Intent.ACTION_ATTACH_DATA);
                            setAs.setDataAndType(contentUri, "image/*");
                            setAs.putExtra("mimeType", "image/*");

                            // Let the receiving app read and write the image.
                            setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent setAsIntent = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));
                            // The chooser runs in a new task.
                            setAsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                startActivity(setAsIntent);
                            } catch (ActivityNotFoundException e) {
                                // When no app handles ATTACH_DATA, the platform wallpaper chooser
                                // is tried, and WallpaperManager is the last resort.
                                if (ChooserUtils.canOpenWallpaperChooser()){
                                    ChooserUtils.openWallpaperChooser(this);
                                }else{
                                    try {
                                        if (photoFile != "") {
                                            try {
                                                // Set before setStream so that the WALLPAPER_CHANGED
                                                // receiver shows the success toast. It is reset when
                                                // reading or setting the stream fails.
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(photoFile);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(is);
                                                } finally {
                                                    // The asset stream is closed whether or not
                                                    // setStream succeeds.
                                                    is.close();
                                                }
                                                getActivityTitleForAnalytics();

                                            } catch (IOException e0) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException np) {
                                        // ignored
                                    }
                                }

                            }
                        }

                    }
                }
            } else {
                // Older platforms without chooser support set the wallpaper directly from the
                // asset stream.
                if (wallpaperEnabled) {
                    String photoFile = getPhotoPath(index);
                    if (photoFile != "") {
                        try {
                            // Same pending flag protocol as the fallback above: the receiver shows
                            // the toast, and an IOException clears the flag and shows a failure
                            // toast.
                            wallpaperPending = true;
                            InputStream is = getResources().getAssets().open(photoFile);
                            try {
                                WallpaperManager.getInstance(this).setStream(is);
                            } finally {
                                is.close();
                            }
                            this.getActivityTitleForAnalytics();

                        } catch (IOException e0) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }
}
