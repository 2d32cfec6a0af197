/*
 * Stands in for com.microsoft.live.LiveConnectClient of the Live SDK for Android (not on Maven
 * Central). The drive is a local folder: the system property "stubs.live.root" names it. The calls
 * take the app's Live paths ("me", "me/skydrive", "<id>", "<id>/files", "<id>/content") and answer
 * in the JSON the app reads (id, name, type "folder" or "file", parent_id, size; a listing under
 * "data"). An id is "folder." or "file." and the URL-encoded path of the item under the folder.
 * Listing, upload, download, copy, rename, folder making and delete work on the files; a failing
 * call throws LiveOperationException.
 */
package com.microsoft.live;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import localdrive.LocalDrive;

public class LiveConnectClient {

	private static final String ROOT = "me/skydrive";

	public LiveConnectClient(LiveConnectSession session) {
	}

	public LiveOperation get(String path) throws LiveOperationException {
		if ("me".equals(path)) {
			return new LiveOperation(json("id", "me", "name", root().getName()));
		}
		String rel = item(path);
		File file = existing(rel);
		if (!path.endsWith("/files")) {
			return new LiveOperation(entry(rel));
		}
		if (!file.isDirectory()) {
			throw new LiveOperationException(path + " is not a folder");
		}
		JSONArray data = new JSONArray();
		for (String name : file.list()) {
			data.put(entry(child(rel, name)));
		}
		return new LiveOperation(json("data", data));
	}

	public void getAsync(String path, LiveOperationListener listener) {
		try {
			listener.onComplete(get(path));
		} catch (LiveOperationException e) {
			listener.onError(e, null);
		}
	}

	/** Makes the folder named in body inside the folder at path. */
	public LiveOperation post(String path, JSONObject body) throws LiveOperationException {
		String rel = child(item(path), body.optString("name"));
		if (!absent(rel).mkdir()) {
			throw new LiveOperationException("cannot make " + rel);
		}
		return new LiveOperation(entry(rel));
	}

	/** Renames the item at path to the name in body. */
	public LiveOperation put(String path, JSONObject body) throws LiveOperationException {
		String rel = item(path);
		String parent = rel.substring(0, rel.lastIndexOf('/') + 1);
		String renamed = child(parent, body.optString("name"));
		if (!existing(rel).renameTo(absent(renamed))) {
			throw new LiveOperationException("cannot rename " + rel);
		}
		return new LiveOperation(entry(renamed));
	}

	/** Copies the item at path into the folder with the id destination. */
	public LiveOperation copy(String path, String destination) throws LiveOperationException {
		String rel = item(path);
		String copied = child(item(destination), existing(rel).getName());
		try {
			LocalDrive.copy(existing(rel), absent(copied));
		} catch (IOException e) {
			throw new LiveOperationException(e.getMessage());
		}
		return new LiveOperation(entry(copied));
	}

	public LiveOperation delete(String path) throws LiveOperationException {
		String rel = item(path);
		if (!LocalDrive.delete(existing(rel))) {
			throw new LiveOperationException("cannot delete " + rel);
		}
		return new LiveOperation(new JSONObject());
	}

	public LiveDownloadOperation download(String path) throws LiveOperationException {
		try {
			return new LiveDownloadOperation(new FileInputStream(existing(item(path))));
		} catch (IOException e) {
			throw new LiveOperationException(e.getMessage());
		}
	}

	/** Writes the stream as the file filename in the folder at path, replacing one there. */
	public LiveOperation upload(String path, String filename, InputStream input)
			throws LiveOperationException {
		String rel = child(item(path), filename);
		try {
			LocalDrive.write(input, file(rel), null);
		} catch (IOException e) {
			throw new LiveOperationException(e.getMessage());
		}
		return new LiveOperation(entry(rel));
	}

	/** The path under the drive's folder ("/" for its root) of the item a Live path names. */
	private static String item(String path) throws LiveOperationException {
		if (path.startsWith(ROOT)) {
			return "/";
		}
		String id = path.split("/")[0];
		int dot = id.indexOf('.');
		try {
			if (dot > 0) {
				return URLDecoder.decode(id.substring(dot + 1), "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
		throw new LiveOperationException("no such item: " + path);
	}

	private static String child(String folder, String name) {
		return folder.endsWith("/") ? folder + name : folder + "/" + name;
	}

	private static File root() throws LiveOperationException {
		try {
			return LocalDrive.root("stubs.live.root");
		} catch (IOException e) {
			throw new LiveOperationException(e.getMessage());
		}
	}

	private static File file(String rel) throws LiveOperationException {
		return "/".equals(rel) ? root() : new File(root(), rel);
	}

	private static File existing(String rel) throws LiveOperationException {
		File file = file(rel);
		if (!file.exists()) {
			throw new LiveOperationException(rel + " not found");
		}
		return file;
	}

	private static File absent(String rel) throws LiveOperationException {
		File file = file(rel);
		if (file.exists()) {
			throw new LiveOperationException(rel + " already exists");
		}
		return file;
	}

	private static String id(String rel, boolean folder) {
		try {
			return (folder ? "folder." : "file.") + URLEncoder.encode(rel, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	private static JSONObject entry(String rel) throws LiveOperationException {
		File file = file(rel);
		boolean folder = file.isDirectory();
		JSONObject entry = json("id", id(rel, folder), "name", file.getName(),
				"type", folder ? "folder" : "file", "size", folder ? 0 : file.length());
		if (!"/".equals(rel)) {
			String parent = rel.substring(0, rel.lastIndexOf('/'));
			with(entry, "parent_id", id(parent.isEmpty() ? "/" : parent, true));
		}
		return entry;
	}

	private static JSONObject json(Object... keysAndValues) {
		return with(new JSONObject(), keysAndValues);
	}

	private static JSONObject with(JSONObject json, Object... keysAndValues) {
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				json.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
		return json;
	}
}
