/*
 * Fetches one message's icon off the UI thread through loadIcon and, when a drawable comes back,
 * posts it to the UI thread; there, the target view's tag decides whether it is still wanted.
 */
package obbetra.fehd.pagertab.pagedata;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class IconLoaderThread extends Thread {
    final MessageCenterFragment fragment;
    final ImageView iconView;
    private final int messageId;

    public IconLoaderThread(MessageCenterFragment fragment, ImageView imageView, int id) {
        super();
        this.fragment = fragment;
        this.messageId = id;
        iconView = imageView;
    }

    @Override
    public void run() {
        super.run();
        final Drawable drawable = fragment.loadIcon(messageId);
        if (drawable != null) {
            fragment.fileLister.runOnUiThread(new IconSetRunnable(this, drawable));
        }
    }
}
