/*
 * Robolectric tests of zalbero_MainActivity, each starting the screen fresh. They cover the
 * buttons and banner on start, the first-run copy of the six face photos from the assets to
 * external storage, which depends on the storage state and on files already present, and the
 * intents the wallpaper button starts, with fallbacks when no activity handles one.
 * ShadowPausedAsyncTask's executor is replaced, so each test decides when the copy runs.
 */
package com.zalbero.threedcubelivewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.WindowManagerGlobal;
import android.widget.LinearLayout;

import com.startapp.android.publish.ads.banner.Mrec;
import com.zalbero.threedcubelivewallpaper.switchinglivewallpaper.zalbero_LessonThreeWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    private static zalbero_MainActivity start() {
        return Robolectric.setupActivity(zalbero_MainActivity.class);
    }

    @Test
    public void startShowsTheButtonsAndTheBannerAndExitFinishes() {
        zalbero_MainActivity activity = start();

        assertTrue(activity.getApplication() instanceof WallpaperApplication);
        assertTrue(activity.findViewById(R.id.ttsetPhoto).isShown());
        assertTrue(activity.findViewById(R.id.ttsetBackGround).isShown());
        assertTrue(activity.findViewById(R.id.ttsetWall).isShown());
        LinearLayout ads = (LinearLayout) activity.findViewById(R.id.native_ad_container);
        assertTrue(ads.getChildAt(0) instanceof Mrec);

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunCopiesTheFacesFromTheAssetsBehindAProgressDialog() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each AsyncTask's background work runs inline when submitted, and its completion is
        // posted to the main looper; idle() below drains that looper, so the dialog is closed and
        // the files are written before the checks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        start();
        // Taken before idling, while the copy's dialog is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertTrue(storage("2131689511").isDirectory());
        assertTrue(storage("PhotoCube/back").isDirectory());
        assertTrue(storage("PhotoCube/Photo/.nomedia").isFile());
        for (int i = 1; i <= 6; i++) {
            // Each asset is read once into a 65536-byte buffer and that byte count is compared
            // with the copied file's length, so every face asset must fit in one read of that
            // size.
            byte[] asset = new byte[1 << 16];
            int length = RuntimeEnvironment.getApplication().getAssets()
                    .open("PhotoCube/Photo/box" + i + ".jpg").read(asset);
            assertEquals(length, storage("PhotoCube/Photo/box" + i + ".jpg").length());
        }
    }

    @Test
    public void turningTheScreenWhileTheFirstRunCopyRunsDoesNotCrash() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<Runnable> copies = new ArrayList<>();
        // The copies are queued instead of run, so they are still pending while the screen is
        // recreated.
        ShadowPausedAsyncTask.overrideExecutor(copies::add);

        ActivityController<zalbero_MainActivity> screen = Robolectric.buildActivity(zalbero_MainActivity.class).setup();
        // The old window's token is kept so that its windows can be closed after it is gone.
        IBinder token = screen.get().getWindow().getAttributes().token;
        screen.recreate();
        // As Android does after onDestroy: the windows that the old screen left open are removed.
        WindowManagerGlobal.getInstance().closeAll(token, "", "");
        // Only now does the copy run, finishing against a screen whose dialog window has already
        // been removed.
        copies.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(storage("PhotoCube/Photo/box6.jpg").isFile());
    }

    @Test
    public void storageStatesThatCopyNothing() throws Exception {
        // Not mounted: a toast, and only the folder 2131689511.
        start();
        assertEquals("Please, Insert External Storage To Install This App.. \n Relaunch The App..",
                ShadowToast.getTextOfLatestToast());
        assertTrue(storage("2131689511").isDirectory());
        assertFalse(storage("PhotoCube").exists());

        // Mounted with all six faces present: they are kept and no dialog shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each face is written as one byte equal to its number, so a copy from the assets would
        // show up as a changed file.
        storage("PhotoCube/Photo").mkdirs();
        for (int i = 1; i <= 6; i++) {
            Files.write(storage("PhotoCube/Photo/box" + i + ".jpg").toPath(), new byte[] {(byte) i});
        }
        start();
        // Null means neither start in this test opened a dialog, so the copy was never begun.
        assertNull(ShadowDialog.getLatestDialog());
        assertArrayEquals(new byte[] {3}, Files.readAllBytes(storage("PhotoCube/Photo/box3.jpg").toPath()));
    }

    @Test
    public void wallpaperButtonOpensTheLiveWallpaperPreviewOfThisService() {
        zalbero_MainActivity activity = start();
        activity.findViewById(R.id.ttsetWall).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        // The extra names the component to preview; only its class name is checked.
        ComponentName service = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(zalbero_LessonThreeWallpaperService.class.getName(), service.getClassName());
    }

    @Test
    public void withoutALiveWallpaperPreviewTheFallbacksAreTried() {
        // With this on, starting an intent that no registered activity resolves throws
        // ActivityNotFoundException, which sends the screen down its fallback path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        zalbero_MainActivity activity = start();

        // Only the chooser action resolves, so the preview intent fails and the chooser is started
        // instead.
        handle(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, "Chooser");
        activity.findViewById(R.id.ttsetWall).performClick();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
                shadowOf(activity).getNextStartedActivity().getAction());

        // Nothing handles the chooser either: the custom action, with request code 111.
        activity = start();
        handle("com.example.mydemo.Wallpaper_Activity", "Custom");
        // With the chooser removed again, only the custom action resolves, and it is started for a
        // result.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeActivity(new ComponentName("other", "Chooser"));
        activity.findViewById(R.id.ttsetWall).performClick();
        assertEquals(111, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    /**
     * Registers an activity in package "other" that handles the action; the filter needs
     * CATEGORY_DEFAULT because implicit startActivity calls match only filters with that category.
     */
    private static void handle(String action, String activity) {
        ComponentName component = new ComponentName("other", activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }
}
