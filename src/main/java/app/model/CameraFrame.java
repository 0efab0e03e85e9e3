/*
 * Holds one camera frame's CPU-side buffers (a luma plane, an interleaved chroma plane, and
 * header, auxiliary and small scratch buffers) and mirrors the two image planes into two GL
 * textures on demand. The texture getters create the texture ids on first use and upload the
 * planes only while needsUpload is set, clearing it afterwards, so whoever refills the buffers
 * sets that flag and the getters must run on the GL thread. Size and matrices come from frameData
 * when it is set, otherwise from the application's preview size and an identity matrix. release
 * deletes the textures and zeroes their ids, so a later getter creates new ones.
 */
package app.model;

import android.opengl.GLES20;
import android.opengl.GLES31;
import android.opengl.Matrix;

import com.fenriro.FenriroApplication;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class CameraFrame implements Releasable {

   public final ByteBuffer headerBuffer;
   public final ByteBuffer yPlane;
   public final ByteBuffer uvPlane;
   public final ByteBuffer auxBuffer;
   public final ByteBuffer smallBuffer;

   public final float[] transformMatrix = new float[16];
   private final int[] textureIds = new int[2];
   private final boolean isVgaSize;
   public volatile CameraParams overlay;
   public volatile CameraOrientation frameData;

	public volatile CameraFrame previousFrame;

	public volatile TechState state;
	public volatile long timestamp;
	public volatile boolean needsUpload;

	private CameraFrame(final int width, final int height) {
		Matrix.setIdentityM(transformMatrix, 0);
		// Only an exact 640x480 frame takes the cropped upload path in uploadTextures.
		isVgaSize = (width == 640 && height == 480);
		headerBuffer = ByteBuffer.allocateDirect(FrameHeader.SIZE + 16).order(ByteOrder.nativeOrder());
		yPlane = ByteBuffer.allocateDirect(width * height).order(ByteOrder.nativeOrder());
		// width * 2 / 2 * height / 2 works out to width * height / 2 bytes: half-width by
		// half-height two-byte pairs, e.g. 640x480 gives 153600 bytes, 240 rows of 320 pairs.
		uvPlane = ByteBuffer.allocateDirect(width * 2 / 2 * height / 2).order(ByteOrder.nativeOrder());
		auxBuffer = ByteBuffer.allocateDirect(4 * 12800).order(ByteOrder.nativeOrder());
		smallBuffer = ByteBuffer.allocateDirect(16384).order(ByteOrder.nativeOrder());
	}

	public static CameraFrame create(final int width, final int height) {
		final CameraFrame cameraFrame = new CameraFrame(width, height);
		return cameraFrame;
	}

	private void ensureTextures() {
		if (textureIds[0] == 0 || textureIds[1] == 0) {
			GlUtils.generateTextures(textureIds);
		}
	}

	private void updateTextures() {
		ensureTextures();
		// Without this flag every getter call would re-upload both planes; with it, one upload
		// serves both getters until the flag is set again.
		if (needsUpload) {
			uploadTextures();
			needsUpload = false;
		}
	}

	private void uploadTextures() {
		// 640x480 frames upload only 360 rows, skipping the first 60
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
		// The offset 38400 is 60 rows of 640 bytes, so rows 60 to 419 of the luma plane are sent;
		// position() moves the buffer's read position, which glTexImage2D starts from.
		GLES20.glTexImage2D(
				GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
				getWidth(), (isVgaSize ? 360 : getHeight()), 0,
				GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE,
				(isVgaSize ? (Buffer) yPlane.position(38400) : yPlane));

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[1]);
		// LUMINANCE_ALPHA reads two bytes per texel, so each texel holds one chroma pair; in the
		// VGA case the offset 19200 is 30 rows of 320 pairs (640 bytes each), and 180 rows match
		// the 360 luma rows at half height.
		GLES20.glTexImage2D(
				GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA,
				(getWidth() / 2), (isVgaSize ? 180 : (getHeight() / 2)), 0,
				GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE,
				(isVgaSize ? (Buffer) uvPlane.position(19200) : uvPlane));

		// Unbinding leaves unit state neutral for the programs that bind these ids later.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	public int getYTextureId() {
		updateTextures();
		return textureIds[0];
	}

	public int getUVTextureId() {
		updateTextures();
		return textureIds[1];
	}

	/**
	 * Reuses the current overlay when its size matches; otherwise releases the old one before
	 * replacing it, so at most one overlay is held per frame.
	 */
	public final CameraParams obtainRenderTarget(final int width, final int height) {
		if (overlay == null) {
			overlay = new CameraParams(width, height);
		} else if (!(overlay.width == width && overlay.height == height)) {
			overlay.release();
			overlay = new CameraParams(width, height);
		}

		return overlay;
	}

	@Override
	public void release() {
		// Zeroing the ids afterwards is what makes ensureTextures generate fresh textures if the
		// frame is used again.
		GLES31.glDeleteTextures(textureIds.length, textureIds, 0);
		textureIds[0] = 0;
		textureIds[1] = 0;
	}

	/**
	 * With no frameData the identity transformMatrix is returned for both matrices, so the frame
	 * is drawn untransformed.
	 */
	public float[] getMvpMatrix() {
		return frameData != null ? frameData.projectionMatrix : transformMatrix;
	}

	public float[] getMaskMatrix() {
		return frameData != null ? frameData.mirrorMatrix : transformMatrix;
	}

	public int getWidth() {
		return frameData != null ? frameData.width : FenriroApplication.getPreviewWidth();
	}

	public int getHeight() {
		return frameData != null ? frameData.height : FenriroApplication.getPreviewHeight();
	}
}
