/*
 * Handles the confirm button of the delete dialog: it deletes the message's row by its database
 * id, then drops the same entry from the in-memory list by its index and tells the adapter to
 * redraw.
 */
package obbetra.fehd.pagertab.pagedata;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import obbetra.fehd.DatabaseHelper;

class DeleteClickListener implements DialogInterface.OnClickListener {
    final MessageLongClickListener listener;
    private final int messageId;
    private final int position;

    DeleteClickListener(MessageLongClickListener listener, int messageId, int position) {
        this.listener = listener;
        this.messageId = messageId;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        DatabaseHelper helper = new DatabaseHelper(listener.fragment.fileLister);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("messages", "_id=?", new String[]{String.valueOf(messageId)});
        db.close();
        // Removing by index shifts later messages down one place, so the rows drawn from the list
        // must be refreshed next.
        listener.fragment.messages.remove(position);
        listener.fragment.adapter.notifyDataSetChanged();
    }
}
