package obbetra.fehd.dataprovider.offline;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.valvolio.downloader.OfflineData;

import org.holoeverywhere.widget.CheckedTextView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.GCloud.CloudApi;
import obbetra.fehd.dataprovider.GCloud.GCloudTransfer;
import obbetra.fehd.dataprovider.GCloud.model.CloudItem;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.toolbar.OfflineToolbarAction;

/**
 * The files the GCloud service downloaded for the user ("my cloud files"). Status 1 marks a
 * finished download, which backupTo saves into a local folder.
 */
public class OfflineListProvider extends BaseListProvider implements SelectableProvider {
	public final Activity activity;
	private List<OfflineData> items = new ArrayList<OfflineData>();

	public OfflineListProvider(FileListFragment<?> page, ListItemSpec adapter) {
		super(page, (BaseFileAdapter) adapter);
		activity = getLister();
		setActionHost(new OfflineToolbarAction(this));
	}

	/**
	 * Returns -1 when the list can't be fetched. Without a login the expired-login prompt is shown.
	 */
	@Override
	public int load(String path, BrowserCallback callback) {
		String token = GCloudTransfer.getCloudAccount(false);
		if (TextUtils.isEmpty(token)) {
			GCloudTransfer.showLoginExpired();
			return -1;
		}
		try {
			JSONObject list = CloudApi.listFiles(token, "download");
			if (list == null) {
				return -1;
			}
			List<OfflineData> loaded = new ArrayList<OfflineData>();
			JSONArray data = list.optJSONArray("Data");
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				OfflineData item = new OfflineData();
				item.setId(obj.optString("Id"));
				item.setFileName(obj.optString("FileName"));
				item.setUrl(obj.optString("Url"));
				item.setFileSize(obj.optLong("Size"));
				item.setStatus(obj.optInt(OfflineParams.Status.toString()));
				loaded.add(item);
			}
			items = loaded;
		} catch (JSONException e) {
			return -1;
		}
		return items.size();
	}

	@Override
	public boolean isLoading() {
		return true;
	}

	@Override
	public int getProviderType() {
		return 86;
	}

	/**
	 * A long press only selects; mode 1 rows use a different checkbox id.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
		CheckedTextView select = (CheckedTextView) row.findViewById(getMode() == 1 ? R.id.ctv_sel : R.id.ctv_select);
		if (!select.isChecked()) {
			setItemSelected(position, true);
			select.toggle();
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public List<String> getItemNames() {
		List<String> names = new ArrayList<String>();
		for (OfflineData item : items) {
			names.add(item.getFileName());
		}
		return names;
	}

	@Override
	public String getItemName(int position) {
		return items.get(position).getFileName();
	}

	/**
	 * Null past the end of the list.
	 */
	@Override
	public OfflineData getItem(int position) {
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public Set<Object> getSelectedItems() {
		Set<Object> selected = new HashSet<Object>();
		for (int position : getSelectedPositions()) {
			selected.add(items.get(position));
		}
		return selected;
	}

	/**
	 * Saves the selected finished downloads into dir, then reloads this list and every page.
	 */
	public void backupTo(String dir) {
		Set<Object> files = new HashSet<Object>();
		for (int position : getSelectedPositions()) {
			OfflineData data = items.get(position);
			if (data.getStatus() == 1) {
				CloudItem file = new CloudItem();
				file.setTitle(data.getFileName());
				file.setUrl(data.getUrl());
				file.setTotalSize(data.getFileSize());
				files.add(file);
			}
		}
		GCloudTransfer.startUpload(files, dir, lister);
		reload();
		lister.refreshPages();
	}
}
