/*
 * Drives the main map screen of a hiking app built on the Google Maps API. At start-up it reloads
 * the GPX file named in GHSQLiteDatabase. It parses that file three times into interleaved lat/lon
 * arrays: track points, waypoints and points of interest, and copies several of them to the
 * GHGlobleVariable application object. actionClickMenuItem3 draws those arrays as an
 * angle-filtered path with markers, and the import dialog repeats the same parse and draw. Menu
 * items toggle index fields where 0 means on, and onResume and onPause follow those fields; other
 * items add map notes, export GPX data and send an SOS text.
 */
package com.gh.gohike;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gh.domain.Coordinate;
import com.gh.domain.poiCoordinate;
import com.gh.domain.wptCoordinate;
import com.gh.service.SAXCoordinateService;
import com.gh.service.poiSAXCoordinateService;
import com.gh.service.wptSAXCoordinateService;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that is also its own LocationListener: onResume registers it with LocationManager and
 * onPause removes it. Almost all state lives in instance fields that the menu handlers and the
 * many anonymous dialog listeners share. A listener's onClick writes a field, and the next dialog
 * or menu item reads it, so changing one field's meaning affects every flow that touches it.
 */
public class GHActivity extends MapActivity implements LocationListener {

	// Google Maps Api
	public MapView map;							//map view
	/**
	 * Controller for the map view, fetched by actionClickMenuItem1, which also sets zoom 15. The
	 * first-position runnables in items 1 and 3 use it to pan the map. Item 1 therefore has to
	 * have run first, and onCreate calls it last while tracking is on.
	 */
	private MapController mapController;
	/**
	 * Current location overlay, created by actionClickMenuItem1. onCreate calls that item last, so
	 * the overlay exists before onResume first runs. onResume, onPause and menu items 3, 5 and 6
	 * call methods on it without a null test, so it must be built by then. Only the newest overlay
	 * is kept in this field; earlier ones remain in the map's overlay list with tracking and
	 * compass stopped.
	 */
	private MyLocationOverlay LocationOverlay;

	// GPS Service
	private LocationManager locationManager;
	/**
	 * Provider name from getBestProvider with enabledOnly true, so it is null whenever no provider
	 * is enabled. Item 1, the note dialog, the SOS send code and onStatusChanged all overwrite it,
	 * and onResume registers for updates with whatever value it holds at that moment.
	 */
	private String bestProvider;

	// Database and Cursor
	private Cursor cursor;						//database cursor

	// pop view
	public View popView;							//popup

	// For Comparing trajectory
	public static Context context;				//畫面context

	/**
	 * Start of the drawn route, set by the first-position runnable in actionClickMenuItem3 from
	 * srcLogs[0] and srcLogs[1]. It is static, so it is shared by every instance of the activity
	 * and keeps the last start point until another route is drawn.
	 */
	public static GeoPoint Route = null;
	public static GeoPoint flagRoute = null;

	/**
	 * Dialog id used by the import item when it calls showDialog and tested in onCreateDialog;
	 * both must use this same value or the file picker is never built.
	 */
	public static int openFileId = 0;					//開啟檔案dialog的id

	// variable of the number of coordinates and coordinates
	private int coordSize = 0;					//讀到的gpx檔座標總數
	/**
	 * Track points of the current GPX file, laid out as [lat0, lon0, lat1, lon1, ...]. Its length
	 * equals coordSize, twice the point count, so three points give six entries. onCreate and the
	 * import callback fill it, and actionClickMenuItem3 reads it for the path, the start and end
	 * markers and the pan to the route start.
	 */
	private double[] srcLogs = new double[0];			//讀入的gpx檔座標所組成的始路徑陣列
	/**
	 * srcLogs after rebuildGPSLogsByAngleCheck has dropped duplicate and nearly straight-line
	 * points. It keeps the same interleaved layout and an even length, which MyPathOverlay.draw
	 * needs because it steps two entries at a time. It is rebuilt on every call of
	 * actionClickMenuItem3.
	 */
	private double[] logs = new double[0];			//神似路徑但轉成可繪圖型態的陣列

	// variable of name of the menu
	private String[] mapMode = { "地圖", "街道衛星影像 " };
	/**
	 * Selected entry of mapMode: 0 shows the street map (setSatellite false) and 1 shows satellite
	 * imagery. Items 1, 3 and 4 all apply this value, so the choice holds when the map is set up
	 * again later.
	 */
	private int mapModeIndex = 0;
	private String[] gpsPosition = { "開啟GPS定位", "關閉GPS定位 " };
	/**
	 * Tracking state, where 0 means on and 1 means off, matching the label order in gpsPosition.
	 * Items 1 and 3 only show a toast unless it is 0, and onResume restarts the overlay's tracking
	 * only when it is 0.
	 */
	private int gpsPositionIndex = 0;
	private String[] compass = { "開啟羅盤", "關閉羅盤 " };
	/**
	 * Compass state, 0 shown and 1 hidden. Items 1 and 3 read it when they set up the overlay, and
	 * onResume reads it when it restarts the overlay after a pause.
	 */
	private int compassIndex = 0;
	private String[] navigation = { "開啟導航提示", "關閉導航提示 " };
	/**
	 * Navigation-hint state, 0 on and 1 off. Item 7 also copies it to the application object's
	 * navigationIndex, so any code holding that object sees the same choice.
	 */
	private int navigationIndex = 0;
	private String[] trackLog = { "開啟軌跡紀錄", "關閉軌跡紀錄 " };
	/**
	 * Track-logging state, 0 on and 1 off. Item 8 mirrors it into the application object's
	 * trackLogIndex in the same way item 7 mirrors navigationIndex.
	 */
	private int trackLogIndex = 0;
	private String[] trackIO = { "匯入GPX檔", "匯出GPX檔 " };
	/**
	 * Row last picked in the import/export list: 0 opens the file picker and 1 starts the export
	 * dialogs. Item 9 sets it and reads it straight back in the same click handler.
	 */
	private int trackIOIndex = 0;

	// How far (in meter) the user should deviate from his trajectory, otherwise
	// he will be noticed
	public int OffsetDistance = 10;

	// Imput Stream
	private InputStream inStream = null;			//SAX用

	// determine if SD card exists
	private boolean sdCardExist = Environment.getExternalStorageState().equals(
			Environment.MEDIA_MOUNTED);

	// SDcard path
	public String path = null;

	// File path
	public String filePath = null;					//開啟檔案位於手機完整路徑

	// File name
	public String fileName = null;				//開啟檔名

	// Database id for trajectory
	public int gfDBId = 0;						//資料庫ID

	// Trajectory name
	public String gfName = null;

	// Database id for new load routes
	public int tlDBId = 0;

	// Database id for profile
	public int pfDBId = 0;

	/**
	 * Set to 1 in onCreate when the goHIKE folder holds a file whose name equals the one stored in
	 * the route table; only then is the file parsed at start-up. It stays 0 if the folder cannot
	 * be listed.
	 */
	public int fileFounded = 0;

	/**
	 * Import flag: 1 when the picked file's name already exists in goHIKE. The callback then skips
	 * the copy and keeps the copy already there. It is reset to 0 at the start of every import.
	 */
	public int gpxFileFounded = 0;				//sdcard上有無此檔的旗標

	// SD card directory
	private File sdCard = Environment.getExternalStorageDirectory();	//外部儲存路徑

	// File channel
	private FileChannel in = null;				//FileChannel
	/**
	 * Channels opened over fileInStream and fileOutStream for the single transferTo copy in the
	 * import callback; the copy path closes them after the route table has been updated.
	 */
	private FileChannel out = null;				//FileChannel

	// File input, output stream
	private FileInputStream fileInStream = null;		//FileInputStream
	/**
	 * Streams created fresh for each import copy. On an IOException the catch closes both before
	 * returning, inside its own try so that a failing close cannot hide the import-failed toast.
	 */
	private FileOutputStream fileOutStream = null;	//FileOutputStream

	// MyNoteTaken
	private double myNoteTakenLat = 0.0;
	/**
	 * Position, height, time, name and text of the latest note. actionClickMenuItem2 clears and
	 * refills them on each successful add, and a successful export zeroes them again. The note
	 * data that lasts across notes is what gets appended to the application object's noteTaken
	 * lists.
	 */
	private double myNoteTakenLon = 0.0;
	private double myNoteTakenEle = 0.0;
	/**
	 * Time of the cached position used for the note, as returned by Location.getTime: milliseconds
	 * since the Unix epoch, taken from the same Location as the coordinates.
	 */
	private long myNoteTakenTime = 0;
	private String myNoteTakenNoteName = "";
	private String myNoteTakenNoteContent = "";
	
	// variable of the wpt coordinates
	private int wptCoordSizes = 0;				//wpt座標總數
	/**
	 * Waypoint count. wptCoordSizes above is twice this and is the length of wptLogs. The marker
	 * loop in item 3 runs this many times and reads two wptLogs entries per waypoint.
	 */
	private int wptCoordSize = 0;				//wpt座標個數
	/**
	 * 1 when the last waypoint parse finished without an exception, even if it found no waypoints;
	 * 0 after a failed parse. Item 3 draws the start, end and waypoint markers only while it is 1.
	 */
	private int wptExist = 0;					//是否有wpt
	/**
	 * Waypoint coordinates in the same [lat, lon, lat, lon, ...] layout as srcLogs, filled from
	 * the same file by the waypoint SAX reader.
	 */
	private double[] wptLogs = new double[0];		//所有wpt.讀到的wpt檔座標所組成的始路徑陣列
	/**
	 * Waypoint k has its name and description at index k here and in wptDesc, and its coordinates
	 * at wptLogs[2k] and wptLogs[2k+1].
	 */
	private String[] wptName = new String[0];		// wpt名稱
	private String[] wptDesc = new String[0];		// wpt描述

	// variable of the poi coordinates
	private int poiCoordSizes = 0;				//poi座標總數
	/**
	 * Point-of-interest count; poiCoordSizes is twice this and is the length of poiLogs.
	 */
	private int poiCoordSize = 0;				//poi座標個數
	/**
	 * 1 after a POI parse that raised no exception, 0 after a failed one. Item 3 adds the POI
	 * markers only while it is 1, independently of wptExist.
	 */
	private int poiExist = 0;					//是否有poi
	/**
	 * POI coordinates in the interleaved layout. Both parse paths also copy them to the
	 * application object's poiLogs and the count to pcoordSize, as the track parse does for
	 * srcLogs.
	 */
	private double[] poiLogs = new double[0];		//所有poi.讀到的poi檔座標所組成的始路徑陣列
	private String[] poiName = new String[0];		//poi名稱
	private String[] poiDesc = new String[0];		//poi描述

	// For checkbox
	// 紀錄日期
	private int ifday = 0;
	/**
	 * Day-group flags of the if* set. The send code tests them in field order, ifday first, and
	 * the first flag found at 1 decides which of four food-supply answers sfday receives.
	 */
	private int ifday1 = 0;
	private int ifday2 = 0;
	private int ifday3 = 0;

	/**
	 * Choice flags for the four checkbox groups. Within a group the listeners leave exactly one
	 * flag at 1 after a tick, and every flag is 0 after a send attempt resets them.
	 */
	// 緊急狀況
	private int ifstatus = 0;
	/**
	 * Status-group flags. The listeners act only when a box is ticked, so unticking the ticked box
	 * by hand leaves its flag at 1, and that answer is still sent.
	 */
	private int ifstatus1 = 0;
	private int ifstatus2 = 0;

	// 需要無線電
	private int ifneed = 0;
	/**
	 * Need-group flags, turned into sfneed by the send code with the same first-match chain as the
	 * other groups.
	 */
	private int ifneed1 = 0;
	private int ifneed2 = 0;

	// 環境狀況
	private int ifcondition = 0;
	/**
	 * Condition-group flags, turned into sfcondition, which the message prints on its last status
	 * line.
	 */
	private int ifcondition1 = 0;
	private int ifcondition2 = 0;

	/**
	 * Second set of flags, same layout as the if* set. The flows where the SOS numbers already
	 * existed use this set; the flows where they were just entered use the if* set.
	 */
	// 天氣
	private int iday = 0;
	/**
	 * Day group of the i* set. Only the send code of the flows that use this set clears it, so the
	 * if* and i* sets never reset each other.
	 */
	private int iday1 = 0;
	private int iday2 = 0;
	private int iday3 = 0;

	// 緊急狀況
	private int istatus = 0;
	/**
	 * Status flags of the i* set, mapped to sstatus with the same three answers as sfstatus.
	 */
	private int istatus1 = 0;
	private int istatus2 = 0;

	// 需要無線電
	private int ineed = 0;
	/**
	 * Need flags of the i* set, mapped to sneed.
	 */
	private int ineed1 = 0;
	private int ineed2 = 0;

	// 環境狀況
	private int icondition = 0;
	/**
	 * Condition flags of the i* set, mapped to scondition.
	 */
	private int icondition1 = 0;
	private int icondition2 = 0;

	/**
	 * Text taken from the flags when Send is pressed. Each stays null until its group has a ticked
	 * box, and the send code sets them back to null afterwards.
	 */
	// 天氣
	private String sfday = null;

	/**
	 * Day answer for the i* flows. It stays null when no day box was ticked, and the message then
	 * shows the word null on that line.
	 */
	private String sday = null;

	// 緊急狀況
	private String sfstatus = null;

	/**
	 * Status answer for the i* flows, cleared back to null after each send attempt.
	 */
	private String sstatus = null;

	// 需要無線電
	private String sfneed = null;

	/**
	 * Need answer for the i* flows, cleared back to null after each send attempt.
	 */
	private String sneed = null;

	// 環境狀況
	private String sfcondition = null;

	/**
	 * Condition answer for the i* flows, cleared back to null after each send attempt.
	 */
	private String scondition = null;
	
	//定位點名
	private String locateName[] = new String[1];// 紀錄現在地點名字
	/**
	 * The user-name array, like locateName above, has one slot. Because the read loops stop when
	 * an array is full, the send code copies only the first row of each table, and the message
	 * uses index 0 of both.
	 */
	private String Name[] = new String[1];// 紀錄使用者名字

	// For SOS phone number
	// SOS call number
	private String sosPhoneNumber[] = new String[4];// 四個簡訊收件人號碼

	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// SDK_INT above 9 means API level 10 or later. The policy only logs disk reads, disk
		// writes and network use on the main thread; it does not stop them. The database and file
		// work below therefore still runs on this thread, and each case leaves only a log entry.
		if (Build.VERSION.SDK_INT > 9) {
  		StrictMode.ThreadPolicy policy = 
  				new StrictMode.ThreadPolicy.Builder().detectDiskReads()
  			.detectDiskWrites().detectNetwork().penaltyLog().build();
  		StrictMode.setThreadPolicy(policy);
  	}

		// setContentView has to come before actionClickMenuItem1 at the end of onCreate, because
		// that method looks up the map view by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// GHService is started with the activity. actionClickMenuItem12 stops it again after
		// asking GHCloseApplication to exit.
		this.startService(new Intent(this, GHService.class));
		
		// for comparing trajectory
		GHActivity.context = getApplicationContext();

		// By this point the static context holds the application context, which routeOverlay.onTap
		// and many toasts use. The activity is also registered with the shared GHCloseApplication
		// instance, whose exit() the close item calls.
		GHCloseApplication.getInstance().addActivity(this);
		
		// The goHIKE folder is created only when external storage is mounted. mkdir creates a
		// single level, which is enough because the storage root already exists. Both the start-up
		// reload and the import copy read from and write to this folder.
		if (sdCardExist) {
			path = sdCard.getPath() + "/goHIKE";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdir();
			}
		}

		// 路徑資料預設偏移距離
		GHSQLiteDatabase dbHelper = new GHSQLiteDatabase(GHActivity.this);
		// The cursor field is reused for every query in this class. Each block closes it before
		// the next query replaces it, so a block that forgets to close leaks the earlier cursor.
		dbHelper.open();
		cursor = dbHelper.getAll();
		// On the first run getAll returns no rows, and the default OffsetDistance of 10 is stored
		// once. Later runs keep whatever value the table already holds.
		if (cursor.getCount() == 0) {
			dbHelper.append(OffsetDistance);
			cursor.close();
			dbHelper.close();
		} else {
			cursor.close();
			dbHelper.close();
		}

		// 開啟並關閉定位資料庫
		GHSQLiteDatabase dbHelper1 = new GHSQLiteDatabase(GHActivity.this);
		// The SOS-number and place-name helpers are each opened and closed straight away, with
		// nothing read or written between the two calls.
		dbHelper1.sosopen();
		dbHelper1.sosclose();
		
		// 開啟並關閉定位姓名資料庫
		GHSQLiteDatabase dbHelper2 = new GHSQLiteDatabase(GHActivity.this);
		dbHelper2.locatenameopen();
		dbHelper2.locatenameclose();

		// 操作系統姓名啟動值
		GHSQLiteDatabase dbHelper3 = new GHSQLiteDatabase(GHActivity.this);
		// The nameuse table acts as a first-run marker. When it is empty, a row with 1 is appended
		// and the name check below runs. On every later start that row exists, so the name prompt
		// is skipped even if no name was saved the first time; the SOS item asks again when it
		// needs one.
		dbHelper3.nameuseopen();
		cursor = dbHelper3.nameusegetAll();
		if (cursor.getCount() == 0) {
			dbHelper3.nameuseappend(1);
			cursor.close();
			dbHelper3.nameuseclose();

			// 檢查是否已設定姓名
			GHSQLiteDatabase dbHelper4 = new GHSQLiteDatabase(GHActivity.this);
			// The name table is checked only on that first run. If it has no rows, a yes/no dialog
			// offers to add a name now, and both ways of declining show the same hint dialog.
			dbHelper4.nameopen();
			cursor = dbHelper4.namegetAll();
			if (cursor.getCount() == 0) {
				cursor.close();
				dbHelper4.nameclose();

				// 無設定姓名"系統提醒-新增姓名"
				AlertDialog.Builder builder = new AlertDialog.Builder(
						GHActivity.this);
				builder.setTitle("新增姓名");
				builder.setIcon(R.drawable.ic_menu_alert_setting);
				builder.setMessage("您尚未輸入姓名, 是否要立即新增?");
				builder.setPositiveButton("是",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 新增姓名"設定"
								// 新增標題、icon、view
								AlertDialog.Builder namesettingDialog = new AlertDialog.Builder(
										GHActivity.this);
								// The name_setting layout is inflated without a parent and handed
								// to the dialog through setView, so the dialog owns the text field
								// that the Yes handler reads.
								View nameSettingView = LayoutInflater.from(
										GHActivity.this).inflate(
										R.layout.name_setting, null);

								// 取得editText內容
								final EditText nameText = (EditText) nameSettingView
										.findViewById(R.id.name_name);

								namesettingDialog
										.setTitle(R.string.dialog_name_setting_title);
								namesettingDialog
										.setIcon(R.drawable.ic_menu_alert_setting);
								namesettingDialog.setView(nameSettingView);

								// "是"
								namesettingDialog.setPositiveButton(
										R.string.button_text_yes,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												String nameValueString = nameText
														.getText().toString();
												// An empty name only shows a toast. The dialog still
												// closes when its button is pressed, so nothing is
												// saved and no second prompt appears.
												if (nameValueString.length() == 0) {
													Toast.makeText(
															GHActivity.this,
															"姓名不可空白",
															Toast.LENGTH_SHORT)
															.show();
												} else {
													// A new helper is opened and closed around this
													// single insert. nameappend adds a row, and the SOS
													// send code later reads only the first row of that
													// table.
													GHSQLiteDatabase dbHelper = new GHSQLiteDatabase(
															GHActivity.this);
													dbHelper.nameopen();
													dbHelper.nameappend(nameValueString);
													dbHelper.nameclose();
												}
											}
										});
								// "否"
								namesettingDialog.setNegativeButton(
										R.string.button_text_no,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The hint shown after declining repeats the
												// location of the name setting screen; its only
												// button cancels itself.
												AlertDialog.Builder builder = new AlertDialog.Builder(
														GHActivity.this);
												builder.setTitle("新增姓名提示");
												builder.setIcon(R.drawable.ic_menu_warning);
												builder.setMessage("您已取消新增, 若日後想再新增, 可到 設定->姓名設定 中新增");
												builder.setPositiveButton("確定",
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.cancel();
															}
														});
												builder.show();
											}
										});
								namesettingDialog.show();
							}
						});
				// Declining at the first question leads to the same hint dialog as declining
				// inside the name dialog.
				builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								GHActivity.this);
						builder.setTitle("新增姓名提示");
						builder.setIcon(R.drawable.ic_menu_warning);
						builder.setMessage("您已取消新增, 若日後想再新增, 可到 設定->姓名設定 中新增");
						builder.setPositiveButton("確定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
						builder.show();
					}
				});
				builder.show();
			} else {
				cursor.close();
				dbHelper4.nameclose();
			}
		} else {
			cursor.close();
			dbHelper3.nameuseclose();
		}

		// Read existed new files to make sure that the the trajectory does
		// exist......
		GHSQLiteDatabase dbHelper4 = new GHSQLiteDatabase(this);
		// Every row of the route table is visited, so gfName ends up with column 1 of the last
		// row. The import callback keeps this table at one row by updating the last row's id
		// instead of appending.
		dbHelper4.gfopen();
		cursor = dbHelper4.gfgetAll();
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				gfName = cursor.getString(1);
				cursor.moveToNext();
			}
			cursor.close();
			dbHelper4.gfclose();

			try {
				// If the folder is missing, listFiles returns null, and the for loop below throws
				// before any file is checked.
				File[] files = new File(sdCard.getPath() + "/goHIKE")
						.listFiles();
				// A match is a file named gfName. The first match breaks
				// out with 1, and every non-matching file before it resets the flag to 0. If the
				// folder does not exist, listFiles returns null and the resulting exception lands
				// in the outer catch, leaving fileFounded at 0.
				for (File file : files) {
					try {
						// judge if the the trajectory does exist
						if (file.getName().equals(gfName)) {
							fileFounded = 1;
							break;
						} else {
							fileFounded = 0;
						}
					} catch (Exception e) {
						Toast.makeText(GHActivity.this, "讀取路徑錯誤",
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Parsing coordinates
			if (fileFounded == 1) {
				// fileFounded is 1, so a file with the stored name exists in goHIKE, and filePath
				// below points at that copy. The import callback instead leaves filePath at the
				// picked file's own location.
				try {
					// The application object gets the same path, so other code holding that object
					// can reopen the file that this activity parsed.
					filePath = sdCard.getPath() + "/goHIKE/" + gfName;
					GHGlobleVariable Grv = (GHGlobleVariable) getApplicationContext();
					Grv.filePath = filePath;
					inStream = new FileInputStream(filePath);
					// countLat and countLon both start at 0, and each advances once per pair.
					// Entry 2k therefore gets point k's latitude and entry 2k+1 its longitude; two
					// points give [lat0, lon0, lat1, lon1].
					int countLat = 0, countLon = 0, i;
					List<Coordinate> coordinates = SAXCoordinateService
							.readXml(inStream);
					coordSize = coordinates.size() + coordinates.size();
					// The application object receives the plain point count in rcoordSize, while
					// its srcLogs array has twice that many entries.
					Grv.rcoordSize = coordinates.size();
					Grv.srcLogs = new double[coordSize];
					// This activity's array and the shared array are separate arrays that receive
					// identical values entry by entry in the loop below.
					srcLogs = new double[coordSize];
					for (i = 0; i < coordSize; i++) {
						if (i % 2 == 0) {
							srcLogs[i] = coordinates.get(countLat).getLat();
							Grv.srcLogs[i] = coordinates.get(countLat).getLat();
							countLat = countLat + 1;
						} else if (i % 2 != 0) {
							srcLogs[i] = coordinates.get(countLon).getLon();
							Grv.srcLogs[i] = coordinates.get(countLon).getLon();
							countLon = countLon + 1;
						}
					}
					Toast.makeText(GHActivity.this, "GPX檔解析成功!",
							Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					// readXml runs before either array is replaced, so if it throws here, srcLogs
					// keeps its previous contents: at start-up, the empty array from its
					// declaration.
					Toast.makeText(GHActivity.this, "GPX檔解析失敗!",
							Toast.LENGTH_LONG).show();
				}

				// wptCoordinates
				try {
					// Each parse opens a new FileInputStream, because the previous SAX read has
					// consumed the earlier one. A FileNotFoundException goes to the outer catch
					// and leaves wptExist as it was; only a parse failure sets it to 0.
					inStream = new FileInputStream(filePath);
					try {
						int countWptLat = 0, countWptLon = 0, k;
						List<wptCoordinate> wptCoordinates = wptSAXCoordinateService
								.readXml(inStream);
						// Twice the waypoint count, because each waypoint takes one latitude slot
						// and one longitude slot in wptLogs.
						wptCoordSizes = wptCoordinates.size()
								+ wptCoordinates.size();
						wptCoordSize = wptCoordinates.size();
						wptLogs = new double[wptCoordSizes];
						wptName = new String[wptCoordinates.size()];
						wptDesc = new String[wptCoordinates.size()];
						for (k = 0; k < wptCoordSizes; k++) {
							if (k % 2 == 0) {
								wptLogs[k] = wptCoordinates.get(countWptLat).getLat();
								countWptLat = countWptLat + 1;
							} else if (k % 2 != 0) {
								wptLogs[k] = wptCoordinates.get(countWptLon).getLon();
								countWptLon = countWptLon + 1;
							}
						}
						// A second pass copies names and descriptions by waypoint index, separate
						// from the interleaved coordinate loop above.
						for (k = 0; k < wptCoordSize; k++) {
							wptName[k] = wptCoordinates.get(k).getName();
							wptDesc[k] = wptCoordinates.get(k).getDesc();
						}
						// The flag is set only after every step above has succeeded. A file
						// without waypoints still reaches this line, with empty arrays.
						wptExist = 1;
					} catch (Exception e) {
						// Any parse or indexing exception clears the flag, so item 3 draws no
						// start, end or waypoint markers for this file.
						wptExist = 0;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				// poiCoordinates
				try {
					inStream = new FileInputStream(filePath);
					try {
						// Unlike the waypoint parse, the POI parse also publishes its count and
						// coordinates on the application object, as the track parse does.
						GHGlobleVariable Grv = (GHGlobleVariable) getApplicationContext();
						int countPoiLat = 0, countPoiLon = 0, q;
						List<poiCoordinate> poiCoordinates = poiSAXCoordinateService
								.readXml(inStream);
						poiCoordSizes = poiCoordinates.size()
								+ poiCoordinates.size();
						poiCoordSize = poiCoordinates.size();
						Grv.pcoordSize = poiCoordinates.size();
						Grv.poiLogs = new double[poiCoordSizes];
						poiLogs = new double[poiCoordSizes];
						poiName = new String[poiCoordinates.size()];
						poiDesc = new String[poiCoordinates.size()];
						for (q = 0; q < poiCoordSizes; q++) {
							if (q % 2 == 0) {
								poiLogs[q] = poiCoordinates.get(countPoiLat).getLat();
								Grv.poiLogs[q] = poiCoordinates.get(countPoiLat).getLat();
								countPoiLat = countPoiLat + 1;
							} else if (q % 2 != 0) {
								poiLogs[q] = poiCoordinates.get(countPoiLon).getLon();
								Grv.poiLogs[q] = poiCoordinates.get(countPoiLon).getLon();
								countPoiLon = countPoiLon + 1;
							}
						}
						for (q = 0; q < poiCoordSize; q++) {
							poiName[q] = poiCoordinates.get(q).getName();
							poiDesc[q] = poiCoordinates.get(q).getDesc();
						}
						// POI markers depend only on this flag, so a file whose waypoint parse
						// failed can still show its points of interest.
						poiExist = 1;
					} catch (Exception e) {
						poiExist = 0;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			else{
				// A route name was stored but no file with that name is in goHIKE, so the user is
				// told to import the GPX file again; filePath stays null.
				Toast.makeText(GHActivity.this, "找不到您最後一次所匯入的GPX檔, 請重新匯入GPX檔",
						Toast.LENGTH_LONG).show();				
			}
		} else {
			// No route row means no file was ever imported. Nothing is parsed and no toast
			// appears, and item 3 later asks for an import because filePath is still null.
			cursor.close();
			dbHelper4.gfclose();
		}

		// Only the GPS provider is tested here. If it is off, the dialog offers the system
		// location settings, and setCancelable(false) means a back press cannot dismiss it, so one
		// of its two buttons has to be chosen.
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		if (!locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			new AlertDialog.Builder(GHActivity.this)
					.setTitle("登山導覽提示")
					.setMessage("您尚未開啟定位服務, 要前往設定頁面啟動定位服務嗎?")
					.setCancelable(false)
					.setPositiveButton("好",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// Opens the system screen where location sources are switched
									// on.
									startActivity(new Intent(
											android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									Toast.makeText(GHActivity.this,
											"您未開啟定位服務, 無法使用本工具",
											Toast.LENGTH_LONG).show();
								}
							}).show();
		}
		// Called last so that the map view, bestProvider and LocationOverlay all exist before
		// onResume runs. gpsPositionIndex still has its initial value 0 here, so the overlay is
		// always created on this call.
		actionClickMenuItem1();
	}
	
	/**
	 * Itemized overlay that actionClickMenuItem3 uses for the start and end markers, one overlay
	 * per marker. Its items live in mapOverlays, and a tap shows the item's title as a long toast
	 * through the static application context.
	 */
	public class routeOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> mapOverlays = new ArrayList<OverlayItem>();

		public routeOverlay(Drawable defaultMarker) {
			super(defaultMarker);
		}

		/**
		 * The marker is passed through boundCenterBottom, so the bottom centre of the drawable
		 * sits on the item's point, which is where a pin image should touch the map.
		 */
		public routeOverlay(Drawable defaultMarker, Context context) {

			this(boundCenterBottom(defaultMarker));
		}

		@Override
		protected OverlayItem createItem(int i) {
			// ItemizedOverlay calls createItem and size after populate, so both must read the same
			// list.
			return mapOverlays.get(i);
		}

		@Override
		public int size() {
			return mapOverlays.size();
		}

		/**
		 * Returning true reports the tap as handled, so it is not passed on to overlays further
		 * down the list.
		 */
		@Override
		protected boolean onTap(int index) {
			OverlayItem item = mapOverlays.get(index);
			Toast.makeText(GHActivity.context, "" + item.getTitle(), Toast.LENGTH_LONG).show();
			return true;
		}

		/**
		 * populate has to follow each add. It makes ItemizedOverlay read size and createItem
		 * again, so the new item is drawn and can be tapped.
		 */
		public void addOverlay(OverlayItem overlay) {
			mapOverlays.add(overlay);
			populate();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);				                      	
	}
	
	/**
	 * Pairs with onPause: location updates and the overlay's tracking and compass start here and
	 * stop there, so they run only while this screen is in front.
	 */
	@Override
	protected void onResume() {
		super.onResume();       	
		// Updates arrive at most every 15000 ms, with a minimum distance of 0 m, so movement alone
		// does not trigger them. With no provider enabled, bestProvider is null and nothing is
		// registered.
		if (bestProvider != null)
			locationManager.requestLocationUpdates(bestProvider, 15000, 0, this);
		// The overlay's tracking and compass, stopped in onPause, start again as last chosen.
		if (gpsPositionIndex == 0){
			LocationOverlay.enableMyLocation();
		}
		if (compassIndex == 0){
			LocationOverlay.enableCompass();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing the listener before disabling the overlay stops both sources of location work
		// while the activity is hidden; onResume restores them according to the index fields.
		locationManager.removeUpdates(this);							
		LocationOverlay.disableMyLocation();
		LocationOverlay.disableCompass();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();			
	}
		
	@Override
	protected boolean isRouteDisplayed() {
		return false;			
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	/**
	 * A status change from the registered provider runs provider selection again with fine
	 * accuracy, altitude, bearing, cost allowed and low power, considering enabled providers only.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(true);
		criteria.setBearingRequired(true);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// The new name replaces bestProvider, but the running registration is left unchanged; the
		// new provider is used from the next onResume.
		bestProvider = locationManager.getBestProvider(criteria, true);
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Each menu id maps to one handler. The value from the super call is returned for every item,
	 * handled or not.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
            case R.id.menu_myLocation:
            	actionClickMenuItem1();
            	break;
            case R.id.menu_noteTaken:
            	actionClickMenuItem2();
            	break;
            case R.id.menu_myRoute:
            	actionClickMenuItem3();
            	break;
            case R.id.menu_mapMode:
            	actionClickMenuItem4();
                break;
            case R.id.menu_compass:
            	actionClickMenuItem5();
                break;
            case R.id.menu_gpsPosition:
            	actionClickMenuItem6();
                break;
            case R.id.menu_navigationAlert:
            	actionClickMenuItem7();
                break;
            case R.id.menu_trackLog:
            	actionClickMenuItem8();
                break;
            case R.id.menu_trackIO:
            	actionClickMenuItem9();
                break;
            case R.id.menu_sos:
            	actionClickMenuItem10();
                break;
            case R.id.menu_settings:
            	actionClickMenuItem11();
                break;
            case R.id.menu_close:
            	actionClickMenuItem12();
	            break;
            default:
                break;
		}
		return super.onOptionsItemSelected(item);
	}
		
	/**
	 * Sets up the location display: the map mode, zoom 15, and a fresh MyLocationOverlay that
	 * follows gpsPositionIndex and compassIndex and pans to the first position it gets. While
	 * tracking is off it only shows a toast and leaves the map as it is.
	 */
	public void actionClickMenuItem1(){
		if (gpsPositionIndex == 0){
			//開啟衛星街景
	       	map = (MapView) findViewById(R.id.map);		       	
	       	map.setBuiltInZoomControls(true);       	
	       	map.setClickable(true);
	       	if (mapModeIndex == 0){
	       		map.setSatellite(false);
	       	}else{
	       		map.setSatellite(true);
	       	}
	       	// The zoom is reset to 15 on every call, so choosing this menu item also returns the
	       	// map to that zoom level.
	       	mapController = map.getController();
	       	mapController.setZoom(15);
	       	      	
	       	// An empty Criteria lets getBestProvider choose any enabled provider. A null result
	       	// means none is enabled, and onResume then registers nothing.
	       	locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	       	Criteria criteria = new Criteria();
			bestProvider = locationManager.getBestProvider(criteria, true);			
			
	       	List<Overlay> overlays = map.getOverlays();       
	        // Every call builds a new location overlay and adds it to the list. Earlier overlays
	        // stay, with their tracking and compass stopped.
	        if (LocationOverlay != null){
	        	LocationOverlay.disableMyLocation();
	        	LocationOverlay.disableCompass();
	        }
	        LocationOverlay = new MyLocationOverlay(this, map);  
			if (gpsPositionIndex == 0){
				LocationOverlay.enableMyLocation();
			}else{
				LocationOverlay.disableMyLocation();
			}
			if (compassIndex == 0){
				LocationOverlay.enableCompass();
			}else{
				LocationOverlay.disableCompass();
			}
			// The runnable pans to the overlay's own position once it has one, so getMyLocation is
			// no longer null when animateTo reads it.
			LocationOverlay.runOnFirstFix(
			new Runnable() {
	            	public void run() {
	            	mapController
	              		.animateTo(LocationOverlay.getMyLocation());
	            	}
		     	});
			// Adding the overlay to the map's list is what makes it draw. Without this line the
			// tracking would run but nothing would appear on the map.
			overlays.add(LocationOverlay);
		}else{
			//position listener is off, need to be turn on
			Toast.makeText(context, "GPS定位已關閉, 請開啟GPS定位", Toast.LENGTH_LONG).show();
		}
	}
		
	/**
	 * Asks for a note name and text, then pins the note at the last known position with a
	 * MyOverlay marker. It also appends position, height, time, name and text to the application
	 * object's note lists, which the export in item 9 writes out.
	 */
	public void actionClickMenuItem2(){
	    final AlertDialog.Builder noteTakenDialog = new AlertDialog.Builder(this);
		LayoutInflater li = LayoutInflater.from(this);
		View noteTakenView = li.inflate(R.layout.note_taken, null);           				
		final EditText noteName = (EditText)noteTakenView.findViewById(R.id.note_name_input);
		final EditText noteContent = (EditText)noteTakenView.findViewById(R.id.note_content_input);                	                	
        noteTakenDialog.setTitle("插入記事");
        noteTakenDialog.setView(noteTakenView);        		       		
        noteTakenDialog.setIcon(R.drawable.ic_new_note);
        noteTakenDialog.setPositiveButton("新增", new DialogInterface.OnClickListener() {
		@Override
	    public void onClick(DialogInterface noteTakenDialog, int which) {
		  	// noteName.length() is the length of the text in the EditText. An empty name is
		  	// rejected before any location lookup is made.
		  	if (noteName.length() == 0){
	    		Toast.makeText(GHActivity.this, "新增失敗, 名稱不可空白", Toast.LENGTH_SHORT).show();
	    	}else{
	    		// The note fields are cleared before the new values are assigned, so no value from
	    		// the previous note can carry over.
	    		myNoteTakenLat = 0.0;
	    		myNoteTakenLon = 0.0;
	    		myNoteTakenEle = 0.0;
	    		myNoteTakenTime = 0;
	    		myNoteTakenNoteName = "";
	    		myNoteTakenNoteContent = "";
	    		myNoteTakenNoteName = noteName.getText().toString();
	    		myNoteTakenNoteContent = noteContent.getText().toString();
	    		// setBounds gives the drawable its natural size at (0,0). A drawable whose bounds
	    		// were never set has empty bounds and draws nothing.
	    		Drawable marker2 = getResources().getDrawable(R.drawable.marker);
	    		marker2.setBounds(0, 0, marker2.getIntrinsicWidth(), marker2.getIntrinsicHeight());
	    		// setView must run before the findViewById below, because map_bubbleTitle is in
	    		// the pop-up layout that setView inflates and attaches to the map the first time
	    		// it is called.
	    		setView();
	    		TextView mapBubbleTitle = (TextView) findViewById(R.id.map_bubbleTitle);
	            // Fake bold thickens the title text through its Paint, so no bold typeface is
	            // needed.
	            mapBubbleTitle.getPaint().setFakeBoldText(true);
	    		// A new MyOverlay is made for each note, so every added note places one more
	    		// overlay on the map.
	    		MyOverlay needOverlay = new MyOverlay(marker2,GHActivity.this);     		
	    		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);	    		
	    		Criteria criteria = new Criteria();
	           	criteria.setAccuracy(Criteria.ACCURACY_FINE);
	           	criteria.setAltitudeRequired(true);
	           	criteria.setBearingRequired(true);
	    		criteria.setCostAllowed(true);
	    		bestProvider = locationManager.getBestProvider(criteria, true);	    		
				Location loc = null;
		       	// Provider choice, case by case. If GPS has a cached position and bestProvider
		       	// also has one, bestProvider's is used. If GPS has one but bestProvider is null or
		       	// has none, the GPS position is used. If GPS has none, the network provider's
		       	// position is used when present; otherwise loc stays null.
		       	if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null){
					loc = locationManager.getLastKnownLocation(bestProvider != null && locationManager.getLastKnownLocation(bestProvider) != null ? bestProvider : LocationManager.GPS_PROVIDER);
		       	}else{
		       		if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null)
		       			loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		       	}
		       	// With no fix from either provider the note has no place, so nothing is added.
		       	if (loc == null){
		       		Toast.makeText(GHActivity.this, "新增失敗, 無法取得您的位置", Toast.LENGTH_SHORT).show();
		       		return;
		       	}
				myNoteTakenLat = loc.getLatitude();
				myNoteTakenLon = loc.getLongitude();
				myNoteTakenEle = loc.getAltitude();
				myNoteTakenTime = loc.getTime();
	    		// GeoPoint takes microdegrees as ints, so 23.5 degrees becomes 23500000. The cast
	    		// truncates toward zero and drops anything finer than one millionth of a degree.
	    		GeoPoint needPoint = new GeoPoint((int) (myNoteTakenLat * 1E6), (int) (myNoteTakenLon * 1E6));
	    	    needOverlay.addOverlay(new OverlayItem(needPoint, "記事名稱：" + myNoteTakenNoteName, "內容描述：" + myNoteTakenNoteContent));
	            map.getOverlays().add(needOverlay);
	            // The six lists grow together, one entry per note, so index i in each describes
	            // the same note. The export passes all six and, after a successful write, clears
	            // all six.
	            GHGlobleVariable cbgv = ((GHGlobleVariable) getApplicationContext());
	            cbgv.noteTakenLat.add(myNoteTakenLat);
	            cbgv.noteTakenLon.add(myNoteTakenLon);
                cbgv.noteTakenEle.add(myNoteTakenEle);
                cbgv.noteTakenTime.add(myNoteTakenTime);
	    		cbgv.noteTakenName.add(myNoteTakenNoteName);
	    		cbgv.noteTakenDesc.add(myNoteTakenNoteContent);
	    	}
		}
	});
		// A null listener makes Cancel simply close the dialog, with no note added.
		noteTakenDialog.setNegativeButton("取消", null);
		noteTakenDialog.show();
	}
		
	/**
	 * Draws the current route. It filters srcLogs into logs, adds a MyPathOverlay, applies
	 * tracking and compass to the current LocationOverlay, and adds the start/end, waypoint and
	 * POI markers. Each call adds new overlays without removing older ones; only the import
	 * callback clears the list first.
	 */
	public void actionClickMenuItem3(){
		if (gpsPositionIndex == 0){
			// filePath is non-null only after onCreate found the stored file or an import chose
			// one. A file whose parse failed can still reach this point, with empty or previous
			// arrays.
			if (filePath != null){
				if (mapModeIndex == 0){
		       		map.setSatellite(false);
		       	}else{
		       		map.setSatellite(true);
		       	}			
				
				// The array is copied into a boxed list because the filter removes entries in
				// place; the values that survive are then copied back into logs.
				ArrayList<Double> sglog;
				sglog = new ArrayList<Double>();
				int i =0;
				for (i =0; i < srcLogs.length; i++){
				   sglog.add(srcLogs[i]);
				}								
				// Start 0 is raised to 2 inside the filter, so the first point is never examined
				// as a middle point and always survives.
				sglog = rebuildGPSLogsByAngleCheck(sglog,0);				
				logs = new double[sglog.size()];
				for (i =0; i < sglog.size(); i++){
					logs[i] =  sglog.get(i);
				}
							
				// MyPathOverlay reads the logs field each time it draws. A later call that
				// replaces logs therefore changes what every path overlay already on the map
				// paints.
				List<Overlay> overlays = map.getOverlays();
		       	overlays.add(new MyPathOverlay());
				// These calls apply the current settings to the overlay built by item 1; that
				// overlay is not added to the map again here.
				if (gpsPositionIndex == 0){
			       	LocationOverlay.enableMyLocation();
				}else{
					LocationOverlay.disableMyLocation();
				}
				if (compassIndex == 0){
					LocationOverlay.enableCompass();
				}else{
					LocationOverlay.disableCompass();
				}
				// The pan to the route start is queued on the location overlay and runs only once
				// that overlay has a position.
				LocationOverlay.runOnFirstFix(
					new Runnable() {
			            @Override
						public void run() {
			            	// The route start is the first lat/lon pair. A file without track points
			            	// leaves srcLogs empty, and the map is not moved. Route is static and keeps
			            	// the last start point.
			            	if (srcLogs.length == 0) return;
			            	Route = new GeoPoint( (int) (srcLogs[0] * 1E6), (int) (srcLogs[1] * 1E6));
			            	mapController.animateTo(Route); 
			            }
		        });
				
				// Start and end markers are only drawn when wptExist is 1 and the file has track
				// points. POI markers depend separately on poiExist.
				if (wptExist == 1){
					//開啟航點記事
					if (srcLogs.length > 0){
		    			// The start marker uses routeOverlay with a bottom-centred pin at the
		    			// first lat/lon pair, srcLogs[0] and srcLogs[1].
		    			Drawable startHere = getResources().getDrawable(R.drawable.start_here);
		    			startHere.setBounds(0, 0, startHere.getIntrinsicWidth(), startHere.getIntrinsicHeight());
		    			routeOverlay startOverlay = new routeOverlay(startHere, this);
		    			GeoPoint startpoint = new GeoPoint(
		    					(int) (srcLogs[0] * 1E6), (int) (srcLogs[1] * 1E6));
		    			startOverlay.addOverlay(new OverlayItem(
		    					startpoint, "這裡是起點", ""));
		    			map.getOverlays().add(startOverlay);
		    	
		    			Drawable endHere = getResources().getDrawable(R.drawable.end_here);
		    			endHere.setBounds(0, 0, endHere.getIntrinsicWidth(), endHere.getIntrinsicHeight());
		    			routeOverlay endOverlay = new routeOverlay(endHere, this);
		    			// The end point is the last pair. With coordSize 6 it reads srcLogs[4] and
		    			// srcLogs[5]; coordSize comes from the last successful track parse, so it
		    			// matches the length of srcLogs.
		    			GeoPoint endpoint = new GeoPoint( (int) (srcLogs[coordSize - 2] * 1E6), (int) (srcLogs[coordSize - 1] * 1E6));
		    			endOverlay.addOverlay(new OverlayItem(endpoint, "這裡是終點", ""));
		    			map.getOverlays().add(endOverlay);
					}
		    		
		    		// One shared marker drawable and one MyOverlay carry every waypoint, unlike
		    		// the start and end markers, which each have their own overlay.
		    		Drawable marker = getResources().getDrawable(R.drawable.marker);
		    		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		    		setView();
		    		TextView mapBubbleTitle = (TextView) findViewById(R.id.map_bubbleTitle);
		            mapBubbleTitle.getPaint().setFakeBoldText(true); 
		    		MyOverlay myOverlay = new MyOverlay(marker,this);
		    		int getlogIndex = 0;
					for (int k=0; k < wptCoordSize; k++){
				        // getlogIndex advances by 2 per waypoint, so waypoint k reads wptLogs[2k]
				        // and wptLogs[2k+1]; three waypoints read indices 0 to 5.
				        GeoPoint myPoint = new GeoPoint((int) (wptLogs[getlogIndex] * 1E6), (int) (wptLogs[getlogIndex + 1] * 1E6));
				        getlogIndex = getlogIndex + 2;				
				        myOverlay.addOverlay(new OverlayItem(myPoint, "記事名稱： " + wptName[k], "內容描述： " + wptDesc[k]));
						// One overlay holds every point, so it goes on the map once.
						if (k == 0) map.getOverlays().add(myOverlay);
					}
				}
				
				// POI markers use the marker1 drawable and a MyOverlay of their own, built the
				// same way as the waypoint overlay above.
				if (poiExist == 1){
					//開啟POI
					Drawable marker = getResources().getDrawable(R.drawable.marker1);
		    		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		    		setView();
		    		TextView mapBubbleTitle = (TextView) findViewById(R.id.map_bubbleTitle);
		            mapBubbleTitle.getPaint().setFakeBoldText(true); 
		    		MyOverlay myOverlay = new MyOverlay(marker,this);
		    		int getlogIndex = 0;
					for (int k=0; k < poiCoordSize; k++){
				        GeoPoint myPoint = new GeoPoint((int) (poiLogs[getlogIndex] * 1E6), (int) (poiLogs[getlogIndex + 1] * 1E6));
				        getlogIndex = getlogIndex + 2;				
				        myOverlay.addOverlay(new OverlayItem(myPoint, "景點名稱： " + poiName[k], "內容描述： " + poiDesc[k]));
						// One overlay holds every point, so it goes on the map once.
						if (k == 0) map.getOverlays().add(myOverlay);
					}
				}
            }else{
            	Toast.makeText(context, "找不到GPX檔, 請先匯入GPX檔", Toast.LENGTH_LONG).show();
            }
		}else{				
			Toast.makeText(context, "GPS定位已關閉, 請開啟GPS定位", Toast.LENGTH_LONG).show();
		}			
	}
	
	/**
	 * Single-choice dialog over mapMode with the current index already checked. Tapping a row
	 * applies setSatellite at once and closes the dialog; Cancel leaves the mode as it was.
	 */
	public void actionClickMenuItem4(){
		final AlertDialog.Builder theDialog = new AlertDialog.Builder(this);           	
		theDialog.setTitle("請選擇地圖模式");
		theDialog.setIcon(R.drawable.ic_menu_warning);		
		theDialog.setSingleChoiceItems(mapMode, mapModeIndex, new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which){
		   // which is the tapped row, 0 or 1 for this two-entry list, and it is stored before
		   // being applied.
		   if (which >= 0){
			  mapModeIndex = which;
			  if (mapModeIndex == 0){
				 map.setSatellite(false);	
			  }else{
			     map.setSatellite(true);
			  }
			  dialog.dismiss();
		    }
		}});
		theDialog.setNegativeButton("取消", null);
		theDialog.show();
	}
	/**
	 * The choice is applied to the current LocationOverlay at once, and the stored index is what
	 * items 1 and 3 and onResume use later. The choice therefore lasts through pauses and through
	 * new overlays.
	 */
	public void actionClickMenuItem5() {
		Builder builder = new Builder(this);
		builder.setTitle("請設定羅盤");
		builder.setIcon(R.drawable.ic_menu_warning);
		builder.setSingleChoiceItems(compass, compassIndex,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which >= 0){
					compassIndex = which;
					if(compassIndex == 0){
						compassIndex = 0;
						LocationOverlay.enableCompass();	
					}else{
						compassIndex = 1;
						LocationOverlay.disableCompass();	
					}
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	/**
	 * Switching tracking off also makes items 1 and 3 refuse to run until it is switched back on;
	 * onResume then leaves the overlay's tracking stopped.
	 */
	public void actionClickMenuItem6() {
		Builder builder = new Builder(this);
		builder.setTitle("請設定GPS定位");
		builder.setIcon(R.drawable.ic_menu_warning);
		builder.setSingleChoiceItems(gpsPosition, gpsPositionIndex,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which >= 0){
					gpsPositionIndex = which;
					if(gpsPositionIndex == 0){
						gpsPositionIndex = 0;
						LocationOverlay.enableMyLocation();	
						Toast.makeText(context, "開始跟蹤您的位置", Toast.LENGTH_LONG).show();
					}else{
						gpsPositionIndex = 1;
						LocationOverlay.disableMyLocation();
						Toast.makeText(context, "取消跟蹤您的位置", Toast.LENGTH_LONG).show();
					}
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	/**
	 * Only the index and the application object's copy change here; the toast reports the new
	 * state.
	 */
	public void actionClickMenuItem7() {
		Builder builder = new Builder(this);
		builder.setTitle("請設定導航提示");
		builder.setIcon(R.drawable.ic_menu_warning);
		builder.setSingleChoiceItems(navigation, navigationIndex,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which >= 0){
					navigationIndex = which;
					// The application object is fetched inside the click handler, so the value is
					// written to the same shared instance that the rest of the program holds.
					GHGlobleVariable cbgv = (GHGlobleVariable) getApplicationContext();
					if(navigationIndex == 0){
						navigationIndex = 0;
						cbgv.navigationIndex = 0;
						Toast.makeText(context, "已開啟導航提示", Toast.LENGTH_LONG).show();
					}else{
						navigationIndex = 1;
						cbgv.navigationIndex = 1;
						Toast.makeText(context, "已關閉導航提示", Toast.LENGTH_LONG).show();
					}
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	/**
	 * The same pattern as item 7, for the track-logging index and its copy on the application
	 * object.
	 */
	public void actionClickMenuItem8() {
		Builder builder = new Builder(this);
		builder.setTitle("請設定軌跡紀錄");
		builder.setIcon(R.drawable.ic_menu_warning);
		builder.setSingleChoiceItems(trackLog, trackLogIndex,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which >= 0){
					trackLogIndex = which;
					// trackLogIndex on the application object receives 0 for logging on and 1 for
					// off, the same values as the field here.
					GHGlobleVariable cbgv = (GHGlobleVariable) getApplicationContext();
					if(trackLogIndex == 0){
						trackLogIndex = 0;
						cbgv.trackLogIndex = 0;
						Toast.makeText(context, "正在記錄軌跡", Toast.LENGTH_LONG).show();
					}else{
						trackLogIndex = 1;
						cbgv.trackLogIndex = 1;
						Toast.makeText(context, "停止記錄軌跡", Toast.LENGTH_LONG).show();
					}
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	/**
	 * A plain list, with no checked row, offering import or export. Import goes through showDialog
	 * and onCreateDialog. Export asks for confirmation, then for a name and description, and
	 * writes the application object's recorded track and note lists through GPXFileWriter.
	 */
	public void actionClickMenuItem9() {
		Builder builder = new Builder(this);
		builder.setTitle("請選擇預對軌跡所做的動作");
		builder.setIcon(R.drawable.ic_menu_warning);
		builder.setItems(trackIO,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which >= 0){
					trackIOIndex = which;
					if (trackIOIndex == 0) {
						// showDialog calls onCreateDialog only the first time for this id and
						// shows the same Dialog on later calls, so the callback built there serves
						// every import.
						showDialog(openFileId);
					}else{
				    	// Each confirmation and input dialog in the export chain is a new Builder,
				    	// so nothing typed in an earlier export remains in the fields.
				    	Builder builder = new Builder(GHActivity.this);
			        	builder.setTitle("匯出GPX檔");
			        	builder.setIcon(R.drawable.ic_menu_warning);
			        	builder.setMessage("您確定是否要匯出GPX檔?");
			        	builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			        		public void onClick(
			        				DialogInterface dialog, int which) {
			        			Builder builder = new Builder(GHActivity.this);
			     	   	   	    	LayoutInflater inflater = LayoutInflater.from(GHActivity.this);
			     	   	   	    	View layout = inflater.inflate(R.layout.export_input, null);
			     	   	   	    	final EditText exportNameText = (EditText) layout.findViewById(R.id.export_name_input);
			     	   	   	    	final EditText exportContentText = (EditText) layout.findViewById(R.id.export_content_input);
			     	   	    	    builder.setTitle("新GPX檔");
			     	   	    	    builder.setIcon(R.drawable.ic_new_gpx);
			     	   	    	    builder.setView(layout);
			     	   	    	    builder.setPositiveButton("儲存",new DialogInterface.OnClickListener() {
			     	   	    	    	@Override
			     								public void onClick(DialogInterface dialog, int which) {
			     	   	    	    		// The two fields are read when Save is pressed; the
			     	   	    	    		// description may be empty, the name may not.
			     	   	    	    		String exportName = exportNameText.getText().toString();
			     	   	    	    		String exportContent = exportContentText.getText().toString();	
			     	   	    	    		GHGlobleVariable cbgv = (GHGlobleVariable)getApplicationContext();	
			     	   	    	    		// An empty name only shows a toast. The dialog has
			     	   	    	    		// already closed, so the user must start the export
			     	   	    	    		// again from the menu.
			     	   	    	    		if(exportName.length() == 0){
			     	   	    	    			Toast.makeText(GHActivity.this, "儲存失敗, 名稱不可空白", Toast.LENGTH_SHORT).show();
			     	   	    	    		}else{
			     	   	    	    			GPXFileWriter gfw = new GPXFileWriter();
			     	   	    	    			try {
			     									// The track lists go first (latitude, longitude,
			     									// elevation, time), then the name and description
			     									// for the file, then the six note lists in the same
			     									// lat, lon, elevation, time, name, description
			     									// order.
			     									gfw.writeGpxFile(cbgv.tracksRecordingLat, cbgv.tracksRecordingLon, cbgv.tracksRecordingEle, 
			     											cbgv.tracksRecordingTime, exportName, exportContent, cbgv.noteTakenLat, cbgv.noteTakenLon, 
			     											cbgv.noteTakenEle, cbgv.noteTakenTime, cbgv.noteTakenName, cbgv.noteTakenDesc);
			     									
			     	   	    	    				Builder builder = new Builder(GHActivity.this);
			     	   	    	    				builder.setTitle("成功");
			     	   	    	    				builder.setIcon(R.drawable.ic_menu_warning);
			     	   	    	    				// The path in this message is built here from the
			     	   	    	    				// same exportName that was passed to writeGpxFile,
			     	   	    	    				// with .gpx added.
			     	   	    	    				builder.setMessage("已儲存至 "+sdCard.getPath()+"/goHIKE/" + exportName + ".gpx");
			     	   	    	    				builder.setPositiveButton("確定", null);
			     	   	    	    				builder.show();
			     	   	    	    		
			     	   	    	    				// reset for the next recording
			     	   	    	    				cbgv.myLocationLat = 0;
			     	   	    	    				// Clearing runs only after writeGpxFile returned
			     	   	    	    				// without throwing, so each successful export starts
			     	   	    	    				// the next recording with empty lists and zeroed
			     	   	    	    				// position and note fields.
			     	   	    	    				cbgv.myLocationLon = 0;
			     	   	    	    				cbgv.myLocationEle = 0;
			     	   	    	    				cbgv.myLocationTime = 0;
			     	   	    	    				myNoteTakenLat = 0;
			     	   	    	    				myNoteTakenLon = 0;
			     	   	    	    				myNoteTakenEle = 0;
			     	   	    	    				myNoteTakenTime = 0;
			     	   	    	    				myNoteTakenNoteName = "";
			     	   	    	    				myNoteTakenNoteContent = "";
			     	   	    	    			
			     	   	    	    				cbgv.tracksRecordingLat.clear();
			     	   	    	    				cbgv.tracksRecordingLon.clear();
			     	   	    	    				cbgv.tracksRecordingEle.clear();
			     	   	    	    				cbgv.tracksRecordingTime.clear();
			     	   	    	    				cbgv.noteTakenLat.clear();
			     	   	    	    				cbgv.noteTakenLon.clear();
			     	   	    	    				cbgv.noteTakenEle.clear();
			     	   	    	    				cbgv.noteTakenTime.clear();
			     	   	    	    				cbgv.noteTakenName.clear();
			     	   	    	    				cbgv.noteTakenDesc.clear();
			     								} catch (IOException e) {
			     									// If the write fails, nothing is reset, so the same
			     									// data can be exported again.
			     									e.printStackTrace();
			     									Toast.makeText(GHActivity.this, "儲存失敗", Toast.LENGTH_SHORT).show();
			     								}
			     	   	    	    		}
			     								}
			     	   	    	    	
			     	   	    	    });
			     	   	    	    builder.setNegativeButton("取消", null);
			     	   	    	    builder.show();	    	
			        		}
			        	});
			        	builder.setNegativeButton("否", null);
			        	builder.show();
					}
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * Activity that gathers a user name, four SOS phone numbers and a place name, then sends each of
	 * the four numbers an SMS with that data, the last known coordinates and the answers ticked in a
	 * checkbox dialog.
	 */
	// Menu item action: asks for any missing name, SOS numbers and place name, then sends the SOS message
	public void actionClickMenuItem10() {
		// Three tables are checked in order: name, SOS numbers, place name. Each missing one opens
		// an input dialog, whose success dialog leads on to the next check. That is why the same
		// check-and-send code appears once for every combination of missing records. Declining or
		// cancelling any prompt ends the flow with nothing sent.
		GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(this);
		mydbHelper.nameopen();
		cursor = mydbHelper.namegetAll();
		// No name row: the prompt below collects one first, and the SOS-number and place-name
		// checks run only from its success dialog.
		if (cursor.getCount() == 0) {
			cursor.close(); 
			mydbHelper.nameclose();		
			AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
			setMessage.setTitle("新增姓名");
			setMessage.setIcon(R.drawable.ic_menu_alert_setting);
			setMessage.setMessage("您尚未輸入姓名, 是否要立即新增?");
			// Declining here simply closes the question, because setNegativeButton at the end of
			// this branch has a null listener.
			setMessage.setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {				
					AlertDialog.Builder namesettingDialog = new AlertDialog.Builder(GHActivity.this);
					View nameviewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.name_setting, null); 
					final EditText nameText = (EditText)nameviewCustomize.findViewById(R.id.name_name);
	
					namesettingDialog.setTitle(R.string.dialog_name_setting_title);
					namesettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
					namesettingDialog.setView(nameviewCustomize);
					// The name is read when Yes is pressed, and the same rules apply as in
					// onCreate: an empty value shows a toast and the dialog closes without saving.
					namesettingDialog.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							String name = nameText.getText().toString();
							
							// A rejected name ends the SOS flow; the user has to pick the SOS item
							// again to get back to this dialog.
							if (name.length() == 0) {
								Toast.makeText(GHActivity.this, "姓名不可空白", Toast.LENGTH_SHORT).show();
							}
							// If settings are okay
							else {
								// Once the name row is stored, later SOS attempts skip straight to
								// the SOS-number check in the outer else branch.
								GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
								mydbHelper.nameopen();
								mydbHelper.nameappend(name);
								mydbHelper.nameclose();
								
								// Success Message
								AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
								setMessage.setTitle("新增姓名完成");
								setMessage.setIcon(R.drawable.ic_menu_tick);
								setMessage.setMessage("您已新增完成, 即可前往下個步驟");
								setMessage.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Same SOS-number check as the outer else branch. It is
										// repeated here because this success dialog is the only
										// way forward after a name was just saved.
										GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
										mydbHelper.sosopen();
										cursor = mydbHelper.sosgetAll();
										// An empty SOS table leads to the four-number input
										// dialog; any existing rows lead on to the place-name
										// check.
										if (cursor.getCount() == 0) {
											cursor.close(); 
											mydbHelper.sosclose();
											
											AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
											setMessage.setTitle("新增手機號碼");
											setMessage.setIcon(R.drawable.ic_menu_alert_setting);
											setMessage.setMessage("您尚未輸入手機號碼, 是否要立即新增?");
											// The SOS layout holds four phone fields; all four are
											// read and checked together on Yes.
											setMessage.setPositiveButton("是", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {				
													AlertDialog.Builder sossettingDialog = new AlertDialog.Builder(GHActivity.this);
													View sosviewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.sos_setting, null); 
													final EditText sosText = (EditText)sosviewCustomize.findViewById(R.id.sos_phone_name_input);
													final EditText sosText1 = (EditText)sosviewCustomize.findViewById(R.id.sos_phone_name_input1);
													final EditText sosText2 = (EditText)sosviewCustomize.findViewById(R.id.sos_phone_name_input2);
													final EditText sosText3 = (EditText)sosviewCustomize.findViewById(R.id.sos_phone_name_input3);

													sossettingDialog.setTitle(R.string.dialog_sos_setting_title);
													sossettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
													sossettingDialog.setView(sosviewCustomize);
													// Nothing is saved unless all four numbers pass both
													// checks below, so the table never holds a partial
													// set from this dialog.
													sossettingDialog.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) { 
															String sos = sosText.getText().toString();
															String sos1 = sosText1.getText().toString();
															String sos2 = sosText2.getText().toString();
															String sos3 = sosText3.getText().toString();
															// String.matches needs the whole input to match the
															// pattern: 09 followed by eight digits, ten digits
															// in all. 0912345678 passes, while 912345678,
															// 09123-45678 and +886912345678 fail.
															String strPattern = "09[0-9]{2}[0-9]{3}[0-9]{3}";
															// Blank fields are checked first, so one blank field
															// with three valid numbers gets the blank message,
															// not the format message. Either rejection closes
															// the dialog without saving anything.
															if (sos.length() == 0 || sos1.length() == 0 || sos2.length() == 0 || sos3.length() == 0) {
																Toast.makeText(GHActivity.this, "手機號碼不可空白", Toast.LENGTH_SHORT).show();
															}
															
															else if (sos.matches(strPattern) == true && sos1.matches(strPattern) == true &&
																	sos2.matches(strPattern) == true && sos3.matches(strPattern) == true) {
																// The four inserts share one open helper and are
																// followed by a single sosclose.
																GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
																mydbHelper.sosopen();
																// The table was empty, so these four rows become
																// recipients 0 to 3 in field order when the send
																// code reads them back.
																mydbHelper.sosappend(sos);
																mydbHelper.sosappend(sos1);
																mydbHelper.sosappend(sos2);
																mydbHelper.sosappend(sos3);
																mydbHelper.sosclose();
																
																// Success Message
																AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																setMessage.setTitle("新增手機號碼完成");
																setMessage.setIcon(R.drawable.ic_menu_tick);
																setMessage.setMessage("您已新增完成, 即可前往下個步驟");
																// The Next button in the success dialog continues to
																// the place-name check; closing the dialog any other
																// way ends the flow with the numbers saved.
																setMessage.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface dialog, int which) {
																		GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
																		mydbHelper.locatenameopen();
																		cursor = mydbHelper.locatenamegetAll();
																		// An empty place-name table leads to the place-name
																		// prompt; otherwise the checkbox dialog opens
																		// directly in the else branch.
																		if (cursor.getCount() == 0) {
																			cursor.close(); 
																			mydbHelper.locatenameclose();

																			AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																			setMessage.setTitle("新增地名");
																			setMessage.setIcon(R.drawable.ic_menu_alert_setting);
																			setMessage.setMessage("您尚未輸入地名, 是否要立即新增?");
																			// As with the other prompts, declining here ends the
																			// flow and saves nothing new.
																			setMessage.setPositiveButton("是", new DialogInterface.OnClickListener() {
																				public void onClick(DialogInterface dialog, int which) {				
																					AlertDialog.Builder locatenamesettingDialog = new AlertDialog.Builder(GHActivity.this);
																					View locatenameviewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.locatename_setting, null); 
																					final EditText locatenameText = (EditText)locatenameviewCustomize.findViewById(R.id.locatename_name);
														
																					locatenamesettingDialog.setTitle(R.string.dialog_locatename_setting_title);
																					locatenamesettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
																					locatenamesettingDialog.setView(locatenameviewCustomize);
																					// The place name is read on Yes; an empty one is
																					// rejected with a toast and the dialog closes.
																					locatenamesettingDialog.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																						public void onClick(DialogInterface dialog, int which) { 
																							String locatename = locatenameText.getText().toString();
																							
																							// An empty place name leaves the table empty, so the
																							// next SOS attempt stops at this same prompt.
																							if (locatename.length() == 0) {
																								Toast.makeText(GHActivity.this, "地名不可空白", Toast.LENGTH_SHORT).show();
																							}
																							// If settings are okay
																							else {
																								// Only one place-name row is read back later, so
																								// this first insert is the one that the message
																								// uses.
																								GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
																								mydbHelper.locatenameopen();
																								mydbHelper.locatenameappend(locatename);
																								mydbHelper.locatenameclose();
																								
																								// Success Message
																								AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																								setMessage.setTitle("新增地名完成");
																								setMessage.setIcon(R.drawable.ic_menu_tick);
																								setMessage.setMessage("您已新增完成, 即可前往下個步驟");
																								// Next opens the checkbox dialog built inside this
																								// handler, with the if* flags, since this path began
																								// with the name missing.
																								setMessage.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
																									public void onClick(DialogInterface dialog, int which) {
																										// A fresh checkbox layout is inflated each time, so
																										// every box starts unticked. The if* flags are
																										// fields, though, and may still hold values from an
																										// earlier dialog that was cancelled instead of sent.
																										View viewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.sos_checkbox, null); 												
																										CheckBox day = (CheckBox) viewCustomize.findViewById(R.id.day);
																										CheckBox day1 = (CheckBox) viewCustomize.findViewById(R.id.day1);
																										CheckBox day2 = (CheckBox) viewCustomize.findViewById(R.id.day2);
																										CheckBox day3 = (CheckBox) viewCustomize.findViewById(R.id.day3);
																										CheckBox status = (CheckBox) viewCustomize.findViewById(R.id.status);
																										CheckBox status1 = (CheckBox) viewCustomize.findViewById(R.id.status1);
																										CheckBox status2 = (CheckBox) viewCustomize.findViewById(R.id.status2);
																										CheckBox need = (CheckBox) viewCustomize.findViewById(R.id.need);
																										CheckBox need1 = (CheckBox) viewCustomize.findViewById(R.id.need1);
																										CheckBox need2 = (CheckBox) viewCustomize.findViewById(R.id.need2);
																										CheckBox condition = (CheckBox) viewCustomize.findViewById(R.id.condition);
																										CheckBox condition1 = (CheckBox) viewCustomize.findViewById(R.id.condition1);
																										CheckBox condition2 = (CheckBox) viewCustomize.findViewById(R.id.condition2);
																										
																										// Ticking one day box unticks the other three. Those
																										// setChecked(false) calls fire the other boxes'
																										// listeners with isChecked false, which do nothing,
																										// so the boxes never loop. With day1 ticked, the
																										// flags read 0,1,0,0.
																										day.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													day1.setChecked(false);
																													day2.setChecked(false);
																													day3.setChecked(false);
																													ifday = 1;ifday1 = 0;ifday2 = 0;ifday3 = 0;
																												}
																											}
																										});
																										day1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													day.setChecked(false);
																													day2.setChecked(false);
																													day3.setChecked(false);
																													ifday = 0;ifday1 = 1;ifday2 = 0;ifday3 = 0;
																												}
																											}
																										});
																										day2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													day1.setChecked(false);
																													day.setChecked(false);
																													day3.setChecked(false);
																													ifday = 0;ifday1 = 0;ifday2 = 1;ifday3 = 0;
																												}
																											}
																										});
																										day3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													day1.setChecked(false);
																													day2.setChecked(false);
																													day.setChecked(false);
																													ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 1;
																												}
																											}
																										});
																										// Status boxes follow the same one-of-three pattern,
																										// and the flags record which box was ticked last.
																										status.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													status1.setChecked(false);
																													status2.setChecked(false);
																													ifstatus = 1;ifstatus1 = 0;ifstatus2 = 0;
																												}
																											}
																										});
																										status1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													status.setChecked(false);
																													status2.setChecked(false);
																													ifstatus = 0;ifstatus1 = 1;ifstatus2 = 0;
																												}
																											}
																										});
																										status2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													status1.setChecked(false);
																													status.setChecked(false);
																													ifstatus = 0;ifstatus1 = 0;ifstatus2 = 1;
																												}
																											}
																										});
																										// Need boxes: a tick sets one of ifneed, ifneed1 and
																										// ifneed2 to 1 and the other two to 0.
																										need.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													need1.setChecked(false);
																													need2.setChecked(false);
																													ifneed = 1;ifneed1 = 0;ifneed2 = 0;
																												}
																											}
																										});
																										need1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													need.setChecked(false);
																													need2.setChecked(false);
																													ifneed = 0;ifneed1 = 1;ifneed2 = 0;
																												}
																											}
																										});
																										need2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													need1.setChecked(false);
																													need.setChecked(false);
																													ifneed = 0;ifneed1 = 0;ifneed2 = 1;
																												}
																											}
																										});
																										// Condition boxes use the same pattern with the
																										// ifcondition flags.
																										condition.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													condition1.setChecked(false);
																													condition2.setChecked(false);
																													ifcondition = 1;ifcondition1 = 0;ifcondition2 = 0;
																												}
																											}
																										});
																										condition1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													condition.setChecked(false);
																													condition2.setChecked(false);
																													ifcondition = 0;ifcondition1 = 1;ifcondition2 = 0;
																												}
																											}
																										});
																										condition2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																											@Override
																											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																												if (isChecked == true) {
																													condition1.setChecked(false);
																													condition.setChecked(false);
																													ifcondition = 0;ifcondition1 = 0;ifcondition2 = 1;
																												}
																											}
																										});
																										
																										// The dialog's Send button turns the flags into
																										// text, reads the stored records and sends; the
																										// other button only cancels. Nothing checks that
																										// each group has a tick.
																										AlertDialog.Builder sossettingDialog = new AlertDialog.Builder(GHActivity.this);
																										sossettingDialog.setTitle("傳送訊息");
																										sossettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
																										sossettingDialog.setView(viewCustomize);
																										// Flag-to-text mapping comes first, then the
																										// database reads, then the location, and finally the
																										// texts. A failure at any step stops the steps after
																										// it.
																										sossettingDialog.setPositiveButton(R.string.button_mail_text_yes, new DialogInterface.OnClickListener() {
																											public void onClick(DialogInterface dialog, int which) { 
																												// For first aid message
																												if (ifday == 1) {
																													// The if/else chain tests flags in box order. A
																													// group whose flags are all 0 leaves its string
																													// null, and string concatenation writes that as the
																													// text null in the message.
																													sfday = "無";
																												}
																												else if (ifday1 == 1) {
																													sfday = "1 天";
																												}
																												else if (ifday2 == 1) {
																													sfday = "2 天";
																												}
																												else if (ifday3 == 1) {
																													sfday = "3 天";
																												}
																												// Each group is tested on its own, so an answer in
																												// one group does not depend on the others.
																												if (ifstatus == 1) {
																													sfstatus = "差";
																												}
																												else if (ifstatus1 == 1) {
																													sfstatus = "尚可";
																												}
																												else if (ifstatus2 == 1) {
																													sfstatus = "好";
																												}
																												
																												if (ifneed == 1) {
																													sfneed = "無";
																												}
																												else if (ifneed1 == 1) {
																													sfneed = "受傷";
																												}
																												else if (ifneed2 == 1) {
																													sfneed = "輕傷";
																												}
																												
																												if (ifcondition == 1) {
																													sfcondition = "差";
																												}
																												else if (ifcondition1 == 1) {
																													sfcondition = "尚可";
																												}
																												else if (ifcondition2 == 1) {
																													sfcondition = "好";
																												}
																												
																												// Everything from the database reads to the SMS loop
																												// is in one try block. Any exception, whether from a
																												// cursor, the location lookup or sendTextMessage,
																												// skips the rest, clears the flags and shows the
																												// failure dialog. Texts already sent before the
																												// exception stay sent.
																												try { 
																													// Get username
																													GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
																													mydbHelper.nameopen();
																													cursor = mydbHelper.namegetAll();
																													// Rows are read from column index 1. The loop writes
																													// row i into slot i and stops when the array is full,
																													// so rows beyond its slots are not read.
																													cursor.moveToFirst();
																													for (int i = 0; i < cursor.getCount() && i < Name.length; i++) {
																														Name[i] = cursor.getString(1);
																														cursor.moveToNext();
																													}
																													cursor.close(); 
																													mydbHelper.nameclose(); 
																													// Get SOS
																													GHSQLiteDatabase mydbHelper4 = new GHSQLiteDatabase(GHActivity.this);
																													mydbHelper4.sosopen();
																													cursor = mydbHelper4.sosgetAll();
																													cursor.moveToFirst();
																													// Up to four rows become recipients in table order.
																													// If the table has fewer, the remaining slots keep
																													// the null from the fresh array.
																													for (int i = 0; i < cursor.getCount() && i < sosPhoneNumber.length; i++) {
																														sosPhoneNumber[i] = cursor.getString(1);
																														cursor.moveToNext();
																													}
																													cursor.close(); 
																													mydbHelper4.sosclose(); 
																													// Get location
																													GHSQLiteDatabase mydbHelper5 = new GHSQLiteDatabase(GHActivity.this);
																													mydbHelper5.locatenameopen();
																													cursor = mydbHelper5.locatenamegetAll();
																													cursor.moveToFirst();
																													// locateName has one slot, so only the first
																													// place-name row is read, however many have been
																													// added.
																													for (int i = 0; i < cursor.getCount() && i < locateName.length; i++) {
																														locateName[i] = cursor.getString(1);
																														cursor.moveToNext();
																													}
																													cursor.close(); 
																													mydbHelper5.locatenameclose(); 
																													// Get current location
																													locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
																													// Fine accuracy, altitude, bearing and cost allowed.
																													// Only enabled providers are considered, and the
																													// name found is used only if that provider has a
																													// cached position.
																													Criteria criteria = new Criteria();
																													criteria.setAccuracy(Criteria.ACCURACY_FINE);
																													criteria.setAltitudeRequired(true);  
																													criteria.setBearingRequired(true);  
																													criteria.setCostAllowed(true);  
																													// 指定最佳的資訊提供者
																													bestProvider = locationManager.getBestProvider(criteria, true);
																													// The location starts as null and is set only by one
																													// of the two branches below.
																													Location location = null;
																													// GPS is tested first. When it has a cached fix the
																													// location is taken from bestProvider (or from GPS
																													// when it is null or has no fix), and otherwise
																													// the network provider's cached fix is used.
																													if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
																														location = locationManager.getLastKnownLocation(bestProvider != null && locationManager.getLastKnownLocation(bestProvider) != null ? bestProvider : LocationManager.GPS_PROVIDER);
																													} else if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
																														location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
																													}
																													// With no cached position from either provider,
																													// location is still null, and getLatitude throws.
																													// That goes to the catch below and the failure
																													// dialog, so no text is sent without coordinates.
																													double myPlaceLat = location.getLatitude();
																													double myPlaceLon = location.getLongitude();
																													SmsManager smsManager = SmsManager.getDefault();
																													// One PendingIntent wrapping an empty Intent,
																													// request code 0, is passed as the sent callback for
																													// all four texts.
																													PendingIntent pi = PendingIntent.getBroadcast(
																															GHActivity.this, 0, new Intent(), 0);
																													// Four texts, one for each slot from 0 to 3, all
																													// with the same body: name, place name, latitude and
																													// longitude as decimal degrees, then the four
																													// answers. sendTextMessage rejects a null or empty
																													// number with an IllegalArgumentException, which
																													// jumps to the catch after any earlier texts have
																													// already gone out.
																													for (int i = 0; i < 4; i++) {
																														smsManager.sendTextMessage(sosPhoneNumber[i], null, 
																																"\""+"我是"+Name[0]+", 現在位於 "+locateName[0]+" 附近, 大約的經緯度為: "+myPlaceLat+", "+myPlaceLon+", 我發現自己迷路了！"
																																+"\"我現在的狀況如下:"+"\n存糧: "+sfday+"\n身體狀態: "+sfstatus+"\n醫療需求: "+sfneed
																																+"\n天氣狀況: "+sfcondition+
																																"\n請立刻幫我聯繫救難單位！", pi, null);
																													}
																													// Clear all
																													ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 0;
																													// The flags and strings are cleared on success and
																													// on failure alike, so the next SOS starts with no
																													// answers. The three arrays are replaced, so the
																													// next send reads them from the database again.
																													ifstatus = 0;ifstatus1 = 0;ifstatus2 = 0;
																													ifneed = 0;ifneed1 = 0;ifneed2 = 0;
																													ifcondition = 0;ifcondition1 = 0;ifcondition2 = 0;
																													sfday = null;sfstatus = null;sfneed = null;sfcondition = null;
																													locateName = new String[1];locateName = new String[1]; sosPhoneNumber = new String[4]; Name = new String[1];
																													// Success Message
																													AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																													// Success here means all four sendTextMessage calls
																													// returned without throwing; delivery is not
																													// tracked, and the message asks the user to check
																													// their own phone.
																													setMessage.setTitle("傳送成功");
																													setMessage.setIcon(R.drawable.ic_menu_tick);
																													setMessage.setMessage("您已成功傳送, 請立即檢查自己的手機有無收到此訊息");
																													setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																														public void onClick(DialogInterface dialog, int which) {
																															dialog.cancel();
																														}
																													});
																													setMessage.show();
																												} 
																												catch (Exception e) {
																													// Clear all
																													ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 0;
																													ifstatus = 0;ifstatus1 = 0;ifstatus2 = 0;
																													ifneed = 0;ifneed1 = 0;ifneed2 = 0;
																													ifcondition = 0;ifcondition1 = 0;ifcondition2 = 0;
																													sfday = null;sfstatus = null;sfneed = null;sfcondition = null;
																													locateName = new String[1]; sosPhoneNumber = new String[4]; Name = new String[1];
																													// Fail Message
																													AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																													// The failure dialog covers every exception in the
																													// try block, including the no-location case, not
																													// only a wrong number or missing signal.
																													setMessage.setTitle("傳送失敗");
																													setMessage.setIcon(R.drawable.ic_menu_fail);
																													setMessage.setMessage("傳送訊息失敗, 請確認手機號碼是否正確或該地點是否有信號");
																													setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																														public void onClick(DialogInterface dialog, int which) {
																															dialog.cancel();
																														}
																													});
																													setMessage.show();
																												}
																											}
																										});
																										
																										// Cancelling the checkbox dialog leaves the if*
																										// flags as they are; only a send attempt clears
																										// them.
																										sossettingDialog.setNegativeButton(R.string.button_mail_text_no, new DialogInterface.OnClickListener() {
																											public void onClick(DialogInterface dialog, int which) {
																												dialog.cancel();
																											}
																										});
																										sossettingDialog.show(); 
																									}
																								});
																								setMessage.show();
																							}
																						}
																					});
																					// Cancelling the place-name dialog ends the flow
																					// with the name and numbers already saved.
																					locatenamesettingDialog.setNegativeButton(R.string.button_text_no, new DialogInterface.OnClickListener() {
																						public void onClick(DialogInterface dialog, int which) {
																							dialog.cancel();
																						}
																					});
																					locatenamesettingDialog.show();
																				}
																			});
																			// Declining to add a place name ends the flow; the
																			// next SOS attempt starts again at this check.
																			setMessage.setNegativeButton("否",null);
																			setMessage.show();
																		}
																		else {
																			// The place name is already stored, so the checkbox
																			// dialog opens at once, using the same if* flags and
																			// sf* strings as the branch above.
																			cursor.close(); mydbHelper.locatenameclose();
																			// This layout and its listeners duplicate the block
																			// above, so any change to the checkbox logic has to
																			// be made in every copy.
																			View viewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.sos_checkbox, null); 												
																			CheckBox day = (CheckBox) viewCustomize.findViewById(R.id.day);
																			CheckBox day1 = (CheckBox) viewCustomize.findViewById(R.id.day1);
																			CheckBox day2 = (CheckBox) viewCustomize.findViewById(R.id.day2);
																			CheckBox day3 = (CheckBox) viewCustomize.findViewById(R.id.day3);
																			CheckBox status = (CheckBox) viewCustomize.findViewById(R.id.status);
																			CheckBox status1 = (CheckBox) viewCustomize.findViewById(R.id.status1);
																			CheckBox status2 = (CheckBox) viewCustomize.findViewById(R.id.status2);
																			CheckBox need = (CheckBox) viewCustomize.findViewById(R.id.need);
																			CheckBox need1 = (CheckBox) viewCustomize.findViewById(R.id.need1);
																			CheckBox need2 = (CheckBox) viewCustomize.findViewById(R.id.need2);
																			CheckBox condition = (CheckBox) viewCustomize.findViewById(R.id.condition);
																			CheckBox condition1 = (CheckBox) viewCustomize.findViewById(R.id.condition1);
																			CheckBox condition2 = (CheckBox) viewCustomize.findViewById(R.id.condition2);
																			
																			// The same exclusive-tick listeners as above,
																			// writing the if* day flags.
																			day.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day1.setChecked(false);
																						day2.setChecked(false);
																						day3.setChecked(false);
																						ifday = 1;ifday1 = 0;ifday2 = 0;ifday3 = 0;
																					}
																				}
																			});
																			day1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day.setChecked(false);
																						day2.setChecked(false);
																						day3.setChecked(false);
																						ifday = 0;ifday1 = 1;ifday2 = 0;ifday3 = 0;
																					}
																				}
																			});
																			day2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day1.setChecked(false);
																						day.setChecked(false);
																						day3.setChecked(false);
																						ifday = 0;ifday1 = 0;ifday2 = 1;ifday3 = 0;
																					}
																				}
																			});
																			day3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day1.setChecked(false);
																						day2.setChecked(false);
																						day.setChecked(false);
																						ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 1;
																					}
																				}
																			});
																			// Status listeners writing ifstatus, ifstatus1 and
																			// ifstatus2; unticking by hand changes no flag.
																			status.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						status1.setChecked(false);
																						status2.setChecked(false);
																						ifstatus = 1;ifstatus1 = 0;ifstatus2 = 0;
																					}
																				}
																			});
																			status1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						status.setChecked(false);
																						status2.setChecked(false);
																						ifstatus = 0;ifstatus1 = 1;ifstatus2 = 0;
																					}
																				}
																			});
																			status2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						status1.setChecked(false);
																						status.setChecked(false);
																						ifstatus = 0;ifstatus1 = 0;ifstatus2 = 1;
																					}
																				}
																			});
																			need.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						need1.setChecked(false);
																						need2.setChecked(false);
																						ifneed = 1;ifneed1 = 0;ifneed2 = 0;
																					}
																				}
																			});
																			need1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						need.setChecked(false);
																						need2.setChecked(false);
																						ifneed = 0;ifneed1 = 1;ifneed2 = 0;
																					}
																				}
																			});
																			need2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						need1.setChecked(false);
																						need.setChecked(false);
																						ifneed = 0;ifneed1 = 0;ifneed2 = 1;
																					}
																				}
																			});
																			condition.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						condition1.setChecked(false);
																						condition2.setChecked(false);
																						ifcondition = 1;ifcondition1 = 0;ifcondition2 = 0;
																					}
																				}
																			});
																			condition1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						condition.setChecked(false);
																						condition2.setChecked(false);
																						ifcondition = 0;ifcondition1 = 1;ifcondition2 = 0;
																					}
																				}
																			});
																			condition2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						condition1.setChecked(false);
																						condition.setChecked(false);
																						ifcondition = 0;ifcondition1 = 0;ifcondition2 = 1;
																					}
																				}
																			});
																			
																			AlertDialog.Builder sossettingDialog = new AlertDialog.Builder(GHActivity.this);
																			sossettingDialog.setTitle("傳送訊息");
																			sossettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
																			sossettingDialog.setView(viewCustomize);
																			// Send handler of this branch. It reads if* flags
																			// into sf* strings exactly as the branch above does.
																			sossettingDialog.setPositiveButton(R.string.button_mail_text_yes, new DialogInterface.OnClickListener() {
																				public void onClick(DialogInterface dialog, int which) { 
																					// For first aid message
																					if (ifday == 1) {
																						// A food-supply answer is chosen only when a day box
																						// was ticked since the last clear; otherwise sfday
																						// stays null.
																						sfday = "無";
																					}
																					else if (ifday1 == 1) {
																						sfday = "1 天";
																					}
																					else if (ifday2 == 1) {
																						sfday = "2 天";
																					}
																					else if (ifday3 == 1) {
																						sfday = "3 天";
																					}
																					if (ifstatus == 1) {
																						sfstatus = "差";
																					}
																					else if (ifstatus1 == 1) {
																						sfstatus = "尚可";
																					}
																					else if (ifstatus2 == 1) {
																						sfstatus = "好";
																					}
																					
																					if (ifneed == 1) {
																						sfneed = "無";
																					}
																					else if (ifneed1 == 1) {
																						sfneed = "受傷";
																					}
																					else if (ifneed2 == 1) {
																						sfneed = "輕傷";
																					}
																					
																					if (ifcondition == 1) {
																						sfcondition = "差";
																					}
																					else if (ifcondition1 == 1) {
																						sfcondition = "尚可";
																					}
																					else if (ifcondition2 == 1) {
																						sfcondition = "好";
																					}
																					
																					// The same single try block: reads, location lookup
																					// and four texts, with one catch that clears the
																					// flags and reports failure.
																					try { 
																						// Get username
																						GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
																						mydbHelper.nameopen();
																						cursor = mydbHelper.namegetAll();
																						cursor.moveToFirst();
																						for (int i = 0; i < cursor.getCount() && i < Name.length; i++) {
																							Name[i] = cursor.getString(1);
																							cursor.moveToNext();
																						}
																						cursor.close(); 
																						mydbHelper.nameclose(); 
																						// Get SOS
																						GHSQLiteDatabase mydbHelper4 = new GHSQLiteDatabase(GHActivity.this);
																						mydbHelper4.sosopen();
																						cursor = mydbHelper4.sosgetAll();
																						cursor.moveToFirst();
																						for (int i = 0; i < cursor.getCount() && i < sosPhoneNumber.length; i++) {
																							sosPhoneNumber[i] = cursor.getString(1);
																							cursor.moveToNext();
																						}
																						cursor.close(); 
																						mydbHelper4.sosclose(); 
																						// Get location
																						GHSQLiteDatabase mydbHelper5 = new GHSQLiteDatabase(GHActivity.this);
																						mydbHelper5.locatenameopen();
																						cursor = mydbHelper5.locatenamegetAll();
																						cursor.moveToFirst();
																						for (int i = 0; i < cursor.getCount() && i < locateName.length; i++) {
																							locateName[i] = cursor.getString(1);
																							cursor.moveToNext();
																						}
																						cursor.close(); 
																						mydbHelper5.locatenameclose(); 
																						// Get current location
																						locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
																						Criteria criteria = new Criteria();
																						criteria.setAccuracy(Criteria.ACCURACY_FINE);
																						criteria.setAltitudeRequired(true);  
																						criteria.setBearingRequired(true);  
																						criteria.setCostAllowed(true);  
																						// 指定最佳的資訊提供者
																						bestProvider = locationManager.getBestProvider(criteria, true);
																						// The same provider order as the note dialog: GPS
																						// first, then bestProvider when it has a position,
																						// then the network provider.
																						Location location = null;
																						if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
																							location = locationManager.getLastKnownLocation(bestProvider != null && locationManager.getLastKnownLocation(bestProvider) != null ? bestProvider : LocationManager.GPS_PROVIDER);
																						} else if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
																							location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
																						}
																						// A null location throws here and is handled by the
																						// catch below, like the other send blocks.
																						double myPlaceLat = location.getLatitude();
																						double myPlaceLon = location.getLongitude();
																						SmsManager smsManager = SmsManager.getDefault();
																						PendingIntent pi = PendingIntent.getBroadcast(
																								GHActivity.this, 0, new Intent(), 0);
																						// Recipients 0 to 3 each get the same text; slots
																						// left null because the table had fewer rows end the
																						// loop early through the catch.
																						for (int i = 0; i < 4; i++) {
																							smsManager.sendTextMessage(sosPhoneNumber[i], null, 
																									"\""+"我是"+Name[0]+", 現在位於 "+locateName[0]+" 附近, 大約的經緯度為: "+myPlaceLat+", "+myPlaceLon+", 我發現自己迷路了！"
																									+"\"我現在的狀況如下:"+"\n存糧: "+sfday+"\n身體狀態: "+sfstatus+"\n醫療需求: "+sfneed
																									+"\n天氣狀況: "+sfcondition+
																									"\n請立刻幫我聯繫救難單位！", pi, null);
																						}
																						// Clear all
																						ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 0;
																						// Reset of the if* set after a successful send,
																						// matching the reset in this block's catch.
																						ifstatus = 0;ifstatus1 = 0;ifstatus2 = 0;
																						ifneed = 0;ifneed1 = 0;ifneed2 = 0;
																						ifcondition = 0;ifcondition1 = 0;ifcondition2 = 0;
																						sfday = null;sfstatus = null;sfneed = null;sfcondition = null;
																						locateName = new String[1]; sosPhoneNumber = new String[4]; Name = new String[1];
																						// Success Message
																						AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																						// The success dialog appears only after all four
																						// sends returned normally.
																						setMessage.setTitle("傳送成功");
																						setMessage.setIcon(R.drawable.ic_menu_tick);
																						setMessage.setMessage("您已成功傳送, 請立即檢查自己的手機有無收到此訊息");
																						setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																							public void onClick(DialogInterface dialog, int which) {
																								dialog.cancel();
																							}
																						});
																						setMessage.show();
																					} 
																					catch (Exception e) {
																						// Clear all
																						ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 0;
																						ifstatus = 0;ifstatus1 = 0;ifstatus2 = 0;
																						ifneed = 0;ifneed1 = 0;ifneed2 = 0;
																						ifcondition = 0;ifcondition1 = 0;ifcondition2 = 0;
																						sfday = null;sfstatus = null;sfneed = null;sfcondition = null;
																						locateName = new String[1]; sosPhoneNumber = new String[4]; Name = new String[1];
																						// Fail Message
																						AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																						// Failure title and message; the flags were cleared
																						// just above, so the user starts afresh on the next
																						// attempt.
																						setMessage.setTitle("傳送失敗");
																						setMessage.setIcon(R.drawable.ic_menu_fail);
																						setMessage.setMessage("傳送訊息失敗, 請確認手機號碼是否正確或該地點是否有信號");
																						setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																							public void onClick(DialogInterface dialog, int which) {
																								dialog.cancel();
																							}
																						});
																						setMessage.show();
																					}
																				}
																			});
																			
																			// Cancel only closes the checkbox dialog; no flag or
																			// string is reset.
																			sossettingDialog.setNegativeButton(R.string.button_mail_text_no, new DialogInterface.OnClickListener() {
																				public void onClick(DialogInterface dialog, int which) {
																					dialog.cancel();
																				}
																			});
																			sossettingDialog.show(); 
																		}
																	}
																});
																setMessage.show();
															}
															else {
																Toast.makeText(GHActivity.this, "您輸入的手機號碼格式錯誤, 請重新輸入", Toast.LENGTH_SHORT).show();
															}
														}
													});
													sossettingDialog.setNegativeButton(R.string.button_text_no, new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {
															dialog.cancel();
														}
													});
													sossettingDialog.show();
												}
											});
											setMessage.setNegativeButton("否",null);
											setMessage.show();
										}
										else {
											// The name was just saved and SOS numbers already
											// exist, so only the place name may be missing. From
											// here on, the flows use the i* flags and s* strings
											// instead of if* and sf*.
											cursor.close(); mydbHelper.sosclose();
											GHSQLiteDatabase mydbHelper3 = new GHSQLiteDatabase(GHActivity.this);
											mydbHelper3.locatenameopen();
											cursor = mydbHelper3.locatenamegetAll();
											// A new helper checks the place-name table, and its
											// cursor and helper are closed in both branches before
											// the next dialog opens.
											if (cursor.getCount() == 0) {
												cursor.close(); 
												mydbHelper3.locatenameclose();
												
												// Question dialog for the missing place name, the
												// same as the other branches.
												AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
												setMessage.setTitle("新增地名");
												setMessage.setIcon(R.drawable.ic_menu_alert_setting);
												setMessage.setMessage("您尚未輸入地名, 是否要立即新增?");
												// Yes opens the place-name input; No, further down,
												// closes the question with a null listener.
												setMessage.setPositiveButton("是", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {				
														AlertDialog.Builder locatenamesettingDialog = new AlertDialog.Builder(GHActivity.this);
														View locatenameviewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.locatename_setting, null); 
														final EditText locatenameText = (EditText)locatenameviewCustomize.findViewById(R.id.locatename_name);
											
														locatenamesettingDialog.setTitle(R.string.dialog_locatename_setting_title);
														locatenamesettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
														locatenamesettingDialog.setView(locatenameviewCustomize);
														// An empty place name shows a toast and saves
														// nothing; a non-empty one is appended and leads to
														// the checkbox dialog.
														locatenamesettingDialog.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) { 
																String locatename = locatenameText.getText().toString();
																
																if (locatename.length() == 0) {
																	Toast.makeText(GHActivity.this, "地名不可空白", Toast.LENGTH_SHORT).show();
																}
																// If settings are okay
																else {
																	// One row is appended. Since the table was empty, it
																	// becomes the row that locateName[0] reads back.
																	GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
																	mydbHelper.locatenameopen();
																	mydbHelper.locatenameappend(locatename);
																	mydbHelper.locatenameclose();
																	
																	// Success Message
																	AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																	setMessage.setTitle("新增地名完成");
																	setMessage.setIcon(R.drawable.ic_menu_tick);
																	setMessage.setMessage("您已新增完成, 即可前往下個步驟");
																	// Next builds the checkbox dialog with the i* flag
																	// set.
																	setMessage.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
																		public void onClick(DialogInterface dialog, int which) {
																			// A new checkbox layout with every box unticked. The
																			// i* flags may still hold a choice from an earlier
																			// dialog that was cancelled.
																			View viewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.sos_checkbox, null); 												
																			CheckBox day = (CheckBox) viewCustomize.findViewById(R.id.day);
																			CheckBox day1 = (CheckBox) viewCustomize.findViewById(R.id.day1);
																			CheckBox day2 = (CheckBox) viewCustomize.findViewById(R.id.day2);
																			CheckBox day3 = (CheckBox) viewCustomize.findViewById(R.id.day3);
																			CheckBox status = (CheckBox) viewCustomize.findViewById(R.id.status);
																			CheckBox status1 = (CheckBox) viewCustomize.findViewById(R.id.status1);
																			CheckBox status2 = (CheckBox) viewCustomize.findViewById(R.id.status2);
																			CheckBox need = (CheckBox) viewCustomize.findViewById(R.id.need);
																			CheckBox need1 = (CheckBox) viewCustomize.findViewById(R.id.need1);
																			CheckBox need2 = (CheckBox) viewCustomize.findViewById(R.id.need2);
																			CheckBox condition = (CheckBox) viewCustomize.findViewById(R.id.condition);
																			CheckBox condition1 = (CheckBox) viewCustomize.findViewById(R.id.condition1);
																			CheckBox condition2 = (CheckBox) viewCustomize.findViewById(R.id.condition2);
																			
																			// Day listeners for the i* set: a tick clears the
																			// other three boxes and sets iday through iday3 to a
																			// one-hot pattern.
																			day.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day1.setChecked(false);
																						day2.setChecked(false);
																						day3.setChecked(false);
																						iday = 1;iday1 = 0;iday2 = 0;iday3 = 0;
																					}
																				}
																			});
																			day1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day.setChecked(false);
																						day2.setChecked(false);
																						day3.setChecked(false);
																						iday = 0;iday1 = 1;iday2 = 0;iday3 = 0;
																					}
																				}
																			});
																			day2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day1.setChecked(false);
																						day.setChecked(false);
																						day3.setChecked(false);
																						iday = 0;iday1 = 0;iday2 = 1;iday3 = 0;
																					}
																				}
																			});
																			day3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day1.setChecked(false);
																						day2.setChecked(false);
																						day.setChecked(false);
																						iday = 0;iday1 = 0;iday2 = 0;iday3 = 1;
																					}
																				}
																			});
																			// Status listeners writing istatus, istatus1 and
																			// istatus2.
																			status.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						status1.setChecked(false);
																						status2.setChecked(false);
																						istatus = 1;istatus1 = 0;istatus2 = 0;
																					}
																				}
																			});
																			status1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						status.setChecked(false);
																						status2.setChecked(false);
																						istatus = 0;istatus1 = 1;istatus2 = 0;
																					}
																				}
																			});
																			status2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						status1.setChecked(false);
																						status.setChecked(false);
																						istatus = 0;istatus1 = 0;istatus2 = 1;
																					}
																				}
																			});
																			need.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						need1.setChecked(false);
																						need2.setChecked(false);
																						ineed = 1;ineed1 = 0;ineed2 = 0;
																					}
																				}
																			});
																			need1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						need.setChecked(false);
																						need2.setChecked(false);
																						ineed = 0;ineed1 = 1;ineed2 = 0;
																					}
																				}
																			});
																			need2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						need1.setChecked(false);
																						need.setChecked(false);
																						ineed = 0;ineed1 = 0;ineed2 = 1;
																					}
																				}
																			});
																			condition.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						condition1.setChecked(false);
																						condition2.setChecked(false);
																						icondition = 1;icondition1 = 0;icondition2 = 0;
																					}
																				}
																			});
																			condition1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						condition.setChecked(false);
																						condition2.setChecked(false);
																						icondition = 0;icondition1 = 1;icondition2 = 0;
																					}
																				}
																			});
																			condition2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						condition1.setChecked(false);
																						condition.setChecked(false);
																						icondition = 0;icondition1 = 0;icondition2 = 1;
																					}
																				}
																			});
																			
																			// Checkbox dialog for the i* flows, with the same
																			// title, icon and buttons as the if* version.
																			AlertDialog.Builder sossettingDialog = new AlertDialog.Builder(GHActivity.this);
																			sossettingDialog.setTitle("傳送訊息");
																			sossettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
																			sossettingDialog.setView(viewCustomize);
																			// The i* send handler: s* strings are built from the
																			// i* flags, then the stored records are read and the
																			// texts sent.
																			sossettingDialog.setPositiveButton(R.string.button_mail_text_yes, new DialogInterface.OnClickListener() {
																				public void onClick(DialogInterface dialog, int which) { 
																					// For first aid message
																					if (iday == 1) {
																						// sday is set only by a ticked day box; with none
																						// ticked it stays null and the message shows null.
																						sday = "無";
																					}
																					else if (iday1 == 1) {
																						sday = "1 天";
																					}
																					else if (iday2 == 1) {
																						sday = "2 天";
																					}
																					else if (iday3 == 1) {
																						sday = "3 天";
																					}
																					if (istatus == 1) {
																						sstatus = "差";
																					}
																					else if (istatus1 == 1) {
																						sstatus = "尚可";
																					}
																					else if (istatus2 == 1) {
																						sstatus = "好";
																					}
																					
																					if (ineed == 1) {
																						sneed = "無";
																					}
																					else if (ineed1 == 1) {
																						sneed = "受傷";
																					}
																					else if (ineed2 == 1) {
																						sneed = "輕傷";
																					}
																					
																					if (icondition == 1) {
																						scondition = "差";
																					}
																					else if (icondition1 == 1) {
																						scondition = "尚可";
																					}
																					else if (icondition2 == 1) {
																						scondition = "好";
																					}
																					
																					// As in the other copies, every read and send shares
																					// one try block and one catch.
																					try { 
																						// Get username
																						GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
																						mydbHelper.nameopen();
																						cursor = mydbHelper.namegetAll();
																						cursor.moveToFirst();
																						for (int i = 0; i < cursor.getCount() && i < Name.length; i++) {
																							Name[i] = cursor.getString(1);
																							cursor.moveToNext();
																						}
																						cursor.close(); 
																						mydbHelper.nameclose(); 
																						// Get SOS
																						GHSQLiteDatabase mydbHelper4 = new GHSQLiteDatabase(GHActivity.this);
																						mydbHelper4.sosopen();
																						cursor = mydbHelper4.sosgetAll();
																						cursor.moveToFirst();
																						// The SOS table is read up to four rows into the
																						// fresh sosPhoneNumber array.
																						for (int i = 0; i < cursor.getCount() && i < sosPhoneNumber.length; i++) {
																							sosPhoneNumber[i] = cursor.getString(1);
																							cursor.moveToNext();
																						}
																						cursor.close(); 
																						mydbHelper4.sosclose(); 
																						// Get location
																						GHSQLiteDatabase mydbHelper5 = new GHSQLiteDatabase(GHActivity.this);
																						mydbHelper5.locatenameopen();
																						cursor = mydbHelper5.locatenamegetAll();
																						cursor.moveToFirst();
																						for (int i = 0; i < cursor.getCount() && i < locateName.length; i++) {
																							locateName[i] = cursor.getString(1);
																							cursor.moveToNext();
																						}
																						cursor.close(); 
																						mydbHelper5.locatenameclose(); 
																						// Get current location
																						locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
																						Criteria criteria = new Criteria();
																						criteria.setAccuracy(Criteria.ACCURACY_FINE);
																						criteria.setAltitudeRequired(true);  
																						criteria.setBearingRequired(true);  
																						criteria.setCostAllowed(true);  
																						// 指定最佳的資訊提供者
																						bestProvider = locationManager.getBestProvider(criteria, true);
																						// Location lookup with GPS tested first, then
																						// bestProvider if it has a cached position,
																						// otherwise the network provider.
																						Location location = null;
																						if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
																							location = locationManager.getLastKnownLocation(bestProvider != null && locationManager.getLastKnownLocation(bestProvider) != null ? bestProvider : LocationManager.GPS_PROVIDER);
																						} else if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
																							location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
																						}
																						// A null location throws here and sends control to
																						// the failure dialog.
																						double myPlaceLat = location.getLatitude();
																						double myPlaceLon = location.getLongitude();
																						SmsManager smsManager = SmsManager.getDefault();
																						PendingIntent pi = PendingIntent.getBroadcast(
																								GHActivity.this, 0, new Intent(), 0);
																						// Same four-text loop as the other copies, with the
																						// s* strings in the body.
																						for (int i = 0; i < 4; i++) {
																							smsManager.sendTextMessage(sosPhoneNumber[i], null, 
																									"\""+"我是"+Name[0]+", 現在位於 "+locateName[0]+" 附近, 大約的經緯度為: "+myPlaceLat+", "+myPlaceLon+", 我發現自己迷路了！"
																									+"\"我現在的狀況如下:"+"\n存糧: "+sday+"\n身體狀態: "+sstatus+"\n醫療需求: "+sneed
																									+"\n天氣狀況: "+scondition+
																									"\n請立刻幫我聯繫救難單位！", pi, null);
																						}
																						// Clear all
																						iday = 0;iday1 = 0;iday2 = 0;iday3 = 0;
																						// After a successful send only the i* set and the s*
																						// strings are cleared; the if* set is left
																						// untouched.
																						istatus = 0;istatus1 = 0;istatus2 = 0;
																						ineed = 0;ineed1 = 0;ineed2 = 0;
																						icondition = 0;icondition1 = 0;icondition2 = 0;
																						sday = null;sstatus = null;sneed = null;scondition = null;
																						locateName = new String[1]; sosPhoneNumber = new String[4]; Name = new String[1];
																						// Success Message
																						AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																						// Success dialog, shown only after all four
																						// sendTextMessage calls returned.
																						setMessage.setTitle("傳送成功");
																						setMessage.setIcon(R.drawable.ic_menu_tick);
																						setMessage.setMessage("您已成功傳送, 請立即檢查自己的手機有無收到此訊息");
																						setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																							public void onClick(DialogInterface dialog, int which) {
																								dialog.cancel();
																							}
																						});
																						setMessage.show();
																					} 
																					catch (Exception e) {
																						// Clear all
																						iday = 0;iday1 = 0;iday2 = 0;iday3 = 0;
																						istatus = 0;istatus1 = 0;istatus2 = 0;
																						ineed = 0;ineed1 = 0;ineed2 = 0;
																						icondition = 0;icondition1 = 0;icondition2 = 0;
																						sday = null;sstatus = null;sneed = null;scondition = null;
																						locateName = new String[1]; sosPhoneNumber = new String[4]; Name = new String[1];
																						// Fail Message
																						AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																						// Failure dialog after the i* reset in this catch.
																						setMessage.setTitle("傳送失敗");
																						setMessage.setIcon(R.drawable.ic_menu_fail);
																						setMessage.setMessage("傳送訊息失敗, 請確認手機號碼是否正確或該地點是否有信號");
																						setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																							public void onClick(DialogInterface dialog, int which) {
																								dialog.cancel();
																							}
																						});
																						setMessage.show();
																					}
																				}
																			});
																			
																			sossettingDialog.setNegativeButton(R.string.button_mail_text_no, new DialogInterface.OnClickListener() {
																				public void onClick(DialogInterface dialog, int which) {
																					dialog.cancel();
																				}
																			});
																			sossettingDialog.show(); 
																		}
																	});
																	setMessage.show();
																}
															}
														});
														locatenamesettingDialog.setNegativeButton(R.string.button_text_no, new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {
																dialog.cancel();
															}
														});
														locatenamesettingDialog.show();
													}
												});
												setMessage.setNegativeButton("否",null);
												setMessage.show();
											}
											else {
												// Name just saved, SOS numbers and place name both
												// stored: the checkbox dialog opens directly, with
												// the i* set.
												cursor.close(); mydbHelper3.locatenameclose();
												// A fresh layout for the checkbox dialog; its boxes
												// start unticked.
												View viewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.sos_checkbox, null); 												
												CheckBox day = (CheckBox) viewCustomize.findViewById(R.id.day);
												CheckBox day1 = (CheckBox) viewCustomize.findViewById(R.id.day1);
												CheckBox day2 = (CheckBox) viewCustomize.findViewById(R.id.day2);
												CheckBox day3 = (CheckBox) viewCustomize.findViewById(R.id.day3);
												CheckBox status = (CheckBox) viewCustomize.findViewById(R.id.status);
												CheckBox status1 = (CheckBox) viewCustomize.findViewById(R.id.status1);
												CheckBox status2 = (CheckBox) viewCustomize.findViewById(R.id.status2);
												CheckBox need = (CheckBox) viewCustomize.findViewById(R.id.need);
												CheckBox need1 = (CheckBox) viewCustomize.findViewById(R.id.need1);
												CheckBox need2 = (CheckBox) viewCustomize.findViewById(R.id.need2);
												CheckBox condition = (CheckBox) viewCustomize.findViewById(R.id.condition);
												CheckBox condition1 = (CheckBox) viewCustomize.findViewById(R.id.condition1);
												CheckBox condition2 = (CheckBox) viewCustomize.findViewById(R.id.condition2);
												
												// Day listeners writing the i* day flags.
												day.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day1.setChecked(false);
															day2.setChecked(false);
															day3.setChecked(false);
															iday = 1;iday1 = 0;iday2 = 0;iday3 = 0;
														}
													}
												});
												day1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day.setChecked(false);
															day2.setChecked(false);
															day3.setChecked(false);
															iday = 0;iday1 = 1;iday2 = 0;iday3 = 0;
														}
													}
												});
												day2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day1.setChecked(false);
															day.setChecked(false);
															day3.setChecked(false);
															iday = 0;iday1 = 0;iday2 = 1;iday3 = 0;
														}
													}
												});
												day3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day1.setChecked(false);
															day2.setChecked(false);
															day.setChecked(false);
															iday = 0;iday1 = 0;iday2 = 0;iday3 = 1;
														}
													}
												});
												// Status listeners writing the i* status flags.
												status.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															status1.setChecked(false);
															status2.setChecked(false);
															istatus = 1;istatus1 = 0;istatus2 = 0;
														}
													}
												});
												status1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															status.setChecked(false);
															status2.setChecked(false);
															istatus = 0;istatus1 = 1;istatus2 = 0;
														}
													}
												});
												status2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															status1.setChecked(false);
															status.setChecked(false);
															istatus = 0;istatus1 = 0;istatus2 = 1;
														}
													}
												});
												need.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															need1.setChecked(false);
															need2.setChecked(false);
															ineed = 1;ineed1 = 0;ineed2 = 0;
														}
													}
												});
												need1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															need.setChecked(false);
															need2.setChecked(false);
															ineed = 0;ineed1 = 1;ineed2 = 0;
														}
													}
												});
												need2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															need1.setChecked(false);
															need.setChecked(false);
															ineed = 0;ineed1 = 0;ineed2 = 1;
														}
													}
												});
												condition.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															condition1.setChecked(false);
															condition2.setChecked(false);
															icondition = 1;icondition1 = 0;icondition2 = 0;
														}
													}
												});
												condition1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															condition.setChecked(false);
															condition2.setChecked(false);
															icondition = 0;icondition1 = 1;icondition2 = 0;
														}
													}
												});
												condition2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															condition1.setChecked(false);
															condition.setChecked(false);
															icondition = 0;icondition1 = 0;icondition2 = 1;
														}
													}
												});
												
												// The same send dialog built again for this branch.
												AlertDialog.Builder sossettingDialog = new AlertDialog.Builder(GHActivity.this);
												sossettingDialog.setTitle("傳送訊息");
												sossettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
												sossettingDialog.setView(viewCustomize);
												// Send handler for this branch; it is the same
												// mapping and send code as the other i* copies.
												sossettingDialog.setPositiveButton(R.string.button_mail_text_yes, new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) { 
														// For first aid message
														if (iday == 1) {
															// A day flag of 1 picks the matching food-supply
															// answer; the chain stops at the first flag set.
															sday = "無";
														}
														else if (iday1 == 1) {
															sday = "1 天";
														}
														else if (iday2 == 1) {
															sday = "2 天";
														}
														else if (iday3 == 1) {
															sday = "3 天";
														}
														if (istatus == 1) {
															sstatus = "差";
														}
														else if (istatus1 == 1) {
															sstatus = "尚可";
														}
														else if (istatus2 == 1) {
															sstatus = "好";
														}
														
														if (ineed == 1) {
															sneed = "無";
														}
														else if (ineed1 == 1) {
															sneed = "受傷";
														}
														else if (ineed2 == 1) {
															sneed = "輕傷";
														}
														
														if (icondition == 1) {
															scondition = "差";
														}
														else if (icondition1 == 1) {
															scondition = "尚可";
														}
														else if (icondition2 == 1) {
															scondition = "好";
														}
														
														// One try block covers the reads, the location
														// lookup and the four texts.
														try { 
															// Get username
															GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
															mydbHelper.nameopen();
															cursor = mydbHelper.namegetAll();
															cursor.moveToFirst();
															for (int i = 0; i < cursor.getCount() && i < Name.length; i++) {
																Name[i] = cursor.getString(1);
																cursor.moveToNext();
															}
															cursor.close(); 
															mydbHelper.nameclose(); 
															// Get SOS
															GHSQLiteDatabase mydbHelper4 = new GHSQLiteDatabase(GHActivity.this);
															mydbHelper4.sosopen();
															cursor = mydbHelper4.sosgetAll();
															cursor.moveToFirst();
															for (int i = 0; i < cursor.getCount() && i < sosPhoneNumber.length; i++) {
																sosPhoneNumber[i] = cursor.getString(1);
																cursor.moveToNext();
															}
															cursor.close(); 
															mydbHelper4.sosclose(); 
															// Get location
															GHSQLiteDatabase mydbHelper5 = new GHSQLiteDatabase(GHActivity.this);
															mydbHelper5.locatenameopen();
															cursor = mydbHelper5.locatenamegetAll();
															cursor.moveToFirst();
															for (int i = 0; i < cursor.getCount() && i < locateName.length; i++) {
																locateName[i] = cursor.getString(1);
																cursor.moveToNext();
															}
															cursor.close(); 
															mydbHelper5.locatenameclose(); 
															// Get current location
															locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
															Criteria criteria = new Criteria();
															criteria.setAccuracy(Criteria.ACCURACY_FINE);
															criteria.setAltitudeRequired(true);  
															criteria.setBearingRequired(true);  
															criteria.setCostAllowed(true);  
															// 指定最佳的資訊提供者
															bestProvider = locationManager.getBestProvider(criteria, true);
															// Location lookup in the same GPS, bestProvider,
															// network order.
															Location location = null;
															if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
																location = locationManager.getLastKnownLocation(bestProvider != null && locationManager.getLastKnownLocation(bestProvider) != null ? bestProvider : LocationManager.GPS_PROVIDER);
															} else if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
																location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
															}
															// A missing cached position throws here and is
															// handled by the catch.
															double myPlaceLat = location.getLatitude();
															double myPlaceLon = location.getLongitude();
															SmsManager smsManager = SmsManager.getDefault();
															PendingIntent pi = PendingIntent.getBroadcast(
																	GHActivity.this, 0, new Intent(), 0);
															// Four texts to slots 0 to 3, built from the s*
															// strings.
															for (int i = 0; i < 4; i++) {
																smsManager.sendTextMessage(sosPhoneNumber[i], null, 
																		"\""+"我是"+Name[0]+", 現在位於 "+locateName[0]+" 附近, 大約的經緯度為: "+myPlaceLat+", "+myPlaceLon+", 我發現自己迷路了！"
																		+"\"我現在的狀況如下:"+"\n存糧: "+sday+"\n身體狀態: "+sstatus+"\n醫療需求: "+sneed
																		+"\n天氣狀況: "+scondition+
																		"\n請立刻幫我聯繫救難單位！", pi, null);
															}
															// Clear all
															iday = 0;iday1 = 0;iday2 = 0;iday3 = 0;
															// Reset of the i* flags and s* strings after a
															// successful send.
															istatus = 0;istatus1 = 0;istatus2 = 0;
															ineed = 0;ineed1 = 0;ineed2 = 0;
															icondition = 0;icondition1 = 0;icondition2 = 0;
															sday = null;sstatus = null;sneed = null;scondition = null;
															locateName = new String[1]; sosPhoneNumber = new String[4]; Name = new String[1];
															// Success Message
															AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
															setMessage.setTitle("傳送成功");
															setMessage.setIcon(R.drawable.ic_menu_tick);
															setMessage.setMessage("您已成功傳送, 請立即檢查自己的手機有無收到此訊息");
															setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog, int which) {
																	dialog.cancel();
																}
															});
															setMessage.show();
														} 
														catch (Exception e) {
															// Clear all
															iday = 0;iday1 = 0;iday2 = 0;iday3 = 0;
															istatus = 0;istatus1 = 0;istatus2 = 0;
															ineed = 0;ineed1 = 0;ineed2 = 0;
															icondition = 0;icondition1 = 0;icondition2 = 0;
															sday = null;sstatus = null;sneed = null;scondition = null;
															locateName = new String[1]; sosPhoneNumber = new String[4]; Name = new String[1];
															// Fail Message
															AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
															// Failure dialog after the i* reset in the catch.
															setMessage.setTitle("傳送失敗");
															setMessage.setIcon(R.drawable.ic_menu_fail);
															setMessage.setMessage("傳送訊息失敗, 請確認手機號碼是否正確或該地點是否有信號");
															setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog, int which) {
																	dialog.cancel();
																}
															});
															setMessage.show();
														}
													}
												});
												
												sossettingDialog.setNegativeButton(R.string.button_mail_text_no, new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														dialog.cancel();
													}
												});
												sossettingDialog.show(); 
											}
										}
									}
								});
								setMessage.show();									
							}
						}
					});
					// Cancelling the name dialog stops the whole SOS flow; no record is written.
					namesettingDialog.setNegativeButton(R.string.button_text_no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					namesettingDialog.show();
				}
			});
			// Declining the first question closes it and ends the flow.
			setMessage.setNegativeButton("否",null);
			setMessage.show();
		}
		else {
			// A name is already stored, so this branch skips the name prompt and goes straight to
			// the SOS-number check, nested the same way as the name-first path.
			cursor.close(); mydbHelper.nameclose();
			GHSQLiteDatabase mydbHelper1 = new GHSQLiteDatabase(GHActivity.this);
			mydbHelper1.sosopen();
			cursor = mydbHelper1.sosgetAll();
			// No SOS numbers yet: the four-number prompt runs, and its success dialog leads to the
			// place-name check with the if* set.
			if (cursor.getCount() == 0) {
				cursor.close(); 
				mydbHelper1.sosclose();
				
				// Question dialog for missing numbers; Yes opens the input form.
				AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
				setMessage.setTitle("新增手機號碼");
				setMessage.setIcon(R.drawable.ic_menu_alert_setting);
				setMessage.setMessage("您尚未輸入手機號碼, 是否要立即新增?");
				// Yes inflates the same sos_setting layout as the name-first path.
				setMessage.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {				
						AlertDialog.Builder sossettingDialog = new AlertDialog.Builder(GHActivity.this);
						View sosviewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.sos_setting, null); 
						final EditText sosText = (EditText)sosviewCustomize.findViewById(R.id.sos_phone_name_input);
						final EditText sosText1 = (EditText)sosviewCustomize.findViewById(R.id.sos_phone_name_input1);
						final EditText sosText2 = (EditText)sosviewCustomize.findViewById(R.id.sos_phone_name_input2);
						final EditText sosText3 = (EditText)sosviewCustomize.findViewById(R.id.sos_phone_name_input3);

						sossettingDialog.setTitle(R.string.dialog_sos_setting_title);
						sossettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
						sossettingDialog.setView(sosviewCustomize);
						// Numbers are saved only when all four are non-empty and all four match
						// the pattern.
						sossettingDialog.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) { 
								String sos = sosText.getText().toString();
								String sos1 = sosText1.getText().toString();
								String sos2 = sosText2.getText().toString();
								String sos3 = sosText3.getText().toString();
								// The same pattern as above: 09 plus eight more digits, matched
								// against the whole string.
								String strPattern = "09[0-9]{2}[0-9]{3}[0-9]{3}";
								// Blank check first, then format. Either rejection leaves the
								// table empty, so the next attempt asks again.
								if (sos.length() == 0 || sos1.length() == 0 || sos2.length() == 0 || sos3.length() == 0) {
									Toast.makeText(GHActivity.this, "手機號碼不可空白", Toast.LENGTH_SHORT).show();
								}
								
								else if (sos.matches(strPattern) == true && sos1.matches(strPattern) == true &&
									sos2.matches(strPattern) == true && sos3.matches(strPattern) == true) {
									// All four numbers go in through one open helper.
									GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
									mydbHelper.sosopen();
									// The rows go in field order, which becomes recipient order 0
									// to 3 when read back.
									mydbHelper.sosappend(sos);
									mydbHelper.sosappend(sos1);
									mydbHelper.sosappend(sos2);
									mydbHelper.sosappend(sos3);
									mydbHelper.sosclose();
									
									// Success Message
									AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
									setMessage.setTitle("新增手機號碼完成");
									setMessage.setIcon(R.drawable.ic_menu_tick);
									setMessage.setMessage("您已新增完成, 即可前往下個步驟");
									// Next continues to the place-name check.
									setMessage.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
											mydbHelper.locatenameopen();
											cursor = mydbHelper.locatenamegetAll();
											// Place-name check after the numbers were saved. This
											// path still uses the if* flags, because the SOS
											// numbers were entered in this flow.
											if (cursor.getCount() == 0) {
												cursor.close(); 
												mydbHelper.locatenameclose();

												AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
												setMessage.setTitle("新增地名");
												setMessage.setIcon(R.drawable.ic_menu_alert_setting);
												setMessage.setMessage("您尚未輸入地名, 是否要立即新增?");
												// Yes opens the place-name input form.
												setMessage.setPositiveButton("是", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {				
														AlertDialog.Builder locatenamesettingDialog = new AlertDialog.Builder(GHActivity.this);
														View locatenameviewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.locatename_setting, null); 
														final EditText locatenameText = (EditText)locatenameviewCustomize.findViewById(R.id.locatename_name);
											
														locatenamesettingDialog.setTitle(R.string.dialog_locatename_setting_title);
														locatenamesettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
														locatenamesettingDialog.setView(locatenameviewCustomize);
														// An empty place name shows a toast and ends the
														// flow; a non-empty one is saved and leads to the
														// checkbox dialog.
														locatenamesettingDialog.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) { 
																String locatename = locatenameText.getText().toString();
																
																// Only an empty string is rejected; any other text
																// is stored as typed.
																if (locatename.length() == 0) {
																	Toast.makeText(GHActivity.this, "地名不可空白", Toast.LENGTH_SHORT).show();
																}
																// If settings are okay
																else {
																	GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
																	mydbHelper.locatenameopen();
																	mydbHelper.locatenameappend(locatename);
																	mydbHelper.locatenameclose();
																	
																	// Success Message
																	AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																	setMessage.setTitle("新增地名完成");
																	setMessage.setIcon(R.drawable.ic_menu_tick);
																	setMessage.setMessage("您已新增完成, 即可前往下個步驟");
																	setMessage.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
																		public void onClick(DialogInterface dialog, int which) {
																			// Checkbox layout for this path; it writes the if*
																			// flags.
																			View viewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.sos_checkbox, null); 												
																			CheckBox day = (CheckBox) viewCustomize.findViewById(R.id.day);
																			CheckBox day1 = (CheckBox) viewCustomize.findViewById(R.id.day1);
																			CheckBox day2 = (CheckBox) viewCustomize.findViewById(R.id.day2);
																			CheckBox day3 = (CheckBox) viewCustomize.findViewById(R.id.day3);
																			CheckBox status = (CheckBox) viewCustomize.findViewById(R.id.status);
																			CheckBox status1 = (CheckBox) viewCustomize.findViewById(R.id.status1);
																			CheckBox status2 = (CheckBox) viewCustomize.findViewById(R.id.status2);
																			CheckBox need = (CheckBox) viewCustomize.findViewById(R.id.need);
																			CheckBox need1 = (CheckBox) viewCustomize.findViewById(R.id.need1);
																			CheckBox need2 = (CheckBox) viewCustomize.findViewById(R.id.need2);
																			CheckBox condition = (CheckBox) viewCustomize.findViewById(R.id.condition);
																			CheckBox condition1 = (CheckBox) viewCustomize.findViewById(R.id.condition1);
																			CheckBox condition2 = (CheckBox) viewCustomize.findViewById(R.id.condition2);
																			
																			// Day listeners writing the if* day flags.
																			day.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day1.setChecked(false);
																						day2.setChecked(false);
																						day3.setChecked(false);
																						ifday = 1;ifday1 = 0;ifday2 = 0;ifday3 = 0;
																					}
																				}
																			});
																			day1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day.setChecked(false);
																						day2.setChecked(false);
																						day3.setChecked(false);
																						ifday = 0;ifday1 = 1;ifday2 = 0;ifday3 = 0;
																					}
																				}
																			});
																			day2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day1.setChecked(false);
																						day.setChecked(false);
																						day3.setChecked(false);
																						ifday = 0;ifday1 = 0;ifday2 = 1;ifday3 = 0;
																					}
																				}
																			});
																			day3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						day1.setChecked(false);
																						day2.setChecked(false);
																						day.setChecked(false);
																						ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 1;
																					}
																				}
																			});
																			// Status listeners writing the if* status flags.
																			status.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						status1.setChecked(false);
																						status2.setChecked(false);
																						ifstatus = 1;ifstatus1 = 0;ifstatus2 = 0;
																					}
																				}
																			});
																			status1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						status.setChecked(false);
																						status2.setChecked(false);
																						ifstatus = 0;ifstatus1 = 1;ifstatus2 = 0;
																					}
																				}
																			});
																			status2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						status1.setChecked(false);
																						status.setChecked(false);
																						ifstatus = 0;ifstatus1 = 0;ifstatus2 = 1;
																					}
																				}
																			});
																			need.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						need1.setChecked(false);
																						need2.setChecked(false);
																						ifneed = 1;ifneed1 = 0;ifneed2 = 0;
																					}
																				}
																			});
																			need1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						need.setChecked(false);
																						need2.setChecked(false);
																						ifneed = 0;ifneed1 = 1;ifneed2 = 0;
																					}
																				}
																			});
																			need2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						need1.setChecked(false);
																						need.setChecked(false);
																						ifneed = 0;ifneed1 = 0;ifneed2 = 1;
																					}
																				}
																			});
																			condition.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						condition1.setChecked(false);
																						condition2.setChecked(false);
																						ifcondition = 1;ifcondition1 = 0;ifcondition2 = 0;
																					}
																				}
																			});
																			condition1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						condition.setChecked(false);
																						condition2.setChecked(false);
																						ifcondition = 0;ifcondition1 = 1;ifcondition2 = 0;
																					}
																				}
																			});
																			condition2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					if (isChecked == true) {
																						condition1.setChecked(false);
																						condition.setChecked(false);
																						ifcondition = 0;ifcondition1 = 0;ifcondition2 = 1;
																					}
																				}
																			});
																			
																			// Send dialog for this path.
																			AlertDialog.Builder sossettingDialog = new AlertDialog.Builder(GHActivity.this);
																			sossettingDialog.setTitle("傳送訊息");
																			sossettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
																			sossettingDialog.setView(viewCustomize);
																			// Send handler: if* flags to sf* strings, then reads
																			// and texts.
																			sossettingDialog.setPositiveButton(R.string.button_mail_text_yes, new DialogInterface.OnClickListener() {
																				public void onClick(DialogInterface dialog, int which) { 
																					// For first aid message
																					if (ifday == 1) {
																						// The first day flag set to 1 picks the answer; none
																						// set leaves sfday null.
																						sfday = "無";
																					}
																					else if (ifday1 == 1) {
																						sfday = "1 天";
																					}
																					else if (ifday2 == 1) {
																						sfday = "2 天";
																					}
																					else if (ifday3 == 1) {
																						sfday = "3 天";
																					}
																					if (ifstatus == 1) {
																						sfstatus = "差";
																					}
																					else if (ifstatus1 == 1) {
																						sfstatus = "尚可";
																					}
																					else if (ifstatus2 == 1) {
																						sfstatus = "好";
																					}
																					
																					if (ifneed == 1) {
																						sfneed = "無";
																					}
																					else if (ifneed1 == 1) {
																						sfneed = "受傷";
																					}
																					else if (ifneed2 == 1) {
																						sfneed = "輕傷";
																					}
																					
																					if (ifcondition == 1) {
																						sfcondition = "差";
																					}
																					else if (ifcondition1 == 1) {
																						sfcondition = "尚可";
																					}
																					else if (ifcondition2 == 1) {
																						sfcondition = "好";
																					}
																					
																					// One try block again; any exception clears the if*
																					// set and shows failure.
																					try { 
																						// Get username
																						GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
																						mydbHelper.nameopen();
																						cursor = mydbHelper.namegetAll();
																						cursor.moveToFirst();
																						for (int i = 0; i < cursor.getCount() && i < Name.length; i++) {
																							Name[i] = cursor.getString(1);
																							cursor.moveToNext();
																						}
																						cursor.close(); 
																						mydbHelper.nameclose(); 
																						// Get SOS
																						GHSQLiteDatabase mydbHelper4 = new GHSQLiteDatabase(GHActivity.this);
																						mydbHelper4.sosopen();
																						cursor = mydbHelper4.sosgetAll();
																						cursor.moveToFirst();
																						// Up to four stored numbers are copied in table
																						// order.
																						for (int i = 0; i < cursor.getCount() && i < sosPhoneNumber.length; i++) {
																							sosPhoneNumber[i] = cursor.getString(1);
																							cursor.moveToNext();
																						}
																						cursor.close(); 
																						mydbHelper4.sosclose(); 
																						// Get location
																						GHSQLiteDatabase mydbHelper5 = new GHSQLiteDatabase(GHActivity.this);
																						mydbHelper5.locatenameopen();
																						cursor = mydbHelper5.locatenamegetAll();
																						cursor.moveToFirst();
																						for (int i = 0; i < cursor.getCount() && i < locateName.length; i++) {
																							locateName[i] = cursor.getString(1);
																							cursor.moveToNext();
																						}
																						cursor.close(); 
																						mydbHelper5.locatenameclose(); 
																						// Get current location
																						locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
																						Criteria criteria = new Criteria();
																						criteria.setAccuracy(Criteria.ACCURACY_FINE);
																						criteria.setAltitudeRequired(true);  
																						criteria.setBearingRequired(true);  
																						criteria.setCostAllowed(true);  
																						// 指定最佳的資訊提供者
																						bestProvider = locationManager.getBestProvider(criteria, true);
																						// The location starts as null; one of the branches
																						// below sets it from a cached position.
																						Location location = null;
																						if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
																							location = locationManager.getLastKnownLocation(bestProvider != null && locationManager.getLastKnownLocation(bestProvider) != null ? bestProvider : LocationManager.GPS_PROVIDER);
																						} else if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
																							location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
																						}
																						// Without any cached position this line throws and
																						// the catch handles it.
																						double myPlaceLat = location.getLatitude();
																						double myPlaceLon = location.getLongitude();
																						SmsManager smsManager = SmsManager.getDefault();
																						PendingIntent pi = PendingIntent.getBroadcast(
																								GHActivity.this, 0, new Intent(), 0);
																						// One text per recipient slot, each with the same
																						// body built from the sf* strings.
																						for (int i = 0; i < 4; i++) {
																							smsManager.sendTextMessage(sosPhoneNumber[i], null, 
																									"\""+"我是"+Name[0]+", 現在位於 "+locateName[0]+" 附近, 大約的經緯度為: "+myPlaceLat+", "+myPlaceLon+", 我發現自己迷路了！"
																									+"\"我現在的狀況如下:"+"\n存糧: "+sfday+"\n身體狀態: "+sfstatus+"\n醫療需求: "+sfneed
																									+"\n天氣狀況: "+sfcondition+
																									"\n請立刻幫我聯繫救難單位！", pi, null);
																						}
																						// Clear all
																						ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 0;
																						// The if* flags are cleared after a successful send,
																						// as the catch also does.
																						ifstatus = 0;ifstatus1 = 0;ifstatus2 = 0;
																						ifneed = 0;ifneed1 = 0;ifneed2 = 0;
																						ifcondition = 0;ifcondition1 = 0;ifcondition2 = 0;
																						sfday = null;sfstatus = null;sfneed = null;sfcondition = null;
																						locateName = new String[1];locateName = new String[1]; sosPhoneNumber = new String[4]; Name = new String[1];
																						// Success Message
																						AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																						// Success dialog once all four calls returned
																						// without an exception.
																						setMessage.setTitle("傳送成功");
																						setMessage.setIcon(R.drawable.ic_menu_tick);
																						setMessage.setMessage("您已成功傳送, 請立即檢查自己的手機有無收到此訊息");
																						setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																							public void onClick(DialogInterface dialog, int which) {
																								dialog.cancel();
																							}
																						});
																						setMessage.show();
																					} 
																					catch (Exception e) {
																						// Clear all
																						ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 0;
																						ifstatus = 0;ifstatus1 = 0;ifstatus2 = 0;
																						ifneed = 0;ifneed1 = 0;ifneed2 = 0;
																						ifcondition = 0;ifcondition1 = 0;ifcondition2 = 0;
																						sfday = null;sfstatus = null;sfneed = null;sfcondition = null;
																						locateName = new String[1]; sosPhoneNumber = new String[4]; Name = new String[1];
																						// Fail Message
																						AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
																						// Failure dialog after the if* reset.
																						setMessage.setTitle("傳送失敗");
																						setMessage.setIcon(R.drawable.ic_menu_fail);
																						setMessage.setMessage("傳送訊息失敗, 請確認手機號碼是否正確或該地點是否有信號");
																						setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																							public void onClick(DialogInterface dialog, int which) {
																								dialog.cancel();
																							}
																						});
																						setMessage.show();
																					}
																				}
																			});
																			
																			sossettingDialog.setNegativeButton(R.string.button_mail_text_no, new DialogInterface.OnClickListener() {
																				public void onClick(DialogInterface dialog, int which) {
																					dialog.cancel();
																				}
																			});
																			sossettingDialog.show(); 
																		}
																	});
																	setMessage.show();
																}
															}
														});
														// Cancelling the place-name input ends the flow with
														// the numbers already saved.
														locatenamesettingDialog.setNegativeButton(R.string.button_text_no, new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {
																dialog.cancel();
															}
														});
														locatenamesettingDialog.show();
													}
												});
												// Declining to add a place name ends the flow here.
												setMessage.setNegativeButton("否",null);
												setMessage.show();
											}
											else {
												// Name stored, numbers just saved, place name
												// already present: the checkbox dialog opens
												// directly with the if* set.
												cursor.close(); mydbHelper.locatenameclose();
												// Fresh unticked layout for this path.
												View viewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.sos_checkbox, null); 												
												CheckBox day = (CheckBox) viewCustomize.findViewById(R.id.day);
												CheckBox day1 = (CheckBox) viewCustomize.findViewById(R.id.day1);
												CheckBox day2 = (CheckBox) viewCustomize.findViewById(R.id.day2);
												CheckBox day3 = (CheckBox) viewCustomize.findViewById(R.id.day3);
												CheckBox status = (CheckBox) viewCustomize.findViewById(R.id.status);
												CheckBox status1 = (CheckBox) viewCustomize.findViewById(R.id.status1);
												CheckBox status2 = (CheckBox) viewCustomize.findViewById(R.id.status2);
												CheckBox need = (CheckBox) viewCustomize.findViewById(R.id.need);
												CheckBox need1 = (CheckBox) viewCustomize.findViewById(R.id.need1);
												CheckBox need2 = (CheckBox) viewCustomize.findViewById(R.id.need2);
												CheckBox condition = (CheckBox) viewCustomize.findViewById(R.id.condition);
												CheckBox condition1 = (CheckBox) viewCustomize.findViewById(R.id.condition1);
												CheckBox condition2 = (CheckBox) viewCustomize.findViewById(R.id.condition2);
												
												// Day listeners writing the if* day flags.
												day.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day1.setChecked(false);
															day2.setChecked(false);
															day3.setChecked(false);
															ifday = 1;ifday1 = 0;ifday2 = 0;ifday3 = 0;
														}
													}
												});
												day1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day.setChecked(false);
															day2.setChecked(false);
															day3.setChecked(false);
															ifday = 0;ifday1 = 1;ifday2 = 0;ifday3 = 0;
														}
													}
												});
												day2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day1.setChecked(false);
															day.setChecked(false);
															day3.setChecked(false);
															ifday = 0;ifday1 = 0;ifday2 = 1;ifday3 = 0;
														}
													}
												});
												day3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day1.setChecked(false);
															day2.setChecked(false);
															day.setChecked(false);
															ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 1;
														}
													}
												});
												// Status listeners writing the if* status flags.
												status.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															status1.setChecked(false);
															status2.setChecked(false);
															ifstatus = 1;ifstatus1 = 0;ifstatus2 = 0;
														}
													}
												});
												status1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															status.setChecked(false);
															status2.setChecked(false);
															ifstatus = 0;ifstatus1 = 1;ifstatus2 = 0;
														}
													}
												});
												status2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															status1.setChecked(false);
															status.setChecked(false);
															ifstatus = 0;ifstatus1 = 0;ifstatus2 = 1;
														}
													}
												});
												need.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															need1.setChecked(false);
															need2.setChecked(false);
															ifneed = 1;ifneed1 = 0;ifneed2 = 0;
														}
													}
												});
												need1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															need.setChecked(false);
															need2.setChecked(false);
															ifneed = 0;ifneed1 = 1;ifneed2 = 0;
														}
													}
												});
												need2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															need1.setChecked(false);
															need.setChecked(false);
															ifneed = 0;ifneed1 = 0;ifneed2 = 1;
														}
													}
												});
												condition.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															condition1.setChecked(false);
															condition2.setChecked(false);
															ifcondition = 1;ifcondition1 = 0;ifcondition2 = 0;
														}
													}
												});
												condition1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															condition.setChecked(false);
															condition2.setChecked(false);
															ifcondition = 0;ifcondition1 = 1;ifcondition2 = 0;
														}
													}
												});
												condition2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															condition1.setChecked(false);
															condition.setChecked(false);
															ifcondition = 0;ifcondition1 = 0;ifcondition2 = 1;
														}
													}
												});
												
												// Send dialog for this path.
												AlertDialog.Builder sossettingDialog = new AlertDialog.Builder(GHActivity.this);
												sossettingDialog.setTitle("傳送訊息");
												sossettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
												sossettingDialog.setView(viewCustomize);
												// Send handler of this path: if* flags to sf*
												// strings, then reads and texts.
												sossettingDialog.setPositiveButton(R.string.button_mail_text_yes, new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) { 
														// For first aid message
														if (ifday == 1) {
															// The day answer is taken from the first set flag,
															// in box order.
															sfday = "無";
														}
														else if (ifday1 == 1) {
															sfday = "1 天";
														}
														else if (ifday2 == 1) {
															sfday = "2 天";
														}
														else if (ifday3 == 1) {
															sfday = "3 天";
														}
														if (ifstatus == 1) {
															sfstatus = "差";
														}
														else if (ifstatus1 == 1) {
															sfstatus = "尚可";
														}
														else if (ifstatus2 == 1) {
															sfstatus = "好";
														}
														
														if (ifneed == 1) {
															sfneed = "無";
														}
														else if (ifneed1 == 1) {
															sfneed = "受傷";
														}
														else if (ifneed2 == 1) {
															sfneed = "輕傷";
														}
														
														if (ifcondition == 1) {
															sfcondition = "差";
														}
														else if (ifcondition1 == 1) {
															sfcondition = "尚可";
														}
														else if (ifcondition2 == 1) {
															sfcondition = "好";
														}
														
														// The shared try block for reads, location lookup
														// and texts.
														try { 
															// Get username
															GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
															mydbHelper.nameopen();
															cursor = mydbHelper.namegetAll();
															cursor.moveToFirst();
															for (int i = 0; i < cursor.getCount() && i < Name.length; i++) {
																Name[i] = cursor.getString(1);
																cursor.moveToNext();
															}
															cursor.close(); 
															mydbHelper.nameclose(); 
															// Get SOS
															GHSQLiteDatabase mydbHelper4 = new GHSQLiteDatabase(GHActivity.this);
															mydbHelper4.sosopen();
															cursor = mydbHelper4.sosgetAll();
															cursor.moveToFirst();
															// Recipient numbers are copied up to the four-slot
															// array.
															for (int i = 0; i < cursor.getCount() && i < sosPhoneNumber.length; i++) {
																sosPhoneNumber[i] = cursor.getString(1);
																cursor.moveToNext();
															}
															cursor.close(); 
															mydbHelper4.sosclose(); 
															// Get location
															GHSQLiteDatabase mydbHelper5 = new GHSQLiteDatabase(GHActivity.this);
															mydbHelper5.locatenameopen();
															cursor = mydbHelper5.locatenamegetAll();
															cursor.moveToFirst();
															for (int i = 0; i < cursor.getCount() && i < locateName.length; i++) {
																locateName[i] = cursor.getString(1);
																cursor.moveToNext();
															}
															cursor.close(); 
															mydbHelper5.locatenameclose(); 
															// Get current location
															locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
															Criteria criteria = new Criteria();
															criteria.setAccuracy(Criteria.ACCURACY_FINE);
															criteria.setAltitudeRequired(true);  
															criteria.setBearingRequired(true);  
															criteria.setCostAllowed(true);  
															// 指定最佳的資訊提供者
															bestProvider = locationManager.getBestProvider(criteria, true);
															// The location starts as null; GPS is tested first,
															// then bestProvider, then the network provider.
															Location location = null;
															if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
																location = locationManager.getLastKnownLocation(bestProvider != null && locationManager.getLastKnownLocation(bestProvider) != null ? bestProvider : LocationManager.GPS_PROVIDER);
															} else if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
																location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
															}
															// A null location makes this line throw, and the
															// catch handles it.
															double myPlaceLat = location.getLatitude();
															double myPlaceLon = location.getLongitude();
															SmsManager smsManager = SmsManager.getDefault();
															PendingIntent pi = PendingIntent.getBroadcast(
																	GHActivity.this, 0, new Intent(), 0);
															// Four texts to slots 0 to 3 with the sf* answers.
															for (int i = 0; i < 4; i++) {
																smsManager.sendTextMessage(sosPhoneNumber[i], null, 
																		"\""+"我是"+Name[0]+", 現在位於 "+locateName[0]+" 附近, 大約的經緯度為: "+myPlaceLat+", "+myPlaceLon+", 我發現自己迷路了！"
																		+"\"我現在的狀況如下:"+"\n存糧: "+sfday+"\n身體狀態: "+sfstatus+"\n醫療需求: "+sfneed
																		+"\n天氣狀況: "+sfcondition+
																		"\n請立刻幫我聯繫救難單位！", pi, null);
															}
															// Clear all
															ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 0;
															// Reset of the if* set after a successful send.
															ifstatus = 0;ifstatus1 = 0;ifstatus2 = 0;
															ifneed = 0;ifneed1 = 0;ifneed2 = 0;
															ifcondition = 0;ifcondition1 = 0;ifcondition2 = 0;
															sfday = null;sfstatus = null;sfneed = null;sfcondition = null;
															locateName = new String[1]; sosPhoneNumber = new String[4]; Name = new String[1];
															// Success Message
															AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
															// Success dialog.
															setMessage.setTitle("傳送成功");
															setMessage.setIcon(R.drawable.ic_menu_tick);
															setMessage.setMessage("您已成功傳送, 請立即檢查自己的手機有無收到此訊息");
															setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog, int which) {
																	dialog.cancel();
																}
															});
															setMessage.show();
														} 
														catch (Exception e) {
															// Clear all
															ifday = 0;ifday1 = 0;ifday2 = 0;ifday3 = 0;
															ifstatus = 0;ifstatus1 = 0;ifstatus2 = 0;
															ifneed = 0;ifneed1 = 0;ifneed2 = 0;
															ifcondition = 0;ifcondition1 = 0;ifcondition2 = 0;
															sfday = null;sfstatus = null;sfneed = null;sfcondition = null;
															locateName = new String[1]; sosPhoneNumber = new String[4]; Name = new String[1];
															// Fail Message
															AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
															// Failure dialog after the if* reset in this catch.
															setMessage.setTitle("傳送失敗");
															setMessage.setIcon(R.drawable.ic_menu_fail);
															setMessage.setMessage("傳送訊息失敗, 請確認手機號碼是否正確或該地點是否有信號");
															setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog, int which) {
																	dialog.cancel();
																}
															});
															setMessage.show();
														}
													}
												});
												
												sossettingDialog.setNegativeButton(R.string.button_mail_text_no, new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														dialog.cancel();
													}
												});
												sossettingDialog.show(); 
											}
										}
									});
									setMessage.show();
								}
								else {
									// A wrong format leaves the SOS table empty, so the next SOS
									// attempt opens this form again.
									Toast.makeText(GHActivity.this, "您輸入的手機號碼格式錯誤, 請重新輸入", Toast.LENGTH_SHORT).show();
								}
							}
						});
						
						// Cancelling the number form ends the flow without saving anything.
						sossettingDialog.setNegativeButton(R.string.button_text_no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						sossettingDialog.show();
					}
				});
				
				// Declining the question ends the flow here.
				setMessage.setNegativeButton("否",null);
				setMessage.show();
			}
			else {
				// Name and SOS numbers are both stored, so only the place name can be missing
				// before the send; this path uses the i* set.
				cursor.close(); mydbHelper1.sosclose();
				GHSQLiteDatabase mydbHelper2 = new GHSQLiteDatabase(GHActivity.this);
				mydbHelper2.locatenameopen();
				cursor = mydbHelper2.locatenamegetAll();
				// A new helper checks the place-name table before the checkbox dialog.
				if (cursor.getCount() == 0) {
					cursor.close(); 
					mydbHelper2.locatenameclose();
					
					// Question dialog for the missing place name.
					AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
					setMessage.setTitle("新增地名");
					setMessage.setIcon(R.drawable.ic_menu_alert_setting);
					setMessage.setMessage("您尚未輸入地名, 是否要立即新增?");
					setMessage.setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {				
							AlertDialog.Builder locatenamesettingDialog = new AlertDialog.Builder(GHActivity.this);
							View locatenameviewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.locatename_setting, null); 
							final EditText locatenameText = (EditText)locatenameviewCustomize.findViewById(R.id.locatename_name);
				
							locatenamesettingDialog.setTitle(R.string.dialog_locatename_setting_title);
							locatenamesettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
							locatenamesettingDialog.setView(locatenameviewCustomize);
							// Yes on the place-name form saves a non-empty name and then offers
							// Next.
							locatenamesettingDialog.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) { 
									String locatename = locatenameText.getText().toString();
									
									if (locatename.length() == 0) {
										Toast.makeText(GHActivity.this, "地名不可空白", Toast.LENGTH_SHORT).show();
									}
									// If settings are okay
									else {
										// The single appended row is what locateName[0] reads
										// during the send.
										GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
										mydbHelper.locatenameopen();
										mydbHelper.locatenameappend(locatename);
										mydbHelper.locatenameclose();
										
										// Success Message
										AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
										setMessage.setTitle("新增地名完成");
										setMessage.setIcon(R.drawable.ic_menu_tick);
										setMessage.setMessage("您已新增完成, 即可前往下個步驟");
										// Next builds the checkbox dialog with the i* flags.
										setMessage.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// Fresh unticked checkbox layout for this path.
												View viewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.sos_checkbox, null); 												
												CheckBox day = (CheckBox) viewCustomize.findViewById(R.id.day);
												CheckBox day1 = (CheckBox) viewCustomize.findViewById(R.id.day1);
												CheckBox day2 = (CheckBox) viewCustomize.findViewById(R.id.day2);
												CheckBox day3 = (CheckBox) viewCustomize.findViewById(R.id.day3);
												CheckBox status = (CheckBox) viewCustomize.findViewById(R.id.status);
												CheckBox status1 = (CheckBox) viewCustomize.findViewById(R.id.status1);
												CheckBox status2 = (CheckBox) viewCustomize.findViewById(R.id.status2);
												CheckBox need = (CheckBox) viewCustomize.findViewById(R.id.need);
												CheckBox need1 = (CheckBox) viewCustomize.findViewById(R.id.need1);
												CheckBox need2 = (CheckBox) viewCustomize.findViewById(R.id.need2);
												CheckBox condition = (CheckBox) viewCustomize.findViewById(R.id.condition);
												CheckBox condition1 = (CheckBox) viewCustomize.findViewById(R.id.condition1);
												CheckBox condition2 = (CheckBox) viewCustomize.findViewById(R.id.condition2);
												
												// Day listeners writing the i* day flags.
												day.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day1.setChecked(false);
															day2.setChecked(false);
															day3.setChecked(false);
															iday = 1;iday1 = 0;iday2 = 0;iday3 = 0;
														}
													}
												});
												day1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day.setChecked(false);
															day2.setChecked(false);
															day3.setChecked(false);
															iday = 0;iday1 = 1;iday2 = 0;iday3 = 0;
														}
													}
												});
												day2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day1.setChecked(false);
															day.setChecked(false);
															day3.setChecked(false);
															iday = 0;iday1 = 0;iday2 = 1;iday3 = 0;
														}
													}
												});
												day3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															day1.setChecked(false);
															day2.setChecked(false);
															day.setChecked(false);
															iday = 0;iday1 = 0;iday2 = 0;iday3 = 1;
														}
													}
												});
												// Status listeners writing the i* status flags.
												status.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															status1.setChecked(false);
															status2.setChecked(false);
															istatus = 1;istatus1 = 0;istatus2 = 0;
														}
													}
												});
												status1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															status.setChecked(false);
															status2.setChecked(false);
															istatus = 0;istatus1 = 1;istatus2 = 0;
														}
													}
												});
												status2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															status1.setChecked(false);
															status.setChecked(false);
															istatus = 0;istatus1 = 0;istatus2 = 1;
														}
													}
												});
												need.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															need1.setChecked(false);
															need2.setChecked(false);
															ineed = 1;ineed1 = 0;ineed2 = 0;
														}
													}
												});
												need1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															need.setChecked(false);
															need2.setChecked(false);
															ineed = 0;ineed1 = 1;ineed2 = 0;
														}
													}
												});
												need2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															need1.setChecked(false);
															need.setChecked(false);
															ineed = 0;ineed1 = 0;ineed2 = 1;
														}
													}
												});
												condition.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															condition1.setChecked(false);
															condition2.setChecked(false);
															icondition = 1;icondition1 = 0;icondition2 = 0;
														}
													}
												});
												condition1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															condition.setChecked(false);
															condition2.setChecked(false);
															icondition = 0;icondition1 = 1;icondition2 = 0;
														}
													}
												});
												condition2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
														if (isChecked == true) {
															condition1.setChecked(false);
															condition.setChecked(false);
															icondition = 0;icondition1 = 0;icondition2 = 1;
														}
													}
												});
												
												// Send dialog for this path.
												AlertDialog.Builder sossettingDialog = new AlertDialog.Builder(GHActivity.this);
												sossettingDialog.setTitle("傳送訊息");
												sossettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
												sossettingDialog.setView(viewCustomize);
												// Send handler: i* flags to s* strings, then reads
												// and texts.
												sossettingDialog.setPositiveButton(R.string.button_mail_text_yes, new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) { 
														// For first aid message
														if (iday == 1) {
															// The day answer comes from the first set flag; none
															// set leaves sday null.
															sday = "無";
														}
														else if (iday1 == 1) {
															sday = "1 天";
														}
														else if (iday2 == 1) {
															sday = "2 天";
														}
														else if (iday3 == 1) {
															sday = "3 天";
														}
														if (istatus == 1) {
															sstatus = "差";
														}
														else if (istatus1 == 1) {
															sstatus = "尚可";
														}
														else if (istatus2 == 1) {
															sstatus = "好";
														}
														
														if (ineed == 1) {
															sneed = "無";
														}
														else if (ineed1 == 1) {
															sneed = "受傷";
														}
														else if (ineed2 == 1) {
															sneed = "輕傷";
														}
														
														if (icondition == 1) {
															scondition = "差";
														}
														else if (icondition1 == 1) {
															scondition = "尚可";
														}
														else if (icondition2 == 1) {
															scondition = "好";
														}
														
														// One try block covers reads, the location lookup
														// and the four texts.
														try { 
															// Get username
															GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
															mydbHelper.nameopen();
															cursor = mydbHelper.namegetAll();
															cursor.moveToFirst();
															for (int i = 0; i < cursor.getCount() && i < Name.length; i++) {
																Name[i] = cursor.getString(1);
																cursor.moveToNext();
															}
															cursor.close(); 
															mydbHelper.nameclose(); 
															// Get SOS
															GHSQLiteDatabase mydbHelper4 = new GHSQLiteDatabase(GHActivity.this);
															mydbHelper4.sosopen();
															cursor = mydbHelper4.sosgetAll();
															cursor.moveToFirst();
															// Stored numbers are copied in table order, up to
															// four.
															for (int i = 0; i < cursor.getCount() && i < sosPhoneNumber.length; i++) {
																sosPhoneNumber[i] = cursor.getString(1);
																cursor.moveToNext();
															}
															cursor.close(); 
															mydbHelper4.sosclose(); 
															// Get location
															GHSQLiteDatabase mydbHelper5 = new GHSQLiteDatabase(GHActivity.this);
															mydbHelper5.locatenameopen();
															cursor = mydbHelper5.locatenamegetAll();
															cursor.moveToFirst();
															for (int i = 0; i < cursor.getCount() && i < locateName.length; i++) {
																locateName[i] = cursor.getString(1);
																cursor.moveToNext();
															}
															cursor.close(); 
															mydbHelper5.locatenameclose(); 
															// Get current location
															locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
															Criteria criteria = new Criteria();
															criteria.setAccuracy(Criteria.ACCURACY_FINE);
															criteria.setAltitudeRequired(true);  
															criteria.setBearingRequired(true);  
															criteria.setCostAllowed(true);  
															// 指定最佳的資訊提供者
															bestProvider = locationManager.getBestProvider(criteria, true);
															// The location starts as null and is filled from
															// GPS, bestProvider or the network provider when one
															// has a cached position.
															Location location = null;
															if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
																location = locationManager.getLastKnownLocation(bestProvider != null && locationManager.getLastKnownLocation(bestProvider) != null ? bestProvider : LocationManager.GPS_PROVIDER);
															} else if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
																location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
															}
															// No cached position: this line throws and the catch
															// shows the failure dialog.
															double myPlaceLat = location.getLatitude();
															double myPlaceLon = location.getLongitude();
															SmsManager smsManager = SmsManager.getDefault();
															PendingIntent pi = PendingIntent.getBroadcast(
																	GHActivity.this, 0, new Intent(), 0);
															// Four texts with the s* answers.
															for (int i = 0; i < 4; i++) {
																smsManager.sendTextMessage(sosPhoneNumber[i], null, 
																		"\""+"我是"+Name[0]+", 現在位於 "+locateName[0]+" 附近, 大約的經緯度為: "+myPlaceLat+", "+myPlaceLon+", 我發現自己迷路了！"
																		+"\"我現在的狀況如下:"+"\n存糧: "+sday+"\n身體狀態: "+sstatus+"\n醫療需求: "+sneed
																		+"\n天氣狀況: "+scondition+
																		"\n請立刻幫我聯繫救難單位！", pi, null);
															}
															// Clear all
															iday = 0;iday1 = 0;iday2 = 0;iday3 = 0;
															// Reset of the i* set after a successful send.
															istatus = 0;istatus1 = 0;istatus2 = 0;
															ineed = 0;ineed1 = 0;ineed2 = 0;
															icondition = 0;icondition1 = 0;icondition2 = 0;
															sday = null;sstatus = null;sneed = null;scondition = null;
															locateName = new String[1]; sosPhoneNumber = new String[4]; Name = new String[1];
															// Success Message
															AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
															// Success dialog.
															setMessage.setTitle("傳送成功");
															setMessage.setIcon(R.drawable.ic_menu_tick);
															setMessage.setMessage("您已成功傳送, 請立即檢查自己的手機有無收到此訊息");
															setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog, int which) {
																	dialog.cancel();
																}
															});
															setMessage.show();
														} 
														catch (Exception e) {
															// Clear all
															iday = 0;iday1 = 0;iday2 = 0;iday3 = 0;
															istatus = 0;istatus1 = 0;istatus2 = 0;
															ineed = 0;ineed1 = 0;ineed2 = 0;
															icondition = 0;icondition1 = 0;icondition2 = 0;
															sday = null;sstatus = null;sneed = null;scondition = null;
															locateName = new String[1]; sosPhoneNumber = new String[4]; Name = new String[1];
															// Fail Message
															AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
															// Failure dialog after the i* reset.
															setMessage.setTitle("傳送失敗");
															setMessage.setIcon(R.drawable.ic_menu_fail);
															setMessage.setMessage("傳送訊息失敗, 請確認手機號碼是否正確或該地點是否有信號");
															setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog, int which) {
																	dialog.cancel();
																}
															});
															setMessage.show();
														}
													}
												});
												
												sossettingDialog.setNegativeButton(R.string.button_mail_text_no, new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														dialog.cancel();
													}
												});
												sossettingDialog.show(); 
											}
										});
										setMessage.show();
									}
								}
							});
							// Cancelling the place-name form ends the flow.
							locatenamesettingDialog.setNegativeButton(R.string.button_text_no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
							locatenamesettingDialog.show();
						}
					});
					// Declining the question ends the flow.
					setMessage.setNegativeButton("否",null);
					setMessage.show();
				}
				else {
					// All three records exist, which is the usual case after the first use: the
					// checkbox dialog opens directly, with the i* set.
					cursor.close(); mydbHelper2.locatenameclose();
					// Fresh unticked layout; the i* flags may still hold a choice from a dialog
					// that was cancelled earlier.
					View viewCustomize = LayoutInflater.from(GHActivity.this).inflate(R.layout.sos_checkbox, null); 												
					CheckBox day = (CheckBox) viewCustomize.findViewById(R.id.day);
					CheckBox day1 = (CheckBox) viewCustomize.findViewById(R.id.day1);
					CheckBox day2 = (CheckBox) viewCustomize.findViewById(R.id.day2);
					CheckBox day3 = (CheckBox) viewCustomize.findViewById(R.id.day3);
					CheckBox status = (CheckBox) viewCustomize.findViewById(R.id.status);
					CheckBox status1 = (CheckBox) viewCustomize.findViewById(R.id.status1);
					CheckBox status2 = (CheckBox) viewCustomize.findViewById(R.id.status2);
					CheckBox need = (CheckBox) viewCustomize.findViewById(R.id.need);
					CheckBox need1 = (CheckBox) viewCustomize.findViewById(R.id.need1);
					CheckBox need2 = (CheckBox) viewCustomize.findViewById(R.id.need2);
					CheckBox condition = (CheckBox) viewCustomize.findViewById(R.id.condition);
					CheckBox condition1 = (CheckBox) viewCustomize.findViewById(R.id.condition1);
					CheckBox condition2 = (CheckBox) viewCustomize.findViewById(R.id.condition2);
					
					// Day listeners writing the i* day flags.
					day.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								day1.setChecked(false);
								day2.setChecked(false);
								day3.setChecked(false);
								iday = 1;iday1 = 0;iday2 = 0;iday3 = 0;
							}
						}
					});
					day1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								day.setChecked(false);
								day2.setChecked(false);
								day3.setChecked(false);
								iday = 0;iday1 = 1;iday2 = 0;iday3 = 0;
							}
						}
					});
					day2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								day1.setChecked(false);
								day.setChecked(false);
								day3.setChecked(false);
								iday = 0;iday1 = 0;iday2 = 1;iday3 = 0;
							}
						}
					});
					day3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								day1.setChecked(false);
								day2.setChecked(false);
								day.setChecked(false);
								iday = 0;iday1 = 0;iday2 = 0;iday3 = 1;
							}
						}
					});
					// Status listeners writing the i* status flags.
					status.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								status1.setChecked(false);
								status2.setChecked(false);
								istatus = 1;istatus1 = 0;istatus2 = 0;
							}
						}
					});
					status1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								status.setChecked(false);
								status2.setChecked(false);
								istatus = 0;istatus1 = 1;istatus2 = 0;
							}
						}
					});
					status2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								status1.setChecked(false);
								status.setChecked(false);
								istatus = 0;istatus1 = 0;istatus2 = 1;
							}
						}
					});
					// Need listeners writing ineed, ineed1 and ineed2.
					need.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								need1.setChecked(false);
								need2.setChecked(false);
								ineed = 1;ineed1 = 0;ineed2 = 0;
							}
						}
					});
					need1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								need.setChecked(false);
								need2.setChecked(false);
								ineed = 0;ineed1 = 1;ineed2 = 0;
							}
						}
					});
					need2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								need1.setChecked(false);
								need.setChecked(false);
								ineed = 0;ineed1 = 0;ineed2 = 1;
							}
						}
					});
					// Condition listeners writing icondition, icondition1 and icondition2.
					condition.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								condition1.setChecked(false);
								condition2.setChecked(false);
								icondition = 1;icondition1 = 0;icondition2 = 0;
							}
						}
					});
					condition1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								condition.setChecked(false);
								condition2.setChecked(false);
								icondition = 0;icondition1 = 1;icondition2 = 0;
							}
						}
					});
					condition2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked == true) {
								condition1.setChecked(false);
								condition.setChecked(false);
								icondition = 0;icondition1 = 0;icondition2 = 1;
							}
						}
					});
					
					// Send dialog for the direct path.
					AlertDialog.Builder sossettingDialog = new AlertDialog.Builder(GHActivity.this);
					sossettingDialog.setTitle("傳送訊息");
					sossettingDialog.setIcon(R.drawable.ic_menu_alert_setting);
					sossettingDialog.setView(viewCustomize);
					// Send handler: i* flags to s* strings, then the stored records, the location
					// and four texts.
					sossettingDialog.setPositiveButton(R.string.button_mail_text_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							// For first aid message
							if (iday == 1) {
								// The chain tests flags in box order, so iday wins if it is 1.
								sday = "無";
							}
							else if (iday1 == 1) {
								sday = "1 天";
							}
							else if (iday2 == 1) {
								sday = "2 天";
							}
							else if (iday3 == 1) {
								sday = "3 天";
							}
							if (istatus == 1) {
								sstatus = "差";
							}
							else if (istatus1 == 1) {
								sstatus = "尚可";
							}
							else if (istatus2 == 1) {
								sstatus = "好";
							}

							if (ineed == 1) {
								sneed = "無";
							}
							else if (ineed1 == 1) {
								sneed = "受傷";
							}
							else if (ineed2 == 1) {
								sneed = "輕傷";
							}

							if (icondition == 1) {
								scondition = "差";
							}
							else if (icondition1 == 1) {
								scondition = "尚可";
							}
							else if (icondition2 == 1) {
								scondition = "好";
							}
							
							// The reads, location lookup and texts share one try block; any
							// exception clears the i* set and shows failure.
							try { 
								// Get username
								GHSQLiteDatabase mydbHelper = new GHSQLiteDatabase(GHActivity.this);
								mydbHelper.nameopen();
								cursor = mydbHelper.namegetAll();
								cursor.moveToFirst();
								// Name has one slot, so only the first name row is copied.
								for (int i = 0; i < cursor.getCount() && i < Name.length; i++) {
									Name[i] = cursor.getString(1);
									cursor.moveToNext();
								}
								cursor.close(); 
								mydbHelper.nameclose(); 
								// Get SOS
								GHSQLiteDatabase mydbHelper4 = new GHSQLiteDatabase(GHActivity.this);
								mydbHelper4.sosopen();
								cursor = mydbHelper4.sosgetAll();
								cursor.moveToFirst();
								// Up to four SOS rows are copied into recipient slots 0 to 3.
								for (int i = 0; i < cursor.getCount() && i < sosPhoneNumber.length; i++) {
									sosPhoneNumber[i] = cursor.getString(1);
									cursor.moveToNext();
								}
								cursor.close(); 
								mydbHelper4.sosclose(); 
								// Get location
								GHSQLiteDatabase mydbHelper5 = new GHSQLiteDatabase(GHActivity.this);
								mydbHelper5.locatenameopen();
								cursor = mydbHelper5.locatenamegetAll();
								cursor.moveToFirst();
								// Only the first place-name row is copied.
								for (int i = 0; i < cursor.getCount() && i < locateName.length; i++) {
									locateName[i] = cursor.getString(1);
									cursor.moveToNext();
								}
								cursor.close(); 
								mydbHelper5.locatenameclose(); 
								// Get current location
								locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
								// Criteria with fine accuracy, altitude, bearing and cost allowed;
								// only enabled providers are considered.
								Criteria criteria = new Criteria();
								criteria.setAccuracy(Criteria.ACCURACY_FINE);
								criteria.setAltitudeRequired(true);  
								criteria.setBearingRequired(true);  
								criteria.setCostAllowed(true);  
								// 指定最佳的資訊提供者
								bestProvider = locationManager.getBestProvider(criteria, true);
								// location stays null unless GPS or the network provider has a
								// cached position.
								Location location = null;
								if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
									location = locationManager.getLastKnownLocation(bestProvider != null && locationManager.getLastKnownLocation(bestProvider) != null ? bestProvider : LocationManager.GPS_PROVIDER);
								} else if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
									location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
								}
								// A null location throws here, and the catch shows the failure
								// dialog.
								double myPlaceLat = location.getLatitude();
								double myPlaceLon = location.getLongitude();
								SmsManager smsManager = SmsManager.getDefault();
								// A single PendingIntent is the sent callback for all four texts.
								PendingIntent pi = PendingIntent.getBroadcast(
										GHActivity.this, 0, new Intent(), 0);
								// Four texts to slots 0 to 3. A null slot raises an exception from
								// sendTextMessage, which ends the loop in the catch.
								for (int i = 0; i < 4; i++) {
									smsManager.sendTextMessage(sosPhoneNumber[i], null, 
											"\""+"我是"+Name[0]+", 現在位於 "+locateName[0]+" 附近, 大約的經緯度為: "+myPlaceLat+", "+myPlaceLon+", 我發現自己迷路了！"
											+"\"我現在的狀況如下:"+"\n存糧: "+sday+"\n身體狀態: "+sstatus+"\n醫療需求: "+sneed
											+"\n天氣狀況: "+scondition+
											"\n請立刻幫我聯繫救難單位！", pi, null);
								}
								// Clear all
								iday = 0;iday1 = 0;iday2 = 0;iday3 = 0;
								// The reset after a successful send mirrors the reset in the catch
								// below.
								istatus = 0;istatus1 = 0;istatus2 = 0;
								ineed = 0;ineed1 = 0;ineed2 = 0;
								icondition = 0;icondition1 = 0;icondition2 = 0;
								sday = null;sstatus = null;sneed = null;scondition = null;
								locateName = new String[1]; sosPhoneNumber = new String[4]; Name = new String[1];
								// Success Message
								AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
								// Success dialog once all four calls returned.
								setMessage.setTitle("傳送成功");
								setMessage.setIcon(R.drawable.ic_menu_tick);
								setMessage.setMessage("您已成功傳送, 請立即檢查自己的手機有無收到此訊息");
								setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
								setMessage.show();
							} 
							catch (Exception e) {
								// Clear all
								iday = 0;iday1 = 0;iday2 = 0;iday3 = 0;
								istatus = 0;istatus1 = 0;istatus2 = 0;
								ineed = 0;ineed1 = 0;ineed2 = 0;
								icondition = 0;icondition1 = 0;icondition2 = 0;
								sday = null;sstatus = null;sneed = null;scondition = null;
								locateName = new String[1]; sosPhoneNumber = new String[4]; Name = new String[1];
								// Fail Message
								AlertDialog.Builder setMessage = new AlertDialog.Builder(GHActivity.this);
								// Failure dialog after the i* reset.
								setMessage.setTitle("傳送失敗");
								setMessage.setIcon(R.drawable.ic_menu_fail);
								setMessage.setMessage("傳送訊息失敗, 請確認手機號碼是否正確或該地點是否有信號");
								setMessage.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
								setMessage.show();
							}
						}
					});
					
					// Cancel closes the dialog and leaves the flags unchanged.
					sossettingDialog.setNegativeButton(R.string.button_mail_text_no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					sossettingDialog.show(); 
				}
			}
		}
	}
	
	/*跳轉至GHPreference*/
	public void actionClickMenuItem11(){
		// Opens the GHPreference screen with FLAG_ACTIVITY_NEW_TASK; the intent's target class is
		// resolved against the static application context, which belongs to the same package as
		// this activity.
		Intent i = new Intent();
		i.setClass(context, GHPreference.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	/*結束程式包含service*/
	public void actionClickMenuItem12(){
		// exit() runs first on the GHCloseApplication instance that onCreate registered this
		// activity with; the service started in onCreate is stopped afterwards.
		GHCloseApplication.getInstance().exit();
		stopService(new Intent(GHActivity.this, GHService.class));
	}
	
	/*角度濾波*/
	private ArrayList<Double> rebuildGPSLogsByAngleCheck(ArrayList<Double> al, int start){
    	// Thins a flat [lat, lon, ...] list in place and returns that same list. A starts at index
    	// start (raised to at least 2), and M and B are the two points after it. M is dropped when
    	// it repeats A or when A-M-B is nearly straight, and B is dropped when it repeats M. i
    	// advances only when M is kept, so after a removal the next point slides into the same
    	// slot and is tested against the same A.
    	int i = start;
    	if(i<2) i=2;
    	while(true){
    		// With five points the list has 10 entries. At i=2 points 1, 2 and 3 are A, M and B;
    		// after a keep, i=4 and 10 <= 10 ends the loop, so only point 2 is ever a middle
    		// point.
    		if(al.size()<=i+6)return al;	// 至少需要三個點(lat,lng)*3之後還有資料才判斷
        	else if(i<0) return al;
        	else {
        		// A: 前一點, M: 中間點, B: 後一點
        		double Ax = al.get(i).floatValue();
        		// Each value goes through floatValue, so the geometry uses float-rounded degrees.
        		// Near 121.5 degrees one float step is about 7.6e-6 degrees, so two nearby points
        		// can compare as equal in the zero-distance tests.
        		double Ay = al.get(i+1).floatValue();
        		double Mx = al.get(i+2).floatValue();
        		double My = al.get(i+3).floatValue();
        		double Bx = al.get(i+4).floatValue();
        		double By = al.get(i+5).floatValue();
        		// Vectors from M to A and from M to B in raw degrees, latitude as x and longitude
        		// as y, with no scaling between the two axes.
        		double A2Mx = Ax - Mx;
        		double B2Mx = Bx - Mx;
        		double A2My = Ay - My;
        		double B2My = By - My;
        		// A2M and B2M are the plain lengths of those vectors; a zero length means the two
        		// points are equal after float rounding.
        		double A2M = Math.sqrt(A2Mx*A2Mx+A2My*A2My);
        		double B2M = Math.sqrt(B2Mx*B2Mx+B2My*B2My);
        		// Removing at i+2 twice drops M's latitude and then its longitude, because the
        		// list shifts left after the first remove. Without the continue, the division
        		// below would divide by zero.
        		if( A2M == 0 ){
        			al.remove(i+2);
        			al.remove(i+2);
        			continue;//移除與A重覆的中間點
        		} // 這兩步是跳過重覆點
    			else if( B2M == 0){
        			// The same two-step removal at i+4 drops B; the next point becomes B, and the
        			// same A and M are tested again.
        			al.remove(i+4);
        			al.remove(i+4);
        			continue;//移除與M重覆的B點
    			} // 這兩步是跳過重覆點
        		// cosAMB is the cosine of the angle A-M-B. A cosine at or below -0.986025 means the
        		// three points lie almost on a line, so M adds nothing to the shape. For example,
        		// A=(0,0), M=(1,0), B=(2,0) gives -1, so M is removed.
        		double cosAMB = ( A2Mx*B2Mx + A2My*B2My )/ A2M / B2M;
        		if (cosAMB > -0.986025 )
        		{// 夾角小於約170度時保留中間點,往下一點檢查
        			// Advancing by 2 makes the kept M the next A. At i=2, with M at entries 4 and
        			// 5, the next test uses entries 4 to 9.
        			i+=2;
        			continue;
        		} else {
        			// 近乎直線,移除中間點
        			al.remove(i+2);
        			al.remove(i+2);
        			continue;
        		}
        	}
    	}
    } // Angle Filter Function

	/*定義開啟檔案dialog內容*/
	protected Dialog onCreateDialog(int id){
		// Builds the GPX file picker for openFileId and returns null for any other id. The
		// callback copies the picked file into goHIKE unless a file with the same name is there,
		// and records the name in the route table so onCreate can reload it. It then parses track,
		// waypoints and points of interest again and redraws through actionClickMenuItem3.
		Dialog dialog = null;
		if(id == openFileId){
			// Icon map given to GHOpenFile, keyed by entry type: root, go-up entry, folder, empty
			// entry, and the gpx suffix.
			Map<String, Integer> images = new HashMap<String, Integer>();
			// 目錄圖標
			images.put("/", R.drawable.filedialog_root);			// 根目錄圖標
			images.put("返回上一層 ...", R.drawable.filedialog_folder_up);	// 返回上一層的圖示
			images.put(".", R.drawable.filedialog_folder);		// 目錄圖標
			images.put("", R.drawable.filedialog_path);		// 選單置換為空白檔案時圖示
			images.put("gpx", R.drawable.filedialog_file);				// 檔名後綴（可選）			
			
			// GHOpenFile.createDialog gets the title, this callback, the suffix filter ".gpx;" and
			// the icon map; the callback receives the chosen file as a Bundle with "path" and
			// "name" keys.
			dialog = GHOpenFile.createDialog(id, this, "請選擇GPX檔", new CallbackBundle(){
				@Override
				public void callback(Bundle bundle){
					// filePath becomes the location of the file as picked, not the copy in goHIKE,
					// and every parse below reads from it; the application object is pointed at
					// the copy instead.
					filePath = bundle.getString("path");	//指定開啟檔案名稱
					fileName = bundle.getString("name");
					
					// Reset before each search, so a match found by an earlier import does not
					// carry over.
					gpxFileFounded = 0;
					try{
						// If goHIKE is missing, listFiles returns null and the for loop throws.
						// The outer catch leaves gpxFileFounded at 0, and the copy is then
						// attempted.
						File gpxF[] = new File(sdCard.getPath()+"/goHIKE").listFiles();	//開啟SDCARD上的goHIKE資料夾
						for(File file:gpxF){
							try{
								// Only a file of the same name counts as already copied.
								if (file.getName().equals(fileName)){
									gpxFileFounded = 1;
									break;
								}else gpxFileFounded = 0;
							}catch(Exception e){
								Toast toast = Toast.makeText(context, "讀取路徑錯誤", Toast.LENGTH_LONG);
					    		toast.show();
							}
						}
					} catch (Exception e){
						e.printStackTrace();
					}
						
					// The copy keeps the picked file's name. Importing a second file with the same
					// name from another folder therefore keeps the first copy and only updates the
					// route table.
					if(gpxFileFounded == 0){
						try{
							// Opening the output stream creates the target file in goHIKE, or
							// truncates one that is there.
							fileInStream = new FileInputStream(filePath);
							fileOutStream = new FileOutputStream(sdCard.getPath()+"/goHIKE/"+fileName);
							in = fileInStream.getChannel();
							// transferTo from position 0 for in.size() bytes copies the whole file
							// through the two channels in one call.
							out = fileOutStream.getChannel();
							
							/** 複製選取的檔案到goHIKE資料夾 */
							in.transferTo(0, in.size(), out);
				        	
				        	//檔名記錄至database戒更新至目前開啟檔案
				        	GHSQLiteDatabase db = new GHSQLiteDatabase(GHActivity.this);
				        	db.gfopen();	//打開資料庫
				        	cursor = db.gfgetAll();
				        	// The route table keeps a single record. When rows exist, the loop
				        	// leaves gfDBId at the last row's id and that row's name is replaced.
				        	// When none exist, a first row is added, which onCreate reads at the
				        	// next start.
				        	if(cursor.getCount() != 0){
				        		cursor.moveToFirst();
				        		for(int i=0; i<cursor.getCount(); i++){
				        			// The loop visits every row, so gfDBId ends at the id of the
				        			// last row in cursor order.
				        			gfDBId = cursor.getInt(0);
				        			cursor.moveToNext();
				        		}
				        		cursor.close();
				        		db.gfupdate(gfDBId, fileName);
				        		db.gfclose();
				        	}else{
				        		db.gfappend(fileName);
				        		cursor.close();
				        		db.gfclose();
				        	}
				        	
				        	// The streams are closed here, or in the catch below when an I/O error
				        	// was thrown before this point.
				        	fileInStream.close();
							// Closing happens after the database update, so the route record is
							// already written when the streams are released.
							in.close();
							fileOutStream.close();
							out.close();
							// The application object's filePath points at the copy in goHIKE,
							// while this activity's filePath still points at the file as picked.
							GHGlobleVariable gv = (GHGlobleVariable)getApplicationContext();
							gv.filePath = sdCard.getPath()+"/goHIKE/"+fileName;
						}catch(IOException e){
							e.printStackTrace();
							// The IOException path closes the streams, shows a toast and returns
							// before any parsing, so the current route, markers and flags stay as
							// they were.
							try{ fileInStream.close(); fileOutStream.close(); }catch(Exception e1){}
							Toast.makeText(context, "GPX檔匯入失敗!", Toast.LENGTH_LONG).show();
							return;
						}
						
					}else{
						/** 檔名記錄至database戒更新至目前開啟檔案 */
			        	GHSQLiteDatabase db = new GHSQLiteDatabase(GHActivity.this);
			        	db.gfopen();	//打開資料庫
			        	cursor = db.gfgetAll();
			        	// Already copied: the route table is updated the same way, with no copy.
			        	if(cursor.getCount() != 0){
			        		cursor.moveToFirst();
			        		for(int i=0; i<cursor.getCount(); i++){
			        			gfDBId = cursor.getInt(0);
			        			cursor.moveToNext();
			        		}
			        		cursor.close();
			        		db.gfupdate(gfDBId, fileName);
			        		db.gfclose();
			        	}else{
			        		db.gfappend(fileName);
			        		cursor.close();
			        		db.gfclose();
			        	}
			        	// The shared path again points at the goHIKE copy, as in the copy branch.
			        	GHGlobleVariable gv = (GHGlobleVariable)getApplicationContext();
						gv.filePath = sdCard.getPath()+"/goHIKE/"+fileName;
					} // !end of dicision of saving gpx if exist
						
					try{
						// Track points are parsed from filePath, the file as picked.
						inStream = new FileInputStream(filePath);
						try{
							GHGlobleVariable srcLogGV = (GHGlobleVariable)getApplicationContext();
							int rcount=0;
							int lcount=0;
							// readXml runs before any array is replaced, so a parse failure keeps
							// the previous file's srcLogs and coordSize, and the redraw at the end
							// shows that route.
							List<Coordinate> coordinates = SAXCoordinateService.readXml(inStream);
							coordSize = coordinates.size() + coordinates.size();
							srcLogGV.rcoordSize = coordinates.size();
							srcLogGV.srcLogs = new double[coordSize];
							// Same interleaved layout as in onCreate: entry 2k is point k's
							// latitude and 2k+1 its longitude.
							srcLogs = new double[coordSize];
							for(int i=0; i<coordSize; i++){
								if(i%2 == 0){
									srcLogs[i] = (coordinates.get(rcount).getLat());
									srcLogGV.srcLogs[i] = (coordinates.get(rcount).getLat());
									rcount++;
								}else if(i%2 != 0){
									srcLogs[i] = (coordinates.get(lcount).getLon());
									srcLogGV.srcLogs[i] = (coordinates.get(lcount).getLon());
									lcount++;
								}
							}
							
							Toast toast = Toast.makeText(context, "GPX解析成功!", Toast.LENGTH_LONG);
				    		toast.show();
						}catch(Exception e){
							// The parse-failure toast; the waypoint and POI parses below still
							// run.
							Toast toast = Toast.makeText(context, "GPX解析失敗!", Toast.LENGTH_LONG);
				    		toast.show();
						}
					}catch(FileNotFoundException e){
						// A file that cannot be opened shows this toast; the waypoint block below
						// still runs and clears the map.
						Toast toast = Toast.makeText(context, "找不到GPX檔!", Toast.LENGTH_LONG);
			    		toast.show();
					}
					/** wpt存在判別法(有無開啟此檔) */
					try{
						// Clearing runs before the file is opened. It removes every overlay,
						// including earlier routes, markers, notes and the location overlay, so
						// the redraw at the end does not stack on an earlier route.
						map.getOverlays().clear();
						inStream = new FileInputStream(filePath);
						try{
							int rcount=0;//item 1
							int lcount=0;//item 2

							// A fresh stream is used for the waypoint reader because the track
							// parse consumed the previous one.
							List<wptCoordinate> coordinates = wptSAXCoordinateService.readXml(inStream);
							wptCoordSizes = coordinates.size() + coordinates.size();
							wptCoordSize = coordinates.size();
							wptLogs = new double[wptCoordSizes];
							wptName = new String[coordinates.size()];
							wptDesc = new String[coordinates.size()];
							
							for(int i=0; i<wptCoordSizes; i++){
								if(i%2 == 0){
									wptLogs[i] = (coordinates.get(rcount).getLat());
									rcount++;
								}else if(i%2 != 0){
									wptLogs[i] = (coordinates.get(lcount).getLon());
									lcount++;
								}
							}
							
							for(int i=0; i< wptCoordSize; i++){
								
								wptName[i] = coordinates.get(i).getName();
								wptDesc[i] = coordinates.get(i).getDesc();
							}
							// Set only when the whole waypoint parse succeeded, even if no
							// waypoints were found.
							wptExist = 1;
							
						}catch(Exception e){
							// A failed parse hides the start, end and waypoint markers for this
							// file.
							wptExist = 0;
						}
					}catch(FileNotFoundException e){
						e.printStackTrace();
					}
					
					/** poi存在判別法(有無開啟此檔) */
					try{
						inStream = new FileInputStream(filePath);
						try{
							int rcount=0;//item 1
							int lcount=0;//item 2
							// The POI parse also publishes count and coordinates on the
							// application object, matching the start-up parse.
							GHGlobleVariable poiGV = (GHGlobleVariable)getApplicationContext();

							// Another fresh stream for the POI reader.
							List<poiCoordinate> coordinates = poiSAXCoordinateService.readXml(inStream);
							poiCoordSizes = coordinates.size() + coordinates.size();
							poiCoordSize = coordinates.size();
							poiGV.pcoordSize = coordinates.size();
							poiLogs = new double[poiCoordSizes];
							poiGV.poiLogs = new double[poiCoordSizes];
							poiName = new String[coordinates.size()];
							poiDesc = new String[coordinates.size()];
							
							for(int i=0; i<poiCoordSizes; i++){
								if(i%2 == 0){
									poiLogs[i] = (coordinates.get(rcount).getLat());
									poiGV.poiLogs[i] = (coordinates.get(rcount).getLat());
									rcount++;
								}else if(i%2 != 0){
									poiLogs[i] = (coordinates.get(lcount).getLon());
									poiGV.poiLogs[i] = (coordinates.get(lcount).getLon());
									lcount++;
								}
							}
							
							for(int i=0; i< poiCoordSize; i++){
								
								poiName[i] = coordinates.get(i).getName();
								poiDesc[i] = coordinates.get(i).getDesc();
							}
							poiExist = 1;
							// actionClickMenuItem3 runs whether or not the POI parse succeeded, so
							// the route is redrawn after each import that can open the file. It
							// still needs tracking on; otherwise it only shows a toast.
							actionClickMenuItem3();
							
						}catch(Exception e){
							poiExist = 0;
							// A failed POI parse still redraws the route, with no POI markers.
							actionClickMenuItem3();
						}
					}catch(FileNotFoundException e){
						e.printStackTrace();
					}					
				}
			},".gpx;",images);
		}
		// Any id other than openFileId returns null.
		return dialog;
	}
	
	/*建立popup view並加入地圖(預設隱藏)*/
	private void setView(){
		// Inflates the pop layout once and attaches it to the map; later calls find popView set
		// and change nothing, so the map holds at most one such view.
		if(popView == null){
			popView = super.getLayoutInflater().inflate(R.layout.pop, null);
			// The view is added with a null geo point and BOTTOM_CENTER alignment, wrapping its
			// content in both directions.
			map.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
			// It starts GONE, so it takes no space until something makes it visible.
			popView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Draws logs as a single stroked path in screen pixels on every map redraw. It reads the outer
	 * logs field each time it draws, so every instance paints whatever logs holds now.
	 */
	private class MyPathOverlay extends Overlay{
		
		/**
		 * Converts degrees to a microdegree GeoPoint and then to pixels through the map's current
		 * projection; (25.0, 121.5) becomes GeoPoint(25000000, 121500000) before projection.
		 */
		public Point getPixelXYFromGeoValue(Projection pj, double lat, double lon){
			GeoPoint gPoint = new GeoPoint((int)(lat * 1E6), (int)(lon * 1E6));
			Point rst = new Point();
			pj.toPixels(gPoint, rst);
			return rst;
		}
		
		public boolean draw(Canvas canvas, MapView mapv, boolean shadow, long when){
			// The base draw runs first; the route is then drawn on top of whatever it painted.
			super.draw(canvas, mapv, shadow);
			
	        Projection pj = mapv.getProjection();
	        Path myPath = new Path();
	        // The length is read once per draw; a later replacement of logs takes effect at the
	        // next redraw.
	        int walkLogsLength = logs.length;
	        boolean moveStart = true;
	        // A point counts as on screen within a 100-pixel margin around the view, so a segment
	        // to a point just past the edge is still drawn. On a 480-pixel-wide map, x = 560 is in
	        // and x = 600 is out.
	        int protectInt = 100;
	        // Points are read in pairs, so logs must have an even length; the filter keeps that
	        // because it removes entries two at a time.
	        for (int i = 0; i < walkLogsLength; i+=2){
	            	Point point = getPixelXYFromGeoValue(pj, logs[i], logs[i+1]);
		            // An off-screen point breaks the path. The next on-screen point starts a new
		            // sub-path with moveTo instead of drawing a line across the gap.
		            if( (point.x + protectInt < 0 )
		              ||(point.y + protectInt < 0 )
		              ||(point.x > mapv.getWidth() + protectInt)
		              ||(point.y > mapv.getHeight() + protectInt)){
		            	// 超出畫面範圍,下一個畫面內的點重新moveTo
		            	moveStart = true;
		            }else if(moveStart){
		        		// moveTo starts a sub-path without drawing, and clears moveStart so that
		        		// the following points join it with lineTo.
		        		myPath.moveTo(point.x, point.y);
		        		moveStart = false;
		        	}else{
		        		// lineTo connects the previous on-screen point to this one within the
		        		// current sub-path.
		        		myPath.lineTo(point.x, point.y);
		        	}
		    } // 這個Loop一次只畫一個點所以要記得讓它串接上路線
	        Paint myPaint = new Paint();
	        // Colour first, then alpha: setColor replaces the alpha, so setAlpha(100) has to come
	        // after it to leave the stroke at about 39 percent opacity.
	        myPaint.setColor(Color.rgb(160, 32, 240));
	        myPaint.setStyle(Paint.Style.STROKE);
	        myPaint.setAntiAlias(true);
	        myPaint.setStrokeWidth(6f);
	        // Alpha 100 of 255 lets the map show through the purple stroke.
	        myPaint.setAlpha(100);
	        // The whole route is painted with one drawPath call after the loop has built the path.
	        canvas.drawPath(myPath, myPaint);
	        return true;
	        }
		}
}
