/*
 * Exercises the set-as-wallpaper flow on all eight screens, the grid and the photo screen of each
 * gallery. Tests set the storage permission and the rationale through Robolectric shadows, trigger
 * the flow with chooseSetAsWallpaper, and then read its effects. Those effects are one of: the
 * copy named by the last MediaStore insert plus a chooser over ACTION_ATTACH_DATA, a permission
 * request, the system wallpaper chooser, or a bitmap set directly followed by a toast. Permissions
 * and stub cursors live on the application for the whole test, so a loop that changes them
 * restores them before the next screen.
 */
package com.mivorio.dev542273.app786507;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Set as wallpaper on the eight screens: permission, copy, MediaStore, chooser and fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * The Robolectric application, fetched before each test; its shadows hold the permissions,
     * stub cursors and insert log that the tests inspect.
     */
    private Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
    }

    private static List<String> allScreens() {
        // Each grid name is followed by its photo screen name, eight screens in all.
        List<String> screens = new ArrayList<String>();
        for (String gallery : Screens.GALLERIES) {
            screens.add(gallery);
            screens.add(gallery + "_Content");
        }
        return screens;
    }

    private static String galleryOf(String screen) {
        return screen.replace("_Content", "");
    }

    private static Activity open(String screen) throws Exception {
        // Photo screens always open at position 0, so choosing a later position pages the pager
        // away from where it started.
        return screen.endsWith("_Content") ? Screens.openPhoto(galleryOf(screen), 0) : Screens.openGrid(screen);
    }

    /** Long-presses the grid cell, or pages to the photo and picks the options menu item. */
    private static void chooseSetAsWallpaper(Activity activity, int position) {
        // Only grid screens have the recycler, so its presence picks the route: grid cells use the
        // long-press menu, while photo screens page first and then use the options item.
        if (activity.findViewById(R.id.recycler) != null) {
            Screens.longPressAndChoose(Screens.grid(activity).getChildAt(position),
                    activity.getString(R.string.photo_context_menu_wallpaper));
        } else {
            ((ViewPager) Screens.pager(activity)).setCurrentItem(position, false);
            shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        }
    }

    private ShadowContentResolver resolver() {
        return shadowOf(application.getContentResolver());
    }

    /** The copy the last MediaStore insert names. */
    private File lastCopy() {
        List<ShadowContentResolver.InsertStatement> inserts = resolver().getInsertStatements();
        // Only the most recent insert is read, so inserts made by earlier screens in the same test
        // do not matter; an empty log makes get(-1) throw.
        ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        // The DATA column holds the copy's absolute path.
        return new File(insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
    }

    private byte[] assetBytes(String gallery, int position) throws Exception {
        try (InputStream stream = application.getAssets().open(Screens.assetPath(gallery, position))) {
            return stream.readAllBytes();
        }
    }

    /** The started chooser over ACTION_ATTACH_DATA, and the content URI it offers. */
    private static Uri attachChooserData(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // Both the read and write grant bits must be set on the ATTACH_DATA intent; other flags
        // are allowed because only these bits are compared.
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, attach.getFlags() & grants);
        return attach.getData();
    }

    /** Only the permission request, if any, has been started: no chooser. */
    private static void assertNoChooserStarted(Activity activity) {
        Intent started;
        // This drains every started intent, and any intent other than a permission request fails
        // the test, so a chooser is caught even when it was started behind a request.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
        }
    }

    private void grantStorage() {
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void gridLongPressCopiesThePhotoInsertsItsRowAndOffersTheSetAsChooser() throws Exception {
        grantStorage();
        // The copies go to a named folder in the public Pictures directory, and the i-th gallery's
        // copy is expected under names[i], so each screen in the loop gets a new numbered name.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Daffy Duck Wallpaper");
        String[] names = {"wallpaper.jpg", "wallpaper1.jpg", "wallpaper2.jpg", "wallpaper3.jpg"};
        for (int i = 0; i < Screens.GALLERIES.length; i++) {
            String gallery = Screens.GALLERIES[i];
            Activity activity = Screens.openGrid(gallery);
            chooseSetAsWallpaper(activity, 1);
            Uri offered = attachChooserData(activity);
            File copy = lastCopy();
            assertEquals(new File(folder, names[i]).getAbsolutePath(), copy.getAbsolutePath());
            assertArrayEquals(assetBytes(gallery, 1), Files.readAllBytes(copy.toPath()));
            // The offered URI must be the MediaStore images URI plus one final path segment.
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), offered.toString().substring(0, offered.toString().lastIndexOf('/')));
        }
    }

    @Test
    public void photoScreenSetsTheCurrentPageFromTheOptionsAndTheContextMenuReusingAFoundRow() throws Exception {
        grantStorage();
        for (String gallery : Screens.GALLERIES) {
            Activity activity = Screens.openPhoto(gallery, 0);
            chooseSetAsWallpaper(activity, 2);
            attachChooserData(activity);
            assertArrayEquals(assetBytes(gallery, 2), Files.readAllBytes(lastCopy().toPath()));

            // the media scanner has indexed the copy: its row is offered, and none is inserted
            int inserts = resolver().getInsertStatements().size();
            // The stub answers any query on the images URI with a first row whose every integer
            // column is 42, so a lookup of the copy finds a row.
            resolver().setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
                @Override
                public boolean moveToFirst() {
                    return true;
                }

                @Override
                public int getColumnIndex(String columnName) {
                    return 0;
                }

                @Override
                public int getInt(int columnIndex) {
                    return 42;
                }

                @Override
                public void close() {
                }
            });
            Screens.longPressAndChoose(Screens.currentPage(activity).findViewById(R.id.photo),
                    activity.getString(R.string.photo_context_menu_wallpaper));
            // The chooser must then offer that row's URI, the images URI with 42 appended.
            assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), attachChooserData(activity));
            assertEquals(inserts, resolver().getInsertStatements().size());
            // Removing the stub keeps it out of the next gallery's first choice, which must insert
            // a row again.
            resolver().setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        }
    }

    @Test
    public void withARationaleDueTheAppExplainsFirstAndItsOkButtonRequestsThePermission() throws Exception {
        // With a rationale due, choosing must show the explanation dialog before any permission is
        // requested.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        for (String screen : allScreens()) {
            Activity activity = open(screen);
            chooseSetAsWallpaper(activity, 1);
            assertNull(shadowOf(activity).getLastRequestedPermission());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.file_save_permission_request),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

            // The positive button requests the permission with request code 2; idling lets the
            // click's posted work complete.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.idle();
            assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
            assertNoChooserStarted(activity);
        }
    }

    @Test
    public void aGrantContinuesWithTheChosenPhotoAndARefusalDoesNothing() throws Exception {
        for (String screen : allScreens()) {
            Activity activity = open(screen);
            // Without the permission, the choice only requests it and starts no chooser.
            chooseSetAsWallpaper(activity, 2);
            assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertNoChooserStarted(activity);

            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // A denial for request code 2 does nothing further.
            activity.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_DENIED});
            assertNoChooserStarted(activity);

            // Once the permission is granted, a grant result for the same request code continues
            // with the photo chosen earlier, position 2.
            grantStorage();
            activity.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
            attachChooserData(activity);
            assertArrayEquals(assetBytes(galleryOf(screen), 2), Files.readAllBytes(lastCopy().toPath()));
            // The permission is denied again so that the next screen starts without it.
            shadowOf(application).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Test
    public void withNoSetAsAppTheSystemWallpaperChooserOpens() throws Exception {
        grantStorage();
        // checkActivities(true) makes startActivity throw for intents that nothing resolves, so
        // only ACTION_SET_WALLPAPER, given a resolver entry here, can be started.
        shadowOf(application).checkActivities(true);
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "com.example.wallpapers";
        chooser.activityInfo.name = "com.example.wallpapers.Chooser";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), chooser);
        for (String screen : allScreens()) {
            Activity activity = open(screen);
            chooseSetAsWallpaper(activity, 1);
            // With no app to handle the set-as chooser, the flow falls back to the system
            // wallpaper chooser.
            assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void withNoChooserAtAllThePhotoIsSetDirectlyAndTheChangeShowsOneToast() throws Exception {
        grantStorage();
        // Here nothing resolves at all, so the flow has to set the bitmap itself through
        // WallpaperManager.
        shadowOf(application).checkActivities(true);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(application);
        for (String screen : allScreens()) {
            Activity activity = open(screen);
            // A change broadcast sent before any choice must show no toast.
            application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            Screens.idle();
            int toasts = ShadowToast.shownToastCount();
            assertEquals(0, toasts);

            chooseSetAsWallpaper(activity, 1);
            assertNotNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
            // After the direct set, one change broadcast yields exactly one toast with the success
            // text, and the further broadcast below adds none.
            application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            Screens.idle();
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

            application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            Screens.idle();
            assertEquals(1, ShadowToast.shownToastCount());
            // The activity is finished and the toasts are reset so the next screen starts with a
            // zero toast count.
            activity.finish();
            ShadowToast.reset();
        }
    }
}
