/*
 * Background thread that reports a downloaded file to the service API. It opens the file at url as
 * a local entry and hashes its contents with MD5. It then posts a download JSON built by the
 * manager from the name, that hash, the task id and the folder. A missing file or an empty hash
 * ends the thread early, and every exception is swallowed.
 */
package com.valvolio.downloader;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;
import obbetra.fehd.helper.Md5Util;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.ServerUrls;

class TaskSubmitThread extends Thread {

	final DownloadManager manager;
	private final String url;
	private final String name;
	private final int taskId;
	private final String folder;

	TaskSubmitThread(DownloadManager manager, String url, String name, int taskId, String folder) {
		this.manager = manager;
		this.url = url;
		this.name = name;
		this.taskId = taskId;
		this.folder = folder;
	}

	@Override
	public void run() {
		try {
			FileEntry entry = LocalFileDataProvider.fromPath(url);
			// The url field is read as a local file path here, not a network address.
			if(entry == null || !entry.exists()) return;
			String content = Md5Util.md5FromStream(entry.openInputStream(), new AtomicBoolean(false));
			StringBuffer md5 = new StringBuffer(content);
			if(md5.length() == 0) return;
			
			JSONObject json = manager.buildDownloadJson("download", name, md5.toString(), taskId, folder);
			String requestURL = ServerUrls.serviceApiUrl(DownloadManager.context);
			NetworkUtil.postJson(json, requestURL);
		} catch (NumberFormatException e) {
		} catch (JSONException e) {
		} catch (Exception e) {
		}

	}
}
