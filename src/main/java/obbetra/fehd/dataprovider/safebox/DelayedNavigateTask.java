/*
 * Runs on a worker thread: it waits 100 ms, then sends message code 2 to the fragment's UI
 * handler, which opens the safe box list.
 */
package obbetra.fehd.dataprovider.safebox;

import android.os.Message;

class DelayedNavigateTask implements Runnable {
    final SafeBoxPasswordFragment owner;

    DelayedNavigateTask(SafeBoxPasswordFragment sbpf) {
        owner = sbpf;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(100);
            Message msg = new Message();
            msg.what = 2;
            owner.uiHandler.sendMessage(msg);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
