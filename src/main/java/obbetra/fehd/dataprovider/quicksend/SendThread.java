package obbetra.fehd.dataprovider.quicksend;

import java.util.List;
import java.util.Set;

import com.valvolio.quicksend.QuickSendApi;

/**
 * Marks the given ids as received, then marks the matching list entries as viewed and refreshes
 * the list.
 */
class SendThread extends Thread {

	private final List fids;
	private final Set selecteds;

    final QuickSendProvider owner;

    SendThread(QuickSendProvider owner, List fids, Set selecteds) {
		super();
        this.owner = owner;
		this.fids = fids;
		this.selecteds = selecteds;
	}

	public void run() {
		// mark these files as received.
		QuickSendApi.markReceived(fids, owner.getLister());

		// mark these files as viewed in the list.
		owner.deleteFiles(selecteds, owner.getLister());
	}
}
