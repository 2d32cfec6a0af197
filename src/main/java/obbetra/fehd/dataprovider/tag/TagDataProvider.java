/*
 * Lists the user's tags from TagManager behind a leading new-tag row and opens a tag's file list
 * on click. load reloads the tags and reports their count plus one. Every position-based method
 * subtracts offset to reach a tag, so row 0 never maps to one. Selection skips row 0, and the
 * first load also shows a one-time intro page recorded in settings. Clicking a tag passes it to
 * the next page through the static FileListProvider.storage field before that page is opened.
 */
package obbetra.fehd.dataprovider.tag;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.valvolio.tag.TagColors;
import com.valvolio.tag.TagManager;
import com.valvolio.tag.TagRecord;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.folder3.FileListProvider;
import obbetra.fehd.helper.BootPageUtil;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.toolbar.TagToolbar;

public class TagDataProvider extends BaseListProvider implements
        SelectableProvider {
    // position 0 holds the "new tag" entry, tags start after it
    public static int offset = 1;
    private ArrayList<TagRecord> tags = new ArrayList<TagRecord>();
    /**
     * Set from a string resource in the constructor; it is static, so TagAdapter reads it without
     * holding a provider.
     */
    public static String newTagLabel;

    public FileListFragment<?> pager;

    public TagDataProvider(FileListFragment<?> pagerUtil,
                           ListItemSpec adapter) {
        super(pagerUtil, (BaseFileAdapter) adapter);
        pager = pagerUtil;
        setActionHost(new TagToolbar(this));
        newTagLabel = FileLister.getInstance().getString(R.string.new_tag);


    }

    /**
     * Replaces the cached tags with TagManager's current list; load calls this first, so positions
     * always match the latest tags.
     */
    public void initDragListener() {
        tags.clear();
        tags.addAll(TagManager.getAllTags());
    }

    @Override
    public int getSelectableCount() {
        // Leaves the new-tag row out of the count, e.g. 3 rows give 2 selectable.
        return super.getSelectableCount() - offset;
    }

    @Override
    public int load(String keyword, BrowserCallback callback) {
        initDragListener();
        // Row count includes the new-tag row, e.g. 2 tags give 3.
        int size = tags.size() + offset;
        SettingsStore appSettings = FeApp.getSettings();
        // The flag is set before the intro page is shown, so it appears only on the first load
        // while the flag is unset.
        if (appSettings != null && !appSettings.isTagBootPage()) {

            appSettings.setTagBootPage(true);
            int[][] pages = new int[][]{{R.drawable.boot_page_tag,
                    R.string.boot_page_tag}};

            BootPageUtil.showBootPage(pages, R.layout.boot_page_dir_1);

        }
        return size;
    }

    private int getTagId(int position) {
        // Shifts past the new-tag row, e.g. position 2 reads tags.get(1).
        TagRecord tagRecord = tags.get(position - offset);
        return tagRecord.getColorId();
    }

    public Drawable getIcon(int position) {
        return TagColors.getColorDrawable(FileLister.getInstance(),
                getTagId(position));

    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public int getProviderType() {
        return 78;
    }

    @Override
    public List<String> getItemNames() {
        List<String> names = new ArrayList<String>();
        names.add(newTagLabel);
        for (TagRecord tag : tags) {
            String name = tag.getName();
            names.add(name);
        }
        return names;
    }

    @Override
    public String getItemName(int position) {
        // Row 0 gets an empty name here, while getItemNames puts the new-tag label in that slot.
        return position < offset ? "" : tags.get(position - offset).getName();

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press on the new-tag row does nothing; other rows are only ever checked, never
        // unchecked.
        if (position != 0) {

            CheckedTextView ctv;
            if (getMode() == 1) {
                ctv = (CheckedTextView) view.findViewById(R.id.ctv_sel);
            } else {
                ctv = (CheckedTextView) view.findViewById(R.id.ctv_select);
            }
            if (!ctv.isChecked()) {
                setItemSelected(position, true);
                ctv.toggle();
            }
        }

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (position == 0) {
            TagManager.showNewTagDialog(FileLister.getInstance(), null);
        } else {
            // The tag must be stored before openFolder, because the page is opened with an empty
            // path and the tag reaches it only through this static field.
            FileListProvider.storage = tags.get(position - offset);
            pager.openFolder(79, "");
        }

    }

    public ArrayList<TagRecord> getSelectedTags() {
        Set<Integer> positions = getSelectedPositions();

        ArrayList<TagRecord> items = new ArrayList<TagRecord>();
        for (Integer position : positions) {
            // Skips row 0 so the new-tag entry never counts as a selected tag; the list follows
            // the set's iteration order.
            if (position < offset)
                continue;
            items.add(tags.get(position - offset));
        }
        return items;
    }

    @Override
    public Set<Object> getSelectedItems() {
        Set<Integer> positions = getSelectedPositions();
        Set<Object> items = new HashSet<Object>();
        for (Integer position : positions) {
            // Same filtering as getSelectedTags, but returned as a set.
            if (position < offset)
                continue;
            items.add(tags.get(position - offset));
        }
        return items;
    }

    @Override
    public Object getItem(int position) {
        // Maps a row to its tag through the offset, like getTagId.
        return tags.get(position - offset);
    }
}
