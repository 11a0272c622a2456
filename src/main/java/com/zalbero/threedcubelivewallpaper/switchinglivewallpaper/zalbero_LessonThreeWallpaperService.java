/*
 * Wallpaper service whose engines each draw with a new WallpaperRenderer built on the application
 * context.
 */
package com.zalbero.threedcubelivewallpaper.switchinglivewallpaper;

import android.opengl.GLSurfaceView;

public class zalbero_LessonThreeWallpaperService extends GLWallpaperService {
	
	@Override
	GLSurfaceView.Renderer createRenderer() {
		return new WallpaperRenderer(getApplicationContext());
	}
}
