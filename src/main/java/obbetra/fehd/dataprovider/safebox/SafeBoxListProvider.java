/*
 * Provides the fixed top level of the safe box: four category rows built from a static table.
 * Clicking a row opens a nested provider whose type is that row's action code. getItemNames
 * resolves the labels from string resources and caches them for getItemName.
 */
package obbetra.fehd.dataprovider.safebox;

import android.content.Context;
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

public class SafeBoxListProvider extends BaseListProvider {
    /**
     * Each row holds a label string resource, the action code used as the opened provider's type,
     * and an icon drawable.
     */
    private static int[][] ENTRIES = {{R.string.images, 42, R.drawable.img_sub_other_pic},
            {R.string.video, 44, R.drawable.img_class_video_icon},
            {R.string.music, 43, R.drawable.img_class_music_icon}, {R.string.other, 45, R.drawable.img_class_file_icon}};
    private List<String> names = new ArrayList<String>();

    public SafeBoxListProvider(FileListFragment<?> fragment, ListItemSpec spec) {
        super(fragment, (BaseFileAdapter) spec);
    }

    /**
     * Nothing is read from the path; the row count is always the table length, 4.
     */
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
        int action = ENTRIES[position][1];
        pageData.openProvider("fe://safebox" + ENTRIES[position][0], action);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public int getProviderType() {
        return 38;
    }

    @Override
    public List<String> getItemNames() {
        Context c = getLister();
        if (names.size() > 0)
            names.clear();

        for (int[] item : ENTRIES) {
            String name = c.getString(item[0]);
            names.add(name);
        }
        return names;
    }

    /**
     * Depends on getItemNames having filled names first; before that, any index throws.
     */
    @Override
    public String getItemName(int index) {
        // 输出label
        return names.get(index);
    }

    public int getIconRes(int position) {
        return ENTRIES[position][2];
    }

    public int getActionId(int position) {
        return ENTRIES[position][1];
    }

}
