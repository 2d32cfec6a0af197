/*
 * Supplies the download-history page. load reads every record from HistoryDatabase and keeps one
 * row per device name as a group header. Clicking a header inserts that device's records directly
 * below it, or removes them again. The shared items list is the single source of positions for
 * names, selection, entry lookup and the view provider, so each expand or collapse shifts every
 * later position. Header rows carry view type 1, and the records fetched on expand keep type 0.
 */
package obbetra.fehd.dataprovider.dns;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import obbetra.fehd.AppController;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.NameLookup;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.toolbar.DnsHistoryToolbarAction;

/**
 * 管理已下载的文件的页面
 */
public class DnsHistoryProvider extends BaseListProvider implements SelectableProvider, EntryResolver, NameLookup {

    /**
     * Maps device name to its header row. It is rebuilt on every load.
     */
    Map<String, HistoryItem> itemsByDevice = new HashMap<String, HistoryItem>();
    /**
     * Rows currently shown: headers mixed with expanded records, indexed by list position.
     */
    List<HistoryItem> items = new ArrayList<HistoryItem>();
	String currentDevice = "";

	
	public DnsHistoryProvider(FileListFragment<?> lister, ListItemSpec spec) {
		super(lister, (BaseFileAdapter)spec);
		
		initActionHost();
	}
	
	private void initActionHost() {
        setActionHost(new DnsHistoryToolbarAction(this));
    }

	/**
	 * Re-reads the database when hidden items are requested or on forward navigation. Otherwise it
	 * returns the current row count without reloading, and that count includes any expanded
	 * records.
	 */
	@Override
	public int countMatches(String keyword,BrowserCallback callback, boolean showHidden) {
        if (showHidden || callback == BrowserCallback.FORWARD) {
            return load(keyword,callback);
        } else {
            return items == null ? 0 : items.size();
        }
	}

    @Override
    public int load(String keyword, BrowserCallback callback) {
        // The keyword is stored as the current device but does not filter the records read below.
        currentDevice = keyword;
        // The result is null when the table is empty; the null checks that follow turn that into
        // an empty list.
        items = HistoryDatabase.getInstance().getAllItems();//先取到所有记录

        //然后整理、归类 通过设备名称整理
        if (itemsByDevice != null) {
            itemsByDevice.clear();
        } else {
            itemsByDevice = new HashMap<String, HistoryItem>();
        }

        if (items != null && items.size() > 0) {
            // Later records overwrite earlier ones for the same device, and the query returns
            // newest first, so each header ends up being that device's oldest record. Example: the
            // rows X-new, X-old, Y-only give the headers X-old and Y-only.
            for (HistoryItem item : items) {
                itemsByDevice.put(item.getDeviceName(),item);
            }
        }

        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<HistoryItem>();
        }
        // HashMap value order is unspecified, so the order of headers can differ between loads.
        items.addAll(itemsByDevice.values());

        for(HistoryItem item : items) {
            item.setViewType(1);
        }

        //然后再将各个设备分类装入集合 作为主界面的数据加载到界面上

        return items == null ? 0 : items.size();
    }

	/**
	 * Removes the matching row objects from the displayed list only; the database is not touched.
	 * Matching is by identity, because HistoryItem does not override equals.
	 */
	public void removeItems(Set<Object> items) {
		for(HistoryItem item: (Set<HistoryItem>)(Set)items){
            if (this.items != null && this.items.size() > 0) {
                this.items.remove(item);
            }
		}
	}

    @Override
    public boolean isLoading() {
        return true;
    }

    @Override
	public boolean isRoot() {
		if (!TextUtils.isEmpty(currentDevice) && currentDevice.equals("device")) {
			AppController.getInstance().getAccountInfo();
		}
		return false;
	}

    @Override
    public void onDataChanged() {

    }

    @Override
    public int getProviderType() {

        return 100;
    }

    //获取当前集合的集合items
    @Override
    public List<String> getItemNames() {
        // Returns null rather than an empty list when items is null. For header rows the name is
        // the file name of the record reused as that header.
        if (this.items != null) {
            final List<String> nameList = new ArrayList<String>(items.size());
            for (int i = 0; i < items.size(); i++) {
                nameList.add(items.get(i).getFileName());
            }
            return nameList;
        }
        return null;
    }

    //获取某个个item的文件名 fileName
    @Override
    public String getItemName(int position) {
        if (this.items != null && position < items.size()) {
            return items.get(position).getFileName();
        }
        return null;
    }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {

		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

        if (this.items != null && position < items.size()) {
            HistoryItem historyItem = items.get(position);
            if (historyItem == null) {
                return;
            }
            // Only header rows react to clicks; file rows fall through with no effect.
            if (historyItem.getViewType() == 1) {
                if (historyItem.isExpanded()) {
                    //收缩
                    Iterator<HistoryItem> it = items.iterator();
                    while (it.hasNext()) {
                        HistoryItem item = it.next();
                        if (item.getDeviceName().equals(historyItem.getDeviceName()) && (items.indexOf(item) != position)) {
                            it.remove();
                        }
                    }
                    historyItem.setExpanded(false);
                } else {
                    //展开
                    //根据设备名称 查询对应设备的下载文件列表
                    final List<HistoryItem> item_device = HistoryDatabase.getInstance().getItemsByDevice(historyItem.getDeviceName());

                    try {
                        // Inserting directly after the header keeps the device's records
                        // contiguous, which setItemSelected relies on. If that insert throws, the
                        // records are appended at the end instead.
                        items.addAll(position + 1,item_device);
                    } catch (Exception e) {
                        items.addAll(item_device);
                    }
                    historyItem.setExpanded(true);
                }
                // Reloading the pages makes the view provider redraw with the changed rows and
                // header icons.
                FileLister.getInstance().reloadPages();
            }
        }
	}

    /**
     * Selecting an expanded header also selects the run of rows that follow it with the same
     * device name, starting with the header itself. The run stops at the first row from another
     * device. A collapsed header selects only itself.
     */
    @Override
    public void setItemSelected(int position, boolean selected) {
        super.setItemSelected(position, selected);
        HistoryItem historyItem = items.get(position);
        if (historyItem == null) {
            return;
        }
        if (historyItem.getViewType() == 1) {
            //表示选中的item是设备名
            int index = position;
            try {
                if (historyItem.isExpanded()) {
                    //如果 展开 则选中其对应的下载文件列表
                    while(index < items.size()) {
                        if (items.get(index).getDeviceName().equals(historyItem.getDeviceName())) {
                            super.setItemSelected(index, selected);
                            index++;
                        } else {
                            break;
                        }
                    }
                    getLister().refreshPages();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 获取当前已选的item
     */
	@Override
	public Set<Object> getSelectedItems() {
		// Maps the selected positions to row objects and skips positions past the end of the list.
		// Header rows are included as objects. When nothing is selected, an empty set is returned.
		final Set<Integer> posSet = getSelectedPositions();
		final Set<Object> itemSet = new HashSet<Object>();
        if(posSet.size() > 0) {
            for(int p : posSet) {
                if (items != null && p < items.size()) {
                    final HistoryItem item = items.get(p);
                    itemSet.add(item);
                }
            }
            return itemSet;
        }else{
            return itemSet;
        }
	}

    @Override
    public Object getItem(int position) {
        return null;
    }

    public HistoryItem getHistoryItem(int position) {
        if (items != null && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

	@Override
	public String getNameAt(int position) {

        // Returns the stored path, which is a package name for type 7 records.
        if (this.items != null && position < items.size()) {
            HistoryItem item = items.get(position);
            return item.getFilePath();
        }
        return null;
	}

	@Override
	public FileEntry getEntryByPath(String path) {
		return null;
	}

	@Override
	public FileEntry getEntryAt(int position) {

        // Positions at or past the end of the list give null.
        if (position >= items.size()) {
            return null;
        }
        HistoryItem item = items.get(position);
        if (item == null) {
            return null;
        }
        // Type 7 marks an installed package whose path field holds the package name. Every other
        // type holds a filesystem path.
        if (item.getFileType() != 7) {
            //非安装包
            try {
                return EntryLookup.fromPath(item.getFilePath());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {

            // The package is resolved to its installed APK through sourceDir. A package that is no
            // longer installed yields null.
            PackageManager pm = lister.getPackageManager();
            if (pm == null) {
                return null;
            }

            final String sPackageName = item.getFilePath();
            PackageInfo info = null;
            try {
                info = pm.getPackageInfo(sPackageName, 0);
                if (info != null) {
                    return EntryLookup.fromPath(info.applicationInfo.sourceDir);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

		return null;
	}
	
	/**
	 * 根据条目获得文件实体
	 */
	@Override
	public FileEntry resolveEntry(Object item) {

        // Unlike getEntryAt, this treats the stored path as a filesystem path for every file type,
        // including type 7.
        if (item instanceof HistoryItem) {
            HistoryItem historyItem = (HistoryItem) item;
            if (historyItem != null) {
                return EntryLookup.fromPath(historyItem.getFilePath());
            }
        }

        return null;
	}

    @Override
    public FileEntry getRoot() {
        return null;
    }
}
