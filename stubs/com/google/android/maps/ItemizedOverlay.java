// Stand-in for the Maps add-on (a map renderer and service the phone provides),
// only for letting the app run here.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** Draws one marker per item and reports taps on a marker through onTap(int). */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Sets the bounds so the drawable's bottom centre is at (0, 0), and returns it. */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = Math.max(0, balloon.getIntrinsicWidth());
		int h = Math.max(0, balloon.getIntrinsicHeight());
		balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		return balloon;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads all items through size() and createItem(int) and keeps them. */
	protected final void populate() {
		items.clear();
		int n = size();
		for (int i = 0; i < n; i++) {
			items.add(createItem(i));
		}
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || defaultMarker == null) {
			return;
		}
		Point p = new Point();
		for (Item item : items) {
			mapView.getProjection().toPixels(item.getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		if (defaultMarker == null) {
			return false;
		}
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		Point itemPixel = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			projection.toPixels(items.get(i).getPoint(), itemPixel);
			if (defaultMarker.getBounds().contains(tap.x - itemPixel.x, tap.y - itemPixel.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	/** Called when the marker of item index is tapped. Returns true if handled. */
	protected boolean onTap(int index) {
		return false;
	}
}
