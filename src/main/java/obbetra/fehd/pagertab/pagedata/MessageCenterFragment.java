/*
 * Shows the stored messages as an expandable list: titles are groups, and a non-empty body is the
 * single child. onCreate prepares an icon cache folder, reads the messages table and builds the
 * list view once with its adapter and listeners. onCreateView only moves that prebuilt list into a
 * fresh root. The adapter and listeners share messages, listView and expandedGroup with this
 * class, and loadIcon serves background icon threads.
 */
package obbetra.fehd.pagertab.pagedata;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.holoeverywhere.widget.ExpandableListView;
import org.holoeverywhere.widget.LinearLayout;

import obbetra.fehd.DatabaseHelper;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.TabType;
import obbetra.fehd.thumb.ThumbnailUtils;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.IoUtils;

import com.valvolio.file.FileSink;
import com.valvolio.file.FileUtils;
import com.valvolio.java.Logger;

public class MessageCenterFragment extends AbstractPageFragment {
    private static final String[] MESSAGE_COLUMNS = new String[]{"_id", "read", "recv_time", "title", "content", "from_sender", "icon_url", "link_url", "icon_path", "fe_open"};
    private ViewGroup rootView;
    private LinearLayout listContainer;
    ExpandableListView listView;
    MessageListAdapter adapter;
    int expandedGroup;
    /**
     * Newest-first copy of the messages table; list group positions equal indexes here, and
     * deletes remove entries by index.
     */
    List<MessageItem> messages;
    private File iconCacheDir;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Icons go to a hidden folder on external storage when it is ready, otherwise to the app's
        // private cache folder.
        if (AppUtils.isExternalStorageReady())
            iconCacheDir = FileUtils.getFile(AppUtils.getExternalStoragePath() + "/.MsgIconCache");
        else
            iconCacheDir = fileLister.getCacheDir();

        if (!iconCacheDir.exists())
            iconCacheDir.mkdirs();

        // An empty .nomedia file tells the media scanner to skip the folder, keeping cached icons
        // out of galleries; a failure to create it is ignored.
        File nomedia = FileUtils.getFile(iconCacheDir, ".nomedia");
        try {
            nomedia.createNewFile();
        } catch (IOException e) {
        }

        // Messages must be loaded before the adapter is set, since the adapter sizes the list from
        // them.
        loadMessages();

        listContainer = (LinearLayout) fileLister.getLayoutInflater().inflate(R.layout.message_center, null);
        adapter = new MessageListAdapter(this);
        listView = (ExpandableListView) listContainer.findViewById(R.id.message_elv);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new GroupClickListener(this));
        listView.setOnChildClickListener(new ChildClickListener(this));
        listView.setOnItemLongClickListener(new MessageLongClickListener(this));
    }

    /**
     * Does nothing for a null or empty URL. With inIe set, the URL opens in a new in-app web tab;
     * otherwise an app that handles ACTION_VIEW for it is started.
     */
    void openUrl(String url, boolean inIe) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (inIe) {
                int index = FileLister.getInstance().addPage(TabType.WEB, intent);
                FileLister.getInstance().openPage(index);
            } else {
                fileLister.startActivity(intent);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_base, container, false);
        // A view can have only one parent, so the prebuilt list is detached from the previous root
        // before joining the new one; otherwise recreating the view throws.
        if (rootView != null) {
            rootView.removeView(listContainer);
        }
        root.addView(listContainer);
        rootView = root;
        return root;
    }

    private void loadMessages() {
        messages = new ArrayList<MessageItem>();
        DatabaseHelper helper = new DatabaseHelper(fileLister);
        SQLiteDatabase db = helper.getReadableDatabase();
        // Columns are read by index, so the order of MESSAGE_COLUMNS and the getters below must
        // match; an empty table leaves the cursor after the last row and the list empty.
        Cursor cursor = db.query("messages", MESSAGE_COLUMNS, null, null, null, null, "recv_time desc");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            boolean read = cursor.getInt(1) != 0;
            long time = cursor.getLong(2);
            String title = cursor.getString(3);
            String content = cursor.getString(4);
            String fromSender = cursor.getString(5);
            String iconUrl = cursor.getString(6);
            String linkUrl = cursor.getString(7);
            String iconPath = cursor.getString(8);
            boolean feOpen = cursor.getInt(9) != 0;
            messages.add(new MessageItem(this, id, read, time, title, content, fromSender, iconUrl, linkUrl, iconPath, feOpen));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
    }

    @Override
    public String getTitle() {
        return fileLister.getString(R.string.message_center);
    }

    /**
     * Runs on IconLoaderThread, off the UI thread. It reuses the cached file named in icon_path
     * when that file exists; otherwise it downloads icon_url into a new file and stores the file's
     * name in the row. Any error, including a missing row, is logged and null is returned.
     */
    public Drawable loadIcon(int id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            DatabaseHelper helper = new DatabaseHelper(fileLister);
            db = helper.getWritableDatabase();
            cursor = db.query("messages", new String[]{"icon_url", "icon_path"}, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
            cursor.moveToFirst();
            String iconUrl = cursor.getString(0);
            String iconPath = cursor.getString(1);
            File file;
            if (TextUtils.isEmpty(iconPath) || !FileUtils.getFile(iconCacheDir, iconPath).exists()) {
                // The name is a random UUID followed by the URL's last path segment, so a URL
                // ending in /img/a.png gives the UUID plus a.png; a URL without a slash is used
                // whole, since lastIndexOf returns -1.
                iconPath = UUID.randomUUID() + iconUrl.substring(iconUrl.lastIndexOf("/") + 1);
                file = FileUtils.getFile(iconCacheDir, iconPath);
                AppUtils.copyStream(ThumbnailUtils.openHttpStream(iconUrl), new FileSink(file), 4096);
                ContentValues values = new ContentValues(1);
                values.put("icon_path", iconPath);
                db.update("messages", values, "_id=?", new String[]{String.valueOf(id)});
            } else {
                file = FileUtils.getFile(iconCacheDir, iconPath);
            }
            InputStream is = new FileInputStream(file);
            try {
                return new BitmapDrawable(fileLister.getResources(), BitmapFactory.decodeStream(is));
            } finally {
                IoUtils.closeQuietly(is);
            }
        } catch (Throwable e) {
            Logger.warn(e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return null;
    }
}
