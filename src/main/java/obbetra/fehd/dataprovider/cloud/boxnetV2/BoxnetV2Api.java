package obbetra.fehd.dataprovider.cloud.boxnetV2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.sybedor.openapi.util.HttpUtils;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.cloudaccount.AccountStore;
import obbetra.fehd.helper.NetworkUtil;

/**
 * Box (REST 2.0) calls with OAuth 2.0 bearer tokens. The tokens of the signed-in account are held
 * here; authCode is the code the sign-in redirect carried. Folder "root" is Box's folder "0".
 */
class BoxnetV2Api {
	private static final String API = "https://api.box.com/2.0/";
	/** AuthWebViewClient takes the code from the page this redirect loads. */
	private static final String REDIRECT = "https://redirect.example";
	/** The app's registered OAuth client (system properties "box.client_id" and "box.client_secret"). */
	private static final String CLIENT_ID = System.getProperty("box.client_id", "");
	private static final String CLIENT_SECRET = System.getProperty("box.client_secret", "");
	private static final int PAGE = 1000;

	static String accessToken;
	static String refreshToken;
	static String authCode;
	/** Items URL of the folder last fetched, from which getNextLink builds the following pages. */
	private static String itemsUrl;

	/**
	 * When set (system property "box.api.base", e.g. "http://127.0.0.1:8080"), it replaces the
	 * scheme, host and port of every Box URL, so the calls can go to a server on this machine.
	 */
	static String rebase(String url) {
		return HttpUtils.rebase(System.getProperty("box.api.base"), url);
	}

	/** Box's API address, with the path that follows it. */
	static String api(String path) {
		return rebase(API + path);
	}

	static String getAuthorizeUrl() {
		return rebase("https://www.box.com/api/oauth2/authorize?response_type=code&state=" + System.currentTimeMillis()
				+ "&client_id=" + NetworkUtil.urlEncode(CLIENT_ID) + "&redirect_uri=" + NetworkUtil.urlEncode(REDIRECT));
	}

	/**
	 * "authorization_code" exchanges authCode, "refresh_token" uses refreshToken. On success the
	 * tokens are set and true is returned.
	 */
	static boolean requestToken(String grantType) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("grant_type", grantType));
		if ("refresh_token".equals(grantType)) {
			form.add(new BasicNameValuePair("refresh_token", refreshToken));
		} else {
			form.add(new BasicNameValuePair("code", authCode));
		}
		form.add(new BasicNameValuePair("client_id", CLIENT_ID));
		form.add(new BasicNameValuePair("client_secret", CLIENT_SECRET));
		JSONObject json = NetworkUtil.postFormForJson(rebase("https://www.box.com/api/oauth2/token"), form, true);
		if (json == null || !json.has("access_token")) {
			return false;
		}
		accessToken = json.optString("access_token");
		refreshToken = json.optString("refresh_token", refreshToken);
		return true;
	}

	/** Under the account the sign-in was started for. */
	static void saveTokens() {
		FeApp.getSettings().saveBoxToken(Boxnetv2AuthorizeActivity.authServerUuid, accessToken, refreshToken);
	}

	/** Shows the Box user's name as the account's name in the account list. */
	static void refreshUserName() {
		JSONObject me = NetworkUtil.getJson(api("users/me"), authHeaders(), true);
		if (me != null) {
			AccountStore store = AccountStore.getInstance(FileLister.getInstance());
			store.putAccount(Boxnetv2AuthorizeActivity.authServerUuid, me.optString("name"));
			store.save();
		}
	}

	static Header[] authHeaders() {
		return new Header[] { new BasicHeader("Authorization", "Bearer " + accessToken) };
	}

	static void addAuthHeader(HttpRequest request) {
		request.addHeader("Authorization", "Bearer " + accessToken);
	}

	/** The first page of a folder's items; getNextLink gives the rest. */
	static JSONObject fetchFolderItems(String folderId) {
		itemsUrl = api("folders/" + ("root".equals(folderId) ? "0" : folderId) + "/items?fields=type,id,name,etag,sequence_id&limit=" + PAGE);
		return NetworkUtil.getJson(itemsUrl, authHeaders(), true);
	}

	/** Null when the page holds the last items. */
	static String getNextLink(JSONObject page) {
		int next = page.optInt("offset") + page.optInt("limit", PAGE);
		return next < page.optInt("total_count") ? itemsUrl + "&offset=" + next : null;
	}

	/** itemType is "file" or "folder". */
	static JSONObject fetchItem(String itemId, String itemType) {
		return NetworkUtil.getJson(api(itemType + "s/" + itemId), authHeaders(), true);
	}

	static JSONObject createFolder(String name, String parentId) {
		try {
			JSONObject body = new JSONObject().put("name", name).put("parent",
					new JSONObject().put("id", "root".equals(parentId) ? "0" : parentId));
			return NetworkUtil.postJsonWithHeaders(api("folders"), authHeaders(), body, true);
		} catch (JSONException e) {
			return null;
		}
	}

	/** type 1 is a folder, which goes with its content. The etag guards against a changed item. */
	static boolean deleteItem(String id, int type, String etag) {
		HttpDelete delete = new HttpDelete(api(type == 1 ? "folders/" + id + "?recursive=true" : "files/" + id));
		addAuthHeader(delete);
		if (etag != null && etag.length() > 0) {
			delete.addHeader("If-Match", etag);
		}
		try {
			return NetworkUtil.createHttpsClient().execute(delete).getStatusLine().getStatusCode() / 100 == 2;
		} catch (IOException e) {
			return false;
		}
	}

	static JSONObject uploadEmptyFile(String name, String parentId, UploadProgressListener listener) {
		return upload(name, new ByteArrayInputStream(new byte[0]), 0, parentId, listener);
	}

	static JSONObject uploadEntryFile(FileEntry source, String parentId, UploadProgressListener listener) {
		InputStream in = source.openInputStream();
		return in != null ? upload(source.getName(), in, source.getLength(), parentId, listener) : null;
	}

	/** The answer lists the new file in "entries"; null on failure. */
	private static JSONObject upload(String name, InputStream in, long length, String parentId,
			UploadProgressListener listener) {
		String boundary = "boxnet" + System.currentTimeMillis();
		listener.resetProgress(length);
		try {
			JSONObject attributes = new JSONObject().put("name", name).put("parent",
					new JSONObject().put("id", "root".equals(parentId) ? "0" : parentId));
			return NetworkUtil.postMultipart(rebase("https://upload.box.com/api/2.0/files/content"), accessToken,
					"multipart/form-data", boundary, "--" + boundary
							+ "\r\nContent-Disposition: form-data; name=\"attributes\"\r\n\r\n" + attributes + "\r\n--"
							+ boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n", in, listener);
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
