/*
 * Background worker that drains WifiSearchActivity.sendQueue, connecting to each item's device on
 * TCP port 46195 until the queue is empty or the shared cancelled flag is set. For each item it
 * connects and, in mode 1, waits for the receiver's one-byte answer. It then streams every path
 * with FileSender and posts device and per-file progress to the UI thread. The local cancel flag
 * records whether the last handled item was rejected or broke off, and that decides whether the
 * continue-sending prompt is offered at the end.
 */
package obbetra.fehd.wifisend;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;

import com.valvolio.java.transfer.FileSender;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.IoUtils;

class SendRunnable implements Runnable {

	private final FileLister lister;

	SendRunnable(FileLister lister) {
		this.lister = lister;
	}

	public void run() {
		// The flag is reset at the start of each run, and the loop checks it before every item, so
		// setting it elsewhere stops sending after the current item.
		WifiSearchActivity.cancelled.set(false);
		boolean cancel = false;
		while (!WifiSearchActivity.sendQueue.isEmpty()
				&& !WifiSearchActivity.cancelled.get()) {
			TransferItem item = null;
			try {
				item = WifiSearchActivity.sendQueue.poll();
			} catch (Exception e) {
			}
			// A null poll simply re-tests the loop condition, which ends the run once the queue is
			// empty.
			if (item == null) {
				cancel = false;
				continue;
			}

			String deviceName = item.getDevice().getName();
			String address = item.getDevice().getAddress();
			int mode = item.getDevice().getMode();
			
			List<String> paths = item.getPaths();

			lister.runOnUiThread(new ShowDeviceInfoRunnable(this, deviceName,
					paths));

			// A failed connect skips this device without counting as a failure; the close touches
			// whatever the static socket still holds from the previous item, or null, and any
			// error from it is ignored.
			try {
				WifiSearchActivity.socket = new Socket(address,
						46195);
				WifiSearchActivity.socket.setSoTimeout(30000);
			} catch (Exception e) {
				cancel = false;
				try {
					WifiSearchActivity.socket.close();
				} catch (Exception e1) {
				}
				continue;
			}
			OutputStream os = null;
			try {
				os = WifiSearchActivity.socket.getOutputStream();
			} catch (IOException e) {
				cancel = false;
				try {
					WifiSearchActivity.socket.close();
				} catch (Exception e1) {
				}
				continue;
			}
			if (mode == 1) {
				InputStream is = null;
				try {
					is = WifiSearchActivity.socket.getInputStream();
				} catch (IOException e) {
					cancel = false;
					try {
						os.close();
					} catch (Exception e1) {
					}
					try {
						WifiSearchActivity.socket.close();
					} catch (Exception e1) {
					}
					continue;
				}
				// wait for the receiver's answer: "1" means accepted
				String answerText = "";
				// A one-byte array always decodes to a one-character string, so this loop ends
				// after the first read; a failed read leaves a zero byte, which counts as a
				// refusal.
				do {
					byte[] answer = new byte[1];
					try {
						is.read(answer);
					} catch (IOException e) {
					}
					answerText = new String(answer);
				} while (TextUtils.isEmpty(answerText));
				// Any other byte means rejection: the status is reported, both streams and the
				// socket are closed, and the item is dropped with cancel set.
				if (answerText.equals("1")) {
					cancel = false;
				} else {
					cancel = true;
					WifiSearchActivity.showSendStatus(lister,
							R.string.wifi_send_reject_tip);
					try {
						os.close();
					} catch (Exception e1) {
					}
					try {
						is.close();
					} catch (Exception e1) {
					}
					try {
						WifiSearchActivity.socket.close();
					} catch (Exception e1) {
					}
					continue;
				}
			} else {
				cancel = false;
			}

			// Paths are sent in order; fIndex feeds the "n of total" count that the notification
			// shows.
			try {
				for (int fIndex = 0; fIndex < paths.size(); fIndex++) {
					String filePath = paths.get(fIndex);
					File file = new File(filePath);
					lister.runOnUiThread(new ShowFileProgressRunnable(this,
							file, deviceName, fIndex, paths));
					// Normal sending passes the notification for progress and adds a root command
					// after each path, while app sending uses sendFiles with no progress target.
					if (!WifiSearchActivity.sendApp) {
						FileSender.sendPath(file, os,
								WifiSearchActivity.notification, lister);
						FileSender.sendRootCommand(os);
					} else {
						FileSender.sendFiles(new File[] { file }, os, null,
								lister);
					}

				}
				// Only mode-0 receivers get the open command; every completed transfer ends with
				// the terminator.
				if (mode == 0) {
					FileSender.sendOpenCommand(os);
				}
				FileSender.sendTerminator(os);
			} catch (IOException e) {
				// A broken stream counts as a failure unless the user already cancelled; in either
				// case the status is shown and the next item is tried.
				if (!WifiSearchActivity.cancelled.get()) {
					cancel = true;
				}
				WifiSearchActivity.showSendStatus(lister,
						R.string.wifi_other_side_stoped);
				continue;
			} finally {
				IoUtils.closeAll(WifiSearchActivity.socket, os);
			}
		}

		lister.runOnUiThread(new DismissNotificationRunnable(this));

		WifiSearchActivity.idle.set(true);
		// A cancel, or a rejection or failure on the last handled item, ends the run without the
		// continue prompt.
		if (WifiSearchActivity.cancelled.get() || cancel) {
			return;
		}

		// A visible dialog gets the continue prompt; a hidden one only has its text updated.
		if (WifiSearchActivity.notification != null
				&& WifiSearchActivity.notification.isDialogShowing()) {
			WifiSearchActivity.showConfirmDialog(lister);
		}

		if (WifiSearchActivity.notification != null
				&& WifiSearchActivity.notification.isHidden()) {
			WifiSearchActivity.notification.setContentText(lister
					.getString(R.string.send_like_info));
		}
	}
}
