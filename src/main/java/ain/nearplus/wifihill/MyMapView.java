package ain.nearplus.wifihill;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.MapView;

/**
 * Map of layout wifimap. Touch gestures go first to the Context (WiFiMap), which must implement
 * GestureDetector.OnGestureListener and OnDoubleTapListener; a double tap there zooms in.
 */
public class MyMapView extends MapView {

	private GestureDetector gestureDetector;

	public MyMapView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		gestureDetector = new GestureDetector((GestureDetector.OnGestureListener) context);
		gestureDetector.setOnDoubleTapListener((GestureDetector.OnDoubleTapListener) context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return gestureDetector.onTouchEvent(ev) ? true : super.onTouchEvent(ev);
	}
}
