package obbetra.fehd.pagertab.pagedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.ExpandableListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import obbetra.fehd.AppScreen;
import obbetra.fehd.DatabaseHelper;
import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;

/** The message centre (job 84): the messages table listed newest first, read on a tap, deleted on a long press. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Test
    public void theToolsEntryListsNewestFirstAndATapMarksReadAndShowsTheContent() throws Exception {
        ActivityController<FileLister> controller = ListerScreen.launch();
        FileLister lister = controller.get();
        store(lister, 1000L, "Old news", "", "http://127.0.0.1/old", 1);
        long fresh = store(lister, 2000L, "New offer", "Details here", "", 0);

        AppScreen.open(lister, "fe://tool", 12);
        ListView tools = ((PullToRefreshListView) lister.getCurrentPage().findViewSafe(R.id.entry_list)).getRefreshableView();
        List<String> rows = ((BaseListProvider) lister.getCurrentProvider()).getItemNames();
        int pos = rows.indexOf(lister.getString(R.string.message_center));
        assertTrue(rows.toString(), pos >= 0);
        tools.performItemClick(null, pos, 0);
        AppScreen.idle();

        ExpandableListView list = messages(lister);
        assertEquals(2, list.getCount());
        assertEquals("New offer", title(list, 0));
        assertEquals("Old news", title(list, 1));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_elv_group_red).getVisibility());

        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        AppScreen.idle();
        assertEquals(1, readFlag(lister, fresh));
        assertTrue(list.isGroupExpanded(0));
        assertTrue(AppScreen.shows(lister, "Details here"));
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.iv_elv_group_red).getVisibility());
    }

    @Test
    public void openMessageShowsTheCentreWhereALinkOpensAndALongPressDeletes() throws Exception {
        ActivityController<FileLister> controller = ListerScreen.launch();
        FileLister lister = controller.get();
        long id = store(lister, 1000L, "Visit us", "", "http://127.0.0.1/page", 0);

        controller.newIntent(new Intent().putExtra("openMessage", true));
        AppScreen.idle();
        ExpandableListView list = messages(lister);
        assertEquals("Visit us", title(list, 0));

        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent view = shadowOf(lister).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/page", view.getDataString());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getCount());
        assertEquals(-1, readFlag(lister, id));
    }

    private static long store(FileLister lister, long time, String title, String content, String link, int read) {
        ContentValues row = new ContentValues();
        row.put("read", read);
        row.put("recv_time", time);
        row.put("title", title);
        row.put("content", content);
        row.put("from_sender", "FE");
        row.put("link_url", link);
        row.put("fe_open", 0);
        SQLiteDatabase db = new DatabaseHelper(lister).getWritableDatabase();
        long id = db.insert("messages", null, row);
        db.close();
        return id;
    }

    /** The stored read flag of a message, or -1 when it is gone. */
    private static int readFlag(FileLister lister, long id) {
        SQLiteDatabase db = new DatabaseHelper(lister).getReadableDatabase();
        Cursor c = db.query("messages", new String[] {"read"}, "_id=?", new String[] {String.valueOf(id)}, null, null, null);
        int read = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        db.close();
        return read;
    }

    private static ExpandableListView messages(FileLister lister) throws Exception {
        ExpandableListView list = (ExpandableListView) lister.getWindow().getDecorView().findViewById(R.id.message_elv);
        assertTrue("the message centre is shown: " + AppScreen.texts(lister), list != null && list.isShown());
        return list;
    }

    private static String title(ExpandableListView list, int row) {
        return ((android.widget.TextView) list.getChildAt(row).findViewById(R.id.tv_elv_group_title)).getText().toString();
    }
}
