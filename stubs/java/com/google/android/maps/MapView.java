// Stand-in for Google's old map library (com.google.android.maps came with the phone; no registry serves it). It draws no map tiles.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomButtonsController;

import java.util.ArrayList;
import java.util.List;

/**
 * The map: a centre and a zoom level, its overlays and child views placed on the map. It draws no
 * tiles. Dragging pans the map; a touch lifted where it went down is a tap on the overlays.
 */
public class MapView extends ViewGroup {

	static final int MAX_ZOOM = 21;

	public enum ReticleDrawMode {
		DRAW_RETICLE_OVER, DRAW_RETICLE_UNDER, DRAW_RETICLE_NEVER
	}

	/** A child view at a point of the map, or at pixel (x, y) of the view, aligned by alignment (Gravity bits). */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int CENTER = Gravity.CENTER;

		GeoPoint point;
		int x, y, alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}

		public LayoutParams(int width, int height, int x, int y, int alignment) {
			super(width, height);
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private ZoomButtonsController zoomButtonsController;
	private float downX, downY, lastX, lastY;

	/**
	 * Accepts any Context, while the library's MapView must be created inside a MapActivity.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	/**
	 * Does nothing here, while the library shows its zoom buttons when this is on.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * Ignored here, while the library switches to satellite imagery.
	 */
	public void setSatellite(boolean on) {
	}

	public void setReticleDrawMode(ReticleDrawMode mode) {
	}

	public ZoomButtonsController getZoomButtonsController() {
		if (zoomButtonsController == null)
			zoomButtonsController = new ZoomButtonsController(this);
		return zoomButtonsController;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			center = projection.fromPixels(Math.round(getWidth() / 2f + lastX - ev.getX()),
					Math.round(getHeight() / 2f + lastY - ev.getY()));
			lastX = ev.getX();
			lastY = ev.getY();
			requestLayout();
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(ev.getX() - downX) < 10 && Math.abs(ev.getY() - downY) < 10) {
				GeoPoint p = projection.fromPixels((int) ev.getX(), (int) ev.getY());
				for (int i = overlays.size() - 1; i >= 0 && !overlays.get(i).onTap(p, this); i--)
					;
			}
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Rect frame = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams() instanceof LayoutParams
					? (LayoutParams) child.getLayoutParams() : new LayoutParams(0, 0, 0, 0, 0);
			Point at = lp.point != null ? projection.toPixels(lp.point, null) : new Point(lp.x, lp.y);
			Gravity.apply(lp.alignment, child.getMeasuredWidth(), child.getMeasuredHeight(),
					new Rect(at.x, at.y, at.x, at.y), frame);
			child.layout(frame.left, frame.top, frame.right, frame.bottom);
		}
	}
}
