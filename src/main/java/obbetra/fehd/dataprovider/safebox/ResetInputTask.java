/*
 * Worker-thread task that at once sends message code 1, so the fragment checks the finished entry
 * on its handler's thread.
 */
package obbetra.fehd.dataprovider.safebox;

import android.os.Message;

class ResetInputTask implements Runnable {
    final SafeBoxPasswordFragment owner;

    ResetInputTask(SafeBoxPasswordFragment sbpf) {
        owner = sbpf;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 1;
        owner.uiHandler.sendMessage(msg);
    }
}
