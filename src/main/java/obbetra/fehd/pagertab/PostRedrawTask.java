/*
 * Runnable posted to the pager that hops onto the UI thread and runs a RedrawTask there.
 */
package obbetra.fehd.pagertab;

class PostRedrawTask implements Runnable {

    final TabController tabController;

    PostRedrawTask(TabController tabController) {
        this.tabController = tabController;
    }

    @Override
    public void run() {
        // RedrawTask keeps a reference to this task so it can reach the controller.
        tabController.activity.runOnUiThread(new RedrawTask(this));
    }
}
