/*
 * Runs one camera2 camera of a given lens facing on its own GL thread and feeds its YUV preview
 * frames into the renderer's frame pool. When the thread is ready it creates a GL context from the
 * renderer's EGL context and allocates the pool. openCamera picks the first camera id with the
 * wanted facing and sizes the preview; CameraStateCallback then builds an ImageReader and a
 * repeating 30 fps capture. FrameAvailableListener converts each image into a pooled frame through
 * native code and publishes it, and after setFile it also sends the next 100 frames to a writer. A
 * one-permit semaphore keeps closing from overlapping an open.
 */
package com.fenriro.tech.demo.camera;

import app.model.AbstractGlThread;
import app.model.AppContext;
import app.model.CameraConfig;
import app.model.CameraController;
import app.model.CameraFrame;
import app.model.CameraHandler;
import app.model.CameraOrientation;
import app.model.CameraUtils;
import app.model.EffectPlayerHelper;
import app.model.FileUtils;
import app.model.FrameDump;
import app.model.FramePool;
import app.model.FramesWriteHandler;
import app.model.FramesWriter;
import app.model.EglSurface;
import app.model.GlContextHolder;
import app.model.GlUtils;
import app.model.OnCameraClosedListener;
import app.model.OnCameraOpenedListener;
import app.model.ThreadLooper;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.EGLContext;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.util.Range;
import android.util.Size;

import com.fenriro.FenriroApplication;
import com.fenriro.NativeLib;

import java.util.Collections;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class GLCameraThread extends AbstractGlThread implements CameraController {

	/**
	 * Shared by every instance and counted only by primary opens. It is reset to 0 when a primary
	 * device closes, disconnects or fails. Reaching 2 sends a single report with -1 in place of an
	 * error code.
	 */
	private static final AtomicInteger openCount = new AtomicInteger(0);

	@NonNull
	private final CameraConfig renderer;
	/**
	 * A CameraCharacteristics LENS_FACING value, compared with each camera's facing in openCamera.
	 */
	private final int facing;

	private GlContextHolder glContext;
	private EglSurface glSurface;
	private FramePool frameQueue;

	/**
	 * The single permit is taken before openCamera and released when the open ends: in onOpened,
	 * in onDisconnected or onError of a device that never opened, or when openCamera throws.
	 * Closing waits for it, so a close cannot overlap an open in flight.
	 */
	private final Semaphore cameraLock = new Semaphore(1);
	private ImageReader imageReader;
	/**
	 * Starts at 1280x720 and is replaced by chooseOutputSize on each open that finds a matching
	 * camera; onOpened sizes the ImageReader from it.
	 */
	private Pair<Integer, Integer> previewSize;
	/**
	 * Created by the first setFile call and reused after that; while it is null, no frames are
	 * dumped.
	 */
	private FramesWriteHandler cameraHandler;
	/**
	 * Counts the frames still to dump. setFile sets it to 100 and the image listener counts it
	 * down.
	 */
	private int pendingFrames;

	@Nullable
	CameraDevice cameraDevice;
	@Nullable
	CaptureRequest.Builder requestBuilder;
	@Nullable
	CaptureRequest captureRequest;
	@Nullable
	CameraCaptureSession captureSession;

	@Nullable
	private String cameraId;
	private final String prefix;

	/**
	 * primary controls three things: whether errors are reported, whether openCount is updated,
	 * and the dropFrames flag given to the frame listener.
	 */
	final class CameraStateCallback extends CameraDevice.StateCallback {

		private final boolean primary;
		private final OnCameraOpenedListener openCallback;

		private CameraStateCallback(boolean primary, @Nullable OnCameraOpenedListener openCallback) {
			this.primary = primary;
			this.openCallback = openCallback;
		}

		private void reportNoError() {
			FileUtils.sendDualCamInfoOnce(-1);
		}

		private void reportError(int error) {
			FileUtils.sendDualCamInfoOnce(error);
		}


		@Override
		public final void onClosed(@NonNull CameraDevice device) {
			if (primary) {
				openCount.set(0);
			}
			new StringBuilder(" CameraStateCallback.onClosed ").append(cameraId);
		}


		@Override
		public final void onDisconnected(@NonNull CameraDevice device) {
			// A device that differs from the field never reached onOpened, so the permit taken
			// before openCamera is still held and is released here.
			if (cameraDevice != device) {
				cameraLock.release();
			}
			device.close();
			// Clearing the field lets a later openCamera pass its null check.
			cameraDevice = null;
			if (primary) {
				openCount.set(0);
			}
			new StringBuilder(" CameraStateCallback.onDisconnected ").append(cameraId);
		}


		@Override
		public final void onError(@NonNull CameraDevice device, int e) {
			if (primary) {
				listener.notifyError(true, 3);
				openCount.set(0);
				// The report runs on a new thread, off the camera callback thread.
				new Thread(() -> reportError(e)).start();
			}
			if (cameraDevice != device) {
				cameraLock.release();
			}
			device.close();
			cameraDevice = null;
			new StringBuilder(" CameraStateCallback.onError ERROR = ").append(e).append("  id = ")
				.append(cameraId);
		}


		@Override
		public final void onOpened(@NonNull CameraDevice device) {
			// The open has ended, so the permit is returned at once and a closeCamera waiting on
			// it can go on.
			cameraLock.release();
			GLCameraThread.this.cameraDevice = device;

			// Breaking out of this labelled block skips the session setup, but the open callback
			// and the counting below still run.
			configureSession: {
				try {
					final CameraManager cameraManager = AppContext.getCameraManager();
					if (cameraManager == null) {
						listener.notifyError(false, 4);
						break configureSession;
					}
					CameraCharacteristics cameraCharacteristics = cameraManager
						.getCameraCharacteristics(device.getId());

					Integer cameraFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
					if (cameraFacing == null) {
						// When a characteristic is missing, front facing and 270 degrees are used
						// as defaults.
						cameraFacing = CameraCharacteristics.LENS_FACING_FRONT;
					}

					Integer sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
					if (sensorOrientation == null) {
						sensorOrientation = 270;
					}

					float focalLength = CameraUtils.getFocalLength(cameraCharacteristics, cameraFacing);

					requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

					// An ImageReader left from an earlier open is closed before the new one
					// replaces it.
					if (imageReader != null) {
						imageReader.close();
					}

					final CameraOrientation frameParams = new CameraOrientation(
						cameraFacing,
						sensorOrientation,
						focalLength,
						previewSize.first,
						previewSize.second
					);

					imageReader = ImageReader.newInstance(
						previewSize.first,
						previewSize.second,
						ImageFormat.YUV_420_888,
						3
					);
					// Three images can be held at once. A null handler delivers image callbacks on
					// the calling thread's looper. primary is passed as dropFrames.
					imageReader.setOnImageAvailableListener(new FrameAvailableListener(frameParams, primary), null);

					requestBuilder.addTarget(imageReader.getSurface());

					cameraDevice.createCaptureSession(Collections.singletonList(imageReader.getSurface()),
						new CameraCaptureSession.StateCallback() {

							@Override
							public final void onConfigureFailed(@NonNull CameraCaptureSession session) {
								listener.notifyError(false, 5);
							}

							@Override
							public final void onConfigured(@NonNull CameraCaptureSession session) {
								// The camera was closed before configuration finished, so no
								// request is started.
								if (cameraDevice == null) {
									return;
								}

								captureSession = session;

								try {

									requestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_USE_SCENE_MODE);
									requestBuilder.set(CaptureRequest.CONTROL_SCENE_MODE, CameraMetadata.CONTROL_SCENE_MODE_FACE_PRIORITY);
									// A 30 to 30 range asks auto exposure to hold a steady 30 fps.
									requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, Range.create(30, 30));

									captureRequest = requestBuilder.build();
									captureSession.setRepeatingRequest(captureRequest, null, null);

								} catch (CameraAccessException e) {
									e.printStackTrace();
									listener.notifyError(false, 5);
								}
							}

						}, GLCameraThread.this.handler);
				} catch (CameraAccessException e) {
					e.printStackTrace();
					listener.notifyError(false, 4);
				}

			}
			// This runs even when the session setup failed or was skipped above.
			if (this.openCallback != null) {
				this.openCallback.onCameraOpened();
			}


			if (primary) {
				// Two primary opens with no close between them count 1, then 2, and report once; a
				// third open counts 3 and sends nothing more.
				if (openCount.incrementAndGet() == 2) {
					new Thread(this::reportNoError).start();
				}
			}

			new StringBuilder(" CameraStateCallback.onOpened ").append(cameraId);

		}
	}

	final class FrameAvailableListener implements ImageReader.OnImageAvailableListener {

		private final CameraOrientation frameParams;
		private final boolean dropFrames;

		FrameAvailableListener(CameraOrientation frameParams, boolean dropFrames) {
			this.frameParams = frameParams;
			this.dropFrames = dropFrames;
		}


		@Override
		public final void onImageAvailable(ImageReader reader) {
			// With no free frame, nothing is acquired and the reader keeps its images for a later
			// callback.
			CameraFrame frame = frameQueue.obtainFree();
			if (frame != null) {
				Image image = null;

				try {
					// acquireLatestImage takes the newest image and drops the older queued ones.
					image = reader.acquireLatestImage();
					if (image != null) {
						frame.timestamp = image.getTimestamp();
						frame.state = null;
						frame.frameData = frameParams;

						Image.Plane[] planes = image.getPlanes();
						// YUV_420_888 images hold a Y plane and then U and V planes. The chroma
						// pixel and row strides are passed along so native code can read both
						// planar and interleaved chroma into yPlane and uvPlane.
						if (planes != null && planes.length > 0) {
							NativeLib.setCameraYUVBuffer(
								GLCameraThread.this,
								image.getWidth(),
								image.getHeight(),
								planes[0].getBuffer(),
								planes[1].getBuffer(),
								planes[2].getBuffer(),
								planes[1].getPixelStride(),
								planes[1].getRowStride(),
								planes[2].getPixelStride(),
								planes[2].getRowStride(),
								frame.yPlane,
								frame.uvPlane
							);

							EffectPlayerHelper.pushFrame(frame);

							frame.needsUpload = true;

							FramesWriteHandler camHandler = cameraHandler;
							if (camHandler != null) {
								// After setFile, each of the next 100 frames sends a FrameDump.
								// When the count reaches 0, a closing message follows the 100th,
								// and no frames are dumped until setFile is called again.
								if (pendingFrames > 0) {
									camHandler.sendMessage(camHandler.obtainMessage(2,
										new FrameDump(frameParams, frame.yPlane, frame.uvPlane, image.getTimestamp()))
									);
									--pendingFrames;
									if (pendingFrames == 0) {
										camHandler.sendMessage(camHandler.obtainMessage(3));
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					new StringBuilder(" E = ").append(e.getMessage());
				} finally {
					// Closing the image in finally frees its reader slot even when conversion
					// throws; otherwise all three slots could stay taken.
					if (image != null) {
						image.close();
					}

				}
				// With no image, for example when an earlier callback already took the reader's
				// images, the frame was not filled and goes back to the pool.
				if (image == null) {
					frameQueue.recycle(frame);
					return;
				}

				// Primary non-front frames go to the nextFrame slot, the others to latestFrame. A
				// paused pool takes the frame back, and an active one keeps only the newest,
				// recycling the frame it replaces.
				if (this.dropFrames && facing != CameraCharacteristics.LENS_FACING_FRONT) {
					FramePool queue = frameQueue;
					synchronized (queue.lock) {
						if (!queue.paused) {
							queue.recycle(queue.nextFrame);
							queue.nextFrame = frame;
							queue.lock.notifyAll();
						} else {
							queue.recycle(frame);
						}
					}

				} else {
					FramePool queue = frameQueue;
					synchronized (queue.lock) {
						if (queue.paused) {
							queue.recycle(frame);
						} else {
							queue.recycle(queue.latestFrame);
							queue.latestFrame = frame;
							queue.lock.notifyAll();
						}
					}

				}
			}
		}
	}

	/**
	 * Only configuration is stored here; the GL context and frame pool are created later in
	 * onThreadReady.
	 */
	GLCameraThread(@NonNull CameraConfig renderer, @NonNull ThreadLooper threadLooper, int facing) {
		super("CameraThread", threadLooper);
		this.renderer = renderer;
		this.facing = facing;
		this.previewSize = new Pair<>(1280, 720);
		this.prefix = "";
	}

	@Override
	public final void onThreadStopped() {
		GlContextHolder glContextHolder = glContext;
		EglSurface glSurface = this.glSurface;
		if (glContextHolder != null) {
			// The context is detached from the thread first, then the surface is released before
			// the context it was made with.
			glContextHolder.makeNothingCurrent();
		}

		if (glSurface != null) {
			glSurface.release();
		}

		if (glContextHolder != null) {
			glContextHolder.release();
		}

		this.glContext = null;
		this.glSurface = null;
		frameQueue.release();
		if (cameraHandler != null) {
			cameraHandler.sendEmptyMessage(0);
		}
	}

	@NonNull
	@Override
	public final Handler createHandler() {
		// CameraWrapper casts getHandler() to CameraHandler, so this type has to stay in step with
		// that cast.
		return new CameraHandler(this);
	}

	@Override
	public final void onThreadReady() {
		EGLContext eglContext = renderer.eglContext;
		new StringBuilder(" INIT GL CAMERA THREAD ").append(getName()).append(" ID = ").append(getId())
			.append(" mShared = ").append(eglContext);
		glContext = new GlContextHolder(eglContext, GlContextHolder.FLAG_TRY_GLES3);
		glSurface = new EglSurface(glContext, 32, 32);
		glSurface.makeCurrent();
		// The pool comes from renderer.frameHolder, so threads built with the same CameraConfig
		// publish into one shared pool.
		frameQueue = renderer.frameHolder;
		frameQueue.allocate();
		GlUtils.log("Create GL Context Thread = " + getName());
	}

	@Override
	public final void closeCamera(@Nullable OnCameraClosedListener callback) {
		try {
			ImageReader reader = imageReader;
			if (reader != null) {
				// The listener is detached first so no frames are processed while the session and
				// device are being torn down.
				reader.setOnImageAvailableListener(null, null);
			}

			// This blocks while an open is in flight, because openCamera holds the permit until
			// the device callback releases it.
			cameraLock.acquire();
			Handler handler = this.handler;
			if (handler != null) {
				// Drops queued messages and callbacks on this thread's handler, including pending
				// session callbacks.
				handler.removeCallbacksAndMessages(null);
			}

			CameraCaptureSession session = captureSession;
			if (session != null) {
				try {
					session.abortCaptures();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// close runs in finally, so the session is closed even when abortCaptures
					// throws.
					session.close();
				}

			}
			CameraDevice device = cameraDevice;
			if (device != null) {
				device.close();
			}

			if (reader != null) {
				reader.close();
			}

			captureSession = null;
			cameraDevice = null;
			imageReader = null;
		} catch (InterruptedException e) {
			throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
		} finally {
			// The permit is always returned, so the count goes back to one whether or not an open
			// was waited for.
			cameraLock.release();
		}

		// The callback runs after the permit is back, so a follow-up openCamera inside it passes
		// the availablePermits check.
		if (callback != null) {
			callback.onCameraClosed();
		}

	}

	@Override
	public final void setFile(@Nullable String fileName) {
		pendingFrames = 100;
		if (cameraHandler == null) {
			cameraHandler = (FramesWriteHandler) (new FramesWriter(listener)).getHandler();
		}

		FramesWriteHandler handler = cameraHandler;
		// The file name, which may be null, goes to the writer ahead of any frame dump.
		handler.sendMessage(handler.obtainMessage(1, fileName));
	}


	@Override
	public final void openCamera(boolean primary, final @Nullable OnCameraOpenedListener callback) {
		new StringBuilder(" openCamera mCameraDevice = ").append(cameraDevice).append(" permits = ")
			.append(cameraLock.availablePermits());
		// Skips the open when a device is already open or when an open in flight holds the permit.
		if (cameraDevice == null && cameraLock.availablePermits() > 0) {
			CameraManager cameraManager = AppContext.getCameraManager();
			if (cameraManager == null) {
				listener.notifyError(false, 1);
				return;
			}

			cameraId = null;
			try {
				for (String id : cameraManager.getCameraIdList()) {
					CameraCharacteristics chars = cameraManager.getCameraCharacteristics(id);

					Integer directions = chars.get(CameraCharacteristics.LENS_FACING);
					if (directions != null && directions == facing) {
						cameraId = id;
						break;
					}
				}

				if (cameraId != null) {
					CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);

					previewSize = chooseOutputSize(cameraCharacteristics);
					listener.log(CameraUtils.getCameraInfo() + prefix);

					Integer sensorOrientation = cameraCharacteristics
						.get(CameraCharacteristics.SENSOR_ORIENTATION);
					if (sensorOrientation == null) {
						sensorOrientation = 270;
					}

					if (!primary || facing == CameraCharacteristics.LENS_FACING_FRONT) {
						// The orientation is passed in quarter turns, so 270 gives 3; the boolean
						// is true only for 270.
						EffectPlayerHelper.setCameraParams(sensorOrientation / 90, sensorOrientation == 270,
							previewSize.first, previewSize.second);
					}
				}
			} catch (Exception e) {
				new StringBuilder(" e = ").append(e.getMessage());
				e.printStackTrace();
			}
			new StringBuilder(" openCamera selectedCameraId = ").append(cameraId);
			if (cameraId != null) {
				try {
					if (!cameraLock.tryAcquire(2500L, TimeUnit.MILLISECONDS)) {
						throw new RuntimeException("Time out waiting to lock camera opening.");
					}
					// A null handler delivers device callbacks on the calling thread's looper.
					cameraManager.openCamera(cameraId, new CameraStateCallback(primary, callback), null);
				} catch (CameraAccessException e) {
					// No device callback will follow a failed openCamera, so the permit taken
					// above is given back here.
					cameraLock.release();
					new StringBuilder(" e = ").append(e.getMessage());
					e.printStackTrace();
				} catch (InterruptedException e) {
					throw new RuntimeException("Interrupted while trying to lock camera opening.", e);
				}
			} else {
				listener.notifyError(false, 2);
			}

		}
	}

	@Keep
	public void onBufferError() {
		listener.notifyError(false, 0);
	}


	/**
	 * A request of 640x480 is returned without checking the camera. Any other size is returned
	 * only if the camera lists exactly that size for YUV_420_888, and otherwise 640x480 is used;
	 * for example, 1920x1080 is kept only when it is listed.
	 */
	private static Pair<Integer, Integer> chooseOutputSize(@NonNull CameraCharacteristics cameraCharacteristics) {
		final int width = FenriroApplication.getPreviewWidth();
		final int height = FenriroApplication.getPreviewHeight();
		if (width == 640 && height == 480) {
			return new Pair<>(640, 480);
		} else {
			final StreamConfigurationMap streamConfigurationMap = cameraCharacteristics
				.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
			assert streamConfigurationMap != null;
			for (Size size : streamConfigurationMap.getOutputSizes(ImageFormat.YUV_420_888)) {
				if (size.getWidth() == width && size.getHeight() == height) {
					return new Pair<>(width, height);
				}
			}
			return new Pair<>(640, 480);
		}
	}
}
