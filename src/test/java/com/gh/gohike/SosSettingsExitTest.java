/*
 * Drives the main GHActivity and its GHPreference settings screen under Robolectric, covering the
 * SOS chain of dialogs, the settings entries and the exit menu item. The helpers work on whatever
 * AlertDialog was shown last: press clicks a button, runs the main looper so the next dialog
 * appears, and returns its title, which is how each test follows the chain. State passes between
 * steps through GHSQLiteDatabase, which the tests fill either directly with storeAll or through
 * the dialogs, and through a simulated GPS fix. The shadow SmsManager records the last text sent.
 */
package com.gh.gohike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.preference.Preference;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SosSettingsExitTest {
	/**
	 * Four numbers, one per input field, each ten digits starting with 09, unlike the dashed and
	 * nine-digit numbers the checks below refuse.
	 */
	private static final String[] NUMBERS = { "0911111111", "0922222222", "0933333333", "0944444444" };

	/**
	 * External storage is marked mounted before setup(), which runs the activity's create, start
	 * and resume steps, so the activity sees it mounted from the start.
	 */
	private static GHActivity launch() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Robolectric.buildActivity(GHActivity.class).setup().get();
	}

	/**
	 * Feeds a GPS fix at 24.5, 121.25 to the shadow LocationManager, which keeps it as the last
	 * known location; SOS messages must then contain these coordinates.
	 */
	private static GHActivity fix(GHActivity a) {
		Location loc = new Location("gps");
		loc.setLatitude(24.5);
		loc.setLongitude(121.25);
		loc.setTime(1000);
		Shadows.shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
		return a;
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Idling the main looper after the click runs work posted by the handler, so latest() is the
	 * dialog it opened; if none opened, the clicked dialog's own title comes back.
	 */
	private static String press(int button) {
		latest().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		return Shadows.shadowOf(latest()).getTitle().toString();
	}

	private static void type(int id, String text) {
		((EditText) latest().findViewById(id)).setText(text);
	}

	/**
	 * Fills the four number fields in order; fewer than four arguments throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static void typeNumbers(String... n) {
		type(R.id.sos_phone_name_input, n[0]);
		type(R.id.sos_phone_name_input1, n[1]);
		type(R.id.sos_phone_name_input2, n[2]);
		type(R.id.sos_phone_name_input3, n[3]);
	}

	/**
	 * The title shows where the SOS chain starts: the name prompt when nothing is stored, the
	 * number prompt when only a name is, and the send prompt when all three are.
	 */
	private static String sos(GHActivity a) {
		Shadows.shadowOf(a).clickMenuItem(R.id.menu_sos);
		ShadowLooper.idleMainLooper();
		return Shadows.shadowOf(latest()).getTitle().toString();
	}

	/**
	 * These four boxes yield the status lines the first test looks for (one day of food, fair
	 * condition, no medical need, good weather); the result is the title shown after sending,
	 * success or failure.
	 */
	private static String tickAndSend() {
		for (int id : new int[] { R.id.day1, R.id.status1, R.id.need, R.id.condition2 }) {
			((CheckBox) latest().findViewById(id)).setChecked(true);
		}
		return press(AlertDialog.BUTTON_POSITIVE);
	}

	private static ShadowSmsManager sms() {
		return Shadows.shadowOf(SmsManager.getDefault());
	}

	/**
	 * Writes the name, four numbers and place straight into their tables, each opened and closed
	 * on its own, so SOS skips the add prompts.
	 */
	private static void storeAll(Context c) {
		GHSQLiteDatabase db = new GHSQLiteDatabase(c);
		db.nameopen();
		db.nameappend("小明");
		db.nameclose();
		db.sosopen();
		for (String n : NUMBERS) {
			db.sosappend(n);
		}
		db.sosclose();
		db.locatenameopen();
		db.locatenameappend("合歡山");
		db.locatenameclose();
	}

	/**
	 * Robolectric only records the started intent, so the settings activity is built by hand from
	 * it after checking its target.
	 */
	private static GHPreference openSettings(GHActivity a) {
		Shadows.shadowOf(a).clickMenuItem(R.id.menu_settings);
		Intent started = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(GHPreference.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(GHPreference.class, started).setup().get();
	}

	/**
	 * The key is a string resource; the shadow click must report that the preference handled the
	 * tap.
	 */
	private static String open(GHPreference p, int key) {
		Preference pref = p.findPreference(p.getString(key));
		assertTrue(Shadows.shadowOf(pref).click());
		ShadowLooper.idleMainLooper();
		return Shadows.shadowOf(latest()).getTitle().toString();
	}

	/**
	 * Reads column 1 of the last row from getAll; the tests find 10 there before any change, so
	 * that row exists by then.
	 */
	private static int storedOffset(Context c) {
		GHSQLiteDatabase db = new GHSQLiteDatabase(c);
		db.open();
		Cursor cursor = db.getAll();
		cursor.moveToLast();
		int offset = cursor.getInt(1);
		cursor.close();
		db.close();
		return offset;
	}

	@Test
	public void sosAsksForNameNumbersAndPlaceThenTextsAllFourAndSendsAgain() {
		GHActivity a = fix(launch());
		// Each step of the chain runs prompt, input dialog, done dialog: a positive press on the
		// prompt opens the input, whose title is not checked, and one on the done dialog opens the
		// next prompt.
		assertEquals("新增姓名", sos(a));
		press(AlertDialog.BUTTON_POSITIVE);
		type(R.id.name_name, "小明");
		assertEquals("新增姓名完成", press(AlertDialog.BUTTON_POSITIVE));
		assertEquals("新增手機號碼", press(AlertDialog.BUTTON_POSITIVE));
		press(AlertDialog.BUTTON_POSITIVE);
		typeNumbers(NUMBERS);
		assertEquals("新增手機號碼完成", press(AlertDialog.BUTTON_POSITIVE));
		assertEquals("新增地名", press(AlertDialog.BUTTON_POSITIVE));
		press(AlertDialog.BUTTON_POSITIVE);
		type(R.id.locatename_name, "合歡山");
		assertEquals("新增地名完成", press(AlertDialog.BUTTON_POSITIVE));
		assertEquals("傳送訊息", press(AlertDialog.BUTTON_POSITIVE));
		assertEquals("傳送成功", tickAndSend());
		ShadowSmsManager.TextSmsParams sent = sms().getLastSentTextMessageParams();
		// Only the last message is recorded; it going to the fourth number shows the sending ran
		// to the end of the list.
		assertEquals(NUMBERS[3], sent.getDestinationAddress());
		String text = sent.getText();
		// Name, place, the fix's coordinates and the four ticked status lines all appear in the
		// text.
		for (String part : new String[] { "我是小明", "合歡山", "24.5, 121.25", "存糧: 1 天", "身體狀態: 尚可", "醫療需求: 無", "天氣狀況: 好" }) {
			assertTrue(part, text.contains(part));
		}
		// A second SOS in the same run finds everything stored and sends again.
		sms().clearLastSentTextMessageParams();
		assertEquals("傳送訊息", sos(a));
		assertEquals("傳送成功", tickAndSend());
		assertEquals(NUMBERS[3], sms().getLastSentTextMessageParams().getDestinationAddress());
	}

	@Test
	public void sosWithoutFixFailsAndSendsOnceAFixIsKnownEvenWithLocationTurnedOff() {
		GHActivity a = launch();
		storeAll(a);
		// Cleared so the null check below reflects only this failed send.
		sms().clearLastSentTextMessageParams();
		assertEquals("傳送訊息", sos(a));
		assertEquals("傳送失敗", tickAndSend());
		assertNull(sms().getLastSentTextMessageParams());
		fix(a);
		assertEquals("傳送訊息", sos(a));
		assertEquals("傳送成功", tickAndSend());
		// Location turned off: no provider is enabled, so there is no best provider; the cached GPS fix is sent.
		Shadows.shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		sms().clearLastSentTextMessageParams();
		assertEquals("傳送訊息", sos(a));
		assertEquals("傳送成功", tickAndSend());
		assertTrue(sms().getLastSentTextMessageParams().getText().contains("24.5, 121.25"));
	}

	@Test
	public void sosNumbersBlankOrMalformedAreRefusedAndNothingStored() {
		GHActivity a = launch();
		GHSQLiteDatabase db = new GHSQLiteDatabase(a);
		db.nameopen();
		db.nameappend("小明");
		db.nameclose();
		assertEquals("新增手機號碼", sos(a));
		assertEquals("是", latest().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("否", latest().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		// One blank field among three valid ones is enough to refuse the whole entry with a toast.
		typeNumbers(NUMBERS[0], NUMBERS[1], "", NUMBERS[3]);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("手機號碼不可空白", ShadowToast.getTextOfLatestToast());
		assertEquals("新增手機號碼", sos(a));
		press(AlertDialog.BUTTON_POSITIVE);
		typeNumbers(NUMBERS[0], "0912-345-678", NUMBERS[2], NUMBERS[3]);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("您輸入的手機號碼格式錯誤, 請重新輸入", ShadowToast.getTextOfLatestToast());
		db.sosopen();
		Cursor c = db.sosgetAll();
		// No rows: neither refusal stored any of the numbers, not even the valid ones typed beside
		// the bad one.
		assertEquals(0, c.getCount());
		c.close();
		db.sosclose();
	}

	@Test
	public void settingsOpensEachEntryAndSavesTheOffsetTheServiceReads() {
		GHActivity a = launch();
		GHPreference p = openSettings(a);
		// The offset field starts at 10; saving 25 shows up as the last row's value in the main
		// table.
		assertEquals("偏移距離設定 (公尺)", open(p, R.string.preference_offsetsetting_key));
		assertEquals("10", ((EditText) latest().findViewById(R.id.offset_name)).getText().toString());
		type(R.id.offset_name, "25");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(25, storedOffset(a));
		// With nothing stored, each other entry opens its add prompt, and the thanks entry its own
		// dialog.
		assertEquals("新增手機號碼", open(p, R.string.preference_emergency_key));
		assertEquals("新增姓名", open(p, R.string.preference_name_key));
		assertEquals("新增地名", open(p, R.string.preference_locatename_key));
		assertEquals("感謝", open(p, R.string.preference_thanks_key));
	}

	@Test
	public void settingsRefusesEmptyOffsetAndAddsNumbersNameAndPlaceWithChecks() {
		GHActivity a = fix(launch());
		GHPreference p = openSettings(a);
		open(p, R.string.preference_offsetsetting_key);
		type(R.id.offset_name, "");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("偏移量不可空白", ShadowToast.getTextOfLatestToast());
		// The refused empty input leaves the stored offset at its default.
		assertEquals(10, storedOffset(a));
		open(p, R.string.preference_emergency_key);
		press(AlertDialog.BUTTON_POSITIVE);
		typeNumbers("", NUMBERS[1], NUMBERS[2], NUMBERS[3]);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("手機號碼不可空白", ShadowToast.getTextOfLatestToast());
		open(p, R.string.preference_emergency_key);
		press(AlertDialog.BUTTON_POSITIVE);
		// Nine digits without the leading 0 is refused just like a dashed number.
		typeNumbers(NUMBERS[0], NUMBERS[1], NUMBERS[2], "912345678");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("您輸入的手機號碼格式錯誤, 請重新輸入", ShadowToast.getTextOfLatestToast());
		open(p, R.string.preference_emergency_key);
		press(AlertDialog.BUTTON_POSITIVE);
		typeNumbers(NUMBERS);
		assertEquals("新增手機號碼完成", press(AlertDialog.BUTTON_POSITIVE));
		open(p, R.string.preference_name_key);
		press(AlertDialog.BUTTON_POSITIVE);
		type(R.id.name_name, "小明");
		assertEquals("新增姓名完成", press(AlertDialog.BUTTON_POSITIVE));
		open(p, R.string.preference_locatename_key);
		press(AlertDialog.BUTTON_POSITIVE);
		type(R.id.locatename_name, "合歡山");
		assertEquals("新增地名完成", press(AlertDialog.BUTTON_POSITIVE));
		// The positive press on the last done dialog finishes the settings screen.
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(p.isFinishing());
		// What settings stored is what SOS sends.
		assertEquals("傳送訊息", sos(a));
		assertEquals("傳送成功", tickAndSend());
		// The message opens with the stored name and place in one phrase.
		assertTrue(sms().getLastSentTextMessageParams().getText().contains("我是小明, 現在位於 合歡山"));
	}

	@Test
	public void settingsAddedTwiceThroughTheKeptPromptStillOpenAndSosSendsTheFirstEntries() {
		GHActivity a = fix(launch());
		GHPreference p = openSettings(a);
		// Back closes each done dialog, so the settings screen stays and shows its add prompt again.
		for (String[] entry : new String[][] { { "小明", "合歡山" }, { "大華", "雪山" } }) {
			assertEquals("新增姓名", open(p, R.string.preference_name_key));
			press(AlertDialog.BUTTON_POSITIVE);
			type(R.id.name_name, entry[0]);
			assertEquals("新增姓名完成", press(AlertDialog.BUTTON_POSITIVE));
			latest().cancel();
			assertEquals("新增手機號碼", open(p, R.string.preference_emergency_key));
			press(AlertDialog.BUTTON_POSITIVE);
			typeNumbers(NUMBERS);
			assertEquals("新增手機號碼完成", press(AlertDialog.BUTTON_POSITIVE));
			latest().cancel();
			assertEquals("新增地名", open(p, R.string.preference_locatename_key));
			press(AlertDialog.BUTTON_POSITIVE);
			type(R.id.locatename_name, entry[1]);
			assertEquals("新增地名完成", press(AlertDialog.BUTTON_POSITIVE));
			latest().cancel();
		}
		// A fresh settings screen finds the stored rows and offers edit prompts, prefilled with
		// the first round's name and numbers even though a second set was added.
		p = openSettings(a);
		assertEquals("修改姓名", open(p, R.string.preference_name_key));
		assertEquals("小明", ((EditText) latest().findViewById(R.id.name_name)).getText().toString());
		assertEquals("修改緊急聯絡人手機號碼", open(p, R.string.preference_emergency_key));
		assertEquals(NUMBERS[3], ((EditText) latest().findViewById(R.id.sos_phone_name_input3)).getText().toString());
		assertEquals("傳送訊息", sos(a));
		assertEquals("傳送成功", tickAndSend());
		// SOS also uses the first name and place, not the second round's.
		assertTrue(sms().getLastSentTextMessageParams().getText().contains("我是小明, 現在位於 合歡山"));
	}

	@Test
	public void settingsEditsStoredNumbersNameAndPlaceWithChecks() {
		GHActivity a = launch();
		storeAll(a);
		GHPreference p = openSettings(a);
		// With values stored, the entry opens straight onto the prefilled input, so typing follows
		// without a positive press first.
		assertEquals("修改緊急聯絡人手機號碼", open(p, R.string.preference_emergency_key));
		assertEquals(NUMBERS[3], ((EditText) latest().findViewById(R.id.sos_phone_name_input3)).getText().toString());
		type(R.id.sos_phone_name_input3, "0944-444444");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("您輸入的手機號碼格式錯誤, 請重新輸入", ShadowToast.getTextOfLatestToast());
		open(p, R.string.preference_emergency_key);
		type(R.id.sos_phone_name_input3, "0955555555");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("修改姓名", open(p, R.string.preference_name_key));
		assertEquals("小明", ((EditText) latest().findViewById(R.id.name_name)).getText().toString());
		type(R.id.name_name, "");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("姓名不可空白", ShadowToast.getTextOfLatestToast());
		open(p, R.string.preference_name_key);
		type(R.id.name_name, "大華");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("修改地點名稱", open(p, R.string.preference_locatename_key));
		type(R.id.locatename_name, "雪山");
		press(AlertDialog.BUTTON_POSITIVE);
		// The edits overwrite in place: the first name and place rows hold the new values, and the
		// last number row holds the new fourth number.
		GHSQLiteDatabase db = new GHSQLiteDatabase(a);
		db.sosopen();
		Cursor c = db.sosgetAll();
		c.moveToLast();
		assertEquals("0955555555", c.getString(1));
		c.close();
		db.sosclose();
		db.nameopen();
		c = db.namegetAll();
		c.moveToFirst();
		assertEquals("大華", c.getString(1));
		c.close();
		db.nameclose();
		db.locatenameopen();
		c = db.locatenamegetAll();
		c.moveToFirst();
		assertEquals("雪山", c.getString(1));
		c.close();
		db.locatenameclose();
	}

	@Test
	public void exitFinishesMainAndSettingsAndStopsTheService() {
		GHActivity a = launch();
		GHPreference p = openSettings(a);
		assertFalse(a.isFinishing());
		// Closing from the main screen also finishes the settings screen still open above it, and
		// stops GHService, whose intent the shadow records.
		Shadows.shadowOf(a).clickMenuItem(R.id.menu_close);
		assertTrue(a.isFinishing());
		assertTrue(p.isFinishing());
		Intent stopped = Shadows.shadowOf(a).getNextStoppedService();
		assertEquals(GHService.class.getName(), stopped.getComponent().getClassName());
	}
}
