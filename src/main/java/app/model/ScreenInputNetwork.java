/*
 * Sets up a network whose only layer is an HDR builder fed by a placeholder tensor with the
 * application's preview dimensions. The constructor reads the preview width and height once, so
 * later changes to the preview size are not picked up by this instance. The nested tensor holds no
 * data: reads return empty arrays and writes are ignored.
 */
package app.model;

import com.fenriro.FenriroApplication;

public final class ScreenInputNetwork extends ModelBase {
	private final int width, height;

	public ScreenInputNetwork() {
		ready = false;
		width = FenriroApplication.getPreviewWidth(); height = FenriroApplication.getPreviewHeight();

		HdrBuilder hdr = graph.newHdrBuilder();
		// The HDR builder receives only a size-reporting input; no output tensor is attached here.
		hdr.input = new PlaceholderTensor(width, height);
		hdr.build();
	}

	@Override public int getWidth() { return width; }
	@Override public int getHeight() { return height; }
	/**
	 * Depth 0 matches the placeholder's zero channel count.
	 */
	@Override public int getDepth() { return 0; }

	// Tensor without storage that only reports the preview size.
	static final class PlaceholderTensor implements Tensor {
		private final int width, height;

		PlaceholderTensor(int width, int height) {
			this.width = width; this.height = height;
		}

		@Override public int getBufferId() { return 0; }
		@Override public void bindBase(int size, int cSize) { }
		@Override public void write(float[] data) { }
		@Override public float[] read(int oX, int oY, int oValues) { return new float[0]; }
		@Override public int getWidth() { return width; }
		@Override public void release() { }
		@Override public int getHeight() { return height; }
		@Override public int getFloatSize() { return 1; }
		@Override public int getChannels() { return 0; }
		@Override public int getPlane() { return 0; }
		@Override public int getSizeBytes() { return 0; }
		@Override public float[] readAll() { return new float[0]; }
	}
}
