/*
 * Shows a grid of photos bundled as assets and lets the user open one, set it as wallpaper or
 * share it. PhotoIndexAdapter reads file names from a string array resource, joins them to
 * assetsPath and fills each thumbnail from ImageCache. A tap starts the detail activity with the
 * position. A long press builds a context menu whose group id picks the action (1 wallpaper, 3
 * share) and whose item id carries the position. Setting wallpaper first checks write-storage
 * permission, parking the position in pendingItemId so onRequestPermissionsResult can resume; it
 * then copies the asset to public storage, finds or adds it in MediaStore and offers an
 * attach-data chooser, while a receiver registered in onCreate and unregistered in onDestroy
 * reports the change.
 */
package com.mivorio.dev542273.app786507;

import android.Manifest;
import android.annotation.SuppressLint;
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

public class Gallery146989 extends MivorioActivity implements OnItemClickListener {
    /**
     * Prefix for every asset path; it ends in a slash so a bare file name from the string arrays
     * can be appended directly.
     */
    protected static final String assetsPath = "Gallery146989/gallery_786507_542273_146989/";
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult to
     * resume the wallpaper action.
     */
    private static final int MY_PERMISSIONS_REQUEST_ADD_WALLPAPER = 2;
    /**
     * Static so ThumbnailHolder can read it; it decides whether the wallpaper entry is offered and
     * whether setAsWallpaper does anything.
     */
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    private static boolean canShare = true;
    /**
     * Used only by isParentReachable to test the activity theme.
     */
    private static MivorioActivity.ActivityHelper parentChecker = new MivorioActivity.ActivityHelper();
    /**
     * Holds the request code between the context menu choice and the permission dialog callback,
     * which reads it back when asking again.
     */
    int pendingRequestCode;
    int spanCount = -1;

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView photoRecycler;
    PhotoIndexAdapter photoAdapter;
    private int selectedIndex = -1;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private boolean wallpaperPending = false;
    /**
     * Adapter position waiting for the storage permission; onRequestPermissionsResult passes it to
     * setAsWallpaper once access is granted.
     */
    private int pendingItemId;
    /**
     * Both are computed from the display size in onCreate and then handed to the grid layout
     * manager and the adapter.
     */
    private int thumbSize = 0, columnCount = 0;
    /**
     * 1 selects the grid with spacing decoration; 0 or any other value selects a vertical list.
     */
    private int layoutMode = 1;

    @SuppressLint("NewApi")
	private Uri exportPhoto(int index, boolean isWallpaper) {
        String pictureName = null;
        String pictureSuffix = null;
        Uri fileUri = null;
        File targetFile = null;

        String assetPath = getAssetPath(index);

        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String lastSegment = assetUri.getLastPathSegment();
                // The suffix runs from the last dot to the end, e.g. "sunset.png" gives ".png".
                pictureSuffix = lastSegment.substring(lastSegment.lastIndexOf("."));
                if (isWallpaper) {
                    if (lastSegment != null && !"".equals(lastSegment)) {
                        pictureSuffix = lastSegment.substring(lastSegment.lastIndexOf("."));
                        pictureName = "wallpaper";
                    } else {
                        pictureName = "wallpaper";
                        pictureSuffix = ".jpg";
                    }
                } else {
                    if (lastSegment != null && !"".equals(lastSegment)) {
                        pictureSuffix = lastSegment.substring(lastSegment.lastIndexOf("."));
                        pictureName = lastSegment;
                    } else {
                        pictureName = "image";
                        pictureSuffix = ".jpg";
                    }
                }
                File exportDir;
                // From FROYO on, the public pictures directory API is used; older builds assemble
                // the same folder path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Daffy Duck Wallpaper");
                } else {
                    exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Daffy Duck Wallpaper");
                }
                if (!exportDir.exists()) {
                    // The result of mkdirs is not checked; if the folder is missing, the
                    // FileOutputStream in copyAsset fails with an IOException that is handled
                    // below.
                    exportDir.mkdirs();
                }
                String dirName = exportDir.getAbsolutePath();
                if (dirName != null) {
                    String fullPath = uniqueFileName(dirName, pictureName, pictureSuffix);
                    if (fullPath != null) {
                        fileUri = Uri.parse(fullPath);
                        if (fileUri != null) {
                            targetFile = new File(fileUri.getPath());
                        } else {
                            targetFile = null;
                        }
                    }
                }
                if (targetFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package; a
                        // compressed one throws an IOException that lands in the catch below.
                        copyAsset(getResources().getAssets().openFd(assetPath), targetFile);
                        // Notify media scanner
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return fileUri;
    }

    /**
     * Adapter with one thumbnail per entry of the photo index array. Each holder reports taps and
     * context menu requests to the OnItemClickListener it was given.
     */
    public static final class PhotoIndexAdapter extends RecyclerView.Adapter {
        /**
         * Holder that sizes the thumbnail square, forwards taps and fills the long-press menu.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnItemClickListener listener;

            public ThumbnailHolder(View itemView, int thumbSize, OnItemClickListener clickListener) {
                super(itemView);
                listener = clickListener;
                itemView.setOnClickListener(this);
                // The menu listener is attached only when at least one action is enabled, so with
                // both flags false a long press shows nothing.
                if (Gallery146989.canSetWallpaper || Gallery146989.canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // A square of thumbSize per side, as computed in onCreate, so the cells fill
                    // the row width exactly.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while the layout is changing;
                    // that value is forwarded as is.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and the action becomes the group id (1
                // wallpaper, 3 share); onContextItemSelected decodes both.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery146989.canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery146989.canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Thumbnails come from this array, while getAssetPath reads Gallery146989_photo_files with
         * the same position. The two arrays must therefore list the photos in the same order, or a
         * menu action would use a different image than the one shown.
         */
        int photoIndexRes = R.array.Gallery146989_photo_index_files;
        String[] photoNames;
        private final LayoutInflater inflater;
        private ImageCache bitmapCache = null;
        Resources resources;
        private int thumbSize;
        private OnItemClickListener listener;

        public PhotoIndexAdapter(Context context, int size, OnItemClickListener clickListener) {
            super();
            inflater = LayoutInflater.from(context);
            bitmapCache = ImageCache.getInstance(context);
            resources = context.getResources();

            // The array is read once here; getItemCount and onBindViewHolder depend on it never
            // being null afterwards.
            photoNames = resources.getStringArray(photoIndexRes);
            thumbSize = size;
            listener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // The full path doubles as the view's tag and as the cache key, so the cached
                // drawable and the view it belongs to can be matched.
                String imagePath = assetsPath + photoNames[pos];
                ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, imagePath);
                thumbnailHolder.thumbnail.setTag(imagePath);
                // The cache receives the load task along with the key. On a null result this
                // method leaves the thumbnail untouched.
                BitmapDrawable cachedImage = bitmapCache.get(imagePath, task);
                if (cachedImage != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(cachedImage);
                    // On a cache hit the image is already final, so the tag marking a pending path
                    // is cleared.
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent's context rather than the stored inflater; attachToRoot is
            // false because RecyclerView attaches the view itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v, thumbSize, listener);
        }
    }

    /**
     * Receives ACTION_WALLPAPER_CHANGED, as registered in onCreate. A toast is shown only when
     * wallpaperPending is set, so changes made by other apps stay silent. Clearing the flag gives
     * one toast per attempt.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();

                wallpaperPending = false;
            }
        }
    }

    private static String uniqueFileName(String dirName, String namePrefix, String nameSuffix) {
        String lastName = namePrefix + nameSuffix;
        int nameCount = 0;
        File targetFile = new File(dirName, lastName);
        while (targetFile.exists()) {
            nameCount++;
            lastName = namePrefix + nameCount + nameSuffix;
            targetFile = new File(dirName, lastName);
        }
        return "file://" + dirName + File.separator + lastName;
    }

    /**
     * Streams the asset into dest in 8 KiB chunks. IOExceptions are logged and rethrown so
     * exportPhoto can delete the partial file. The finally block closes the input before the
     * output, which flushes the buffered bytes to disk.
     */
    private static void copyAsset(AssetFileDescriptor source, File dest) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            int bytesRead = -1;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException exc) {
            exc.printStackTrace();
            throw exc;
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
     * Returns assetsPath plus the name at index, or "" when that entry is empty; callers test for
     * "" before opening the asset. The array is read again on every call. An index outside the
     * array throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int index) {
        String[] photoNamesArray = getResources().getStringArray(R.array.Gallery146989_photo_files);
        return (!"".equals(photoNamesArray[index]))
                ? assetsPath + photoNamesArray[index] : "";
    }

    @SuppressLint("NewApi")
	private void setAsWallpaper(int index) {
        if (canSetWallpaper) {
            // From API 9, or when ChooserUtils.supportsChooser() allows it, the image goes
            // through an exported file and the system chooser. Otherwise the asset stream is
            // handed straight to WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ChooserUtils.supportsChooser()) {
                final String assetPath = getAssetPath(index);
                if (assetPath != "") {
                    // canSetWallpaper is true in this branch, so the copy is named as a wallpaper
                    // file.
                    Uri wallpaperImageUri = exportPhoto(index, canSetWallpaper);
                    File wallpaperFile = new File(wallpaperImageUri.getPath());
                    Uri systemImageUri = null;
                    final String absolutePath = wallpaperFile.getAbsolutePath();
                    // See if the newly copied file is currently in indexed image files.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID }
                            , MediaStore.Images.Media.DATA + "=? ",
                            new String[] { absolutePath }, null);
                    // A cursor is returned; use Uri to indexed image for wallpaper
                    // setting
                    if (cursor != null && cursor.moveToFirst()) {
                        // The content Uri is the table Uri with the row id appended, e.g. id 42
                        // gives EXTERNAL_CONTENT_URI/42.
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        systemImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    } else if (wallpaperFile.exists()) {
                        // A row is inserted only when the file actually exists, so MediaStore
                        // never receives a path to a missing file.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, absolutePath);
                        systemImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values);
                    }
                    // The cursor is closed whether or not a row was found.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (systemImageUri != null) {
                        // ACTION_ATTACH_DATA lets the user pick any app that accepts an image,
                        // such as a wallpaper setter; the grant flags let that app open the
                        // content Uri.
                        Intent imageAttachIntent = new Intent(
                                android.content.Intent.ACTION_ATTACH_DATA);
                        imageAttachIntent.setDataAndType(systemImageUri, "image/*");
                        imageAttachIntent.putExtra("mimeType", "image/*");
                        imageAttachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(imageAttachIntent,
                                getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException anf) {
                            if (ChooserUtils.canOpenWallpaperChooser()) {
                                ChooserUtils.openWallpaperChooser(this);
                            } else {
                                try {
                                    if (assetPath != "") {
                                        try {
                                            // The flag is raised before setStream so that the
                                            // resulting wallpaper-changed broadcast shows the
                                            // success toast; it is lowered again on failure.
                                            wallpaperPending = true;
                                            InputStream inStream = getResources().getAssets()
                                                    .open(assetPath);
                                            WallpaperManager wManager = WallpaperManager
                                                    .getInstance(Gallery146989.this);
                                            try {
                                                wManager.setStream(inStream);
                                            } finally {
                                                // The asset stream is closed even when setStream
                                                // throws.
                                                inStream.close();
                                            }

                                            getActivityTitleForAnalytics();

                                        } catch (IOException ioex) {
                                            wallpaperPending = false;
                                            Toast.makeText(Gallery146989.this,
                                                    R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                }
                            }
                        }
                    }

                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                // Pre-GINGERBREAD builds without chooser support skip the export and hand the
                // asset stream straight to WallpaperManager.
                final String assetPath = getAssetPath(index);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream inStream = getResources().getAssets().open(assetPath);
                        WallpaperManager wManager = WallpaperManager.getInstance(this);
                        try {
                            wManager.setStream(inStream);
                        } finally {
                            inStream.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException ioex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        }
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public final void onItemClick(int position) {
        try {
            Class<?> detailClass = Class.forName("com.mivorio.dev542273.app786507.Gallery146989_Content");
            Intent photoIntent = new Intent(this, detailClass);
            photoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            photoIntent.putExtra("index_position", position);
            ActivityLauncher.launch(this, photoIntent);
        } catch (ClassNotFoundException cnf) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery146989_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent is reachable only when parentChecker finds a "material" theme on this
        // activity.
        return parentChecker.hasTheme(this, "material");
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
        final int itemIndex = item.getItemId();
        boolean handled = false;
        if (itemIndex != RecyclerView.NO_POSITION) {
            // Which list did the selection occur on?
            final int documentList = item.getGroupId();
            switch (documentList) {
                case 1:
                    // Set image as wallpaper
                    if (canSetWallpaper) {
                        // Both values are stored before any permission prompt, since the prompt
                        // result arrives later in a separate callback.
                        pendingRequestCode = Gallery146989.MY_PERMISSIONS_REQUEST_ADD_WALLPAPER;
                        pendingItemId = itemIndex;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Shows a rationale dialog when the user has already refused once.
                            // Both buttons share one listener, but only BUTTON_POSITIVE asks
                            // again, so Cancel just closes the dialog.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String messageText = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener onPositiveClickCallback = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Try again
                                                ActivityCompat.requestPermissions(Gallery146989.this,
                                                        new String[] {
                                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                        },
                                                        pendingRequestCode);
                                                break;
                                        }
                                    }
                                };
                                final DialogInterface.OnClickListener onNegativeClickCallback = onPositiveClickCallback;
                                new android.support.v7.app.AlertDialog.Builder(Gallery146989.this)
                                        .setMessage(messageText)
                                        .setPositiveButton(android.R.string.ok, onPositiveClickCallback)
                                        .setNegativeButton(android.R.string.cancel, onNegativeClickCallback)
                                        .create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                },
                                        pendingRequestCode);
                            }
                        } else {
                            // With the permission already granted, the wallpaper is set straight
                            // away.
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    handled = true;

                    break;
                case 2:
                    handled = true;
                    break;
                case 3:
                    // Email or share image
                    Intent intent = null;
                    if (canShare) {
                        if (canShare) {
                            intent = new Intent(Intent.ACTION_SEND);
                            // The MIME type is always image/jpeg, whatever the file's extension.
                            intent.setType("image/jpeg");
                            final String assetPath = getAssetPath(itemIndex);
                            if (assetPath != "") {
                                // The stream Uri is the provider authority followed by the
                                // asset-relative path, so the receiving app reads the file through
                                // that content provider instead of from storage.
                                intent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev542273.app786507.provider.FileAssetProvider/"
                                                + assetPath));
                                intent = Intent
                                        .createChooser(intent,
                                                Gallery146989.this
                                                        .getString(R.string.share_using));

                            } else {
                                intent = null;
                            }
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                    handled = true;
                    break;
            }
        }
        if (!handled) {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter wpFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This registration is paired with unregisterReceiver in onDestroy.
        Gallery146989.this.registerReceiver(wallpaperReceiver, wpFilter);
        if (spanCount == -1) {
            spanCount = AppConfig.getSpanCount(this);
        }
        setToolbarTitle(R.string.Gallery146989_activity_title);

        photoRecycler = findViewById(R.id.recycler);
        if (photoRecycler != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Starts from a third of the shorter screen side. For 1000x1920: min(333, 640) = 333,
            // then 1000/333 = 3 columns.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbSize;
            // Integer division dropped a remainder, so one more column is added: 3 < 3.003 gives 4
            // columns, and the thumbnail becomes 1000/4 = 250. For 1080x1920 the division is
            // exact, giving 3 columns of 360.
            if (columnCount < ((double) display.getWidth() / thumbSize)) {
                columnCount++;
            }
            thumbSize = display.getWidth() / columnCount;

            // setHasFixedSize is valid because the item count comes from a fixed resource array.
            photoRecycler.setHasFixedSize(true);

            switch (layoutMode) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            photoRecycler.setLayoutManager(layoutManager);

            photoAdapter = new PhotoIndexAdapter(this, thumbSize, this);
            if (layoutMode == 1) {
                // Spacing is added only to the grid layout.
                photoRecycler.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            photoRecycler.setAdapter(photoAdapter);
        }
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdManager.showBanner(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate; without it the activity would leak the receiver.
        super.onDestroy();
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ADD_WALLPAPER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setAsWallpaper(pendingItemId);
                }
                // Otherwise, nothing to do
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Supplies the layout that holds the recycler and contentAdLayout views looked up in
        // onCreate.
        setContentView(R.layout.photo_index_main);
    }

}
