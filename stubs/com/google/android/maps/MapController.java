// Stand-in for the Maps add-on (a map renderer and service the phone provides),
// only for letting the app run here.
package com.google.android.maps;

/** Moves and zooms one MapView. */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Sets the zoom level (kept within 1 to 21) and returns the level used. */
	public int setZoom(int zoomLevel) {
		return mapView.setZoom(zoomLevel);
	}

	/** Moves the map centre to the point at once; there is no animation here. */
	public void animateTo(GeoPoint point) {
		if (point != null) {
			mapView.setCenter(point);
		}
	}
}
