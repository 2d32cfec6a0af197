/*
 * Uploads local files to the quick-send server, sends their links to email recipients, and lists,
 * deletes and counts sent and received items. sendFiles does a send in three requests:
 * "send/before" reports each file and gets back a storage location and id; each accepted file is
 * uploaded; "send/after" confirms the uploaded files; and "send" mails them out. Every request
 * carries the token header from authHeaders. The static shareUrl is set by a successful send and
 * later read and cleared by the dialog click listeners. The list methods turn server JSON into
 * provider items. The quota and tip methods read counters from the server or from settings.
 */
package com.valvolio.quicksend;

import android.content.Context;
import android.util.SparseArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.email.EmailInfo;
import obbetra.fehd.dataprovider.quicksend.QuickSendFile;
import obbetra.fehd.dataprovider.quicksend.QuickSendFileInfo;
import obbetra.fehd.dataprovider.quicksend2.QuickSendFileData;
import obbetra.fehd.dataprovider.quicksend2.QuickSendFileItem;
import obbetra.fehd.dataprovider.quicksend2.QuickSendProvider;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.ServerUrls;
import obbetra.fehd.helper.TransferManager;

import com.valvolio.java.task2.ProgressTask;

public class QuickSendApi {
	/**
	 * Every endpoint below is BASE_URL plus a relative path. LIST_SEND_URL and LIST_RECEIVE_URL
	 * end in "/" so that listSent and listReceived can append a path segment.
	 */
	public static final String BASE_URL = ServerUrls.getQuickSendUrl()
			+ "/";
	public static final String SEND_BEFORE_URL = BASE_URL + "send/before";
	public static final String SEND_AFTER_URL = BASE_URL + "send/after";
	public static final String SEND_URL = BASE_URL + "send";

	public static final String REGID_ADD_URL = BASE_URL + "regid/add";

	public static final String LIST_SEND_URL = BASE_URL + "list/send/";
	public static final String LIST_RECEIVE_URL = BASE_URL + "list/receive/";
	public static final String LIST_MAILLIST_URL = BASE_URL + "list/maillist";

	public static final String DELETE_URL = BASE_URL + "delete";
	public static final String DELETE_RECEIVED_FILE_URL = BASE_URL
			+ "delete/receivedfile";
	public static final String SEND_RECEIVE_URL = BASE_URL + "send/receive";
	public static final String SEND_INFO_URL = BASE_URL + "send/info";
	public static final String SEND_RECEIVE_INFO_URL = BASE_URL
			+ "send/receiveinfo";

	/**
	 * These storage codes are told to the server in "send/before". They must match the cases of
	 * the storage switch in sendFiles: 4 goes to uploadAndWait and 1 goes to uploadDirect. Any
	 * other value the server returns makes sendFiles throw an IOException.
	 */
	public static final int[] SUPPORTED_STORAGES = new int[] { 1, 4 };

	/**
	 * This is one static value shared by all sends. sendFiles and ShareTaskCallback write the
	 * shortened link here. SharePathClickListener and StopShareClickListener read it, then set it
	 * back to null after sharing.
	 */
	public static String shareUrl = null;

	/**
	 * Runs sendFiles off the UI thread through a ProgressTask driven by SendCallback. SendCallback
	 * then shows the result dialog, and paths is passed on for the share step.
	 */
	public static void startSend(final List<FileEntry> files,
			List<String> recipients, String message, Context context, List<String> paths) {
		ProgressTask task = new ProgressTask(
				new SendCallback(files, recipients, message, context, paths), true,
				true);
		task.start(FileLister.getInstance());
	}

	/**
	 * Returns true only after the "send" request succeeds. Some failures return false and leave a
	 * user message in the task tag; these are a null response, status 400, 403 or 500 from
	 * "send/before", per-file 400 or 403, and a null "send/after" or "send" response. Other
	 * failures throw: bad JSON, a non-200 status from checkStatus, an unsupported storage code, or
	 * an upload that is cancelled or fails. The tag is set before task is null-checked, so callers
	 * pass a task.
	 */
	static boolean sendFiles(List<FileEntry> files, List<String> recipients,
			String message, ProgressTask task, Context context)
			throws Exception {
		// Convert files to sendItems
		Map<FileEntry, SendItem> items = new HashMap<FileEntry, SendItem>();
		// The server's per-file replies carry only "Index", so this map turns each reply back into
		// its SendItem.
		SparseArray<SendItem> itemsByIndex = new SparseArray<SendItem>();
		if (task != null)
			task.setMessageResource(R.string.plreparing_to_send,
					FileLister.getInstance());
		int i = 0;
		for (FileEntry f : files) {
			SendItem item = new SendItem();
			item.size = f.getLength();
			item.mime = FileUtils.getMimeType(f);
			// The index is the file's position in files, and the server echoes it back. For files
			// [a, b], a is 0 and b is 1.
			item.index = i;
			item.fileName = f.getName();
			// -1 marks an item the server has not accepted. Only items later set to 200 are
			// confirmed through "send/after".
			item.status = -1;
			item.file = f;
			items.put(f, item);
			itemsByIndex.put(i, item);
			i++;
		}

		JSONObject params = new JSONObject();
		JSONArray paramArray = new JSONArray();
		// The server gets the sum of all file lengths. For example, files of 1000 and 2500 bytes
		// give a TotalSize of 3500.
		long totalSize = 0;
		for (FileEntry f : files) {
			SendItem sendItem = items.get(f);
			JSONObject fileInfo = new JSONObject();
			fileInfo.put("Index", sendItem.index);
			fileInfo.put("FileName", sendItem.fileName);
			fileInfo.put("Size", sendItem.size);
			fileInfo.put("Mime", sendItem.mime);
			paramArray.put(fileInfo);
			totalSize += sendItem.size;
		}
		params.put("List", paramArray);
		params.put("TotalSize", totalSize);
		JSONArray supportStorages = new JSONArray();
		for (int m : SUPPORTED_STORAGES) {
			supportStorages.put(m);
		}
		params.put("SupportStorages", supportStorages);

		// A null response is treated as a network or server failure, not as a status.
		JSONObject response = NetworkUtil.postJsonWithHeaders(SEND_BEFORE_URL,
				authHeaders(context), params, true);

		if (response == null) {
			task.setTag(FileLister.getInstance().getString(R.string.server_error));
			return false;
		} else {
			// optString yields "" when Status is missing. Only "400", "403" and "500" stop here;
			// any other value, including "", continues to the uploads.
			String status = response.optString("Status");
			if(status.equals("400")){
				task.setTag(FileLister.getInstance().getString(R.string.quick_send_space_tip));
				return false;
			} else if(status.equals("403")) {
				task.setTag(FileLister.getInstance().getString(R.string.login_info_error));
				return false;
			} else if(status.equals("500")) {
				task.setTag(FileLister.getInstance().getString(R.string.sevencbox_network_info));
				return false;
			} else {
				if (task != null)
					task.setMessageResource(R.string.uploading_transffere,
							FileLister.getInstance());

				// getJSONArray throws a JSONException when "List" is absent. The exception reaches
				// SendCallback, which shows it as a failure.
				JSONArray fileList = response.getJSONArray("List");
				for (int k = 0; k < fileList.length(); k++) {
					JSONObject fileResp = fileList.getJSONObject(k);
					int index = fileResp.getInt("Index");
					String fid = fileResp.getString("Fid");
					// A reply whose Index matches no item is skipped.
					SendItem sendItem = itemsByIndex.get(index);
					if (sendItem != null) {
						sendItem.objectName = fileResp.getString("ObjectName");
						int fileStatus = fileResp.getInt("Status");
						sendItem.storage = fileResp.getInt("Storage");
						// A file with status 200 is uploaded now. A file with 400 or 403 aborts
						// the whole send. Any other status is only recorded, so that file is
						// neither uploaded nor confirmed.
						switch (fileStatus) {
						case 200:
							// upload file
							task.setProgressVisible(true,
									FileLister.getInstance());
							switch (sendItem.storage) {
							case 4:
								uploadAndWait(context, sendItem, task,
										fileResp.optString("UploadToken"));
								break;
							case 1:
								uploadDirect(sendItem, task);
								break;
							default:
								throw new IOException(
										"Quick Send API returns an unsupported storage location");
							}
							task.setProgressVisible(false,
									FileLister.getInstance());
							break;
						case 400:
							task.setTag(FileLister.getInstance().getString(R.string.quick_send_space_tip));
							return false;
						case 403:
							task.setTag(FileLister.getInstance().getString(R.string.login_info_error));
							return false;
						}
						// Status and fid are stored only after the upload returns. If the upload
						// throws, the item keeps status -1.
						sendItem.status = fileStatus;
						sendItem.fid = fid;
					}
				}

				// Call "send/after"
				JSONObject shareRequest = new JSONObject();
				// Only files that were uploaded are confirmed. If none were, "send/after" is
				// skipped entirely.
				JSONArray fids = new JSONArray();
				for (FileEntry f : files) {
					SendItem sendItem = items.get(f);
					if (sendItem.status == 200) {
						JSONObject item = new JSONObject();
						item.put("Fid", sendItem.fid);
						fids.put(item);
					}
				}

				if (fids.length() > 0) {
					shareRequest.put("List", fids);
					JSONObject shareResponse = NetworkUtil
							.postJsonWithHeaders(SEND_AFTER_URL,
									authHeaders(context), shareRequest, true);
					if (shareResponse == null) {
						task.setTag(FileLister.getInstance().getString(R.string.server_error));
						return false;
					}
					// checkStatus throws an IOException unless Status is "200". The send then
					// stops before any mail goes out.
					checkStatus(shareResponse);
				}

				// Call "send"
				if (task != null)
					task.setMessageResource(R.string.sending_to_recipants,
							FileLister.getInstance());

				JSONObject mailRequest = new JSONObject();
				JSONArray recipientList = new JSONArray();
				JSONArray objectList = new JSONArray();
				// Unlike the confirm step, ObjectList lists every file, whatever its status.
				for (FileEntry f : files) {
					SendItem sendItem = items.get(f);
					JSONObject item = new JSONObject();
					item.put("Fid", sendItem.fid);
					objectList.put(item);
				}

				for (String recipient : recipients) {
					JSONObject item = new JSONObject();
					item.put("Email", recipient);
					recipientList.put(item);
				}
				mailRequest.put("SendList", recipientList);
				mailRequest.put("ObjectList", objectList);
				mailRequest.put("Message", message);
				mailRequest.put("Language", FileLister.getInstance().getString(R.string.language));

				JSONObject mailResponse = NetworkUtil.postJsonWithHeaders(
						SEND_URL, authHeaders(context), mailRequest, true);
				if (mailResponse == null) {
					task.setTag(FileLister.getInstance().getString(R.string.server_error));
					return false;
				}

				checkStatus(mailResponse);

				// getString throws if "Url" is missing. The shortened link is kept for the share
				// listeners.
				shareUrl = mailResponse.getString("Url");
				if (shareUrl != null) {
					shareUrl = NetworkUtil.shortenUrl(shareUrl);
				}

				return true;
			}
		}
	}

	private static void uploadDirect(SendItem sendItem, ProgressTask task) {
		TransferManager.upload(sendItem.file, task, true, sendItem.objectName,
				"quicksend");
	}

	private static void uploadAndWait(Context context, SendItem sendItem,
			ProgressTask task, String uploadToken) throws Exception {
		// Puts the integer 1 in the task tag before the upload starts. The poll loop below ends
		// only when the tag becomes 3 or 2, or when the task is cancelled.
		task.setTag(1);
		// 5242880 bytes is 5 × 1024 × 1024, or 5 MiB. Larger files use the recorder variant of the
		// upload and smaller ones the plain call; both get the same object name and token.
		if (sendItem.file.getLength() > 5242880L) {
			TransferManager.uploadToQiniuWithRecorder(context, task, null,
					sendItem.objectName, sendItem.file, uploadToken,
					"quicksend");
		} else {
			TransferManager.uploadToQiniu(context, task, null,
					sendItem.objectName, sendItem.file, uploadToken,
					"quicksend");
		}
		// Poll the task tag until the upload finishes (3), fails (2) or is cancelled
		while (true) {
			try {
				// Checks every 200 ms. An interrupted sleep is ignored and the loop goes on.
				Thread.sleep(200);
			} catch (Exception e) {
			}

			// Cancellation throws so the rest of the send stops.
			if (task != null && task.isCancelled()) {
				throw new Exception("upload cancelled");
			}

			// The tag is cast to Integer, so nothing may put a non-Integer tag on the task while
			// the upload runs.
			if (task != null && (Integer) task.getTag() == 3) {
				break;
			}

			if (task != null && (Integer) task.getTag() == 2) {
				throw new Exception("upload fail");
			}
		}
	}

	static void checkStatus(JSONObject response) throws IOException,
			JSONException {
		// getString throws a JSONException when Status is absent. Any value other than "200"
		// becomes an IOException that carries the status.
		String status = response.getString("Status");
		if (!status.equals("200"))
			throw new IOException("Server return error. Status: " + status);
	}

	public static Header[] authHeaders(Context context) {
		// The only header is "Token", filled with the token held in the app settings.
		return new Header[] { new BasicHeader("Token", FeApp.getSettings()
				.getFeToken()), };
	}

	public static List<QuickSendFileItem> listSent(
			QuickSendProvider dataProvider, Context context, String path) {
		List<QuickSendFileItem> fileList = null;
		// The caller's path is appended directly to the list URL.
		String requestUrl = LIST_SEND_URL + path;
		JSONObject jo = NetworkUtil.getJson(requestUrl, authHeaders(context),
				true);
		if (jo != null) {
			try {
				// The server's "End" value goes into a static field of the provider. If it is
				// missing, the error is logged and the listing still goes on.
				QuickSendProvider.selectedCount = jo.getInt("End");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Returns null when the request fails or there is no "List"; an empty "List" gives an
			// empty list. The opt* getters fill missing fields with "" or 0.
			JSONArray arr = jo.optJSONArray("List");
			if (arr != null) {
				fileList = new ArrayList<QuickSendFileItem>();
				for (int i = 0, size = arr.length(); i < size; i++) {
					QuickSendFileData data = new QuickSendFileData();
					data.setFileName(arr.optJSONObject(i).optString("FileName"));
					data.setFid(arr.optJSONObject(i).optString("Fid"));
					data.setDate(arr.optJSONObject(i).optLong("Date"));
					data.setMime(arr.optJSONObject(i).optString("Mime"));
					data.setSelfUrl(arr.optJSONObject(i).optString("Url"));
					data.setSize(arr.optJSONObject(i).optString("Size"));
					data.setId(arr.optJSONObject(i).optString("Id"));

					fileList.add(dataProvider.createFile(data));
				}
			}
		}
		return fileList;
	}

	/**
	 * Does the same as listSent for received files, but uses the other package's provider and its
	 * static selectedCount. It also reads the sender ("From") and the "DownLoad" count.
	 */
	public static List<QuickSendFile> listReceived(obbetra.fehd.dataprovider.quicksend.QuickSendProvider dataProvider,Context context,String path) {
		List<QuickSendFile> fileList = null;
		String requestUrl = LIST_RECEIVE_URL + path;
		JSONObject jo = NetworkUtil.getJson(requestUrl, authHeaders(context),
				true);
		if (jo != null) {
			try {
				obbetra.fehd.dataprovider.quicksend.QuickSendProvider.selectedCount = jo.getInt("End");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONArray arr = jo.optJSONArray("List");
			if (arr != null) {
				fileList = new ArrayList<QuickSendFile>();

				for (int i = 0, size = arr.length(); i < size; i++) {
					QuickSendFileInfo fileInfo = new QuickSendFileInfo();
					fileInfo.setFileName(arr.optJSONObject(i).optString(
							"FileName"));
					fileInfo.setFid(arr.optJSONObject(i).optString("Fid"));
					fileInfo.setDate(arr.optJSONObject(i).optLong("Date"));
					fileInfo.setMime(arr.optJSONObject(i).optString("Mime"));
					fileInfo.setSelfUrl(arr.optJSONObject(i).optString("Url"));
					fileInfo.setSize(arr.optJSONObject(i).optString("Size"));
					fileInfo.setFrom(arr.optJSONObject(i).optString("From"));
					fileInfo.setDownload(arr.optJSONObject(i)
							.optInt("DownLoad"));
					fileInfo.setId(arr.optJSONObject(i).optString("Id"));
					fileList.add(dataProvider.createFile(fileInfo));
				}
			}
		}
		return fileList;
	}

	/**
	 * Builds {"List":[{"Fid":...}, ...]} from the selected keys and posts it to the
	 * delete-received endpoint. It returns false only when deleteList is null or no response
	 * object comes back; the response's Status is not checked. An empty set still sends an empty
	 * list.
	 */
	public static boolean deleteReceived(Set<?> deleteList, Context context) {
		if (deleteList != null) {
			JSONObject reqBody = new JSONObject();
			JSONArray list = new JSONArray();

			// The current provider must be an EntryResolver, and each resolved entry must be a
			// QuickSendFile, or the casts throw a ClassCastException.
			EntryResolver dataResolver = (EntryResolver) FileLister
					.getInstance().getCurrentProvider();
			for (Object o : deleteList) {
				QuickSendFile file = (QuickSendFile) dataResolver.resolveEntry(o);
				try {
					JSONObject fid = new JSONObject().put("Fid", file.getFid());
					list.put(fid);
				} catch (JSONException e) {
					// A key whose fid can't be put into JSON is logged and left out of the
					// request.
					e.printStackTrace();
				}
			}
			try {
				reqBody.put("List", list);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return NetworkUtil.postJsonWithHeaders(DELETE_RECEIVED_FILE_URL,
					authHeaders(context), reqBody, true) != null;
		} else {
			return false;
		}
	}

	/**
	 * Works like deleteReceived, but for sent items: entries resolve to QuickSendFileItem and the
	 * request goes to DELETE_URL.
	 */
	public static boolean deleteSent(Set<?> deleteList, Context context) {
		if (deleteList != null) {
			JSONObject reqBody = new JSONObject();
			JSONArray list = new JSONArray();

			EntryResolver dataResolver = (EntryResolver) FileLister
					.getInstance().getCurrentProvider();
			for (Object o : deleteList) {
				QuickSendFileItem fileItem = (QuickSendFileItem) dataResolver.resolveEntry(o);
				try {
					JSONObject fid = new JSONObject().put("Fid",
							fileItem.getFid());
					list.put(fid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				reqBody.put("List", list);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return NetworkUtil.postJsonWithHeaders(DELETE_URL,
					authHeaders(context), reqBody, true) != null;
		} else {
			return false;
		}
	}

	/**
	 * Sends files already on the server to recipients, with no upload. The request runs in a
	 * ProgressTask driven by ShareTaskCallback. A null fid set or recipient list shows a toast
	 * instead and sends nothing.
	 */
	public static void sendToRecipients(Set<String> fids,
			List<String> recipients, String content, Context context, List<String> paths) {
		if (fids != null && recipients != null) {
			ProgressTask task = new ProgressTask(new ShareTaskCallback(fids,
					recipients, content, context, paths));
			task.start(FileLister.getInstance());
		} else {
			AppUtils.showToast(R.string.operate_failed);
		}

	}

	/**
	 * Returns the stored mail list as EmailInfo entries, in server order. It returns null when the
	 * request fails or "SendList" is absent. A missing "Date" or "Count" becomes 0.
	 */
	public static List<EmailInfo> listRecipients(Context context) {
		List<EmailInfo> emails = null;
		JSONObject jo = NetworkUtil.getJson(LIST_MAILLIST_URL,
				authHeaders(context), true);
		if (jo != null) {
			JSONArray arr = jo.optJSONArray("SendList");
			if (arr != null) {
				int size = arr.length();
				emails = new LinkedList<EmailInfo>();
				EmailInfo info = null;
				for (int i = 0; i < size; i++) {
					info = new EmailInfo();
					info.setNickName(arr.optJSONObject(i).optString("NickName"));
					info.setEmail(arr.optJSONObject(i).optString("Email"));
					info.setLastSendTime(arr.optJSONObject(i).optLong("Date"));
					info.setCount(arr.optJSONObject(i).optInt("Count"));
					emails.add(info);
				}
			}
		}
		return emails;
	}

	/**
	 * Unlike the other requests, this list holds bare fid strings, not {"Fid":...} objects. A null
	 * or empty list sends nothing, and the post's result is ignored.
	 */
	public static void markReceived(List<String> fids, Context context) {
		if (fids != null && fids.size() > 0) {
			JSONObject reqBody = new JSONObject();
			JSONArray list = new JSONArray();
			for (String fid : fids) {
				list.put(fid);
			}
			try {
				reqBody.put("List", list);
				NetworkUtil.postJsonStatus(SEND_RECEIVE_URL,
						authHeaders(context), reqBody, true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns false when the request fails or Status isn't "200"; otherwise it stores the quota in
	 * settings for buildSendPathTip.
	 */
	public static boolean refreshQuota(Context context) {
		JSONObject jo = NetworkUtil.getJson(SEND_INFO_URL,
				authHeaders(context), true);
		if (jo != null) {
			try {
				checkStatus(jo);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}

			try {
				// Both values are read before either is stored. If one is missing, neither setting
				// changes, yet the method still returns true.
				long used = jo.getLong("TotalSize");
				long total = jo.getLong("MaxSize");
				FeApp.getSettings().setQkTotalSize(used);
				FeApp.getSettings().setQkMaxSize(total);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Makes no network call; it uses the values last saved by refreshQuota, so call that first for
	 * current numbers.
	 */
	public static String buildSendPathTip() {
		String tip = null;
		long used = FeApp.getSettings()
				.getQkTotalSize();
		long total = FeApp.getSettings()
				.getQkMaxSize();
		
		String tipTotal = AppUtils.formatSize(total);
		// Drops a ".00" from the formatted total, so a value such as "2.00 GB" becomes "2 GB".
		if(tipTotal.contains(".")){
			tipTotal = AppUtils.formatSize(total).replace(".00", "");
		}
		
		tip = AppUtils.formatSize(used) + FileLister.getInstance().getString(R.string.quick_send_send_path_tip);
		// The template has "&" where the total goes. replace changes every "&" in the whole tip,
		// including any in the used-size prefix.
		tip = tip.replace("&", tipTotal);
		return tip;
	}

	/**
	 * Returns null when the request fails or Status isn't "200". Otherwise the unread count goes
	 * first and the total replaces "&" in the template. For example, Total 12 and Unread 3 give
	 * "3" plus the template with 12 in place of "&".
	 */
	public static String buildReceivePathTip(Context context) {
		String tip = null;
		JSONObject jo = NetworkUtil.getJson(SEND_RECEIVE_INFO_URL,
				authHeaders(context), true);
		if (jo != null) {

			try {
				checkStatus(jo);
			} catch (IOException e) {
				e.printStackTrace();
				return tip;
			} catch (JSONException e) {
				e.printStackTrace();
				return tip;
			}

			int all = jo.optInt("Total");
			int news = jo.optInt("Unread");
			tip = news
					+ context.getString(R.string.quick_send_receive_path_tip);
			tip = tip.replace("&", all + "");
		}
		return tip;
	}

}
