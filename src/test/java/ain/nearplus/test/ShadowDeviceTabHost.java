/*
 * Shadow of TabHost that handles a tab whose content is an intent. It builds that activity once
 * through setup and returns the activity's content view as the tab's current view. The view is
 * cached by tab tag, so later calls for the same tab return the same view. Tabs with view or
 * factory content fall back to the stock shadow.
 */
package ain.nearplus.test;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** A tab whose content is an intent shows that activity's window, as on the device. */
@Implements(TabHost.class)
public class ShadowDeviceTabHost extends ShadowTabHost {
	/**
	 * Maps each tab tag to the content view of the activity built for it. Entries are never
	 * removed, so each intent tab is started at most once per shadow.
	 */
	private final Map<String, View> started = new HashMap<String, View>();

	@Override
	@Implementation
	protected View getCurrentView() {
		Intent intent = ((ShadowTabSpec) Shadow.extract(getCurrentTabSpec())).getContentAsIntent();
		if (intent == null) {
			return super.getCurrentView();
		}
		if (!started.containsKey(getCurrentTabTag())) {
			try {
				// The intent's component class must load and extend Activity. A missing class is
				// rethrown as IllegalStateException, and a class that is not an Activity makes
				// asSubclass throw ClassCastException.
				Class<? extends Activity> tab = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				started.put(getCurrentTabTag(), Robolectric.buildActivity(tab, intent).setup().get()
						.findViewById(android.R.id.content));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return started.get(getCurrentTabTag());
	}
}
