package obbetra.fehd;

import android.view.View;

class ReaderScrollListener implements View.OnScrollChangeListener {
	final TxtReader reader;

	ReaderScrollListener(TxtReader reader) {
		this.reader = reader;
	}

	@Override
	public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		if (scrollY != oldScrollY) {
			reader.onScrolled(v);
		}
	}
}
