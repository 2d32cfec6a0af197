/*
 * Holds the arguments of a content-provider query and, when run, builds a QueryCursorLoader from
 * them and starts it loading. That loader stores each delivered cursor in AppUtils.lastCursor and
 * then wakes the UiBlockingHelper, so a caller waiting on that helper can pick up the result.
 * NewApi is suppressed because android.content.CursorLoader needs API 11.
 */
package obbetra.fehd.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;

import com.valvolio.java.task.UiBlockingHelper;

@SuppressLint("NewApi")
class CursorLoadRunnable implements Runnable {

    @Override
    public void run() {
        // A fresh loader is built on every run, so running this twice starts two separate queries.
        QueryCursorLoader cursorLoader = new QueryCursorLoader(this, hostActivity, contentUri, projection, selection, selectionArgs, sortOrder, callback);
        cursorLoader.startLoading();
    }

    CursorLoadRunnable(Activity activity, Uri contentUri, String[] projection, String selection, String[] selectionArgs, String sortOrder, UiBlockingHelper callback) {
        hostActivity = activity;
        this.contentUri = contentUri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
        this.callback = callback;
    }

    private final Activity hostActivity;
    private final Uri contentUri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final String sortOrder;
    private final UiBlockingHelper callback;
}
