/*
 * Shows twenty background thumbnails and records the one tapped. Each tap writes its number, "1"
 * to "20", as a string under key "bg" in the private "PhotoFrame" preferences, commits it, shows a
 * toast and closes the screen. The selection finishes without setting a result, so the caller sees
 * it as canceled. onActivityResult only forwards RESULT_OK for request code 111.
 */
package com.zalbero.threedcubelivewallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

//Activity class to select cube background image.

public class zalbero_SetBackGround extends AppCompatActivity implements View.OnClickListener {

    // ─── UI Components ────────────────────────────────────────────────────────
    private ImageView bgImage1, bgImage2, bgImage3, bgImage4, bgImage5,
            bgImage6, bgImage7, bgImage8, bgImage9, bgImage10,
            bgImage11, bgImage12, bgImage13, bgImage14, bgImage15,
            bgImage16, bgImage17, bgImage18, bgImage19, bgImage20;

    // ─── SharedPreferences ────────────────────────────────────────────────────
    private SharedPreferences prefs;
    /**
     * One editor is kept for the activity's lifetime and reused by every click; each commit writes
     * whatever has been put on it.
     */
    private SharedPreferences.Editor prefsEditor;

    // ─── Activity Lifecycle ───────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zalbero_activity_set_back_ground);

        // ── Preferences setup ──
        prefs = getSharedPreferences("PhotoFrame", MODE_PRIVATE);
        // The file name "PhotoFrame" and the key "bg" are what a reader must use to get the choice
        // back. Both are plain strings, so a mismatch on either side just yields the reader's
        // default value.
        prefsEditor = prefs.edit();

        // ── Reference UI elements ──
        bgImage1 = (ImageView) findViewById(R.id.img1);
        // Each id img1–img20 must exist in the layout; a missing one gives null here and a
        // NullPointerException when its listener is set below.
        bgImage2 = (ImageView) findViewById(R.id.img2);
        bgImage3 = (ImageView) findViewById(R.id.img3);
        bgImage4 = (ImageView) findViewById(R.id.img4);
        bgImage5 = (ImageView) findViewById(R.id.img5);
        bgImage6 = (ImageView) findViewById(R.id.img6);
        bgImage7 = (ImageView) findViewById(R.id.img7);
        bgImage8 = (ImageView) findViewById(R.id.img8);
        bgImage9 = (ImageView) findViewById(R.id.img9);
        bgImage10 = (ImageView) findViewById(R.id.img10);
        bgImage11 = (ImageView) findViewById(R.id.img11);
        bgImage12 = (ImageView) findViewById(R.id.img12);
        bgImage13 = (ImageView) findViewById(R.id.img13);
        bgImage14 = (ImageView) findViewById(R.id.img14);
        bgImage15 = (ImageView) findViewById(R.id.img15);
        bgImage16 = (ImageView) findViewById(R.id.img16);
        bgImage17 = (ImageView) findViewById(R.id.img17);
        bgImage18 = (ImageView) findViewById(R.id.img18);
        bgImage19 = (ImageView) findViewById(R.id.img19);
        bgImage20 = (ImageView) findViewById(R.id.img20);

        // ── Set click listeners ──
        bgImage1.setOnClickListener(this);
        // All twenty views share this activity's onClick, which tells them apart by view id.
        bgImage2.setOnClickListener(this);
        bgImage3.setOnClickListener(this);
        bgImage4.setOnClickListener(this);
        bgImage5.setOnClickListener(this);
        bgImage6.setOnClickListener(this);
        bgImage7.setOnClickListener(this);
        bgImage8.setOnClickListener(this);
        bgImage9.setOnClickListener(this);
        bgImage10.setOnClickListener(this);
        bgImage11.setOnClickListener(this);
        bgImage12.setOnClickListener(this);
        bgImage13.setOnClickListener(this);
        bgImage14.setOnClickListener(this);
        bgImage15.setOnClickListener(this);
        bgImage16.setOnClickListener(this);
        bgImage17.setOnClickListener(this);
        bgImage18.setOnClickListener(this);
        bgImage19.setOnClickListener(this);
        bgImage20.setOnClickListener(this);
    }

    // ─── Click Listener ───────────────────────────────────────────────────────
    @Override
    public void onClick(View v) {
        // Ids map one-to-one to stored values: img7 stores "7" and img20 stores "20". A view with
        // an unlisted id leaves the preference unchanged and the screen open.
        switch (v.getId()) {

            // ── Each click stores the background index in SharedPreferences ──
            // ── and finishes activity, showing a success toast ──

            case R.id.img1:
                // putString replaces any earlier choice under "bg", so only the last tap is kept.
                prefsEditor.putString("bg", "1");
                // commit writes synchronously before the toast and finish, so the value is stored
                // by the time the previous screen resumes.
                prefsEditor.commit();
                // The toast still appears after finish() closes the screen.
                Toast.makeText(zalbero_SetBackGround.this, "Background is set", Toast.LENGTH_LONG).show();
                // finish() without setResult returns RESULT_CANCELED, so the caller's handler for
                // code 111 does not close itself.
                finish();
                break;

            case R.id.img2:
                prefsEditor.putString("bg", "2");
                prefsEditor.commit();
                Toast.makeText(zalbero_SetBackGround.this, "Background is set", Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.img3:
                prefsEditor.putString("bg", "3");
                prefsEditor.commit();
                Toast.makeText(zalbero_SetBackGround.this, "Background is set", Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.img4:
                prefsEditor.putString("bg", "4");
                prefsEditor.commit();
                Toast.makeText(zalbero_SetBackGround.this, "Background is set", Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.img5:
                prefsEditor.putString("bg", "5");
                prefsEditor.commit();
                Toast.makeText(zalbero_SetBackGround.this, "Background is set", Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.img6:
                prefsEditor.putString("bg", "6");
                prefsEditor.commit();
                Toast.makeText(zalbero_SetBackGround.this, "Background is set", Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.img7:
                prefsEditor.putString("bg", "7");
                prefsEditor.commit();
                Toast.makeText(zalbero_SetBackGround.this, "Background is set", Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.img8:
                prefsEditor.putString("bg", "8");
                prefsEditor.commit();
                Toast.makeText(zalbero_SetBackGround.this, "Background is set", Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.img9:
                prefsEditor.putString("bg", "9");
                prefsEditor.commit();
                Toast.makeText(zalbero_SetBackGround.this, "Background is set", Toast.LENGTH_LONG).show();
                finish();
                break;

            // From img10 on, the stored value has two characters, so anything reading "bg" must
            // not assume a single digit.
            case R.id.img10:
                prefsEditor.putString("bg", "10");
                prefsEditor.commit();
                Toast.makeText(zalbero_SetBackGround.this, "Background is set", Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.img11:
                prefsEditor.putString("bg", "11");
                prefsEditor.commit();
                Toast.makeText(zalbero_SetBackGround.this, "Background is set", Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.img12:
                prefsEditor.putString("bg", "12");
                prefsEditor.commit();
                Toast.makeText(zalbero_SetBackGround.this, "Background is set", Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.img13:
                prefsEditor.putString("bg", "13");
                prefsEditor.commit();
                Toast.makeText(zalbero_SetBackGround.this, "Background is set", Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.img14:
                prefsEditor.putString("bg", "14");
                prefsEditor.commit();
                Toast.makeText(zalbero_SetBackGround.this, "Background is set", Toast.LENGTH_LONG).show();
                finish();
                break;

            // Every case repeats the same four steps and only the stored string differs. A change
            // to the key, the message or the finishing must be made in all twenty cases.
            case R.id.img15:
                prefsEditor.putString("bg", "15");
                prefsEditor.commit();
                Toast.makeText(zalbero_SetBackGround.this, "Background is set", Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.img16:
                prefsEditor.putString("bg", "16");
                prefsEditor.commit();
                Toast.makeText(zalbero_SetBackGround.this, "Background is set", Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.img17:
                prefsEditor.putString("bg", "17");
                prefsEditor.commit();
                Toast.makeText(zalbero_SetBackGround.this, "Background is set", Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.img18:
                prefsEditor.putString("bg", "18");
                prefsEditor.commit();
                Toast.makeText(zalbero_SetBackGround.this, "Background is set", Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.img19:
                prefsEditor.putString("bg", "19");
                prefsEditor.commit();
                Toast.makeText(zalbero_SetBackGround.this, "Background is set", Toast.LENGTH_LONG).show();
                finish();
                break;

            // This is the last case; a twenty-first background would need a new view id, field,
            // listener and case here.
            case R.id.img20:
                prefsEditor.putString("bg", "20");
                prefsEditor.commit();
                Toast.makeText(zalbero_SetBackGround.this, "Background is set", Toast.LENGTH_LONG).show();
                finish();
                break;
        }
    }
    // ─── Activity Result Handling ─────────────────────────────────────────────
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps this screen in the close chain: a RESULT_OK child started with code 111 makes it
        // pass RESULT_OK on and close, while other results leave it open.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 111) { // If returning from another activity with success
            setResult(RESULT_OK);       // Set result for parent
            finish();                   // Close this activity
        }
    }
}
