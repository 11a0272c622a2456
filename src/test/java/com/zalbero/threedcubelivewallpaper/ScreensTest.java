/*
 * Drives the screens with clicks and fake activity results, then checks the "PhotoFrame" prefs and
 * the face files in PhotoCube/Photo that WallpaperRenderer reads. A new face passes through static
 * WallpaperApplication fields: the photo screen records the face number in selectedFace and the
 * picked image in sharedBitmap, and the crop screen reads and replaces sharedBitmap. Once the
 * photo screen is set up with the crop screen's intent, the face file, the shown image and
 * "boxchange" are all updated. setUp resets these statics because they outlive a single test.
 */
package com.zalbero.threedcubelivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The background, photo and crop screens, each opened the way the app opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    private File photoDir;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        WallpaperApplication.sharedBitmap = null;
        WallpaperApplication.hasPendingImage = false;
        WallpaperApplication.selectedMode = 2;
        WallpaperApplication.selectedFace = 1;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Created so that the screens find the folder the face files go in.
        photoDir = new File(Environment.getExternalStorageDirectory(), "PhotoCube/Photo");
        photoDir.mkdirs();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PhotoFrame", Context.MODE_PRIVATE);
    }

    /**
     * Makes a solid-colour image, so later checks need only its size.
     */
    private static Bitmap image(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Writes a JPEG at quality 100 and returns the file, so it can be written and passed on in one
     * step.
     */
    private static File writeJpeg(File file, Bitmap bitmap) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Clicks a button of the main screen and opens the screen that it starts. */
    private static <T extends Activity> T openFromMain(int button, Class<T> screen) {
        // The started intent is checked to target the expected screen and is then used to build
        // it, so the screen receives the same action and extras as in the app.
        zalbero_MainActivity main = Robolectric.setupActivity(zalbero_MainActivity.class);
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Reads the bitmap an ImageView shows; the view must hold a BitmapDrawable.
     */
    private static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void tappingABackgroundStoresItsNumber() {
        zalbero_SetBackGround screen = openFromMain(R.id.ttsetBackGround, zalbero_SetBackGround.class);
        // The last of the twenty thumbnails has an image.
        assertNotNull(((ImageView) screen.findViewById(R.id.img20)).getDrawable());

        screen.findViewById(R.id.img7).performClick();

        // WallpaperRenderer parses this as 7 and shows BACKGROUNDS[6] on its next frame.
        assertEquals("7", prefs.getString("bg", null));
        assertEquals("Background is set", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pickingAPhotoForAFaceOpensTheCropScreen() throws Exception {
        for (int i = 1; i <= 6; i++) {
            // The faces are 8 by 8, so a shown width of 8 proves the screen loaded box6.jpg from
            // this folder.
            writeJpeg(new File(photoDir, "box" + i + ".jpg"), image(8, 8, Color.BLUE));
        }
        // Granted in advance, so the change button goes straight to the picker rather than to a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        zalbero_SetPhotoActivity screen = openFromMain(R.id.ttsetPhoto, zalbero_SetPhotoActivity.class);
        assertEquals(8, shown(screen, R.id.img_back6).getWidth());

        screen.findViewById(R.id.btn_change3).performClick();
        assertEquals(3, WallpaperApplication.selectedFace);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker is started with request code 2, the code the result below is matched against.
        assertEquals(2, pick.requestCode);

        File picked = writeJpeg(new File(Environment.getExternalStorageDirectory(), "picked.jpg"), image(40, 30, Color.RED));
        // A 40 by 30 image serves as the picked file and is returned by its file URI.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertNotNull(WallpaperApplication.sharedBitmap);
        assertEquals(zalbero_CropActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /**
     * Without a grant, a change click and each denial while the rationale is shown lead to a new
     * permission request; a denial without the rationale ends the asking.
     */
    @Test
    public void thePermissionIsAskedForUntilGrantedOrBlocked() {
        zalbero_SetPhotoActivity screen = Robolectric.setupActivity(zalbero_SetPhotoActivity.class);

        screen.findViewById(R.id.btn_change1).performClick();
        // With the rationale shown, the denial below is followed by a new request, which is
        // granted and opens the picker.
        rationale(true);
        answerPermissionRequest(screen, PackageManager.PERMISSION_DENIED);
        answerPermissionRequest(screen, PackageManager.PERMISSION_GRANTED);
        assertEquals(Intent.ACTION_PICK, shadowOf(screen).getNextStartedActivity().getAction());

        // Blocked: the system denies at once, so asking again would loop.
        screen.findViewById(R.id.btn_change2).performClick();
        rationale(false);
        answerPermissionRequest(screen, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private static void rationale(boolean show) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, show);
    }

    /**
     * Robolectric treats the request as a started activity with ACTION_REQUEST_PERMISSIONS;
     * answering it with the names and results extras delivers the outcome to the screen's
     * permission callback.
     */
    private static void answerPermissionRequest(Activity screen, int result) {
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result}));
    }

    @Test
    public void aCancelledPickChangesNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        zalbero_SetPhotoActivity screen = Robolectric.setupActivity(zalbero_SetPhotoActivity.class);
        screen.findViewById(R.id.btn_change2).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // A cancelled result carries no data intent.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);

        assertNull(WallpaperApplication.sharedBitmap);
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertFalse(screen.isFinishing());
        // A null default shows that the key was never written.
        assertNull(prefs.getString("boxchange", null));
    }

    @Test
    public void theCroppedPhotoIsSavedAsTheChosenFace() {
        WallpaperApplication.selectedFace = 2;
        // The image is 400 wide and 300 high.
        WallpaperApplication.sharedBitmap = image(400, 300, Color.GREEN);
        zalbero_CropActivity crop = Robolectric.setupActivity(zalbero_CropActivity.class);
        assertSame(WallpaperApplication.sharedBitmap, shown(crop, R.id.cropImageView));

        crop.findViewById(R.id.ivRotate).performClick();
        // After the rotation the image is 300 wide and 400 high.
        assertEquals(400, zalbero_CropActivity.currentBitmap.getHeight());
        crop.findViewById(R.id.ivSave).performClick();

        // Saving yields a 300 by 300 square, with both sides equal to the rotated image's width.
        assertEquals(300, WallpaperApplication.sharedBitmap.getWidth());
        assertEquals(300, WallpaperApplication.sharedBitmap.getHeight());
        assertTrue(crop.isFinishing());
        ShadowActivity.IntentForResult next = shadowOf(crop).getNextStartedActivityForResult();
        // The crop screen starts the photo screen for a result with code 111.
        assertEquals(111, next.requestCode);

        // Set up with that intent, the photo screen finds box2.jpg (selectedFace 2) written 300
        // wide, shows the shared bitmap on face 2 and raises "boxchange" for the renderer.
        zalbero_SetPhotoActivity screen = Robolectric.buildActivity(zalbero_SetPhotoActivity.class, next.intent).setup().get();
        Bitmap saved = BitmapFactory.decodeFile(new File(photoDir, "box2.jpg").getPath());
        assertEquals(300, saved.getWidth());
        assertSame(WallpaperApplication.sharedBitmap, shown(screen, R.id.img_back2));
        assertEquals("true", prefs.getString("boxchange", null));
        assertFalse(WallpaperApplication.hasPendingImage);
    }

    @Test
    public void theCropScreensBackButtonCloses() {
        WallpaperApplication.sharedBitmap = image(4, 4, Color.GREEN);
        zalbero_CropActivity crop = Robolectric.setupActivity(zalbero_CropActivity.class);
        crop.findViewById(R.id.Iv_back_creation).performClick();
        assertTrue(crop.isFinishing());
        // Back finishes the screen without starting another one.
        assertNull(shadowOf(crop).getNextStartedActivity());
    }
}
