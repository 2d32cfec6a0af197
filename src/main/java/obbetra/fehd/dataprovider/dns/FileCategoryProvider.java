/*
 * Supplies the eight fixed rows of the category page and opens the chosen category. Each
 * CATEGORIES row holds a label string, an icon drawable and a category code. load records the path
 * and returns the row count, getItemNames turns the labels into text, and a click sets
 * MediaFolderProvider's category and opens the stored path. getItemName only works after
 * getItemNames has filled the labels.
 */
package obbetra.fehd.dataprovider.dns;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import obbetra.fehd.AppController;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

public class FileCategoryProvider extends BaseListProvider {

    // label, icon, category
    private static int[][] CATEGORIES = new int[][] {
            {
                    R.string.gallery, R.drawable.img_class_gallery_icon, 0
            },
            {
                    R.string.video, R.drawable.img_class_video_icon, 2
            },
            {
                    R.string.music, R.drawable.img_class_music_icon, 1
            },
            {
                    R.string.e_book, R.drawable.img_class_txt_icon, 3
            },
            {
                    R.string.documents, R.drawable.img_class_file_icon, 4
            },
            {
                    R.string.compressed_package, R.drawable.img_class_rar_icon, 5
            },
            {
                    R.string.apk_package, R.drawable.img_class_apk_icon, 6
            },
             {
                     R.string.application, R.drawable.img_class_app_icon, 7
            },
    };

    /**
     * Rebuilt by each getItemNames call and returned as the same list, so a list handed out
     * earlier changes when the labels are built again.
     */
    private List<String> labels = new ArrayList<String>();
    private String path = "";

    public FileCategoryProvider(FileListFragment<?> lister, ListItemSpec loadingSpec) {
        // The spec is cast to BaseFileAdapter, so only an adapter of that kind can be passed.
        super(lister, (BaseFileAdapter) loadingSpec);
    }

    @Override
    public int load(String p, BrowserCallback callback) {
        path = p;
        return CATEGORIES.length;
    }

    @Override
    public boolean isRoot() {
        // Besides answering, isRoot asks the current AppController to update; the answer is always
        // false.
        AppController.getCurrent().update();
        return false;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public int getProviderType() {
        return 97;
    }

    @Override
    public List<String> getItemNames() {
        Context ctx = getLister();
        // 1. clear all
        if (labels.size() > 0) {
            labels.clear();
        }
        // 2. build labels
        for (int[] cat : CATEGORIES) {
            String label = ctx.getString(cat[0]);
            labels.add(label);
        }
        return labels;
    }

    @Override
    public String getItemName(int pos) {
        // Throws IndexOutOfBoundsException until getItemNames has filled labels.
        return labels.get(pos);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    /**
     * The position picks the CATEGORIES row, and the code comes from its third column, which does
     * not follow the row order: position 1, the video row, sets category 2, while position 2, the
     * music row, sets 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The category must be set before open runs. open receives the path stored by load.
        MediaFolderProvider.setCategory(CATEGORIES[position][2]);
        AppController.open(path, 98);
    }

    @Override
    public int getMode() {
        return 2;
    }

    public int getIconRes(int pos) {
        // pos indexes CATEGORIES directly, so it must be from 0 to 7.
        return CATEGORIES[pos][1];
    }
}
