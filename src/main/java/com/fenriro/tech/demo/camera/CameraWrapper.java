package com.fenriro.tech.demo.camera;

import app.model.CameraConfig;
import app.model.CameraHandler;
import app.model.OnCameraOpenedListener;
import app.model.ThreadLooper;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.hardware.camera2.CameraCharacteristics;
import android.support.annotation.NonNull;

/**
 * Runs one camera thread per lens, front as first and back as second. The state field records
 * which one is active or whether both run together.
 */
public class CameraWrapper implements LifecycleObserver {

	private static void openSingle(@NonNull CameraHandler handler) {
		handler.requestCameraOpen(false, null);
	}


	public final CameraHandler firstCamera;
	public final CameraHandler secondCamera;

	private static final int STATE_FIRST_STARTED = 1;
	private static final int STATE_SECOND_STARTED = 2;
	private static final int STATE_DUAL = 3;

	private int state = STATE_FIRST_STARTED;

	public CameraWrapper(@NonNull CameraConfig renderer, @NonNull Lifecycle lifecycle,
		@NonNull ThreadLooper threadLooper) {
		firstCamera = (CameraHandler) new GLCameraThread(renderer, threadLooper,
			CameraCharacteristics.LENS_FACING_FRONT).getHandler();
		secondCamera = (CameraHandler) new GLCameraThread(renderer, threadLooper,
			CameraCharacteristics.LENS_FACING_BACK).getHandler();
		lifecycle.addObserver(this);
		if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
			new StringBuilder("[").append(Thread.currentThread().getId())
				.append("] CAMERA OPENED ON .isAtLeast(Lifecycle.State.STARTED)");
			firstCamera.requestCameraOpen(false, null);
		}
	}

	private boolean isDual() {
		// x ^ 3 is 0 only when x is 3, so this is state == STATE_DUAL.
		return (state ^ STATE_DUAL) == 0;
	}

	private boolean isSingle() {
		return (state ^ STATE_DUAL) != 0;
	}

	private void openBothCameras() {
		firstCamera.requestCameraOpen(
			true,
			this::openSecondCamera
		);
	}

	private void openSecondCamera() {
		secondCamera.requestCameraOpen(true, null);
	}

	private void openSecondSingle() {
		secondCamera.requestCameraOpen(false, null);
	}

	private void scheduleOpenSecondSingle() {
		firstCamera.requestCameraClosed(this::openSecondSingleAfterSwitch);
	}

	private void openSecondSingleAfterSwitch() {
		secondCamera.requestCameraOpen(false, null);
	}

	private void openFirstSingle() {
		firstCamera.requestCameraOpen(false, null);
	}

	private void scheduleOpenFirstSingle() {
		firstCamera.requestCameraClosed(this::openFirstSingleAfterSwitch);
	}

	private void openFirstSingleAfterSwitch() {
		firstCamera.requestCameraOpen(false, null);
	}

	private void scheduleOpenFirstSingleLater() {
		firstCamera.requestCameraClosed(this::openFirstSingleLater);
	}

	private void openFirstSingleLater() {
		firstCamera.requestCameraOpen(false, null);
	}

	private void reopenSecondCamera() {
		secondCamera.requestCameraOpen(true, null);
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	private void onDestroy() {
		firstCamera.requestStop();
		secondCamera.requestStop();
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	private void onPause() {
		new StringBuilder("[").append(Thread.currentThread().getId()).append("] CAMERA.Lifecycle.Event.ON_STOP");
		firstCamera.requestCameraClosed(null);
		secondCamera.requestCameraClosed(null);
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	private void onResume() {
		new StringBuilder("[").append(Thread.currentThread().getId()).append("] CAMERA.Lifecycle.Event.ON_START");
		final CameraHandler handler;
		final boolean force;
		final OnCameraOpenedListener callback;

		// From the dual state the first camera opens forced, and the second reopens from its
		// open callback.
		if (isDual()) {
			handler = firstCamera;
			force = true;
			callback = this::reopenSecondCamera;
		} else {
			handler = isFirstActive() ?
				firstCamera : secondCamera;
			force = false;
			callback = null;
		}
		handler.requestCameraOpen(force, callback);
	}


	/**
	 * External values 0 to 3 differ from the internal constants: 0 selects first, 1 selects
	 * second, 2 acts only in dual mode, and 3 opens both. Other values are ignored. Each follow-up runs
	 * from a close callback, so the next request starts only after the previous camera closes.
	 */
	public final void setState(int state) {

		switch (state) {
			case 0: {
				if (isDual()) {
					secondCamera.requestCameraClosed(this::scheduleOpenFirstSingle);
				} else if ((this.state ^ STATE_SECOND_STARTED) == 0) {
					secondCamera.requestCameraClosed(this::openFirstSingle);
				}
				this.state = STATE_FIRST_STARTED;
				break;
			}
			case 1:
				if (isDual()) {
					secondCamera.requestCameraClosed(this::scheduleOpenSecondSingle);
				} else if (isFirstActive()) {
					firstCamera.requestCameraClosed(this::openSecondSingle);
				}
				this.state = STATE_SECOND_STARTED;
				break;
			case 2:
				if (isDual()) {
					secondCamera.requestCameraClosed(this::scheduleOpenFirstSingleLater);
					this.state = STATE_FIRST_STARTED;
				}
				break;
			case 3:
				if (isSingle()) {
					final CameraHandler handler = isFirstActive() ?
						firstCamera : secondCamera;
					handler.requestCameraClosed(this::openBothCameras);
				}
				this.state = STATE_DUAL;
				break;
		}
	}


	public final boolean isFirstActive() {
		return state == STATE_FIRST_STARTED;
	}

	public final void switchCamera() {
		if (isSingle()) {
			final CameraHandler current = isFirstActive() ?
				firstCamera : secondCamera;
			final CameraHandler target = isFirstActive() ?
				secondCamera : firstCamera;
			current.requestCameraClosed(() -> openSingle(target));
			// XOR with 1 ^ 2 = 3 swaps 1 and 2. This runs only in single mode, because 3 ^ 3 would
			// give the invalid state 0.
			state ^= (STATE_FIRST_STARTED ^ STATE_SECOND_STARTED);
		}
	}
}
