/*
 * Map view on which the user picks a registration point by panning. When a touch ends, the map
 * centre is saved as decimal-degree strings and a marker is placed near it, and the next press
 * takes the marker away. Touches also go to a GestureDetector whose listeners are the hosting
 * Context, so the view has to live in an activity that implements both gesture listener
 * interfaces.
 */
package ain.nearplus.wifiregister;

import ain.nearplus.wifihill.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

public class APRegistrationMapView extends MapView {

	/**
	 * Null until the first touch release; each later release overwrites both values.
	 */
	private String latitudeOfRegistration;
	private String longitudeOfRegistration;

	public String getLatitudeOfRegistration() {
		return latitudeOfRegistration;
	}

	public String getLongitudeOfRegistration() {
		return longitudeOfRegistration;
	}

	private GestureDetector gestureDetector;

	private ImageView dest;

	private static Toast mToast;

	public APRegistrationMapView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		// Both casts throw ClassCastException if the Context lacks the matching listener
		// interface.
		gestureDetector = new GestureDetector((GestureDetector.OnGestureListener) context);

		gestureDetector.setOnDoubleTapListener((GestureDetector.OnDoubleTapListener) context);

		dest = new ImageView(getContext());
		dest.setImageResource(R.drawable.wifi);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The map centre at release becomes the registration point. For
		// example, latitudeE6 37566000 is stored as "37.566".
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = getMapCenter();

			latitudeOfRegistration = String.valueOf((double) p
					.getLatitudeE6() / 1E6);
			longitudeOfRegistration = String.valueOf((double) p
					.getLongitudeE6() / 1E6);

			// Offsets the marker 20 pixels above the centre, e.g. (240, 380) in a 480 by 800 view.
			LayoutParams lp = new MapView.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					this.getWidth() / 2, this.getHeight() / 2 - 20,
					Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			this.addView(dest, lp);
		} else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Removing the marker at each press means it has no parent again by the next release,
			// since addView rejects a child that already has one.
			this.removeView(dest);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector sees each event first; only events it does not consume reach the normal map
		// handling.
		return gestureDetector.onTouchEvent(ev) ? true : super
				.onTouchEvent(ev);
	}

	public void makeToast(String toastMassage) {

		mToast = Toast.makeText(getContext(), toastMassage, Toast.LENGTH_SHORT);
		mToast.show();
	}

}
