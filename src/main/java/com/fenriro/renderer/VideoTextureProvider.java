/*
 * Keeps a static registry, keyed by GL texture id, of SurfaceTexture and Surface pairs through
 * which a producer can draw into external textures. createSurfaceTexture builds a pair and
 * registers it, removeSurfaceTexture releases it and takes it out, and update latches a new image
 * into each registered texture that has flagged one. The flag is set from the frame callback and
 * cleared under the same lock in update. update must run on the thread where the textures' GL
 * context is current, since updateTexImage works on that context.
 */
package com.fenriro.renderer;

import android.graphics.SurfaceTexture;
import android.support.annotation.Keep;
import android.util.SparseArray;
import android.view.Surface;

@Keep
public class VideoTextureProvider {

	/**
	 * SparseArray keeps entries sorted by texture id; append is cheapest when ids arrive in
	 * increasing order.
	 */
	private static SparseArray<VideoTextureData> currentTextures = new SparseArray<>();


	public static Surface createSurfaceTexture(int textureId) {
		VideoTextureData textureData = new VideoTextureData();
		textureData.surfaceTexture = new SurfaceTexture(textureId);
		textureData.surface = new Surface(textureData.surfaceTexture);
		// The data object is its own listener, so each texture keeps its own frame flag.
		textureData.surfaceTexture.setOnFrameAvailableListener(textureData);
		currentTextures.append(textureId, textureData);
		return textureData.surface;
	}

	public static void removeSurfaceTexture(int textureId) {
		VideoTextureData textureData = currentTextures.get(textureId);
		if (textureData != null) {
			// The Surface is released before the SurfaceTexture it wraps, and the entry is removed
			// only after both releases.
			textureData.surface.release();
			textureData.surfaceTexture.release();
			currentTextures.remove(textureId);
		}
	}

	public static void update() {
		int count = currentTextures.size();
		for (int i = 0; i < count; ++i) {
			VideoTextureData textureData = currentTextures.valueAt(i);
			textureData.update();
		}
	}

	static class VideoTextureData implements SurfaceTexture.OnFrameAvailableListener {
		SurfaceTexture surfaceTexture;
		Surface surface;
		boolean isAviable = false;

		private VideoTextureData() {
		}

		/**
		 * With no handler given, the frame callback can come on another thread, so the flag is
		 * written under the same lock that update reads it under.
		 */
		public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
			this.isAviable = true;
		}

		public void update() {
			synchronized (this) {
				if (this.isAviable) {
					// Cleared before the latch, so a frame that arrives during it is latched on
					// the next call. Several frames that arrive between calls still give one
					// latch, which takes the newest image.
					this.isAviable = false;
					this.surfaceTexture.updateTexImage();
				}

			}
		}
	}

}
