package obbetra.fehd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.holoeverywhere.widget.ArrayAdapter;

import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

/**
 * The one adapter behind a page's list and grid. It holds the item names of the current provider
 * and lets the provider's view factory build each row. Blank placeholder rows follow the real
 * items so that the last ones can scroll clear of the toolbar; the views hide them and clicks on
 * them are ignored.
 */
public class FileGridAdapter extends ArrayAdapter<String> {

	private final FileListFragment<?> page;
	private int placeholders = 0;

	public FileGridAdapter(FileLister lister, FileListFragment<?> page) {
		super(lister, 0);
		this.page = page;
	}

	@Override
	public void clear() {
		placeholders = 0;
		super.clear();
	}

	public void addPlaceholder() {
		placeholders++;
		add("");
	}

	/**
	 * Fills the last grid row and adds one more blank row.
	 */
	public void addPlaceholders() {
		int columns = 1;
		View grid = page.findView(R.id.entry_grid);
		if (grid instanceof PullToRefreshGridView) {
			columns = Math.max(1, ((PullToRefreshGridView) grid).getRefreshableView().getNumColumns());
		}
		int count = (columns - getRealCount() % columns) % columns + columns;
		for (int i = 0; i < count; i++) {
			addPlaceholder();
		}
	}

	public int getRealCount() {
		return getCount() - placeholders;
	}

	public boolean isPlaceholder(int position) {
		return position >= getRealCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileDataProvider provider = page.getCurrentProvider();
		return ((BaseFileAdapter) provider.getViewFactory()).getView(LayoutInflater.from(getContext()),
				position, convertView, parent);
	}
}
