/*
 * Tests AsyncImageLoader against a LoopbackResponder on port 5310 that serves a tiny WBMP:
 * rounding, a cache keyed by URL, fallbacks to a default URL or drawable, and failures that are
 * not cached. The loader sets the image as the view's background, and awaitBackground polls for
 * that. Poll and sleep limits keep a missing image from hanging the run.
 */
package com.zalredex.android.platform.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.zalredex.android.platform.LoopbackResponder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoaderTest {
	static final String HOST = "http://img-host.example:5310";
	/** A 40x30 black WBMP: all its bytes are below 0x80, so it goes through the text responder unchanged. */
	static final String IMAGE = "\0\0" + (char) 40 + (char) 30 + new String(new char[150]);

	/**
	 * JUnit makes a new instance for each test method, so every test starts with a fresh view that
	 * has no background.
	 */
	private final ImageView view = new ImageView(RuntimeEnvironment.getApplication());

	/**
	 * Waits up to about 5 seconds, 200 rounds of 25 ms, idling the main looper so the loader's
	 * posted result is applied to the view.
	 */
	private static Bitmap awaitBackground(ImageView v) throws InterruptedException {
		for (int i = 0; i < 200 && v.getBackground() == null; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		// This cast expects a BitmapDrawable; if the wait ran out with no background, the null
		// makes the test fail here.
		return ((BitmapDrawable) v.getBackground()).getBitmap();
	}

	@Test
	public void loadsRoundedWhenAskedAndCaches() throws Exception {
		try (LoopbackResponder img = new LoopbackResponder(5310, r -> IMAGE)) {
			// The last argument asks for a rounded image.
			new AsyncImageLoader(HOST + "/car.wbmp", view, true).setImageViewFromUrl();
			Bitmap round = awaitBackground(view);
			assertEquals(40, round.getWidth());
			// A bitmap with no source stream was drawn anew, not decoded from the download.
			assertNull(Shadows.shadowOf(round).getCreatedFromStream());	// drawn anew by ImgUtil

			ImageView other = new ImageView(RuntimeEnvironment.getApplication());
			new AsyncImageLoader(HOST + "/car.wbmp", other, false).setImageViewFromUrl();
			// The second loader finds the URL in the cache and sets the background at once, with
			// no wait. Its bitmap has a source stream, so the cache keeps the decoded image and
			// not the rounded copy.
			assertNotNull(other.getBackground());	// from the cache, at once
			assertNotNull(Shadows.shadowOf(((BitmapDrawable) other.getBackground()).getBitmap()).getCreatedFromStream());
			// One request in all shows that the second load did not go to the server.
			assertEquals(1, img.requests.size());
		}
	}

	@Test
	public void fallsBackToDefaultAndRetriesFailures() throws Exception {
		// Only /default.wbmp is answered; every other path gets null, which the responder sends
		// back as an error.
		try (LoopbackResponder img = new LoopbackResponder(5310, r -> r.path.equals("/default.wbmp") ? IMAGE : null)) {
			// An empty URL makes the loader use the default URL; the height of 30 shows the
			// default image arrived.
			new AsyncImageLoader("", view, HOST + "/default.wbmp", false).setImageViewFromUrl();
			assertEquals(30, awaitBackground(view).getHeight());

			ColorDrawable preset = new ColorDrawable(Color.GRAY);
			ImageView noUrl = new ImageView(RuntimeEnvironment.getApplication());
			// A null URL with a default drawable sets that same drawable instance directly.
			new AsyncImageLoader(null, noUrl, preset, false).setImageViewFromUrl();
			assertSame(preset, noUrl.getBackground());

			// a failed load leaves the view as it was and is not cached: the next call asks again
			ImageView broken = new ImageView(RuntimeEnvironment.getApplication());
			// i is the number of requests expected so far. The default fetch above was request 1,
			// so the two broken loads make 2 and 3. The inner loop waits until each request is
			// recorded before the next call, so the second call cannot reach a load that is still
			// pending.
			for (int i = 2; i <= 3; i++) {
				new AsyncImageLoader(HOST + "/gone.png", broken, true).setImageViewFromUrl();
				for (int t = 0; t < 200 && img.requests.size() < i; t++)
					Thread.sleep(25);
			}
			// A short sleep and an idle let any late result reach the main thread before the view
			// is checked.
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			assertNull(broken.getBackground());
			assertEquals(3, img.requests.size());
		}
	}
}
