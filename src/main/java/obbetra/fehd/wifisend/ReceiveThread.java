/*
 * Receives one accepted connection's files into the receive directory on a background thread. It
 * creates a ReceiveProgressController, posts the progress dialog, and skips a header in mode 2.
 * Then the transfer library's CommandHandler reads commands from the socket and reports through
 * the controller. On failure it shows a toast and deletes the partly received file if its path
 * lies under the receive directory. At the end it clears running and always posts
 * DismissProgressRunnable; on success it refreshes the UI, or, after Hide, sets the notification
 * text.
 */
package obbetra.fehd.wifisend;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

import com.valvolio.file.FileUtils;
import com.valvolio.java.transfer.CommandHandler;
import com.valvolio.java.transfer.TransferIo;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

public class ReceiveThread extends Thread {
	private Socket socket;
	private int port = 0;
	public AtomicBoolean running = new AtomicBoolean(true);
	ReceiveProgressController progressController;
	final WifiFileReceiver receiver;
	
	boolean failed = false;
	private int mode = 0;
	
	public ReceiveThread(WifiFileReceiver receiver, Socket socket, int port, int mode) {
		this.receiver = receiver;
		this.socket = socket;
		this.port = port;
		this.mode = mode;
	}
	
	@Override
	public void run() {
		// Created here rather than in the constructor, so getProgressController returns null until
		// the thread runs.
		progressController = new ReceiveProgressController(receiver, port, socket);
		
		progressController.showDialog();
		
		// Both posts go to the main looper in order, so creation happens before show.
		progressController.showDialogLater();
		

		// In mode 2 the sender first transmits four header strings, which are skipped
		if (mode == 2) {
			// A failed header read is only logged; processing continues on the same stream.
			try {
				InputStream inputStream = socket.getInputStream();
				TransferIo.readPrefixedString(inputStream);
				TransferIo.readPrefixedString(inputStream);
				TransferIo.readPrefixedString(inputStream);
				TransferIo.readPrefixedString(inputStream);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Any exception thrown here marks the transfer as failed.
		try {
			new CommandHandler(AppUtils.getReceiveDir(),
					socket.getInputStream(),
					progressController,
					FileLister.getInstance()).processCommands();
			AppUtils.showToast(R.string.wifireceriv_ok);
		} catch (Exception e) {
			failed = true;
			AppUtils.showToast(R.string.wifireceriv_no);
			
			// fileName is the last name given through setName, so only the file in progress is
			// removed. It is removed only if isInsideReceiveDir confirms it resolves under the
			// receive directory; a name like ../x would not.
			if (!TextUtils.isEmpty(progressController.fileName)) {
				File file = FileUtils.getFile(AppUtils.getReceiveDir(),progressController.fileName);
				if (file != null && file.exists() && isInsideReceiveDir(file))
					file.delete();
			}
		}
		
		// Cleared before the outcome checks, so isRunning reports false as soon as processing
		// ends.
		running.set(false);
		
		// A cancel from the End button takes precedence, and like a failure it only dismisses the
		// dialog without refreshing.
		if (progressController.cancelled.get()) {
			notifyFinished();
			return;
		}
		
		if (failed) {
			notifyFinished();
			return;
		}
		
		// If the dialog is still open, refresh and dismiss. If it was hidden to a notification,
		// set the notification text to the success message. Otherwise refresh as well.
		if (progressController != null && progressController.isDialogShowing()) {
			WifiFileReceiver.refreshUi(receiver.activity);
			
			notifyFinished();
		} else if (progressController != null && progressController.isFinished()) {
			progressController.setInfo(receiver.activity.getString(R.string.receive_successful));
			
			notifyFinished();
		} else if (progressController != null && !progressController.isDialogShowing() && !progressController.isFinished()) {
			WifiFileReceiver.refreshUi(receiver.activity);
			
			notifyFinished();
		} else {
			notifyFinished();
		}
	}
	
	/**
	 * Walks the canonical parents of file looking for the canonical receive directory. For
	 * example, /r/a/b.txt matches base /r at its second parent. An IOException counts as outside.
	 */
	private static boolean isInsideReceiveDir(File file) {
		try {
			File base = new File(String.valueOf(AppUtils.getReceiveDir())).getCanonicalFile();
			for (File f = file.getCanonicalFile().getParentFile(); f != null; f = f.getParentFile()) {
				if (f.equals(base))
					return true;
			}
		} catch (IOException e) {
		}
		return false;
	}
	
	/**
	 * Posted to the activity's UI thread, because the dialog must be dismissed there.
	 */
	public void notifyFinished() {
		try {
			receiver.activity.runOnUiThread(new DismissProgressRunnable(this));
		} catch (Exception e) {
		}
	}
	
	public boolean isRunning() {
		return running.get();
	}
	
	public ReceiveProgressController getProgressController() {
		return progressController;
	}
	
	/**
	 * Each step is tried separately, so a failed shutdown still lets close run.
	 */
	public void closeSocket() {
		try {
			socket.shutdownInput();
		} catch (Exception e) {
		}
		
		try {
			socket.shutdownOutput();
		} catch (Exception e) {
		}
		
		try {
			socket.close();
		} catch (Exception e) {
		}
	}
}
