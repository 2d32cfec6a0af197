package obbetra.fehd;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.util.UUID;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.notificationbar.ProgressUpdater;

/**
 * NFC tap-to-send. The sending phone opens this screen with a file path or content URI as data,
 * pushes its Bluetooth address over NFC and waits for the other phone to connect; the receiving
 * phone is started by that NFC message, connects over Bluetooth and stores what arrives.
 * TapConnectionListener then runs the transfer, reporting through this screen's two text lines,
 * progress bar and toasts.
 */
public class TapProcessActivity extends Activity implements ProgressUpdater {

	/** MIME type of the NFC record that carries the sender's Bluetooth address. */
	static final String MIME_TYPE = "application/vnd.obbetra.fehd.tap";
	static final UUID SERVICE_UUID = UUID.fromString("6a1d4c3e-8f0b-4e52-9a77-3c2b5d1e0f94");

	TextView firstTextView;
	TextView secondTextView;
	ProgressBar progressView;
	/** What to send: a file path, or else a content URI. Both null on the receiving phone. */
	String filePath;
	Uri contentUri;
	/** Sends only the file itself instead of the path with root and open commands. */
	boolean sendAsFiles;
	private TapLinkThread linkThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 20, 20, 20);
		firstTextView = new TextView(this);
		secondTextView = new TextView(this);
		progressView = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressView.setVisibility(View.GONE);
		layout.addView(firstTextView);
		layout.addView(secondTextView);
		layout.addView(progressView);
		setContentView(layout);
		setTitle(R.string.nfc_tapping);

		NfcAdapter nfc = NfcAdapter.getDefaultAdapter(this);
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		if (nfc == null || bluetooth == null) {
			showError(getString(R.string.nfc_send_failed));
			finish();
			return;
		}
		if (!nfc.isEnabled() || !bluetooth.isEnabled()) {
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.nfc_tapping)
					.setMessage(R.string.nfc_disabled)
					.setPositiveButton(R.string.settings, new WirelessSettingsClickListener(this))
					.setNegativeButton(R.string.cancel, null).create();
			dialog.setOnDismissListener(new DismissFinisher(this));
			dialog.show();
			return;
		}

		TapConnectionListener listener = new TapConnectionListener(this);
		Intent intent = getIntent();
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
			Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			String address = new String(((NdefMessage) messages[0]).getRecords()[0].getPayload(),
					Charset.forName("UTF-8"));
			linkThread = new TapLinkThread(listener, bluetooth, bluetooth.getRemoteDevice(address));
		} else {
			Uri data = intent.getData();
			if (data != null && "content".equals(data.getScheme())) {
				contentUri = data;
			} else if (data != null) {
				filePath = data.getPath();
			}
			sendAsFiles = intent.getBooleanExtra("sendAsFiles", false);
			showStatus(getString(R.string.nfc_tapping));
			NdefRecord record = NdefRecord.createMime(MIME_TYPE,
					bluetooth.getAddress().getBytes(Charset.forName("UTF-8")));
			nfc.setNdefPushMessage(new NdefMessage(record), this);
			linkThread = new TapLinkThread(listener, bluetooth, null);
		}
		linkThread.start();
	}

	@Override
	protected void onDestroy() {
		if (linkThread != null) {
			linkThread.close();
		}
		super.onDestroy();
	}

	void showStatus(String text) {
		runOnUiThread(new FirstTextSetter(this, text));
	}

	void showDetail(String text) {
		runOnUiThread(new SecondTextSetter(this, text));
	}

	void showError(String text) {
		runOnUiThread(new ToastRunnable(this, this, text));
	}

	/* === ProgressUpdater: the transfer reports here === */

	@Override
	public void setContentIntent(PendingIntent intent) {
	}

	@Override
	public void setIcon(int icon) {
	}

	@Override
	public void setMax(int max) {
		progressView.setMax(max);
	}

	@Override
	public void setValue(int value) {
		progressView.setProgress(value);
	}

	@Override
	public void setValue(int max, int value) {
		progressView.setMax(max);
		progressView.setProgress(value);
	}

	@Override
	public void clear() {
		progressView.setProgress(0);
	}

	@Override
	public void setInfo(String info) {
		showDetail(info);
	}

	@Override
	public void setToast(String string) {
		showError(string);
	}

	@Override
	public void setName(String name) {
		showStatus(name);
	}
}
