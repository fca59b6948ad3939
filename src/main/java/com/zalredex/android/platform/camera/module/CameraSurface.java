/*
 * Shows a live camera preview on this SurfaceView and offers flash, focus, zoom and capture
 * controls over one Camera instance. The surface callbacks drive the lifecycle. surfaceCreated
 * opens the camera and attaches the holder. surfaceChanged sets focus, picture size, preview size
 * and zoom, then starts the preview. surfaceDestroyed stops and releases the camera. While a
 * preview runs, an accelerometer listener keeps mOrientation current, and capture writes that
 * value into the saved file's EXIF data. Every control except setPreviewSize returns early while
 * mCamera is null.
 */
package com.zalredex.android.platform.camera.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class CameraSurface extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener {
	/**
	 * Null whenever no camera is open or attaching the preview failed; the controls check it
	 * before touching the camera.
	 */
	private Camera mCamera = null;
	private SurfaceHolder mHolder = null;
	private SensorManager mSensorManager = null;
	private Uri mPicturePath = null;
	private boolean mFlash = false;
	private int mZoom = 0;
	private OnOrientationChangeListener mListener = null;
	/**
	 * Latest EXIF orientation derived from the accelerometer; it is written into each captured
	 * file.
	 */
	private int mOrientation = ExifInterface.ORIENTATION_NORMAL;

	public CameraSurface(Context context, AttributeSet attr) {
		super(context, attr);
		mHolder = this.getHolder();
		mHolder.addCallback(this);
		// Before Honeycomb a camera preview surface has to be declared as push-buffer type; later
		// releases do this automatically.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Unregistering first means repeated size changes never register the listener twice, and
		// tracking stays off when no camera is open.
		mSensorManager.unregisterListener(this);
		if (mCamera == null) return;
		Parameters parameters = mCamera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes.contains(Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
		}
		mCamera.setParameters(parameters);
		setOptimalPictureSize(w, h);
		setPreviewSize(w, h);
		// Each surface change resets zoom to level 0 before the preview restarts.
		setZoom(0);
		mCamera.startPreview();

		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * Tries to open a front-facing camera through reflection: it reads getNumberOfCameras, then
	 * checks CameraInfo.facing for each index. A reflection failure is logged and skipped. If
	 * nothing was opened, Camera.open() is tried, so the result is null only when that also fails.
	 * surfaceCreated calls this only below Gingerbread.
	 */
	private Camera openFrontFacingCamera() {
		Camera camera = null;
		try {
			Class cameraClass = Class.forName("android.hardware.Camera");
			int cameraCount = 0;
			Method cameraOpenMethod = null;
			Method getNumberOfCamerasMethod = cameraClass.getMethod("getNumberOfCameras");
			if (null != getNumberOfCamerasMethod) {
				cameraCount = (Integer) getNumberOfCamerasMethod.invoke(null, (Object[]) null);
			}
			Class cameraInfoClass = null;
			cameraInfoClass = Class.forName("android.hardware.Camera$CameraInfo");
			Object cameraInfo = null;
			if (null != cameraInfoClass) {
				cameraInfo = cameraInfoClass.newInstance();
			}
			Field facing = null;
			if (null != cameraInfo) {
				facing = cameraInfo.getClass().getField("facing");
			}
			Method getCameraInfoMethod = null;
			getCameraInfoMethod = cameraClass.getMethod("getCameraInfo", Integer.TYPE, cameraInfoClass);
			if (null != getCameraInfoMethod && null != cameraInfoClass && null != facing) {

				for (int i = 0; i < cameraCount; i++) {
					getCameraInfoMethod.invoke(null, i, cameraInfo);
					if (facing.getInt(cameraInfo) == CameraInfo.CAMERA_FACING_FRONT) {
						try {
							cameraOpenMethod = cameraClass.getMethod("open", new Class[] { int.class });
							if (null != cameraOpenMethod) {
								camera = (Camera) cameraOpenMethod.invoke(null, i);
							}
						} catch (RuntimeException e) {
							Log.e("camdev", "Camera failed to open: " + e.getLocalizedMessage());
						}
					}
				}
			}
		} catch (ClassNotFoundException e) {
			Log.e("camdev", "ClassNotFoundException" + e.getLocalizedMessage());
		} catch (NoSuchMethodException e) {
			Log.e("camdev", "NoSuchMethodException" + e.getLocalizedMessage());
		} catch (NoSuchFieldException e) {
			Log.e("camdev", "NoSuchFieldException" + e.getLocalizedMessage());
		} catch (IllegalAccessException e) {
			Log.e("camdev", "IllegalAccessException" + e.getLocalizedMessage());
		} catch (InvocationTargetException e) {
			Log.e("camdev", "InvocationTargetException" + e.getLocalizedMessage());
		} catch (InstantiationException e) {
			Log.e("camdev", "InstantiationException" + e.getLocalizedMessage());
		} catch (SecurityException e) {
			Log.e("camdev", "SecurityException" + e.getLocalizedMessage());
		}
		if (null == camera) {
			try {
				camera = Camera.open();
			} catch (RuntimeException e) {
				Log.e("camdev", "Camera failed to open: " + e.getLocalizedMessage());
			}
		}

		return camera;
	}

	@SuppressLint("NewApi")
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() returns null on a device with no back-facing camera. Only then is a
			// second attempt made: by index on Gingerbread and later, or through the reflective
			// search on older releases.
			mCamera = Camera.open();
			if (mCamera == null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					mCamera = Camera.open(CameraInfo.CAMERA_FACING_BACK);
				} else {
					mCamera = openFrontFacingCamera();
				}
			}
		} catch (RuntimeException e) {
			Log.e("camdev", "Camera failed to open: " + e.getLocalizedMessage());
		}

		if (mCamera != null) {

			try {
				mCamera.setPreviewDisplay(mHolder);
			} catch (Exception e) {
				mCamera.release();
				mCamera = null;
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSensorManager.unregisterListener(this);
		if (mCamera == null) return;
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
	}

	public void setPicturePath(Uri uri) {
		mPicturePath = uri;
	}

	public boolean isFlashed() {
		return mFlash;
	}

	/**
	 * Switches the flash to continuous torch mode. mFlash records the last request and is left
	 * unchanged when there is no camera.
	 */
	public void showFlash() {
		if (mCamera == null) return;
		mFlash = true;
		Parameters parameters = mCamera.getParameters();
		parameters.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_TORCH);
		mCamera.setParameters(parameters);
	}

	public void hideFlash() {
		if (mCamera == null) return;
		mFlash = false;
		Parameters parameters = mCamera.getParameters();
		parameters.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(parameters);
	}

	public void autoFocus(AutoFocusCallback afc) {
		if (mCamera == null) return;
		mCamera.autoFocus(afc);
	}

	/**
	 * Clamps the request to 0..getMaxZoom() and writes it under both the zoom and
	 * taking-picture-zoom keys, so preview and capture share one level. With a maximum of 30, a
	 * request of 35 stores 30 and a request of -1 stores 0.
	 */
	public void setZoom(int zoom) {
		if (mCamera == null) return;
		Parameters params = mCamera.getParameters();
		mZoom = zoom;
		if (mZoom < 0) {
			mZoom = 0;
		} else if (mZoom > params.getMaxZoom()) {
			mZoom = params.getMaxZoom();
		}
		params.set("zoom", "" + mZoom);
		params.set("taking-picture-zoom", "" + mZoom);
		mCamera.setParameters(params);
	}

	/**
	 * Increments mZoom before passing it on, so setZoom's clamp undoes a step past the end: at
	 * level 30 of 30 this asks for 31 and stores 30 again.
	 */
	public void zoomIn() {
		setZoom(++mZoom);
	}

	public void zoomOut() {
		setZoom(--mZoom);
	}

	public int getMaxZoomLevel() {
		if (mCamera == null) return 0;
		Parameters params = mCamera.getParameters();
		return params.getMaxZoom();
	}

	/**
	 * Receives only the JPEG data. The bytes go to the path from setPicturePath, so that path must
	 * be set first. The EXIF Orientation tag is then set from mOrientation, and only after that
	 * does the caller's callback run. On an IOException the stack trace is printed and the caller
	 * is not called back.
	 */
	public void capture(final PictureCallback callback) {
		if (mCamera == null) return;
		mCamera.takePicture(null, null, new PictureCallback() {

			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				try {
					File file = new File(mPicturePath.getPath());
					FileOutputStream fos = new FileOutputStream(file);
					try {
						fos.write(data);
						fos.flush();
					} finally {
						fos.close();
					}
					ExifInterface exif = new ExifInterface(mPicturePath.getPath());
					exif.setAttribute("Orientation", "" + mOrientation);
					exif.saveAttributes();
					callback.onPictureTaken(data, camera);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Applies the size chosen by matchOptimalSize in picture mode. Returns false when there is no
	 * camera or no supported-size list.
	 */
	public boolean setOptimalPictureSize(int w, int h) {
		boolean rtn = false;
		if (null != mCamera) {
			Parameters parameters = mCamera.getParameters();
			List<Size> picSizes = parameters.getSupportedPictureSizes();
			if (null != picSizes) {
				Size size = matchOptimalSize(w, h, picSizes, false);
				parameters.setPictureSize(size.width, size.height);
				mCamera.setParameters(parameters);
				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * The target ratio is the view's long side over its short side, so it is at least 1. Each
	 * candidate's ratio is width over height. Sizes within 0.05 of the target compete on how close
	 * their height is to h, and an earlier size wins a tie. Picture sizes must also have both
	 * sides of at least 1200. For a 1920x1080 view with h 1080, 1920x1080 wins, 1600x1200 fails
	 * the ratio test, and for pictures 1280x720 fails the 1200 rule.
	 */
	private Size matchOptimalSize(int w, int h, List<Size> sizes, boolean isPreView) {
		final double ASPECT_TOLERANCE = 0.05;
		double targetRatio;
		if (getWidth() > getHeight()) {
			targetRatio = (double) getWidth() / getHeight();
		} else {
			targetRatio = (double) getHeight() / getWidth();
		}
		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = h;

		// Of the sizes within the aspect tolerance, the one closest to the target height wins
		for (Size size : sizes) {

			double ratio = (double) size.width / size.height;

			Log.i("camdev", "Size W : " + size.width + "H : " + size.height + " ratio : " + ratio + " targetRatio : "
					+ targetRatio);

			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
				Log.i("camdev", "continue1");
				continue;
			}

			if (!isPreView && (size.height < 1200 || size.width < 1200)) {
				continue;
			}
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// When no size passes the filters, the ratio and minimum-side rules are dropped and the
		// size whose height is closest to h wins.
		if (optimalSize == null) {
			Log.i("camdev", "Optimalsize is Null");
			minDiff = Double.MAX_VALUE;
			for (Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}

	/**
	 * Reads from mCamera without a null check; surfaceChanged calls it only after its own check.
	 * Preview mode applies no minimum side.
	 */
	public void setPreviewSize(int w, int h) {
		Parameters params = mCamera.getParameters();
		List<Size> sizes = params.getSupportedPreviewSizes();
		Size optimalSize = matchOptimalSize(w, h, sizes, true);
		params.setPreviewSize(optimalSize.width, optimalSize.height);
		mCamera.setParameters(params);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public static interface OnOrientationChangeListener {
		public void onOrientationChange(int oldorientation, int neworientation);
	}

	public void setOnOrientationChangeListener(OnOrientationChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];

		// Map accelerometer tilt to an EXIF orientation value
		int oldOrientation = mOrientation;
		// Accelerometer values are in m/s², so 5 is about half of gravity. y is tested before x,
		// so a strong tilt on both axes takes the y result; x 2, y 9.6 gives ROTATE_90. When
		// neither axis reaches 5, as when lying flat, the previous value stays.
		if (y >= 5.0f) {
			mOrientation = ExifInterface.ORIENTATION_ROTATE_90;
		} else if (y <= -5.0f) {
			mOrientation = ExifInterface.ORIENTATION_ROTATE_270;
		} else if (x >= 5.0f) {
			mOrientation = ExifInterface.ORIENTATION_NORMAL;
		} else if (x <= -5.0f) {
			mOrientation = ExifInterface.ORIENTATION_ROTATE_180;
		}

		// The listener hears only real changes, and never one whose new value is ROTATE_270.
		if (null != mListener && mOrientation != ExifInterface.ORIENTATION_ROTATE_270) {
			if (oldOrientation != mOrientation) {
				mListener.onOrientationChange(oldOrientation, mOrientation);
			}
		}
	}
}
