/*
 * Background thread that passes a list of Quick Send file IDs, with the provider's lister, to
 * QuickSendApi.markReceived.
 */
package obbetra.fehd.dataprovider.quicksend2;

import java.util.List;

import com.valvolio.quicksend.QuickSendApi;

class SendFilesThread extends Thread {

	private final List files;

	final QuickSendProvider provider;
	
	SendFilesThread(QuickSendProvider provider, List files) {
		super();
		this.provider = provider;
		this.files = files;
	}

	@Override
	public void run() {
		QuickSendApi.markReceived(files, this.provider.getLister());
	}
}
