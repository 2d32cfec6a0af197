/*
 * Maps UI text keys to Android string resource ids, in two tables: "##name##" markers and plain
 * names. A static initializer fills both tables once, when the class loads. The getters hand out
 * copies, so callers can change what they receive without touching the shared tables.
 */
package obbetra.fehd.servlet.mutilan;

import java.util.HashMap;
import java.util.Map;

import obbetra.fehd.R;

/**
 * 多语言
 */
public class Strings {
	/**
	 * Holds 15 entries; a capacity of 30 rounds up to a 32-slot table with a resize threshold of
	 * 24, so neither map ever resizes.
	 */
	private final static Map<String, Integer> markedStrings = new HashMap<String, Integer>(
			30);
	private final static Map<String, Integer> namedStrings = new HashMap<String, Integer>(
			30);
	static {
		// Runs before any getter can be called, so both maps are full by the time they are read.
		initMarkedStrings();
		initNamedStrings();
	}

	/**
	 * Private constructor; the class is only used through its static methods.
	 */
	private Strings() {
	}

	private static void initNamedStrings() {
		namedStrings.put("deleteWarnning", R.string.delete_warn);
		namedStrings.put("newFolderTip", R.string.input_new_folder_name);
		namedStrings.put("addFiles", R.string.addfiles);
		namedStrings.put("startUpload", R.string.startupload);
		namedStrings.put("newName", R.string.new_name);
		namedStrings.put("requiredTip", R.string.required_tip);
		namedStrings.put("oldName", R.string.old_name);
		namedStrings.put("uploadTo", R.string.upload_to);
		namedStrings.put("pasteTo", R.string.paste_to);
		namedStrings.put("fileExpert", R.string.app_name);
		namedStrings.put("ajaxerror", R.string.ajaxerror);
		namedStrings.put("installingapk", R.string.installing);
		namedStrings.put("installok", R.string.web_install_ok);
		namedStrings.put("installingtip", R.string.web_installingtip);
		// This repeats the earlier "fileExpert" entry, and a HashMap keeps one key, so namedStrings
		// holds 16 entries.
		namedStrings.put("fileExpert", R.string.app_name);
		namedStrings.put("gallery", R.string.gallery);
		namedStrings.put("showDesktop", R.string.show_Desktop);
	}

	private static void initMarkedStrings() {
		markedStrings.put("##upload##", R.string.web_send);
		markedStrings.put("##cut##", R.string.cut);
		markedStrings.put("##copy##", R.string.copy);
		markedStrings.put("##paste##", R.string.paste);
		markedStrings.put("##delete##", R.string.delete);
		markedStrings.put("##rename##", R.string.rename);
		markedStrings.put("##download##", R.string.download);
		markedStrings.put("##refresh##", R.string.refresh);
		markedStrings.put("##newFolder##", R.string.new_folder);
		markedStrings.put("##cancel##", R.string.cancel);
		markedStrings.put("##create##", R.string.create_somthing);
		markedStrings.put("##tip##", R.string.tip);
		markedStrings.put("##help##", R.string.help_tip);
		markedStrings.put("##downloadzip##", R.string.download_as_zip);
		markedStrings.put("##installapk##", R.string.web_install_apk);
	}

	public static Map<String, Integer> getMarkedStrings() {
		// Each call builds a new map, so edits made by the caller never reach markedStrings.
		return new HashMap<String, Integer>(markedStrings);
	}

	public static Map<String, Integer> getNamedStrings() {
		// Returns a fresh copy of the 16 named entries on each call.
		return new HashMap<String, Integer>(namedStrings);
	}
}
