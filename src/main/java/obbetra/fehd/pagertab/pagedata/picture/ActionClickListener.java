/*
 * Forwards a click on the view it is attached to into CropActivity.onActionClick on the activity
 * it was built with.
 */
package obbetra.fehd.pagertab.pagedata.picture;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
  final CropActivity activity;

  ActionClickListener(CropActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onActionClick();
  }
}
