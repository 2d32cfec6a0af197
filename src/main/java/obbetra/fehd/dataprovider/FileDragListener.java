/*
 * Handles drags in the file browser. There are two kinds of target. A view tagged with Integer 0
 * is a delete area that deletes the current provider's selection. Any other view is treated as a
 * folder row, in the list, the grid or the pager tree. A drop on a directory puts the dragged
 * entries on the clipboard and pastes them there. The caller first stores the dragged entries, and
 * optionally a tree node, with setEntries or setEntriesAndTarget. These fields also decide which
 * shadow createShadowBuilder returns.
 */
package obbetra.fehd.dataprovider;

import android.content.Context;
import android.graphics.Color;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.dataprovider.apps.SearchDataProvider;
import obbetra.fehd.dataprovider.local.FileListDataProvider;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.pagertab.PagerTabFragment;
import obbetra.fehd.pagertab.TreeItemTag;
import obbetra.fehd.pagertab.TreeNode;

public class FileDragListener implements View.OnDragListener {

	/**
	 * Provider whose drag mode is switched off when a delete-area drag ends. Its class decides
	 * whether a drop on the delete area deletes anything.
	 */
	private BaseListProvider dropCallback;
	/**
	 * Tree node being dragged. When it is set, a drop copies only the first entry, and
	 * DropRunnable then removes this node from the page.
	 */
	private TreeNode dropTarget = null;

	/**
	 * Dragged entries, left package-private so FileStackShadowBuilder can count them. When it is
	 * null, the app-icon shadow is used.
	 */
	List<FileEntry> entries;

	public FileDragListener(BaseListProvider provider) {
		dropCallback = provider;
	}

	public void setEntries(List<FileEntry> entries) {
		this.entries = entries;
	}

	public void setEntriesAndTarget(List<FileEntry> entries, TreeNode target) {
		this.entries = entries;
		this.dropTarget = target;
	}

	/**
	 * Each action returns true, which Android requires on ACTION_DRAG_STARTED to keep sending
	 * events for this drag. The delete icon switches between its pressed and normal images as the
	 * drag enters and leaves.
	 */
	private boolean onFileDrag(View v, DragEvent evt) {
		final int action = evt.getAction();
		boolean handled = false;
		ImageView del = (ImageView) v.findViewById(R.id.img_del_files);
		switch (action) {
		case DragEvent.ACTION_DRAG_STARTED:
			handled = true;
			break;
		case DragEvent.ACTION_DRAG_LOCATION:
			handled = true;
			break;
		case DragEvent.ACTION_DRAG_EXITED:
			del.setImageResource(R.drawable.drag_drop_nomal);
			v.invalidate();
			handled = true;
			break;
		case DragEvent.ACTION_DROP:
			// Only list and search providers delete on drop. Any other provider accepts the drop
			// and does nothing.
			if (dropCallback instanceof FileListDataProvider
					|| dropCallback instanceof SearchDataProvider) {
				FileUtils.deleteSelection(FileLister.getInstance()
						.getCurrentProvider());
			}
			handled = true;
			break;
		case DragEvent.ACTION_DRAG_ENTERED:
			del.setImageResource(R.drawable.drag_drop_press);
			v.invalidate();
			handled = true;
			break;
		case DragEvent.ACTION_DRAG_ENDED:
			del.setImageResource(R.drawable.drag_drop_nomal);
			// Drag mode is cleared at the end of every drag, whether or not a drop happened.
			dropCallback.setDragMode(false);
			v.invalidate();
			handled = true;
		default:
			break;
		}
		return handled;
	}

	/**
	 * Folder-target handling. It returns false to refuse a drop whose path cannot be found, a drop
	 * of a single entry onto itself, and a drop onto anything that is not a directory.
	 */
	private boolean onEntryDrag(View v, DragEvent evt) {
		String path = null;
		final int action = evt.getAction();
		boolean handled = false;
		FileDataProvider provider = FileLister.getInstance()
				.getCurrentProvider();
		switch (action) {
		case DragEvent.ACTION_DRAG_STARTED:
			handled = true;
			break;
		case DragEvent.ACTION_DRAG_LOCATION:
			handled = true;
			break;
		case DragEvent.ACTION_DRAG_EXITED:
			if (isPagerTabView(v))
				v.setBackgroundColor(Color.TRANSPARENT);
			else
				v.setBackgroundColor(Color.TRANSPARENT);
			v.invalidate();
			handled = true;
			break;
		case DragEvent.ACTION_DRAG_ENTERED:
			// Entering a tree row also expands that node's subfolders, so the drag can move deeper
			// without being released.
			if (isPagerTabView(v)) {
				v.setBackgroundColor(Color.parseColor("#4fb7de"));
				PagerTabFragment currentPage = FileLister.getInstance()
						.getCurrentPage();
				TreeItemTag treeItemTag = (TreeItemTag) v.getTag();
				TreeNode parent = treeItemTag.node;
				addFolders(currentPage, parent);
			} else {
				v.setBackgroundColor(Color.parseColor("#4fb7de"));
			}
			v.invalidate();
			handled = true;
			break;
		case DragEvent.ACTION_DROP:
			FileEntry destEntry = null;
			// Mode 1 is the list view; otherwise the grid view holder is used
			if (provider.getMode() == 1) {
				// A tree row's tag is a TreeItemTag, so the holder cast throws and the catch uses
				// the node's path instead.
				try {
					ListHolder holder = (ListHolder) v.getTag();
					path = (String) holder.iconView.getTag();
				} catch (Exception ex) {
					TreeItemTag treeItemTag = (TreeItemTag) v.getTag();
					TreeNode parent = treeItemTag.node;
					path = parent.path;
				}
			} else {
				try {
					GridHolder holder = (GridHolder) v.getTag();
					path = (String) holder.thumbnail.getTag();
				} catch (Exception ex) {
					TreeItemTag treeItemTag = (TreeItemTag) v.getTag();
					TreeNode parent = treeItemTag.node;
					path = parent.path;
				}
			}
			if (path == null) {
				handled = false;
				break;
			}
			try {
				destEntry = EntryLookup.fromPath(path);
				// Dragging one entry onto its own path is refused, so nothing is pasted into
				// itself.
				if (entries != null
						&& entries.size() == 1
						&& entries.get(0).getFullPath().equals(path)) {
					handled = false;
					break;
				}
				// Type 1 is a directory, so only folders accept a drop.
				if (destEntry.getType() == 1) {
					if (entries != null && entries.size() > 0) {
						// With a tree node as the source, only the first entry is copied, and
						// DropRunnable then removes the node. Otherwise the whole selection of the
						// first entry's provider goes to the clipboard.
						if (this.dropTarget != null) {
							FileUtils.setClipboard(entries.get(0), true);
							FileUtils.pasteFile(destEntry, new DropRunnable(
									this, dropTarget));
						} else {
							FileUtils.setClipboardSelection(entries.get(0)
									.getProvider(), true);
							FileUtils.pasteTo(destEntry);
						}
						handled = true;
					}
				} else {
					handled = false;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				handled = false;
			}

			break;
		case DragEvent.ACTION_DRAG_ENDED:
			if (isPagerTabView(v))
				v.setBackgroundColor(Color.TRANSPARENT);
			else
				v.setBackgroundColor(Color.TRANSPARENT);
			v.invalidate();
			handled = true;
		default:
			break;
		}
		return handled;
	}

	@Override
	public boolean onDrag(View v, DragEvent evt) {
		Object tagType = v.getTag();

		// A view tagged with the Integer 0 is the delete area
		if (tagType != null && tagType instanceof Integer) {
			switch ((Integer) tagType) {
			case 0:
				return onFileDrag(v, evt);
			}
		}
		// Every other view, including one with a different Integer tag, is handled as a folder
		// target.
		return onEntryDrag(v, evt);

	}

	public boolean isPagerTabView(View v) {
		Object tag = v.getTag();
		return tag instanceof TreeItemTag;
	}

	/**
	 * Lists the directory at the node's path and adds each subdirectory under the node at the
	 * node's depth. It skips dot-prefixed names unless hidden directories are shown. A node with
	 * no subfolders is never marked expanded, so it is scanned again on each later enter.
	 */
	public void addFolders(PagerTabFragment pagerTab, TreeNode parent) {
		File file = com.valvolio.file.FileUtils.getFile(parent.path);
		File[] folders = file.listFiles();
		// listFiles returns null when the path is not a readable directory. An already expanded
		// node is skipped, so its children are not added twice.
		if (folders != null && !parent.expanded) {
			for (File f : folders) {
				if (!FeApp.getSettings().isShowHiddenDirs()
						&& f.getName().startsWith(".")) {
					continue;
				}
				if (f.isDirectory()) {
					pagerTab.addItemTo(f.getName(), 0,
							R.drawable.img_folder_icon, f.getPath(),
							parent.depth, parent.children);
					parent.expanded = true;
				}
			}
		}
	}

	/**
	 * Both shadow types hold this listener, and the stack shadow reads entries from it while
	 * drawing.
	 */
	public View.DragShadowBuilder createShadowBuilder(View v, Context context) {
		return entries == null ? new ApkShadowBuilder(this, v, context)
				: new FileStackShadowBuilder(this, v, context);
	}

}
