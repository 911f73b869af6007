package com.mivorio.dev542273.app786507;

import android.Manifest;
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

/**
 * Activity-based index for a photo gallery.
 */
@SuppressWarnings("Convert2Diamond")
public class Gallery146987 extends MivorioActivity implements OnItemClickListener {
    /**
     * Whether photos can be set as wallpaper.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    
    /**
     * Whether photos can be shared.
     */
    private static boolean shareEnabled = true;
    
    /**
     * Static, so one helper is shared by every instance of this activity. It is only used to test
     * the theme in isParentReachable.
     */
    private static MivorioActivity.ActivityHelper themeHelper = new MivorioActivity.ActivityHelper();

    /**
     * Adapter for the photo RecyclerView.
     */
    PhotoAdapter adapter;

    /**
     * RecyclerView-based gallery.
     */
    protected RecyclerView recyclerView;

    /**
     * The layout manager for photo gallery RecyclerView
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Request code for the storage write permission
     */
    int permissionRequestCode;

    /**
     * The span count for the photo gallery.
     */
    int spanCount = -1;

    /**
     * Position of the photo pending to be set as wallpaper.
     */
    private int pendingPosition;

    private int selectedIndex = -1;

    /**
     * Tracks whether a wallpaper change is in-progress so we can notify the user about success/failure using a Toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Communicates that a wallpaper operation has finished.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();

    /**
     * Width of a photo gallery cell in pixels
     */
    private int itemSize = 0;

    /**
     * The number of columns in the photo gallery.
     */
    private int columnCount = 0;

    /**
     * The layout type for the photo gallery. 0 for list; 1 for grid.
     */
    private int layoutType = 1;

    /**
     * Takes the photo represented by the provided position and stores it in a publicly-accessible folder
     * inside the external storage's Pictures folder.
     *
     * @param position         The position of the photo to save.
     * @param forWallpaper     True if the photo is to be saved for use as wallpaper, false otherwise. This is used to pick an appropriate filename.
     * @return The URI of the file.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private Uri copyPhotoToPictures(int position, boolean forWallpaper) {
        // get the path to the photo whose thumbnail was selected
        String photoPath = getPhotoPath(position);
        Uri photoUri;
        if (photoPath != "") {
            // extract some useful information about the selected photo
            photoUri = Uri.parse(photoPath);
            if (photoUri != null) {
                String fileName = photoUri.getLastPathSegment();
                // The extension keeps its dot, so "cat.png" gives ".png".
                String extension = fileName.substring(fileName.lastIndexOf("."));

                String role;

                // For wallpaper the base name becomes "wallpaper" while the extension is kept.
                // "cat.png" is saved as "wallpaper.png", or a numbered variant if that name is
                // taken.
                if (forWallpaper) {
                    role = "wallpaper";
                    if ((fileName != null) && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = role;
                    } else {
                        fileName = role;
                        extension = ".jpg";
                    }
                } else {
                    // For other roles the photo's own file name is kept, and "image.jpg" is used
                    // only when there is no name.
                    role = "image";
                    if ((fileName == null) || "".equals(fileName)) {
                        fileName = role;
                        extension = ".jpg";
                    }
                }

                // build up a new path for this photo that is accessible to all apps
                File exportedImagesFolder;
                // API 8 and later ask for the public Pictures directory. Older builds compose the
                // same location by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportedImagesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Daffy Duck Wallpaper");
                } else {
                    exportedImagesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Daffy Duck Wallpaper");
                }
                // The mkdirs result is not checked. If the folder cannot be created, opening the
                // output file fails and that IOException is caught below.
                if (!exportedImagesFolder.exists()) {
                    exportedImagesFolder.mkdirs();
                }
                String exportedImagesFolderPath = exportedImagesFolder.getAbsolutePath();
                if (exportedImagesFolderPath != null) {
                    exportedImagesFolderPath = uniqueFileUri(exportedImagesFolderPath, fileName, extension);
                }
                Uri destUri = null;
                File destFile = null;

                if (exportedImagesFolderPath != null) {
                    destUri = Uri.parse(exportedImagesFolderPath);
                    if (destUri != null) {
                        destFile = new File(destUri.getPath());
                    }
                }
                if (destFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the APK. A
                        // compressed asset throws here, and the copy and scan are skipped.
                        AssetFileDescriptor dummyFileDescriptor = getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(dummyFileDescriptor, destFile);

                        // insure the file is now visible to the system
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
                        // The scan runs asynchronously, so setAsWallpaper may not yet find the
                        // file in the media store and falls back to inserting a row itself.
                        sendBroadcast(scanIntent);

                        return destUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // Reached after a failed copy with the destination URI still set. setAsWallpaper
                // checks destFile.exists() before registering it.
                return destUri;
            }
        }
        return null;
    }

    /**
     * Finds a new files that does not have a matching name and extension to any other file in the provided base folder path. Increments a counter at the end of
     * the filename until an unused name is found.
     *
     * @param baseFolderPath    The destination path for the unique file.
     * @param permanentPart     The file's name excluding extension
     * @param ext               The file's extension including "."
     * @return The unique file path.
     */
    private static String uniqueFileUri(String baseFolderPath, String permanentPart, String ext) {
        // The first candidate has no number, then 1, 2, ... are appended before the extension.
        // With "wallpaper.jpg" and "wallpaper1.jpg" present, the result is ".../wallpaper2.jpg".
        String name = permanentPart + ext;
        int i = 0;
        File newFile = new File(baseFolderPath, name);
        while (newFile.exists()) {
            i++;
            name = permanentPart + i + ext;
            newFile = new File(baseFolderPath, name);
        }
        return "file://" + baseFolderPath + File.separator + name;
    }

    /**
     * Copies an asset's data to a file, overwriting the target file if necessary.
     *
     * @param assetFileDescriptor    An asset's AssetFileDescriptor
     * @param destFile               The target file
     * @throws IOException           If reading, writing or closing fails.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destFile) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // The asset is copied in 8 KB chunks. read returns -1 at end of stream, and only the
            // bytes actually read are written.
            byte[] buffer = new byte[8192];
            // The descriptor's stream is bounded to this asset's offset and length within the APK,
            // so reading to -1 copies just this one asset.
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            while (true) {
                int actualBufferLength = bufferedInputStream.read(buffer);
                if (actualBufferLength == -1) {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, actualBufferLength);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            throw exception;
        } finally {
            // Closing the buffered output flushes its remaining bytes. A failure there is rethrown
            // so the caller does not treat a partial file as complete.
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
                throw exception;
            }
        }
    }


    /**
     * Returns the path to a photo based on its ID.
     *
     * @param  position  The position of the photo to get the path for.
     * @return           A string that represents the path to the photo.
     */
    private String getPhotoPath(int position) {
        // The position must be within this array. It shares positions with
        // Gallery146987_photo_index_files, which the adapter uses for thumbnails, so both arrays
        // must keep the same order and length.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery146987_photo_files);
        if (!"".equals(photoFiles[position])) {
            // Builds an assets-relative path. Entry "x.jpg" becomes
            // "Gallery146987/gallery_786507_542273_146987/x.jpg".
            return "Gallery146987/gallery_786507_542273_146987/" + photoFiles[position];
        } else {
            return "";
        }
    }

    /**
     * Sets the specified photo as the wallpaper, if wallpaper support is enabled.
     * On older devices without chooser support the photo is set directly; otherwise it is copied to public storage
     * and offered to a chooser, falling back to setting it directly if no activity handles the chooser.
     * @param position             The position of the photo to set on the device's wallpaper
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // The chooser route runs on API 9 and later or when ChooserUtils reports support.
            // Otherwise the asset is streamed straight to WallpaperManager below.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || ChooserUtils.supportsChooser()) {
                if (wallpaperEnabled) {
                    // create a new intent to set the selected image as wallpaper
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        // The photo is copied to public storage first because the receiving app is
                        // handed a media store URI for the file, not an asset.
                        Uri photoUri = copyPhotoToPictures(position, wallpaperEnabled);
                        File destFile = new File(photoUri.getPath());
                        String filePath = destFile.getAbsolutePath();
                        ContentResolver contentResolver = getContentResolver();
                        // Looks for an existing media store row for this exact absolute path, so
                        // repeated runs reuse one entry.
                        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
                        Uri contentUri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (destFile.exists()) {
                            // No row yet, for example because the scan has not finished, so one is
                            // inserted pointing at the copied file.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            contentUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (contentUri != null) {
                            // ATTACH_DATA offers the image to "set as" handlers. The grant flags
                            // let the chosen app open the content URI.
                            Intent setIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            setIntent.setDataAndType(contentUri, "image/*");
                            setIntent.putExtra("mimeType", "image/*");
                            setIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(setIntent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // Reached when nothing can handle the chooser. Use ChooserUtils'
                                // own chooser if there is one, otherwise set the wallpaper
                                // directly from the asset.
                                if (ChooserUtils.canOpenWallpaperChooser()) {
                                    ChooserUtils.openWallpaperChooser(this);
                                } else {
                                    try {
                                        String assetPath = getPhotoPath(position);
                                        if (assetPath != "") {
                                            try {
                                                // set a flag so we know to display a message when this photo is set
                                                wallpaperPending = true;

                                                InputStream stream = getResources().getAssets().open(assetPath);

                                                // set the photo as wallpaper directly if possible
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(stream);
                                                } finally {
                                                    stream.close();
                                                }

                                                getActivityTitleForAnalytics();
                                            } catch (IOException e2) {
                                                // Cleared on failure so a later, unrelated wallpaper
                                                // change does not show the success toast.
                                                wallpaperPending = false;

                                                // failed to set the wallpaper
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException NPException) {
                                        //NOP
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // attempt to set the selected photo as wallpaper directly
                String assetPath = getPhotoPath(position);
                if (assetPath != "") {
                    try {
                        // set a flag so we know to display a message when this photo is set
                        wallpaperPending = true;

                        InputStream stream = getResources().getAssets().open(assetPath);

                        // set the photo as wallpaper directly if possible
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;

                        // failed to set the wallpaper
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
    
    @Override
    public final void onItemClick(int position) {
        try {
            // get a reference to the content activity
            String className = "com.mivorio.dev542273.app786507.Gallery146987_Content";
            // The content activity is looked up by name. If the class cannot be loaded, the click
            // is ignored.
            Class contentClass = Class.forName(className);

            Intent intent = new Intent(this, contentClass);

            // clear any activities above an existing content instance
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // pass the clicked photo index value to the content activity
            intent.putExtra("index_position", position);

            // start the Activity
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException exception) {
            //NOP
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery146987_activity_title);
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
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        boolean parentReachable = false;

        // the parent is only reachable with a material theme
        if (themeHelper.hasTheme(this, "material")) {
            parentReachable = true;
        }

        return parentReachable;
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
        // Handle item selection
        boolean handled = true;
        // onCreateContextMenu puts the adapter position in the item id and the action in the group
        // id (1 wallpaper, 3 share). A position of -1 is left to the superclass.
        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: //wallpaper
                    if (wallpaperEnabled) {
                        // save the request code and the selected photo position
                        permissionRequestCode = 2;
                        // Kept because the permission answer arrives later in a separate callback.
                        pendingPosition = position;

                        // check for write permission
                        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String message = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener okayListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int id) {
                                        // Only the positive button requests the permission. Any
                                        // other button just dismisses the dialog, and the
                                        // wallpaper stays unset.
                                        switch (id) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // and request the permission
                                                ActivityCompat.requestPermissions(Gallery146987.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, okayListener).setNegativeButton(android.R.string.cancel, okayListener).create().show();
                            } else {
                                // no explanation needed; request the permission
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        } else {
                            // permission has been granted; set the pending photo as wallpaper
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3: // share
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            String photoPath = getPhotoPath(position);
                            if (photoPath != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(ContentResolver.SCHEME_CONTENT + "://com.mivorio.dev542273.app786507.provider.FileAssetProvider" + "/" + photoPath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // listen for system wallpaper changes in case we've set one
        IntentFilter changeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy. The two calls must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(wallpaperChangedReceiver, changeFilter);

        // get the span count if it has not been set yet
        if (spanCount == -1) {
            spanCount = AppConfig.getSpanCount(this);
        }

        setToolbarTitle(R.string.Gallery146987_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if(recyclerView != null) {
            // Cells are about a third of the shorter screen side, and the column count rounds up
            // so cells fill the width. For a 1000x1920 display: 333 px, 1000/333 = 3 < 3.003 gives
            // 4 columns, and the final size is 1000/4 = 250 px.
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // calculate the width of the gallery cells
            itemSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            // based on the item size, get the number of columns needed
            columnCount = display.getWidth() / itemSize;
            // modify size again
            if(columnCount < ((double) display.getWidth())/itemSize) {
                columnCount = columnCount + 1;
            }
            itemSize = display.getWidth() / columnCount;

            // Adapter changes do not alter the RecyclerView's own size, so it can skip
            // re-measuring itself.
            recyclerView.setHasFixedSize(true);

            switch(layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets the same computed size, so square thumbnails fill each grid column.
            // This activity receives item clicks.
            adapter = new PhotoAdapter(this, itemSize, this);

            if(layoutType == 1) {
                // Spacing is only added in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        AdManager.showBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangedReceiver);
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
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // grantResults is empty when the request was interrupted, so the length is checked before
        // reading the first entry.
        switch (requestCode) {
            case 2: {
                // request code for save & set wallpaper operation
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setAsWallpaper(pendingPosition);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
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
        setContentView(R.layout.photo_index_main);
    }

    /**
     * A BroadcastReceiver that checks for system wallpaper change notifications in case we've updated the device wallpaper.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent passedInIntent) {
            // Fires for any wallpaper change on the device. The toast shows only while this
            // activity has a set pending, and clearing the flag limits it to one toast per set.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Photo list adapter
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache thumbnailLoader = null;
        @SuppressWarnings("FieldCanBeLocal")
        int photosArrayId = R.array.Gallery146987_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private OnItemClickListener listener;

        /**
         * Custom ViewHolder for the photo index
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            /**
             * The thumbnail for a single item
             */
            ImageView thumbnail = null;
            private OnItemClickListener listener;

            /**
             * Creates a ThumbnailViewHolder
             * @param itemView             The inflated View.
             * @param size                 Size length of ImageView
             * @param click                OnItemClickListener to handle photo clicks.
             */
            public ThumbnailViewHolder(View itemView, int size, OnItemClickListener click) {
                super(itemView);
                listener = click;
                itemView.setOnClickListener(this);
                // Both flags are static, so every holder gets the same menu behaviour. No context
                // menu is attached when both actions are disabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                // Forces a square thumbnail of size x size pixels.
                if (thumbnail != null){ thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size)); }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // May be -1 (RecyclerView.NO_POSITION) while an adapter update is pending. It
                    // is passed to the listener unchanged.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // build up the context menu for the thumbnail that the user long-clicked on
                int thumbnailIndex = getAdapterPosition();

                // The group and item ids set here are what onContextItemSelected decodes.
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    contextMenu.add(1, thumbnailIndex, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, thumbnailIndex, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Constructs a new adapter for use by an index RecyclerView.
         * @param context   A context to use.
         * @param size      The width and height to use for all photos in the photo gallery.
         * @param click     The OnItemClickListener to use with this PhotoAdapter.
         */
        public PhotoAdapter(Context context, int size, OnItemClickListener click) {
            inflater = LayoutInflater.from(context);

            // initialize the image loader
            thumbnailLoader = ImageCache.getInstance(context);

            resources = context.getResources();

            // The item count is the length of this array, read once at construction.
            photoFiles = resources.getStringArray(photosArrayId);
            thumbnailSize = size;
            this.listener = click;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // cast to our ViewHolder if possible
            ThumbnailViewHolder photoViewHolder = (ThumbnailViewHolder) holder;
            if ((photoViewHolder != null) && (null != photoViewHolder.thumbnail)) {
                // get the asset path for the element at this position
                String photoPath = "Gallery146987/gallery_786507_542273_146987/" + photoFiles[position];

                // task that loads the thumbnail for this photo
                ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, photoPath);
                // The tag records which path this view now expects. It is cleared below when a
                // cached image is applied immediately.
                photoViewHolder.thumbnail.setTag(photoPath);

                // check for a cached thumbnail 
                BitmapDrawable color = thumbnailLoader.get(photoPath, task);
                if (color != null) {
                    // if the desired image is already in the cache, just set it directly on the image view
                    photoViewHolder.thumbnail.setImageDrawable(color);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed only to supply layout params. RecyclerView attaches the view
            // itself, hence attachToRoot is false.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(itemView, thumbnailSize, this.listener);
        }
    }
}
