/*
 * Sets the icon on the UI thread only if the view's tag still names this loader, keeping recycled
 * rows from showing stale icons.
 */
package obbetra.fehd.pagertab.pagedata;

import android.graphics.drawable.Drawable;

class IconSetRunnable implements Runnable {
    private final Drawable icon;
    final IconLoaderThread loader;

    IconSetRunnable(IconLoaderThread loader, Drawable icon) {
        this.loader = loader;
        this.icon = icon;
    }

    @Override
    public void run() {
        if (loader.iconView != null && loader.iconView.getTag() == loader) {
            loader.iconView.setImageDrawable(icon);
        }
    }
}
