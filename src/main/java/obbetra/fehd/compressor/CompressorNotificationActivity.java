/*
 * Activity opened from a compression or extraction notification to confirm cancelling. It reads
 * the notification id and decompressmode from its intent. Then it raises the cancel flag on
 * UnzipThread for mode 0 or on ZipProgressThread for mode 1, and shows a dialog whose buttons are
 * handled by NotificationDialogClickListener and OverwriteCancelListener.
 */
package obbetra.fehd.compressor;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;

/**
 * 
 * 解压缩的通知响应
 * 
 */
public class CompressorNotificationActivity extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	requestWindowFeature(Window.FEATURE_NO_TITLE);

	if (FeApp.getSettings() != null) {
	    if (FeApp.getSettings().getThemeSetting() != 1) {
		setTheme(R.style.Transparent_light);
	    }
	}
	if (UpdateChecker.getChannel(this).equals("examplechannel")&&"HDamazon".equals("officialexamplechannel")) {
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	int notificationId = getIntent().getIntExtra("notificationId", 0);
	int decompressmode = getIntent().getIntExtra("decompressmode", -1);
	// The flag is set before the user answers. Any other mode, including the missing-extra default
	// -1, sets no flag but still shows the dialog.
	if (decompressmode == 0) {
	    UnzipThread.setCancelled(true);
	} else if (decompressmode == 1) {
	    ZipProgressThread.setCancelled(true);
	}
	showConfirmDialog(notificationId, decompressmode);
    }

    public void showConfirmDialog(int notificationId, int decompressmode) {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle(R.string.cancel);
	builder.setMessage(R.string.cancle_confirm);
	builder.setNegativeButton(R.string.cancel, new NotificationDialogClickListener(this, decompressmode));
	builder.setPositiveButton(R.string.Okay, new OverwriteCancelListener(this, decompressmode, notificationId));
	AlertDialog alertDialog = builder.create();
	alertDialog.show();
    }
}
