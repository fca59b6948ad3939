/*
 * Runs a camera screen around a CameraSurface view. It wires the flash toggle, the shutter button,
 * long-press autofocus and a ZoomIndicator to that surface, and passes it the picture size and
 * save URI from the launching intent. Once a picture is taken, it returns RESULT_OK with an empty
 * intent and finishes, so the caller reads the image from the URI it passed in. Orientation
 * callbacks from the surface rotate the flash and camera icons, and last_degree holds the angle
 * the previous rotation ended at.
 */
package com.zalredex.android.platform.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.zalredex.android.platform.R;
import com.zalredex.android.platform.camera.module.CameraSurface;
import com.zalredex.android.platform.camera.module.ZoomIndicator;

public class BzCameraAgent extends Activity implements Camera.PictureCallback, CameraSurface.OnOrientationChangeListener, ZoomIndicator.OnZoomChangeListener {
	public static final String	INTENT_PICTURE_SAVE_URI	= "output";
	public static final String	INTENT_PICTURE_WIDTH	= "picture_width";
	public static final String	INTENT_PICTURE_HEIGHT	= "picture_height";
	private CameraSurface		mCamera					= null;
	private ImageView			img_camera 				= null;
	private ImageView			img_flash	 			= null;
	
	/**
	 * End angle of the last icon rotation, which onOrientationChange sets to 0, -90 or -180.
	 */
	private int					last_degree				= 0;

	@Override
	@SuppressLint ("NewApi")
	public void onCreate(Bundle savedInstanceData){
		super.onCreate(savedInstanceData);

		setContentView(R.layout.camera_view);

		mCamera = (CameraSurface)findViewById(R.id.camera_surface);
		mCamera.setOnOrientationChangeListener(this);
		((ZoomIndicator)findViewById(R.id.zoom_indicator)).setOnZoomChangeListener(this);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
		}

		// The icon shows the state just switched to. img_flash is assigned later in onCreate, but
		// a click can only arrive after onCreate returns.
		findViewById(R.id.btn_switchFlash).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mCamera.isFlashed() == true){
					mCamera.hideFlash();
					img_flash.setImageResource(R.drawable.img_flash_off);
				} else {
					mCamera.showFlash();
					img_flash.setImageResource(R.drawable.img_flash_on);
					
				}
			}
		});
		
		findViewById(R.id.btn_takePic).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mCamera.capture(BzCameraAgent.this);
			}		
		});
		
		// A long press runs autofocus and tints the aim overlay green on success or red on
		// failure.
		findViewById(R.id.btn_takePic).setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				mCamera.autoFocus(new Camera.AutoFocusCallback(){
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						final ImageView iv = (ImageView)findViewById(R.id.camera_aim);
						if(success == true){
							iv.setImageResource(R.drawable.camera_aim_green);
						} else {
							iv.setImageResource(R.drawable.camera_aim_red);
						}
					}
				});
				// Returning false leaves the long press unconsumed, so releasing the button
				// afterwards also fires the click listener and captures a picture.
				return false;
			}
		});

		Intent intent 	= getIntent();
		// Without extras, the requested size falls back to 800 by 600.
		int width 		= intent.getIntExtra(BzCameraAgent.INTENT_PICTURE_WIDTH, 800);
		int height 		= intent.getIntExtra(BzCameraAgent.INTENT_PICTURE_HEIGHT, 600);
		mCamera.setOptimalPictureSize(width, height);
		// The caller's output URI is passed to the surface as the save target.
		Uri uri = intent.getParcelableExtra(BzCameraAgent.INTENT_PICTURE_SAVE_URI);
		mCamera.setPicturePath(uri);
		
		img_camera = (ImageView)findViewById(R.id.img_camera);
		img_camera.setScaleType(ImageView.ScaleType.MATRIX);

		img_flash = (ImageView)findViewById(R.id.img_switchFlash);
		img_flash.setScaleType(ImageView.ScaleType.MATRIX);		
	}
	
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		Intent toReturn = new Intent();
		setResult(RESULT_OK, toReturn);
		finish();
	}
	
	@Override
	public void onOrientationChange(int oldOrientation, int newOrientation){
		// The value -1 marks an orientation with no mapping, and if either end stays -1 nothing is
		// animated. Angles are counterclockwise, so NORMAL to ROTATE_90 animates from 0 to -90
		// degrees.
		int fromDegree = -1;
		int toDegree = -1;
		if(oldOrientation == ExifInterface.ORIENTATION_NORMAL){
			fromDegree = 0;
		} else if(oldOrientation == ExifInterface.ORIENTATION_ROTATE_90){
			fromDegree = -90;
		} else if(oldOrientation == ExifInterface.ORIENTATION_ROTATE_180){
			fromDegree = -180;
		} else if(oldOrientation == ExifInterface.ORIENTATION_ROTATE_270){
			// Leaving ROTATE_270 starts from wherever the previous rotation ended. ROTATE_270 as a
			// target has no mapping, so turning to it animates nothing.
			fromDegree = last_degree;
		}
		
		if(newOrientation == ExifInterface.ORIENTATION_NORMAL){
			toDegree = 0;
		} else if(newOrientation == ExifInterface.ORIENTATION_ROTATE_90){
			toDegree = -90;
		} else if(newOrientation == ExifInterface.ORIENTATION_ROTATE_180){
			toDegree = -180;
		}
		
		if(fromDegree != -1 && toDegree != -1){
			last_degree = toDegree;
						
			// The pivot is the view centre, and fill-after keeps both icons at toDegree once the
			// 300 ms ease-in-out run ends. One animation object drives both views.
			RotateAnimation anim = new RotateAnimation(fromDegree, toDegree, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			anim.setDuration(300);
			anim.setFillEnabled(true);
			anim.setFillAfter(true);
			
			img_flash.startAnimation(anim);
			img_camera.startAnimation(anim);
		}
	}

	@Override
	public void onZoomChanged(float amount) {
		// The amount is scaled against the camera's maximum and truncated; amount 0.5 with max 30
		// gives level 15.
		int max = mCamera.getMaxZoomLevel(); 
		mCamera.setZoom((int)(max * amount));
	}

	public void onAnimationStart(Animation animation) {}

	public void onAnimationRepeat(Animation animation) {}

	public void onAnimationEnd(Animation animation) {
		Matrix flashMatrix = img_flash.getImageMatrix();
		flashMatrix.setRotate(last_degree, 0, 0);
		img_flash.setImageMatrix(flashMatrix);
		
		Matrix cameraMatrix = img_camera.getImageMatrix();
		cameraMatrix.setRotate(last_degree, 0, 0);
		img_camera.setImageMatrix(cameraMatrix);
	}
}
