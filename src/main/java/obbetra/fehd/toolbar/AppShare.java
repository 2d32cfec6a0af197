/*
 * Offers an installed app to a social share service: shareApp lists the services whose ids come
 * from ShareTargets.serviceIds, and the ShareDialogListener it attaches creates an AppShare for
 * the picked row. That AppShare's onShareTarget then opens a ShareCommentDialog with a store link
 * and a hashtag.
 */
package obbetra.fehd.toolbar;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dialog.ShareCommentDialog;
import obbetra.fehd.helper.StringArrayResolver;
import obbetra.fehd.socialshare.ShareTargets;

public class AppShare {
	/**
	 * Used by shareApp for the item labels and by ShareDialogListener for the ids, so dialog row
	 * positions line up with service ids.
	 */
	static int shareIds[];
	private ApplicationInfo info;

	static {
		shareIds = ShareTargets.serviceIds;
	}

	public AppShare(ApplicationInfo info) {
		this.info = info;
	}

	public static void shareApp(ApplicationInfo info, Context context) {
		ShareDialogListener listener = new ShareDialogListener(info, context);
		new AlertDialog.Builder(context)
				.setTitle(R.string.share_to)
				.setItems(StringArrayResolver.resolveStrings(context, shareIds),
						listener).show();
	}

	public void onShareTarget(Context context, ArrayList<Integer> shareList,
			int postion) {
		// Nothing happens unless the context is a FileLister.
		if (context instanceof FileLister) {
			FileLister lister = (FileLister) context;
			String url = "https://market.android.com/details?id=";
			url = new StringBuilder(String.valueOf(url)).append(
					info.packageName).toString();
			PackageManager packageManager = lister.getPackageManager();
			String appName = packageManager.getApplicationLabel(info)
					.toString();
			// For an app labeled Notes the tag becomes #Notes#.
			String hashTag = new StringBuilder("#").append(appName).append("#")
					.toString();
			new ShareCommentDialog(lister, hashTag, url,
					shareList.get(postion), 1);
		}
	}
}
