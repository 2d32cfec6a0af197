/*
 * Handles a pick in the peer list dialog by building a P2pShareMenu around the pending shared Uri
 * and connecting to the peer at the clicked index.
 */
package obbetra.fehd.actions;

import android.content.DialogInterface;

import java.util.ArrayList;

import obbetra.fehd.FileLister;

class P2pPeerListener implements DialogInterface.OnClickListener {
	private final FileLister lister;
	private final ArrayList peers;

	P2pPeerListener(FileLister fileLister, ArrayList peerList) {
		lister = fileLister;
		peers = peerList;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		P2pShareMenu op = new P2pShareMenu(P2pShareMenu.uri, lister);
		op.connectPeer(lister, peers, which);
	}
}
