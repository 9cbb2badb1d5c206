// Stand-in for Google's old map library (com.google.android.maps came with the phone; no registry serves it). It draws no map tiles.
package com.google.android.maps;

import android.app.Activity;

/** The activity that holds a MapView. */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
