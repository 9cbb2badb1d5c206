// Stand-in for Google's old map library (com.google.android.maps came with the phone; no registry serves it). It draws no map tiles.
package com.google.android.maps;

/** Moves and zooms its MapView; there is no animation, animateTo jumps. */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.requestLayout();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/** Kept between 1 and MapView.MAX_ZOOM; returns the new zoom level. */
	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(1, Math.min(MapView.MAX_ZOOM, zoomLevel));
		mapView.requestLayout();
		return mapView.zoom;
	}

	/** false when the map is already at its closest zoom. */
	public boolean zoomIn() {
		return mapView.zoom != setZoom(mapView.zoom + 1);
	}
}
