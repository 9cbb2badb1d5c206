/*
 * Robolectric shadow of the hidden ContextImpl that makes the check on service intents depend on
 * the application's own target level, rather than always running it.
 */
package ain.nearplus.test;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/** Lets implicit service intents through below targetSdk 21, as the device the app targets does. */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowDeviceContextImpl extends ShadowContextImpl {
	@Override
	@Implementation
	protected void validateServiceIntent(Intent service) {
		// At 21 and above, the stock shadow performs its usual validation. Below 21 the method
		// returns without validating, so an intent that names only an action is not rejected here.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
			super.validateServiceIntent(service);
		}
	}
}
