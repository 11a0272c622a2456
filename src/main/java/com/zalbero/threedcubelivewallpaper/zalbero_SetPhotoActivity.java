/*
 * Lets the user choose photos for six cube faces, stored as box1.jpg to box6.jpg under
 * PhotoCube/Photo on external storage. onCreate shows the saved photos. When WallpaperApplication
 * has a pending image in mode 1, onCreate also writes that image to the face held in
 * WallpaperApplication.selectedFace. A change button records its face, checks the storage read
 * permission, then opens the gallery. The gallery result loads the picked image into the shared
 * bitmap, starts the crop screen and finishes this activity, so the save happens in a later
 * onCreate. Saving a face sets the boxchange preference to "true".
 */
package com.zalbero.threedcubelivewallpaper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class zalbero_SetPhotoActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * photoDirPath and photoDir name the same folder: the string builds read paths in onCreate,
	 * the File is the parent for writes in saveBitmap.
	 */
	private String photoDirPath, framePath;
	private SharedPreferences prefs;
	private Point screenSize;
	private File photoDir;
	private int selectedBox;
	/**
	 * Shared by every saveBitmap call; each call replaces it with a stream for the new file.
	 */
	private FileOutputStream outputStream;

	public static boolean firstLaunch = true;
	/**
	 * Holds the Uri of the last image picked from the gallery, set in onActivityResult.
	 */
	public static Uri pickedImageUri;
	private ImageView backImage1, backImage2, backImage3, backImage4,
			backImage5, backImage6, changeButton1, changeButton2, changeButton3,
			changeButton4, changeButton5, changeButton6;

	/**
	 * The lint suppression covers Display.getSize, which the catch below replaces with getWidth
	 * and getHeight where it does not exist.
	 */
	@SuppressLint("NewApi")
	private Point getScreenSize() {
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		Point point = new Point();
		try {
			display.getSize(point);
		} catch (NoSuchMethodError ignore) {
			// Older platforms lack Display.getSize
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

	@Override
	public void onBackPressed() {

		// The caller always receives RESULT_OK, whether or not any face changed.
		setResult(Activity.RESULT_OK);
		finish();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zalbero_activity_set_photo);
		screenSize = getScreenSize();

		// Private preferences file where the boxchange flag is written after a face image is
		// stored.
		prefs = getSharedPreferences("PhotoFrame", Context.MODE_PRIVATE);

		// Must run before the setImageBitmap calls below, since the image view fields stay null
		// until it binds them.
		bindViews();

		photoDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/PhotoCube/Photo/");
		photoDirPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/PhotoCube/Photo/";

		String photoLeft = photoDirPath + "box1.jpg";
		String photoRight = photoDirPath + "box2.jpg";
		String photoFront = photoDirPath + "box3.jpg";
		String photoBack = photoDirPath + "box4.jpg";
		String photoTop = photoDirPath + "box5.jpg";
		String photoBottom = photoDirPath + "box6.jpg";

		// decodeFile returns null for a missing or unreadable file, so a face with no saved photo
		// shows an empty view.
		backImage1.setImageBitmap(BitmapFactory.decodeFile(photoLeft));
		backImage2.setImageBitmap(BitmapFactory.decodeFile(photoRight));
		backImage3.setImageBitmap(BitmapFactory.decodeFile(photoFront));
		backImage4.setImageBitmap(BitmapFactory.decodeFile(photoBack));
		backImage5.setImageBitmap(BitmapFactory.decodeFile(photoTop));
		backImage6.setImageBitmap(BitmapFactory.decodeFile(photoBottom));

		// A pending bitmap from the crop step is written to the face chosen in selectedFace, then
		// the flag is cleared so it is saved only once. Any exception here is swallowed.
		try {
			if (WallpaperApplication.hasPendingImage) {
				// Any other mode only reads the frame path from the intent extras, and the pending
				// flag stays set.
				if (WallpaperApplication.selectedMode == 1) {

					// Save the pending bitmap as the selected box face

					switch (WallpaperApplication.selectedFace) {
					case 1:
						saveBitmap(WallpaperApplication.sharedBitmap,
								"box1.jpg");
						backImage1
								.setImageBitmap(WallpaperApplication.sharedBitmap);
						break;

					case 2:
						saveBitmap(WallpaperApplication.sharedBitmap,
								"box2.jpg");
						backImage2
								.setImageBitmap(WallpaperApplication.sharedBitmap);
						break;

					case 3:
						saveBitmap(WallpaperApplication.sharedBitmap,
								"box3.jpg");
						backImage3
								.setImageBitmap(WallpaperApplication.sharedBitmap);
						break;

					case 4:
						saveBitmap(WallpaperApplication.sharedBitmap,
								"box4.jpg");
						backImage4
								.setImageBitmap(WallpaperApplication.sharedBitmap);
						break;

					case 5:
						saveBitmap(WallpaperApplication.sharedBitmap,
								"box5.jpg");
						backImage5
								.setImageBitmap(WallpaperApplication.sharedBitmap);
						break;

					case 6:
						saveBitmap(WallpaperApplication.sharedBitmap,
								"box6.jpg");
						backImage6
								.setImageBitmap(WallpaperApplication.sharedBitmap);
						break;

					default:
						break;
					}

					SharedPreferences.Editor edt = prefs.edit();
					edt.putString("boxchange", "true");
					// commit writes to disk before returning, so the flag is stored before the
					// pending flag is cleared below.
					edt.commit();

					WallpaperApplication.hasPendingImage = false;
				} else {
					Bundle b = getIntent().getExtras();
					if (b != null)
						if (b.containsKey("frame")) {
							framePath = b.getString("path");
						}
				}
			}
		} catch (Exception e) {
		}

	}


	/**
	 * Only the change buttons get this activity as click listener; the back images only display
	 * the faces.
	 */
	private void bindViews() {

		changeButton1 = (ImageView) findViewById(R.id.btn_change1);
		changeButton1.setOnClickListener(this);
		backImage1 = (ImageView) findViewById(R.id.img_back1);

		changeButton2 = (ImageView) findViewById(R.id.btn_change2);
		changeButton2.setOnClickListener(this);
		backImage2 = (ImageView) findViewById(R.id.img_back2);

		changeButton3 = (ImageView) findViewById(R.id.btn_change3);
		changeButton3.setOnClickListener(this);
		backImage3 = (ImageView) findViewById(R.id.img_back3);

		changeButton4 = (ImageView) findViewById(R.id.btn_change4);
		changeButton4.setOnClickListener(this);
		backImage4 = (ImageView) findViewById(R.id.img_back4);

		changeButton5 = (ImageView) findViewById(R.id.btn_change5);
		changeButton5.setOnClickListener(this);
		backImage5 = (ImageView) findViewById(R.id.img_back5);

		changeButton6 = (ImageView) findViewById(R.id.btn_change6);
		changeButton6.setOnClickListener(this);
		backImage6 = (ImageView) findViewById(R.id.img_back6);
	}

	/**
	 * Each change button records its face number in selectedFace before the image pick starts; the
	 * later save depends on that value.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.btn_change1:
			WallpaperApplication.selectedFace = 1;
			break;

		case R.id.btn_change2:
			WallpaperApplication.selectedFace = 2;
			break;

		case R.id.btn_change3:
			WallpaperApplication.selectedFace = 3;
			break;

		case R.id.btn_change4:
			WallpaperApplication.selectedFace = 4;
			break;

		case R.id.btn_change5:
			WallpaperApplication.selectedFace = 5;
			break;

		case R.id.btn_change6:
			WallpaperApplication.selectedFace = 6;
			break;
		}

		// Runtime permission requests exist only from Android M; earlier versions grant storage
		// access at install and pick at once. Request code 1 matches the case handled in
		// onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				pickImage();
			} else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(
						new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
						1);
			}
		} else {
			pickImage();
		}

	}

	/**
	 * Request code 2 routes the gallery result to the branch in onActivityResult that loads the
	 * image and opens the crop screen.
	 */
	private void pickImage() {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick does nothing, so the stored faces and the boxchange flag stay
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			try {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					// This switch uses selectedBox, which onClick never sets, while the face
					// choice lives in WallpaperApplication.selectedFace.
					switch (selectedBox) {
					case 1:
						saveBitmap(photo, "box1.jpg");
						backImage1.setImageBitmap(photo);
						break;

					case 2:
						saveBitmap(photo, "box2.jpg");
						backImage2.setImageBitmap(photo);
						break;

					case 3:
						saveBitmap(photo, "box3.jpg");
						backImage3.setImageBitmap(photo);
						break;

					case 4:
						saveBitmap(photo, "box4.jpg");
						backImage4.setImageBitmap(photo);
						break;

					case 5:
						saveBitmap(photo, "box5.jpg");
						backImage5.setImageBitmap(photo);
						break;

					case 6:
						saveBitmap(photo, "box6.jpg");
						backImage6.setImageBitmap(photo);
						break;

					default:
						break;
					}

					if (requestCode == 111) {
						setResult(Activity.RESULT_OK);
						finish();
					}
				}

				// Runs whenever the result is OK and no exception occurs, even when no extras
				// arrived, so a plain gallery pick also sets boxchange.
				SharedPreferences.Editor edt = prefs.edit();
				edt.putString("boxchange", "true");
				edt.commit();
			} catch (Exception e) {

				Toast.makeText(this, "Can not find image crop app",
						Toast.LENGTH_LONG).show();
			}

			// The picked bitmap goes into WallpaperApplication.sharedBitmap and this activity
			// finishes (if it fails to load, this screen stays); the face is saved when the screen
			// is created again with hasPendingImage set.
			if (requestCode == 2) {

				// Image picked from the gallery: load it and open the crop
				// screen

				pickedImageUri = data.getData();
				try {
					WallpaperApplication.sharedBitmap = MediaStore.Images.Media
							.getBitmap(getContentResolver(), pickedImageUri);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				startActivityForResult(
						new Intent(zalbero_SetPhotoActivity.this,
								zalbero_CropActivity.class), 115);

				finish();
			}
		}
	}

	/**
	 * Writes the bitmap as a JPEG into photoDir, overwriting any file of the same name. The
	 * PhotoCube/Photo folder must already exist, since it is not created here. Errors are only
	 * printed, so callers still show the bitmap even when the write failed.
	 */
	public void saveBitmap(Bitmap bitmap, String fileName) {

		Log.e("imag", fileName);
		try {
			outputStream = new FileOutputStream(new File(photoDir, fileName));
			// Quality 100 is the top of JPEG's 0 to 100 range, giving the least compression loss
			// and the largest file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				outputStream.close();
			} catch (Exception e) {
			}
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestcode,
			String permissions[], int[] grantresults) {
		Log.d("zalbero_SetPhotoActivity",
				"Permission callback called-------");
		// Only request code 1, sent from onClick and from the re-request below, is handled.
		switch (requestcode) {
		case 1: {

			// grantresults is empty when the request is interrupted.
			if (grantresults.length > 0 && grantresults[0] == PackageManager.PERMISSION_GRANTED) {

				pickImage();

			}

			else {

				// A denial asks again at once, until the user grants or blocks it; once blocked the
				// system would deny at once, so it is not asked again.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
							&& shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
						requestPermissions(
								new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
								1);
					}
				}

			}
			return;
		}
		}

	}

}
