package obbetra.fehd.wifisend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import com.valvolio.java.Logger;
import com.valvolio.java.transfer.TransferIo;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.notificationbar.WifiSendProgress;

public class WifiSearchActivity extends Activity {
	ListView listView;
	WifiDeviceAdapter adapter;
	private ImageButton leftButton;
	private ImageButton middleButton;
	ImageButton rightButton;
	private ProgressBar progressBar;
	private Timer timer;
	private TextView titleView;
	private TextView tipView;
	private TextView leftTextView;
	TextView rightTextView;
	private View dividerLine;
	/**
	 * Set from the send_app extra; when true, SendRunnable uses sendFiles instead of sendPath.
	 */
	static boolean sendApp = false;
	/**
	 * Devices from the current search in reply order; selectedDevices holds indexes into this
	 * list, so resetState clears both together.
	 */
	public static ArrayList<WifiEntry> devices = new ArrayList<WifiEntry>();
	public static Set<Integer> selectedDevices = new HashSet<Integer>();
	/**
	 * Filled by ConfirmClickListener and drained by SendRunnable on its own thread.
	 */
	public static Queue<TransferItem> sendQueue = new LinkedList<TransferItem>();
	static ArrayList<String> filePaths = new ArrayList<String>();
	private DatagramSocket udpSocket;
	private RelativeLayout rightPanel;
	/**
	 * Progress dialog for the current send run; null means there is none, and the UI runnables
	 * check for or catch that case.
	 */
	public static WifiSendProgress	notification	= null;
	public static Socket			socket			= null;
	/**
	 * Read by SendRunnable before each item and by showSendStatus; SendRunnable resets it when a
	 * run starts.
	 */
	public static AtomicBoolean	cancelled	= new AtomicBoolean(false);
	/**
	 * Set by the confirm dialog answers and cleared each time a new send thread starts.
	 */
	public static AtomicBoolean	continueSend = new AtomicBoolean(false);
	/**
	 * False while a SendRunnable is running; startSend only begins a new run while it is true.
	 */
	public static AtomicBoolean	idle		= new AtomicBoolean(true);
	private MulticastSocket multicastSocket = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.wifi_search_dialog);
		// Expects the extras that launchSelector puts; an intent with no extras makes getExtras()
		// return null and this line throw.
		filePaths = getIntent().getExtras().getStringArrayList("wifi_send");
		sendApp = getIntent().getExtras().getBoolean("send_app");
		// A missing or empty path list ends the activity at once with a toast.
		if (filePaths == null || filePaths.size() < 1) {
			AppUtils.showToast(this, R.string.select_nothing);
			finish();
		} else {
			startSearch();
		}
	}

	/**
	 * Also run by the retry button; state is cleared first so the new search thread starts adding
	 * to empty lists.
	 */
	final void startSearch() {
		resetState();
		findViews();
		startSearchThread();
		scheduleTimeout();
	}

	/**
	 * The static collections are cleared rather than replaced, so existing references see the
	 * reset; sendQueue keeps any items already queued.
	 */
	private void resetState() {
		if (selectedDevices == null) {
			selectedDevices = new HashSet<Integer>();
		} else {
			selectedDevices.clear();
		}
		if (devices == null) {
			devices = new ArrayList<WifiEntry>();
		} else {
			devices.clear();
		}
		// A refresh is posted so the cleared device list disappears from the UI.
		refreshList();
		if (sendQueue == null) {
			sendQueue = new LinkedList<TransferItem>();
		}
	}

	private void findViews() {
		this.titleView = ((TextView) findViewById(R.id.title));
		this.tipView = ((TextView) findViewById(R.id.tv_tip));
		this.rightPanel = ((RelativeLayout) findViewById(R.id.dialog_right));

		this.leftButton = ((ImageButton) findViewById(R.id.dialog_btn_left));
		this.middleButton = ((ImageButton) findViewById(R.id.dialog_btn_middle));
		this.rightButton = ((ImageButton) findViewById(R.id.dialog_btn_right));

		this.leftTextView = ((TextView) findViewById(R.id.dialog_tv_left));
		this.rightTextView = ((TextView) findViewById(R.id.dialog_tv_right));

		this.progressBar = ((ProgressBar) findViewById(R.id.progressBar));
		this.listView = ((ListView) findViewById(R.id.listview));
		this.dividerLine = findViewById(R.id.line_2);

		this.progressBar.setVisibility(View.VISIBLE);
		this.listView.setVisibility(View.GONE);
		this.adapter = new WifiDeviceAdapter(this);
		this.listView.setAdapter(this.adapter);
		setupSearchUi();
	}

	/**
	 * Posts a DeviceUpdateRunnable to the UI thread; it is called from both the UI thread and the
	 * search thread, and any exception is ignored.
	 */
	private void refreshList() {
		try {
			synchronized (this) {
				runOnUiThread(new DeviceUpdateRunnable(this));
			}
		} catch (Exception e) {
			return;
		}
	}

	private void scheduleTimeout() {
		// A daemon timer cannot keep the process alive; the task fires once after 5000 ms.
		this.timer = new Timer(true);
		SearchTimeoutTask task = new SearchTimeoutTask(this);
		this.timer.schedule(task, 5000L);
	}

	private void setupSearchUi() {
		this.titleView.setText(R.string.searching_wifi_devices);
		this.tipView.setVisibility(View.GONE);
		this.leftTextView.setTextColor(getResources().getColor(
				R.color.light_grey));
		this.rightTextView.setTextColor(getResources().getColor(
				R.color.light_grey));
		this.dividerLine.setVisibility(View.VISIBLE);

		// While searching, retry and confirm stay disabled and only cancel works.
		this.leftButton.setEnabled(false);
		this.rightButton.setEnabled(false);

		this.leftButton.setOnClickListener(new RetrySearchListener(this));
		this.middleButton.setOnClickListener(new CancelClickListener(this));
		this.rightButton.setOnClickListener(new ConfirmClickListener(this));
	}

	final void showDeviceList() {
		this.progressBar.setVisibility(View.GONE);
		this.tipView.setVisibility(View.GONE);
		this.titleView.setText(R.string.select_wifi_devices);
		this.rightPanel.setVisibility(View.VISIBLE);
		this.dividerLine.setVisibility(View.VISIBLE);

		// Enables retry and confirm and turns their labels from grey to black.
		this.leftButton.setEnabled(true);
		this.rightButton.setEnabled(true);

		this.leftTextView.setTextColor(getResources().getColor(R.color.black));
		this.rightTextView.setTextColor(getResources().getColor(R.color.black));
	}

	final void showTip() {
		this.progressBar.setVisibility(View.GONE);
		this.listView.setVisibility(View.GONE);
		this.tipView.setVisibility(View.VISIBLE);
		this.titleView.setText(R.string.tip);

		this.leftButton.setEnabled(true);
		this.leftTextView.setTextColor(getResources().getColor(R.color.black));

		// Confirm stays disabled here, leaving only retry and cancel usable.
		this.rightButton.setEnabled(false);
		this.rightTextView.setTextColor(getResources().getColor(
				R.color.light_grey));
	}

	private void startSearchThread() {
		new DeviceSearchThread(this).start();
	}

	/**
	 * Runs on DeviceSearchThread and blocks: it joins the group, sends one request, then receives
	 * replies until a socket error ends the loop, for example when closeSockets closes the UDP
	 * socket.
	 */
	final void searchDevices() {
		try {
			this.multicastSocket = new MulticastSocket();
			this.multicastSocket.joinGroup(InetAddress
					.getByName("230.1.2.3"));

			this.udpSocket = new DatagramSocket();
		} catch (IOException e) {
			Logger.warn(e);
			closeSockets();
			return;
		}
		
		try {
			// The request holds the FileExpert marker, the UDP port that replies should go to, and
			// "1", each written with TransferIo.writeString.
			ByteArrayOutputStream stream = new ByteArrayOutputStream(
					64);
			TransferIo.writeString(stream,
					"FileExpert");
			TransferIo.writeString(stream,
					String.valueOf(this.udpSocket.getLocalPort()));
			TransferIo.writeString(stream,
					"1");
			byte[] data = stream.toByteArray();

			DatagramPacket packet = new DatagramPacket(
					data,
					data.length,
					InetAddress.getByName("230.1.2.3"),
					46200);
			// A TTL of 1 keeps the request on the local subnet.
			this.multicastSocket.setTimeToLive(1);
			this.multicastSocket.send(packet);
			while (true) {
				// Each reply is read into 64 bytes, so a longer datagram is cut to that size.
				byte[] buffer = new byte[64];
				DatagramPacket response = new DatagramPacket(
						buffer, buffer.length);

				Logger.debug("mDatagramSocket.getLocalPort()="
						+ this.udpSocket.getLocalPort());
				this.udpSocket.receive(response);
				ByteArrayInputStream input = new ByteArrayInputStream(
						response.getData());
				// Datagrams without the FileExpert marker are ignored.
				if (!TransferIo.readPrefixedString(
						input).equals("FileExpert")) {
					continue;
				}

				// Replies from this device's own address are skipped.
				if (!response.getAddress().getHostAddress()
						.equals(NetworkUtil.getLocalIpAddress((Context) FileLister.getInstance()))) {
					String deviceName = TransferIo
							.readPrefixedString(input);
					String hostAddress = response.getAddress()
							.getHostAddress();
					int mode = 0;

					// The mode field is a length followed by that many characters, and only
					// lengths below 2 are parsed: length 1 with text "1" gives mode 1, while a
					// parse failure or a longer field leaves mode 0.
					int length = TransferIo.readInt(input);
					if (length < 2) {
						try {
							String modeText = TransferIo.readString(
									input, length);
							if (!TextUtils.isEmpty(modeText)) {
								mode = Integer.parseInt(modeText);
							}
						} catch (Exception e) {
						}
					}
					// Each reply appends an entry, so a device that answers twice is listed twice.
					devices.add(new WifiEntry(deviceName,
							hostAddress, mode));
					refreshList();
				}
			}
		} catch (IOException e) {
			Logger.warn(e);
		} finally {
			// Both sockets are closed on every exit from the receive loop.
			closeSockets();
		}
	}

	/**
	 * Called from the search thread, the cancel button and onDestroy; every step is guarded, so
	 * repeated calls only swallow errors.
	 */
	final void closeSockets() {
		try {

			if (this.multicastSocket != null) {
				try {
					this.multicastSocket.leaveGroup(InetAddress
							.getByName("230.1.2.3"));
				} catch (UnknownHostException e) {
				} catch (IOException e) {
				}
				this.multicastSocket.close();
			}

			if (this.udpSocket != null) {
                this.udpSocket.close();
            }
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press outside the window is consumed instead of being passed to the default handling.
		if ((event.getAction() == MotionEvent.ACTION_DOWN)
				&& (isOutsideTouch(this, event))) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	private boolean isOutsideTouch(Activity activity,
			MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();
		// The slop widens the window edge: with a slop of 16 and a decor width of 400, x = 410 is
		// inside and x = 417 is outside.
		int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();

		boolean outside = (x < -slop) || (y < -slop)
				|| (x > slop + activity.getWindow().getDecorView().getWidth())
				|| (y > slop + activity.getWindow().getDecorView().getHeight());

		return outside;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeSockets();
	}

	/**
	 * When the sender is idle and the notification is hidden, that notification is reused and
	 * sending starts directly; when it is idle otherwise, a new dialog is built first; during a
	 * run, nothing happens.
	 */
	public static void startSend(FileLister lister) {
		if (idle.get() && notification != null && notification.isHidden()) {
			startSendThread(lister);
		} else if (WifiSearchActivity.idle.get()) {
			prepareSend(lister);
		}
	}

	public static void prepareSend(FileLister lister) {
		// With an empty queue, no dialog is created.
		if (sendQueue == null || sendQueue.isEmpty()) {
			return;
		}
		notification = new WifiSendProgress(lister);
		notification.setContentText(lister.getString(R.string.connecting));
		notification.setTitle(lister.getString(R.string.connecting));
		notification.showDialog();
		startSendThread(lister);
	}

	public static void startSendThread(FileLister lister) {
		if (sendQueue == null || sendQueue.isEmpty()) {
			return;
		}
		// idle goes false before the thread starts; SendRunnable sets it back to true once the
		// queue is drained.
		continueSend.set(false);
		idle.set(false);
		new Thread(new SendRunnable(lister)).start();
	}

	/**
	 * After a cancel, it removes the notification and shows a done toast; when no items remain, it
	 * removes the notification and shows resId in a dialog; otherwise a toast appears and sending
	 * goes on.
	 */
	static void showSendStatus(FileLister lister, int resId) {
		if (cancelled.get()) {
			notification.setHidden(false);
			notification.dismissNotification();
			AppUtils.showToast(R.string.wifi_send_end_ok_tip);
		} else if (sendQueue == null || sendQueue.isEmpty()) {
			notification.setHidden(false);
			notification.dismissNotification();
			lister.runOnUiThread(new ShowMessageRunnable(lister, resId));
		} else {
			AppUtils.showToast(resId);
		}
	}

	public static void showConfirmDialog(FileLister lister) {
		lister.runOnUiThread(new ShowConfirmDialogRunnable(lister));
	}

	public static void launchSelector(ArrayList<String> filePaths,
			boolean sendApp) {
		// FileLister's instance serves both as the context and as the activity that receives the
		// result.
		Intent intent = new Intent(FileLister.getInstance(),
				WifiSearchActivity.class);
		intent.putStringArrayListExtra("wifi_send", filePaths);
		intent.putExtra("send_app", sendApp);
		// 0x145 is the request code. ConfirmClickListener answers with RESULT_OK.
		FileLister.getInstance().startActivityForResult(intent, 0x145);
	}

	/**
	 * Tears down a send: it shuts down and closes the current socket, empties the queue and
	 * restores every flag to idle, and each step ignores errors such as a null socket.
	 */
	public static void resetSendState() {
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
		try {
			sendQueue.clear();
		} catch (Exception e) {
		}

		notification = null;
		socket = null;
		cancelled.set(false);
		continueSend.set(false);
		idle.set(true);
	}
}
