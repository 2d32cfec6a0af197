/*
 * Builds and shows a ProgressTask's dialog on the main thread. It inflates the progress layout and
 * stores the text view and progress bar in the task; every later message and progress runnable
 * depends on these. It then builds the dialog with optional cancel and background buttons and
 * attaches DialogCancelListener. A failing show is swallowed, so the task runs on without a
 * visible dialog.
 */
package com.valvolio.java.task2;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;

class ShowDialogRunnable implements Runnable {

    final ProgressTask task;

    private final Context context;

    ShowDialogRunnable(ProgressTask task, Context context) {
        this.task = task;
        this.context = context;
    }

    @Override
    public void run() {
        // called in main thread
        View dialogContent = LayoutInflater.from(context)
                .inflate(R.layout.progress_upload, null);
        task.messageView =

        (TextView) dialogContent
                .findViewById(R.id.progress_text);
        task.progressBar = (ProgressBar) dialogContent
                .findViewById(R.id.progress_bar);
        // Applies any message stored before the views existed.
        task.messageView.setText(task.message);

        task.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
                .getResources().getDimension(R.dimen.dialog_content_text_size));

        task.dialogBuilder = new AlertDialog.Builder(

        context).setTitle(R.string.wait_title).setView(dialogContent);

        if (task.showCancelButton) {
            task.dialogBuilder.setNegativeButton(R.string.cancel,
                    new CancelButtonListener(this));
        }

        if (task.showBackgroundButton) {
            task.dialogBuilder.setPositiveButton(R.string.backgroud,
                    new BackgroundButtonListener(this));
        }

        task.dialog = task.dialogBuilder.create();
        task.dialog.setOnCancelListener(new DialogCancelListener(this));
        // Back presses still cancel the dialog and reach DialogCancelListener; only outside
        // touches are blocked.
        task.dialog.setCanceledOnTouchOutside(false);
        if (task.showDialog && context != null) {
            try {
                task.dialog.show();
            } catch (Exception e) {
            }
        }
    }
}
