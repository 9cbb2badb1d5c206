package ain.nearplus.mobileWeb;

import ain.nearplus.wifihill.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 사용 설명서 웹 페이지를 보여줍니다. 공지사항, Q&A 화면은 주소만 바꿔서 이 화면을 씁니다.
 */
public class ManualWeb extends Activity {
	private ProgressDialog mLoading;

	protected int getUrl() {
		return R.string.manual_url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);

		mLoading = ProgressDialog.show(this, null, getString(R.string.mobileweb_loading), true, true);

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				mLoading.dismiss();
			}
		});
		webView.loadUrl(getString(getUrl()));
	}
}
