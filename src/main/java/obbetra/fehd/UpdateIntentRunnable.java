/*
 * Records the file info's id in the app settings, then posts an activity notification whose intent
 * opens the main activity with the updateIntent extra set to true, using the lister as context.
 */
package obbetra.fehd;

import android.content.Intent;

import obbetra.fehd.helper.AppUtils;

public class UpdateIntentRunnable
    implements Runnable
{
    private FileInfo info;
    private FileLister lister;

    public UpdateIntentRunnable(FileInfo info, FileLister lister)
    {
        this.info = info;
        this.lister = lister;
    }

    @Override
    public void run()
    {
    	int id = info.id;
        FileLister fileLister = lister;
        FeApp.getSettings().updateId(id);
        Intent intent = new Intent(fileLister, AppUtils.getMainActivityClass());
        intent.putExtra("obbetra.fehd.updateIntent", true);
        FeApp.getNotificationBar().setActivityNotification(fileLister, true, intent, info);
    }
}
