/*
 * Pushes a set of local files to another device over TCP. showDeviceChooser lists the discovered
 * device names in a dialog and hands the choice to a DeviceChooserListener. sendToDevice starts a
 * SendThread, which looks up the chosen name's host in devices and calls sendFiles off the UI
 * thread. sendFiles connects to port 46195 and streams every file through the transfer library.
 */
package obbetra.fehd.wifisend;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.StringArrayUtils;
import obbetra.fehd.helper.IoUtils;

public class FileSender {
	ArrayList<CharSequence> deviceNames;
	Map<String, String> devices;
	private Set<File> files;
	
	public FileSender(ArrayList<CharSequence> deviceNames, Map<String, String> devices, Set<File> files) {
		this.devices = devices;
		this.deviceNames = deviceNames;
		this.files = files;
	}
	
	public static void showDeviceChooser(Map<String, String> devices, FileLister parent, Set<File> files) {
		ArrayList<String> strings = new ArrayList<String>(devices.keySet());
		DeviceChooserListener listener = new DeviceChooserListener(strings, devices, files, parent);
		
		new AlertDialog.Builder(parent).setTitle(R.string.wifi_devices)
				.setItems(StringArrayUtils.toStringArray(strings), listener)
				.show();
	}
	
	/**
	 * which indexes deviceNames; SendThread resolves it to a host and sends on its own thread.
	 */
	public void sendToDevice(Context context, ArrayList<CharSequence> strings, int which) {
		new SendThread(this, which, context).start();
	}
	
	/**
	 * Returns true only when every file was written without an IOException. A failed connect or
	 * stream lookup returns false, and once the socket is open it is closed on every path.
	 */
	public boolean sendFiles(String host, Activity activity) {
		Socket socket = null;
		OutputStream outputStream = null;
		boolean retn = false;
		
		try {
			socket = new Socket(host, 46195);
		} catch (Exception e) {
			return retn;
		}
		
		try {
			outputStream = socket.getOutputStream();
		} catch (IOException e) {
			IoUtils.closeQuietly(socket);
			return retn;
		}
		
		try {
			// Each path is followed by a root command; for files a and b the stream carries path
			// a, root, path b, root.
			for (File file : files) {
				com.valvolio.java.transfer.FileSender.sendPath(file, outputStream, null, activity);
				com.valvolio.java.transfer.FileSender.sendRootCommand(outputStream);
			}
			
			retn = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(socket);
		}
		
		return retn;
	}
}
