/*
 * Dialog click handler that opens system Settings through startActivityForResult with request code
 * 303, whichever button fired it.
 */
package obbetra.fehd.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class SettingsDialogListener implements DialogInterface.OnClickListener {
  private final Activity activity;

  SettingsDialogListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
    activity.startActivityForResult(intent, 303);
  }
}
