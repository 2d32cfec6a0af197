/*
 * Warns that a file to be written already exists and lets the user skip it, overwrite it or
 * cancel, on behalf of the ZipCompressor that opened the dialog. All three buttons share one
 * BatchAlertOkListener, and cancellation goes to BatchAlertCancelListener. Both listeners change
 * the task's flags and resume it from its current index. A checkbox sets the task's overwrite-all
 * flag, and it is hidden in mode 1.
 */
package obbetra.fehd.compressor;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.R;

public class BatchAlertDialog extends AlertDialog implements CompoundButton.OnCheckedChangeListener {
	private Activity activity;
	/**
	 * The task whose flags and position the listeners change.
	 */
	final ZipCompressor task;
	private String fileName;

	public BatchAlertDialog(ZipCompressor zipTask, Activity activity, String fileName) {
		super(activity);
		this.task = zipTask;
		this.activity = activity;
		this.fileName = fileName;
		setupViews();
	}

	public void setupViews() {
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent so it can be placed in the dialog with setView.
		LinearLayout customLayout = (LinearLayout) layoutInflater.inflate(R.layout.batch_alert_content, null);

		TextView tvMsg = (TextView) customLayout.findViewById(R.id.tv_batch_alert_msg);
		// The message is the file name, a space, then the already-exists string.
		tvMsg.setText(new StringBuilder(String.valueOf(fileName)).append(" ").append(
				activity.getString(R.string.already_exist)).toString());
		tvMsg.setShadowLayer(activity.getResources().getDimensionPixelSize(R.dimen.dialog_content_shadow_size),
				activity.getResources().getDimensionPixelSize(R.dimen.shadow_Dx), activity.getResources()
						.getDimensionPixelSize(R.dimen.shadow_Dy), 0);
		tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(
				R.dimen.dialog_content_text_small_size));
		CheckBox checkBox = (CheckBox) customLayout.findViewById(R.id.cb_batch_alert);
		checkBox.setOnCheckedChangeListener(this);
		checkBox.setShadowLayer(activity.getResources().getDimensionPixelSize(R.dimen.dialog_content_shadow_size),
				activity.getResources().getDimensionPixelSize(R.dimen.shadow_Dx), activity.getResources()
						.getDimensionPixelSize(R.dimen.shadow_Dy), 0);
		checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(
				R.dimen.dialog_content_text_small_size));
		// In mode 1 the all-files option is hidden, because the listeners then recompress the
		// whole selection instead of stepping through paths.
		if (task.getMode() == 1) {
			checkBox.setVisibility(View.GONE);
		}
		OnClickListener buttonClickListener = new BatchAlertOkListener(this);
		// The back key and outside touches do not dismiss the dialog, so the user has to pick a
		// button.
		setCancelable(false);

		setTitle(R.string.warning);
		setView(customLayout);
		setButton(BUTTON_POSITIVE, activity.getString(R.string.skip), buttonClickListener);
		setButton(BUTTON_NEUTRAL, activity.getString(R.string.overwrite), buttonClickListener);
		// The shared listener acts only on the positive and neutral buttons.
		setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), buttonClickListener);
		setOnCancelListener(new BatchAlertCancelListener(this));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The flag follows the checkbox on every change, so unchecking the box clears it again.
		if (isChecked)
			task.setOverwriteAll(true);
		else
			task.setOverwriteAll(false);
	}

}
