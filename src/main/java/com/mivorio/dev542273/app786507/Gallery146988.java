/*
 * Shows a grid of photo thumbnails drawn from bundled assets, opens a content activity for a
 * tapped photo, and offers "set as wallpaper" and "share" from a long-press context menu. The
 * context menu item carries the adapter position, which onContextItemSelected uses to look up the
 * asset path; the wallpaper action may first wait for a storage permission, saving the position in
 * pendingPosition so onRequestPermissionsResult can resume it. Setting a wallpaper copies the
 * asset to a public pictures folder, registers it with MediaStore and offers an ATTACH_DATA
 * chooser, falling back to streaming the asset into WallpaperManager. wallpaperPending links
 * setAsWallpaper to the receiver that confirms the change with a toast.
 */
package com.mivorio.dev542273.app786507;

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
 * Photo index activity that shows the gallery thumbnails in a grid
 */
public class Gallery146988 extends MivorioActivity implements OnItemClickListener {
  
  /**
   * Evaluated once when the class loads; the static ThumbnailHolder reads it to decide whether to
   * attach a context menu and add the wallpaper item.
   */
  private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
  
  /**
   * Gates the share item in the context menu and the share branch in onContextItemSelected.
   */
  private static boolean shareEnabled = true;
  
  /**
   * Shared by all instances; isParentReachable asks it whether this activity has the "material"
   * theme.
   */
  private static MivorioActivity.ActivityHelper parentChecker = new MivorioActivity.ActivityHelper();
  
  /**
   * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
   * exists.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
  
  protected RecyclerView recyclerView;
  PhotoAdapter adapter;
  protected RecyclerView.LayoutManager layoutManager;
  
  /**
   * -1 marks "not set yet"; onCreate replaces it with the configured value, while any other preset
   * value is kept.
   */
  int spanCount = -1;
  
  /**
   * Pixel width of one grid cell, computed in onCreate and handed to the adapter as the square
   * thumbnail size.
   */
  private int columnWidth = 0;
  
  private int columnCount = 0;
  
  /**
   * Adapter position remembered while a storage permission request is in flight, read back in
   * onRequestPermissionsResult.
   */
  private int pendingPosition;
  
  /**
   * Request code passed to requestPermissions from the rationale dialog; set to 2 so it matches
   * the case in onRequestPermissionsResult.
   */
  int permissionRequestCode;
  
  /*
   * Initialize the activity
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
    registerReceiver(wallpaperReceiver, filter);

    // -1 means no span count has been set yet, so the configured one is loaded. A preset value is
    // kept.
    if (spanCount == -1) {
      spanCount = AppConfig.getSpanCount(this);
    }
    setToolbarTitle(R.string.Gallery146988_activity_title);
    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {
      // Columns are sized to a third of the shorter screen side, the column count rounded up, then
      // the width re-divided to fill the screen. Example 1000x1500: min(333, 500) = 333, 1000/333
      // = 3, and 3 < 3.003 so 4 columns, each 1000/4 = 250 px wide.
      Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
      columnCount = display.getWidth() / columnWidth;
      if (columnCount<((double)display.getWidth())/columnWidth) columnCount++;
      columnWidth = display.getWidth() / columnCount;
      recyclerView.setHasFixedSize(true);
      // layoutType is initialised to 1 at its declaration, which runs before onCreate, so the grid
      // manager is chosen; any other value falls back to a vertical list.
      switch (layoutType) {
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
      adapter = new PhotoAdapter(this, columnWidth, this);
      // Spacing between cells only makes sense for the grid layout, so the decoration is added
      // just in that case.
      if (layoutType == 1) {
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
      }
      recyclerView.setAdapter(adapter);
    }
    AdManager.showBanner(this, findViewById(R.id.contentAdLayout));
  }
  
  /**
   * When we destroy the activity, unregister the broadcast receiver.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with registerReceiver in onCreate; without it the receiver would outlive the activity.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery146988_activity_title);
  }
  
  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }
  
  @Override
  protected boolean isDetailActivity() {
    return false;
  }
  
  @Override
  protected boolean isParentReachable()
  {
    // Parent navigation is reported as reachable only when the helper finds the "material" theme
    // on this activity.
    return parentChecker.hasTheme(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }
  
  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    // Class names of possible parent activities come from a string array resource.
    return getResources().getStringArray(R.array.activity_000_classes);
  }
  
  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onStart() {
    super.onStart();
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
  protected void onStop() {
    super.onStop();
  }


  /**
   * This method is triggered when we select an item from the context menu
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // Request code 2 is also the case handled in onRequestPermissionsResult.
    final int PERMISSIONS_REQUEST_WRITE_FILE = 2;
    // The item id is not a menu constant but the adapter position put there by
    // ThumbnailHolder.onCreateContextMenu, and the group id selects the action: 1 wallpaper, 3
    // share.
    int position = item.getItemId();
    // A holder no longer bound to the adapter reports NO_POSITION (-1), which cannot index the
    // photo array.
    if (position == RecyclerView.NO_POSITION) {
      return super.onContextItemSelected(item);  
    }
    switch (item.getGroupId()) {
      case 1:
        if (wallpaperEnabled) {
          // Both values are stored before asking, because the permission result arrives later in a
          // separate callback that only has the request code.
          permissionRequestCode = PERMISSIONS_REQUEST_WRITE_FILE;
          pendingPosition = position;
          if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
              android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When Android says a rationale should be shown, a dialog explains why; only OK goes
            // on to request the permission, while Cancel falls through the listener's switch and
            // does nothing.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              String message = getString(R.string.file_save_permission_request);
              DialogInterface.OnClickListener continueButtonListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  switch (which) {
                    case DialogInterface.BUTTON_NEUTRAL:
                      break;
                    case DialogInterface.BUTTON_POSITIVE:
                      ActivityCompat.requestPermissions(Gallery146988.this,
                          new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                          permissionRequestCode);
                      break;
                  }
                }
              };
              //This is the dialog about permissions
              new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, continueButtonListener)
                  .setNegativeButton(android.R.string.cancel, continueButtonListener).create().show();
            } else {
              // Without a rationale the system permission prompt is shown directly; the result
              // goes to onRequestPermissionsResult.
              ActivityCompat.requestPermissions(this,
                  new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                  PERMISSIONS_REQUEST_WRITE_FILE);
            }
          } else {
            // Permission already held, so the wallpaper is set straight away.
            setAsWallpaper(position);
          }
        }
        return true;
      // Group 2 is consumed without any action.
      case 2:
        return true;
      case 3:
        if (shareEnabled) {
          Intent intent = null;
          if (shareEnabled) {
            // Builds an ACTION_SEND for a JPEG whose stream is a content URI under the app's
            // provider authority followed by the asset path, wrapped in a chooser titled from
            // resources.
            intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
              intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev542273.app786507.provider.FileAssetProvider/" + assetPath));
              intent = Intent.createChooser(intent, getString(R.string.share_using));
            } else {
              // A photo with no asset path leaves the intent null, so nothing is started.
              intent = null;
            }
          }
          if (intent != null) {
            startActivity(intent);
          }
        }
        return true;
      default:
        return super.onContextItemSelected(item);  
    }  
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[],
      int[] grantResults) {
    switch (requestCode) {
      case 2: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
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
  public final void onItemClick(int position) {
    try {
      // The content activity is looked up by name at run time; if that class cannot be found the
      // tap is silently ignored.
      Class<?> contentClass = Class.forName("com.mivorio.dev542273.app786507.Gallery146988_Content");
      Intent intent = new Intent(this, contentClass);
      // CLEAR_TOP reuses an existing content activity in the task instead of stacking another, and
      // index_position tells it which photo to show.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", position);
      ActivityLauncher.launch(this, intent);
    } catch (ClassNotFoundException cnfe) {
    }
  }

  /**
   * Auxiliary method to copy a photo to the public images folder, so its URI
   * is accessible
   * @param position The photo position from the content array of files
   * @param wallpaper flag to signal if the copy is named as a wallpaper
   * @return the file URI of the copy, or null if the photo has no asset path
   */
  private Uri copyToPicturesFolder(int position, boolean wallpaper) {
    // Example: asset path ".../photo.png" gives last segment "photo.png" and suffix ".png"; for a
    // wallpaper the name becomes "wallpaper", so the copy is "wallpaper.png", or "wallpaper1.png"
    // if that already exists.
    String filePath = getPhotoAssetPath(position);
    if (filePath != "") {
      Uri fileUri = Uri.parse(filePath);
      if (fileUri != null) {
        String fileName = fileUri.getLastPathSegment();
        String fileSuffix = fileName.substring(fileName.lastIndexOf("."));
        if (wallpaper) {
          if (fileName == null || "".equals(fileName))  {
            fileName = "wallpaper";
            fileSuffix = ".jpg";
          } else {
            fileSuffix = fileName.substring(fileName.lastIndexOf("."));
            fileName = "wallpaper";
          }
        } else {
          if (fileName == null || "".equals(fileName))  {
            fileName = "image";
            fileSuffix = ".jpg";
          }
        }
        File fileDir;
        // From API 8 the public Pictures directory is asked for; earlier releases build the same
        // path from the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          fileDir = new File(
              Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
              File.separator + "Daffy Duck Wallpaper");
        } else {
          fileDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Daffy Duck Wallpaper");
        }
        
        if (!fileDir.exists()) {
          fileDir.mkdirs();
        }
        File file = null;
        Uri uri = null;
        String imageFilePath = fileDir.getAbsolutePath();
        if (imageFilePath != null) {
          imageFilePath = uniqueFileUri(imageFilePath, fileName, fileSuffix);
        }
        if (imageFilePath != null) {
          uri = Uri.parse(imageFilePath);
          if (uri != null) {
            file = new File(uri.getPath());
          }
        } 
        if (file != null) {
          try {
            // openFd reads the asset through a file descriptor; an IOException here or in the copy
            // lands in the catch below.
            AssetFileDescriptor afd = getResources().getAssets().openFd(filePath);
            copyAssetToFile(afd, file);
            // Asks the media scanner to index the new file so other apps can find it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return uri;
          } catch (IOException e) {
            e.printStackTrace();
            // The partly written copy is removed and a failure toast shown; the URI of the deleted
            // file is still returned by the line after the block.
            file.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
        return uri;
      }
    }
    return null;  
  }

  /**
   * Auxiliary method to create a unique name for a new file
   * @param outputDirectoryPath 
   * @param fileName
   * @param suffix
   * @return fileUri URI address for the new file
   */
  private static String uniqueFileUri(String outputDirectoryPath, 
      final String fileName, final String suffix) {
    String nameExt = fileName + suffix;
    File file;
    int i = 0;
    file = new File(outputDirectoryPath, nameExt);
    while (file.exists()) {
      i++;
      nameExt = fileName + i + suffix;
      file = new File(outputDirectoryPath, nameExt);
    }
    return "file://" + outputDirectoryPath + File.separator + nameExt;
  }
  
  /**
   * Auxiliary method to copy a file asset to a device file in a given location
   * @param sourceAFD
   * @param file
   * @throws IOException 
   */
  private static void copyAssetToFile(AssetFileDescriptor sourceAFD, File file) throws IOException {
    // Copies in 8 KB chunks until read returns -1; closing the BufferedOutputStream in the finally
    // block flushes the last chunk, so the file is complete only after that block runs.
    InputStream is = null;
    OutputStream os = null;
    try {
      byte[] buffer = new byte[8192];
      int bytesRead;
      is = new BufferedInputStream(sourceAFD.createInputStream());
      os = new BufferedOutputStream(new FileOutputStream(file));
      while ((bytesRead = is.read(buffer)) != -1) {
        os.write(buffer, 0, bytesRead);
      }
    } catch (IOException e) {
      e.printStackTrace();
      // The exception is logged and rethrown so copyToPicturesFolder can delete the file and
      // report the failure.
      throw e;
    } finally {
      try {
        if (is != null) is.close();
        if (os != null) os.close();
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }
  
  /**
   * Auxiliary method to get the asset path of a photo given its position 
   * in the content array
   * @param position The photo position from the content array of files
   * @return String with the asset path of the photo, or an empty string
   */
  private String getPhotoAssetPath(int position) {
    // The array is read from resources on each call; an empty entry at the position means the
    // photo has no asset, signalled by returning the empty string.
    String[] photoFiles = getResources().getStringArray(R.array.Gallery146988_photo_files);
    if (!"".equals(photoFiles[position])) {
      // Asset paths are relative to the gallery's asset folder; the same prefix is used by
      // PhotoAdapter for thumbnails.
      return "Gallery146988/gallery_786507_542273_146988/" + photoFiles[position];
    } 
    return "";
  }
  
  /**
   * This method just handles the broadcast event to find out if we had set a wallpaper
   * successfully as result from the "Set Wallpaper" action from the context menu on long press
   */
  private final class WallpaperChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent i) {
      // Only a change this activity started is confirmed; clearing the flag keeps later wallpaper
      // changes made elsewhere from showing the toast.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }
  
  private int selectedIndex = -1;
  
  /**
   * Set just before a wallpaper is streamed, cleared on failure or by WallpaperChangeReceiver once
   * the system broadcasts the change.
   */
  private boolean wallpaperPending = false;


/**
 * 1 selects the grid layout with spacing in onCreate; 0 or any other value gives a vertical list.
 */
private int layoutType = 1;
  
  /**
   * Auxiliary method to set a photo as wallpaper
   * @param position The photo position from the content array of files
   */
  @SuppressWarnings("deprecation")
  private void setAsWallpaper(int position) {
    if (!wallpaperEnabled) {
      return;
    }
    // Before Gingerbread, and when no chooser is supported, the asset is streamed straight into
    // WallpaperManager instead of going through a chooser.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ChooserUtils.supportsChooser()) {
      if (wallpaperEnabled) {
        String filePath = getPhotoAssetPath(position);
        if (filePath != "") {
          wallpaperPending = true;
          try {
            InputStream is = getResources().getAssets().open(filePath);
            WallpaperManager manager = WallpaperManager.getInstance(this);
            try {
              manager.setStream(is);
            } finally {
              // Closed in finally so the asset stream is released even when setStream throws.
              is.close();
            }
            getActivityTitleForAnalytics();
          } catch (IOException ioe)  {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }    
      }
      return;
    } else {
      if (wallpaperEnabled) {
        String filePath = getPhotoAssetPath(position);
        if (filePath != "") {
          // Newer path: the asset is copied to the public folder so another app can read it, then
          // found in or added to MediaStore to obtain a content URI.
          Uri wpUri = copyToPicturesFolder(position, wallpaperEnabled);
          File file = new File(wpUri.getPath());
          String mediaStoreFilePath = file.getAbsolutePath();
          String[] whereArgs = {mediaStoreFilePath};
          // Looks up an existing MediaStore row whose _data column equals the copy's absolute
          // path.
          Cursor imageCursor = this.getContentResolver().query(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              new String[] {MediaStore.Images.Media._ID}, "_data=? ", 
              whereArgs, null);
          Uri contentUri = null;
          if (imageCursor!= null && imageCursor.moveToFirst()) {
            int imageID = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Example: row id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
            contentUri = Uri.withAppendedPath(baseUri, ("" + imageID));
          } else {
            if (file.exists()) {
              ContentValues values = new ContentValues();
              // No matching row: a new one is inserted for the file, and the returned URI serves
              // as the content URI.
              values.put(MediaStore.Images.Media.DATA, mediaStoreFilePath);
              ContentResolver cr = getContentResolver();
              contentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
          }
          if (imageCursor != null) {
            imageCursor.close();
          }

          if (contentUri != null) {
            // ATTACH_DATA with an image type lets the user pick an app to "set as" wallpaper; the
            // grant flags allow that app to open the content URI.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(contentUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            // NEW_TASK is added to the chooser so the picked app runs in its own task.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
              startActivity(chooserIntent);
            } catch (ActivityNotFoundException anfe) {
              // If no app handles ATTACH_DATA, the system wallpaper chooser is tried, and failing
              // that the asset is streamed into WallpaperManager as on older releases.
              if (ChooserUtils.canOpenWallpaperChooser()) {
                ChooserUtils.openWallpaperChooser(this);
              } else {
                try {
                  if (filePath != "") {
                    wallpaperPending = true;
                    try {
                      InputStream is = getResources().getAssets().open(filePath);
                      WallpaperManager manager = WallpaperManager.getInstance(this);
                      try {
                        manager.setStream(is);
                      } finally {
                        is.close();
                      }
                      getActivityTitleForAnalytics();
                    } catch (IOException ioe)  {
                      wallpaperPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                  }
                } catch (NullPointerException e) {
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * The adapter to populate the RecyclerView with the thumbnails from the index
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {
    /**
     * Supplies cached thumbnails; onBindViewHolder asks it for each entry.
     */
    private ImageCache imageLoader = null;
    String[] photoNames;
    private int thumbWidth;
    private final LayoutInflater inflater;
    private OnItemClickListener clickListener;
    /**
     * Thumbnails come from the index array, while the wallpaper and share actions read the photo
     * files array with the same position.
     */
    int photoIndexArrayRes = R.array.Gallery146988_photo_index_files;
    Resources r;
    
    public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {      
      ImageView thumbnail = null;
      private OnItemClickListener listener;
      
      /**
       * Each thumbnail is made a size x size square, size being the column width computed in
       * onCreate.
       */
      public ThumbnailHolder(View v, int size, OnItemClickListener listener) {
        super(v);
        this.listener = listener;
        v.setOnClickListener(this);
        // The context menu listener is attached only when at least one of its actions is enabled.
        if (wallpaperEnabled || shareEnabled) {
          v.setOnCreateContextMenuListener(this);
        }
        thumbnail = v.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        }
      }
      
      @Override
      public final void onClick(View v) {
        if (listener != null) {
          // The current adapter position is read at click time, so it stays correct after items
          // move.
          int position = getAdapterPosition();
          listener.onItemClick(position);       
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Group ids 1 and 3 match the cases in onContextItemSelected, and the position is passed
        // as the item id.
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }  
    }
    
    public PhotoAdapter(final Context context, int width, OnItemClickListener listener) {
      super();
      inflater = LayoutInflater.from(context);
      imageLoader = ImageCache.getInstance(context);
      r = context.getResources();
      // Names are read once at construction; getItemCount returns their count.
      photoNames = r.getStringArray(photoIndexArrayRes);
      thumbWidth = width;
      this.clickListener = listener;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
      if (holder != null) {
        if (holder.thumbnail != null) {
          String fileName = "Gallery146988/gallery_786507_542273_146988/" + photoNames[position];
          ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnail, fileName);
          // The tag holds the file name while the image is pending; a null from the cache leaves
          // it set, with loading left to loadTask handed to the cache.
          holder.thumbnail.setTag(fileName);
          BitmapDrawable thumb = imageLoader.get(fileName, loadTask);
          if (thumb != null) {
            // A drawable returned at once is shown immediately and the tag cleared.
            holder.thumbnail.setImageDrawable(thumb);
            holder.thumbnail.setTag(null);
          }
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflates one grid entry without attaching it; RecyclerView adds it to the parent itself.
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
      return new ThumbnailHolder(v, thumbWidth, clickListener);
    }

    @Override
    public final int getItemCount() {
      return photoNames.length;
    }    
    
  }
}
