/*
 * Drives a ProgressTask that moves the provider's selected items into the safebox. onPreExecute
 * shows a progress dialog whose cancel cancels the task. onBackground does the move and refreshes
 * the provider, and onPostExecute dismisses the dialog. The dialog field carries state between
 * these callbacks.
 */
package obbetra.fehd.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.Set;

import org.holoeverywhere.app.AlertDialog;

import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.gallery.PictureProvider;
import obbetra.fehd.dataprovider.music.MusicProvider;
import obbetra.fehd.dataprovider.video.VideoBucketProvider;
import obbetra.fehd.helper.AppUtils;

class TaskProgressListener implements TaskListener
{
    final FileActions host;
    
    /**
     * Null until onPreExecute runs, and kept so onPostExecute can dismiss the same dialog.
     */
    AlertDialog      progressDialog;
    
    TaskProgressListener( FileActions host )
    {
        this.host = host;
        progressDialog = null;
    }
    
    @Override
    public void onPreExecute( ProgressTask task )
    {
        // 显示正在有进度条的对话框
        LayoutInflater li = (LayoutInflater) host.provider.getLister().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View progressBarView = li.inflate( R.layout.progressbar_dialog_view, null );
        TextView progressText = (TextView) progressBarView.findViewById( R.id.progress_text );
        progressText.setText( R.string.processing );
        
        AlertDialog.Builder progressDialogBuilder = new AlertDialog.Builder( host.provider.getLister() );
        progressDialogBuilder.setView( progressBarView );
        progressDialog = progressDialogBuilder.create();
        // Cancelling the dialog, for example with the back key, reaches task.cancel through
        // TaskCancelListener.
        progressDialog.setOnCancelListener( new TaskCancelListener(this, task) );
        progressDialog.show();
    }
    
    @Override
    public void onPostExecute( ProgressTask task )
    {
        // Checked because onPostExecute may run when no dialog was shown, or after the dialog was
        // already dismissed.
        if ( progressDialog != null && progressDialog.isShowing() )
        {
            progressDialog.dismiss();
        }
        if ( task.isCancelled() )
        {
            return;
        }
    }
    
    @Override
    public void onCancelled( ProgressTask task )
    {
    }
    
    @Override
    public void onBackground( ProgressTask task )
    {
        // Without a cipher key nothing is moved: the user is prompted to log in to the safebox and
        // the provider is not refreshed.
        String cipherKey = host.getCipherKey();
        if ( null == cipherKey || cipherKey.isEmpty() )
        {
            AppUtils.showToast( R.string.login_safebox_prompt_message );
            return;
        }
        
        Set<Object> selectedItems = ((SelectableProvider) host.provider).getSelectedItems();
        // The target folder follows the provider kind. Music, pictures and video buckets each get
        // their own safebox directory, and every other provider uses the file directory.
        if ( host.provider instanceof MusicProvider )
        {
            host.moveToSafebox( selectedItems, AppUtils.getSafeboxMusicDir() );
        }
        else if ( host.provider instanceof PictureProvider )
        {
            host.moveToSafebox( selectedItems, AppUtils.getSafeboxPictureDir() );
        }
        else if ( host.provider instanceof VideoBucketProvider )
        {
            host.moveToSafebox( selectedItems, AppUtils.getSafeboxVideoDir() );
        }
        else
        {
            host.moveToSafebox( selectedItems, AppUtils.getSafeboxFileDir() );
        }
        AppUtils.refreshProvider( host.provider );
    }
}
