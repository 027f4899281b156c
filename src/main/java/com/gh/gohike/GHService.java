/*
 * Runs as a started service that holds a partial wake lock and receives location fixes every 15
 * seconds. Each fix is written to the shared application state and, while recording is on,
 * appended to the track lists. When a route is loaded and navigation is on, the fix is compared
 * with every route point. If the nearest point is farther than the stored offset distance, an
 * off-route warning is shown and a sound played, and if any point of interest is within 50 m an
 * arrival warning follows. Distances come from cShortestDistance in metres, and a chain of timers
 * repeats each warning.
 */
package com.gh.gohike;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class GHService extends Service {

	private static final String TAG = GHService.class.getSimpleName();
	/**
	 * Created once on first start and released in onDestroy; a partial lock keeps the CPU running
	 * for location updates while the screen is off.
	 */
	private PowerManager.WakeLock wakeLock = null;
	private LocationManager locationManager;
	private String bestProvider;
	private SoundPool pool;
	public int seLogo = 0;
	private AssetFileDescriptor descriptor = null;
	private Cursor cursor;
	/**
	 * Allowed distance from the route in metres; it keeps its last value when the offset table has
	 * no rows.
	 */
	public int offsetDBDistance = 0;
	private SoundPool pool1;
	public int seLogo1 = 0;
	private AssetFileDescriptor descriptor1 = null;
	/**
	 * Application context set in onCreate; null before the service is created.
	 */
	public static Context context;

	@Override
	public void onCreate(){
		super.onCreate();
		context = getApplicationContext();
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Fine accuracy at low power, without altitude or bearing, unlike the criteria used in the
		// listener.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// Passing true limits the choice to enabled providers, so the result can be null.
		bestProvider = locationManager.getBestProvider(criteria, true);
		// Asks for a fix every 15000 ms with no minimum distance, from the best provider that was
		// enabled at creation, or from gps when none was.
		locationManager.requestLocationUpdates(bestProvider != null ? bestProvider : LocationManager.GPS_PROVIDER, 15000, 0,
				locationListener);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Each start asks again, but acquireWakeLock takes the lock only when it is not already
		// held.
		acquireWakeLock();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops location updates, then frees the wake lock and whichever sound pools were created.
		locationManager.removeUpdates(locationListener);
		releaseWakeLock();
		if (pool != null) pool.release();
		if (pool1 != null) pool1.release();
	}

	private void acquireWakeLock() {
		try {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (wakeLock == null) {
				wakeLock = powerManager.newWakeLock(
						PowerManager.PARTIAL_WAKE_LOCK, TAG);
			}
			if (!wakeLock.isHeld()) {
				wakeLock.acquire();
			}
		} catch (RuntimeException e) {
			// A failure to create or acquire the lock is reported in a toast, and the service
			// keeps running.
			Toast.makeText(this, "Caught unexpected exception: " + e,
					Toast.LENGTH_LONG).show();
		}
	}

	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			// Cleared so the next acquireWakeLock builds a fresh lock.
			wakeLock = null;
		}
	}

	// A sample loads asynchronously, so it is played once its load completes. A loop count of 2
	// plays the clip three times in all, at full volume on both channels.
	private final SoundPool.OnLoadCompleteListener playWhenLoaded = new SoundPool.OnLoadCompleteListener() {
		@Override
		public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
			soundPool.play(sampleId, 1, 1, 1, 2, 1);
		}
	};

	private final LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {

			// The cast requires the application object to be a GHGlobleVariable.
			final GHGlobleVariable cbgv = (GHGlobleVariable) getApplicationContext();

			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(true);
			criteria.setBearingRequired(true);
			criteria.setCostAllowed(true);

			// Recomputed on each fix, now requiring altitude and bearing; it can be null when no
			// enabled provider fits.
			bestProvider = locationManager.getBestProvider(criteria, true);

			// The delivered fix is replaced. If GPS has a last fix, the best provider's last fix
			// is used, or GPS's own when the best provider is null or has none; otherwise the
			// network one is used. The delivered fix stays only when neither exists.
			if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
				location = locationManager.getLastKnownLocation(bestProvider != null && locationManager.getLastKnownLocation(bestProvider) != null ? bestProvider : LocationManager.GPS_PROVIDER);
			} else if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			cbgv.myLocationLat = location.getLatitude();
			cbgv.myLocationLon = location.getLongitude();
			cbgv.myLocationEle = location.getAltitude();
			cbgv.myLocationTime = location.getTime();

			// Track points are appended to all four lists together, which keeps them the same
			// length for the GPX export.
			if (cbgv.trackLogIndex == 0) {
				cbgv.tracksRecordingLat.add(cbgv.myLocationLat);
				cbgv.tracksRecordingLon.add(cbgv.myLocationLon);
				cbgv.tracksRecordingEle.add(cbgv.myLocationEle);
				cbgv.tracksRecordingTime.add(cbgv.myLocationTime);
			}

			if (cbgv.filePath != null && cbgv.navigationIndex == 0) {
				int array1 = 0;
				int array2 = 1;
				// srcLogs holds rcoordSize latitude-longitude pairs, so array1 and array2 step by
				// 2 to read pair i; rcoordSize must be at least 1 for the minimum lookup below.
				double[] cDistanceResult = new double[cbgv.rcoordSize];
				for (int i = 0; i < cbgv.rcoordSize; i++) {
					cDistanceResult[i] = cShortestDistance(cbgv.myLocationLat,
							cbgv.myLocationLon, cbgv.srcLogs[array1],
							cbgv.srcLogs[array2]);
					array1 = array1 + 2;
					array2 = array2 + 2;
				}
				// 排序由最大到最小
				for (int i = 0; i < cDistanceResult.length; i++) {
					// Selection sort in descending order, so the smallest distance ends up last:
					// for 30, 5, 12 it gives 30, 12, 5, and min is 5.
					int w = i;
					for (int j = i + 1; j < cDistanceResult.length; j++) {
						if (cDistanceResult[j] > cDistanceResult[w]) {
							w = j;
						}
					}
					double temp = cDistanceResult[i];
					cDistanceResult[i] = cDistanceResult[w];
					cDistanceResult[w] = temp;
				}
				// 取出最小的值
				double min = cDistanceResult[cDistanceResult.length - 1];

				array1 = 0;
				array2 = 1;
				double[] poiDistanceResult = new double[cbgv.pcoordSize];
				for (int i = 0; i < cbgv.pcoordSize; i++) {
					poiDistanceResult[i] = cShortestDistance(cbgv.myLocationLat,
							cbgv.myLocationLon, cbgv.poiLogs[array1],
							cbgv.poiLogs[array2]);
					array1 = array1 + 2;
					array2 = array2 + 2;
				}
				
				 // A fresh helper opens the file on every fix and closes it after reading the
				 // offset.
				 GHSQLiteDatabase dbHelper = new GHSQLiteDatabase(GHService.this);
				 dbHelper.open();
				 cursor = dbHelper.getAll();
				 
				 if(cursor.getCount()!=0){
					 cursor.moveToFirst();
					 // Each row overwrites offsetDBDistance, so the last row returned wins: for
					 // rows 20 then 50 the limit is 50.
					 for(int i=0;i<cursor.getCount();i++){
						 offsetDBDistance = cursor.getInt(1);
						 cursor.moveToNext();
					 }
					 cursor.close();
					 dbHelper.close();
				 }else{
					 cursor.close();
					 dbHelper.close();
				 }

				// With the default limit of 0, any distance above 0 raises the warning.
				if (Math.abs(min) > offsetDBDistance) {
					invokeLongTimeToast(GHService.this, "您已偏離路徑，請回到路徑上", 0);
					// The previous pool is released before a new one is built, so only one alert
					// pool is kept; the clip plays from playWhenLoaded once loading finishes.
					if (pool != null) pool.release();
					pool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
					pool.setOnLoadCompleteListener(playWhenLoaded);
					try {
						descriptor = getResources().getAssets().openFd(
								"Alertvoice.mp3");
						seLogo = pool.load(descriptor, 1);
						descriptor.close();
					} catch (IOException e) {
						Toast.makeText(GHService.this, "找不到音效檔",
								Toast.LENGTH_LONG).show();
					}

				}

				// Only the first point of interest within 50 m triggers the arrival alert, and
				// break stops the scan there.
				for (int i = 0; i < poiDistanceResult.length; i++) {
					if (poiDistanceResult[i] <= 50) {
						invokeLongTimeToast(GHService.this, "您已到達此路徑上的景點",
								0);
						if (pool1 != null) pool1.release();
						pool1 = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
						pool1.setOnLoadCompleteListener(playWhenLoaded);
						try {
							descriptor1 = getResources().getAssets().openFd(
									"Hotspotvoice.mp3");
							seLogo1 = pool1.load(descriptor1, 1);
							descriptor1.close();
						} catch (IOException e) {
							Toast.makeText(GHService.this, "找不到音效檔",
									Toast.LENGTH_LONG).show();
						}
						break;
					}
				}
			}

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(true);
			criteria.setBearingRequired(true);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			// Keeps bestProvider current when a provider's status changes; the next fix recomputes
			// it anyway.
			bestProvider = locationManager.getBestProvider(criteria, true);
		}
	};

	/**
	 * Haversine great-circle distance in metres on a sphere of radius 6378137 m, rounded to 4
	 * decimals: 123.456789 m becomes Math.round(1234567.89) / 10000.0 = 123.4568.
	 */
	public double cShortestDistance(double lat1, double lng1, double lat2,
			double lng2) {
		double EARTH_RADIUS = 6378137;
		double radLat1 = (lat1 * Math.PI / 180.0);
		double radLat2 = (lat2 * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng1 - lng2) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	/**
	 * Shows the toast, then initToast shows it again and reschedules every 3000 ms while the count
	 * is at most 2. With cishu 0, show runs twice at 0 s and once each at 3 s and 6 s, and the
	 * chain ends when the count reaches 3.
	 */
	public void invokeLongTimeToast(Context context, String info, int cishu) {

		final Toast toast = Toast.makeText(context, info, Toast.LENGTH_LONG);
		toast.show();
		initToast(toast, cishu);

	}

	private void initToast(Toast toast, int cnt) {

		if (cnt <= 2) {
			toast.show();
			execToast(toast, cnt);
		}
	}

	private void execToast(final Toast toast, final int cnt) {
		// A new Timer is made for each step, so each repeat runs on its own timer thread.
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				initToast(toast, cnt + 1);
			}
		};
		timer.schedule(task, 3000);
	}
}
