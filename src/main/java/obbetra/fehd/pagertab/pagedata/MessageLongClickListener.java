/*
 * Asks for confirmation before deleting a message on long press; the positive button runs
 * DeleteClickListener with the message's database id and list index.
 */
package obbetra.fehd.pagertab.pagedata;

import android.view.View;
import android.widget.AdapterView;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.R;

import com.valvolio.java.Logger;

class MessageLongClickListener implements AdapterView.OnItemLongClickListener {
    final MessageCenterFragment fragment;

    MessageLongClickListener(MessageCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long rowId) {
        // The message index comes from the row's Positioned tag because the position argument also
        // counts expanded children: with group 0 expanded, position 2 is group 1.
        final int index = ((Positioned) view.getTag()).getPosition();
        String title = fragment.messages.get(index).title;
        final int id = fragment.messages.get(index).id;
        Logger.debug(id);
        new AlertDialog.Builder(fragment.fileLister)
                .setTitle(title)
                .setMessage(R.string.message_delete_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DeleteClickListener(this, id, index))
                .show();
        return true;
    }
}
