/*
 * Binds list rows and grid cells for the promoted apps held by ApkListProvider, which it reaches
 * by casting getDataProvider(), so it only works when paired with that provider. Each bind asks
 * the provider for the name and the PromotedApp at the same position. The icon is decoded from the
 * app's localPath once item.ready is true, and otherwise the default apk drawable is used. The tab
 * title and the screen title both come from the apk_package string.
 */
package obbetra.fehd.dataprovider.apk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.dataprovider.app2.PromotedApp;
import obbetra.fehd.helper.AppUtils;

public class ApkListAdapter extends BaseFileAdapter {

	@Override
	public int getViewType() {
		return 123;
	}

	@Override
	public void bindListItem(final ListHolder holder, final int position) {
		ApkListProvider pro = (ApkListProvider)getDataProvider();
		// Set visible first because the grid-mode branch below can set the same view to GONE.
		holder.sizeText.setVisibility(View.VISIBLE);
		holder.nameText.setText(pro.getItemName(position));
		PromotedApp item = pro.getItemForThumbnail(position);
		if(item != null){
			String info = "";
			if(!isGridMode()){
				if(!TextUtils.isEmpty(item.appVersion)){
					// The date part is formatted from System.currentTimeMillis() at bind time, not
					// from a value on the item. With appVersion "2.1" the text is the version
					// label, " : 2.1 | ", the size, " | " and that date.
					info = getFileLister().getString(R.string.apk_version)+" : "+ item.appVersion + " | " + item.size + " | " + AppUtils.formatDate(System.currentTimeMillis());
				}else{
					info = item.size + " | "+AppUtils.formatDate(System.currentTimeMillis());
				}
				holder.sizeText.setText(info);
			}else{
				holder.sizeText.setVisibility(View.GONE);
			}
			
			// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
			// That case and a not-ready item both fall back to the same default apk icon. The
			// decode runs again on every bind.
			if(item.ready.get()){
				Bitmap bitmap = BitmapFactory.decodeFile(item.localPath);
				if(bitmap != null){
					holder.iconView.setImageBitmap(bitmap);
				}else{
					setIcon(getFileLister().getResources().getDrawable(R.drawable.img_class_apk_icon), holder.iconView, position);
				}
			}else{
				setIcon(getFileLister().getResources().getDrawable(R.drawable.img_class_apk_icon), holder.iconView, position);
			}
		}
	}
	
	@Override
	public void bindGridItem(final GridHolder holder, final int position) {
		ApkListProvider pro = (ApkListProvider)getDataProvider();
		String name = pro.getItemName(position);
		holder.title.setText(name);
		PromotedApp item = pro.getItemForThumbnail(position);
		if(item != null){
			if(item.ready.get()){
				Bitmap bitmap = BitmapFactory.decodeFile(item.localPath);
				if(bitmap != null){
					holder.thumbnail.setImageBitmap(bitmap);
				}else{
					setIcon(getFileLister().getResources().getDrawable(R.drawable.img_class_apk_icon), holder.thumbnail, position);
				}
			}else{
				setIcon(getFileLister().getResources().getDrawable(R.drawable.img_class_apk_icon), holder.thumbnail, position);
			}
		}
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public String getTabTitle() {
		return getFileLister().getString(R.string.apk_package);
	}

	@Override
	public String getTitle() {
		return getFileLister().getString(R.string.apk_package);
	}
}
