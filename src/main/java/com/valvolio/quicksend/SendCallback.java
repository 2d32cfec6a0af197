/*
 * Drives one quick send of local files as a task. The background step runs QuickSendApi.sendFiles
 * and leaves a user message string in the task tag. The result dialog then shows that message, and
 * its OK button offers to share the link. If the task is cancelled, a stop dialog appears instead,
 * once at most, and it can still share a link already stored.
 */
package com.valvolio.quicksend;

import android.content.Context;

import java.util.List;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;

import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;

class SendCallback implements TaskListener {

	private final List<FileEntry> files;
	private final List<String> recipients;
	private final String message;
	private final List<String> paths;
	private final Context context;
	
	/**
	 * Stops onCancelled from showing the stop dialog more than once for this callback.
	 */
	boolean dialogShown;
	
	SendCallback(List<FileEntry> files, List<String> recipients, String message, Context context, List<String> paths) {
		this.files = files;
		this.recipients = recipients;
		this.message = message;
		this.context = context;
		this.paths = paths;
		dialogShown = false;
	}

	@Override
	public void onPreExecute(ProgressTask task) {
		task.setTitle(R.string.quick_send, FileLister.getInstance());
	}

	@Override
	public void onBackground(ProgressTask task) {
		try {
			// When sendFiles returns false it has usually set a message already; server_error is
			// used only if the tag is still null.
			if (QuickSendApi.sendFiles(files, recipients, message, task, context)) {
				task.setTag(FileLister.getInstance().getString(R.string.quick_send_success_tip));
			} else if (task.getTag() == null) {
				task.setTag(FileLister.getInstance().getString(R.string.server_error));
			}
		} catch (Exception e) {
			String errorString = e.getMessage();
			
			// A message containing "<?" is taken as an XML error body, and only the text between
			// <Message> and </Message> is kept. For example, "<?xml?><Error><Message>Quota
			// exceeded</Message></Error>" becomes "Quota exceeded". If either tag is missing, the
			// whole message is kept.
			if(errorString != null && errorString.contains("<?")) {
				int start = errorString.indexOf("<Message>");
				int end = start < 0 ? -1 : errorString.indexOf("</Message>", start + "<Message>".length());
				if (end >= 0) {
					errorString = errorString.substring(start + "<Message>".length(), end);
				}
			}

			task.setTag(FileLister.getInstance().getString(R.string.quick_send_fail_tip) + errorString);
		}
	}

	@Override
	public void onPostExecute(ProgressTask task) {
		if (!task.isCancelled()) {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(
					FileLister.getInstance());
			// The tag must be a String by now; onBackground sets one on every path except when
			// sendFiles returns false with a non-null tag already set.
			dialog.setMessage((String)task.getTag());
			dialog.setTitle(R.string.quick_send);
			dialog.setPositiveButton(FileLister.getInstance().getString(R.string.Okay), new SharePathClickListener(paths, message));
			dialog.show();
		}
	}

	@Override
	public void onCancelled(ProgressTask task) {
		if(task.isCancelled() && !dialogShown){
			dialogShown = true;
			final AlertDialog.Builder dialog = new AlertDialog.Builder(
					FileLister.getInstance());
			dialog.setMessage(FileLister.getInstance().getString(R.string.qk_data_upload_stop_tip));
			dialog.setTitle(R.string.quick_send);
			dialog.setPositiveButton(FileLister.getInstance().getString(R.string.Okay), new StopShareClickListener(paths, message));
			dialog.show();
		}
	}
}
