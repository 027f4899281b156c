/*
 * Robolectric tests of GHActivity's map screen. They cover launch parsing of the last imported
 * GPX, the name prompt, the GPS guide dialog, the menu choices, note markers and their bubble, and
 * the private angle filter. GPX holds one note (cmt WAYPOINT), one POI and a three-point track
 * with a corner; importedEarlier puts it in goHIKE and stores its name, as an import would.
 * Location comes from simulated fixes, and each step idles the main looper so dialogs, toasts and
 * overlays have settled before the checks. Results are read from toasts, dialogs, map overlays and
 * the shared GHGlobleVariable.
 */
package com.gh.gohike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

	/**
	 * The track runs north from 25.0,121.5 to 25.002,121.5 and then east to 25.002,121.502,
	 * turning at a right angle at the second point.
	 */
	private static final String GPX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gpx>\n"
			+ "<wpt lat=\"25.02\" lon=\"121.52\"><name><![CDATA[水源]]></name><cmt><![CDATA[WAYPOINT]]></cmt><desc><![CDATA[可取水]]></desc></wpt>\n"
			+ "<wpt lat=\"25.03\" lon=\"121.50\"><name><![CDATA[瀑布]]></name><desc><![CDATA[景點]]></desc></wpt>\n"
			+ "<trk><trkseg>\n<trkpt lat=\"25.0\" lon=\"121.5\"></trkpt>\n<trkpt lat=\"25.002\" lon=\"121.5\"></trkpt>\n"
			+ "<trkpt lat=\"25.002\" lon=\"121.502\"></trkpt>\n</trkseg></trk>\n</gpx>";

	private Context app;

	@Before
	public void sdCard() {
		// Runs before each test, so every launch finds storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
	}

	private GHActivity launch() {
		return Robolectric.buildActivity(GHActivity.class).setup().get();
	}

	/** Puts route.gpx in goHIKE and stores its name, as an earlier import leaves them. */
	private File importedEarlier() throws Exception {
		return importedEarlier(GPX);
	}

	/**
	 * Writes the text as route.gpx and stores only the bare file name, which the launch looks up
	 * inside goHIKE.
	 */
	private File importedEarlier(String text) throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "goHIKE");
		folder.mkdirs();
		File gpx = new File(folder, "route.gpx");
		FileWriter w = new FileWriter(gpx);
		w.write(text);
		w.close();
		GHSQLiteDatabase db = new GHSQLiteDatabase(app);
		db.gfopen();
		db.gfappend("route.gpx");
		db.gfclose();
		return gpx;
	}

	/**
	 * Stamps the fix with wall-clock time and idles the looper so the activity's listener handles
	 * it.
	 */
	private void fix(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Shadows.shadowOf(lm).simulateLocation(location);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String title(AlertDialog dialog) {
		return Shadows.shadowOf(dialog).getTitle().toString();
	}

	/**
	 * Idles after the click, so any dialog the button opens is there for dialog().
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the choice dialog of a menu item and picks the entry at the given index.
	 */
	private static void choose(GHActivity activity, int menuId, int item) {
		Shadows.shadowOf(activity).clickMenuItem(menuId);
		Shadows.shadowOf(dialog()).clickOnItem(item);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The note form's fields are found through the dialog itself.
	 */
	private static void addNote(GHActivity activity, String name, String content) {
		Shadows.shadowOf(activity).clickMenuItem(R.id.menu_noteTaken);
		AlertDialog note = dialog();
		((EditText) note.findViewById(R.id.note_name_input)).setText(name);
		((EditText) note.findViewById(R.id.note_content_input)).setText(content);
		click(note, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Overlay class names, so tests can check for overlays without referring to their types.
	 */
	private static List<String> overlayNames(GHActivity activity) {
		List<String> names = new ArrayList<String>();
		for (Overlay overlay : activity.map.getOverlays()) {
			names.add(overlay.getClass().getSimpleName());
		}
		return names;
	}

	/** A tap just above the point, on the marker that stands on it. */
	private static void tap(GHActivity activity, GeoPoint point) {
		// Pixel position under the map's current projection, so zoom and centre at the time of the
		// tap decide it.
		Point p = activity.map.getProjection().toPixels(point, null);
		long now = SystemClock.uptimeMillis();
		activity.map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
		activity.map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchParsesTheLastImportedGpxAgainOrToastsWhenItIsGone() throws Exception {
		File gpx = importedEarlier();
		launch();
		assertEquals("GPX檔解析成功!", ShadowToast.getTextOfLatestToast());
		GHGlobleVariable gv = (GHGlobleVariable) app;
		// Three track points; srcLogs indexes 4 and 5 are the third point's lat and lon.
		assertEquals(3, gv.rcoordSize);
		assertEquals(25.002, gv.srcLogs[4], 0);
		assertEquals(121.502, gv.srcLogs[5], 0);
		// Only the wpt without the WAYPOINT cmt counts as a POI.
		assertEquals(1, gv.pcoordSize);

		// With the file gone but its name still stored, launch tells the user to import again.
		assertTrue(gpx.delete());
		launch();
		assertEquals("找不到您最後一次所匯入的GPX檔, 請重新匯入GPX檔", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void firstLaunchRefusesAnEmptyName() {
		launch();
		AlertDialog prompt = dialog();
		assertEquals("新增姓名", title(prompt));
		// Positive with the name left empty, then positive on the dialog that follows; the name
		// table stays empty.
		click(prompt, DialogInterface.BUTTON_POSITIVE);
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("姓名不可空白", ShadowToast.getTextOfLatestToast());
		GHSQLiteDatabase db = new GHSQLiteDatabase(app);
		db.nameopen();
		Cursor names = db.namegetAll();
		assertEquals(0, names.getCount());
		names.close();
		db.nameclose();
	}

	@Test
	public void gpsOffShowsTheGuideDialogAndTheAppKeepsRunning() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With GPS off at launch the guide dialog appears; its negative button gives a toast but
		// does not finish the activity.
		Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		GHActivity activity = launch();
		AlertDialog guide = dialog();
		assertEquals("登山導覽提示", title(guide));
		click(guide, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("您未開啟定位服務, 無法使用本工具", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// Location off altogether leaves no provider at all.
		Shadows.shadowOf(lm).setLocationEnabled(false);
		assertFalse(launch().isFinishing());
	}

	@Test
	public void myLocationCentresTheMapOnTheFirstFixAtZoom15() {
		GHActivity activity = launch();
		// My location waits for the next fix; that first fix centres the map at zoom 15.
		Shadows.shadowOf(activity).clickMenuItem(R.id.menu_myLocation);
		fix(24.5, 121.25);
		assertEquals(15, activity.map.getZoomLevel());
		// GeoPoint takes microdegrees: 24.5 × 1e6 = 24500000 and 121.25 × 1e6 = 121250000.
		assertEquals(new GeoPoint(24500000, 121250000), activity.map.getMapCenter());
	}

	@Test
	public void myLocationStopsTheOldOverlayAndPausesAndResumesWithTheScreen() {
		ActivityController<GHActivity> controller = Robolectric.buildActivity(GHActivity.class).setup();
		GHActivity activity = controller.get();
		MyLocationOverlay old = myLocation(activity);
		// My location adds a new overlay at the end of the list and turns off the old one's
		// location and compass.
		Shadows.shadowOf(activity).clickMenuItem(R.id.menu_myLocation);
		assertFalse(old.isMyLocationEnabled());
		assertFalse(old.isCompassEnabled());

		List<Overlay> overlays = activity.map.getOverlays();
		MyLocationOverlay current = (MyLocationOverlay) overlays.get(overlays.size() - 1);
		// Pausing turns the current overlay's location and compass off, and resuming turns them
		// back on.
		controller.pause();
		assertFalse(current.isMyLocationEnabled());
		assertFalse(current.isCompassEnabled());
		controller.resume();
		assertTrue(current.isMyLocationEnabled());
		assertTrue(current.isCompassEnabled());
	}

	@Test
	public void noteBecomesAMarkerAndANoteEntryButNotWithoutANameOrAFix() {
		GHActivity activity = launch();
		// No fix has arrived yet, so the note is refused.
		addNote(activity, "營地", "平坦");
		assertEquals("新增失敗, 無法取得您的位置", ShadowToast.getTextOfLatestToast());
		fix(24.5, 121.25);
		addNote(activity, "營地", "平坦");
		assertTrue(overlayNames(activity).contains("MyOverlay"));
		GHGlobleVariable gv = (GHGlobleVariable) app;
		// The note takes the last fix's position, and its elevation and time are stored too.
		assertEquals(Arrays.asList(24.5), gv.noteTakenLat);
		assertEquals(Arrays.asList(121.25), gv.noteTakenLon);
		assertEquals(1, gv.noteTakenEle.size());
		assertEquals(1, gv.noteTakenTime.size());
		assertEquals(Arrays.asList("營地"), gv.noteTakenName);
		assertEquals(Arrays.asList("平坦"), gv.noteTakenDesc);

		// An empty name is refused, and nothing is added.
		addNote(activity, "", "");
		assertEquals("新增失敗, 名稱不可空白", ShadowToast.getTextOfLatestToast());
		assertEquals(1, gv.noteTakenName.size());

		// Location off keeps the last GPS fix, and the note takes it.
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Shadows.shadowOf(lm).setLocationEnabled(false);
		addNote(activity, "水源", "");
		// The second note repeats the last fix's lat, 24.5.
		assertEquals(Arrays.asList(24.5, 24.5), gv.noteTakenLat);
	}

	@Test
	public void tappingANoteMarkerOpensItsBubbleAndItsImageClosesIt() {
		GHActivity activity = launch();
		fix(24.5, 121.25);
		addNote(activity, "營地", "平坦");

		// A tap on the note's point opens popView with the note's name and content.
		tap(activity, new GeoPoint(24500000, 121250000));
		assertEquals(View.VISIBLE, activity.popView.getVisibility());
		assertEquals("記事名稱：營地", ((TextView) activity.popView.findViewById(R.id.map_bubbleTitle)).getText().toString());
		assertEquals("內容描述：平坦", ((TextView) activity.popView.findViewById(R.id.map_bubbleText)).getText().toString());
		// The bubble's image closes it again.
		activity.popView.findViewById(R.id.map_bubbleImage).performClick();
		assertEquals(View.GONE, activity.popView.getVisibility());
	}

	/**
	 * Native graphics, so drawing the map into a bitmap gives real pixels to check.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myRouteDrawsTheTrackMarkersNotesAndSightsOrToastsWithoutAFile() throws Exception {
		GHActivity none = launch();
		// With no GPX stored, myRoute only shows a toast.
		Shadows.shadowOf(none).clickMenuItem(R.id.menu_myRoute);
		assertEquals("找不到GPX檔, 請先匯入GPX檔", ShadowToast.getTextOfLatestToast());

		importedEarlier();
		GHActivity activity = launch();
		fix(25.0, 121.5);
		Shadows.shadowOf(activity).clickMenuItem(R.id.menu_myRoute);
		List<String> names = overlayNames(activity);
		assertTrue(names.contains("MyPathOverlay"));
		// Two routeOverlay markers, one for the start and one for the end.
		assertEquals(2, names.stream().filter("routeOverlay"::equals).count());
		assertTrue(names.contains("MyOverlay"));
		// The last leg, from the corner to the end, is drawn.
		Bitmap bitmap = Bitmap.createBitmap(activity.map.getWidth(), activity.map.getHeight(), Bitmap.Config.ARGB_8888);
		activity.map.draw(new Canvas(bitmap));
		Point corner = activity.map.getProjection().toPixels(new GeoPoint(25002000, 121500000), null);
		Point end = activity.map.getProjection().toPixels(new GeoPoint(25002000, 121502000), null);
		// Corner and end share a latitude, so a pixel halfway between them on the corner's row
		// lies on the last leg; it is not transparent.
		assertTrue(Color.alpha(bitmap.getPixel((corner.x + end.x) / 2, corner.y)) > 0);

		// Tapping the start marker shows the start toast.
		tap(activity, new GeoPoint(25000000, 121500000));
		assertEquals("這裡是起點", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myRouteOfAFileWithoutTrackPointsDrawsItsNotes() throws Exception {
		// Removes every trkpt line, leaving only the two wpts.
		importedEarlier(GPX.replaceAll("<trkpt[^>]*></trkpt>\n", ""));
		GHActivity activity = launch();
		fix(25.0, 121.5);
		Shadows.shadowOf(activity).clickMenuItem(R.id.menu_myRoute);
		List<String> names = overlayNames(activity);
		assertTrue(names.contains("MyOverlay"));
		// With no track there are no start or end markers.
		assertFalse(names.contains("routeOverlay"));
	}

	@Test
	public void mapModeSwitchesSatellite() {
		GHActivity activity = launch();
		// Item 1 turns satellite view on, and item 0 turns it off again.
		choose(activity, R.id.menu_mapMode, 1);
		assertTrue(activity.map.isSatellite());
		choose(activity, R.id.menu_mapMode, 0);
		assertFalse(activity.map.isSatellite());
	}

	/**
	 * Returns the first MyLocationOverlay in the list, or fails the test if there is none.
	 */
	private static MyLocationOverlay myLocation(GHActivity activity) {
		for (Overlay overlay : activity.map.getOverlays()) {
			if (overlay instanceof MyLocationOverlay) return (MyLocationOverlay) overlay;
		}
		throw new AssertionError("no my-location overlay");
	}

	@Test
	public void compassTurnsOffAndOn() {
		GHActivity activity = launch();
		// The compass is on after launch; item 1 turns it off.
		assertTrue(myLocation(activity).isCompassEnabled());
		choose(activity, R.id.menu_compass, 1);
		assertFalse(myLocation(activity).isCompassEnabled());
	}

	@Test
	public void gpsPositioningStopsTrackingWithItsToast() {
		GHActivity activity = launch();
		// Item 1 stops tracking; my location then only shows a toast telling the user GPS
		// positioning is off.
		choose(activity, R.id.menu_gpsPosition, 1);
		assertFalse(myLocation(activity).isMyLocationEnabled());
		assertEquals("取消跟蹤您的位置", ShadowToast.getTextOfLatestToast());
		Shadows.shadowOf(activity).clickMenuItem(R.id.menu_myLocation);
		assertEquals("GPS定位已關閉, 請開啟GPS定位", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void navigationAlertsSetTheSharedIndex() {
		GHActivity activity = launch();
		choose(activity, R.id.menu_navigationAlert, 1);
		// The choice is kept in the application object, which GHService also reads.
		assertEquals(1, ((GHGlobleVariable) app).navigationIndex);
		assertEquals("已關閉導航提示", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void trackLogSetsTheSharedIndex() {
		GHActivity activity = launch();
		choose(activity, R.id.menu_trackLog, 1);
		// Set in the same application object; the service tests show that index 1 stops track
		// recording.
		assertEquals(1, ((GHGlobleVariable) app).trackLogIndex);
		assertEquals("停止記錄軌跡", ShadowToast.getTextOfLatestToast());
	}

	@SuppressWarnings("unchecked")
	private static List<Double> angleFilter(GHActivity activity, Double... logs) throws Exception {
		// Calls the private filter by reflection with a flat list of lat, lon pairs and 0 for its
		// int argument.
		Method m = GHActivity.class.getDeclaredMethod("rebuildGPSLogsByAngleCheck", ArrayList.class, int.class);
		m.setAccessible(true);
		return (List<Double>) m.invoke(activity, new ArrayList<Double>(Arrays.asList(logs)), 0);
	}

	@Test
	public void angleFilterKeepsCornersAndDropsStraightAndRepeatedPoints() throws Exception {
		// Points are flat (x, y) pairs; each case gives the input and the points expected back.
		GHActivity activity = launch();
		// A corner at (2,0) stays.
		assertEquals(Arrays.asList(0.0, 0.0, 1.0, 0.0, 2.0, 0.0, 2.0, 1.0, 3.0, 1.0),
				angleFilter(activity, 0.0, 0.0, 1.0, 0.0, 2.0, 0.0, 2.0, 1.0, 3.0, 1.0));
		// (2,0) lies on the line from (1,0) to (3,0) and goes.
		assertEquals(Arrays.asList(0.0, 0.0, 1.0, 0.0, 3.0, 0.0, 4.0, 1.0),
				angleFilter(activity, 0.0, 0.0, 1.0, 0.0, 2.0, 0.0, 3.0, 0.0, 4.0, 1.0));
		// A repeated point goes.
		assertEquals(Arrays.asList(0.0, 0.0, 1.0, 0.0, 2.0, 1.0, 3.0, 3.0),
				angleFilter(activity, 0.0, 0.0, 1.0, 0.0, 1.0, 0.0, 2.0, 1.0, 3.0, 3.0));
	}
}
