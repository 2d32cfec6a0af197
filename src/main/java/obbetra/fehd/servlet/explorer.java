package obbetra.fehd.servlet;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileCatalog;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.gallery.MediaStoreHelper;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.webserver.BaseServlet;
import obbetra.fehd.webserver.SessionManager;

/**
 * Lists what the posted "Msg" JSON asks for, answering {"status": "success"|"fail", "data": [...]}.
 * With "type" (JmdnsManager.listFiles, from a device whose "dnssession" getpermission let in): one
 * media category, items {id, name, path, size, version} as DnsFileItem reads them. With no type (the
 * web page, once logged in): the folder "path" (the storage folder when empty), items {name, path,
 * size, dir}, and the listed folder's own "path".
 */
public class explorer extends BaseServlet {

	private JSONObject result;

	@Override
	public boolean isContentTypeSet() {
		return false;
	}

	public void writeTo(OutputStream out) {
		sendString(result.toString(), out);
	}

	@Override
	public void execute() {
		result = new JSONObject();
		JSONObject cmd = getJsonFromPostData();
		try {
			JSONArray data = null;
			if (cmd != null && cmd.has("type")) {
				String dnsSession = cmd.optString("dnssession");
				if (!TextUtils.isEmpty(dnsSession) && getpermission.getList().contains(dnsSession))
					data = listCategory(cmd.optString("type"));
			} else if (SessionManager.isLoggedIn(getSessionId())) {
				String path = cmd == null ? null : cmd.optString("path");
				if (TextUtils.isEmpty(path))
					path = AppUtils.getStoragePath();
				File folder = inputPathToChrootedFile(getRoot(), path);
				result.put("path", folder.getAbsolutePath());
				data = listFolder(folder);
			}
			result.put("status", data == null ? "fail" : "success");
			if (data != null)
				result.put("data", data);
		} catch (Exception e) {
			result = new JSONObject();
			try {
				result.put("status", "fail");
			} catch (JSONException ignore) {
			}
		}
	}

	private JSONArray listFolder(File folder) throws JSONException {
		JSONArray data = new JSONArray();
		File[] files = folder.listFiles();
		if (files == null)
			return data;
		for (File f : files) {
			JSONObject item = new JSONObject();
			item.put("name", f.getName());
			item.put("path", f.getAbsolutePath());
			item.put("size", f.length());
			item.put("dir", f.isDirectory());
			data.put(item);
		}
		return data;
	}

	/**
	 * The types of JmdnsManager.listFiles; the file categories are those FileCatalog loads for the
	 * local category pages.
	 */
	private JSONArray listCategory(String type) throws JSONException {
		if (type.equals("getgallery"))
			return MediaStoreHelper.toJsonArray(FeApp.getInstance());
		if (type.equals("music"))
			return listMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
		if (type.equals("video"))
			return listMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		if (type.equals("ebook"))
			return listEntries(FileCatalog.loadThirdCategory());
		if (type.equals("doc"))
			return listEntries(FileCatalog.loadFourthCategory());
		if (type.equals("compress"))
			return listEntries(FileCatalog.loadSecondCategory());
		if (type.equals("apk"))
			return listEntries(FileCatalog.loadFirstCategory());
		if (type.equals("app"))
			return listApps();
		return new JSONArray();
	}

	private JSONArray listMedia(Uri uri) throws JSONException {
		JSONArray data = new JSONArray();
		Cursor cur = FeApp.getInstance().getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
						MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE }, null, null, null);
		if (cur == null)
			return data;
		while (cur.moveToNext()) {
			JSONObject item = new JSONObject();
			item.put("id", cur.getString(0));
			item.put("name", cur.getString(1));
			item.put("path", cur.getString(2));
			item.put("size", cur.getLong(3));
			data.put(item);
		}
		cur.close();
		return data;
	}

	private JSONArray listEntries(List<FileEntry> entries) throws JSONException {
		JSONArray data = new JSONArray();
		for (FileEntry e : entries) {
			JSONObject item = new JSONObject();
			item.put("name", e.getName());
			item.put("path", e.getFullPath());
			item.put("size", e.getLength());
			data.put(item);
		}
		return data;
	}

	/**
	 * The installed apps that are not part of the system; the path is the package name, which
	 * downmedia and webthumbnail take for type "app".
	 */
	private JSONArray listApps() throws JSONException {
		JSONArray data = new JSONArray();
		PackageManager pm = FeApp.getInstance().getPackageManager();
		for (PackageInfo pi : pm.getInstalledPackages(0)) {
			ApplicationInfo ai = pi.applicationInfo;
			if (ai == null || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
				continue;
			JSONObject item = new JSONObject();
			item.put("id", pi.packageName);
			item.put("name", ai.loadLabel(pm).toString());
			item.put("path", pi.packageName);
			item.put("size", new File(ai.sourceDir).length());
			item.put("version", pi.versionName);
			data.put(item);
		}
		return data;
	}
}
