/*
 * Timer task that calls PagerTabFragment.openPath again with the same key and index; it runs on
 * the Timer's thread, and openPath then posts the opening to the UI thread.
 */
package obbetra.fehd.pagertab;

import java.util.TimerTask;

class PageLoadTask extends TimerTask {
    private final String taskKey;
    private final int taskIndex;
    final PagerTabFragment fragment;

    PageLoadTask(PagerTabFragment fragment, String taskKey, int taskIndex) {
        this.fragment=fragment;
        this.taskKey = taskKey;
        this.taskIndex = taskIndex;
    }

    @Override
    public void run() {
        fragment.openPath(taskKey, taskIndex);
    }
}
