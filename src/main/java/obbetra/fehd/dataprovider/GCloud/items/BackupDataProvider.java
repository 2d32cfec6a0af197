/*
 * Binds BackupListAdapter rows into list and grid holders and fetches thumbnails that are not yet
 * on disk. nameAt hands out an owner id as a key only when a row has a thumbnail URL and no cached
 * file. pickDrawable turns that key into a drawable: it downloads the recorded URL, saves it as
 * key.png in the thumb directory and decodes the saved file. Both bind methods skip positions
 * beyond the adapter's current items.
 */
package obbetra.fehd.dataprovider.GCloud.items;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.valvolio.file.FileSink;
import com.valvolio.file.FileUtils;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.GCloud.CloudApi;
import obbetra.fehd.dataprovider.GCloud.CloudDataProvider;
import obbetra.fehd.dataprovider.GCloud.CloudDirs;
import obbetra.fehd.dataprovider.GCloud.CloudIcons;
import obbetra.fehd.dataprovider.GCloud.backup.BackupListAdapter;
import obbetra.fehd.dataprovider.GCloud.model.CloudItem;
import obbetra.fehd.dataprovider.adapter.AbsIconLoader;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;

/**
 * Binds BackupListAdapter rows to list and grid views and downloads missing thumbnails. thumbUrls
 * maps owner id to thumbnail URL. nameAt fills it and pickDrawable reads it.
 */
public class BackupDataProvider extends AbsIconLoader {
    /**
     * Entries are never removed, so a key stays downloadable after its file has been saved.
     */
    private Map<String, String> thumbUrls = new HashMap<String, String>();

    @Override
    public String getTitle() {
        // Joins the GCloud label and the selected category title with the file separator, e.g.
        // GCloud/ followed by the category name.
        return getContext().getString(R.string.GCloud) + File.separator + CloudDataProvider.getSelectedTitle();
    }

    @Override
    public String getTabTitle() {
        return CloudDataProvider.getSelectedTitle();
    }

    @Override
    public int getViewType() {
        return 789;
    }

    /**
     * The subtitle spans two lines, so single-line mode is switched off. The icon is only replaced
     * when getIcon returns one; otherwise the reused holder keeps its previous image. A
     * GCloudItemProvider gets radio marks; other providers get the dark checkbox under theme
     * setting 1 and the plain checkbox otherwise.
     */
    @Override
    public void bindListItem(ListHolder holder, int position) {
        BackupListAdapter adapter = (BackupListAdapter) getProvider();
        if (position < adapter.items.size()) {
            holder.favBox.setVisibility(View.GONE);
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setSingleLine(false);
            holder.sizeText.setText(adapter.getSubtitle(position));
            holder.nameText.setText(adapter.getItemName(position));
            Drawable thumbnail = adapter.getIcon(position);
            if (thumbnail != null) {
                holder.iconView.setImageDrawable(thumbnail);
            }
            if (getProvider() instanceof GCloudItemProvider) {
                holder.selectBox
                        .setCheckMarkDrawable(android.R.drawable.btn_radio);
            } else if (FeApp.getSettings().getThemeSetting() == 1) {
                holder.selectBox.setCheckMarkDrawable(R.drawable.checkbox_dark);
            } else {
                holder.selectBox.setCheckMarkDrawable(R.drawable.checkbox);
            }
        }
    }

    /**
     * Same binding as the list row, without the size line.
     */
    @Override
    public void bindGridItem(GridHolder holder, int position) {
        BackupListAdapter adapter = (BackupListAdapter) getProvider();
        if (position < adapter.items.size()) {
            holder.title.setText(adapter.getItemName(position));
            Drawable thumbnail = adapter.getIcon(position);
            if (thumbnail != null) {
                holder.thumbnail.setImageDrawable(thumbnail);
            }
            if (getProvider() instanceof GCloudItemProvider) {
                holder.checkBox
                        .setCheckMarkDrawable(android.R.drawable.btn_radio);
            } else if (FeApp.getSettings().getThemeSetting() == 1) {
                holder.checkBox.setCheckMarkDrawable(R.drawable.checkbox_dark);
            } else {
                holder.checkBox.setCheckMarkDrawable(R.drawable.checkbox);
            }
        }
    }

    /**
     * Returns null for keys nameAt never recorded. A failed download, save or decode is printed
     * and also gives null.
     */
    @Override
    public Drawable pickDrawable(String name) {
        if (!thumbUrls.containsKey(name))
            return null;
        else {
            try {
                InputStream in = CloudApi
                        .openUrlStream(thumbUrls.get(name));
                File file = saveStream(in, name);
                Bitmap bm = BitmapFactory.decodeFile(file.getPath());
                return new BitmapDrawable(bm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String nameAt(int position) {
        BackupListAdapter adapter = (BackupListAdapter) getProvider();
        if (position < adapter.items.size()) {
            CloudItem item = (CloudItem) adapter.getItem(position);
            if (TextUtils.isEmpty(item.getSummary()))
                return null;
            // only thumbnails not yet cached on disk are queued for download
            if (!CloudIcons.getThumbFile(item.getOwner()).exists()) {
                thumbUrls.put(item.getOwner(), item.getSummary());
                return item.getOwner();
            }
        }
        return null;
    }

    /**
     * Copies the stream into name.png in the thumb directory in 1 KB chunks. A name whose
     * file-name part differs from the whole, such as one containing a separator, is refused before
     * the file is created. The input is closed both on refusal and after copying, and the sink is
     * closed even when closing the input throws.
     */
    private File saveStream(InputStream in, String name) throws IOException {
        String fileName = name + ".png";
        if (!new File(fileName).getName().equals(fileName)) {
            in.close();
            throw new IOException("Invalid thumbnail name: " + name);
        }
        File out = FileUtils.createFile(CloudDirs.getThumbDir(), fileName);
        FileSink sink = new FileSink(out);
        try {
            byte[] buff = new byte[1024];
            int len;
            while ((len = in.read(buff)) != -1) {
                sink.write(buff, 0, len);
            }
        } finally {
            try {
                in.close();
            } finally {
                sink.close();
            }
        }
        return out;
    }

}
