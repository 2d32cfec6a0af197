/*
 * Builds the warning dialog shown when a file name already exists, with a message line and a
 * checkbox whose state goes straight to the compress handler's overwrite-all flag. The constructor
 * stores its arguments and then builds the view, wiring skip, overwrite and cancel buttons to one
 * shared click listener, plus cancel and dismiss listeners. Every listener reaches back through
 * the activity field to its compressHandler. Ticking the checkbox takes effect at once, before any
 * button is pressed, and any dismissal finishes the activity.
 */
package obbetra.fehd.compressor;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.CompoundButton;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.R;

public class BatchOverwriteDialog extends AlertDialog implements
		CompoundButton.OnCheckedChangeListener {
	private Activity context;
	private String fileName;
	/**
	 * Package-visible so the listener classes can reach activity.compressHandler; context is
	 * separate and serves only inflation, resources and strings.
	 */
	final OverwriteActivity activity;

	public BatchOverwriteDialog(OverwriteActivity activity, Activity context,
			String fileName) {
		super(context);
		this.activity = activity;
		this.context = context;
		this.fileName = fileName;

		// Must come after the fields are assigned, because initView reads context and fileName.
		initView();

	}

	public void initView() {
		LinearLayout layout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.batch_alert_content, null);

		TextView tv = (TextView) layout.findViewById(R.id.tv_batch_alert_msg);
		tv.setText(fileName + " " + context.getString(R.string.already_exist));
		tv.setShadowLayer(context.getResources().getDimensionPixelSize(
				R.dimen.dialog_content_shadow_size), context.getResources()
				.getDimensionPixelSize(R.dimen.shadow_Dx), context
				.getResources().getDimensionPixelSize(R.dimen.shadow_Dy), 0);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
				.getDimension(R.dimen.dialog_content_text_small_size));

		CheckBox cb = (CheckBox) layout.findViewById(R.id.cb_batch_alert);
		cb.setOnCheckedChangeListener(this);
		cb.setShadowLayer(context.getResources().getDimensionPixelSize(
				R.dimen.dialog_content_shadow_size), context.getResources()
				.getDimensionPixelSize(R.dimen.shadow_Dx), context
				.getResources().getDimensionPixelSize(R.dimen.shadow_Dy), 0);
		cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
				.getDimension(R.dimen.dialog_content_text_small_size));

		DialogInterface.OnClickListener bingo = new BatchDialogClickListener(
				this);

		
		// Not cancelable, so the back key does not close it; the usual way out is one of the three
		// buttons, each routed through the shared click listener before dismissal.
		setCancelable(false);
		setTitle(R.string.warning);
		setView(layout);
		setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.skip), bingo);
		setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.overwrite), bingo);
		setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), bingo);
		setOnCancelListener(new BatchDialogCancelListener(this));
		setOnDismissListener(new BatchDialogDismissListener(this));
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		activity.compressHandler.setOverwriteAll(isChecked);
	}
}
