/*
 * Cancels the given ProgressTask when its progress dialog is cancelled, so cancelling the dialog
 * also stops the task.
 */
package obbetra.fehd.toolbar;

import android.content.DialogInterface;

import com.valvolio.java.task2.ProgressTask;

class TaskCancelListener implements DialogInterface.OnCancelListener
{
    final TaskProgressListener host;
    
    private final ProgressTask task;
    
    TaskCancelListener( TaskProgressListener host, ProgressTask task )
    {
        this.host = host;
        this.task = task;
    }
    
    @Override
    public void onCancel( DialogInterface dialog )
    {
        task.cancel();
    }
}
