// Stand-in for the Maps add-on (a map renderer and service the phone provides),
// only for letting the app run here.
package com.google.android.maps;

import android.graphics.Canvas;

/** Something drawn on top of a MapView. */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Called by MapView on every draw. Returns whether it wants to be drawn again soon. */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	/** Returns true if the tap was handled; MapView then stops asking other overlays. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
