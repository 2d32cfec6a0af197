package obbetra.fehd.dataprovider.quicksend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.valvolio.quicksend.QuickSendApi;

import obbetra.fehd.R;
import obbetra.fehd.TabType;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.quicksend2.QuickSendFileItem;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.pagertab.pagedata.AbstractPageFragment;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

/**
 * The Quick Send page: the files to send, the recipients and a message. Recipients are kept as
 * one ";"-separated text shared by every instance, so the contact picker, the e-mail list and
 * the phone dialog can add to it while the page is open. Addresses with "@" get an e-mail with
 * the link; the others are phone numbers that get it by SMS after the send.
 * Mode 0 uploads local files; modes 1 (sent) and 2 (received) mail files that are already on
 * the Quick Send server, by their ids.
 */
public class EmailClipboard extends AbstractPageFragment implements View.OnClickListener {

	private static String recipients = "";
	/** The tip about sending to phone numbers is shown once per process. */
	public static boolean showPhoneTip = true;

	private final List<FileEntry> files = new ArrayList<FileEntry>();
	private final Set<String> fids = new HashSet<String>();
	private final int mode;
	private EditText recipientField;
	private EditText messageField;
	private Button sendButton;
	private ImageButton contactButton;
	private Button emailListButton;

	/** A file shared into the app with ACTION_SEND. */
	public EmailClipboard(Intent intent, int mode) {
		this.mode = mode;
		ArrayList<Parcelable> streams = new ArrayList<Parcelable>();
		if (intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
			streams.add(intent.getParcelableExtra(Intent.EXTRA_STREAM));
		}
		for (Parcelable stream : streams) {
			files.add(EntryLookup.fromPath(((Uri) stream).getPath()));
		}
	}

	public EmailClipboard(List<FileEntry> entries, int mode) {
		this.mode = mode;
		files.addAll(entries);
	}

	/** Items picked in the sent (mode 1) or received (mode 2) Quick Send lists. */
	public EmailClipboard(Set<Object> selection, int mode) {
		this.mode = mode;
		for (Object item : selection) {
			if (item instanceof QuickSendFileItem) {
				fids.add(((QuickSendFileItem) item).getFid());
			} else if (item instanceof QuickSendFile) {
				fids.add(((QuickSendFile) item).getFid());
			}
			if (item instanceof FileEntry) {
				files.add((FileEntry) item);
			}
		}
	}

	public static void setRecipients(String text) {
		recipients = text;
	}

	public static void saveEmails(String text) {
		recipients = text;
	}

	public static void appendRecipient(String text) {
		recipients = recipients + text;
	}

	public static void addEntry(String text) {
		appendRecipient(text);
	}

	public static void append(String text) {
		appendRecipient(text);
	}

	@Override
	public String getTitle() {
		return fileLister == null ? null : fileLister.getString(R.string.quick_send);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(fileLister);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 20, 20, 20);
		StringBuilder names = new StringBuilder();
		for (FileEntry file : files) {
			names.append(file.getName()).append('\n');
		}
		TextView fileList = new TextView(fileLister);
		fileList.setText(names);
		layout.addView(fileList);

		LinearLayout recipientRow = new LinearLayout(fileLister);
		recipientField = new EditText(fileLister);
		recipientField.setHint(R.string.qk_recipients_hint);
		recipientField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		recipientRow.addView(recipientField, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		contactButton = new ImageButton(fileLister);
		contactButton.setImageResource(R.drawable.img_qk_contacts_icon);
		contactButton.setOnClickListener(this);
		recipientRow.addView(contactButton);
		layout.addView(recipientRow);

		emailListButton = new Button(fileLister);
		emailListButton.setText(R.string.quick_send_email_list);
		emailListButton.setOnClickListener(this);
		layout.addView(emailListButton);

		messageField = new EditText(fileLister);
		messageField.setHint(R.string.qk_message_hint);
		layout.addView(messageField);

		sendButton = new Button(fileLister);
		sendButton.setText(R.string.send);
		sendButton.setOnClickListener(this);
		layout.addView(sendButton);
		onActivated();
		return layout;
	}

	/** Shows the recipients as they are now. */
	@Override
	public void onActivated() {
		if (recipientField != null) {
			recipientField.setText(recipients);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == contactButton) {
			recipients = recipientField.getText().toString();
			// FileLister's request 318 adds the picked contact's address or number.
			fileLister.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 318);
		} else if (v == emailListButton) {
			recipients = recipientField.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("mode", 56);
			intent.putExtra("path", "");
			pagerTab.pushPage(new FileListFragment<AbsListView>(TabType.FILE, intent, false));
		} else if (v == sendButton) {
			send();
		}
	}

	private void send() {
		recipients = recipientField.getText().toString();
		List<String> emails = new ArrayList<String>();
		List<String> phones = new ArrayList<String>();
		for (String recipient : recipients.split(";")) {
			String r = recipient.trim();
			if (r.contains("@")) {
				emails.add(r);
			} else if (r.length() > 0) {
				phones.add(r);
			}
		}
		if (emails.isEmpty() && phones.isEmpty()) {
			AppUtils.showToast(fileLister, R.string.operate_failed);
			return;
		}
		String message = messageField.getText().toString();
		if (mode == 0) {
			QuickSendApi.startSend(files, emails, message, fileLister, phones);
		} else {
			QuickSendApi.sendToRecipients(fids, emails, message, fileLister, phones);
		}
		recipients = "";
	}
}
