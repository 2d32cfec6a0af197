/*
 * Turns entries of an ApkFileListProvider into list and grid rows for installable packages. Both
 * bind methods fetch the ApkItem at the row position and stop early when it is missing, gone from
 * disk or has no ApkInfo. Otherwise they build an HTML-escaped title and append a colored backup
 * marker when a matching .bak path is both listed by the provider and present on disk. List rows
 * also get a version, size and time line unless compact mode is on, while grid rows get only the
 * title. pickDrawable reads an icon from an APK file path through the package manager.
 */
package obbetra.fehd.dataprovider.apk;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import com.valvolio.file.FileUtils;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.AbsIconLoader;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.PackageUtils;

public class AppListAdapter extends AbsIconLoader {

	@Override
	public String getTabTitle() {
		// The tab title and the page title are both the provider's current sort label, so both
		// change when the provider's sort changes.
		return ((ApkFileListProvider) getProvider()).getSortLabel();
	}

	@Override
	public String getTitle() {
		return ((ApkFileListProvider) getProvider()).getSortLabel();
	}

	@Override
	public void bindListItem(ListHolder holder, int pos) {
		ApkFileListProvider provider = (ApkFileListProvider) getProvider();
		provider.getItemName(pos);
		// Made visible first because the compact branch below hides it, and holders are reused
		// across rows.
		holder.sizeText.setVisibility(View.VISIBLE);
		ApkItem file = provider.getApkItem(pos);
		if (file == null)
			return;
		// Only items whose exists() is true, and that have info, are bound. Others keep the
		// holder's previous contents.
		if (!file.exists())
			return;

		ApkInfo info = file.getInfo();
		if (info == null)
			return;
		// The extra text is used when present, otherwise the description; escaping it means
		// characters such as < in an app label show literally once Html.fromHtml renders the line.
		String title = TextUtils.htmlEncode(info.getExtra() == null ? info.getDescription() : info
				.getExtra());

		// mark apps whose backed-up data is still present
		if(provider.initDragListener()!=null){
			List<String> cacheList = provider.initDragListener();
			if(cacheList!=null){
				// The backup is the same path with every ".apk" replaced by ".bak", e.g.
				// "/a/x.apk" becomes "/a/x.bak". It must be both listed in the cache and
				// exist.
				if(cacheList.contains(file.getFullPath().replace(".apk", ".bak"))){
					if(FileUtils.fromPath(file.getFullPath().replace(".apk", ".bak")).exists()){
						// Appended after escaping, so this font tag stays live markup while the
						// label itself stays plain text.
						title += "<font color='#d80505'> "+"\t"+getContext().getString(R.string.GCloud_has_data) + "</font>";
					}
				}
			}
		}
		
		holder.nameText.setText(Html.fromHtml(title));
		if (!isCompactMode()) {
			if (!TextUtils.isEmpty(info.getTitle())) {
				// With a version title such as "2.1" the line reads "<apk_version> : 2.1 | <size>
				// | <time>"; without one, only size and time appear.
				holder.sizeText.setText(getContext().getString(R.string.apk_version)
						+ " : " + info.getTitle() + " | "
						+ AppUtils.formatSize(file.getLength()) + " | "
						+ AppUtils.formatTime(file.getSize()));
			} else {
				holder.sizeText.setText(AppUtils.formatSize(file.getLength()) + " | "
						+ AppUtils.formatTime(file.getSize()));
			}
			// The update hint is added only when index is positive and flags exceed it, e.g. index
			// 3 and flags 5; an index of 0 never shows it.
			if (info.getIndex() > 0 && info.getFlags() > info.getIndex()) {
				holder.sizeText.setText(holder.sizeText.getText()
						+ getContext().getString(R.string.click_update));
			}
		} else {
			holder.sizeText.setVisibility(View.GONE);
		}
		setFileIcon(pos, holder.iconView);
	}

	@Override
	public void bindGridItem(GridHolder gridHolder, int pos) {
		ApkFileListProvider provider = (ApkFileListProvider) getProvider();
		provider.getItemName(pos);
		ApkItem file = provider.getApkItem(pos);
		if (file == null)
			return;
		if (!file.exists())
			return;

		ApkInfo info = file.getInfo();
		if (info == null)
			return;
		String title = TextUtils.htmlEncode(info.getExtra() == null ? info.getDescription() : info
				.getExtra());
		
		// Uses the same title and backup-marker logic as the list row; grid cells show no size
		// line.
		if(provider.initDragListener()!=null){
			List<String> cacheList = provider.initDragListener();
			if(cacheList!=null){
				if(cacheList.contains(file.getFullPath().replace(".apk", ".bak"))){
					if(FileUtils.fromPath(file.getFullPath().replace(".apk", ".bak")).exists()){
						title += "<font color='#d80505'> "+"\t"+getContext().getString(R.string.GCloud_has_data) + "</font>";
					}
				}
			}
		}
		
		gridHolder.title.setText(Html.fromHtml(title));
		setFileIcon(pos, gridHolder.thumbnail);
	}

	@Override
	public Drawable pickDrawable(String pkgFile) {
		return PackageUtils.loadApkIcon(getContext().getPackageManager(),
				pkgFile);
	}

	@Override
	public int getViewType() {
		return 12;
	}

}
