/*
 * Lists nine fixed e-book categories from typeTable, so load does no I/O and reports the row
 * count, and isLoading is always false. Building the list also prepares ListCache's primary cache,
 * which EbookSearchList reads and fills per category. A click opens provider type 94, the value
 * EbookSearchList.getProviderType returns, with the row's type index as the key. Long clicks are
 * not consumed.
 */
package obbetra.fehd.dataprovider.ebook;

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

public class EbookTypeList extends BaseListProvider {

	// Each row: name resource, type index, icon resource.
	public static int[][] typeTable = new int[][] {
			{ R.string.ebook_all_type, 0, R.drawable.img_sub_doc_all },
			{ R.string.ebook_txt_type, 1, R.drawable.img_class_txt_icon },
			{ R.string.ebook_chm_type, 2, R.drawable.img_sub_ebook_chm },
			{ R.string.ebook_doc_pdf_type, 3, R.drawable.img_sub_doc_pdf },
			{ R.string.ebook_ebk2_type, 4, R.drawable.img_sub_ebook_ebk2 },
			{ R.string.ebook_epub_type, 5, R.drawable.img_sub_ebook_epub },
			{ R.string.ebook_pdb_type, 6, R.drawable.img_sub_ebook_pdb },
			{ R.string.ebook_umd_type, 7, R.drawable.img_sub_ebook_umd },
			{ R.string.ebook_doc_other_type, 8, R.drawable.img_sub_doc_other } };

	public EbookTypeList(FileListFragment<?> pageData, ListItemSpec spec) {
		super(pageData, (BaseFileAdapter) spec);
		// Runs before any category can be clicked, so the cache is prepared before EbookSearchList
		// first loads.
		initCache();
	}

	private void initCache() {
		ListCache.initPrimaryCache();
	}

	@Override
	public int load(String key, BrowserCallback callback) {
		// Returns 9, one item per row of the table.
		return typeTable.length;
	}

	@Override
	public int getProviderType() {
		return 36;
	}

	@Override
	public int getMode() {
		return 2;
	}

	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public List<String> getItemNames() {
		List<String> names;
		names = new ArrayList<String>();
		for (int i = 0; i < typeTable.length; i++) {
			names.add(getLister().getString(typeTable[i][0]));
		}

		return names;
	}

	@Override
	public String getItemName(int position) {
		// position must be 0 to 8. Any other value throws when the array is indexed.
		return getLister().getString(typeTable[position][0]);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves the long click unhandled.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Passes column 1 (the type index) as a decimal string, which EbookSearchList.load
		// parses back. Indexes equal row positions, so getSelectedName finds the row that was
		// clicked.
		String searchName = typeTable[position][1] + "";
		// 94 routes to EbookSearchList, whose load receives searchName as its action key.
		AppController.open(searchName, 94);
	}

	public int getTypeIcon(int position) {
		return typeTable[position][2];
	}

}
