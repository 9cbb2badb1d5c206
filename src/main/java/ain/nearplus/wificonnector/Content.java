package ain.nearplus.wificonnector;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

/**
 * Floating 화면이 보여주는 내용: 제목, 뷰, 버튼(최대 3개)과 컨텍스트 메뉴.
 */
public interface Content {
	CharSequence getTitle();

	View getView();

	int getButtonCount();

	CharSequence getButtonText(int index);

	View.OnClickListener getButtonOnClickListener(int index);

	void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);

	boolean onContextItemSelected(MenuItem item);
}
