/*
 * Builds and recycles the row views of a file list and handles clicks and scroll events for those
 * rows. getView records each requested position, then picks a list or grid row by the provider's
 * getMode(). getListView and getGridView reuse a tagged ListHolder or GridHolder, blank out
 * placeholder rows, copy selection, bookmark and tag state from the provider, and then call the
 * subclass's bindListItem or bindGridItem. For the two quick-send providers, an extra loading row
 * follows the last item. When scrolling stops with that row visible, a LoadHandler is created and
 * a DataLoadThread is started. getView, onScrollStateChanged and the icon helpers dereference
 * pageData and dataProvider, so both must be set first.
 */
package obbetra.fehd.dataprovider.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.widget.CheckedTextView;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

import com.valvolio.java.Logger;
import com.valvolio.tag.TagManager;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileGridAdapter;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.bookmark.BookmarkManager;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.GCloud.items.GCloudItemProvider;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.statistics.StatisticsManager;

/**
 * The adapter itself is the click listener set on each holder's select and bookmark boxes. It is
 * also a scroll listener, so it can track the visible window.
 */
public abstract class BaseFileAdapter implements View.OnClickListener,
        AbsListView.OnScrollListener, ListItemSpec {

	/**
	 * Replaced on each load trigger in onScrollStateChanged. DataLoadThread posts its result
	 * through this field, so it is assigned before the thread starts.
	 */
	public Handler handler;
	/**
	 * Set by the first getView call after requestRefresh. Nothing shown resets it, so that clear
	 * happens at most once per adapter.
	 */
	protected boolean listCleared = false;

	/**
	 * The last window reported by onScroll, read by onScrollStateChanged once scrolling stops.
	 */
	private int firstVisible, visibleCount, lastVisible;

	/**
	 * Read from settings at construction and in reloadSettings. isGridMode treats any value other
	 * than 1 as grid, but row building checks the provider's getMode() instead.
	 */
	private int viewMode = 1;

	/**
	 * Created lazily. getView appends a running counter to it, and onScrollStateChanged replaces
	 * its contents with the visible range.
	 */
	protected List<Integer> positions;

	/**
	 * Field initializers run before the constructor body, so the constructor can already read
	 * this.
	 */
	protected final SettingsStore settings = FeApp.getSettings();

	/**
	 * Counter appended by getView. It restarts at 0 when a pending refresh clears positions.
	 */
	private int positionCount = 0;

	public BaseFileAdapter() {
		viewMode = settings.getSimpleListShow();
	}

	/**
	 * Called by getListView only for non-placeholder rows, after the select box, bookmark box and
	 * tag icon are set. Subclasses fill the remaining views such as nameText and iconView.
	 */
	public abstract void bindListItem(ListHolder holder, int position);

	/**
	 * Called by getGridView only for non-placeholder cells, after the checkbox state is applied.
	 */
	public abstract void bindGridItem(GridHolder holder, int position);

	@Override
	public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
		// attachToRoot is false, so the caller is responsible for adding the returned view to a
		// parent.
		return inflater.inflate(R.layout.fragment_my_file, viewGroup, false);
	}

	public void requestRefresh() {
		// Only raises the flag. The next getView call does the actual clearing of positions.
		refreshPending = true;

	}

	public void release() {
	}

	public void reloadSettings() {
		viewMode = settings.getSimpleListShow();
	}

	public void setDataProvider(FileDataProvider dataProvider) {
		// The cast makes a provider of any other type fail here with ClassCastException.
		this.dataProvider = (BaseListProvider) dataProvider;
	}

	public View getView(LayoutInflater mInflater, int position, View convertView,
			ViewGroup parent) {
		View view;
		if (positions == null) {
			positions = new ArrayList<Integer>();
		}
		// The first call after requestRefresh empties positions and restarts the counter.
		// listCleared stops later calls from clearing again.
		if (refreshPending && !listCleared) {
			positions.clear();
			positionCount = 0;
			listCleared = true;
		}
		positions.add(positionCount);
		++positionCount;
		// Either quick-send provider class takes the loading-row path unless its static
		// selectedCount equals 1. Every other provider goes straight to a list or grid row.
		if ((dataProvider instanceof obbetra.fehd.dataprovider.quicksend.QuickSendProvider && obbetra.fehd.dataprovider.quicksend.QuickSendProvider.selectedCount != 1)
				|| (dataProvider instanceof obbetra.fehd.dataprovider.quicksend2.QuickSendProvider && obbetra.fehd.dataprovider.quicksend2.QuickSendProvider.selectedCount != 1)) {
			// the row after the last item of a quick-send list shows a loading indicator
			if (position == getItemCount() && getItemCount() >= 1) {

				// This row is inflated fresh rather than recycled from convertView. It is kept in
				// loadingView so LoadHandler can hide it when a load finishes.
				loadingView = (LinearLayout) mInflater.inflate(R.layout.qk_data_loading, null);
				TextView tView = (TextView) loadingView.findViewById(R.id.tv_qk_data);
				ProgressBar pBar = (ProgressBar) loadingView.findViewById(R.id.pbar_qk_data);
				view = loadingView;
			} else {
				view = getDataProvider().getMode() == 1
				? getListView(mInflater, position, convertView, parent) // list    mode
						: getGridView(mInflater, position, convertView, parent); // grid   mode
			}
		} else {
			view = getDataProvider().getMode() == 1
			? getListView(mInflater, position, convertView, parent) // list    mode
					: getGridView(mInflater, position, convertView, parent); // grid   mode
		}
		return view;

	}

	/**
	 * Holds the latest loading row. LoadHandler hides it after a load. Loads start only when the
	 * row at index getItemCount() is visible, and getView builds that row at the same point.
	 */
	LinearLayout loadingView;
	@Override
	public void onScroll(AbsListView view, int firstVisible, int visibleCount,
			int totalItemCount) {

		this.firstVisible = firstVisible;
		this.visibleCount = visibleCount;
		// Index of the last visible row. Example: first 10 with 5 visible gives 10 + 5 - 1 = 14.
		this.lastVisible = this.firstVisible + this.visibleCount - 1;
	}

	protected boolean refreshPending;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Acts only when scrolling has come to rest (state 0, SCROLL_STATE_IDLE) with at least one
		// row on screen.
		if (scrollState == 0 && visibleCount > 0) {
			Logger.debug("scrollState==" + scrollState);
			if (positions != null) {
				positions.clear();
			} else {
				positions = new ArrayList<Integer>();
			}
			// The bound is inclusive. Example: first 10 with 5 visible records 10 through 15.
			for (int i = firstVisible; i <= firstVisible + visibleCount; i++) {
				positions.add(i);
			}

			if ((dataProvider instanceof obbetra.fehd.dataprovider.quicksend.QuickSendProvider && obbetra.fehd.dataprovider.quicksend.QuickSendProvider.selectedCount != 1)
					|| (dataProvider instanceof obbetra.fehd.dataprovider.quicksend2.QuickSendProvider && obbetra.fehd.dataprovider.quicksend2.QuickSendProvider.selectedCount != 1)) {
				// scrolled to the end: load more quick-send entries in the background
				if (lastVisible >= getItemCount() && getItemCount() >= 1) {
					// Example: with 20 real items, the loading row is index 20, so lastVisible
					// reaching 20 starts a load. The handler is created on this callback's thread,
					// so handleMessage runs there. It is assigned before start because the thread
					// posts through adapter.handler.
					handler = new LoadHandler(this);
					new DataLoadThread(this).start();
				}
			}
		}
		Logger.debug("mPageData.setPos==");
		// Runs on every scroll state change, idle or not. It stores the fragment's first visible
		// index as its scroll position.
		pageData.setScrollPosition(pageData.getFirstVisibleIndex());
	}

	/**
	 * convertView is reused only when its tag is a ListHolder. A null view, or one tagged with a
	 * GridHolder after a mode switch, is replaced by a freshly inflated list row.
	 */
	protected View getListView(LayoutInflater mInflater, int position, View view, ViewGroup parent) {
		ListHolder holder;

		if (view == null) {
			view = mInflater.inflate(getListLayoutId(), null);
			holder = new ListHolder(this);
			view.setTag(holder);
		} else if (view.getTag() instanceof ListHolder) {
			holder = (ListHolder) view.getTag();
		} else {
			view = mInflater.inflate(getListLayoutId(), null);
			holder = new ListHolder(this);
			view.setTag(holder);
		}
		// bind must come first. On first use it looks up the child views; on reuse it restores
		// visibility that an earlier placeholder or non-selectable row changed.
		holder.bind(this, view);
		holder.iconView.setTag(null);
		// Placeholder rows keep their height but show nothing. INVISIBLE keeps layout space, while
		// GONE drops the bookmark box and tag icon.
		if (pageData.listAdapter.isPlaceholder(position)) {
			holder.selectBox.setVisibility(View.INVISIBLE);
			holder.sizeText.setVisibility(View.INVISIBLE);
			holder.nameText.setVisibility(View.INVISIBLE);
			holder.iconView.setVisibility(View.INVISIBLE);
			if (holder.favBox != null) {

				holder.favBox.setVisibility(View.GONE);
			}
			holder.tagIcon.setVisibility(View.GONE);
			hideView(holder.container);
		} else {
			// onClick reads this Integer tag back to find which item a select or bookmark box
			// belongs to.
			holder.selectBox.setTag(position);

			if (holder.favBox != null) {
				holder.favBox.setTag(position);
			}
			// Size text starts hidden for every real row. It stays hidden unless bindListItem
			// shows it.
			holder.sizeText.setVisibility(View.GONE);
			// Check state always comes from the provider. Bookmark and tag state are filled only
			// when the row has a bookmark box and the provider can turn a position into a
			// FileEntry.
			if (getDataProvider() instanceof SelectableProvider) {
				boolean checked = getDataProvider().isSelected(position);
				holder.selectBox.setChecked(checked);
				if (holder.favBox != null && getDataProvider() instanceof EntryResolver) {
					EntryResolver resolver = (EntryResolver) getDataProvider();
					FileEntry entry = resolver.getEntryAt(position);
					if (entry != null) {
						// Theme setting 1 picks the dark tag image. For untagged paths the icon
						// keeps whatever visibility bind left; on reuse that is GONE.
						if (TagManager.isPathTagged(entry.getFullPath())) {
							if (FeApp.getSettings().getThemeSetting() == 1) {
								holder.tagIcon.setImageResource(R.drawable.img_tag_little_dark);
							} else {
								holder.tagIcon.setImageResource(R.drawable.img_tag_little);
							}
							holder.tagIcon.setVisibility(View.VISIBLE);
						}
						boolean favChecked = BookmarkManager.contains(entry.getFullPath());
						holder.favBox.setChecked(favChecked);
					}
				}

				onCheckChanged(holder.container, checked);
			} else {
				// Providers without selection show neither box nor the tag icon.
				holder.selectBox.setVisibility(View.GONE);
				if (holder.favBox != null) {
					holder.favBox.setVisibility(View.GONE);
				}
				onCheckChanged(holder.container, false);
				holder.tagIcon.setVisibility(View.GONE);
			}

			bindListItem(holder, position);

		}

		return view;

	}

	private void setCheckedState(GridHolder holder, boolean checked) {

		onCheckChanged(holder.container, checked);
	}

	/**
	 * Uses the same recycling rule as getListView, but keyed on GridHolder.
	 */
	protected View getGridView(LayoutInflater mInflater, int position, View view, ViewGroup parent) {
		FileGridAdapter adapter = pageData.listAdapter;
		GridHolder holder;
		if (view == null) {
			view = mInflater.inflate(getGridLayoutId(), null);
			holder = new GridHolder(this, view);
			view.setTag(holder);
		} else if (view.getTag() instanceof GridHolder) {
			holder = (GridHolder) view.getTag();
		} else {
			view = mInflater.inflate(getGridLayoutId(), null);
			holder = new GridHolder(this, view);
			view.setTag(holder);
		}
		// Resets the cell's visibility on every call and registers this adapter as the checkbox
		// listener.
		holder.bind(this);
		holder.thumbnail.setTag(null);
		// Placeholder positions come from the fragment's list adapter, as in getListView.
		if (adapter.isPlaceholder(position)) {
			holder.thumbnail.setVisibility(View.INVISIBLE);
			holder.title.setVisibility(View.INVISIBLE);
			hideView(holder.container);
			holder.checkBox.setVisibility(View.GONE);
		} else {
			if (getDataProvider() instanceof SelectableProvider) {
				boolean checked = getDataProvider().isSelected(position);
				holder.checkBox.setChecked(checked);
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
			// Unlike the list row, the tag is set and isSelected is queried for every real cell,
			// including cells of providers that are not SelectableProvider.
			holder.checkBox.setTag(position);
			setCheckedState(holder, getDataProvider().isSelected(position));

			bindGridItem(holder, position);
		}
		return view;
	}

	private void hideView(View view) {
	}

	private int getListLayoutId() {
		// A list item size setting of 3 picks element_list3. Every other value keeps element_list.
		int res = R.layout.element_list;
		switch (FeApp.getSettings().getListItemSize()) {
		case 3:
			res = R.layout.element_list3;
			break;
		default:
			break;
		}
		return res;
	}

	private int getGridLayoutId() {
		// A grid item size setting of 3 picks element_grid3. Every other value keeps element_grid.
		int res = R.layout.element_grid;
		switch (FeApp.getSettings().getGridItemSize()) {
		case 3:
			res = R.layout.element_grid3;
			break;
		default:
			break;
		}
		return res;
	}

	public BaseListProvider getDataProvider() {
		return dataProvider;

	}

	public FileLister getFileLister() {
		return pageData.getFileLister();
	}

	public FileLister getContext() {
		return getFileLister();
	}

	public BaseListProvider getProvider() {
		return getDataProvider();
	}

	/**
	 * The owning fragment. It supplies listAdapter for placeholder checks, real counts and
	 * refreshes, and it is the source of the FileLister.
	 */
	protected FileListFragment<?> pageData;

	protected BaseListProvider dataProvider;

	/**
	 * Overridable. Both icon helpers route audio, image, APK and video icons through this method,
	 * while other types go straight to the ImageView.
	 */
	public void setIcon(Drawable drawable, ImageView imageView, int position) {
		imageView.setImageDrawable(drawable);

	}

	/**
	 * The FileUtils checks run in order and the first match wins. A null name leaves the ImageView
	 * untouched, so a recycled row keeps its previous icon.
	 */
	protected void setFileIcon(int position, ImageView imageView) {
		Resources res = getFileLister().getResources();
		String itemName = getDataProvider().getItemName(position);
		if (itemName != null) {
			if (FileUtils.isAudio(itemName)) {
				Drawable icon = res.getDrawable(R.drawable.img_class_music_icon);
				setIcon(icon, imageView, position);
			} else if (FileUtils.isImage(itemName)) {
				Drawable icon = res.getDrawable(R.drawable.img_class_gallery_icon);
				setIcon(icon, imageView, position);
			} else if (FileUtils.isPdf(itemName)) {
				imageView.setImageDrawable(res.getDrawable(R.drawable.img_type_pdf_icon));
			} else if (FileUtils.isArchive(itemName)) {
				imageView.setImageDrawable(res.getDrawable(R.drawable.img_class_rar_icon));
			} else if (FileUtils.isWord(itemName)) {
				imageView.setImageDrawable(res.getDrawable(R.drawable.img_type_doc_icon));
			} else if (FileUtils.isPpt(itemName)) {
				imageView.setImageDrawable(res.getDrawable(R.drawable.img_type_ppt_icon));
			} else if (FileUtils.isExcel(itemName)) {
				imageView.setImageDrawable(res.getDrawable(R.drawable.img_type_xls_icon));
				
			} else if(FileUtils.isExcelX(itemName)){
                imageView.setImageDrawable(res.getDrawable(R.drawable.img_type_xls_icon));				
			} else if (FileUtils.isApk(itemName)) {
				Drawable icon = res.getDrawable(R.drawable.img_class_apk_icon);
				setIcon(icon, imageView, position);
			} else if (FileUtils.isVideo(itemName)) {
				Drawable icon = res.getDrawable(R.drawable.img_class_video_icon);
				setIcon(icon, imageView, position);
			} else {
				imageView.setImageDrawable(res.getDrawable(R.drawable.img_class_file_icon));
			}
		}
	}

	/**
	 * audio, image and video match by prefix; the other types need the exact MIME string. Example:
	 * image/png starts with "image" and gets the gallery icon. zip and rar share one icon, and
	 * null or unknown types get the generic file icon.
	 */
	protected void setFileIconByMime(String mime, int position, ImageView imageView) {
		Resources res = getFileLister().getResources();
		if (mime == null) {
			imageView.setImageDrawable(res.getDrawable(R.drawable.img_class_file_icon));
		} else if (mime.startsWith("audio")) {
			setIconFromResource(R.drawable.img_class_music_icon, imageView, position);
		} else if (mime.startsWith("image")) {
			setIconFromResource(R.drawable.img_class_gallery_icon, imageView, position);
		} else if (mime.equals("application/pdf")) {
			imageView.setImageDrawable(res.getDrawable(R.drawable.img_type_pdf_icon));
		} else if (mime.equals("application/zip")) {
			imageView.setImageDrawable(res.getDrawable(R.drawable.img_class_rar_icon));
		} else if (mime.equals("application/rar")) {
			imageView.setImageDrawable(res.getDrawable(R.drawable.img_class_rar_icon));
		} else if (mime.equals("application/msword")) {
			imageView.setImageDrawable(res.getDrawable(R.drawable.img_type_doc_icon));
		} else if (mime.equals("application/vnd.ms-powerpoint")) {
			imageView.setImageDrawable(res.getDrawable(R.drawable.img_type_ppt_icon));
		} else if (mime.equals("application/vnd.ms-excel")) {
			imageView.setImageDrawable(res.getDrawable(R.drawable.img_type_xls_icon));
		} else if (mime.equals("application/vnd.android.package-archive")) {
			setIcon(res.getDrawable(R.drawable.img_class_apk_icon), imageView, position);
		} else if (mime.startsWith("video")) {
			setIconFromResource(R.drawable.img_class_video_icon, imageView, position);
		} else {
			imageView.setImageDrawable(res.getDrawable(R.drawable.img_class_file_icon));
		}

	}

	private void setIconFromResource(int iconId, ImageView imageView, int position) {
		Resources res = getFileLister().getResources();
		Drawable icon = res.getDrawable(iconId);
		setIcon(icon, imageView, position);
	}

	
	
	/**
	 * Dispatches on the clicked view's id. Both box cases read the Integer position tag set while
	 * binding.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ctv_file_fav:
			CheckedTextView cBox = (CheckedTextView) v;
			if (getDataProvider() instanceof EntryResolver) {
				FileEntry entry = ((EntryResolver) getDataProvider()).getEntryAt((Integer) cBox.getTag());
				if (entry != null) {
					// The statistics call is recorded before the change is attempted. The box
					// toggles only when BookmarkManager reports success, so after a failure it
					// still matches the stored bookmark state.
					if (BookmarkManager.contains(entry.getFullPath())) {
						StatisticsManager.recordFunUsage(getDataProvider().getProviderType(), 40, 3);
						boolean removed = BookmarkManager.removePath(entry.getFullPath());
						if (removed) {
							cBox.toggle();
						}
					} else {
						StatisticsManager.recordFunUsage(getDataProvider().getProviderType(), 21, 3);
						boolean succes = BookmarkManager.addFavourite(entry);
						if (succes) {
							cBox.toggle();
						}
					}

				}
			}
			break;
		// Matches the grid cell checkbox. The list row's select box has id ctv_sel, so its clicks
		// reach the default branch instead.
		case R.id.ctv_select:
			cBox = (CheckedTextView) v;
			if (getDataProvider() instanceof SelectableProvider) {

				// The provider is set to the opposite of the box's current state, and then the box
				// toggles to agree. A GCloudItemProvider is reloaded before the change.
				int position = (Integer) cBox.getTag();
				BaseListProvider listProvider = getDataProvider();
				if (listProvider instanceof GCloudItemProvider) {
					listProvider.reload();
				}
				if (cBox.isChecked()) {
					listProvider.setItemSelected(position, false);
					cBox.toggle();
				} else {
					listProvider.setItemSelected(position, true);
					cBox.toggle();
				}
			}
			break;
		default:
			// In list mode the clicked view is handled as a select box, and onSelectClick casts it
			// to CheckedTextView.
			if (getDataProvider().getMode() == 1) {
				onSelectClick(v);
			} else {
				onOtherClick(v);
			}
			break;
		}
	}

	private void onCheckChanged(View v, boolean check) {
	}

	/**
	 * Toggles first and then writes the new state. This is the reverse of the ctv_select case,
	 * which reads the state before toggling; both end with the box and provider agreeing.
	 */
	private void onSelectClick(View v) {
		CheckedTextView cBox = (CheckedTextView) v;
		cBox.toggle();

		BaseListProvider listProvider = getDataProvider();
		if (listProvider instanceof GCloudItemProvider) {
			listProvider.reload();
		}
		if (cBox.isChecked()) {
			listProvider.setItemSelected((Integer) cBox.getTag(), true);
		} else {
			listProvider.setItemSelected((Integer) cBox.getTag(), false);
		}

	}

	private void onOtherClick(View v) {

	}

	@Override
	public String getTabTitle() {
		return "NoName";
	}

	public int getItemCount() {
		// A count of 0 or less becomes 0. The loading row for quick-send lists sits at this index,
		// one past the last real item.
		int count = pageData.listAdapter.getRealCount();
		return (count <= 0) ? 0 : count;
	}

	public boolean isGridMode() {
		return viewMode != 1;
	}

	@Override
	public boolean isEditable() {
		return true;
	}
}
