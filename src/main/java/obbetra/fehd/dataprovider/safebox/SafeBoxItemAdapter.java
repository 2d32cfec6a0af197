/*
 * Binds rows and grid cells of the safe box category list, each showing a label, a stored item
 * count and an icon. Labels, icons and action codes come from SafeBoxListProvider. The counts come
 * from settings written when FileListProvider loads a category.
 */
package obbetra.fehd.dataprovider.safebox;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.settings.SettingsStore;

public class SafeBoxItemAdapter extends BaseFileAdapter {

    @Override
    public String getTitle() {
        return getFileLister().getString(R.string.safe_box);
    }

    @Override
    public String getTabTitle() {
        return getFileLister().getString(R.string.safe_box);
    }

    @Override
    public int getViewType() {
        return 123;
    }

    @Override
    public void bindListItem(ListHolder h, int pos) {
        SafeBoxListProvider bdp = (SafeBoxListProvider) getDataProvider();
        h.nameText.setText(formatLabel(bdp, pos));
        // 输出图标
        h.iconView.setImageDrawable(getFileLister().getResources().getDrawable(bdp.getIconRes(pos)));
    }

    @Override
    public void bindGridItem(GridHolder h, int pos) {
        SafeBoxListProvider bdp = (SafeBoxListProvider) getDataProvider();
        h.title.setText(formatLabel(bdp, pos));
        // 输出图标
        h.thumbnail.setImageDrawable(getFileLister().getResources().getDrawable(bdp.getIconRes(pos)));
    }

    public String formatLabel(SafeBoxListProvider bdp, int pos) {

        SettingsStore settings = FeApp.getSettings();

        int action = bdp.getActionId(pos);

        String title = bdp.getItemName(pos);
        int count = 0;
        // Action codes match the second column of SafeBoxListProvider's table: 42 images, 43
        // music, 44 video, 45 other. Any other code leaves count at 0.
        if (action == 42) {
            count = settings.getSafeboxImagesCount();
        } else if (action == 43) {
            count = settings.getSafeboxMusicCount();
        } else if (action == 44) {
            count = settings.getSafeboxVideoCount();
        } else if (action == 45) {
            count = settings.getSafeboxOtherCount();
        }

        String label = title;
        // A count of 0 also passes this check, so an unmatched action still shows "(0)". For
        // example, a label "Images" with 7 stored files reads "Images(7)".
        if (count >= 0) {
            label = title + "(" + count + ")";
        }

        return label;
    }
}
