package ain.nearplus.mobileWeb;

import ain.nearplus.wifihill.R;

/**
 * Q&A 웹 페이지를 보여줍니다.
 */
public class QnAWeb extends ManualWeb {
	@Override
	protected int getUrl() {
		return R.string.qna_url;
	}
}
