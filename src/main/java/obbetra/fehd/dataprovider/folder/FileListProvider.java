package obbetra.fehd.dataprovider.folder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.AbsIconLoader;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.dataprovider.app2.PromotedApp;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.login.LoginHelper;
import obbetra.fehd.settings.SettingsStore;

public class FileListProvider extends AbsIconLoader {
    @Override
    public boolean isEditable() {
        String path = getDataProvider().getCurrentPath();
        // The tool and my-documents pages are never editable. Any other path defers to the base
        // class.
        if ("fe://tool".equals(path) || "fe://mydoc".equals(path))
            return false;

        return super.isEditable();
    }

    @Override
    public String getTitle() {
        String path = getDataProvider().getCurrentPath();
        if (path == null)
            return getFileLister().getString(R.string.file_dir);
        else if (path.equals("fe://myfile"))
            return getFileLister().getString(R.string.file_dir);
        else if (path.equals("fe://mydoc"))
            return getFileLister().getString(R.string.my_file);
        else if (path.equals("fe://tool"))
            return getFileLister().getString(R.string.my_tool);
        else if (path.equals("fe://sharing"))
            return getFileLister().getString(R.string.share_my_contents);
        else if (path.equals("fe://network"))
            return getFileLister().getString(R.string.remote);
        else {
            return getFileLister().getString(R.string.home);
        }
    }

    @Override
    public void bindListItem(ListHolder holder, int position) {
        if (holder.newIcon != null) {
            holder.newIcon.setVisibility(View.GONE);
        }
        HomePageProvider provider = (HomePageProvider) getDataProvider();
        String name = provider.getItemName(position);
        holder.nameText.setText(name);
        if (pageData.getCurrentPath().equals("fe://mydoc")) {
            holder.sizeText.setVisibility(View.VISIBLE);
            SettingsStore settings = FeApp.getSettings();
            // -1 works as a "not set" marker. A count left at -1 adds nothing to the name, and a
            // size left at -1 hides the size line. Favourite and tag set only a count, so they
            // show no size. Unmatched names get size 0, so their size line stays visible with a
            // formatted zero.
            long size = -1;
            int count = -1;
            if (name.equals(getFileLister().getString(R.string.gallery))) {
                count = settings.getPicCount();
                size = settings.getPicSize();
            } else if (name.equals(getFileLister().getString(R.string.video))) {
                count = settings.getVideoCount();
                size = settings.getVideoSize();
            } else if (name.equals(getFileLister().getString(R.string.music))) {
                count = settings.getMicCount();
                size = settings.getMicSize();
            } else if (name.equals(getFileLister().getString(R.string.e_book))) {
                count = settings.getEbookCount();
                size = settings.getEbookSize();
            } else if (name.equals(getFileLister().getString(R.string.documents))) {
                count = settings.getDocCount();
                size = settings.getDocSize();
            } else if (name.equals(getFileLister().getString(R.string.application))) {
                count = settings.getAppCount();
                size = settings.getAppSize();
            } else if (name.equals(getFileLister().getString(R.string.plugin_mgr))) {
                count = settings.getPluginCount();
                size = settings.getPluginSize();
            } else if (name.equals(getFileLister().getString(R.string.apk_package))) {
                count = settings.getAppFileCount();
                size = settings.getAppFileSize();
            } else if (name.equals(getFileLister().getString(R.string.compressed_package))) {
                count = settings.getZipCount();
                size = settings.getZipSize();
            } else if (name.equals(getFileLister().getString(R.string.favourite))) {
                count = settings.getFavCount();
            } else if (name.equals(getFileLister().getString(R.string.tag))) {
                count = settings.getFeTagCount();
            } else if (name.equals(getFileLister().getString(R.string.recycleBin))) {
                count = settings.getFeRecycleBinCount();
                size = settings.getFeRecycleBinSize();
            } else {
                size = 0;
            }
            if (count < 0) {
                holder.nameText.setText(name);
            } else {
                // The gallery never shows its count in the list, even when one is stored. For
                // other names, music with count 12 becomes "Music (12) " with a trailing space.
                if (name.equals(getFileLister().getString(R.string.gallery)))
                    holder.nameText.setText(name);
                else
                    holder.nameText.setText(name + " (" + count + ") ");
            }
            if (size < 0)
                holder.sizeText.setVisibility(View.GONE);
            else {
                holder.sizeText.setText(AppUtils.formatSize(size));
            }
        }
        holder.iconView.setImageDrawable(provider.getItemDrawable(position));

        // Only for type 0 items. Rows above position 1 first get path info, then the
        // internal-storage and SD-card checks below overwrite that text, so their order decides
        // what is shown.
        if (provider.getItemType(position) == 0) {
            // 判断是否显示文件描述    第二排
            if (position > 1) {
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText(AppUtils.formatPathInfo(getFileLister(), provider.getItemPath(position)));
            }
            // 内部空间
            if (name.equals(getFileLister().getString(R.string.phone_internal))) {
                long totalSpace = AppUtils.getTotalSpace(getFileLister());
                long freeSpace = AppUtils.getFreeSpace(provider.getLister());
                // Negative readings are replaced by defaults before subtracting. For example,
                // total 32000 and free 20000 give formatSize(12000) + " / " + formatSize(32000),
                // used over total.
                if (totalSpace < 0)
                    totalSpace = AppUtils.getDefaultTotalSpace();
                if (freeSpace < 0)
                    freeSpace = AppUtils.getDefaultFreeSpace();
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText(AppUtils.formatSize(totalSpace - freeSpace) + " / " + AppUtils.formatSize(totalSpace));
            }
            // 外部空间
            if (name.equals(getFileLister().getString(R.string.sdcard))) {
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText(AppUtils.formatPathInfo(getFileLister(), Environment.getExternalStorageDirectory().getAbsolutePath()));
            }
        }
    }

    /**
     * 显示图标和名称
     */
    @Override
    public void bindGridItem(GridHolder holder, int position) {
        if (holder.newIcon != null) {
            holder.newIcon.setVisibility(View.GONE);
        }
        HomePageProvider home = (HomePageProvider) getDataProvider();
        // -1 means the cell is not a promoted app. An index past the end of PromotedApp.apps is
        // treated the same way.
        int index = home.getProviderIndex(position);
        String title = null;
        if (index != -1 && PromotedApp.apps.size() > index) {
            // Only a ready app's local image is decoded. An OutOfMemoryError while decoding leaves
            // bitmap null, so the cell falls back to the default app icon, as it does when the app
            // is not ready.
            if (PromotedApp.apps.get(index).ready.get()) {
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeFile(PromotedApp.apps.get(index).localPath);
                } catch (OutOfMemoryError ofe) {
                    bitmap = null;
                    System.gc();
                }
                if (bitmap != null) {
                    holder.thumbnail.setImageBitmap(bitmap);
                } else {
                    setIcon(getFileLister().getResources().getDrawable(R.drawable.img_class_app_icon), holder.thumbnail, position);
                }
            } else {
                setIcon(getFileLister().getResources().getDrawable(R.drawable.img_class_app_icon), holder.thumbnail, position);
            }
        } else {
            holder.thumbnail.setImageDrawable(home.getItemDrawable(position));
        }

        title = home.getItemName(position);
        holder.title.setText(title);
        // The grid differs from the list: the gallery does show its count, the size goes on a
        // second line, and the GCloud entry gets its login state on a second line. GCloud leaves
        // count at -1, so that title is set as is.
        if (pageData.getCurrentPath().equals("fe://mydoc")) {
            SettingsStore settings = FeApp.getSettings();
            int count = -1;
            long size = -1;
            if (title.equals(getFileLister().getString(R.string.gallery))) {
                count = settings.getPicCount();
                size = settings.getPicSize();
            } else if (title.equals(getFileLister().getString(R.string.video))) {
                count = settings.getVideoCount();
                size = settings.getVideoSize();
            } else if (title.equals(getFileLister().getString(R.string.music))) {
                count = settings.getMicCount();
                size = settings.getMicSize();
            } else if (title.equals(getFileLister().getString(R.string.e_book))) {
                count = settings.getEbookCount();
                size = settings.getEbookSize();
            } else if (title.equals(getFileLister().getString(R.string.documents))) {
                count = settings.getDocCount();
                size = settings.getDocSize();
            } else if (title.equals(getFileLister().getString(R.string.application))) {
                count = settings.getAppCount();
                size = settings.getAppSize();
            } else if (title.equals(getFileLister().getString(R.string.plugin_mgr))) {
                count = settings.getPluginCount();
                size = settings.getPluginSize();
            } else if (title.equals(getFileLister().getString(R.string.apk_package))) {
                count = settings.getAppFileCount();
                size = settings.getAppFileSize();
            } else if (title.equals(getFileLister().getString(R.string.compressed_package))) {
                count = settings.getZipCount();
                size = settings.getZipSize();
            } else if (title.equals(getFileLister().getString(R.string.favourite))) {
                count = settings.getFavCount();
            } else if (title.equals(getFileLister().getString(R.string.tag))) {
                count = settings.getFeTagCount();
            } else if (title.equals(getFileLister().getString(R.string.recycleBin))) {
                count = settings.getFeRecycleBinCount();
                size = settings.getFeRecycleBinSize();
            } else if (title.equals(getFileLister().getString(R.string.GCloud))) {
                String ss = null;
                if (LoginHelper.isLoggedIn(this.getFileLister()))
                    ss = this.getFileLister().getString(R.string.fe_set_already_login);
                else
                    ss = this.getFileLister().getString(R.string.please_logged_in);
                title += "\n (" + ss + ") ";
            } else {
                size = 0;
            }
            if (count < 0) {
                holder.title.setText(title);
            } else {
                if (size < 0) {
                    // For example, documents with count 5 and size 2048 become the title + "
                    // (5)\n" + formatSize(2048). Favourite and tag, which have no size, keep the
                    // trailing-space form.
                    holder.title.setText(title + " (" + count + ") ");
                } else {
                    holder.title.setText(title + " (" + count + ")" + "\n" + AppUtils.formatSize(size));
                }
            }
        }
    }

    /**
     * 使用第二行的文字描述
     */
    @Override
    public String getTabTitle() {
        // Uses the same path-to-title mapping as getTitle.
        String path = getDataProvider().getCurrentPath();
        if (path == null) {
            return getFileLister().getString(R.string.file_dir);
        } else if (path.equals("fe://myfile")) {
            return getFileLister().getString(R.string.file_dir);
        } else if (path.equals("fe://mydoc")) {
            return getFileLister().getString(R.string.my_file);
        } else if (path.equals("fe://tool")) {
            return getFileLister().getString(R.string.my_tool);
        } else if (path.equals("fe://sharing")) {
            return getFileLister().getString(R.string.share_my_contents);
        } else if (path.equals("fe://network")) {
            return getFileLister().getString(R.string.remote);
        } else {
            return getFileLister().getString(R.string.home);
        }
    }

    @Override
    public int getViewType() {
        return 123;
    }

    @Override
    public Drawable pickDrawable(String path) {
        if (path == null)
            return null;
        // 去掉 "Pin_Index_" 前缀得到应用序号
        int index = Integer.valueOf(path.substring(10));
        if (index < PromotedApp.apps.size()) {
            PromotedApp appInfo = PromotedApp.apps.get(index);
            // Blocks the calling thread, polling once a second until loading finishes. An icon
            // found in the cache is ready without a download, so it ends the wait too. An
            // interrupt ends the wait and no drawable is returned.
            while (!appInfo.downloadDone.get() && !appInfo.ready.get()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            // If the download finished but the app never became ready, or the file cannot be
            // decoded, the result is null.
            if (appInfo.ready.get()) {
                Bitmap bitmap = BitmapFactory.decodeFile(appInfo.localPath);
                if (bitmap != null) {
                    return new BitmapDrawable(bitmap);
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * 获取名字
     */
    @Override
    public String nameAt(int position) {
        HomePageProvider provider = (HomePageProvider) getDataProvider();
        // This produces the "Pin_Index_<n>" key that pickDrawable parses. Items that are not
        // promoted apps get null, which pickDrawable also turns into null.
        int index = provider.getProviderIndex(position);
        if (index != -1 && PromotedApp.apps.size() > index)
            return "Pin_Index_" + String.valueOf(index);
        else
            return null;
    }

}
