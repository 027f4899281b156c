/*
 * Robolectric tests that drive GHActivity through its menus and dialogs to import and export GPX
 * files, and drive GHService with simulated location fixes. An import goes from the menu to its
 * import item and then through the rows of the GHOpenFile picker. The tests then check the copy in
 * goHIKE, the stored file name, the parsed arrays in the shared GHGlobleVariable and the toasts.
 * An export fills the recording and note lists of that shared object, saves through the name
 * dialog and reads the written file back. The service tests store an offset, load a small route
 * into the shared object and feed fixes, then check recording, toasts and closed sound files.
 */
package com.gh.gohike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/**
 * Runs on Robolectric, so storage, dialogs, toasts, the location manager and the main looper are
 * all simulated.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportExportServiceTest {

	/**
	 * Storage is marked as mounted before the activity is built, since the launch checks rely on
	 * goHIKE being created under it.
	 */
	private static GHActivity launch() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Robolectric.buildActivity(GHActivity.class).setup().get();
	}

	/**
	 * Writes one note wpt (cmt WAYPOINT) at lat, one POI wpt at lat + 0.002 and a two-point track
	 * at lat and lat + 0.001, all at lon 121; for example, lat 24.0 gives a note at 24.0, a POI at
	 * 24.002 and a track from 24.0 to 24.001.
	 */
	private static void writeGpx(File file, double lat) throws Exception {
		// Creates subfolders such as trips before the write, since FileWriter does not create
		// them.
		file.getParentFile().mkdirs();
		FileWriter fw = new FileWriter(file);
		fw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><gpx>"
				+ "<wpt lat=\"" + lat + "\" lon=\"121.0\"><name>n</name><cmt>WAYPOINT</cmt><desc>d</desc></wpt>"
				+ "<wpt lat=\"" + (lat + 0.002) + "\" lon=\"121.0\"><name>p</name><desc>q</desc></wpt>"
				+ "<trk><trkseg><trkpt lat=\"" + lat + "\" lon=\"121.0\"></trkpt>"
				+ "<trkpt lat=\"" + (lat + 0.001) + "\" lon=\"121.0\"></trkpt></trkseg></trk></gpx>");
		fw.close();
	}

	/** menu_trackIO -> 匯入GPX檔, then taps the named rows of the file dialog in turn. */
	private static void importThroughDialog(GHActivity activity, String... rows) {
		// The import choice is item 0 of the dialog the menu opens.
		Shadows.shadowOf(activity).clickMenuItem(R.id.menu_trackIO);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The picker is the newest dialog, and its content view is the FileSelectView list.
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = (ListView) Shadows.shadowOf(picker).getView();
		for (String row : rows) {
			// Rows are found by their name label, so each tap acts on whatever folder the previous
			// tap opened.
			int position = 0;
			while (!row.equals(((Map<?, ?>) list.getAdapter().getItem(position)).get("name"))) position++;
			Shadows.shadowOf(list).performItemClick(position);
		}
		// Lets any work queued on the main looper by the pick run before the caller asserts.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fails the test unless exactly one GPX name is stored; column 1 of that row is read as the
	 * name.
	 */
	private static String storedGpxName(GHActivity activity) {
		GHSQLiteDatabase db = new GHSQLiteDatabase(activity);
		db.gfopen();
		Cursor cursor = db.gfgetAll();
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		String name = cursor.getString(1);
		cursor.close();
		db.gfclose();
		return name;
	}

	@Test
	public void importPicksFileFromFolderCopiesParsesAndIsFoundAgainAtLaunch() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		writeGpx(new File(sd, "trips/a.gpx"), 24.0);
		writeGpx(new File(sd, "trips/b.gpx"), 25.0);
		GHActivity activity = launch();

		// Opens trips and picks a.gpx, which is copied into goHIKE, has its name stored and is
		// parsed into the shared arrays.
		importThroughDialog(activity, "trips", "a.gpx");
		GHGlobleVariable g = (GHGlobleVariable) activity.getApplicationContext();
		assertTrue(new File(sd, "goHIKE/a.gpx").isFile());
		assertEquals("a.gpx", storedGpxName(activity));
		assertEquals(sd.getPath() + "/goHIKE/a.gpx", g.filePath);
		// srcLogs holds lat, lon pairs, so index 2 is the second track point's lat: 24.0 + 0.001.
		assertEquals(2, g.rcoordSize);
		assertEquals(24.001, g.srcLogs[2], 1e-9);
		// Only the wpt without the WAYPOINT cmt counts as a POI; its lat is 24.0 + 0.002.
		assertEquals(1, g.pcoordSize);
		assertEquals(24.002, g.poiLogs[0], 1e-9);
		assertTrue(ShadowToast.showedToast("GPX解析成功!"));
		// The picker is no longer showing after the pick.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The route as drawn: path, start, end, the note and the POI.
		assertEquals(5, ((MapView) activity.findViewById(R.id.map)).getOverlays().size());

		// The managed dialog is shown again as it was left, in the trips folder.
		importThroughDialog(activity, "b.gpx");
		// b.gpx replaces a.gpx: storedGpxName still finds a single row, now holding the new name.
		assertEquals("b.gpx", storedGpxName(activity));
		assertEquals(25.0, g.srcLogs[0], 1e-9);
		assertEquals(25.002, g.poiLogs[0], 1e-9);

		// A fresh launch finds the stored name and parses the file again, reported by a toast with
		// wording different from the import toast.
		launch();
		assertTrue(ShadowToast.showedToast("GPX檔解析成功!"));
	}

	/** menu_trackIO -> 匯出GPX檔 -> 是, types the name and description and taps 儲存. */
	private static void exportThroughDialog(GHActivity activity, String name, String desc) {
		// Export is item 1 of the menu's dialog; its positive button confirms, and idling brings
		// up the name form.
		Shadows.shadowOf(activity).clickMenuItem(R.id.menu_trackIO);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// The newest dialog now is the form for the export name and description.
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		View layout = Shadows.shadowOf(input).getView();
		((EditText) layout.findViewById(R.id.export_name_input)).setText(name);
		((EditText) layout.findViewById(R.id.export_content_input)).setText(desc);
		// Saves, then idles so the write and its toast or result dialog happen before the caller
		// asserts.
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void exportWritesNotesAndTrackClearsThemAndTheFileImportsAgain() throws Exception {
		GHActivity activity = launch();
		GHGlobleVariable g = (GHGlobleVariable) activity.getApplicationContext();
		// Two track points at 24.0 and 24.001, lon 121, with time 0, so the written time is the
		// epoch.
		for (double lat : new double[] {24.0, 24.001}) {
			g.tracksRecordingLat.add(lat);
			g.tracksRecordingLon.add(121.0);
			g.tracksRecordingEle.add(100.0);
			g.tracksRecordingTime.add(0L);
		}
		// One note between them, at lat 24.0005.
		g.noteTakenLat.add(24.0005);
		g.noteTakenLon.add(121.0);
		g.noteTakenEle.add(100.0);
		g.noteTakenTime.add(0L);
		g.noteTakenName.add("山頂");
		g.noteTakenDesc.add("好天氣");
		// The export name "hike" is written as goHIKE/hike.gpx.
		File written = new File(Environment.getExternalStorageDirectory(), "goHIKE/hike.gpx");

		exportThroughDialog(activity, "", "x");
		// An empty name is refused, and the recorded track and notes stay as they were.
		assertTrue(ShadowToast.showedToast("儲存失敗, 名稱不可空白"));
		assertEquals(2, g.tracksRecordingLat.size());
		assertEquals(1, g.noteTakenName.size());

		exportThroughDialog(activity, "hike", "一日遊");
		String gpx = new String(Files.readAllBytes(written.toPath()), "UTF-8");
		// The note is written with CDATA text and cmt WAYPOINT, the value the importer uses to
		// tell notes from POIs.
		assertTrue(gpx.contains("<wpt lat=\"24.0005\" lon=\"121.0\">"));
		assertTrue(gpx.contains("<name><![CDATA[山頂]]></name>\n<cmt><![CDATA[WAYPOINT]]></cmt>"));
		assertTrue(gpx.contains("<trkpt lat=\"24.001\" lon=\"121.0\">"));
		// Time 0 ms is written as the UTC epoch with milliseconds.
		assertTrue(gpx.contains("<time>1970-01-01T00:00:00.000Z</time>"));
		assertEquals("成功", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// A successful export empties the recorded lists.
		assertTrue(g.tracksRecordingLat.isEmpty());
		assertTrue(g.noteTakenName.isEmpty());

		importThroughDialog(activity, "goHIKE", "hike.gpx");
		assertEquals("hike.gpx", storedGpxName(activity));
		assertEquals(written.getPath(), g.filePath);
		assertEquals(2, g.rcoordSize);
		assertEquals(24.001, g.srcLogs[2], 1e-9);
		// The only wpt is the note, so no POI is counted; the track keeps both of its points.
		assertEquals(0, g.pcoordSize);
	}

	@Test
	public void failedExportAndImportTellTheUser() throws Exception {
		// goHIKE is deleted after launch, so both the export write and the import copy fail.
		File sd = Environment.getExternalStorageDirectory();
		writeGpx(new File(sd, "trips/a.gpx"), 24.0);
		GHActivity activity = launch();
		assertTrue(new File(sd, "goHIKE").delete());	// the storage folder is gone

		exportThroughDialog(activity, "hike", "一日遊");
		assertTrue(ShadowToast.showedToast("儲存失敗"));

		importThroughDialog(activity, "trips", "a.gpx");
		assertTrue(ShadowToast.showedToast("GPX檔匯入失敗!"));
		// A failed import is not followed by the parse-success toast.
		assertFalse(ShadowToast.showedToast("GPX解析成功!"));
	}

	/**
	 * Stores one offset row; the later tests show it works as the off-route distance in metres, so
	 * 222 m trips an offset of 10 but 200 m does not trip 500.
	 */
	private static GHService serviceWithOffset(int offset) {
		GHService service = Robolectric.buildService(GHService.class).create().get();
		GHSQLiteDatabase db = new GHSQLiteDatabase(service);
		db.open();
		db.append(offset);
		db.close();
		return service;
	}

	/** Route 24.000 to 24.001 (lat), lon 121; one POI at 24.0012. */
	private static GHGlobleVariable loadRoute(GHService service) {
		// Sets the route straight into the shared application object as an import would leave it:
		// lat, lon pairs in srcLogs with rcoordSize points, plus one POI.
		GHGlobleVariable g = (GHGlobleVariable) service.getApplicationContext();
		g.filePath = "route.gpx";
		g.srcLogs = new double[] {24.0, 121.0, 24.001, 121.0};
		g.rcoordSize = 2;
		g.poiLogs = new double[] {24.0012, 121.0};
		g.pcoordSize = 1;
		return g;
	}

	/**
	 * The toast record is reset first, so each step's checks see only the toasts of that fix.
	 */
	private static void fix(GHService service, double lat) {
		ShadowToast.reset();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(121.0);
		// The service asks for a fix every 15 s; a fix sooner than that is not delivered.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		// The timestamp is taken after the wait, so the fix carries the advanced simulated clock.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		Shadows.shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(location);
		// Lets the service handle the fix before the caller asserts.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * True once the service has closed the file descriptor held in the named private field.
	 */
	private static boolean soundFileClosed(GHService service, String field) {
		AssetFileDescriptor afd = ReflectionHelpers.getField(service, field);
		return !afd.getParcelFileDescriptor().getFileDescriptor().valid();
	}

	@Test
	public void serviceRecordsTrackWhileOnAndAlertsOffRouteAndNearPoi() {
		GHService service = serviceWithOffset(10);
		GHGlobleVariable g = loadRoute(service);

		fix(service, 24.0);				// on the route, 133 m from the POI
		assertEquals(1, g.tracksRecordingLat.size());
		// Recording is on, and 133 m is too far from the POI to raise a toast.
		assertEquals(0, ShadowToast.shownToastCount());

		fix(service, 24.001);			// on the route, 22 m from the POI
		assertTrue(ShadowToast.showedToast("您已到達此路徑上的景點"));
		assertFalse(ShadowToast.showedToast("您已偏離路徑，請回到路徑上"));
		assertFalse(ShadowToast.showedToast("找不到音效檔"));
		// The POI alert's sound file, held in descriptor1, is closed afterwards.
		assertTrue(soundFileClosed(service, "descriptor1"));

		g.trackLogIndex = 1;
		// 24.003 lies 0.002 degrees past the route's end point, about 2 × 111.3195 ≈ 222 m, well
		// above the stored 10 m; it is about 200 m from the POI, so no POI toast.
		fix(service, 24.003);			// 222 m off the route
		// With trackLogIndex 1 recording stops, so the count stays at the two fixes taken before.
		assertEquals(2, g.tracksRecordingLat.size());
		assertTrue(ShadowToast.showedToast("您已偏離路徑，請回到路徑上"));
		assertFalse(ShadowToast.showedToast("您已到達此路徑上的景點"));
		assertFalse(ShadowToast.showedToast("找不到音效檔"));
		assertTrue(soundFileClosed(service, "descriptor"));

		g.navigationIndex = 1;			// alerts off
		fix(service, 24.003);
		// With alerts off, the same off-route fix shows no toast at all.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void serviceStartsWithNoProviderOnFallsBackToGpsAndClosesTheEmptyOffsetCursor() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Both providers are off when the service is created, so it starts with no provider; GPS
		// is turned on before the first fix, and that fix is still recorded.
		Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Shadows.shadowOf(lm).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
		GHService service = Robolectric.buildService(GHService.class).create().get();
		GHGlobleVariable g = loadRoute(service);	// no offset stored
		Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		fix(service, 24.0);
		assertEquals(1, g.tracksRecordingLat.size());
		// No offset row is stored, so the cursor the service read it through is empty, and it has
		// been closed.
		assertTrue(((Cursor) ReflectionHelpers.getField(service, "cursor")).isClosed());

		Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);	// no best provider now
		fix(service, 24.0005);
		// Still recorded after GPS is switched off again.
		assertEquals(24.0005, g.tracksRecordingLat.get(1), 1e-9);
	}

	@Test
	public void distanceIsInMetresAndTheOffsetComesFromTheDatabase() {
		GHService service = serviceWithOffset(500);
		// 0.001 degree of latitude counts as exactly 111.3195 m; the delta is 0.
		assertEquals(111.3195, service.cShortestDistance(24.0, 121.0, 24.001, 121.0), 0);
		loadRoute(service);
		fix(service, 24.0028);			// 200 m off the route, within the stored 500 m
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
