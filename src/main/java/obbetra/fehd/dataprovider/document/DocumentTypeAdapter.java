/*
 * Serves the fixed menu of document types that leads into DocumentSearchData. TYPES holds one row
 * per type, giving the label, the key for the list to open and the icon. The adapter reports these
 * rows as its items and, on a click, opens the document list with that row's key. Building it sets
 * up ListCache's secondary cache, which the document lists share.
 */
package obbetra.fehd.dataprovider.document;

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
import obbetra.fehd.dataprovider.folder.ListCache;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

public class DocumentTypeAdapter extends BaseListProvider {

	/**
	 * Each row is {label resource, type key, icon resource}; the key in each row equals its index,
	 * which DocumentSearchData.loadType uses to pick the source.
	 */
	public static int[][] TYPES = { { R.string.doc_all_type, 0,
			R.drawable.img_sub_doc_all }, 
			
			{ R.string.doc_doc_type, 1,
				R.drawable.img_sub_doc_doc },
				
				{
				R.string.doc_xls_type, 2, R.drawable.img_sub_doc_xls },
				{ R.string.doc_ppt_type, 3,
						R.drawable.img_sub_doc_ppt },
						{ R.string.ebook_doc_pdf_type, 4,
								R.drawable.img_sub_doc_pdf },
						{ R.string.ebook_doc_other_type, 5,
								R.drawable.img_sub_doc_other }, };

	public DocumentTypeAdapter(FileListFragment<?> fragment, ListItemSpec spec) {
		super(fragment, (BaseFileAdapter) spec);
		initCache();
	}

	@Override
	public int getProviderType() {
		return 16;
	}

	private void initCache() {
		ListCache.initSecondaryCache();
	}

	@Override
	public int load(String key, BrowserCallback cb) {
		// Ignores the key and reports the number of TYPES rows.
		return TYPES.length;
	}

	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public int getMode() {
		return 2;
	}

	@Override
	public List<String> getItemNames() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < TYPES.length; i++) {
			list.add(getLister().getString(TYPES[i][0]));
		}
		return list;
	}

	@Override
	public String getItemName(int pos) {
		return getLister().getString(TYPES[pos][0]);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view,
			int position, long id) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// E.g. the pdf row at position 4 sends "4", which DocumentSearchData.load parses back to
		// type index 4.
		String key = "" + TYPES[position][1];
		// opens the document list (view type 95) for the chosen type
		AppController.openList(key, 95);
	}
	public int getIconRes(int position) {
		return TYPES[position][2];
	}
}
