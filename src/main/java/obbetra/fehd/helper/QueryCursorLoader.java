/*
 * CursorLoader that, after normal delivery, stores each cursor in the static AppUtils.lastCursor
 * and wakes the UiBlockingHelper, so a caller blocked on it can read the query result.
 */
package obbetra.fehd.helper;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;

import com.valvolio.java.Logger;
import com.valvolio.java.task.UiBlockingHelper;

class QueryCursorLoader extends CursorLoader {

    @Override
    public void deliverResult(Cursor cursor) {
        Logger.debug("Robin", "deliverResult");
        super.deliverResult(cursor);
        // The cursor is stored before wakeUp, so the woken side already finds the new value.
        AppUtils.lastCursor = cursor;
        callback.wakeUp();
    }

    QueryCursorLoader(CursorLoadRunnable cursorLoadRunnable, Context context, Uri contentUri, String[] projection, String selection, String[] selectionArgs, String sortOrder, UiBlockingHelper callback) {
        super(context, contentUri, projection, selection, selectionArgs, sortOrder);
        this.parent = cursorLoadRunnable;
        this.callback = callback;
    }

    final CursorLoadRunnable parent;
    private final UiBlockingHelper callback;
}
