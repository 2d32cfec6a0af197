package obbetra.fehd;

import android.view.View;

/**
 * Hides the bottom toolbar while the soft keyboard takes a large part of the screen, and shows it
 * again when the keyboard closes.
 */
class MainLayoutResizeListener implements ResizeRelativeLayout.OnResizeListener {
	final FileLister lister;

	MainLayoutResizeListener(FileLister lister) {
		this.lister = lister;
	}

	@Override
	public void onResize(int width, int height, int oldWidth, int oldHeight) {
		View bar = lister.findViewById(R.id.control_bar);
		if (bar == null || oldHeight == 0 || width != oldWidth) {
			return;
		}
		if (height < oldHeight * 3 / 4) {
			bar.setVisibility(View.GONE);
		} else if (height > oldHeight * 4 / 3) {
			bar.setVisibility(View.VISIBLE);
		}
	}
}
