/*
 * Shows a swipeable full-screen photo gallery whose images, titles and captions come from parallel
 * string-array resources, and lets the user toggle captions, share the current photo or set it as
 * wallpaper. onCreate wires a PhotoPagerAdapter to the pager, restores caption visibility and the
 * starting index, and registers a receiver for wallpaper-changed broadcasts. The wallpaper path
 * runs from an options or context menu choice through the storage permission check into
 * setAsWallpaper. That method either streams the asset straight to WallpaperManager, or exports a
 * copy to public Pictures storage, resolves its MediaStore content URI and offers it through an
 * ACTION_ATTACH_DATA chooser. The captionsVisible flag is shared by the page callbacks, the
 * caption toggle and newly created fragments, and is kept across recreation under the
 * "CaptionState" key.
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

public class Gallery146988_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	
	/**
	 * Static, so one helper serves every instance of this activity; here it is used only for the
	 * theme check in isParentReachable.
	 */
	private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();
	  
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	int selectedPosition = -1;
	
	/**
	 * Set to 2 before each permission check, matching both the direct request and case 2 in
	 * onRequestPermissionsResult; the rationale dialog's OK button reads it when it fires.
	 */
	private int permissionRequestCode;
	
    private boolean restorePosition = true;
    /**
     * Read once when the activity is constructed; it gates the context menu entry, the options
     * menu item and all of setAsWallpaper.
     */
    private boolean wallpaperEnabled = (!FeatureFlags.isWallpaperDisabled());
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set true only just before a direct WallpaperManager write and cleared on IOException or by
     * the receiver, so the chooser path never produces the success toast.
     */
    private boolean wallpaperPending = false;
 
    /**
     * Starts from captionsEnabled; onCreate and onRestoreInstanceState then overwrite it from
     * saved state when there is any.
     */
    private boolean captionsVisible = captionsEnabled;
    
    /**
     * Obtained in onCreate and handed to every fragment the adapter creates.
     */
    private ImageCache imageCache = null;
    
    // Export the image asset to external storage and get a URI reference
    // for the copy. Returns null if there is no asset for the position;
    // the URI is returned even if the copy itself fails.
    private Uri exportImageUri(int position, boolean exportForWallpaper) {
    	// The path is empty when the position is out of range or its array entry is blank, and
    	// then the method returns null.
    	String imageAsset = getPhotoAssetPath(position);
    	if (imageAsset != "") {
    		Uri assetUri = Uri.parse(imageAsset);
    		if (assetUri != null) {
    			String assetName = assetUri.getLastPathSegment();
    			// The extension keeps its dot, so an asset named "beach.jpg" yields ".jpg".
    			String assetExt = assetName.substring(assetName.lastIndexOf("."));
    			File fileDir;
    			String newFileName;
    			String newFileExt;
    			// For wallpaper export the copy is named "wallpaper" plus the asset's extension,
    			// so "beach.jpg" becomes "wallpaper.jpg", or "wallpaper1.jpg" and so on once
    			// uniqueFilePath finds earlier copies.
    			if (exportForWallpaper) {
    				if (assetName != null && ! "".equals(assetName)) {
    					newFileName = "wallpaper";
    					newFileExt = assetName.substring(assetName.lastIndexOf("."));
    				} else {
    					newFileName = "wallpaper";
    					newFileExt = ".jpg";
    				}
    			} else {
    				if (assetName != null && ! "".equals(assetName)) {
    					newFileName = assetName;
    					newFileExt = assetExt;
    				} else {
    					newFileName = "image";
    					newFileExt = ".jpg";
    				}
    			}            			
    			// From FROYO on, the system's public Pictures directory is used; on older releases
    			// the same layout is built by hand under the external storage root, and both add
    			// the same app subfolder.
    			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
    				fileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
    					  File.separator + "Daffy Duck Wallpaper");
    			} else {
    				fileDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
    									+ File.separator + "Daffy Duck Wallpaper");
    			}
    	        // The mkdirs result is not checked; if the folder cannot be made, opening the
    	        // output stream throws an IOException and the catch below handles it.
    	        if (!fileDir.exists()) {
    	        	fileDir.mkdirs();
    	        }
    			String dirPath = fileDir.getAbsolutePath();
    			String newFilePath = null;
    			if (dirPath != null) {
    				newFilePath = uniqueFilePath(dirPath, newFileName, newFileExt);
    			}
    			Uri newFileUri = null;
    			if (newFilePath != null) {
    				newFileUri = Uri.parse(newFilePath);
    			}
    			File newFile = null;
    			if (newFileUri != null) {
    				newFile = new File(newFileUri.getPath());
    			}
    			if (newFile != null) {
    				try {
						// openFd only works for assets stored uncompressed in the package; for a
						// compressed asset it throws, which also reaches the catch below.
						copyAssetToFile(getResources().getAssets().openFd(imageAsset), newFile);
			   	    	// The scan broadcast asks the media scanner to index the new file; it runs
			   	    	// asynchronously, so setAsWallpaper cannot count on finding the MediaStore
			   	    	// row straight away.
			   	    	Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri);
			   	    	sendBroadcast(scannerIntent);
			   	    	return newFileUri;
					} catch (IOException e) {
						e.printStackTrace();
						// The partial copy is deleted but the URI is still returned;
						// setAsWallpaper then finds neither a MediaStore row nor the file and
						// opens no chooser.
						newFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return newFileUri;
					}
    			}
    			return newFileUri;
    		}
    	}
    	return null;
    }
    
    private static String uniqueFilePath(String dirPath, String namePart, String extPart) {
    	String fileName = namePart + extPart;
    	int dupCount = 0;
    	File newFile = new File(dirPath, fileName);
    	while (newFile.exists()) {
    		dupCount++;
    		fileName = namePart + dupCount + extPart;
			newFile = new File(dirPath, fileName);
    	}
    	return "file://" + dirPath + File.separator + fileName;
    }

    /**
     * Three outcomes: if the permission is already granted the wallpaper is set at once; if a
     * rationale is due a dialog explains it and OK requests the permission; otherwise the request
     * is sent directly. A granted request resumes in onRequestPermissionsResult.
     */
    private void checkPermissionAndSetWallpaper() {
    	// Check if we have write permission
    	permissionRequestCode = 2;
    	int permissionCheck = ContextCompat.checkSelfPermission(this,
    			Manifest.permission.WRITE_EXTERNAL_STORAGE);
    	if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
        	if (ActivityCompat.shouldShowRequestPermissionRationale(this,
        			Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        		String message = getString(R.string.file_save_permission_request);
				android.content.DialogInterface.OnClickListener listener
					= new DialogInterface.OnClickListener() {
		    	    @Override
		    	    public final void onClick(DialogInterface dialog, int which)
		    	    {
		    	    	// The Cancel button uses the same listener but matches no case, so
		    	    	// declining just closes the dialog.
		    	    	switch (which){
			    	    case DialogInterface.BUTTON_POSITIVE:
			    	    	ActivityCompat.requestPermissions(Gallery146988_Content.this,
			    	    			new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
			    	    			permissionRequestCode);
			    	        break;		    	    		
		    	    	}
		    	    }
		    	};
				new android.support.v7.app.AlertDialog.Builder(this)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok, listener)
					.setNegativeButton(android.R.string.cancel, listener)
					.create()
					.show();
        	} else {
            	// No explanation needed, we can request the permission.
            	ActivityCompat.requestPermissions(this,
            			new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
            			2);
        	}
    	} else {
    		// Acts on the pager's current page rather than on a passed position, so both menus
    		// always target the visible photo.
    		setAsWallpaper(pager.getCurrentItem());
    	}
    	
    }

    /**
     * The bounds check lets callers pass position+1 on the last page safely. instantiateItem
     * returns the fragment that already exists for the position or creates one, and because it
     * goes through the adapter override it also refreshes the weak-reference entry.
     */
    private void refreshFragment(int position, boolean showCaptions, boolean animateChange) {
    	if (position >= 0 && position < pagerAdapter.getCount()) {
    		PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
    		if (frag != null) {
    			frag.setCaptionVisible(showCaptions, animateChange);
    		}
    	}
    }

    /**
     * Copies in 8192-byte chunks until read returns -1. Errors are logged and rethrown to the
     * caller, and exceptions from closing the streams propagate the same way.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File finalFile) throws IOException {
	   	InputStream in = null;
	   	OutputStream out = null;
	   	try {
    	    byte[] buffer = new byte[8192];
    	    int read;
    	    in = new BufferedInputStream(assetFd.createInputStream());
    	    out = new BufferedOutputStream(new FileOutputStream(finalFile));
    	    while((read = in.read(buffer)) != -1) {
   	            out.write(buffer, 0, read);
    	    }
	   	} catch (IOException e) {
	   		e.printStackTrace();
	   		throw e;
	   	} finally {
	   		try {
	   			if (in != null) in.close();
	   			if (out != null) out.close();
	   		} catch (IOException ee) {
	   			ee.printStackTrace();
	   			throw ee;
	   		}
	   	}
    }

    /**
     * Builds an ACTION_SEND intent typed image/jpeg whose stream is a content URI made of the
     * app's FileAssetProvider authority followed by the asset path, and wraps it in a chooser. It
     * returns null when sharing is off or the position has no asset.
     */
    private Intent createShareIntent(int position) {
    	Intent shareIntent = null;
        if (shareEnabled == true) {
        	Intent intent = null;
            if (shareEnabled == true) {
            	intent = new Intent(Intent.ACTION_SEND);
            	intent.setType("image/jpeg");
        		String imageAsset = getPhotoAssetPath(position);
        		if (imageAsset != "") {
        			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev542273.app786507.provider.FileAssetProvider/" + imageAsset));
        		} else {
        			intent = null;
        		}
            }
            if (intent != null) {
                shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
            }    	    	
        }
        return shareIntent;
    }
	
    /**
     * Reads the file-name array on every call and prefixes the gallery's asset folder. An empty
     * string means there is no image, and callers test for that value.
     */
    private String getPhotoAssetPath(int position) {
    	String photoAssetPath = "";
		Resources res = this.getResources();
		String[] photoAssets = res.getStringArray(R.array.Gallery146988_photo_files);
		if (position >= 0 && position < photoAssets.length) {
			if (!"".equals(photoAssets[position])) {
				photoAssetPath = "Gallery146988/gallery_786507_542273_146988/" + photoAssets[position];
			}
		}
    	return photoAssetPath;
    }

    /**
     * Chooses the direct WallpaperManager write only on releases before GINGERBREAD that lack
     * chooser support; every other case goes through the MediaStore and an ACTION_ATTACH_DATA
     * chooser.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled == true) {
        	// Android versions before 2.3 set the wallpaper directly unless the chooser is supported
        	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD
        			&& !ChooserUtils.supportsChooser()) {
        		InputStream in = null;
        		String imageAsset = getPhotoAssetPath(position); 
        		try {
        			if (imageAsset != "") {
	        			// Set before the write so the ACTION_WALLPAPER_CHANGED broadcast it causes
	        			// makes WallpaperReceiver show the success toast.
	        			wallpaperPending = true;
	        			in = getResources().getAssets().open(imageAsset);
	        			WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
			            try {
			                wallpaperManager.setStream(in);
			            } finally {
			                in.close();
			            }
			            getActivityTitleForAnalytics();
		            }
		        } catch (IOException e) {
		        	wallpaperPending = false;
		            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		        }
        	}
        	// All other versions use one of the new ways of setting wallpaper
        	else {
                if (wallpaperEnabled == true) {
                	String imageAsset = getPhotoAssetPath(position);
                	if (imageAsset != "")
                	{
                		// wallpaperEnabled is always true inside this branch, so the export uses
                		// "wallpaper" naming.
                		Uri imageUri = exportImageUri(position, wallpaperEnabled);
                		Uri contentUri = null;
        	    	    File imageFile = new File(imageUri.getPath());
        	            String imagePath = imageFile.getAbsolutePath();
        	            // Looks the copy up by its absolute file path in the DATA column, because
        	            // the scanner broadcast sent during export may already have indexed it.
        	            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { imagePath }, null);
        	            if (cursor != null && cursor.moveToFirst()) {
        	                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        	                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        	                // Builds the item URI from the row id; an _ID of 42 gives
        	                // EXTERNAL_CONTENT_URI followed by "/42".
        	                contentUri = Uri.withAppendedPath(baseUri, ""+id); 
        	            } else if (imageFile.exists()) {
        	                ContentValues values = new ContentValues();
        	                values.put(MediaStore.Images.Media.DATA, imagePath);	
        	                contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        	            }
        	            if (cursor != null) {
        	                cursor.close();
        	            }
        	            if (contentUri != null) {
        		            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        		    	    intent.setDataAndType(contentUri, "image/*");
        		    	    intent.putExtra("mimeType", "image/*");
        		    	    // The receiving app needs these grants to open the MediaStore URI.
        		    	    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        		    	    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));   
        		    	    // NEW_TASK lets the chooser start its target in a separate task.
        		    	    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		    	    getActivityTitleForAnalytics();
        			    	    
        		    	    try {
        		    	    	startActivity(chooser);
        		    	    } catch (ActivityNotFoundException e) {
        		    	    	// If no application can handle the wallpaper request,
        		    	    	// use the fallback or set the wallpaper directly.
        		    	    	if (ChooserUtils.canOpenWallpaperChooser()) {
        		    	    		ChooserUtils.openWallpaperChooser(this);
        		    	    	} else {
        		    	        	InputStream in = null;
        		    	        	String imageAssetFb = getPhotoAssetPath(position); 
        		    	        	try {
        		    	        		if (imageAssetFb != "") {
        				        			wallpaperPending = true;
        				        			in = getResources().getAssets().open(imageAssetFb);
        				        			WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        						            try {
        						                wallpaperManager.setStream(in);
        						            } finally {
        						                in.close();
        						            }
        						            getActivityTitleForAnalytics();
        			        			}
        						    } catch (IOException io) {
        						    	wallpaperPending = false;
        						        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        						    } catch (NullPointerException npe) {
        						    	// ignored
        						    }
        		    	    	}
        		    	    }
        	            }
                	}
                }
        	}
        }
    }
    
    @Override
	public void onPageScrollStateChanged(int state) {
		// Do nothing
	}

	/**
	 * During a drag both the page leaving and the page entering can be on screen, so both are
	 * brought in line with captionsVisible.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// On the last page position + 1 equals getCount(), and refreshFragment ignores it.
		refreshFragment(position, captionsVisible, false);
		refreshFragment(position+1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
    	// The activity detaches itself as listener on the first selection, so later swipes no
    	// longer call onPageScrolled or onPageSelected; captions then stay in line through
    	// fragment creation and the toggle loop in onOptionsItemSelected.
    	this.pager.setOnPageChangeListener(null);
		refreshFragment(position, captionsVisible, false);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery146988_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}
	
    @Override
    protected int getDetailOverridesResId() {
    	// Maps the two unpinned detail styles to their pinned counterparts and leaves any other
    	// style from the superclass as it is.
    	int superResId = super.getDetailOverridesResId();
    	if (superResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
    		return R.style.DetailOverrides_PinnedWithBackgroundImage;
    	} else if (superResId == R.style.DetailOverrides_UnpinnedNoImage) {
    		return R.style.DetailOverrides_PinnedNoImage;    		
    	} else {
    		return superResId;
    	}
    }

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
    
	@Override
	public String[] getParentClassNamesArray() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		// The parent is reachable only when the activity's theme check for "material" passes.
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

    /**
     * Dispatches on the group id set in onCreateContextMenu: 1 sets the wallpaper, 3 shares, 2 is
     * consumed without action, and any other group goes to the superclass.
     */
    @Override
	public boolean onContextItemSelected(MenuItem arg0) {
		boolean retval = true;
		int position = pager.getCurrentItem();
		if (position != -1) {
			switch(arg0.getGroupId()) {
				case 1:
					if (wallpaperEnabled == true) {
						checkPermissionAndSetWallpaper();
					}
					break;
				case 2:
					break;
				case 3:
		            if (shareEnabled == true) {
		            	Intent shareIntent = createShareIntent(position);
		            	if (shareIntent != null) {
		            		startActivity(shareIntent);
		            	}
		            }
					break;
				default:
					retval = super.onContextItemSelected(arg0);
					break;
			}
		} else {
			retval = super.onContextItemSelected(arg0);
		}
		return retval;
	}

	/**
	 * The receiver registered here is unregistered in onDestroy; the two calls must stay paired or
	 * registration leaks or unregistering throws.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery146988_activity_title);
		
		// Handle state restore
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsEnabled;
		}
		
		// Retrieve caching helper
		imageCache = ImageCache.getInstance(this);
		
        // Register for wallpaper set broadcasts
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// Converts 16dp to pixels for the gap between pages; at a density of 2.0 this is 32
		// pixels.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

        // The starting photo comes from the "index_position" intent extra; -1 or a missing extra
        // leaves the pager on its first page, and false jumps there without a scroll animation.
        if (restorePosition == true) {
    		Bundle extras = this.getIntent().getExtras();
    		int restoreIndex = -1;
    		if (extras != null) {
    			restoreIndex = extras.getInt("index_position", -1);
    		}
    		if (restoreIndex != -1) {
    			pager.setCurrentItem(restoreIndex, false);
    		}

        }
        
        // Places a banner ad in the content ad layout using the content-screen ad configuration.
        AdManager.showBanner(this, findViewById(R.id.contentAdLayout), AdConfig.CONTENT);

    }
    
    /**
     * Fragments are kept by FragmentStatePagerAdapter; the map holds weak references keyed by
     * position so the caption toggle can reach live fragments without keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    	
    	Map<Integer, WeakReference<Fragment>> fragments
    		= new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public void destroyItem(final ViewGroup container, final int position, final Object object) {
			// The entry is cleared but its key stays in the map, so lookups for a destroyed page
			// return a reference whose get yields null.
			super.destroyItem(container, position, object);
			WeakReference<Fragment> weakRef = fragments.get(position);
			if (weakRef != null) {
				weakRef.clear();
			}
		}

		@Override
		public int getCount() {
			// The page count is the length of the file-name array; the title and caption arrays
			// are indexed with the same positions, so they need at least as many entries.
			Resources resources = Gallery146988_Content.this.getResources();
			String[] photoAssets = resources.getStringArray(R.array.Gallery146988_photo_files);
			return photoAssets.length;
		}

		@Override
		public Fragment getItem(int position) {
    		Resources resources = Gallery146988_Content.this.getResources();
    		if (resources != null) {
        		String[] photoAssets = resources.getStringArray(R.array.Gallery146988_photo_files);
        		String[] photoTitles = resources.getStringArray(R.array.Gallery146988_photo_titles);
        		String[] photoCaptions = resources.getStringArray(R.array.Gallery146988_photo_captions);
        		if ((photoAssets != null) && (photoTitles != null) && (photoCaptions != null)) {
        			// Each new fragment gets the caption visibility current at creation time, so
        			// pages created after a toggle already match it.
        			return PhotoViewerFragment.newInstance("Gallery146988/gallery_786507_542273_146988/" + photoAssets[position], 
								 photoTitles[position], photoCaptions[position], captionsVisible,
								 imageCache);
        		}
    		}
      		return null;
		}

	    @Override
	    public Object instantiateItem(final ViewGroup container, final int position) {
	        // The superclass returns the existing fragment for the position or creates one via
	        // getItem; any older reference for that slot is cleared and replaced.
	        final Object obj = super.instantiateItem(container, position); 
	        if (obj != null) {
	        	PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
	        	WeakReference<Fragment> weakRef = fragments.get(position);
				if (weakRef != null) {
					weakRef.clear();
				}
				fragments.put(position, new WeakReference<Fragment>(fragment));
	        }
	        return obj;
	    }
		
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        
		// Caption and wallpaper items are removed from the inflated menu when their features are
		// off.
		if (menu != null) {
			if (captionsEnabled == false) {
				menu.removeItem(R.id.captions);
			}
	        if (wallpaperEnabled == false) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled == true) {
			// The share item is added in code rather than from the menu resource, with a share
			// icon, and shown in the action bar when there is room.
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
				if (item != null) {
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
					item.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}
	
    @Override
    public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The group ids 1 and 3 used below are the ones onContextItemSelected switches on.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled == true) {
        	menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled == true) {
        	menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Uses the same key and default of true as onCreate, so a missing entry shows
			// captions.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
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
			// Stored under the key that onCreate and onRestoreInstanceState read back.
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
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
		setContentView(R.layout.photo_main);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch(item.getItemId()) {
		case R.id.captions :
			// The current page's fragment is updated with animation; the loop then updates every
			// other live fragment without animation, skipping currPosition so it is not updated
			// twice.
			captionsVisible = !captionsVisible;
			
    		// Update the pager adapter fragments
			int currPosition = this.pager.getCurrentItem();
			refreshFragment(currPosition, captionsVisible, true);

    		for (int i = 0; i < pagerAdapter.getCount(); i++) {
    			WeakReference<Fragment> weakRef = pagerAdapter.fragments.get(i);
    			PhotoViewerFragment fragment = (PhotoViewerFragment) (weakRef != null ? weakRef.get() : null);
    			if ((i != currPosition) && (fragment != null)) {
    				fragment.setCaptionVisible(captionsVisible, false);
    			}
    		}
    		break;
    	case R.id.set_as_wallpaper :
        	checkPermissionAndSetWallpaper();
			break;
		case R.id.share :
 			startActivity(createShareIntent(this.pager.getCurrentItem()));
			break;
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}

        return retval;
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // Case 2 matches permissionRequestCode; an empty grantResults array means the request was
        // cancelled and nothing happens.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                	setAsWallpaper(pager.getCurrentItem());
                }
                return;
            }
            default: {
            	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        	}
        }
    }

	/**
	 * ACTION_WALLPAPER_CHANGED is received for any wallpaper change, but a toast appears only
	 * while wallpaperPending is set; clearing it afterwards limits each direct write to a single
	 * toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending == true) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
