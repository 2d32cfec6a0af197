/*
 * Starts a drag of the file behind a long-pressed tree node, using the drag listener of the
 * current page's file list adapter so that adapter's listener handles the drop.
 */
package obbetra.fehd.pagertab;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.FileDragListener;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.local.FileListAdapter;
import obbetra.fehd.helper.DeviceUtils;

class TabLongClickListener implements AdapterView.OnItemLongClickListener{
    final PagerTabFragment fragment;
    TabLongClickListener(PagerTabFragment fragment)
    {
        this.fragment=fragment;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Drag and drop needs API 11; below that, false is returned so the long press is not
        // consumed.
        if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
            ListItemSpec dp = null;
            // Any failure, such as getDataProvider returning null for a page that is not a file
            // list, leaves dp null and skips the drag.
            try {
                dp = fragment.getDataProvider().getViewFactory();
            } catch (Exception e) {
            }
            if (dp instanceof FileListAdapter) {
                FileDragListener dl = (FileDragListener) ((FileListAdapter) dp).getDragListener();
                FileEntry fileEntry = EntryLookup.fromPath(fragment.visibleItems.get(position).path);
                List<FileEntry> entries = new ArrayList<FileEntry>();
                // A path with no entry starts no drag, yet true is still returned below.
                if(fileEntry!=null)
                { 
                    entries.add(fileEntry);
                    dl.setEntriesAndTarget(entries, fragment.visibleItems.get(position));
                    // The pressed view itself is the drag's local state, with no clip data and no
                    // flags.
                    view.startDrag(null,
                            dl.createShadowBuilder(
                                    view, fragment.getFileLister()),
                            view,
                            0);
                }
            }

            return true;

        } else {
            return false;
    
        }
        
    }
}
