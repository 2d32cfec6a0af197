/*
 * Forwards a click to CropActivity.crop on the activity it was constructed with.
 */
package obbetra.fehd.pagertab.pagedata.picture;

import android.view.View;

class CropClickListener implements View.OnClickListener {
  final CropActivity activity;

  CropClickListener(CropActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.crop();
  }
}
