/*
 * Binds the files of a QuickSendProvider into list rows and grid cells, looking each file up by
 * position through getFile. The title comes from the provider, which prefers its receive-path
 * hint, and the tab title comes from a fixed string resource. Files whose download state is still
 * ID_NONE get the new badge. Positions past the end of the provider's list yield a null file and
 * leave the holder as it was.
 */
package obbetra.fehd.dataprovider.quicksend;

import android.view.View;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ItemNamer;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.helper.AppUtils;

/**
 * Binds received quick send files to list and grid items.
 */
public class QuickSendItemAdapter extends BaseFileAdapter implements ItemNamer {

    /**
     * @see obbetra.fehd.dataprovider.adapter.BaseFileAdapter#getTitle()
     */
    @Override
    public String getTitle() {
        return ((QuickSendProvider) getDataProvider()).getTitle();
    }

    /**
     * @see obbetra.fehd.dataprovider.adapter.BaseFileAdapter#getTabTitle()
     */
    @Override
    public String getTabTitle() {
        return getFileLister().getString(R.string.quick_send_receive);
    }

    /**
     * @see obbetra.fehd.dataprovider.adapter.BaseFileAdapter#getViewType()
     */
    @Override
    public int getViewType() {
        // Same value that QuickSendProvider.getProviderType returns.
        return 55;
    }

    /**
     * @see obbetra.fehd.dataprovider.adapter.BaseFileAdapter#bindListItem(obbetra.fehd.dataprovider.adapter.ListHolder,
     * int)
     */
    @Override
    public void bindListItem(ListHolder holder, int position) {
        // Favorite marking is hidden for received files.
        if (holder.favBox != null) {
            holder.favBox.setVisibility(View.GONE);
        }

        QuickSendFile file = ((QuickSendProvider) getDataProvider()).getFile(position);
        if (file != null) {
            holder.selectBox.setVisibility(View.VISIBLE);
            holder.sizeText.setVisibility(View.VISIBLE);

            holder.nameText.setText(file.getName());
            setFileIcon(position, holder.iconView);

            // getLastModified parses the size string, and a missing or empty size gives 0, which
            // still passes this check; e.g. size "2048" from sender X shows the receive-from
            // label, X, " | ", then formatSize(2048).
            if (file.getLastModified() >= 0) {
                holder.sizeText.setText(new StringBuilder()
                        .append(FileLister.getInstance().getString(
                                R.string.qk_receive_from))
                                .append(file.getFrom()).append(" | ")
                                .append(AppUtils.formatSize(file.getLastModified()))
                                .toString());
            } else {
                holder.sizeText.setVisibility(View.GONE);
            }

            // Files not yet viewed get the new badge.
            if (file.getDownload() == QuickSendFileInfo.ID_NONE) {
                holder.newIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * @see obbetra.fehd.dataprovider.adapter.BaseFileAdapter#bindGridItem(obbetra.fehd.dataprovider.adapter.GridHolder,
     * int)
     */
    @Override
    public void bindGridItem(GridHolder holder, int position) {
        QuickSendFile file = ((QuickSendProvider) getDataProvider()).getFile(position);
        if (file != null) {
            holder.title.setText(file.getName());
            setFileIcon(position, holder.thumbnail);
            if (file.getDownload() == QuickSendFileInfo.ID_NONE) {
                holder.newIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * @see obbetra.fehd.dataprovider.adapter.ItemNamer#nameAt(int)
     */
    @Override
    public String nameAt(int position) {
        return null;
    }

}
