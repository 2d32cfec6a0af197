/*
 * Modal warning dialog that a background batch task shows when one item cannot be processed. show
 * builds a UiBlockingHelper, gives it a ShowDialogRunnable and calls runOnUiAndWait. The dialog's
 * DismissListener later calls wakeUp on that same helper, which lets the task go on. The checkbox
 * writes straight into the task's suppressed flag. Skip and Cancel share one SkipClickListener,
 * and cancelling the dialog cancels the task through CancelListener.
 */
package obbetra.fehd.download;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.holoeverywhere.app.AlertDialog;

import com.valvolio.java.task.UiBlockingHelper;
import obbetra.fehd.R;

public class BatchAlertDialog extends AlertDialog implements
		CompoundButton.OnCheckedChangeListener {
	private Activity activity;
	BatchTask task;
	private String message;
	UiBlockingHelper progress;

	public BatchAlertDialog(Activity act, BatchTask batch, String msg,
			UiBlockingHelper helper) {
		super(act);
		this.activity = act;
		this.task = batch;
		this.message = msg;
		this.progress = helper;
		// The view and listeners are built in the constructor, so they are ready when
		// ShowDialogRunnable calls show.
		buildView();
	}

	public void buildView() {
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout idt_content = (LinearLayout) layoutInflater.inflate(
				R.layout.batch_alert_content, null);

		TextView message = (TextView) idt_content
				.findViewById(R.id.tv_batch_alert_msg);
		// The text is the failing item's name, then a space, then the not_perform string, e.g.
		// "photo.jpg" followed by that sentence.
		message.setText(this.message + " "
				+ activity.getString(R.string.not_perform));
		// COMPLEX_UNIT_PX is used because getDimension already returns pixels; passing the value
		// as sp would scale it a second time.
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				activity.getResources().getDimension(
						R.dimen.dialog_content_text_small_size));

		CheckBox cb_check = (CheckBox) idt_content
				.findViewById(R.id.cb_batch_alert);
		cb_check.setOnCheckedChangeListener(this);
		cb_check.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				activity.getResources().getDimension(
						R.dimen.dialog_content_text_small_size));

		DialogInterface.OnClickListener buttonListener = new SkipClickListener(
				this);

		// Back press and outside touch cannot close the dialog, so the user must press a button,
		// and the waiting task is released only through dismiss.
		setCancelable(false);

		setTitle(R.string.warning);
		setView(idt_content);
		setButton(AlertDialog.BUTTON_POSITIVE,
				activity.getString(R.string.skip), buttonListener);
		setButton(AlertDialog.BUTTON_NEGATIVE,
				activity.getString(R.string.cancel), buttonListener);

		setOnCancelListener(new CancelListener(this));
		setOnDismissListener(new DismissListener(this));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ticking the box makes DeleteTask skip later failure prompts for the rest of the batch;
		// unticking brings them back.
		task.setSuppressed(isChecked);
	}

	public static void show(Activity activity, BatchTask task,
			String message) {
		final UiBlockingHelper helper = new UiBlockingHelper(activity);

		helper.setAction(new ShowDialogRunnable(activity, task, message,
				helper));
		helper.runOnUiAndWait();
	}
}
