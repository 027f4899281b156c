package com.gh.gohike;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.gh.domain.Coordinate;
import com.gh.domain.poiCoordinate;
import com.gh.domain.wptCoordinate;
import com.gh.service.SAXCoordinateService;
import com.gh.service.poiSAXCoordinateService;
import com.gh.service.wptSAXCoordinateService;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.List;

public class GHActivity extends MapActivity implements LocationListener {

	// Google Maps Api
	public MapView map;
	private MapController mapController;
	private MyLocationOverlay LocationOverlay;

	// GPS Service
	private LocationManager locationManager;
	private String bestProvider;

	// Database and Cursor
	private Cursor cursor;

	// pop view
	public View popView;

	// For Comparing trajectory
	public static Context context;

	public static GeoPoint Route = null;
	public static GeoPoint flagRoute = null;

	public static int openFileId = 0;

	// variable of the number of coordinates and coordinates
	private int coordSize = 0;
	/**
	 * Even indexes hold latitudes and odd indexes longitudes of the loaded trajectory.
	 */
	private double[] srcLogs = new double[0];
	private double[] logs = new double[0];

	// variable of name of the menu
	private String[] mapMode = { "地圖", "街道衛星影像 " };
	private int mapModeIndex = 0;
	private String[] gpsPosition = { "開啟GPS定位", "關閉GPS定位 " };
	private int gpsPositionIndex = 0;
	private String[] compass = { "開啟羅盤", "關閉羅盤 " };
	private int compassIndex = 0;
	private String[] navigation = { "開啟導航提示", "關閉導航提示 " };
	private int navigationIndex = 0;
	private String[] trackLog = { "開啟軌跡紀錄", "關閉軌跡紀錄 " };
	private int trackLogIndex = 0;
	private String[] trackIO = { "匯入GPX檔", "匯出GPX檔 " };
	private int trackIOIndex = 0;

	// How far (in meter) the user should deviate from his trajectory, otherwise
	// he will be noticed
	public int OffsetDistance = 10;

	// Imput Stream
	private InputStream inStream = null;

	// determine if SD card exists
	private boolean sdCardExist = Environment.getExternalStorageState().equals(
			Environment.MEDIA_MOUNTED);

	// SDcard path
	public String path = null;

	// File path
	public String filePath = null;

	// File name
	public String fileName = null;

	// Database id for trajectory
	public int gfDBId = 0;

	// Trajectory name
	public String gfName = null;

	// Database id for new load routes
	public int tlDBId = 0;

	// Database id for profile
	public int pfDBId = 0;

	/**
	 * Set to 1 when a file in the goHIKE folder contains the stored trajectory name, else 0.
	 * Parsing runs only on 1.
	 */
	public int fileFounded = 0;

	public int gpxFileFounded = 0;

	// SD card directory
	private File sdCard = Environment.getExternalStorageDirectory();

	// File channel
	private FileChannel in = null, out = null;

	// File input, output stream
	private FileInputStream fileInStream = null;
	private FileOutputStream fileOutStream = null;

	// MyNoteTaken
	private double myNoteTakenLat = 0.0;
	private double myNoteTakenLon = 0.0;
	private double myNoteTakenEle = 0.0;
	private long myNoteTakenTime = 0;
	private String myNoteTakenNoteName = "";
	private String myNoteTakenNoteContent = "";
	
	// variable of the wpt coordinates
	private int wptCoordSizes = 0, wptCoordSize = 0;
	private int wptExist = 0;
	/**
	 * Same interleaved lat, lon layout as srcLogs. wptCoordSizes is the length of this array, and
	 * wptCoordSize is the waypoint count, which also sizes wptName and wptDesc.
	 */
	private double[] wptLogs = new double[0];
	private String[] wptName = new String[0];
	private String[] wptDesc = new String[0];

	// variable of the poi coordinates
	private int poiCoordSizes = 0, poiCoordSize = 0;
	private int poiExist = 0;
	/**
	 * Same layout for points of interest: poiCoordSizes is twice poiCoordSize, and the count also
	 * sizes poiName and poiDesc.
	 */
	private double[] poiLogs = new double[0];
	private String[] poiName = new String[0];
	private String[] poiDesc = new String[0];

	// 紀錄日期
	private int ifday = 0;
	private int ifday1 = 0;
	private int ifday2 = 0;
	private int ifday3 = 0;

	// 緊急狀況
	private int ifstatus = 0;
	private int ifstatus1 = 0;
	private int ifstatus2 = 0;

	// 需要無線電
	private int ifneed = 0;
	private int ifneed1 = 0;
	private int ifneed2 = 0;

	// 環境狀況
	private int ifcondition = 0;
	private int ifcondition1 = 0;
	private int ifcondition2 = 0;

	// 天氣
	private int iday = 0;
	private int iday1 = 0;
	private int iday2 = 0;
	private int iday3 = 0;

	// 緊急狀況
	private int istatus = 0;
	private int istatus1 = 0;
	private int istatus2 = 0;

	// 需要無線電
	private int ineed = 0;
	private int ineed1 = 0;
	private int ineed2 = 0;

	// 環境狀況
	private int icondition = 0;
	private int icondition1 = 0;
	private int icondition2 = 0;

	// 天氣
	private String sfday = null;

	private String sday = null;

	// 緊急狀況
	private String sfstatus = null;

	private String sstatus = null;

	// 需要無線電
	private String sfneed = null;

	private String sneed = null;

	// 環境狀況
	private String sfcondition = null;

	private String scondition = null;
	
	//定位點名
	private String[] locateName = new String[1];
	private String[] Name = new String[1];

	// SOS call number
	private String[] sosPhoneNumber = new String[4];

	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The policy only logs violations, so the database and file reads done later in this
		// method show up in the log without stopping the activity.
		if (Build.VERSION.SDK_INT > 9) {
  		StrictMode.ThreadPolicy policy = 
  				new StrictMode.ThreadPolicy.Builder().detectDiskReads()
  			.detectDiskWrites().detectNetwork().penaltyLog().build();
  		StrictMode.setThreadPolicy(policy);
  	}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		this.startService(new Intent(this, GHService.class));
		
		// for comparing trajectory
		GHActivity.context = getApplicationContext();

		GHCloseApplication.getInstance().addActivity(this);
		
		// path stays null when external storage is not mounted.
		if (sdCardExist) {
			path = sdCard.getPath() + "/goHIKE";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdir();
			}
		}

		// 路徑資料預設偏移距離
		GHSQLiteDatabase dbHelper = new GHSQLiteDatabase(GHActivity.this);
		dbHelper.open();
		cursor = dbHelper.getAll();
		// Seeds the default offset of 10 meters only when the table is empty, that is, on first
		// use.
		if (cursor.getCount() == 0) {
			dbHelper.append(OffsetDistance);
			cursor.close();
			dbHelper.close();
		}

		// 開啟並關閉定位資料庫
		GHSQLiteDatabase dbHelper1 = new GHSQLiteDatabase(GHActivity.this);
		dbHelper1.sosopen();
		dbHelper1.sosclose();
		
		// 開啟並關閉定位姓名資料庫
		GHSQLiteDatabase dbHelper2 = new GHSQLiteDatabase(GHActivity.this);
		dbHelper2.locatenameopen();
		dbHelper2.locatenameclose();

		// 操作系統姓名啟動值
		GHSQLiteDatabase dbHelper3 = new GHSQLiteDatabase(GHActivity.this);
		dbHelper3.nameuseopen();
		cursor = dbHelper3.nameusegetAll();
		// An empty usage table marks the first launch. Appending 1 means the name prompt below is
		// offered at most once, and only if no name has been saved yet.
		if (cursor.getCount() == 0) {
			dbHelper3.nameuseappend(1);
			cursor.close();
			dbHelper3.nameuseclose();

			// 檢查是否已設定姓名
			GHSQLiteDatabase dbHelper4 = new GHSQLiteDatabase(GHActivity.this);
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
												// An empty name is rejected with a toast and nothing
												// is stored. The dialog still closes, so the user
												// must add the name later from settings.
												if (nameValueString.length() == 0) {
													Toast.makeText(
															GHActivity.this,
															"姓名不可空白",
															Toast.LENGTH_SHORT)
															.show();
												} else {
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
			}
		}

		// Read existed new files to make sure that the the trajectory does
		// exist......
		GHSQLiteDatabase dbHelper4 = new GHSQLiteDatabase(this);
		dbHelper4.gfopen();
		cursor = dbHelper4.gfgetAll();
		// With no stored trajectory, no file is searched or parsed, and the coordinate arrays keep
		// their empty defaults.
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			// Only the last row survives the loop, so gfName ends as column 1 of the final
			// trajectory record.
			for (int i = 0; i < cursor.getCount(); i++) {
				gfName = cursor.getString(1);
				cursor.moveToNext();
			}
			cursor.close();
			dbHelper4.gfclose();

			try {
				File[] files = new File(sdCard.getPath() + "/goHIKE")
						.listFiles();
				// A match is any file whose name contains gfName anywhere. The first match breaks
				// out with 1, and every non-matching file before it resets the flag to 0. If the
				// folder does not exist, listFiles returns null and the resulting exception lands
				// in the outer catch, leaving fileFounded at 0.
				for (File file : files) {
					try {
						// judge if the the trajectory does exist
						if (file.getName().indexOf(gfName) > -1) {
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
				try {
					// The path is built from gfName itself, not from the matched file's name. When
					// only a longer name matched, opening fails and the failure toast below is
					// shown.
					filePath = sdCard.getPath() + "/goHIKE/" + gfName;
					// The cast holds only while the application object is a GHGlobleVariable. A
					// ClassCastException here is caught below and reported as a parse failure.
					GHGlobleVariable Grv = (GHGlobleVariable) getApplicationContext();
					Grv.filePath = filePath;
					inStream = new FileInputStream(filePath);
					int countLat = 0, countLon = 0, i;
					List<Coordinate> coordinates = SAXCoordinateService
							.readXml(inStream);
					// srcLogs interleaves latitude and longitude, so its length is twice the point
					// count. Three points give 6 entries laid out as lat0, lon0, lat1, lon1, lat2,
					// lon2.
					coordSize = coordinates.size() + coordinates.size();
					// rcoordSize holds the number of points, not the array length, which is twice
					// this value.
					Grv.rcoordSize = coordinates.size();
					Grv.srcLogs = new double[coordSize];
					srcLogs = new double[coordSize];
					// countLat and countLon each step once per pair, so both end at
					// coordinates.size() and never index past the list.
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
					Toast.makeText(GHActivity.this, "GPX檔解析失敗!",
							Toast.LENGTH_LONG).show();
				}

				// wptCoordinates
				try {
					// Each parser reads the stream to its end, so the file is reopened before the
					// waypoint pass and again before the point-of-interest pass.
					inStream = new FileInputStream(filePath);
					try {
						int countWptLat = 0, countWptLon = 0, k;
						List<wptCoordinate> wptCoordinates = wptSAXCoordinateService
								.readXml(inStream);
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
						for (k = 0; k < wptCoordSize; k++) {
							wptName[k] = wptCoordinates.get(k).getName();
							wptDesc[k] = wptCoordinates.get(k).getDesc();
						}
						// wptExist becomes 1 only after every waypoint is copied. Any exception
						// during parsing sets it to 0.
						wptExist = 1;
					} catch (Exception e) {
						wptExist = 0;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				// poiCoordinates
				try {
					inStream = new FileInputStream(filePath);
					try {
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
						// poiExist follows the same rule: 1 only after a complete copy, 0 on any
						// parsing exception.
						poiExist = 1;
					} catch (Exception e) {
						poiExist = 0;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			else{
				// Reached when a trajectory is recorded in the database but no file in the folder
				// matches it.
				Toast.makeText(GHActivity.this, "找不到您最後一次所匯入的GPX檔, 請重新匯入GPX檔",
						Toast.LENGTH_LONG).show();				
			}
		}

		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		if (!locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			// The dialog cannot be dismissed with the back key, so the user must choose. Declining
			// only shows a toast while the activity keeps running.
			new AlertDialog.Builder(GHActivity.this)
					.setTitle("登山導覽提示")
					.setMessage("您尚未開啟定位服務, 要前往設定頁面啟動定位服務嗎?")
					.setCancelable(false)
					.setPositiveButton("好",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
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
		actionClickMenuItem1();
	}
}
