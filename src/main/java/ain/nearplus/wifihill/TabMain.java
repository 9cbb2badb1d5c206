/*
 * Builds the main screen as three tabs: the WifiScanOfServer, WiFiMap and Setting activities, each
 * started by an intent. Each tab shows an indicator with only an icon. Tab 0 opens first, and
 * every tab change slides in the new tab's view with an animation loaded once in onCreate. After
 * the tabs are set up, it asks C2DMToServer for a push registration key.
 */
package ain.nearplus.wifihill;

import ain.nearplus.c2dm.C2DMToServer;
import ain.nearplus.wificonnector.WifiScanOfServer;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

public class TabMain extends TabActivity {
	TabHost tabHost; 
	Animation translateLeftAnim;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main);

		tabHost = getTabHost();

		Intent intent = new Intent().setClass(this,WifiScanOfServer.class);
		TabHost.TabSpec spec = tabHost.newTabSpec("1").setIndicator(new MyView(this,R.drawable.connect, "")).setContent(intent); 
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, WiFiMap.class); 
		spec = tabHost.newTabSpec("2").setIndicator(new MyView(this,R.drawable.map, "")).setContent(intent);		
		tabHost.addTab(spec);
    	
		intent = new Intent().setClass(this,Setting.class); 
		spec = tabHost.newTabSpec("3").setIndicator(new MyView(this, R.drawable.setting, "")).setContent(intent);		
		tabHost.addTab(spec);
 
		tabHost.setCurrentTab(0);
		
		translateLeftAnim = AnimationUtils.loadAnimation(this,R.anim.push_left_in); 

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() { 

			public void onTabChanged(String tabId) { 
				// Plays on the newly shown view, since the current tab has already changed when
				// this runs.
				tabHost.getCurrentView().startAnimation(translateLeftAnim); 
			}
		});

		new C2DMToServer(this).getRegistrationKeyPush();
	}

	/**
	 * The indicator holds only the drawable in a vertical layout; the label argument is not shown.
	 */
	private class MyView extends LinearLayout {
		public MyView(Context c, int drawable, String label) {
			super(c);

			ImageView iv = new ImageView(c);
			iv.setImageResource(drawable);

			setOrientation(LinearLayout.VERTICAL);
			addView(iv);
		} 
	}
	
}
