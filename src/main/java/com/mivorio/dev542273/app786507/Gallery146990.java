/*
 * Shows bundled photo assets as a grid of thumbnails and lets the user open one, share it or make
 * it the wallpaper. Tapping a thumbnail goes through ThumbnailViewHolder.onClick to onItemClick,
 * which starts the detail activity with the position. A long press builds a context menu that
 * carries the position as the item id and the action as the group id. The wallpaper action may
 * first ask for storage permission and resumes in onRequestPermissionsResult through the shared
 * selectedPosition. setAsWallpaper then calls saveImage and copyAsset, and the registered
 * WallpaperReceiver reports success only while wallpaperPending is set.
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

public class Gallery146990 extends MivorioActivity implements OnItemClickListener {
	/**
	 * Static, so every instance shares it; in the shown code it is used only by isParentReachable.
	 */
	private static MivorioActivity.ActivityHelper helper = new MivorioActivity.ActivityHelper();
	/**
	 * -1 means not read yet, so onCreate loads the value from AppConfig once.
	 */
	int spanCount = -1;
	ThumbnailAdapter adapter;

	private int lastPosition = -1;
	/**
	 * Set to true only just before a direct WallpaperManager.setStream call and cleared on failure
	 * or after the receiver's toast, so the chooser path never produces this toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Read once when the class loads; it gates the wallpaper menu entry, its handler and
	 * setAsWallpaper itself.
	 */
	private static boolean canSetWallpaper = !(FeatureFlags.isWallpaperDisabled());
	private static boolean canShare = true;

	/**
	 * Both are computed from the display size in onCreate before the adapter is built, so every
	 * thumbnail view gets the same square size.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 builds a GridLayoutManager with spacing; 0 or any other value builds a vertical
	 * LinearLayoutManager.
	 */
	private int layoutMode = 1;  // grid
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recycler;
	/**
	 * Kept in a field because the permission dialog and request are asynchronous and
	 * onRequestPermissionsResult has to act on the same item.
	 */
	private int selectedPosition; // The photo selected from the context menu
	/**
	 * Set to 2, the value onRequestPermissionsResult matches, before the rationale dialog can
	 * request permission with it.
	 */
	int permissionRequestCode;


    /**
     * ACTION_WALLPAPER_CHANGED fires for any wallpaper change, so the flag check limits the toast
     * to a setStream started here, and clearing it gives one toast per request.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /* Copies the photo asset into the public pictures folder and returns the file URI of the copy */
    private Uri saveImage(int position, boolean forWallpaper) {
    	File targetDirectory = null;
    	String assetPath = getAssetPath(position);
    	String photoFilename = "image";
    	String photoExtension = ".jpg";

		// getAssetPath returns an empty path when the array entry is empty, and then no file is
		// written and null is returned.
		if (assetPath != "") {
        	Uri photoUri = Uri.parse(assetPath);
        	if (photoUri != null) {
        		String part = photoUri.getLastPathSegment();
        		photoExtension = part.substring(part.lastIndexOf("."));

        		if (forWallpaper) {
        			photoFilename = "wallpaper";
        			if (part != null && !"".equals(part)) {
            			photoExtension = part.substring(part.lastIndexOf("."));
        			} else {
        				photoExtension = ".jpg";
        			}
        		} else { // saving image
        			if (part != null && !"".equals(part)) {
            			photoFilename = part;
        			} else {
        				photoFilename = "image";
        				photoExtension = ".jpg";
        			}
				}

            	// getExternalStoragePublicDirectory exists only from API 8, so older builds put
            	// the Pictures path together from the storage root.
            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        			targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Daffy Duck Wallpaper");
        		} else {
        			targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Daffy Duck Wallpaper");
        		}

        		// mkdirs also creates any missing parent folders on the way to the target folder.
        		if (!targetDirectory.exists()) {
        			targetDirectory.mkdirs();
        		}

        		String uriString = targetDirectory.getAbsolutePath();
        		if (uriString != null) {
                	uriString = uniqueFilePath(uriString, photoFilename, photoExtension);
        		}

        		File dest = null;
        		if (uriString != null) {
        			// Parsing the file URI back and taking getPath yields the absolute file system
        			// path the File needs.
        			photoUri = Uri.parse(uriString);
                	if (photoUri != null) {
                		dest = new File(photoUri.getPath());
                	}
        		} else {
        			photoUri = null;
        		}
        		if (dest != null) {
            		// copy asset file to dest
        			try {
        				// openFd works only for assets stored uncompressed in the package;
        				// otherwise it throws IOException, which lands in the catch below.
        				copyAsset(getResources().getAssets().openFd(assetPath), dest);

                        // Tell the media scanner about the new file so that it is
                        // immediately available to the user.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
                        // Sent after the copy completes so the scanner indexes a complete file.
                        sendBroadcast(scanIntent);

        			} catch (IOException ioe) {
        				ioe.printStackTrace();
        				// Deletes the partly written copy so a broken image is not left in the
        				// pictures folder.
        				dest.delete();
        				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        			}
        		}

        		return photoUri;
        	}
		}
		return null;
    }


    private static String uniqueFilePath(String path, String filename, String extension) {
    	String fileAndExt = filename + extension;
    	File test = new File(path, fileAndExt);
    	int uniqueCounter = 0;
    	while (test.exists()) {
    		uniqueCounter++;
    		fileAndExt = filename + uniqueCounter + extension;
    		test = new File(path, fileAndExt);
    	}

    	StringBuilder sb = new StringBuilder();
    	sb.append("file://");
    	sb.append(path);
    	sb.append(File.separator);
    	sb.append(fileAndExt);

    	return sb.toString();
    }


    /**
     * Streams the asset to dest in 8 KB chunks through buffered streams and closes both in
     * finally, so the buffered output is flushed to disk. Errors are rethrown so saveImage can
     * delete dest and show its toast.
     */
    private static void copyAsset(AssetFileDescriptor source, File dest) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			int read;
			in = new BufferedInputStream(source.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}
    }


	/**
	 * Maps a list position to an asset path through the photo_files array, while the adapter shows
	 * thumbnails from photo_index_files. Both arrays must therefore list the same photos in the
	 * same order. A position outside the array throws, and an empty entry yields "".
	 */
	private String getAssetPath(int position) {
		String filePath = "";

    	String[] filenames = getResources().getStringArray(R.array.Gallery146990_photo_files);
    	String subfolder = "Gallery146990/";

    	if (!"".equals(filenames[position])) {
    		filePath = subfolder + "gallery_786507_542273_146990/" + filenames[position];
    	}
		return filePath;
	}

	/**
	 * From API 9, or when ChooserUtils.supportsChooser() is true, a copy is saved and offered through
	 * an ACTION_ATTACH_DATA chooser. Earlier versions set the wallpaper straight from the asset
	 * stream.
	 */
	private void setAsWallpaper(int position) {
    	if (canSetWallpaper) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ChooserUtils.supportsChooser()) {
				if (canSetWallpaper) {
		    		String assetPath = getAssetPath(position);
		        	if (assetPath != "") {
		        		// canSetWallpaper is true inside this branch, so saveImage uses the
		        		// "wallpaper" file name.
		        		Uri savedUri = saveImage(position, canSetWallpaper);
		        		File file = new File(savedUri.getPath());
		        		String filePath = file.getAbsolutePath();
		        		// Looks up an existing MediaStore row by file path, because
		        		// ACTION_ATTACH_DATA is handed a content URI rather than a file URI.
		        		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
		        		Uri uri = null;
		        		if (cursor != null && cursor.moveToFirst()) {
		        			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
		        			uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		        		} else if (file.exists()) {
		        			ContentValues values = new ContentValues();
		        			values.put(MediaStore.Images.Media.DATA, filePath);
		        			uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		        		}
		        		// The cursor is closed on both the found and not-found paths, after the id
		        		// has been read.
		        		if (cursor != null) {
		        			cursor.close();
		        		}

		     			if (uri != null) {
		     				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		     	    		intent.setDataAndType(uri, "image/*");
		    				intent.putExtra("mimeType", "image/*");
		    				// Read and write grants let the app picked in the chooser open the
		    				// MediaStore content URI.
		    				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		    				Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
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
		                        			// Set before setStream so the WALLPAPER_CHANGED
		                        			// broadcast that follows is recognised as this
		                        			// request.
		                        			wallpaperPending = true;
		                        			InputStream stream = getResources().getAssets().open(assetPath);
		                        			try {
		                        				WallpaperManager.getInstance(this).setStream(stream);
		                        			} finally {
		                        				stream.close();
		                        			}

		                                    getActivityTitleForAnalytics();
		                        		}
		                             } catch (IOException ioe) {
		                               	// Cleared so a later wallpaper change made elsewhere
		                               	// doesn't show the success toast.
		                               	wallpaperPending = false;
		                               	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		                            } catch (NullPointerException npe) { }
		                		}
		                    }
		     			}
		    		}
		    	}
			} else {
               	// Older platforms without chooser support set the wallpaper straight from the
               	// asset stream, so no copy is written to storage.
               	try {
               		String assetPath = getAssetPath(position);
               		if (assetPath != "") {
               			wallpaperPending = true;
               			InputStream stream = getResources().getAssets().open(assetPath);
               			try {
               				WallpaperManager.getInstance(this).setStream(stream);
               			} finally {
               				stream.close();
               			}

                        getActivityTitleForAnalytics();
               		}
                } catch (IOException ioe) {
                  	wallpaperPending = false;
                  	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
			}
    	}
	}


	@Override
	public final void onItemClick(int selectedIndex) {
		try {
			Class<?> photoClass = Class.forName("com.mivorio.dev542273.app786507.Gallery146990_Content");
			Intent i = new Intent(Gallery146990.this, photoClass);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("index_position", selectedIndex);
			ActivityLauncher.launch(this, i);
		} catch (ClassNotFoundException cnfe) {
			// can't reach target activity
		}
	}


	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery146990_activity_title);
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
		// The parent screen counts as reachable only when the helper reports the "material" theme
		// for this activity.
		return helper.hasTheme(this, "material");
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
        boolean handled = true;
        int position = item.getItemId();
        switch (position) {
            // A holder no longer bound to data reports NO_POSITION (-1), so such items go to the
            // superclass instead of being treated as a photo.
            case RecyclerView.NO_POSITION:
                return super.onContextItemSelected(item);
        }

        switch(item.getGroupId()) {
            case 1: // wallpaper
                if (canSetWallpaper) {
                    // The position is stored before any request, because approval arrives later in
                    // onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    selectedPosition = position;

		            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // No permission
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            //Yes button clicked.  Request user permission:
                                            ActivityCompat.requestPermissions(Gallery146990.this,
                                                new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                permissionRequestCode);
                                            break;
                                    }
                                }
                            };

                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                            builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener)
                                .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();

                        } else {
                            // Request permission to save file
                            ActivityCompat.requestPermissions(this,
                                new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                        }

                        // Wait for permissions to be granted
                        return handled;
		            } else {
		                // Permission has already been granted
		                setAsWallpaper(selectedPosition);
                    }
                }
                break;
            // No menu entry is added in group 2 in the shown menu code, so this case does nothing.
            case 2:
                break;
            case 3:
                if (canShare) {
                    Intent shareIntent = null;
                    if (canShare) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        // Sharing points a content URI at the asset path instead of copying to
                        // storage, which is why no storage permission is checked here.
                        String assetPath = getAssetPath(position);
                        if (assetPath != "") {
                        	// share the asset through the app's content provider
                           	shareIntent.putExtra(Intent.EXTRA_STREAM,
                           								Uri.parse("content://com.mivorio.dev542273.app786507.provider.FileAssetProvider/" + assetPath));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            // An empty asset path leaves the intent null, so nothing is started.
                            shareIntent = null;
                        }
                    }

                	if (shareIntent!= null) {
                		startActivity(shareIntent);
                    }
                }
                break;
            default:
                // Groups this activity doesn't add are handled by the superclass.
                handled = super.onContextItemSelected(item);
                break;
        }
        return handled;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Listen for wallpaper changes
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (spanCount == -1) {
            spanCount = AppConfig.getSpanCount(this);
        }

        setToolbarTitle(R.string.Gallery146990_activity_title);

        recycler = findViewById(R.id.recycler);
        if (recycler != null) {
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// The thumbnail edge starts at a third of the shorter screen side, and the column
			// count is then rounded up so the thumbnails fill the width exactly.
			int minDimension = Math.min(display.getWidth()/3, display.getHeight()/3);
			thumbnailSize = minDimension;

			// Calculate Thumbnail Size
			columnCount = display.getWidth() / thumbnailSize;
			// Rounds up when the width isn't a whole multiple: for a 1000×1800 display, 1000/333 =
			// 3 but 3 < 3.003, so there are 4 columns and 1000/4 = 250 px thumbnails. At 1080×1920
			// the count stays 3 with 360 px thumbnails.
			if (columnCount < display.getWidth() / (double)thumbnailSize) {
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;

            recycler.setHasFixedSize(true);
			switch (layoutMode) {
	        	case 0:
	        		layoutManager = new LinearLayoutManager(this);
	        		break;
	        	case 1:
	        		layoutManager = new GridLayoutManager(this, columnCount);
	        		break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
            recycler.setLayoutManager(layoutManager);
            // The activity passes itself as the click listener, so holder taps reach onItemClick.
            adapter = new ThumbnailAdapter(this, thumbnailSize, this);
            if (layoutMode==1) { // grid
				// Spacing is added only in grid mode.
				recycler.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recycler.setAdapter(adapter);
		}

		// Display ads
		AdManager.showBanner(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Matches the registration in onCreate; an activity that doesn't unregister its receiver
		// leaks it.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

    @Override
    protected void onPause() {
        super.onPause();
    }

    /* Handle permission request responses */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 matches both permission requests made in onContextItemSelected.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position stored when the menu item was chosen, since this callback
                    // carries no position.
                    setAsWallpaper(selectedPosition);
                }
                break;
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
		// Provides the layout whose recycler and contentAdLayout views onCreate looks up.
		setContentView(R.layout.photo_index_main);
	}


	/**
	 * Adapter supplying the photo thumbnails to the RecyclerView.
	 *
	 */
	public static final class ThumbnailAdapter extends RecyclerView.Adapter {
		/**
		 * The item count is the length of this thumbnail array, so positions passed to
		 * getAssetPath index the full-size array in parallel.
		 */
		int photoIndexArrayRes = R.array.Gallery146990_photo_index_files;
		String[] photoFiles;
		Resources resources;

		private int thumbnailSize;
		private ImageCache loader = null;
		private final LayoutInflater inflater;
		private OnItemClickListener listener;

		public ThumbnailAdapter(Context context, int thumbSize, OnItemClickListener listener) {
			this.inflater = LayoutInflater.from(context);
			this.loader = ImageCache.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles = resources.getStringArray(photoIndexArrayRes);
			this.thumbnailSize = thumbSize;
			this.listener = listener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		/*  Applies cached bitmap (or begins asynchronous bitmap loading if cache miss) to ImageView
		 *  in the ViewHolder */
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		    ThumbnailViewHolder thumbHolder=(ThumbnailViewHolder)holder;
			if (thumbHolder != null && thumbHolder.thumbnail != null) {
				// The view is tagged with the asset path before the cache lookup, and the tag is
				// cleared only on a cache hit. A view that still carries a tag was bound while its
				// image was not yet cached.
				String file = "Gallery146990/gallery_786507_542273_146990/" + photoFiles[position];

				ImageLoadTask task = new ImageLoadTask(thumbHolder.thumbnail, file);
				thumbHolder.thumbnail.setTag(file);

				BitmapDrawable drawable = loader.get(file, task);
				if (drawable != null) {  // null if not loaded
					thumbHolder.thumbnail.setImageDrawable(drawable);
					thumbHolder.thumbnail.setTag(null);
				}
			}
		}


		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailViewHolder(view, thumbnailSize, listener);
		}

		/**
		 * Forwards taps to the listener and builds the per-photo context menu.
		 */
		public final static class ThumbnailViewHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private OnItemClickListener listener;

			public ThumbnailViewHolder(View itemView, int thumbnailSize, OnItemClickListener listener) {
				super(itemView);
				this.listener = listener;
				itemView.setOnClickListener(this);

		        // The context menu listener is attached only when at least one menu action is
		        // enabled, so no empty menu appears.
		        if (canSetWallpaper || canShare) {
			        itemView.setOnCreateContextMenuListener(this);
		        }
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
				    // Square params use the size computed in onCreate, so every grid cell has the
				    // same width and height.
				    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public final void onClick(View v) {
				if (listener != null) {
				    // The position is read at click time and may be NO_POSITION (-1) if the holder
				    // is being removed; it is passed on unchanged.
				    int position = getAdapterPosition();
					listener.onItemClick(position);
				}
			}

	    	@Override
	    	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    		// The position becomes each item's id and the action its group id, which is how
	    		// onContextItemSelected recovers both.
	    		int pos = getAdapterPosition();
	    		menu.setHeaderTitle(R.string.photo_context_menu_title);

	    		if (canSetWallpaper) {
		        	menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
		 		}
		    	if (canShare) {
	        		menu.add(3, pos, 0, R.string.photo_context_menu_share);
	        	}
	    	}
		}
	}
}
