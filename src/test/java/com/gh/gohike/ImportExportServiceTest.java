package com.gh.gohike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImportExportServiceTest {

	private static GHActivity launch() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Robolectric.buildActivity(GHActivity.class).setup().get();
	}

	private static void writeGpx(File file, double lat) throws Exception {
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
		Shadows.shadowOf(activity).clickMenuItem(R.id.menu_trackIO);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = (ListView) Shadows.shadowOf(picker).getView();
		for (String row : rows) {
			int position = 0;
			while (!row.equals(((Map<?, ?>) list.getAdapter().getItem(position)).get("name"))) position++;
			Shadows.shadowOf(list).performItemClick(position);
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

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

		importThroughDialog(activity, "trips", "a.gpx");
		GHGlobleVariable g = (GHGlobleVariable) activity.getApplicationContext();
		assertTrue(new File(sd, "goHIKE/a.gpx").isFile());
		assertEquals("a.gpx", storedGpxName(activity));
		assertEquals(sd.getPath() + "/goHIKE/a.gpx", g.filePath);
		assertEquals(2, g.rcoordSize);
		assertEquals(24.001, g.srcLogs[2], 1e-9);
		assertEquals(1, g.pcoordSize);
		assertEquals(24.002, g.poiLogs[0], 1e-9);
		assertEquals("GPX解析成功!", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The route as drawn: path, start, end, the note and the POI.
		assertEquals(5, ((MapView) activity.findViewById(R.id.map)).getOverlays().size());

		// The managed dialog is shown again as it was left, in the trips folder.
		importThroughDialog(activity, "b.gpx");
		assertEquals("b.gpx", storedGpxName(activity));
		assertEquals(25.0, g.srcLogs[0], 1e-9);
		assertEquals(25.002, g.poiLogs[0], 1e-9);

		launch();
		assertTrue(ShadowToast.showedToast("GPX檔解析成功!"));
	}
}
