package ain.nearplus.mobileWeb;

import ain.nearplus.wifihill.R;

/**
 * 공지사항 웹 페이지를 보여줍니다.
 */
public class NoticeWeb extends ManualWeb {
	@Override
	protected int getUrl() {
		return R.string.noticeboard_url;
	}
}
