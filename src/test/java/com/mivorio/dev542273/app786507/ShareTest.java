/*
 * Checks three ways of sharing a photo: the grid's long-press menu, the photo screen's share menu
 * item and the photo's long-press. Each must start a chooser that wraps an ACTION_SEND of type
 * image/jpeg whose stream is the provider URI of that photo's asset. The second test acts as the
 * receiving app through the ContentResolver. It compares the provider's type, its metadata row and
 * the file contents with the asset read directly, and checks how an absent asset is reported.
 */
package com.mivorio.dev542273.app786507;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a photo from the eight screens, and FileAssetProvider serving it to the receiving app. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The provider URI is this prefix plus the path from Screens.assetPath, so the shared URI and
     * the asset layout must stay in step.
     */
    private static final String AUTHORITY = "content://com.mivorio.dev542273.app786507.provider.FileAssetProvider/";

    private static void assertSharesPhoto(Activity activity, String gallery, int position) {
        // getNextStartedActivity consumes the intent, so each share is checked right after it is
        // triggered; a later call would see the next started intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse(AUTHORITY + Screens.assetPath(gallery, position)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void everyScreenSharesTheChosenPhotoThroughTheProvider() throws Exception {
        for (String gallery : Screens.GALLERIES) {
            Activity grid = Screens.openGrid(gallery);
            // Grid child 2 is the third cell, and it is matched against asset position 2.
            Screens.longPressAndChoose(Screens.grid(grid).getChildAt(2), grid.getString(R.string.photo_context_menu_share));
            assertSharesPhoto(grid, gallery, 2);

            Activity photoScreen = Screens.openPhoto(gallery, 0);
            ((ViewPager) Screens.pager(photoScreen)).setCurrentItem(1, false);
            assertTrue(shadowOf(photoScreen).clickMenuItem(R.id.share));
            assertSharesPhoto(photoScreen, gallery, 1);
            Screens.longPressAndChoose(Screens.currentPage(photoScreen).findViewById(R.id.photo),
                    photoScreen.getString(R.string.photo_context_menu_share));
            // The long-press share on the same page must offer the same URI as the menu item.
            assertSharesPhoto(photoScreen, gallery, 1);
        }
    }

    @Test
    public void anotherAppReadsThePhotoThroughTheProviderAndAMissingOneIsReported() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String assetPath = Screens.assetPath("Gallery146989", 1);
        byte[] photo;
        try (InputStream stream = RuntimeEnvironment.getApplication().getAssets().open(assetPath)) {
            photo = stream.readAllBytes();
        }
        Uri uri = Uri.parse(AUTHORITY + assetPath);

        assertEquals("image/jpeg", resolver.getType(uri));
        // The row must carry the display name, a size equal to the asset's byte length, the MIME
        // type, and a DATA column holding the file name.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("olive.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
            assertEquals("olive.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
        }
        try (AssetFileDescriptor descriptor = resolver.openAssetFileDescriptor(uri, "r");
             InputStream stream = descriptor.createInputStream()) {
            assertArrayEquals(photo, stream.readAllBytes());
        }
        try (AssetFileDescriptor descriptor = resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
             InputStream stream = descriptor.createInputStream()) {
            assertArrayEquals(photo, stream.readAllBytes());
        }

        Uri missing = Uri.parse(AUTHORITY + "Gallery146989/missing.jpg");
        // A missing asset still yields a cursor, but one without a SIZE column.
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            // Opening a descriptor for it throws FileNotFoundException, whose message is
            // unable_to_open_file formatted with the URI.
            resolver.openAssetFileDescriptor(missing, "r");
            fail("no asset, no descriptor");
        } catch (FileNotFoundException expected) {
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, missing), expected.getMessage());
        }
    }
}
