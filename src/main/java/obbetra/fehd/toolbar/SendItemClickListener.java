/*
 * Passes a choice made in the send dialog on to SendMenu. Each click builds a SendMenu for the
 * stored file and hands it the dialog position, the current SendMenu.actionIds converted to a
 * list, and the inApp flag.
 */
package obbetra.fehd.toolbar;

import android.content.Context;
import android.content.DialogInterface;

import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.StringArrayUtils;

class SendItemClickListener implements DialogInterface.OnClickListener
{
    private final FileEntry file;
    private final Context   context;
    private final boolean flag;

    SendItemClickListener( FileEntry file, Context context, boolean flag )
    {
        this.file = file;
        this.context = context;
        this.flag = flag;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        SendMenu sendMenu = new SendMenu( file );
        sendMenu.onSendItemSelected( context, StringArrayUtils.toList( SendMenu.actionIds ), which, flag );
    }
    
}
