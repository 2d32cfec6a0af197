/*
 * Asks the user what to do when a file with the same name already exists, and records the answer
 * on an OverwritePromptTask. showDialog does not build the dialog itself: it hands an
 * OverwriteDialogShower to a UiBlockingHelper, which creates and shows this dialog on the UI
 * thread. The button listener writes skip, the checkbox writes applyToAll, a cancel also cancels
 * the task, and the dismiss listener calls wakeUp on the same helper.
 */
package obbetra.fehd.download;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.CompoundButton;

import com.valvolio.java.task.UiBlockingHelper;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.R;

/** For show a confirm dialog when file with same name is to be overwritten. */
public class OverwriteConfirmDialog extends AlertDialog implements CompoundButton.OnCheckedChangeListener {
    private Activity activity;
    private String fileName;
    OverwritePromptTask task;
    /**
     * Kept so that OverwriteDismissListener can call wakeUp on the helper that showDialog used.
     */
    UiBlockingHelper uiRunner;

    public OverwriteConfirmDialog(Activity cx, OverwritePromptTask t, String name, UiBlockingHelper helper) {
        super(cx);
        activity = cx;
        task = t;
        fileName = name;
        uiRunner = helper;

        buildLayout();
    }

    public void buildLayout() {
        // Build view, button click callback and dismiss callback for overwrite dialog.
        LinearLayout contentView = (LinearLayout) ((LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.batch_alert_content, null);
        TextView msg = (TextView) contentView.findViewById(R.id.tv_batch_alert_msg);
        // The message is the file name followed by the already-exists text.
        msg.setText(fileName + " " + activity.getString(R.string.already_exist));
        msg.setShadowLayer(activity.getResources().getDimensionPixelSize(R.dimen.dialog_content_shadow_size), activity.getResources().getDimensionPixelSize(R.dimen.shadow_Dx), activity.getResources().getDimensionPixelSize(R.dimen.shadow_Dy), Color.TRANSPARENT);
        msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.dialog_content_text_small_size));
        // Check whether this operation is applied to all files to be overwritten?
        CheckBox applyToAll = (CheckBox) contentView.findViewById(R.id.cb_batch_alert);
        // A checkbox change writes straight to the task, so the box's state when the dialog closes
        // is what the task keeps.
        applyToAll.setOnCheckedChangeListener(this);
        applyToAll.setShadowLayer(activity.getResources().getDimensionPixelSize(R.dimen.dialog_content_shadow_size), activity.getResources().getDimensionPixelSize(R.dimen.shadow_Dx), activity.getResources().getDimensionPixelSize(R.dimen.shadow_Dy), Color.TRANSPARENT);
        applyToAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.dialog_content_text_small_size));

        OverwriteClickListener listener = new OverwriteClickListener(this);

        // Not cancelable, so back or an outside touch cannot close it; a cancel comes only from
        // the negative button and then reaches OverwriteCancelListener.
        setCancelable(false);
        setTitle(R.string.warning);
        setView(contentView);
        // Positive means skip, neutral means overwrite and negative means cancel.
        setButton(BUTTON_POSITIVE, activity.getString(R.string.skip), listener);
        setButton(BUTTON_NEUTRAL, activity.getString(R.string.overwrite), listener);
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), listener);

        setOnCancelListener(new OverwriteCancelListener(this));
        // Dismissal follows any button press or cancel, so this listener runs on every path out of
        // the dialog.
        setOnDismissListener(new OverwriteDismissListener(this));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        task.setApplyToAll(isChecked);
    }

    public static void showDialog(Activity context, OverwritePromptTask task, String fileName) {
        // A new helper for each dialog; the same helper is passed into the dialog so its dismiss
        // listener wakes this one.
        UiBlockingHelper helper = new UiBlockingHelper(context);

        helper.setAction(new OverwriteDialogShower(context, task, fileName, helper));
        // Runs OverwriteDialogShower on the UI thread; the wakeUp from OverwriteDismissListener is
        // the matching signal for this call.
        helper.runOnUiAndWait();
    }
}
