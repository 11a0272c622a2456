/*
 * Provides live wallpaper engines that draw with OpenGL ES 2.0. onCreateEngine hands out a
 * GLEngine, and each engine's onCreate checks the device's GL ES version. When 2.0 is available,
 * it installs the renderer that a subclass builds in createRenderer.
 */
package com.zalbero.threedcubelivewallpaper.switchinglivewallpaper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class GLWallpaperService extends GLWallpaperBase {
	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new GLEngine();
	}

	abstract GLSurfaceView.Renderer createRenderer();

	class GLEngine extends GLEngineBase {
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

			// Only set up rendering when the device supports OpenGL ES 2.0
			final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
			// reqGlEsVersion packs the major version into the upper 16 bits and the minor version
			// into the lower 16, so 0x20000 is 2.0 and any later version also passes.
			final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

			// On older devices no renderer is set, so this engine draws nothing.
			if (supportsEs2) {
				setEGLContextClientVersion(2);
				// Keeps the GL context, with its textures and shaders, across pauses where the
				// device allows it, so the renderer need not rebuild them each time the wallpaper
				// becomes visible.
				setPreserveEGLContextOnPause(true);

				setRenderer(createRenderer());
			}
		}
	}

}
