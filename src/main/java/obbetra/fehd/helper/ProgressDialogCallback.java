/*
 * Task listener that shows a progress dialog while the background step passes the static
 * FileUtils.deleteSelection to RecycleBinManager.moveToRecycleBin. onPreExecute creates and shows
 * the dialog and attaches a ProgressCancelListener, so cancelling the dialog cancels the task.
 * onPostExecute dismisses the dialog if it is still showing. The progressDialog field links these
 * two callbacks, so it stays null until onPreExecute runs.
 */
package obbetra.fehd.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.recyclebin.RecycleBinManager;

class ProgressDialogCallback implements TaskListener {

    @Override
    public void onPreExecute(ProgressTask task) {
        LayoutInflater inflater = (LayoutInflater) fileLister.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with a null parent and then set as the whole dialog content, with
        // its text set to the processing string.
        View view = inflater.inflate(R.layout.progressbar_dialog_view, null);
        ((TextView) view.findViewById(R.id.progress_text)).setText(R.string.processing);
        AlertDialog.Builder builder = new AlertDialog.Builder(fileLister);
        builder.setView(view);
        progressDialog = builder.create();
        progressDialog.setOnCancelListener(new ProgressCancelListener(this, task));
        progressDialog.show();
    }

    @Override
    public void onPostExecute(ProgressTask task) {
        // Both checks are needed: the dialog may never have been created, or a cancel may already
        // have closed it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (task.isCancelled()) {
        }

    }

    @Override
    public void onCancelled(ProgressTask task) {
    }

    @Override
    public void onBackground(ProgressTask task) {
        // deleteSelection is read only when this runs, so it must be filled before the task
        // starts.
        RecycleBinManager.moveToRecycleBin(FileUtils.deleteSelection);
    }

    ProgressDialogCallback(FileLister fileLister) {
        progressDialog = null;
        this.fileLister = fileLister;
    }

    AlertDialog progressDialog;
    private final FileLister fileLister;

}
