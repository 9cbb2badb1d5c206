package ain.nearplus.wificonnector;

import ain.nearplus.wifihill.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Content 하나를 floating 레이아웃에 보여주는 액티비티. 쓰지 않는 버튼은 숨긴다.
 */
public class Floating extends Activity {
	private static final int[] BUTTONS = { R.id.button1, R.id.button2, R.id.button3 };

	private Content mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.floating);
	}

	public void setContent(Content content) {
		mContent = content;

		((TextView) findViewById(R.id.title)).setText(content.getTitle());

		ViewGroup contentView = (ViewGroup) findViewById(R.id.content);
		contentView.removeAllViews();
		contentView.addView(content.getView());
		registerForContextMenu(content.getView());

		for (int i = 0; i < BUTTONS.length; i++) {
			Button button = (Button) findViewById(BUTTONS[i]);
			if (i < content.getButtonCount()) {
				button.setVisibility(View.VISIBLE);
				button.setText(content.getButtonText(i));
				button.setOnClickListener(content.getButtonOnClickListener(i));
			} else {
				button.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (mContent != null) {
			mContent.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (mContent != null && mContent.onContextItemSelected(item)) {
			return true;
		}
		return super.onContextItemSelected(item);
	}
}
