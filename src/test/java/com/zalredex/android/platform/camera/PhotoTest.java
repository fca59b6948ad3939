/*
 * Robolectric tests of the photo flow. A page asks the web bridge for a photo, a dialog offers the
 * choices, and BzPhotoHandler starts the camera screen or an outside picker, camera or cropper.
 * The result is scaled, rotated or cropped into a file, and the first screen uploads that file to
 * a loopback XML-RPC server and passes the reply to the page as a javascript call. Activities are
 * driven by hand: each started-for-result request is fetched, then answered with receiveResult in
 * the same order. Background work is awaited by polling while the main looper is idled.
 */
package com.zalredex.android.platform.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.veldatec.android.racing.Launcher;
import com.veldatec.android.racing.R;
import com.veldatec.android.racing.RacingFirstActivity;
import com.zalredex.android.platform.LoopbackResponder;
import com.zalredex.android.platform.camera.module.CameraSurface;
import com.zalredex.android.platform.camera.module.ZoomIndicator;
import com.zalredex.android.platform.web.BzWebBridge;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * Naming JpegCamera in the class's config puts it in place of Camera for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoTest.JpegCamera.class)
public class PhotoTest {
	/** The device camera: it focuses at once and takes a 640x480 JPEG. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/** Another app holds the camera: opening it fails. */
		static boolean busy;

		@Implementation
		protected static Camera open() {
			// Goes through open(int), so the busy check covers both overloads.
			return open(0);
		}

		@Implementation
		protected static Camera open(int id) {
			// busy is static and shared by all tests, so a test that sets it must clear it again.
			if (busy)
				throw new RuntimeException("Fail to connect to camera service");
			return ShadowCamera.open(id);
		}

		@Implementation
		protected void autoFocus(Camera.AutoFocusCallback callback) {
			// Reports success at once, on the caller's thread, so focus is done before
			// performLongClick returns.
			callback.onAutoFocus(true, null);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Hands a fresh 640x480 JPEG to the jpeg callback right away. The shutter and raw
			// callbacks are not called.
			jpeg.onPictureTaken(jpeg(640, 480), null);
		}
	}

	/**
	 * A new TYPE_INT_RGB image is all zero pixels, so this encodes a black picture of the given
	 * size. The IOException is rethrown unchecked so callers need not declare it.
	 */
	static byte[] jpeg(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return out.toByteArray();
	}

	static String size(byte[] jpeg) throws IOException {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
		// Returns "WxH", e.g. "60x80", so a size check is one string compare.
		return image.getWidth() + "x" + image.getHeight();
	}

	static File output(Intent intent) {
		// The file the outside camera or cropper is asked to write to. The tests write an image
		// there themselves, as that app would.
		return new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Gives up after 100 rounds of 50 ms, about 5 s, without failing, so callers assert the
		// condition again afterwards.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void cameraPhotoIsScaledRotatedAndUploaded() throws Exception {
		// Storage must read as mounted, or the handler finishes at once, as noSdCard shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RacingFirstActivity first = Launcher.launch();
		while (shadowOf(first).getNextStartedActivityForResult() != null);
		WebView web = (WebView) first.findViewById(R.id.webview);
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://mobile.platform.example/first");
		((BzWebBridge) shadowOf(web).getJavascriptInterface("ZalredexHybrid")).uploadPhoto("normal, 100");
		// The bridge call opens a dialog listing the photo_dialog array.
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(first.getResources().getStringArray(R.array.photo_dialog), shadowOf(choose).getItems());
		// Item 0 leads to request code 9 with IMAGEMODE 1, which the next assertion checks.
		shadowOf(choose).clickOnItem(0);
		IntentForResult photo = shadowOf(first).getNextStartedActivityForResult();
		assertEquals("9 1", photo.requestCode + " " + photo.intent.getIntExtra("IMAGEMODE", 0));

		// Built from the intent the first screen started; setup makes it start the camera screen
		// with request code 14.
		BzPhotoHandler handler = Robolectric.buildActivity(BzPhotoHandler.class, photo.intent).setup().get();
		IntentForResult take = shadowOf(handler).getNextStartedActivityForResult();
		assertEquals(14, take.requestCode);
		BzCameraAgent agent = Robolectric.buildActivity(BzCameraAgent.class, take.intent).setup().get();
		CameraSurface surface = (CameraSurface) agent.findViewById(R.id.camera_surface);
		// The holder callbacks are called directly, in the order a real surface gives them, with a
		// 640x480 size.
		surface.surfaceCreated(surface.getHolder());
		surface.surfaceChanged(surface.getHolder(), PixelFormat.OPAQUE, 640, 480);
		Camera.Parameters camera = Camera.open().getParameters();
		// A max-zoom of 30 sets the slider's range; the first touch at 320 lands at level 15, half
		// of it.
		camera.set("max-zoom", "30");
		// The flash button switches to torch mode and swaps its icon to img_flash_on.
		agent.findViewById(R.id.btn_switchFlash).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getFlashMode());
		assertEquals(R.drawable.img_flash_on, shadowOf(((ImageView) agent.findViewById(R.id.img_switchFlash)).getDrawable()).getCreatedFromResId());
		((ZoomIndicator) agent.findViewById(R.id.zoom_indicator)).getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 320, 10, 0));
		assertEquals(15, camera.getZoom());
		// Dragged along, the slider goes on setting the zoom: 264 - 40 of 560 is 0.4, level 12.
		ZoomIndicator zoom = (ZoomIndicator) agent.findViewById(R.id.zoom_indicator);
		zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 152, 10, 0));
		zoom.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 264, 10, 0));
		assertEquals(12, camera.getZoom());
		// Gravity along y marks the phone as held upright. That is why the 80x60 sample is stored
		// as 60x80.
		surface.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[] { 0, 9, 0 }).build());
		agent.findViewById(R.id.btn_takePic).performLongClick();
		// The aim turns green only because the shadow's autoFocus reported success synchronously.
		assertEquals(R.drawable.camera_aim_green, shadowOf(((ImageView) agent.findViewById(R.id.camera_aim)).getDrawable()).getCreatedFromResId());
		agent.findViewById(R.id.btn_takePic).performClick();
		// Taking the picture finishes the camera screen with a result, which is then fed to the
		// handler by hand.
		assertTrue(agent.isFinishing());

		// 640x480 at most 100 long is sampled to 80x60, then turned upright as the sensor saw it
		shadowOf(handler).receiveResult(take.intent, shadowOf(agent).getResultCode(), shadowOf(agent).getResultIntent());
		// The handler returns the scaled file's path in PHOTO_FILE_PATH, not the image itself.
		byte[] resized = Files.readAllBytes(new File(shadowOf(handler).getResultIntent().getStringExtra("PHOTO_FILE_PATH")).toPath());
		assertEquals("60x80", size(resized));

		// A one-element array lets the responder's lambda see the later change to null while the
		// variable stays effectively final. The reply is an XML-RPC array of name, width and
		// height.
		String[] reply = { "<?xml version=\"1.0\"?><methodResponse><params><param><value><array><data><value><string>p1.jpg</string></value>"
				+ "<value><i4>60</i4></value><value><i4>80</i4></value></data></array></value></param></params></methodResponse>" };
		try (LoopbackResponder img = new LoopbackResponder(10080, r -> reply[0])) {
			// Each receiveResult reuses the handler's result, so every round uploads the same
			// file.
			shadowOf(first).receiveResult(photo.intent, Activity.RESULT_OK, shadowOf(handler).getResultIntent());
			waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("setPictureUrl"));
			// The three reply values reach the page joined by commas.
			assertEquals("javascript:setPictureUrl('p1.jpg,60,80')", shadowOf(web).getLastLoadedUrl());
			String body = img.requests.get(0).body;
			// The upload is an XML-RPC save call whose first parameter is the service name "rest".
			assertTrue(body, body.contains("<methodName>save</methodName><params><param><value><string>rest</string></value>"));
			// The 8 skips past "<base64>". The decoded payload must equal the file's bytes, so the
			// upload sends the file unchanged.
			assertArrayEquals(resized, Base64.decode(body.substring(body.indexOf("<base64>") + 8, body.indexOf("</base64>")), 0));

			// With no reply the upload fails, and the screen shows a "Fail" toast.
			reply[0] = null;
			shadowOf(first).receiveResult(photo.intent, Activity.RESULT_OK, shadowOf(handler).getResultIntent());
			waitFor(() -> "Fail".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("Fail", ShadowToast.getTextOfLatestToast());

			// the screen pauses, closing the progress dialog, before the upload ends
			shadowOf(first).receiveResult(photo.intent, Activity.RESULT_OK, shadowOf(handler).getResultIntent());
			// Paused while the upload is still under way; the failure must still end in a toast.
			ShadowInstrumentation.getInstrumentation().callActivityOnPause(first);
			// Clears the earlier "Fail" toast, so only the new one can satisfy the wait.
			ShadowToast.reset();
			waitFor(() -> "Fail".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("Fail", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void albumAndCrop() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent album = new Intent().putExtra("MESSAGE", "normal,100").putExtra("IMAGEMODE", BzPhotoHandler.PHOTO_MODE_ALBUM_NORMAL);
		BzPhotoHandler handler = Robolectric.buildActivity(BzPhotoHandler.class, album).setup().get();
		IntentForResult pick = shadowOf(handler).getNextStartedActivityForResult();
		// Album mode starts ACTION_PICK with request code 15.
		assertEquals("15 " + Intent.ACTION_PICK, pick.requestCode + " " + pick.intent.getAction());
		// A 400x200 bitmap in the "data" extra is scaled so its longer side is 100: 100x50.
		shadowOf(handler).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
		assertEquals("100x50", size(Files.readAllBytes(new File(shadowOf(handler).getResultIntent().getStringExtra("PHOTO_FILE_PATH")).toPath())));

		// "crop" without a length crops to 200
		Intent crop = new Intent().putExtra("MESSAGE", "crop").putExtra("IMAGEMODE", BzPhotoHandler.PHOTO_MODE_CAMERA_NORMAL);
		handler = Robolectric.buildActivity(BzPhotoHandler.class, crop).setup().get();
		IntentForResult take = shadowOf(handler).getNextStartedActivityForResult();
		// Camera mode hands the outside camera a file to write to, with request code 10.
		assertEquals(10, take.requestCode);
		Files.write(output(take.intent).toPath(), jpeg(640, 480));
		shadowOf(handler).receiveResult(take.intent, Activity.RESULT_OK, new Intent());
		IntentForResult cropper = shadowOf(handler).getNextStartedActivityForResult();
		// The cropper gets request code 12 and an outputX of 200, the default when "crop" has no
		// length.
		assertEquals("12 com.android.camera.action.CROP 200", cropper.requestCode + " " + cropper.intent.getAction() + " " + cropper.intent.getIntExtra("outputX", 0));
		Files.write(output(cropper.intent).toPath(), jpeg(200, 200));
		shadowOf(handler).receiveResult(cropper.intent, Activity.RESULT_OK, new Intent());
		// The handler returns the cropped file as the cropper wrote it, 200x200.
		assertEquals("200x200", size(Files.readAllBytes(new File(shadowOf(handler).getResultIntent().getStringExtra("PHOTO_FILE_PATH")).toPath())));
	}

	@Test
	public void cameraInUseLeavesTheCameraScreenStanding() {
		// Set before the camera screen is built; the finally block clears it so the other tests
		// open the camera normally.
		JpegCamera.busy = true;
		try {
			BzCameraAgent agent = Robolectric.buildActivity(BzCameraAgent.class, new Intent()).setup().get();
			CameraSurface surface = (CameraSurface) agent.findViewById(R.id.camera_surface);
			surface.surfaceCreated(surface.getHolder());
			surface.surfaceChanged(surface.getHolder(), PixelFormat.OPAQUE, 640, 480);
			// Flash, focus, shot and teardown all run with no camera open, and the screen must
			// stay open through each.
			agent.findViewById(R.id.btn_switchFlash).performClick();
			agent.findViewById(R.id.btn_takePic).performLongClick();
			agent.findViewById(R.id.btn_takePic).performClick();
			surface.surfaceDestroyed(surface.getHolder());
			assertFalse(agent.isFinishing());
		} finally {
			JpegCamera.busy = false;
		}
	}

	@Test
	public void noSdCard() {
		// With storage removed, the handler finishes during setup and returns RESULT_CANCELED.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Intent intent = new Intent().putExtra("MESSAGE", "normal,100").putExtra("IMAGEMODE", BzPhotoHandler.PHOTO_MODE_CAMERA_NORMAL);
		BzPhotoHandler handler = Robolectric.buildActivity(BzPhotoHandler.class, intent).setup().get();
		assertTrue(handler.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(handler).getResultCode());
		// The default is true, so this passes only if the handler put sdcard=false in its result.
		assertFalse(shadowOf(handler).getResultIntent().getBooleanExtra("sdcard", true));
	}
}
