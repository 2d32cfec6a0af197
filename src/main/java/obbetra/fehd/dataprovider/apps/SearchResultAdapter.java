/*
 * Binds SearchResultProvider rows and chooses each row's text and icon from the category returned
 * by the static MediaFolderProvider.getCategory(). In list mode the second line shows the version
 * for category 7 media entries and the last-modified time otherwise. Grid cells show only the
 * name. Categories 1 and 2 get audio and video mime icons; 0, 6 and 7 get a fixed drawable; any
 * other category gets the file icon. pickDrawable loads thumbnails through JmdnsManager only for
 * categories 0, 6 and 7, reading and filling the lister's image cache, and returns null for the
 * rest.
 */
package obbetra.fehd.dataprovider.apps;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.valvolio.fejmdns.JmdnsManager;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.DragListenerProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.adapter.AbsIconLoader;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.dataprovider.dns.MediaFileEntry;
import obbetra.fehd.dataprovider.dns.MediaFolderProvider;
import obbetra.fehd.helper.AppUtils;

public class SearchResultAdapter extends AbsIconLoader implements
    DragListenerProvider {

  @Override
  public String getTitle() {
    return getFileLister().getString(R.string.search_result);
  }

  @Override
  public String getTabTitle() {
    return getFileLister().getString(R.string.search);
  }

  @Override
  public void bindListItem(ListHolder holder, int position) {
    if (holder.favBox != null)
      holder.favBox.setVisibility(View.GONE);

    SearchResultProvider ap = ((SearchResultProvider) getDataProvider());
    String name = ap.getItemName(position);
    holder.nameText.setText(name);
    // In grid mode the size line is hidden even in the list binder.
    if (isGridMode())
      holder.sizeText.setVisibility(View.GONE);
    else {
      holder.sizeText.setVisibility(View.VISIBLE);
      FileEntry fileMediaEntry = ap
          .getEntryAt(position);
      // A null entry ends binding here, before this call sets any icon for the row.
      if (fileMediaEntry != null) {
      } else {
        return;
      }

      // Category 7 needs a MediaFileEntry to read the version; other entries fall to the time
      // branch.
      if (MediaFolderProvider.getCategory() == 7
          && fileMediaEntry instanceof MediaFileEntry) {
        String versionName = ((MediaFileEntry) fileMediaEntry).fileInfo.getVersion();
        // An empty version leaves the size text as it was instead of clearing it.
        if (!TextUtils.isEmpty(versionName)) {
          holder.sizeText.setText(getFileLister().getString(
              R.string.apk_version)
              + " : " + versionName);
        }
      } else {

        // Fetches the entry from the provider again instead of reusing fileMediaEntry.
        holder.sizeText.setText(AppUtils.formatTime(ap
            .getEntryAt(position).getLastModified()));
      }
    }

    if (MediaFolderProvider.getCategory() == 1) {
      setFileIconByMime("audio", position, holder.iconView);
    } else if (MediaFolderProvider.getCategory() == 2) {
      setFileIconByMime("video", position, holder.iconView);
    } else if (MediaFolderProvider.getCategory() == 7) {
      // For category 7 the list uses the system default activity icon, while bindGridItem uses
      // img_class_app_icon.
      Drawable defaultActivityIcon = getFileLister().getPackageManager()
          .getDefaultActivityIcon();
      setDrawableIcon(defaultActivityIcon, holder.iconView, position);
    } else if (MediaFolderProvider.getCategory() == 0) {
      Drawable defaultImageIcon = getFileLister().getResources().getDrawable(
          R.drawable.img_class_gallery_icon);
      setDrawableIcon(defaultImageIcon, holder.iconView, position);
    } else if (MediaFolderProvider.getCategory() == 6) {
      Drawable defaultImageIcon = getFileLister().getResources().getDrawable(
          R.drawable.img_class_apk_icon);
      setDrawableIcon(defaultImageIcon, holder.iconView, position);
    } else {
      setFileIcon(position, holder.iconView);
    }
  }

  /**
   * Forwards to setIcon together with the row position.
   */
  protected void setDrawableIcon(Drawable d, ImageView imageView, int position) {
    setIcon(d, imageView, position);
  }

  @Override
  public void bindGridItem(GridHolder holder, int position) {
    SearchResultProvider ap = ((SearchResultProvider) getDataProvider());
    holder.title.setText(ap.getItemName(position));
    if (MediaFolderProvider.getCategory() == 1) {
      setFileIconByMime("audio", position, holder.thumbnail);
    } else if (MediaFolderProvider.getCategory() == 2) {
      setFileIconByMime("video", position, holder.thumbnail);
    } else if (MediaFolderProvider.getCategory() == 7) {
      Drawable defaultActivityIcon = getFileLister().getResources()
          .getDrawable(R.drawable.img_class_app_icon);
      setDrawableIcon(defaultActivityIcon, holder.thumbnail, position);
    } else if (MediaFolderProvider.getCategory() == 0) {
      Drawable defaultImageIcon = getFileLister().getResources().getDrawable(
          R.drawable.img_class_gallery_icon);
      setDrawableIcon(defaultImageIcon, holder.thumbnail, position);
    } else if (MediaFolderProvider.getCategory() == 6) {
      Drawable defaultImageIcon = getFileLister().getResources().getDrawable(
          R.drawable.img_class_apk_icon);
      setDrawableIcon(defaultImageIcon, holder.thumbnail, position);
    } else {
      setFileIcon(position, holder.thumbnail);
    }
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

  @Override
  public Drawable pickDrawable(String absolutePath) {
    Drawable d = null;
    if (MediaFolderProvider.getCategory() == 0
        || MediaFolderProvider.getCategory() == 7
        || MediaFolderProvider.getCategory() == 6) {
      // The cache is keyed by absolutePath, and a hit returns without calling JmdnsManager.
      d = getFileLister().getImageCache().get(absolutePath);
      if (d == null) {
        SearchResultProvider ap = ((SearchResultProvider) getDataProvider());
        if (MediaFolderProvider.getCategory() == 7) {
          // Category 7 loads with the "app" kind and category 6 with "apk", both passing the
          // provider's lister and its current query.
          d = JmdnsManager.loadThumbnailFromPath(ap.lister, ap.getQuery(),
              absolutePath, "app");
          if (d == null) {
            d = getFileLister().getResources().getDrawable(
                R.drawable.img_class_app_icon);
            // This method caches only the fallback drawable, so a later call for this path returns
            // it straight from the cache.
            getFileLister().getImageCache().put(absolutePath, d);
          }
        } else if (MediaFolderProvider.getCategory() == 6) {
          d = JmdnsManager.loadThumbnailFromPath(ap.lister, ap.getQuery(),
              absolutePath, "apk");
          if (d == null) {
            d = getFileLister().getResources().getDrawable(
                R.drawable.img_class_apk_icon);
            getFileLister().getImageCache().put(absolutePath, d);
          }
        } else {
          // Category 0 uses loadThumbnail, which takes no kind string.
          d = JmdnsManager.loadThumbnail(ap.lister, ap.getQuery(),
              absolutePath);
          if (d == null) {
            d = getFileLister().getResources().getDrawable(
                R.drawable.img_class_gallery_icon);
            getFileLister().getImageCache().put(absolutePath, d);
          }
        }

      }
    }

    return d;
  }

}
