/*
 * Starts zalbero_LessonThreeWallpaperService's engine on a device that reports a chosen OpenGL ES
 * version, then reads private fields by reflection: the engine's glSurfaceView and that view's
 * renderer. With ES 2.0 the renderer is a WallpaperRenderer, and its callbacks are called directly
 * to check that it takes up "boxchange" and "bg" from the prefs.
 */
package com.zalbero.threedcubelivewallpaper.switchinglivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {

    /** Starts the service as the wallpaper picker does, on a device with the given OpenGL ES version. */
    private static WallpaperService.Engine startEngine(int glEsVersion) {
        // reqGlEsVersion holds the major version in the upper 16 bits and the minor version in the
        // lower 16, so 0x20000 is 2.0 and 0x10000 is 1.0.
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = glEsVersion;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(info);
        WallpaperService.Engine engine = Robolectric.setupService(zalbero_LessonThreeWallpaperService.class).onCreateEngine();
        // onCreateEngine only builds the engine; onCreate is called here, as the system would call
        // it, and creates the GL view.
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }

    private static GLSurfaceView view(WallpaperService.Engine engine) {
        return ReflectionHelpers.getField(engine, "glSurfaceView");
    }

    @Test
    public void withOpenGlEs2TheEngineDrawsTheCubeOnTheWallpapersSurface() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photoDir = new File(Environment.getExternalStorageDirectory(), "PhotoCube/Photo");
        photoDir.mkdirs();
        for (int i = 1; i <= 5; i++) { // box6.jpg is missing, and is left plain
            try (InputStream face = RuntimeEnvironment.getApplication().getAssets().open("PhotoCube/Photo/box" + i + ".jpg")) {
                Files.copy(face, new File(photoDir, "box" + i + ".jpg").toPath());
            }
        }
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PhotoFrame", Context.MODE_PRIVATE);
        prefs.edit().putString("boxchange", "true").commit();

        WallpaperService.Engine engine = startEngine(0x20000);
        GLSurfaceView view = view(engine);
        // GLWallpaperBase's view returns the engine's holder from getHolder, so it draws on the
        // wallpaper's surface.
        assertSame(engine.getSurfaceHolder(), view.getHolder());
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        assertTrue(renderer instanceof WallpaperRenderer);
        // With a renderer set, hiding the engine pauses the view's GL thread and showing it
        // resumes the thread.
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);

        // Called on the test thread in the order GLSurfaceView uses: created, then changed, then
        // frames.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 800);
        renderer.onDrawFrame(null);
        assertEquals("false", prefs.getString("boxchange", null));
        // No "bg" is stored, so the default "1" was loaded.
        assertEquals("1", ReflectionHelpers.getField(renderer, "background"));

        prefs.edit().putString("bg", "20").commit();
        // The new value differs from the loaded one, so this frame loads the twentieth background.
        renderer.onDrawFrame(null);
        assertEquals("20", ReflectionHelpers.getField(renderer, "background"));

        engine.onDestroy();
    }

    @Test
    public void withoutOpenGlEs2NoRendererIsSet() {
        WallpaperService.Engine engine = startEngine(0x10000);
        // With ES 1.0 no renderer is set, so the visibility change below skips pausing and
        // resuming.
        assertNull(ReflectionHelpers.getField(view(engine), "mRenderer"));
        engine.onVisibilityChanged(true);
        engine.onDestroy();
    }
}
