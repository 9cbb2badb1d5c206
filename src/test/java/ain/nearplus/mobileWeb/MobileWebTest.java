package ain.nearplus.mobileWeb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ain.nearplus.wifihill.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MobileWebTest {
	@Test
	public void eachPageLoadsItsAddressWithALoadingMessage() {
		Class<?>[] pages = { ManualWeb.class, NoticeWeb.class, QnAWeb.class };
		int[] urls = { R.string.manual_url, R.string.noticeboard_url, R.string.qna_url };
		for (int i = 0; i < pages.length; i++) {
			Activity activity = Robolectric.setupActivity(pages[i].asSubclass(Activity.class));
			WebView webView = (WebView) activity.findViewById(R.id.webview);
			assertEquals(activity.getString(urls[i]), shadowOf(webView).getLastLoadedUrl());
			ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertEquals(activity.getString(R.string.mobileweb_loading), shadowOf(loading).getMessage().toString());
		}
	}
}
