/*
 * Binds AppListProvider rows for display. List rows show the app's label and an installed-version
 * line, grid cells show only the label, and both start with the system default activity icon.
 * pickDrawable resolves an app icon by package name and falls back to the default activity icon
 * for an empty name, an unknown package or a null icon. nameAt returns the package name at a
 * position, the same kind of key pickDrawable takes.
 */
package obbetra.fehd.dataprovider.apps;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.DragListenerProvider;
import obbetra.fehd.dataprovider.adapter.AbsIconLoader;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.helper.PackageUtils;

public class AppSearchPager extends AbsIconLoader implements DragListenerProvider {

  @Override
  public String getTitle() {
    return getFileLister().getString(R.string.search_result);
  }

  @Override
  public String getTabTitle() {
    return getFileLister().getString(R.string.search);
  }

  @Override
  public Drawable pickDrawable(String packageName) {
    PackageManager pm = getFileLister().getPackageManager();

    if (packageName == null || packageName.length() == 0)
      return pm.getDefaultActivityIcon();
    try {

      Drawable icon = pm.getApplicationIcon(packageName);
      if (icon != null)
        return icon;
    } catch (PackageManager.NameNotFoundException e) {

      return pm.getDefaultActivityIcon();
    }
    return pm.getDefaultActivityIcon();
  }

  @Override
  public String nameAt(int position) {
    // A position past the end gives null from getAppInfo, which becomes "" here.
    ApplicationInfo ai = ((AppListProvider) getDataProvider())
        .getAppInfo(position);
    return ai == null ? "" : ai.packageName;
  }

  @Override
  public void bindListItem(ListHolder holder, int position) {
    // Some layouts have no favorite box, hence the null check.
    if (holder.favBox != null)
      holder.favBox.setVisibility(View.GONE);
    AppListProvider pp = ((AppListProvider) getDataProvider());
    holder.nameText.setText(pp.getItemName(position));
    holder.sizeText.setVisibility(View.VISIBLE);
    // The version text is appended directly to the installed_ver string with no separator.
    holder.sizeText.setText(getFileLister().getString(R.string.installed_ver)
        + PackageUtils.getVersionName(pp.getPackageName(position),
            getFileLister().getPackageManager()));
    loadDefaultIcon(holder.iconView, position);
  }

  @Override
  public void bindGridItem(GridHolder holder, int position) {
    AppListProvider pp = ((AppListProvider) getDataProvider());
    holder.title.setText(pp.getItemName(position));
    loadDefaultIcon(holder.thumbnail, position);
  }

  /**
   * Hands the default activity icon and the row position to setIcon, for list rows and grid cells
   * alike.
   */
  protected void loadDefaultIcon(ImageView imageView, int position) {
    Drawable d = getFileLister().getPackageManager().getDefaultActivityIcon();
    setIcon(d, imageView, position);
  }

  @Override
  public int getViewType() {
    return 11;
  }

  @Override
  public View.OnDragListener getDragListener() {
    BaseListProvider provider = getDataProvider();
    // instanceof also rejects a null provider, which then yields no drag listener.
    if (provider instanceof BaseListProvider)
      return provider.getDragListener();
    return null;
  }
}
