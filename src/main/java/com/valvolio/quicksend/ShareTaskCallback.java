/*
 * Mails files already on the server to a list of emails, without uploading them. It posts one
 * "send" request from a background task. Every path leaves a message in the task tag, and a
 * successful send stores the shortened link in QuickSendApi.shareUrl. The dialog that follows
 * passes this callback, the paths and the message to ShareConfirmListener.
 */
package com.valvolio.quicksend;

import android.content.Context;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.app.AlertDialog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.NetworkUtil;

import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;

class ShareTaskCallback implements TaskListener{

	private final Set<String> fids;
	private final List<String> emails;
	private final String message;
	private final List<String> paths;
	private final Context context;
	
	ShareTaskCallback(Set<String> fids, List<String> emails, String message, Context context, List<String> paths){
		this.fids = fids;
		this.emails = emails;
		this.message = message;
		this.context = context;
		this.paths = paths;
	}
	
	@Override
	public void onPreExecute(ProgressTask task) {
		task.setTitle(R.string.quick_send, FileLister.getInstance());
		task.setMessageResource(R.string.uploading_transffere, FileLister.getInstance());
	}

	@Override
	public void onBackground(ProgressTask task) {
		task.setMessageResource(R.string.uploading_transffere, FileLister.getInstance());
		JSONObject mailRequest = new JSONObject();
		JSONArray recipientList = new JSONArray();
		JSONArray objectList = new JSONArray();
		try {
			// Fids are sent in the Set's iteration order, each as {"Fid":...}, and recipients as
			// {"Email":...}, the same body shape that sendFiles posts.
			for (String fid : fids) {
				JSONObject item = new JSONObject();
				item.put("Fid", fid);
				objectList.put(item);
			}
			for (String email : emails) {
				JSONObject item = new JSONObject();
				item.put("Email", email);
				recipientList.put(item);
			}
			mailRequest.put("SendList", recipientList);
			mailRequest.put("ObjectList", objectList);
			mailRequest.put("Message", message);
			mailRequest.put("Language", FileLister.getInstance().getString(R.string.language));

		} catch(JSONException e) {
			e.printStackTrace();
			task.setTag(FileLister.getInstance().getString(R.string.quick_send_fail_tip) + e.getMessage());
			return;
		}
		
		JSONObject mailResponse = NetworkUtil.postJsonWithHeaders(QuickSendApi.SEND_URL, QuickSendApi.authHeaders(context), mailRequest, true);
		if (mailResponse == null) {
			// A null response, meaning no reply from the server, uses a different message than a
			// bad status.
			task.setTag(FileLister.getInstance().getString(R.string.nfc_send_failed));
		} else {
			try {
				// A non-200 Status ends the task with the failure text plus the status that
				// checkStatus put in its message.
				QuickSendApi.checkStatus(mailResponse);
			} catch (IOException e) {
				task.setTag(FileLister.getInstance().getString(R.string.quick_send_fail_tip) + e.getMessage());
				return;
			} catch (JSONException e) {
				task.setTag(FileLister.getInstance().getString(R.string.quick_send_fail_tip) + e.getMessage());
				return;
			}
			try {
				// A missing "Url" is only logged, and the send is still reported as a success.
				QuickSendApi.shareUrl = mailResponse.getString("Url");

				if (QuickSendApi.shareUrl != null)
					QuickSendApi.shareUrl = NetworkUtil.shortenUrl(QuickSendApi.shareUrl);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			task.setTag(FileLister.getInstance().getString(R.string.quick_send_success_tip));
		}
	}

	@Override
	public void onPostExecute(ProgressTask task) {
		// This runs whether or not the task was cancelled, since onCancelled does nothing here.
		final AlertDialog.Builder dialog = new AlertDialog.Builder(FileLister.getInstance());
		dialog.setMessage((String)task.getTag());
		dialog.setTitle(R.string.quick_send);
		dialog.setPositiveButton(FileLister.getInstance().getString(R.string.Okay), new ShareConfirmListener(this, paths, message));
		dialog.show();
	}

	@Override
	public void onCancelled(ProgressTask task) {
		
	}

}
