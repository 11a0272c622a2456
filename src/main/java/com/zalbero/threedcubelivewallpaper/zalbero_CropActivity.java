package com.zalbero.threedcubelivewallpaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropImageView;

//Activity class to crop photos while setting 3D cube faces.

public class zalbero_CropActivity extends AppCompatActivity {

    // ─── Static State ─────────────────────────────────────────────────────────
    public static Bitmap originalBitmap;   // Selected bitmap
    /**
     * Starts as the same object as originalBitmap; each rotation replaces it with a new rotated
     * bitmap, so rotations accumulate.
     */
    public static Bitmap currentBitmap;    // Holds current bitmap (for rotation/crop)
    public static Bitmap croppedBitmap;    // Cropped bitmap when Save is clicked
    // ─── UI Components ────────────────────────────────────────────────────────
    ImageView saveButton;         // Save and proceed button
    ImageView backButton;         // Cancel and return back
    private CropImageView cropView;       // Library-based crop view
    private ImageView rotateButton;       // Rotate image by 90°
    private int rotation = 0;             // Track rotation degrees

    // ─── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zalbero_activity_crop);

        // ── Load Shared Bitmap ──
        originalBitmap = WallpaperApplication.sharedBitmap;
        // Null if nothing was placed in sharedBitmap before this screen opened; later calls such
        // as getWidth in rotateBitmap then fail.
        currentBitmap = originalBitmap;

        // ── Setup Crop View ──
        cropView = (CropImageView) findViewById(R.id.cropImageView);
        cropView.setImageBitmap(currentBitmap);
        // Only the lock is set here; the ratio itself comes from the crop view's own default or
        // layout attributes.
        cropView.setFixedAspectRatio(true); // Keep a fixed aspect ratio for the crop window

        // ── Buttons Setup ──
        saveButton = (ImageView) findViewById(R.id.ivSave);
        backButton = (ImageView) findViewById(R.id.Iv_back_creation);

        // Back button - finishes activity
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zalbero_CropActivity.this.finish();
            }
        });

        // Rotate button - rotates 90° per click
        rotateButton = (ImageView) findViewById(R.id.ivRotate);
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always 90, not a running total: each click rotates the already rotated bitmap by
                // another quarter turn, so four clicks return to the start.
                rotation = 90;
                currentBitmap = rotateBitmap(currentBitmap, rotation);
                cropView.setImageBitmap(currentBitmap);
            }
        });

        // Save button - gets cropped image and moves to next step
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites the shared bitmap, so the next crop screen starts from this cropped
                // image rather than the first photo.
                croppedBitmap = cropView.getCroppedImage();
                WallpaperApplication.sharedBitmap = croppedBitmap;

                // RESULT_OK, so callers waiting on request code 111 close themselves in turn.
                setResult(RESULT_OK);

                Intent intent = new Intent(zalbero_CropActivity.this, zalbero_SetPhotoActivity.class);
                // With a null crop result the screen stays open, and no flags are set.
                if (WallpaperApplication.sharedBitmap != null) {
                    WallpaperApplication.selectedMode = 1;
                    WallpaperApplication.hasPendingImage = true;
                    // This screen finishes right after starting the next one, so its
                    // onActivityResult for 111 never runs on this path.
                    zalbero_CropActivity.this.startActivityForResult(intent, 111);
                    zalbero_CropActivity.this.finish();
                }
            }
        });
    }

    // ─── Activity Result ──────────────────────────────────────────────────────
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On success return from zalbero_SetPhotoActivity, finish with success too
        if (resultCode == RESULT_OK && requestCode == 111) {
            // Passes RESULT_OK up the stack so each screen opened with code 111 closes.
            setResult(RESULT_OK);
            finish();
        }
    }

    // ─── Bitmap Rotation ──────────────────────────────────────────────────────
    //Rotates the given bitmap
    public Bitmap rotateBitmap(Bitmap source, float angleDegrees) {
        Matrix matrix = new Matrix();
        // For a 90 degree turn the width and height swap: a 400x300 source gives a 300x400 result.
        matrix.postRotate(angleDegrees);
        // The last argument turns on filtering, which smooths the image when it is resampled.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
