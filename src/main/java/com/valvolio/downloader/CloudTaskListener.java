/*
 * Background-task callbacks that post a cloud download request for one URL and report the outcome.
 * onBackground builds the request body with DownloaderActivity.buildCloudRequest, posts it to the
 * accounts server's create endpoint and stores a message chosen from the response status as the
 * task tag. onPostExecute shows that tag as a toast and then finishes the activity. The tag is the
 * only state passed between the two callbacks, so onBackground must run before onPostExecute.
 */
package com.valvolio.downloader;

import org.holoeverywhere.app.Activity;
import org.json.JSONException;
import org.json.JSONObject;

import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.cloud.ResponseField;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.ServerUrls;

class CloudTaskListener implements TaskListener {

	CloudTaskListener(final Activity activity, final String url) {
		this.activity = activity;
		this.url = url;
	}
	
	private final Activity activity;
	private final String url;

	@Override
	public void onPreExecute(ProgressTask task) {
		// Do nothing.
	}

	@Override
	public void onBackground(ProgressTask task) {		
		String requestUrl = ServerUrls.getAccountsUrl()+"/gcloud/download/create";
		
		// This default message covers a null request body, a JSON exception and an absent
		// response; it is replaced only when a response arrives.
		String errString = activity.getString(R.string.download_add_task_fail);
		JSONObject json = null;
		try {
			JSONObject requestJson = DownloaderActivity.buildCloudRequest(activity, url);
			if (requestJson != null) {
				json = NetworkUtil.postJsonWithHeaders(requestUrl, null, requestJson, true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// No response from the server.
		if (json == null) {
			task.setTag(errString);
		} else {
			// optInt returns 0 for a missing status field, and 0 falls into the generic
			// server-error branch.
			int status = json.optInt(ResponseField.Status.toString());
			if(status == 200){
				errString = activity.getString(R.string.download_add_task_ok);;
			}else if(status == 403){
				errString = activity.getString(R.string.login_info_error);
			}else if(status == 400){
				errString = activity.getString(R.string.quick_send_space_tip);
			}else{
				errString = activity.getString(R.string.server_error);
			}
			task.setTag(errString);
		}
	}

	@Override
	public void onPostExecute(ProgressTask task) {
		if (task.getTag() != null) {
			final String msg = task.getTag().toString();
			AppUtils.showToast(activity, msg);			
		}
		if(activity !=null && !activity.isFinishing()){
			activity.finish();
		}
	}
	


	@Override
	public void onCancelled(ProgressTask task) {
		// Do nothing.
	}
	
}
