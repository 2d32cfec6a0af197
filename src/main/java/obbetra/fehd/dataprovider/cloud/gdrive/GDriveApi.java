package obbetra.fehd.dataprovider.cloud.gdrive;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sybedor.openapi.util.HttpUtils;

import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.NetworkUtil;

/**
 * Google Drive (REST v2) calls with OAuth 2.0 bearer tokens. The tokens of the signed-in account
 * are held here; authCode is the code the sign-in page showed.
 */
class GDriveApi {
	private static final String FILES = "https://www.googleapis.com/drive/v2/files";
	private static final String FOLDER_MIME = "application/vnd.google-apps.folder";
	/** The sign-in page shows the code in its title ("Success code=..."). */
	private static final String REDIRECT = "urn:ietf:wg:oauth:2.0:oob";
	/** The app's registered OAuth client (system properties "gdrive.client_id" and "gdrive.client_secret"). */
	private static final String CLIENT_ID = System.getProperty("gdrive.client_id", "");
	private static final String CLIENT_SECRET = System.getProperty("gdrive.client_secret", "");

	/**
	 * When set (system property "gdrive.api.base", e.g. "http://127.0.0.1:8080"), it replaces the
	 * scheme, host and port of every Google URL built here, so the calls can go to a server on this
	 * machine.
	 */
	static String baseUrl = System.getProperty("gdrive.api.base");

	static String accessToken;
	static String refreshToken;
	static String authCode;

	static String rebase(String url) {
		return HttpUtils.rebase(baseUrl, url);
	}

	static String buildAuthUrl(String responseType, String state) {
		return rebase("https://accounts.google.com/o/oauth2/auth")
				+ "?response_type=" + responseType + "&client_id="
				+ NetworkUtil.urlEncode(CLIENT_ID) + "&redirect_uri=" + NetworkUtil.urlEncode(REDIRECT)
				+ "&scope=" + NetworkUtil.urlEncode("https://www.googleapis.com/auth/drive")
				+ (state != null ? "&state=" + NetworkUtil.urlEncode(state) : "");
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
			form.add(new BasicNameValuePair("redirect_uri", REDIRECT));
		}
		form.add(new BasicNameValuePair("client_id", CLIENT_ID));
		form.add(new BasicNameValuePair("client_secret", CLIENT_SECRET));
		JSONObject json = NetworkUtil.postFormForJson(rebase("https://accounts.google.com/o/oauth2/token"), form, true);
		if (json == null || !json.has("access_token")) {
			return false;
		}
		accessToken = json.optString("access_token");
		refreshToken = json.optString("refresh_token", refreshToken);
		return true;
	}

	static Header[] getAuthHeaders() {
		return new Header[] { new BasicHeader("Authorization", "Bearer " + accessToken) };
	}

	static void addAuthHeader(HttpRequest request) {
		request.addHeader("Authorization", "Bearer " + accessToken);
	}

	static boolean isKind(JSONObject json, String kind) {
		return json != null && kind.equals(json.optString("kind"));
	}

	/** 1 for a folder, 0 for a file. */
	static int getFileType(JSONObject json) {
		return FOLDER_MIME.equals(json.optString("mimeType")) ? 1 : 0;
	}

	static String getNextLink(JSONObject fileList) {
		return fileList.optString("nextLink", null);
	}

	/** The first page of every file of the drive; getNextLink gives the rest. */
	static JSONObject listFiles() {
		return NetworkUtil.getJson(rebase(FILES), getAuthHeaders(), true);
	}

	static DriveRootInfo getAboutInfo() {
		JSONObject json = NetworkUtil.getJson(rebase("https://www.googleapis.com/drive/v2/about"), getAuthHeaders(), true);
		if (json == null) {
			return null;
		}
		DriveRootInfo info = new DriveRootInfo();
		info.name = json.optString("name");
		info.rootFolderId = json.optString("rootFolderId");
		info.quotaTotal = json.optLong("quotaBytesTotal");
		info.quotaUsed = json.optLong("quotaBytesUsed");
		return info;
	}

	static JSONObject buildFileMetadata(String name, List<String> parents) {
		try {
			JSONObject meta = new JSONObject();
			meta.put("title", name);
			JSONArray array = new JSONArray();
			for (String id : parents) {
				array.put(new JSONObject().put("id", id));
			}
			meta.put("parents", array);
			return meta;
		} catch (JSONException e) {
			return null;
		}
	}

	static boolean createFolder(String name, String parentId) {
		return create(name, parentId, FOLDER_MIME);
	}

	/** An empty file. */
	static boolean createItem(String name, String parentId) {
		return create(name, parentId, FileUtils.getMimeType(FileUtils.getExtension(name)));
	}

	private static boolean create(String name, String parentId, String mimeType) {
		List<String> parents = new ArrayList<String>();
		parents.add(parentId);
		JSONObject meta = buildFileMetadata(name, parents);
		try {
			meta.put("mimeType", mimeType);
		} catch (JSONException e) {
			return false;
		}
		return NetworkUtil.postJsonWithHeaders(rebase(FILES), getAuthHeaders(), meta, true) != null;
	}

	static boolean deleteFile(String id) {
		HttpDelete delete = new HttpDelete(rebase(FILES + "/" + id));
		addAuthHeader(delete);
		try {
			return NetworkUtil.createHttpsClient().execute(delete).getStatusLine().getStatusCode() / 100 == 2;
		} catch (IOException e) {
			return false;
		}
	}

	static boolean renameFile(String id, String newName) {
		try {
			return NetworkUtil.putJson(rebase(FILES + "/" + id), getAuthHeaders(), new JSONObject().put("title", newName),
					true) != null;
		} catch (JSONException e) {
			return false;
		}
	}

	/** Uploads the file's content with its metadata in one multipart request; null on failure. */
	static JSONObject uploadFile(FileEntry source, String parentId, UploadProgressListener listener) {
		String boundary = "gdrive" + System.currentTimeMillis();
		List<String> parents = new ArrayList<String>();
		parents.add(parentId);
		listener.resetProgress(source.getLength());
		InputStream in = source.openInputStream();
		if (in == null) {
			return null;
		}
		try {
			return NetworkUtil.postMultipart(rebase("https://www.googleapis.com/upload/drive/v2/files?uploadType=multipart"),
					accessToken, "multipart/related", boundary, "--" + boundary
							+ "\r\nContent-Type: application/json; charset=UTF-8\r\n\r\n"
							+ buildFileMetadata(source.getName(), parents) + "\r\n--" + boundary + "\r\nContent-Type: "
							+ FileUtils.getMimeType(FileUtils.getExtension(source.getName())) + "\r\n\r\n", in, listener);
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
