/*
 * Carries out one transfer over an already connected Bluetooth socket: it either sends the host
 * activity's file or content item, or receives commands into the receive directory. Status,
 * details and errors are reported through the host's activity, and every path ends by calling
 * finish on that activity. In send mode a file path wins over a content URI, and if neither is set
 * the transfer fails with a message. Each send writes its payload, then root and open commands
 * unless sending as files, then a terminator.
 */
package obbetra.fehd;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.database.Cursor;

import com.valvolio.file.FileUtils;
import com.valvolio.java.Logger;
import com.valvolio.java.transfer.CommandHandler;
import com.valvolio.java.transfer.FileSender;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import obbetra.fehd.helper.AppUtils;

class BluetoothTransferThread extends Thread {
	final TapConnectionListener host;
	private final BluetoothDevice device;
	private final BluetoothSocket socket;
	/**
	 * True writes the activity's data to the peer; false reads and processes the peer's commands.
	 */
	private final boolean sending;

	BluetoothTransferThread(TapConnectionListener host, BluetoothDevice device, BluetoothSocket socket, boolean sending) {
		super();
		this.host = host;
		this.device = device;
		this.socket = socket;
		this.sending = sending;
	}

	@Override
	public void run() {
		host.activity.showStatus(host.activity.getString(R.string.nfc_connecting) + " " + device.getName());
		OutputStream os = null;

		try {
			// The output stream is fetched before the mode is checked, so a failure here also
			// aborts a receive.
			os = socket.getOutputStream();
		}
		catch (IOException e) {
			host.activity.showError(host.activity.getString(R.string.nfc_send_failed));
			Logger.debug("NFC send failed", "", e);
			host.activity.finish();
			return;
		}

		if (sending) {
			if (host.activity.filePath != null) {
				File file = FileUtils.toFile(host.activity.filePath);

				try {
					// A path is sent whole and followed by root and open commands; sending as
					// files wraps the single file in a one-element array and adds no commands.
					if (!host.activity.sendAsFiles) {
						FileSender.sendPath(file, os, host.activity, host.activity);
						FileSender.sendRootCommand(os);
						FileSender.sendOpenCommand(os);
					}
					else {
						FileSender.sendFiles(new File[] { file }, os, host.activity, host.activity);
					}

					try {
						Thread.sleep(1000L);
					}
					catch (InterruptedException e) {}

					FileSender.sendTerminator(os);
				}
				catch (IOException e) {
					host.activity.showError(host.activity.getString(R.string.nfc_send_failed));
					Logger.debug("NFC send failed", "", e);
					host.activity.finish();
					return;
				}
			}
			else if (host.activity.contentUri != null) {
				try {
					InputStream stream = host.activity.getContentResolver().openInputStream(host.activity.contentUri);

					// Name and size come from the display-name and size columns of the first row
					// of the provider's query result.
					Cursor cursor = host.activity.getContentResolver().query(host.activity.contentUri, null, null, null, null);
					cursor.moveToFirst();
					String name = cursor.getString(cursor.getColumnIndex("_display_name"));
					int size = cursor.getInt(cursor.getColumnIndex("_size"));
					host.activity.showDetail(host.activity.getString(R.string.nfc_sending) + ": " + name);
					cursor.close();
					FileSender.sendStream(name, stream, size, os, host.activity);
					FileSender.sendRootCommand(os);
					FileSender.sendOpenCommand(os);
					FileSender.sendTerminator(os);
				}
				catch (FileNotFoundException e) {
					host.activity.showError(host.activity.getString(R.string.nfc_send_failed));
					Logger.debug("NFC send failed", "", e);
					host.activity.finish();
					return;
				}
				catch (IOException e) {
					host.activity.showError(host.activity.getString(R.string.nfc_send_failed));
					Logger.debug("NFC send failed", "", e);
					host.activity.finish();
					return;
				}
			}
			else {
				host.activity.showError(host.activity.getString(R.string.nfc_send_failed) + ": " + host.activity.getString(R.string.nfc_send_failed_msg));
				host.activity.finish();
				return;
			}
		}
		else {
			try {
				// Blocks while commands from the socket's input stream are processed against the
				// receive directory.
				new CommandHandler(AppUtils.getReceiveDirectory(), socket.getInputStream(), host.activity, host.activity).processCommands();
				host.activity.finish();
			}
			catch (IOException e) {
				host.activity.showError(host.activity.getString(R.string.nfc_receive_failed));
				Logger.debug("NFC receive failed", "", e);
				host.activity.finish();
				return;
			}
		}

		// A successful receive also reaches these lines, after its own finish call above.
		host.activity.showStatus(host.activity.getString(R.string.success));
		host.activity.showDetail("");
		host.activity.finish();
	}
}
