/*
 * UI-thread task that fills only the space_info line of the given view with the storage summary.
 * calculateSpace posts it when external storage is not mounted, so no bars are set.
 */
package obbetra.fehd;

import android.os.Environment;
import android.view.View;

import org.holoeverywhere.widget.TextView;

import obbetra.fehd.helper.AppUtils;

class SpaceTextUpdater implements Runnable
{
    private final View view;

    SpaceTextUpdater(View aView)
    {
        view = aView;
    }

    @Override
    public void run()
    {
        try
        {
            TextView text = (TextView) view.findViewById(R.id.space_info);
            text.setText(new StringBuilder(String.valueOf(FileLister.getInstance().getString(R.string.sdcard_progress))).append(":").append(AppUtils.getStorageSummary(SpaceUtil.activity, Environment.getExternalStorageDirectory().getPath())).toString());
        }
        catch (NullPointerException ne)
        {
            // Reached when the view or its space_info child is null.
            ne.printStackTrace();
        }
    }
}
