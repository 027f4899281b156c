// Stand-in for the Maps add-on (a map renderer and service the phone provides),
// only for letting the app run here.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
