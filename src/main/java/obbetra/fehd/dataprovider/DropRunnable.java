/*
 * Runs after a paste into a tree folder. It removes the dragged node from the current pager page
 * and then refreshes the pages. FileDragListener passes it to FileUtils.pasteFile.
 */
package obbetra.fehd.dataprovider;

import obbetra.fehd.FileLister;
import obbetra.fehd.pagertab.PagerTabFragment;
import obbetra.fehd.pagertab.TreeNode;

class DropRunnable implements Runnable {
    final FileDragListener outer;

	private final TreeNode target;

	DropRunnable(FileDragListener outer, TreeNode target) {
		this.outer = outer;
		this.target = target;
	}

	public void run() {
		PagerTabFragment currentPage = FileLister.getInstance()
				.getCurrentPage();
		currentPage.removeItem(target);
		// The refresh comes after the removal so the pages redraw without the node.
		FileLister.getInstance().refreshPages();
	}
}
