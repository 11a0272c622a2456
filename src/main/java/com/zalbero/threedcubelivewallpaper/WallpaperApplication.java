package com.zalbero.threedcubelivewallpaper;

import android.app.Application;
import android.graphics.Bitmap;

//Application class to maintain wallpaper state.

public class WallpaperApplication extends Application {


    /**
     * Default mode before any crop; once a cropped photo is saved the crop screen sets this to 1.
     */
    public static int selectedMode = 2;       // set to 1 once a cropped photo is saved
    public static int selectedFace = 1;

    /**
     * Static handoff between activities: the crop screen reads it on open and overwrites it with
     * the cropped result on Save.
     */
    public static Bitmap sharedBitmap;        // hold the reference of the selected / cropped bitmap
    public static boolean hasPendingImage = false; // flag to indicate that a cropped image is ready for applying

}
