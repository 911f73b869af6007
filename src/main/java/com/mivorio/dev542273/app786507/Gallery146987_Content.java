/*
 * Shows the bundled photo assets in a swipeable pager, one PhotoViewerFragment per page, built
 * from three parallel string arrays of file names, titles and captions. The options and context
 * menus let the user toggle captions, share the current photo, or set it as wallpaper. Setting a
 * wallpaper goes through requestStoragePermission, then either straight or through
 * onRequestPermissionsResult into setAsWallpaper. That method copies the asset into a public
 * Pictures subfolder, resolves a MediaStore URI and offers an ACTION_ATTACH_DATA chooser, with
 * WallpaperManager as a fallback. Caption visibility is one activity-wide flag, saved under
 * "CaptionState" and pushed to live pages through the adapter's weak fragment map. A
 * wallpaper-change receiver is registered in onCreate and unregistered in onDestroy.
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
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery146987_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Passed to requestPermissions on both request paths, and matched in
     * onRequestPermissionsResult so that only this request leads on to setAsWallpaper.
     */
    private static final int PERMISSION_REQUEST_CODE_WRITE_STORAGE = 2;
    /**
     * Read in onCreate; if the extra is absent or -1, the pager stays on its first page.
     */
    public static final String INTENT_EXTRA_NAME_PHOTO_POSITION = "index_position";

    /**
     * Builds a page fragment for each entry of the photo-files array and records which fragment
     * sits at each position, so the activity can reach pages that already exist.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each page position to a weak reference to the fragment last instantiated there.
         * Entries are cleared but never removed, so get() on a stored reference may return null
         * and callers must check it.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // After the base class drops the page, its reference is cleared so that the caption
            // toggle skips fragments that are no longer attached.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fRef = fragmentRefs.get(position);
            if (fRef != null) {
                fRef.clear();
            }
        }

        @Override
        public int getCount() {
            // The page count comes from the photo-files array alone, so the titles and captions
            // arrays, indexed by the same position in getItem, must be at least as long.
            return getResources().getStringArray(R.array.Gallery146987_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;
            Resources res = getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery146987_photo_files);
                String[] titleFiles = res.getStringArray(R.array.Gallery146987_photo_titles);
                String[] captionFiles = res.getStringArray(R.array.Gallery146987_photo_captions);
                if (photoFiles != null && titleFiles != null && captionFiles != null) {
                    // Builds the path relative to the assets folder, e.g. the entry "a.jpg"
                    // becomes the fixed prefix + "/a.jpg"; getPhotoPath builds the same form.
                    String mediaPath = "Gallery146987/gallery_786507_542273_146987" + "/" + photoFiles[position];
                    // The current captionsVisible is passed at creation, so pages created after a
                    // toggle start in the toggled state.
                    fragment = PhotoViewerFragment.newInstance(mediaPath, titleFiles[position], captionFiles[position], captionsVisible, imageCache);
                }
            }
            // Returns null when resources or any of the arrays are unavailable.
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment already attached at this position when there is
            // one. That lets setCaptionVisible call this just to look a page up, and the map entry
            // is refreshed each time.
            Object o = super.instantiateItem(container, position);
            if (o != null) {
                PhotoViewerFragment f = (PhotoViewerFragment)o;
                WeakReference<Fragment> fRef = fragmentRefs.get(position);
                if (fRef != null) {
                    fRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(f));
            }
            return o;
        }
    }
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int currentPosition = -1;

    /**
     * Shared by every instance of this activity; used only for the theme check in
     * isParentReachable.
     */
    private static MivorioActivity.ActivityHelper helper = new MivorioActivity.ActivityHelper();

    /**
     * Read from FeatureFlags once per instance; it gates the wallpaper menu items and
     * setAsWallpaper.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set to true just before a direct WallpaperManager call and reset on failure or by the
     * receiver, so the success toast appears only after that path.
     */
    private boolean wallpaperPending = false;
    /**
     * Only an initial value: onCreate overwrites it from saved state or from captionsDefault.
     */
    private boolean captionsVisible = captionsDefault;

    private ImageCache imageCache = null;

    private boolean restorePositionFromIntent = true;
    /**
     * Kept in a field so the anonymous dialog listener can pass the same code to
     * requestPermissions.
     */
    private int permissionRequestCode;

    /**
     * Has three outcomes. If permission is already granted, it sets the current page as wallpaper
     * at once. If a rationale is due, it shows a dialog first. Otherwise it asks the system
     * directly, and the wallpaper is set later in onRequestPermissionsResult if the user grants
     * it.
     */
    private void requestStoragePermission() {
        permissionRequestCode = PERMISSION_REQUEST_CODE_WRITE_STORAGE;
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // We must show an explanation to the user as to why
                // the permission is necessary before requesting it
                String dialogMessage = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch(which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery146987_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                // OK starts the system permission request and Cancel does nothing, so declining
                // here leaves the wallpaper unchanged.
                AlertDialog dlg = new AlertDialog.Builder(this)
                        .setMessage(dialogMessage)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener).create();
                dlg.show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_CODE_WRITE_STORAGE);
            }
        } else {
            // Permission has already been granted
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Positions outside 0..count-1 are ignored, which covers onPageScrolled asking for position +
     * 1 on the last page. instantiateItem returns the existing fragment rather than always making
     * a new one.
     */
    private void setCaptionVisible(int position, boolean visible, boolean animate) {
        if (position < 0 || position >= pagerAdapter.getCount()) {
            return;
        }
        PhotoViewerFragment photoViewFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
        if (photoViewFragment != null) {
            photoViewFragment.setCaptionVisible(visible, animate);
        }
    }

    /**
     * Copies the asset in 8 KB chunks. The input is closed before the output, and closing the
     * buffered output stream flushes any remaining bytes. IO errors are logged and rethrown so the
     * caller can delete a partial file.
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File targetFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            int len;
            is = new BufferedInputStream(assetFd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(targetFile));
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns "" for a position outside the array or a blank entry; otherwise it returns the
     * asset-relative path. Callers test the result against "".
     */
    private String getPhotoPath(int position) {
        String mediaPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery146987_photo_files);
        if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position])) {
            mediaPath = "Gallery146987/gallery_786507_542273_146987" + "/" + photoFiles[position];
        }
        return mediaPath;
    }

    private Uri copyPhotoToPictures(int position, boolean isWallpaper) {
        Uri srcUri = null;
        String mediaPath;
        File destFile = null;
        String filename;
        String fileSuffix;

        mediaPath = getPhotoPath(position);
        if (mediaPath != "") {
            srcUri = Uri.parse(mediaPath);
            if (srcUri != null) {
                String assetFilename = srcUri.getLastPathSegment();
                // The suffix keeps its dot, e.g. "sunset.png" gives ".png".
                fileSuffix  = assetFilename.substring(assetFilename.lastIndexOf("."));
                if (isWallpaper) {
                    // With isWallpaper true, every copy is named "wallpaper" plus the asset's
                    // suffix, and uniqueFilePath numbers repeats, e.g. wallpaper.png,
                    // wallpaper1.png, wallpaper2.png.
                    filename = "wallpaper";
                    if (assetFilename != null && !"".equals(assetFilename)) {
                        fileSuffix = assetFilename.substring(assetFilename.lastIndexOf("."));
                    } else {
                        fileSuffix = ".jpg";
                    }
                } else {
                    filename = "image";
                    if (assetFilename == null || "".equals(assetFilename)) {
                        fileSuffix = ".jpg";
                    } else {
                        filename = assetFilename;
                    }
                }

                File parent = null;
                // From API 8 the platform's public Pictures directory is used; older releases
                // build <external storage>/Pictures by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    parent = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Daffy Duck Wallpaper");
                } else {
                    parent = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Daffy Duck Wallpaper");
                }
                // Creates the folder and any missing parents so the FileOutputStream in copyAsset
                // has a directory to write into.
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                String parentPath = parent.getAbsolutePath();
                String uri = null;
                if (parentPath != null) {
                    uri = uniqueFilePath(parentPath, filename, fileSuffix);
                }
                if (uri != null) {
                    srcUri = Uri.parse(uri);
                    if (srcUri != null) {
                        destFile = new File(srcUri.getPath());
                    }
                } else {
                    srcUri = null;
                }
                if (destFile != null) {
                    try {
                        // The asset is opened by the same relative path that getPhotoPath
                        // returned.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(mediaPath);
                        copyAsset(afd, destFile);
                        // The media-scan broadcast makes the new file visible to gallery and
                        // picker apps.
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, srcUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partial copy is deleted and a failure toast is shown.
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return srcUri;
    }

    private static String uniqueFilePath(String parent, String prefix, String suffix) {
        int index = 0;
        String filename = prefix + suffix;
        File dest = new File(parent, filename);
        while (dest.exists()) {
            index++;
            filename = prefix + index + suffix;
            dest = new File(parent, filename);
        }
        return "file://" + parent + File.separator + filename;
    }

    /**
     * Returns a chooser that wraps an ACTION_SEND image/jpeg intent for the photo at position. It
     * returns null when sharing is off or the position has no photo path.
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;
        if (shareEnabled) {
            String mediaPath = null;
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                mediaPath = getPhotoPath(position);
                if (mediaPath != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev542273.app786507.provider.FileAssetProvider" + "/" + mediaPath));
                } else {
                    shareIntent = null;
                }
            } else {
                shareIntent = null;
            }
            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    /**
     * Reacts to ACTION_WALLPAPER_CHANGED broadcasts and shows a toast only if this activity
     * started the change directly.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * The main path copies the photo out of the assets so that a file and a MediaStore entry
     * exist, then offers "set as" targets through an ACTION_ATTACH_DATA chooser. If no activity
     * can handle it, it opens the wallpaper chooser or writes the asset straight to
     * WallpaperManager. The last branch skips the copy and sets the wallpaper directly.
     */
    private void setAsWallpaper(int position) {
        InputStream is;
        String mediaPath;
        Uri tmpUri = null;
        // If the wallpaper feature is blocked there is nothing else to do here
        if (!wallpaperEnabled) {
            return;
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ChooserUtils.supportsChooser()) && wallpaperEnabled) {
            mediaPath = getPhotoPath(position);
            if (mediaPath != "") {
                tmpUri = copyPhotoToPictures(position, wallpaperEnabled);
                File tmpFile = new File(tmpUri.getPath());
                String path = tmpFile.getAbsolutePath();
                // Looks for an existing MediaStore image row whose DATA column equals the copy's
                // absolute path; if there is one, its content URI (base URI + "/" + id) is used.
                Cursor cur = getContentResolver()
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                                        MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] { path }, null);
                if (cur != null && cur.moveToFirst()) {
                    int image_id = cur.getInt(cur
                            .getColumnIndex(MediaStore.MediaColumns._ID));
                    tmpUri = Uri.withAppendedPath(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "" + image_id);
                } else if (tmpFile.exists()) {
                    // If no row matches but the file exists, a new row pointing at that path is
                    // inserted and its URI used.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, path);
                    tmpUri = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cur != null) {
                    cur.close();
                }
                if (tmpUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(tmpUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent newIntent = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    // The chooser is started as a new task.
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(newIntent);
                    } catch (ActivityNotFoundException anfe) {
                        // This fallback runs only when startActivity finds no handler for the
                        // chooser.
                        if (ChooserUtils.canOpenWallpaperChooser()) {
                            ChooserUtils.openWallpaperChooser(this);
                        } else {
                            try {
                                if (mediaPath != "") {
                                    try {
                                        // The flag is set before setStream so the receiver can
                                        // tell that the next wallpaper-change broadcast came from
                                        // this call.
                                        wallpaperPending = true;
                                        is = getResources().getAssets().open(mediaPath);
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        try {
                                            wm.setStream(is);
                                        } finally {
                                            // The finally block closes the asset stream even when
                                            // setStream throws.
                                            is.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // swallow the exception
                            }
                        }
                    }
                }
            }
        } else {
            // This branch writes the asset stream to WallpaperManager directly, with no copy and
            // no chooser.
            mediaPath = getPhotoPath(position);
            if (mediaPath != "") {
                try {
                    wallpaperPending = true;
                    is = getResources().getAssets().open(mediaPath);
                    WallpaperManager wm = WallpaperManager.getInstance(this);
                    try {
                        wm.setStream(is);
                    } finally {
                        is.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Caption state is settled before the adapter is attached, so the first pages created by
        // getItem get the right visibility.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery146987_activity_title);
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }
        imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Pairs with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages, e.g. 32 px at a density of 2.0.
        final int PAGE_MARGIN = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics());
        pager.setPageMargin(PAGE_MARGIN);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // The starting page comes from the launching intent; the jump happens without animation.
        if (restorePositionFromIntent) {
            int modelPosition = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                modelPosition = extras.getInt(INTENT_EXTRA_NAME_PHOTO_POSITION, -1);
            }
            if (modelPosition != -1) {
                pager.setCurrentItem(modelPosition, false);
            }
        }

        // Add banner
        AdManager.showBanner(this, findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    @Override
    protected void setContentView() {
        // Hook used by the base activity to inflate this screen's layout.
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Context items are told apart by group id: 1 sets the wallpaper and 3 shares;
        // onContextItemSelected switches on those ids.
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean ret = true;
        int position = pager.getCurrentItem();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        // Group 2 is accepted and does nothing; unknown groups go to the base class.
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    requestStoragePermission();
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = createShareIntent(position);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        // The captions and wallpaper items come from the menu resource and are removed when their
        // features are off.
        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // The share item is added in code and shown as an always-visible toolbar action with a
            // share icon.
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;
        switch (item.getItemId()) {
            // Flips the shared flag, animates the change on the visible page, and updates other
            // live pages through the weak map without animation. Pages not in the map pick up the
            // flag in getItem when they are created.
            case R.id.captions:
                captionsVisible = !captionsVisible;
                int visiblePosition = pager.getCurrentItem();
                setCaptionVisible(visiblePosition, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> fRef = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment frag = fRef != null ? (PhotoViewerFragment) fRef.get() : null;
                    if (i != visiblePosition && frag != null) {
                        frag.setCaptionVisible(captionsVisible, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                // Goes through the same permission flow as the context-menu wallpaper item.
                requestStoragePermission();
                break;
            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }
        return success;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent screen is reachable only when the helper reports a theme matching "material".
        return helper.hasTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected int getDetailOverridesResId() {
        int styleResId = super.getDetailOverridesResId();
        // Each unpinned detail style becomes its pinned counterpart; any other style from the base
        // class is returned unchanged.
        if (styleResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            styleResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (styleResId == R.style.DetailOverrides_UnpinnedNoImage) {
            styleResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return styleResId;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // If the key is missing, captions default to visible, just as in onCreate.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved under the same "CaptionState" key that onCreate and onRestoreInstanceState
            // read.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent class names come from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While a drag is in progress, both the page being left and the next page get the current
        // caption state without animation, so both halves on screen match.
        this.setCaptionVisible(position, this.captionsVisible, false);
        this.setCaptionVisible(position + 1, this.captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // This clears the pager's page change listener before applying the caption state to the
        // page at this position.
        pager.setOnPageChangeListener(null);
        this.setCaptionVisible(position, this.captionsVisible, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // Grant results are checked only for this request code; on a grant, the page showing
            // now, not necessarily the one showing when the request began, becomes the wallpaper.
            case PERMISSION_REQUEST_CODE_WRITE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default:{
                // Other request codes are passed on to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // The title reported to analytics is the same string resource used for the toolbar title
        // in onCreate.
        return getString(R.string.Gallery146987_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // A fixed type label used for analytics.
        return "Photo";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
