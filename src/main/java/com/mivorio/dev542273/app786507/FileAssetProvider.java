package com.mivorio.dev542273.app786507;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Photo gallery assets content provider
 */
@SuppressWarnings("Convert2Diamond")
public class FileAssetProvider extends ContentProvider {
    /**
     * Set once in onCreate. Every open and query reads assets through this manager.
     */
    private AssetManager assets;

    /**
     * Builds an error message based on an URI.
     *
     * @param uri The provided URI
     * @return    The generated error message.
     */
    private static String buildOpenErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // not supported
        return 0;
    }

    @SuppressWarnings("SameReturnValue")
    @Override
    public String getType(Uri uri) {
        // all accepted files are photos
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // not supported
        return null;
    }

    @Override
    public boolean onCreate() {
        //noinspection ConstantConditions
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String assetPath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (assetPath != null) {
            try {
                return assets.openFd(assetPath);
            } catch (IOException exception) {
                // Any I/O failure is reported as FileNotFoundException, the only checked exception
                // this override may throw.
                throw new FileNotFoundException(buildOpenErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // not supported
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Same path mapping as openAssetFile. The MIME filter and options are not consulted, and
        // every asset is served as is.
        String assetPath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (assetPath != null) {
            try {
                return assets.openFd(assetPath);
            } catch (IOException exception) {
                throw new FileNotFoundException(buildOpenErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // get the length of the asset file
        long fileSize = 0;
        String assetPath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (assetPath != null) {
            try {
                AssetFileDescriptor assetDescriptor = assets.openFd(assetPath);
                if (assetDescriptor != null) {
                    fileSize = assetDescriptor.getLength();

                    // close the descriptor as we don't need it for this operation
                    assetDescriptor.close();
                }
            } catch (IOException exception) {
                // failed to read from the asset file; leave the file size at zero so we will omit it from our fake result set
            }
        }

        // create a fake cursor whose only columns and values are the filename, size (optional), mime type and data
        String[] columnNames;
        // A size of zero, from an asset that failed to open or is empty, leaves the SIZE column
        // out entirely rather than reporting 0.
        if (fileSize == 0) {
            columnNames = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.DATA
            };
        } else {
            columnNames = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.DATA
            };
        }
        MatrixCursor cursor = new MatrixCursor(columnNames);
        if (fileSize == 0) {
            // Values must line up with columnNames. The display name and the data column both hold
            // the last path segment.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // not supported
        return 0;
    }
}
