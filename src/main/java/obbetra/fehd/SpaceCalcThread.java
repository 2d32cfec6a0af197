/*
 * Worker thread that inflates the space layout into the shared SpaceUtil.spaceView and fills it
 * through calculateSpace. It then closes the progress dialog and either toasts or shows the chart.
 */
package obbetra.fehd;

import android.content.Context;
import android.view.LayoutInflater;

import obbetra.fehd.helper.AppUtils;

class SpaceCalcThread extends Thread {

    private final Context context;

    SpaceCalcThread(final Context aContext)
    {
        super();
        context = aContext;
    }

    @Override
    public void run()
    {
        try
        {
            final LayoutInflater mInflater = LayoutInflater.from(SpaceUtil.activity);
            SpaceUtil.spaceView = mInflater.inflate(R.layout.space, null);

            int result = SpaceUtil.calculateSpace(SpaceUtil.spaceView);

            // If the timeout task already closed the progress dialog, the result is dropped; 0
            // means storage is not mounted.
            if(SpaceUtil.progressDialog != null && SpaceUtil.progressDialog.isShowing()) {
                SpaceUtil.progressDialog.dismiss();
                if(result == 0) {
                    AppUtils.showToast(R.string.not_sdcard);
                }
                else{
                    FileLister.getInstance().runOnUiThread(new ShowSpaceDialogTask(this, context));
                }
            }
        }
        catch (Exception ignored){}
    }

}
