/*
 * Ends the crop activity with RESULT_CANCELED; the result is set before finish so the caller
 * receives it.
 */
package obbetra.fehd.pagertab.pagedata.picture;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
  final CropActivity activity;

  CancelClickListener(CropActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.setResult(Activity.RESULT_CANCELED);
    activity.finish();
  }

}
