// Stand-in for the Maps add-on (a map renderer and service the phone provides),
// only for letting the app run here.
package com.google.android.maps;

import android.graphics.Point;

/** Converts between map coordinates and pixels of a MapView. */
public interface Projection {

	/** Writes the pixel of the point into out (a new Point if out is null) and returns it. */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
