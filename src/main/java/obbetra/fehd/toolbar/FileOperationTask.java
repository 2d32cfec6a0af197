/*
 * Runs one file operation off the UI thread through AppUtils.performFileOperation, then reports
 * success or failure with a toast when it finishes.
 */
package obbetra.fehd.toolbar;

import android.app.Activity;

import java.io.File;

import com.valvolio.java.task.OverlayAsyncTask;

import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

class FileOperationTask extends OverlayAsyncTask
{
    final FileActions host;
    
    FileOperationTask( FileActions fileActions, Activity lister )
    {
        super(lister);
        host = fileActions;
    }
    
    @Override
    protected Object doInBackground( Object... params )
    {
        // The varargs are cast to File[], so callers must pass File values, and runOperation uses
        // only the first path.
        return runOperation((File[]) params);
    }
    
    @Override
    protected void onPostExecute( Object result )
    {
        showResult((Boolean) result);
    }
    
    protected Boolean runOperation( File... paths )
    {
        return AppUtils.performFileOperation( paths[0], this.getActivity() );
    }
    
    protected void showResult( Boolean res )
    {
        // The base post-execute step runs before the toast. res is unboxed in the test, so it must
        // not be null.
        super.onPostExecute( res );
        if ( res )
        {
            AppUtils.showToast( R.string.operate_ok );
        }
        else
        {
            AppUtils.showToast( R.string.operate_failed );
        }
    }
}
