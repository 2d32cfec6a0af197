/*
 * Adapts cloud items to list and grid rows for the GCloud tab. Both bind methods cast
 * getDataProvider() to CloudDataProvider and fill the name and icon by position, so this adapter
 * must be paired with that provider type or binding throws ClassCastException. It reports itself
 * as not editable, with a fixed view type, and takes both titles from the GCloud string resource.
 */
package obbetra.fehd.dataprovider.GCloud;

import android.view.View;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;

public class GCloudDataProvider extends BaseFileAdapter {

    @Override
    public String getTitle() {
        return getFileLister().getString(R.string.GCloud);
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public String getTabTitle() {
        return getFileLister().getString(R.string.GCloud);
    }

    @Override
    public int getViewType() {
        return 789;
    }
    @Override
    public void bindListItem(ListHolder holder, int position) {
        CloudDataProvider dataProvider = (CloudDataProvider) getDataProvider();
        // List rows hide the favourite box; grid rows have no matching step.
        holder.favBox.setVisibility(View.GONE);
        holder.nameText.setText(dataProvider.getItemName(position));
        holder.iconView.setImageResource(dataProvider.getIconId(position));
    }

    @Override
    public void bindGridItem(GridHolder holder, int position) {
        CloudDataProvider dataProvider = (CloudDataProvider) getDataProvider();
        holder.title.setText(dataProvider.getItemName(position));
        holder.thumbnail.setImageResource(dataProvider.getIconId(position));
    }
}
