/*
 * Binds search results from SearchDataProvider into list and grid rows and supplies the provider's
 * drag listener. Each bind reads the row's entry by position and shows its name. When the search
 * ran over an ApkFileListProvider, it swaps in that provider's app label. It then picks an icon:
 * the file-icon loader for type 0 entries, a fixed folder drawable for the rest. The adapter keeps
 * no state of its own, and each bind and icon call casts getDataProvider() to SearchDataProvider,
 * so it only works paired with that provider.
 */
package obbetra.fehd.dataprovider.apps;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.DragListenerProvider;
import obbetra.fehd.dataprovider.adapter.AbsIconLoader;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.dataprovider.apk.ApkFileListProvider;

public class SearchAdapter extends AbsIconLoader implements DragListenerProvider {

    @Override
    public String getTitle() {
        return getFileLister().getString(R.string.search_result);
    }

    @Override
    public int getViewType() {
        return 11;
    }

    @Override
    public String getTabTitle() {
        return getFileLister().getString(R.string.search);
    }

    @Override
    public void bindListItem(ListHolder holder, int position) {
        if (holder.favBox != null) {
            holder.favBox.setVisibility(View.GONE);
        }
        SearchDataProvider provider = (SearchDataProvider) getDataProvider();
        // In list mode the secondary text shows the full path from getNameAt, e.g.
        // /sdcard/Download/a.apk under the name a.apk; grid mode hides it.
        if (isGridMode()) {
            holder.sizeText.setVisibility(View.GONE);
        } else {
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(provider.getNameAt(position));
        }
        String nameByFullPath = provider.getItemName(position);
        holder.nameText.setText(nameByFullPath);
        // The label map is keyed by full path; a missing or empty label (TextUtils.isEmpty covers
        // null) leaves the file name in place.
        if (provider.source instanceof ApkFileListProvider) {
            String name = ((ApkFileListProvider) provider.source).getNameByPath()
                    .get(provider.getNameAt(position));
            if (!TextUtils.isEmpty(name))
                holder.nameText.setText(name);
        }
        setItemIcon(holder.iconView, position);
    }

    @Override
    public void bindGridItem(GridHolder holder, int position) {
        SearchDataProvider provider = (SearchDataProvider) getDataProvider();
        holder.title.setText(provider.getItemName(position));
        // Same label substitution as bindListItem, applied to the grid title.
        if (provider.source instanceof ApkFileListProvider) {
            String name = ((ApkFileListProvider) provider.source).getNameByPath()
                    .get(provider.getNameAt(position));
            if (!TextUtils.isEmpty(name))
                holder.title.setText(name);
        }
        setItemIcon(holder.thumbnail, position);
    }

    private void setItemIcon(ImageView iconView, int position) {
        SearchDataProvider provider = (SearchDataProvider) getDataProvider();
        // type 0 is a plain file
        if (provider.getEntry(position).getType() == 0) {
            setFileIcon(position, iconView);
        } else {
            iconView.setImageDrawable(getFileLister().getResources()
                    .getDrawable(R.drawable.img_folder_icon));
        }
    }

    @Override
    public View.OnDragListener getDragListener() {
        BaseListProvider provider = getDataProvider();
        // instanceof is false for null, so with no provider this returns null instead of throwing.
        if (provider instanceof BaseListProvider)
            return provider.getDragListener();
        return null;
    }
}
