package com.zalbero.threedcubelivewallpaper.switchinglivewallpaper;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Wallpaper service whose engine draws through a GLSurfaceView on the wallpaper's own surface.
 */
public abstract class GLWallpaperBase extends WallpaperService {

	/**
	 * The engine keeps one GL view from onCreate to onDestroy. Subclasses configure it only
	 * through the protected setters, and setRenderer is what starts its GL thread.
	 */
	public class GLEngineBase extends Engine {

		/** A GLSurfaceView that renders into the wallpaper engine's surface. */
		class WallpaperGLSurfaceView extends GLSurfaceView {
			WallpaperGLSurfaceView() {
				super(GLWallpaperBase.this);
			}

			@Override
			public SurfaceHolder getHolder() {
				// Returning the engine's holder makes the GL thread draw on the wallpaper surface
				// rather than on a surface of the view's own.
				return getSurfaceHolder();
			}

			/** Ends the GL thread. */
			void onDestroy() {
				// GLSurfaceView stops its GL thread in onDetachedFromWindow, so calling it
				// directly ends the thread.
				super.onDetachedFromWindow();
			}
		}

		private WallpaperGLSurfaceView glSurfaceView;
		private boolean rendererHasBeenSet;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			glSurfaceView = new WallpaperGLSurfaceView();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// The view has a GL thread to pause or resume only once a renderer is set.
			if (rendererHasBeenSet) {
				if (visible) {
					glSurfaceView.onResume();
				} else {
					glSurfaceView.onPause();
				}
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			glSurfaceView.onDestroy();
		}

		protected void setRenderer(GLSurfaceView.Renderer renderer) {
			glSurfaceView.setRenderer(renderer);
			// Set only after setRenderer returns, so onVisibilityChanged never pauses or resumes a
			// view that has no GL thread.
			rendererHasBeenSet = true;
		}

		/**
		 * GLSurfaceView accepts this only before setRenderer and throws if it is called
		 * afterwards.
		 */
		protected void setEGLContextClientVersion(int version) {
			glSurfaceView.setEGLContextClientVersion(version);
		}

		/**
		 * When true, a pause may keep the GL context, and then onSurfaceCreated is not called
		 * again on resume.
		 */
		protected void setPreserveEGLContextOnPause(boolean preserve) {
			glSurfaceView.setPreserveEGLContextOnPause(preserve);
		}
	}
}
