package obbetra.fehd.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.List;

import com.valvolio.java.task2.ProgressTask;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

/**
 * Sign-in screen: account and password, registration with an e-mail address, sign-in with a
 * Google account on the phone, and a link to the password reset page. The extras it was started
 * with come back in the result, so the caller learns which login type (EXTRA_LOGIN_TYPE) asked
 * for it; the result is RESULT_OK only after a successful sign-in.
 */
public class FeLoginActiviy extends Activity implements View.OnClickListener {

	/** int extra: what the login is for, handed back in the result (4 = GCloud). */
	public static final String EXTRA_LOGIN_TYPE = "login_type";
	/** int extra: 1 opens the screen for registering a new account. */
	public static final String KEY_LOGIN_MODE = "login_mode";

	ProgressBar progressView;
	private EditText accountField;
	private EditText passwordField;
	private EditText emailField;
	private Button loginButton;
	private Button registerButton;
	private Button googleButton;
	private Button forgetButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.login);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 20, 20, 20);
		accountField = addField(layout, R.string.login_account, InputType.TYPE_CLASS_TEXT);
		passwordField = addField(layout, R.string.login_password,
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		emailField = addField(layout, R.string.login_email,
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		loginButton = addButton(layout, R.string.login);
		registerButton = addButton(layout, R.string.register);
		googleButton = addButton(layout, R.string.login_google);
		forgetButton = addButton(layout, R.string.forget_password);
		progressView = new ProgressBar(this);
		progressView.setVisibility(View.GONE);
		layout.addView(progressView);
		setContentView(layout);
		showRegister(getIntent().getIntExtra(KEY_LOGIN_MODE, 0) == 1);
	}

	private EditText addField(LinearLayout layout, int hint, int inputType) {
		EditText field = new EditText(this);
		field.setHint(hint);
		field.setInputType(inputType);
		layout.addView(field);
		return field;
	}

	private Button addButton(LinearLayout layout, int text) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(this);
		layout.addView(button);
		return button;
	}

	/** The e-mail field shows only while registering. */
	private void showRegister(boolean register) {
		emailField.setVisibility(register ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		String account = accountField.getText().toString().trim();
		String password = passwordField.getText().toString();
		if (v == loginButton) {
			showRegister(false);
			if (account.length() == 0 || password.length() == 0) {
				AppUtils.showToast(this, R.string.login_info_error);
				return;
			}
			login(account, password, "FileExpert", null);
		} else if (v == registerButton) {
			if (emailField.getVisibility() != View.VISIBLE) {
				showRegister(true);
				return;
			}
			String email = emailField.getText().toString().trim();
			if (account.length() == 0 || password.length() == 0 || TextUtils.isEmpty(email)) {
				AppUtils.showToast(this, R.string.login_info_error);
				return;
			}
			login(account, password, "NewUser", email);
		} else if (v == googleButton) {
			pickGoogleAccount();
		} else if (v == forgetButton) {
			startActivity(new Intent(this, FeForgetPsdActivity.class));
		}
	}

	private void login(String account, String password, String type, String email) {
		new ProgressTask(new LoginCallback(this, account, password, type, email), false).start(this);
	}

	/** Lists the Google accounts on the phone; the one picked signs in. */
	private void pickGoogleAccount() {
		Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
		if (accounts.length == 0) {
			AppUtils.showToast(this, R.string.login_info_error);
			return;
		}
		String[] names = new String[accounts.length];
		for (int i = 0; i < accounts.length; i++) {
			names[i] = accounts[i].name;
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.login_google).setView(list)
				.create();
		list.setOnItemClickListener(new AccountPickListener(this, names, dialog));
		dialog.show();
	}

	void onAccountSelected(List<String> accounts) {
		new ProgressTask(new AccountSyncCallback(this, accounts), false).start(this);
	}

	/**
	 * 0 signed in, 1 the account already exists, 2 no such account, 3 wrong password, 4 any other
	 * failure.
	 */
	void onLoginResult(int result) {
		switch (result) {
		case 0:
			Intent data = new Intent();
			data.putExtras(getIntent());
			data.putExtra(EXTRA_LOGIN_TYPE, getIntent().getIntExtra(EXTRA_LOGIN_TYPE, 0));
			setResult(RESULT_OK, data);
			finish();
			break;
		case 3:
			AppUtils.showToast(this, R.string.password_incorrect);
			break;
		case 4:
			AppUtils.showToast(this, R.string.server_error);
			break;
		default:
			AppUtils.showToast(this, R.string.login_info_error);
			break;
		}
	}
}
