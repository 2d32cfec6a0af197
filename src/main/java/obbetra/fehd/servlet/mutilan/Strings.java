package obbetra.fehd.servlet.mutilan;

import java.util.HashMap;
import java.util.Map;

import obbetra.fehd.R;

/**
 * 多语言
 */
public class Strings {
	/**
	 * Keys are ##name## markers mapped to Android string resource ids.
	 */
	private final static Map<String, Integer> values1 = new HashMap<String, Integer>(
			30);
	private final static Map<String, Integer> values2 = new HashMap<String, Integer>(
			30);
	static {
		// Both maps are filled once at class load and never changed afterwards.
		init1();
		init2();
	}

	private Strings() {
	}

	private static void init2() {
		values2.put("deleteWarnning", R.string.delete_warn);
		values2.put("newFolderTip", R.string.input_new_folder_name);
		values2.put("addFiles", R.string.addfiles);
		values2.put("startUpload", R.string.startupload);
		values2.put("newName", R.string.new_name);
		values2.put("requiredTip", R.string.required_tip);
		values2.put("oldName", R.string.old_name);
		values2.put("uploadTo", R.string.upload_to);
		values2.put("pasteTo", R.string.paste_to);
		values2.put("fileExpert", R.string.app_name);
		values2.put("ajaxerror", R.string.ajaxerror);
		values2.put("installingapk", R.string.installing);
		values2.put("installok", R.string.web_install_ok);
		values2.put("installingtip", R.string.web_installingtip);
		// This repeats the earlier "fileExpert" entry, and a HashMap keeps one key, so values2
		// holds 16 entries.
		values2.put("fileExpert", R.string.app_name);
		values2.put("gallery", R.string.gallery);
		values2.put("showDesktop", R.string.show_Desktop);
	}

	private static void init1() {
		values1.put("##upload##", R.string.web_send);
		values1.put("##cut##", R.string.cut);
		values1.put("##copy##", R.string.copy);
		values1.put("##paste##", R.string.paste);
		values1.put("##delete##", R.string.delete);
		values1.put("##rename##", R.string.rename);
		values1.put("##download##", R.string.download);
		values1.put("##refresh##", R.string.refresh);
		values1.put("##newFolder##", R.string.new_folder);
		values1.put("##cancel##", R.string.cancel);
		values1.put("##create##", R.string.create_somthing);
		values1.put("##tip##", R.string.tip);
		values1.put("##help##", R.string.help_tip);
		values1.put("##downloadzip##", R.string.download_as_zip);
		values1.put("##installapk##", R.string.web_install_apk);
	}

	public static Map<String, Integer> getMutilan1() {
		// A copy is returned so that callers cannot change the shared map.
		return new HashMap<String, Integer>(values1);
	}

	public static Map<String, Integer> getMutilan2() {
		return new HashMap<String, Integer>(values2);
	}
}
