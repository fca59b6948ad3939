/*
 * Drives the map screen the way a web page does: a general screen is built, its "ZalredexHybrid"
 * bridge is called, and the intent that call starts is used to build the map activity. Two
 * loopback responders answer the network. Port 5400 replies to JSON-RPC bodies by method name, and
 * port 80 serves the same bitmap for every thumbnail URL; the platform geocoder is shadowed as
 * well. Tests then check overlays, balloon views, zoom, centre and the recorded RPC parameters,
 * pumping the main looper while they wait for background work. setUp points map starts at
 * TestMapActivity and tearDown undoes it, so the setting must be in place before any open() call.
 */
package com.zalredex.android.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.veldatec.android.racing.GlobalDefine;
import com.veldatec.android.racing.RacingGeneralActivity;
import com.zalredex.android.platform.LoopbackResponder;
import com.zalredex.android.platform.R;
import com.zalredex.android.platform.map.BzEntityInfo;
import com.zalredex.android.platform.map.BzLocationManager;
import com.zalredex.android.platform.map.BzMapMyLocationOverlay;
import com.zalredex.android.platform.map.BzMapOverlay;
import com.zalredex.android.platform.map.BzMapOverlayGestureDetector;
import com.zalredex.android.platform.map.BzMapOverlayName;
import com.zalredex.android.platform.web.BzWebBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The map screen as pages open it through the bridge, on the Maps v1 stand-in, with JSON-RPC
 * replies from the loopback responder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BzMapActivityTest.GeocoderService.class)
public class BzMapActivityTest {

	/** The platform geocoder: one address line naming the asked point. */
	@Implements(Geocoder.class)
	public static class GeocoderService {
		/**
		 * Ignores maxResults and always returns one address whose only line holds the point to
		 * three decimals; 37.5,127.0 gives "서울 37.500 127.000", the text
		 * pickedAddressReturnsToThePage expects.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.KOREA);
			// Locale.US keeps a dot as the decimal separator whatever the default locale is, so
			// the asserted strings stay stable.
			address.setAddressLine(0, String.format(Locale.US, "서울 %.3f %.3f", latitude, longitude));
			return Collections.singletonList(address);
		}
	}

	/**
	 * Five places around 37.5,127.0. e2, e3 and e4 share one point, so a tap there hits three
	 * overlapping markers, and e5 lies slightly south of the centre.
	 */
	private static final String PLACES = "{\"result\":{\"info\":{\"lat\":\"37.5\",\"lng\":\"127.0\"},\"data\":["
			+ entity("e1", "국밥집", 37.5005, 127.0005) + "," + entity("e2", "순대국", 37.4995, 126.9995) + ","
			+ entity("e3", "해장국", 37.4995, 126.9995) + "," + entity("e4", "감자탕", 37.4995, 126.9995) + ","
			+ entity("e5", "냉면집", 37.4988, 127.0) + "]}}";

	/**
	 * Rebuilt for every test by setUp; page and mapIntent are overwritten by each open() call.
	 */
	private LoopbackResponder rpc, images;
	private RacingGeneralActivity page;
	private Intent mapIntent;

	@Before
	public void setUp() throws Exception {
		// Must be set before open(), because the bridge call reads it when it starts the map;
		// tearDown clears it so it does not leak into other tests.
		GlobalDefine.getSetting().MapActivityClass = TestMapActivity.class;
		rpc = new LoopbackResponder(5400, r -> reply(r.body));
		images = new LoopbackResponder(80, r -> bmp());
	}

	@After
	public void tearDown() {
		rpc.close();
		images.close();
		GlobalDefine.getSetting().MapActivityClass = null;
	}

	private static String entity(String id, String name, double lat, double lng) {
		return "{\"entity_id\":\"" + id + "\",\"name\":\"" + name + "\",\"lat\":\"" + lat + "\",\"lng\":\"" + lng
				+ "\",\"intro\":\"\",\"addr\":\"서울 강남구 논현동 1\",\"score\":\"4\",\"img\":\"\",\"review_num\":\"2\",\"blog_num\":\"0\""
				+ ",\"vote_num\":\"1\",\"genre\":\"한식\",\"convert_image\":\"http://img-host.example/" + id + ".bmp\",\"menu\":\"국밥\",\"price\":\"7000\"}";
	}

	/**
	 * Dispatches on the request's "method" field. An unknown method, or a body that does not
	 * parse, falls through to null.
	 */
	private static String reply(String body) {
		try {
			switch (new JSONObject(body).getString("method")) {
			case "get_menucate":
				return "{\"result\":[{\"name\":\"전체\",\"cate\":\"genre\"},{\"name\":\"한식\",\"cate\":\"genre\"}]}";
			case "gps2addr":
				return "{\"result\":{\"prov\":\"서울\",\"city\":\"강남구\",\"area\":\"논현동\"}}";
			case "entity_getlist_resultinfo":
				return PLACES;
			case "review_getlist_simple":
				// The history reply holds e1 near the centre and e5 moved to 35.1,129.0. The regex
				// sets the first digit of review_num and vote_num to 0, so "2" and "1" both become
				// "0" and e5 becomes a place with no reviews.
				return "{\"result\":[[{\"entity\":" + entity("e1", "국밥집", 37.501, 127.001) + "},{\"entity\":"
						+ entity("e5", "냉면집", 35.1, 129.0).replaceAll("(review|vote)_num\":\"\\d", "$1_num\":\"0") + "}]]}";
			}
		} catch (Exception e) {
		}
		return null;
	}

	/** A 1x1 BMP thumbnail. Its bytes are all below 0x80, so they pass the responder's UTF-8 as they are. */
	private static String bmp() {
		int[] b = { 'B', 'M', 58, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 24, 0,
				0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x7f, 0 };
		// Each int is cast to one char, so the string carries the table one value per character.
		StringBuilder s = new StringBuilder();
		for (int c : b)
			s.append((char) c);
		return s.toString();
	}

	/** Opens the map as a page does, through the bridge of a general screen. */
	private TestMapActivity open(Consumer<BzWebBridge> call) {
		Intent pageIntent = new Intent();
		// The page URL goes through the same intent setup a real screen uses, so the page has a
		// title and a next_url.
		BzAbstractActivity.setupActivityIntent(RuntimeEnvironment.getApplication(), pageIntent, "http://mobile.platform.example/e/1?title=page");
		page = Robolectric.buildActivity(RacingGeneralActivity.class, pageIntent).setup().get();
		WebView web = page.findViewById(R.id.webview);
		// The bridge call does not return the map; it only starts an activity on the page, which
		// the next line takes off the shadow's queue.
		call.accept((BzWebBridge) shadowOf(web).getJavascriptInterface("ZalredexHybrid"));
		// Kept so a test can later hand the map's result back to the same page with receiveResult.
		mapIntent = shadowOf(page).getNextStartedActivity();
		return Robolectric.buildActivity(TestMapActivity.class, mapIntent).setup().get();
	}

	/**
	 * Polls up to 250 times at 20 ms, about five seconds, idling the main looper each round so
	 * results posted from responder or loader threads get delivered. The final assert fails the
	 * test if the condition never held.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Down, move and up, 50 ms apart. Equal start and end points make a tap, and different points
	 * make a drag. The looper is idled so any handlers the gesture posted run before the caller
	 * asserts.
	 */
	private static void touch(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The fix carries the current time so it counts as fresh. It reaches listeners registered on
	 * the shadow location manager only once the looper is idled.
	 */
	private static void simulateFix(Activity screen, double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
	}

	private static void tapAt(MapView mapView, double lat, double lng) {
		// Degrees become microdegrees by multiplying by 1E6 and truncating (37.4995 gives
		// 37499500), then the map's projection turns them into screen pixels for a tap.
		Point p = mapView.getProjection().toPixels(new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6)), null);
		touch(mapView, p.x, p.y, p.x, p.y);
	}

	private static void draw(MapView mapView) {
		// Renders the map into an offscreen bitmap of its own size so overlay draw callbacks run.
		// Tests call this around drags and balloon moves before waiting for a new search.
		mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Keeps overlay order, so get(0) is the first overlay of that type that was added.
	 */
	private static <T> List<T> overlays(MapView mapView, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Overlay o : mapView.getOverlays())
			if (type.isInstance(o))
				found.add(type.cast(o));
		return found;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * Iterates while holding the lock on the recorded request list and returns the "params" of
	 * each call to the method, in arrival order, so get(1) is the second such call.
	 */
	private List<JSONObject> calls(String method) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		synchronized (rpc.requests) {
			for (LoopbackResponder.Request r : rpc.requests) {
				JSONObject call = new JSONObject(r.body);
				if (call.getString("method").equals(method))
					found.add(call.getJSONObject("params"));
			}
		}
		return found;
	}

	/**
	 * Wraps the checked exceptions of calls() in an AssertionError so the count can sit inside a
	 * BooleanSupplier for waitFor.
	 */
	private int rpcCount(String method) {
		try {
			return calls(method).size();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Turns microdegrees back into degrees, e.g. 127000000 into 127.0, for comparison with RPC
	 * parameters.
	 */
	private static double e6(int value) {
		return value / 1E6;
	}

	@Test
	public void singlePlaceShowsBalloonAddressAndDestination() throws Exception {
		// The comma-separated detail holds kind, name, lat, lng, thumbnail, genre, '#'-separated
		// menu, price, score and address. The asserts below expect an eight-character name cut to
		// six plus "...", '#' shown as ',' and "원" added to the price.
		TestMapActivity map = open(b -> b.showMapDetail("rest,할머니순두부찌개,37.5,127.0,http://img-host.example/t.bmp,한식,순두부#김치찌개,8000,4.5,서울 강남구 논현동 1"));
		MapView mapView = map.findViewById(R.id.mapview);
		// One place gives one marker and no category filter.
		assertEquals(1, overlays(mapView, BzMapOverlay.class).get(0).size());
		assertEquals(View.GONE, map.findViewById(R.id.map_filter).getVisibility());
		assertEquals(View.VISIBLE, map.findViewById(R.id.map_destination).getVisibility());

		View balloon = mapView.getChildAt(0);
		assertEquals("할머니순두부...", text(balloon, R.id.balloon_item_title));
		assertEquals("순두부,김치찌개", text(balloon, R.id.balloon_item_menu));
		assertEquals("8000원", text(balloon, R.id.balloon_item_price));
		assertEquals("4.5", text(balloon, R.id.balloon_item_score));
		ImageView thumb = balloon.findViewById(R.id.balloonImageView);
		// The thumbnail is fetched from the image responder off the main thread, so the test polls
		// until a bitmap drawable arrives.
		waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
		assertEquals(1, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

		waitFor(() -> text(map, R.id.textAddress).length() > 0);
		// The address shown comes from the gps2addr reply, joining prov, city and area with
		// spaces, rather than from the shadowed geocoder.
		assertEquals("서울 강남구 논현동", text(map, R.id.textAddress));
		assertEquals(37.5, calls("gps2addr").get(0).getDouble("lat"), 1E-6);

		// Panned away, the destination button brings the place back to the centre.
		touch(mapView, 160, 235, 60, 135);
		// A 100-pixel drag in both directions must have moved the centre before the destination
		// button is tested.
		assertFalse(mapView.getMapCenter().getLatitudeE6() == 37500000);
		map.findViewById(R.id.map_destination).performClick();
		assertEquals(37500000, mapView.getMapCenter().getLatitudeE6());
		assertEquals(127000000, mapView.getMapCenter().getLongitudeE6());

		// A position that is not a number leaves the map without a marker and says so.
		TestMapActivity bad = open(b -> b.showMapDetail("rest,집,north,east,http://img-host.example/t.bmp,한식,국밥,0,0,서울"));
		// Lat "north" and lng "east" do not parse as numbers, so a toast replaces the marker.
		assertEquals(bad.getString(R.string.error_illegal_position), ShadowToast.getTextOfLatestToast());
		assertTrue(overlays(bad.findViewById(R.id.mapview), BzMapOverlay.class).isEmpty());
	}

	@Test
	public void nearbySearchesAgainWhenMovedAndByCategory() throws Exception {
		// Nearby arguments, in order: the mode, then "1", the centre 37.5,127.0, a distance of
		// 2000 and "1,rest". The first search sends num 10, an empty genre and mode "rest".
		TestMapActivity map = open(b -> b.showMapList("nearby,1,37.5,127.0,2000,1,rest"));
		MapView mapView = map.findViewById(R.id.mapview);
		waitFor(() -> !overlays(mapView, BzMapOverlay.class).isEmpty());
		JSONObject search = calls("entity_getlist_resultinfo").get(0);
		assertEquals("37.5,127.0,2000,10,,rest", search.getString("lat") + "," + search.getString("lng") + ","
				+ search.getString("dist") + "," + search.getInt("num") + "," + search.getString("genre") + "," + search.getString("mode"));
		BzMapOverlay first = overlays(mapView, BzMapOverlay.class).get(0);
		assertEquals(5, first.size());
		// One name overlay is added per marker, five for the five places.
		assertEquals(5, overlays(mapView, BzMapOverlayName.class).size());
		assertFalse(overlays(mapView, BzMapMyLocationOverlay.class).isEmpty());
		Button filter = map.findViewById(R.id.map_filter);
		// The filter becomes enabled only after the get_menucate reply, and it shows that reply's
		// first category.
		waitFor(filter::isEnabled);
		assertEquals("전체", filter.getText().toString());

		// The first fix centres the map at the zoom the distance gives, and looks up its address.
		simulateFix(map, 37.5, 127.0);
		// The asserted zoom of 16 comes from the 2000 distance.
		assertEquals(16, mapView.getZoomLevel());
		waitFor(() -> text(map, R.id.textAddress).equals("서울 강남구 논현동"));

		// Dragged by more than 0.4 of its width, the map searches around its new centre.
		draw(mapView);
		// A 200-pixel drag to the left moves the centre east. That is why the second search's
		// longitude exceeds 127.0, and it also sends num 20 and a distance of about 303.
		touch(mapView, 260, 300, 60, 300);
		draw(mapView);
		waitFor(() -> overlays(mapView, BzMapOverlay.class).get(0) != first);
		search = calls("entity_getlist_resultinfo").get(1);
		assertEquals(e6(mapView.getMapCenter().getLongitudeE6()), search.getDouble("lng"), 1E-6);
		assertTrue(search.getDouble("lng") > 127.0);
		assertEquals(20, search.getInt("num"));
		assertTrue(search.getString("dist"), Math.abs(search.getInt("dist") - 303) <= 3);
		// After the re-search exactly one gesture-detector overlay is left, so rebuilding the
		// markers does not stack detectors.
		assertEquals(1, overlays(mapView, BzMapOverlayGestureDetector.class).size());

		// A picked category searches again around the same point for that category.
		filter.performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is "한식", the second category in the get_menucate reply.
		shadowOf(chooser).clickOnItem(1);
		assertEquals("한식", filter.getText().toString());
		waitFor(() -> rpcCount("entity_getlist_resultinfo") == 3);
		JSONObject byCategory = calls("entity_getlist_resultinfo").get(2);
		assertEquals("한식", byCategory.getString("genre"));
		// The category search reuses the centre of the previous search instead of the GPS fix.
		assertEquals(search.getDouble("lng"), byCategory.getDouble("lng"), 1E-6);

		// The my-location button brings the fix back to the centre.
		map.findViewById(R.id.map_my_location).performClick();
		// The fix from simulateFix was at 127.0, so the button moves the map back there from the
		// dragged centre.
		assertEquals(127000000, mapView.getMapCenter().getLongitudeE6());
	}

	@Test
	public void regionCentresOnFirstResult() throws Exception {
		// Region arguments include landmark 강남역, province 서울 and city 강남구. The search sends the
		// landmark as area and a distance of 500, and the city stays empty for this province.
		TestMapActivity map = open(b -> b.showMapList("region,1,강남역,,서울,강남구,,0,37.5,127.0,1,rest"));
		MapView mapView = map.findViewById(R.id.mapview);
		waitFor(() -> !overlays(mapView, BzMapOverlay.class).isEmpty());
		JSONObject search = calls("entity_getlist_resultinfo").get(0);
		assertEquals("강남역,서울,,500,20", search.getString("area") + "," + search.getString("prov") + ","
				+ search.getString("city") + "," + search.getInt("dist") + "," + search.getInt("num"));
		assertEquals(5, overlays(mapView, BzMapOverlay.class).get(0).size());
		assertEquals(37500000, mapView.getMapCenter().getLatitudeE6());
		assertEquals(127000000, mapView.getMapCenter().getLongitudeE6());
		// With a landmark the map opens at zoom 17, centred on the first result e1.
		assertEquals(17, mapView.getZoomLevel());

		// Without a landmark the map shows a wider area; a province outside the metro list sends its city.
		TestMapActivity wide = open(b -> b.showMapList("region,1,,,경기,수원시,,0,37.5,127.0,1,rest"));
		// Without a landmark the asserts expect zoom 14, and the province 경기 makes the search send
		// its city 수원시.
		MapView wideView = wide.findViewById(R.id.mapview);
		waitFor(() -> !overlays(wideView, BzMapOverlay.class).isEmpty());
		assertEquals("수원시", calls("entity_getlist_resultinfo").get(1).getString("city"));
		assertEquals(14, wideView.getZoomLevel());
	}

	@Test
	public void balloonAndDetailTapsOpenTheEntityAndOverlapsOfferAChooser() throws Exception {
		TestMapActivity map = open(b -> b.showMapList("region,1,강남역,,서울,강남구,,0,37.5,127.0,1,rest"));
		MapView mapView = map.findViewById(R.id.mapview);
		waitFor(() -> !overlays(mapView, BzMapOverlay.class).isEmpty());

		// Three markers on one spot: the chooser lists them and opens the balloon of the one picked.
		tapAt(mapView, 37.4995, 126.9995);
		// Only e2, e3 and e4 sit at the tapped point, and the chooser lists them in result order.
		// Item 1 is e3, 해장국.
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("순대국,해장국,감자탕", String.join(",", shadowOf(chooser).getItems()));
		shadowOf(chooser).clickOnItem(1);
		View balloon = mapView.getChildAt(0);
		assertEquals("해장국", text(balloon, R.id.balloon_item_title));
		View detail = balloon.findViewById(R.id.detail_img_button);
		// Touching the balloon's detail button opens that place's page, checked by assertOpens.
		touch(detail, 1, 1, 1, 1);
		assertOpens(map, "e3", "해장국");

		// A tap beside an open balloon only closes it; the next tap on a marker opens that one's.
		tapAt(mapView, 37.5005, 127.0005);
		// The first tap on another marker only hides the open balloon; the second tap opens the
		// balloon for 국밥집.
		assertEquals(View.GONE, balloon.getVisibility());
		tapAt(mapView, 37.5005, 127.0005);
		assertEquals("국밥집", text(balloon, R.id.balloon_item_title));
		touch(balloon.findViewById(R.id.balloon_inner_layout), 1, 1, 1, 1);
		assertOpens(map, "e1", "국밥집");

		// A balloon far enough out moves the map into a new search; the new markers bring one balloon.
		draw(mapView);
		// Two taps again, the first closing the 국밥집 balloon and the second opening the balloon for
		// 냉면집, the southernmost place.
		tapAt(mapView, 37.4988, 127.0);
		tapAt(mapView, 37.4988, 127.0);
		assertEquals("냉면집", text(balloon, R.id.balloon_item_title));
		BzMapOverlay shown = overlays(mapView, BzMapOverlay.class).get(0);
		draw(mapView);
		// Showing that balloon pans the map, and the next draw triggers a search whose markers
		// replace the shown overlay.
		waitFor(() -> overlays(mapView, BzMapOverlay.class).get(0) != shown);
		tapAt(mapView, 37.4988, 127.0);
		// Counts visible child views of the map, so a balloon left over from before the re-search
		// would make two.
		int balloons = 0;
		for (int i = 0; i < mapView.getChildCount(); i++)
			if (mapView.getChildAt(i).getVisibility() == View.VISIBLE)
				balloons++;
		assertEquals(1, balloons);
	}

	/**
	 * The opened page is a general screen whose next_url has the entity id, the URL-encoded name,
	 * and fixed tabbar, btn and mapbutton flags.
	 */
	private static void assertOpens(Activity map, String id, String name) throws Exception {
		Intent next = shadowOf(map).getNextStartedActivity();
		assertEquals(RacingGeneralActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://mobile.platform.example/e/" + id + "?title=" + URLEncoder.encode(name, "utf-8")
				+ "&tabbar=action&btn=review&mapbutton=disable", next.getStringExtra("next_url"));
	}

	@Test
	public void pickedAddressReturnsToThePage() throws Exception {
		// Given a point, the map shows the centre indicator and fills the address from the
		// shadowed geocoder, with no gps2addr call needed.
		TestMapActivity map = open(b -> b.getAddress("37.5,127.0"));
		assertEquals(View.VISIBLE, map.findViewById(R.id.map_center_indicator).getVisibility());
		assertEquals("서울 37.500 127.000", text(map, R.id.textAddress));

		map.findViewById(R.id.nav_btn).performClick();
		assertTrue(map.isFinishing());
		Intent result = shadowOf(map).getResultIntent();
		// The result is handed to the page, which runs its setAddress callback only on the next
		// onPageFinished, with "address,lat,lng" as one quoted argument.
		shadowOf(page).receiveResult(mapIntent, Activity.RESULT_OK, result);
		WebView web = page.findViewById(R.id.webview);
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://mobile.platform.example/e/1?title=page");
		assertEquals("javascript:setAddress('서울 37.500 127.000,37.5,127.0')", shadowOf(web).getLastLoadedUrl());

		// Without a location the map waits for the first fix and looks that place up.
		TestMapActivity here = open(b -> b.getAddress(""));
		// An empty location leaves the address blank until the first fix, which is then geocoded:
		// 35.1,129.0 gives "서울 35.100 129.000".
		simulateFix(here, 35.1, 129.0);
		assertEquals("서울 35.100 129.000", text(here, R.id.textAddress));
	}

	@Test
	public void historyShowsAllReviewedPlaces() throws Exception {
		TestMapActivity map = open(b -> b.showMapHistory("내 리뷰", "u1"));
		MapView mapView = map.findViewById(R.id.mapview);
		waitFor(() -> !overlays(mapView, BzMapOverlay.class).isEmpty());
		// The history search sends the given user id as target_id, and e1 and e5 become the only
		// two markers.
		assertEquals("u1", calls("review_getlist_simple").get(0).getString("target_id"));
		assertEquals(2, overlays(mapView, BzMapOverlay.class).get(0).size());
		assertEquals(2, overlays(mapView, BzMapOverlayName.class).size());
		assertEquals(9, mapView.getZoomLevel());
		assertEquals(36369412, mapView.getMapCenter().getLatitudeE6());
		// History hides both the category filter and the my-location button.
		assertEquals(View.GONE, map.findViewById(R.id.map_filter).getVisibility());
		assertEquals(View.GONE, map.findViewById(R.id.map_my_location).getVisibility());
		// A place with no reviews gets its pin around its point like the others, and a tap opens its balloon.
		tapAt(mapView, 35.1, 129.0);
		assertEquals("냉면집", text(mapView.getChildAt(0), R.id.balloon_item_title));
	}

	@Test
	public void snippetOfAThreeWordAddressKeepsAllThree() throws Exception {
		// The fixture address has four words, and the assert expects the first three joined by
		// '>'. A three-word address gives the same snippet.
		JSONObject place = new JSONObject(entity("e1", "국밥집", 37.5, 127.0));
		assertEquals("서울>강남구>논현동", new BzEntityInfo(place).getSnippetString());
		assertEquals("서울>강남구>논현동", new BzEntityInfo(place.put("addr", "서울 강남구 논현동")).getSnippetString());
	}

	@Test
	public void currentLocationFollowsANewFixOverAnOldMoreAccurateOne() {
		Context context = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled so that catchCurrentLocation takes the last known GPS fix and
		// listens for new ones.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location old = new Location(LocationManager.GPS_PROVIDER);
		old.setLatitude(37.5);
		old.setLongitude(127.0);
		old.setAccuracy(5);
		// The old fix is an hour old (3600000 ms) but more accurate, at 5 m against 20 m.
		old.setTime(System.currentTimeMillis() - 3600000);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, old);
		BzLocationManager.get().catchCurrentLocation(context);
		assertEquals("37.5,127.0", BzLocationManager.get().getCurrentLocationString());

		Location now = new Location(old);
		now.setLatitude(35.1);
		now.setLongitude(129.0);
		now.setAccuracy(20);
		now.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(now);
		ShadowLooper.idleMainLooper();
		// Detection is stopped only after the looper has delivered the new fix, and the newer,
		// less accurate fix wins.
		BzLocationManager.get().stopDetect();
		assertEquals("35.1,129.0", BzLocationManager.get().getCurrentLocationString());
	}
}
