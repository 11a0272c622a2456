/*
 * Serves as the home screen. On creation it adds an ad view, makes sure the external-storage
 * folders and the six cube-face images exist, and wires four buttons. When any of those folders or
 * box1–box6 files is missing, setupStorage hands off to CopyAssetsTask. The task shows a
 * non-cancelable progress dialog, recreates the folders, copies each listed asset to the same
 * relative path under external storage, then dismisses the dialog. The buttons open the
 * live-wallpaper picker, the background chooser or the photo screen. A child that returns
 * RESULT_OK for request code 111 makes this screen finish with RESULT_OK as well, so the chain of
 * 111 screens closes together.
 */
package com.zalbero.threedcubelivewallpaper;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.startapp.android.publish.ads.banner.Mrec;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.zalbero.threedcubelivewallpaper.switchinglivewallpaper.zalbero_LessonThreeWallpaperService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import unnamed.ActivityHelper;

// Main activity class

// Handles photo/wallpaper selection and asset copying for the Cube Live Wallpaper app.

public class zalbero_MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tag for the copy loop's per-file log line, which prints each asset source path next to its
     * destination.
     */
    private static final String logTag = zalbero_MainActivity.class.getName();

    // ─── UI Components ────────────────────────────────────────────────────────
    private ImageView wallButton;
    private ImageView backgroundButton;
    private ImageView photoButton;
    private LinearLayout adContainer;
    private ProgressDialog progressDialog;

    // ─── Asset and Storage Helpers ───────────────────────────────────────────
    private AssetManager assetManager;
    /**
     * Recreated on every onResume, so a fresh instance replaces the previous one each time the
     * screen returns to the foreground.
     */
    private ActivityHelper helper;
    /**
     * Relative folder paths the copy task creates, in order. prepareFolders fills this right
     * before use, so earlier contents never reach the copy.
     */
    private ArrayList<String> folderPaths = new ArrayList<>();
    /**
     * Relative asset paths, reused as destination paths under external storage. setupStorage fills
     * six entries, but prepareFiles clears the list and refills it with seven (adding .nomedia)
     * before the copy reads it.
     */
    private ArrayList<String> filePaths = new ArrayList<>();
    /**
     * True only when external storage reported MEDIA_MOUNTED at the last setupStorage call.
     */
    private Boolean storageMounted = false;
    /**
     * Absolute path of the cube photo folder, which is the same folder the copy task fills.
     */
    String photoDirPath = "";

    // ─── State Flags ─────────────────────────────────────────────────────────
    public static boolean ready = false;

    // ─── Activity Lifecycle ──────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zalbero_activity_main);

        // ── Setup banner ad ──
        adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        addBanner(zalbero_MainActivity.this, adContainer);

        // ── Ensure "2131689511" folder exists ──
        File appFolder = new File(Environment.getExternalStorageDirectory() + "/2131689511/");
        if (!appFolder.exists())
            appFolder.mkdirs();

        // ── Check storage and prepare folders ──
        setupStorage();
        // setupStorage may have started the asset copy in the background, so the files under this
        // path can still be missing right after it returns.
        photoDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoCube/Photo/";

        // ── Setup button listeners ──
        backgroundButton = (ImageView) findViewById(R.id.ttsetBackGround);
        backgroundButton.setOnClickListener(this);

        photoButton = (ImageView) findViewById(R.id.ttsetPhoto);
        photoButton.setOnClickListener(this);

        wallButton = (ImageView) findViewById(R.id.ttsetWall);
        wallButton.setOnClickListener(this);

        // The exit button shares this activity's onClick; its case simply finishes the screen.
        findViewById(R.id.back).setOnClickListener(this);
    }

    // Adds StartApp MREC banner ad
    private void addBanner(Context ctx, LinearLayout adViewLayout) {
        Mrec adView = new Mrec(ctx);
        // Gives the ad view wrap-content size and asks for it to be centred horizontally at the
        // bottom of the container.
        RelativeLayout.LayoutParams iParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        iParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adViewLayout.addView(adView, iParams);
    }

    // Lifecycle: onResume → init helper
    @Override
    protected void onResume() {
        super.onResume();
        helper = new ActivityHelper(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // The copy may outlive this screen (a turn of the device); its dialog goes now, so that the
    // copy's later dismiss finds it closed.
    @Override
    protected void onDestroy() {
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

    // ─── Activity Result Handling ────────────────────────────────────────────

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On success return from a screen started with request code 111
        if (resultCode == RESULT_OK && requestCode == 111) {
            // Passing RESULT_OK up lets this screen's own caller close too. Any other code, such
            // as 115 from the photo screen or 1 from the wallpaper picker, leaves this screen
            // open.
            setResult(RESULT_OK);
            finish();
        }
    }

    // ─── Storage & File Preparation ──────────────────────────────────────────

    // Check external storage and prepare cube box images
    private void setupStorage() {
        // Both lists are cleared first, so repeated calls never build up duplicate entries.
        folderPaths.clear();
        filePaths.clear();

        // Check if external storage is mounted
        storageMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (storageMounted) {
            Log.e("media", "mount");

            // Define folder and file paths
            String folderPath = Environment.getExternalStorageDirectory() + "/PhotoCube/";
            String photoPath = Environment.getExternalStorageDirectory() + "/PhotoCube/Photo/";

            // Add asset paths
            filePaths.add("PhotoCube/Photo/box1.jpg");
            filePaths.add("PhotoCube/Photo/box2.jpg");
            filePaths.add("PhotoCube/Photo/box3.jpg");
            filePaths.add("PhotoCube/Photo/box4.jpg");
            filePaths.add("PhotoCube/Photo/box5.jpg");
            filePaths.add("PhotoCube/Photo/box6.jpg");

            // Local file paths
            String box1Path = Environment.getExternalStorageDirectory() + "/PhotoCube/Photo/box1.jpg";
            // Absolute locations of the six face images. Only their existence is tested here; the
            // copy task builds its own destinations from filePaths.
            String box2Path = Environment.getExternalStorageDirectory() + "/PhotoCube/Photo/box2.jpg";
            String box3Path = Environment.getExternalStorageDirectory() + "/PhotoCube/Photo/box3.jpg";
            String box4Path = Environment.getExternalStorageDirectory() + "/PhotoCube/Photo/box4.jpg";
            String box5Path = Environment.getExternalStorageDirectory() + "/PhotoCube/Photo/box5.jpg";
            String box6Path = Environment.getExternalStorageDirectory() + "/PhotoCube/Photo/box6.jpg";

            Log.e("media", "sd path " + Environment.getExternalStorageDirectory());

            // Create File objects for existence check
            File folderDir = new File(folderPath);
            File photoDir = new File(photoPath);
            File imageBox1 = new File(box1Path);
            File imageBox2 = new File(box2Path);
            File imageBox3 = new File(box3Path);
            File imageBox4 = new File(box4Path);
            File imageBox5 = new File(box5Path);
            File imageBox6 = new File(box6Path);

            // Copy assets only if a folder or file is missing
            if (!folderDir.exists() || !photoDir.exists() || !imageBox1.exists() || !imageBox2.exists() || !imageBox3.exists() || !imageBox4.exists() || !imageBox5.exists() || !imageBox6.exists()) {

                // assetManager must be set before the task starts, because copyAssets reads it on
                // the worker thread. The task then rewrites every listed file, not only the
                // missing ones.
                assetManager = getAssets();
                new CopyAssetsTask(this).execute();
            }
        } else {
            // Storage not found
            Toast.makeText(getApplicationContext(), "Please, Insert External Storage To Install This App.. " + "\n Relaunch The App..", Toast.LENGTH_LONG).show();
        }
    }

    // ─── Button Click Handler ────────────────────────────────────────────────

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.ttsetWall:
                // ── Set Live Wallpaper ──
                try {
                    // Names this app's own wallpaper service, so the system preview opens straight
                    // on it.
                    ComponentName wallpaperComponent = new ComponentName(zalbero_MainActivity.this, zalbero_LessonThreeWallpaperService.class);
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, wallpaperComponent);
                    startActivityForResult(intent, 1);

                    // The ad is shown only when this first intent starts; the fallbacks below skip
                    // it.
                    StartAppAd.showAd(this);

                } catch (ActivityNotFoundException e) {
                    try {
                        // Used when no activity handles the direct-change action: opens the
                        // generic live-wallpaper chooser and leaves the user to pick the service.
                        Intent in = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                        startActivityForResult(in, 1);
                    } catch (ActivityNotFoundException e1) {
                        try {
                            Intent in = new Intent();
                            // The last fallback uses a custom action string with request code 111,
                            // so a RESULT_OK from it would also close this screen through
                            // onActivityResult. If nothing answers, the click is silently ignored.
                            in.setAction("com.example.mydemo.Wallpaper_Activity");
                            startActivityForResult(in, 111);
                        } catch (ActivityNotFoundException e2) {
                            // No compatible wallpaper setter found
                        }
                    }
                }
                break;

            case R.id.ttsetBackGround:
                // ── Open Background Selector ──
                Intent iSetBackground = new Intent(this, zalbero_SetBackGround.class);
                // Code 111 joins the close chain. The background screen's selection path finishes
                // without setting a result, so a pick comes back as canceled and this screen stays
                // open.
                startActivityForResult(iSetBackground, 111);

                StartAppAd.showAd(this);

                break;

            case R.id.ttsetPhoto:
                // ── Open Cube Photo Selector ──
                Intent iSetPhoto = new Intent(this, zalbero_SetPhotoActivity.class);
                // Code 115 is not handled in onActivityResult, so returning from the photo flow
                // never closes this screen from here.
                startActivityForResult(iSetPhoto, 115);

                StartAppAd.showAd(this);

                break;

            case R.id.back:
                // ── Exit Button ──
                finish();
                break;
        }
    }

    // ─── Asset Copying Logic ─────────────────────────────────────────────────

    // Sets up folders that need to be created.
    public void prepareFolders() {
        // Order matters: the copy creates each folder with mkdir, which does not create parents,
        // so PhotoCube/ must come before its subfolders.
        folderPaths.clear();
        folderPaths.add("PhotoCube/");
        folderPaths.add("PhotoCube/back/");
        folderPaths.add("PhotoCube/Photo/");
    }

    // Adds file paths to be copied from assets.
    public void prepareFiles() {
        // The same six face images as in setupStorage plus a .nomedia file, which media scanners
        // skip. Each entry serves both as the asset path and as the path under external storage.
        filePaths.clear();
        filePaths.add("PhotoCube/Photo/box1.jpg");
        filePaths.add("PhotoCube/Photo/box2.jpg");
        filePaths.add("PhotoCube/Photo/box3.jpg");
        filePaths.add("PhotoCube/Photo/box4.jpg");
        filePaths.add("PhotoCube/Photo/box5.jpg");
        filePaths.add("PhotoCube/Photo/box6.jpg");
        filePaths.add("PhotoCube/Photo/.nomedia");
    }

    // ─── AsyncTask for Asset Copying ─────────────────────────────────────────

    private class CopyAssetsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Explicit reference to the launching activity. Through it the task reads the path lists
         * and the asset manager, and it owns the progress dialog.
         */
        final zalbero_MainActivity activity;

        public CopyAssetsTask(zalbero_MainActivity activity) {
            this.activity = activity;
        }

        /**
         * Runs on the worker thread via doInBackground and runCopy, creating the folders first and
         * the files second. Each destination is the external storage root + "/" + the relative
         * path. Example: "PhotoCube/Photo/box1.jpg" is read from the assets and written to
         * <root>/PhotoCube/Photo/box1.jpg, overwriting any existing file.
         */
        protected Void copyAssets(Void... params) {
            // ── Create required folders ──
            activity.prepareFolders();

            for (int i = 0; i < activity.folderPaths.size(); i++) {
                currentFolderPath = Environment.getExternalStorageDirectory() + "/" + activity.folderPaths.get(i);
                File dir = new File(currentFolderPath);
                if (!dir.exists()) {
                    Log.e("folder", currentFolderPath);
                    // Only missing folders are created; existing ones are left as they are.
                    dir.mkdir();
                }
            }

            // ── Copy required files from assets ──
            activity.prepareFiles();

            for (int i = 0; i < activity.filePaths.size(); i++) {
                currentSourcePath = activity.filePaths.get(i);
                currentDestPath = Environment.getExternalStorageDirectory() + "/" + activity.filePaths.get(i);

                Log.w(logTag, currentSourcePath + " " + currentDestPath);

                // Each file has its own try, so a missing asset or a failed write is printed and
                // the loop moves on to the next file.
                try {
                    InputStream src = activity.assetManager.open(currentSourcePath);
                    OutputStream dest = new FileOutputStream(currentDestPath);
                    copyStream(src, dest);
                    src.close();
                    dest.flush();
                    dest.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Hold the paths of the current loop step; only copyAssets reads them.
         */
        private String currentDestPath;
        private String currentSourcePath;
        private String currentFolderPath;

        /**
         * Copies in 1024-byte chunks until read returns no more bytes, and closes both streams
         * itself before returning.
         */
        public void copyStream(InputStream src, OutputStream dest) throws IOException {
            Log.e("Copy", "copy");
            byte[] buffer = new byte[1024];
            int length;
            while ((length = src.read(buffer)) > 0) {
                dest.write(buffer, 0, length);
            }
            src.close();
            dest.close();
        }

        /**
         * Called from onPostExecute on the UI thread once copying ends, whether or not individual
         * files failed.
         */
        protected void onCopyFinished(Void result) {
            dismissProgress(result);
        }

        protected void dismissProgress(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground; it requires onPreExecute to have made
            // the dialog first. If the screen was destroyed meanwhile, onDestroy has closed it.
            activity.progressDialog.dismiss();
        }

        // ── AsyncTask lifecycle ──

        @Override
        protected Void doInBackground(Void... params) {
            // Work runs doInBackground → runCopy → copyAssets, and the result is always null.
            return runCopy(params);
        }

        protected Void runCopy(Void... params) {
            return copyAssets(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onCopyFinished(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the copy starts. The dialog is stored on the activity
            // so that onDestroy and dismissProgress can both reach it, and it is not cancelable,
            // so the user waits for the copy to finish.
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setMessage("Please Wait " + "\n" + "Preparing Application for First Time...");
            activity.progressDialog.setIndeterminate(false);
            activity.progressDialog.setCancelable(false);
            activity.progressDialog.show();
        }
    }

    // ─── Permission Handling ─────────────────────────────────────────────────

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the results to the superclass without acting on any request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
