package obbetra.fehd.dataprovider.transfer;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

/**
 * The Quick Send page: one row per list, received (55) and sent (54). A click opens that list.
 */
public class TransferProvider extends BaseListProvider {
    private static int[][] ENTRIES = {{R.string.quick_send_receive, 55, R.drawable.img_class_quicksend_icon},
            {R.string.quick_send_sent, 54, R.drawable.img_class_quicksend_icon}};
    private List<String> names = new ArrayList<String>();

    public TransferProvider(FileListFragment<?> pageData, ListItemSpec spec) {
        super(pageData, (BaseFileAdapter) spec);
    }

    @Override
    public int load(String path, BrowserCallback cb) {
        return ENTRIES.length;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        pageData.openProvider("/", ENTRIES[position][1]);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public int getProviderType() {
        return 53;
    }

    @Override
    public List<String> getItemNames() {
        names.clear();
        for (int[] item : ENTRIES) {
            names.add(getLister().getString(item[0]));
        }
        return names;
    }

    @Override
    public String getItemName(int index) {
        return names.get(index);
    }

    public int getIconRes(int position) {
        return ENTRIES[position][2];
    }
}
