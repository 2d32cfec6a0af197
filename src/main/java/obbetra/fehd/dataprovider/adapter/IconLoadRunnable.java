package obbetra.fehd.dataprovider.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Loads one icon on a worker thread, then runs again on the UI thread to show it, but only while
 * the view still carries the same key. A failed or null load keeps the default icon.
 */
class IconLoadRunnable implements Runnable {
	private final AbsIconLoader owner;
	private final ImageView imageView;
	private final String key;
	private Drawable icon;

	IconLoadRunnable(AbsIconLoader owner, ImageView imageView, String key) {
		this.owner = owner;
		this.imageView = imageView;
		this.key = key;
	}

	@Override
	public void run() {
		if (icon == null) {
			try {
				icon = owner.pickDrawable(key);
			} catch (Throwable e) {
				return;
			}
			if (icon != null) {
				owner.getContext().runOnUiThread(this);
			}
		} else if (key.equals(imageView.getTag())) {
			imageView.setImageDrawable(icon);
		}
	}
}
