/*
 * Renders the live wallpaper from photo files and a shared prefs file named "PhotoFrame", which
 * the app's screens write "boxchange" and "bg" into. onSurfaceCreated builds the shader program,
 * makes seven texture names and loads the six face photos. onSurfaceChanged sets the projection.
 * onDrawFrame first takes up any changed faces or background, then draws the background flat and
 * the six faces with depth testing under a time-based turn. GL calls appear only in the three
 * Renderer callbacks and the helpers they call, since they need the GL thread's current context.
 */
package com.zalbero.threedcubelivewallpaper.switchinglivewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Environment;
import android.os.SystemClock;

import com.zalbero.threedcubelivewallpaper.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a turning cube whose six faces are the photos PhotoCube/Photo/box1.jpg to box6.jpg over
 * the background chosen on the background screen.
 */
public class WallpaperRenderer implements GLSurfaceView.Renderer {

	/** The backgrounds that "bg" = "1" to "20" name. */
	private static final int[] BACKGROUNDS = { R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,
			R.drawable.bg4, R.drawable.bg5, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8,
			R.drawable.bg9, R.drawable.bg10, R.drawable.bg11, R.drawable.bg12, R.drawable.bg13,
			R.drawable.bg14, R.drawable.bg15, R.drawable.bg16, R.drawable.bg17, R.drawable.bg18,
			R.drawable.bg19, R.drawable.bg20 };

	/**
	 * Six vertices a face in the order of box1 to box6 (left, right, front, back, top, bottom),
	 * then the full-screen background quad.
	 */
	private static final float[] POSITIONS = {
			-1, 1, -1, -1, -1, -1, -1, 1, 1, -1, -1, -1, -1, -1, 1, -1, 1, 1,
			1, 1, 1, 1, -1, 1, 1, 1, -1, 1, -1, 1, 1, -1, -1, 1, 1, -1,
			-1, 1, 1, -1, -1, 1, 1, 1, 1, -1, -1, 1, 1, -1, 1, 1, 1, 1,
			1, 1, -1, 1, -1, -1, -1, 1, -1, 1, -1, -1, -1, -1, -1, -1, 1, -1,
			-1, 1, -1, -1, 1, 1, 1, 1, -1, -1, 1, 1, 1, 1, 1, 1, 1, -1,
			1, -1, -1, 1, -1, 1, -1, -1, -1, 1, -1, 1, -1, -1, 1, -1, -1, -1,
			-1, 1, 0, -1, -1, 0, 1, 1, 0, -1, -1, 0, 1, -1, 0, 1, 1, 0 };

	/** The same texture corners for each of the seven quads; t runs down the image. */
	private static final float[] QUAD_TEXCOORDS = { 0, 0, 0, 1, 1, 0, 0, 1, 1, 1, 1, 0 };

	/**
	 * Each face uses six vertices, so drawQuad(q) starts at vertex q * 6, and the background quad
	 * (index 6) starts at vertex 36 of the 42.
	 */
	private static final int FACES = 6;

	private final Context context;
	private final SharedPreferences prefs;
	/**
	 * These are direct buffers, filled once in the constructor and handed to glVertexAttribPointer
	 * on every frame.
	 */
	private final FloatBuffer positions;
	private final FloatBuffer texCoords;

	/**
	 * This is filled in onSurfaceChanged, which GLSurfaceView calls before the first onDrawFrame.
	 */
	private final float[] projectionMatrix = new float[16];
	private final float[] modelMatrix = new float[16];
	private final float[] mvpMatrix = new float[16];
	/**
	 * This is the background's MVP matrix, so its z = 0 quad spanning x and y from -1 to 1 covers
	 * exactly the viewport.
	 */
	private final float[] identityMatrix = new float[16];

	/** Texture names: the six faces, then the background. */
	private final int[] textures = new int[FACES + 1];
	/**
	 * Holds the "bg" value whose image is in textures[FACES]; null means none is loaded, and since
	 * null never equals a string, the next frame loads one.
	 */
	private String background;

	/**
	 * The program and the locations are valid only in the context onSurfaceCreated ran in; the
	 * uniform and attribute names must match the raw shader resources.
	 */
	private int program;
	private int mvpMatrixHandle;
	private int textureHandle;
	private int positionHandle;
	private int texCoordHandle;

	public WallpaperRenderer(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("PhotoFrame", Context.MODE_PRIVATE);

		// There are 12 floats a quad times 7 quads, which is 84 floats for the 42 vertices; i % 12
		// repeats the same corner set for every quad.
		float[] coords = new float[QUAD_TEXCOORDS.length * (FACES + 1)];
		for (int i = 0; i < coords.length; i++) {
			coords[i] = QUAD_TEXCOORDS[i % QUAD_TEXCOORDS.length];
		}
		positions = toBuffer(POSITIONS);
		texCoords = toBuffer(coords);
		Matrix.setIdentityM(identityMatrix, 0);
	}

	/**
	 * Floats take four bytes each, in native order, because GL reads this memory directly; put
	 * advances the position, so it is set back to 0, where glVertexAttribPointer starts reading.
	 */
	private static FloatBuffer toBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		GLES20.glClearColor(0f, 0f, 0f, 1f);

		program = linkProgram(
				compileShader(GLES20.GL_VERTEX_SHADER, RawResourceReader.readRawResource(context, R.raw.cube_vertex_shader)),
				compileShader(GLES20.GL_FRAGMENT_SHADER, RawResourceReader.readRawResource(context, R.raw.cube_fragment_shader)));
		mvpMatrixHandle = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		textureHandle = GLES20.glGetUniformLocation(program, "u_Texture");
		positionHandle = GLES20.glGetAttribLocation(program, "a_Position");
		texCoordHandle = GLES20.glGetAttribLocation(program, "a_TexCoordinate");

		// A new GL context holds no textures: load the faces now and the background at the next frame.
		GLES20.glGenTextures(textures.length, textures, 0);
		loadFaces();
		background = null;
	}

	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		// For example, 480 by 800 gives 0.6, so the near plane at distance 1 spans x from -0.6 to
		// 0.6 and y from -1 to 1, out to distance 10; the cube at -5, with corners about 1.73 from
		// its centre, fits in between.
		final float ratio = (float) width / height;
		Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1, 1, 1, 10);
	}

	@Override
	public void onDrawFrame(GL10 unused) {
		// The photo screen sets "boxchange" to "true" after saving a face: take it up once.
		if ("true".equals(prefs.getString("boxchange", "false"))) {
			loadFaces();
			// commit writes synchronously, so the next frame reads "false" and does not reload the
			// faces again.
			prefs.edit().putString("boxchange", "false").commit();
		}
		// "bg" must be a decimal number from 1 to 20 because it indexes BACKGROUNDS at bg - 1, so
		// "7" gives bg7 and the default "1" gives bg1.
		String bg = prefs.getString("bg", "1");
		if (!bg.equals(background)) {
			loadTexture(textures[FACES], BitmapFactory.decodeResource(context.getResources(),
					BACKGROUNDS[Integer.parseInt(bg) - 1]));
			background = bg;
		}

		// The depth buffer is cleared too; otherwise the last frame's cube depths would hide this
		// frame's faces.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		GLES20.glUseProgram(program);
		GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, positions);
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoords);
		GLES20.glEnableVertexAttribArray(texCoordHandle);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1i(textureHandle, 0);

		// The background fills the screen behind the cube.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, identityMatrix, 0);
		// With depth testing off, GL also writes no depth, so the background leaves the depth
		// buffer clear and hides no cube face.
		drawQuad(FACES);

		// One turn every ten seconds.
		float angle = (SystemClock.uptimeMillis() % 10000L) * 0.036f;
		// The angle runs from 0 to just under 360 degrees: 2500 ms into the cycle gives 2500 *
		// 0.036 = 90.
		Matrix.setIdentityM(modelMatrix, 0);
		// The translate comes first in code, so the rotation acts on the cube about its own centre
		// before the cube is moved 5 units away; the other order would swing it around the camera.
		Matrix.translateM(modelMatrix, 0, 0f, 0f, -5f);
		Matrix.rotateM(modelMatrix, 0, angle, 1f, 1f, 0f);
		// There is no view matrix, so the camera stays at the origin looking down -z.
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
		for (int face = 0; face < FACES; face++) {
			drawQuad(face);
		}
	}

	/**
	 * Quads 0 to 5 are the faces and 6 is the background; each quad is drawn as two triangles of
	 * three vertices.
	 */
	private void drawQuad(int quad) {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[quad]);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, quad * 6, 6);
	}

	/** Loads box1.jpg to box6.jpg; a face whose file is missing keeps what it had, or stays plain. */
	private void loadFaces() {
		// File names count from 1 and faces from 0, so face 0 reads box1.jpg.
		String photoDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoCube/Photo/";
		for (int face = 0; face < FACES; face++) {
			loadTexture(textures[face], BitmapFactory.decodeFile(photoDirPath + "box" + (face + 1) + ".jpg"));
		}
	}

	private void loadTexture(int texture, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		// Clamped and without mipmaps, so that photos of any size can be used.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		// texImage2D has already uploaded the pixels into the texture, so the bitmap is recycled
		// here and the caller must not use it afterwards.
		bitmap.recycle();
	}

	/**
	 * Returns the compiled shader or throws; the info log is read before the shader is deleted
	 * because the log belongs to the shader object.
	 */
	private static int compileShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			String log = GLES20.glGetShaderInfoLog(shader);
			GLES20.glDeleteShader(shader);
			throw new RuntimeException("Error compiling shader: " + log);
		}
		return shader;
	}

	/**
	 * Returns the linked program or throws with the link log, deleting the failed program first.
	 */
	private static int linkProgram(int vertexShader, int fragmentShader) {
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0) {
			String log = GLES20.glGetProgramInfoLog(program);
			GLES20.glDeleteProgram(program);
			throw new RuntimeException("Error linking program: " + log);
		}
		return program;
	}
}
