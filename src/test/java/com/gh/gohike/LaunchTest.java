/*
 * One Robolectric test of a first launch with storage mounted. It checks that the activity shows a
 * MapView, creates goHIKE, stores the offset 10 as the only row of its table, starts GHService and
 * opens the name prompt.
 */
package com.gh.gohike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchShowsMapMakesFolderStoresOffsetStartsServiceAndAsksForName() {
		// Set before the activity is built, because the goHIKE folder is made during launch.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GHActivity activity = Robolectric.buildActivity(GHActivity.class).setup().get();

		assertTrue(activity.findViewById(R.id.map) instanceof MapView);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "goHIKE").isDirectory());
		GHSQLiteDatabase db = new GHSQLiteDatabase(activity);
		db.open();
		Cursor cursor = db.getAll();
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		// Column 1 holds the offset; 10 is the value the service tests also store.
		assertEquals(10, cursor.getInt(1));
		cursor.close();
		db.close();
		// The service the activity started is GHService.
		Intent started = Shadows.shadowOf(activity).getNextStartedService();
		assertNotNull(started);
		assertEquals(GHService.class.getName(), started.getComponent().getClassName());
		// The name prompt is the newest dialog after launch.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新增姓名", Shadows.shadowOf(prompt).getTitle().toString());
	}
}
