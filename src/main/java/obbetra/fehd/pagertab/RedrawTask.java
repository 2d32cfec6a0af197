/*
 * Redraws the pager adapter on the UI thread, but only when the page list does not contain the
 * PagerTabFragment.instance value.
 */
package obbetra.fehd.pagertab;

import com.valvolio.java.Logger;

class RedrawTask implements Runnable {

    final PostRedrawTask parent;

    RedrawTask(PostRedrawTask postRedrawTask) {
        this.parent = postRedrawTask;
    }

    @Override
    public void run() {
        // When the list does contain that fragment, no redraw happens.
        if (!parent.tabController.pageManager.getPages().containsValue(
                PagerTabFragment.instance)) {
            Logger.debug("Morgan", "reDraw");
            parent.tabController.pagerAdapter.redraw();
        }
    }
}
