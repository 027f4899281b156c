// Stand-in for the Maps add-on (a map renderer and service the phone provides),
// only for letting the app run here.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Follows the "gps" provider, remembers the last fix and draws a dot there. */
public class MyLocationOverlay extends Overlay {
	private final Context context;
	private final MapView mapView;
	private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
	private final Paint paint = new Paint();
	private Location lastFix;
	private boolean myLocationEnabled;
	private boolean compassEnabled;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			boolean first = lastFix == null;
			lastFix = location;
			if (first) {
				List<Runnable> pending = new ArrayList<Runnable>(firstFixRunnables);
				firstFixRunnables.clear();
				for (Runnable r : pending) {
					r.run();
				}
			}
			mapView.invalidate();
		}
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
		paint.setColor(Color.BLUE);
		paint.setAntiAlias(true);
	}

	/** Starts listening to "gps". Returns false if that is not possible. */
	public boolean enableMyLocation() {
		if (myLocationEnabled) {
			return true;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return false;
		}
		try {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener,
					Looper.getMainLooper());
		} catch (SecurityException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
		myLocationEnabled = true;
		return true;
	}

	public void disableMyLocation() {
		if (!myLocationEnabled) {
			return;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm != null) {
			lm.removeUpdates(listener);
		}
		myLocationEnabled = false;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** The compass state is only remembered; no sensor is used. */
	public boolean enableCompass() {
		compassEnabled = true;
		return true;
	}

	public void disableCompass() {
		compassEnabled = false;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}

	/**
	 * Runs the runnable once, when the first fix arrives, or at once if a fix is already known.
	 * Returns true if it ran at once.
	 */
	public boolean runOnFirstFix(Runnable runnable) {
		if (lastFix != null) {
			runnable.run();
			return true;
		}
		firstFixRunnables.add(runnable);
		return false;
	}

	/** The last fix in microdegrees, or null before the first fix. */
	public GeoPoint getMyLocation() {
		if (lastFix == null) {
			return null;
		}
		return new GeoPoint((int) Math.round(lastFix.getLatitude() * 1E6),
				(int) Math.round(lastFix.getLongitude() * 1E6));
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		GeoPoint p = getMyLocation();
		if (shadow || p == null) {
			return;
		}
		Point px = mapView.getProjection().toPixels(p, null);
		canvas.drawCircle(px.x, px.y, 8, paint);
	}
}
