/*
 * Dialog-style activity that asks for an archive password before extraction. onCreate applies the
 * theme, copies mode, notice type, target path, selected path and source screen from the intent
 * into fields, then builds the dialog. The notice line shows why the password is asked. The
 * checkbox toggles password visibility through UnzipPasswordVisibilityListener, and the buttons go
 * to PasswordCancelListener and PasswordConfirmListener, each given this activity.
 */
package obbetra.fehd.compressor;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;

public class PasswordActivity extends Activity {
    String selectPath;
    String targetPath;
    public static int defaultNoticeType = 2;

    private int noticeType;
    int mode;
    String fromScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	requestWindowFeature(Window.FEATURE_NO_TITLE);

	if (FeApp.getSettings() != null) {
	    if (FeApp.getSettings().getThemeSetting() != 1) {
		setTheme(R.style.Transparent_light);
	    }
	}

      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
	if (UpdateChecker.getChannel(this).equals("examplechannel")&&"HDamazon".equals("officialexamplechannel")) {
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	// -1 marks a missing mode or notice extra; targetpath, selectpath and from stay null when
	// absent.
	mode = getIntent().getIntExtra("mode", -1);
	noticeType = getIntent().getIntExtra("showpasswordnotice", -1);
	targetPath = getIntent().getStringExtra("targetpath");
	selectPath = getIntent().getStringExtra("selectpath");
	fromScreen = getIntent().getStringExtra("from");
	showPasswordDialog(noticeType);
    }

    public void showPasswordDialog(int noticeType) {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View passwordView = inflater.inflate(R.layout.unzip_password_view, null);
	EditText unzip_password = ((EditText) passwordView.findViewById(R.id.unzip_password));
	TextView password_notice = (TextView) passwordView.findViewById(R.id.password_notice);
	// 1 shows the unzip_password prompt and 2 shows the pass_error message. Any other value,
	// including -1, leaves the notice as the layout defines it.
	switch (noticeType) {
	case 1:
	    password_notice.setText(FileLister.getInstance().getString(R.string.unzip_password));
	    password_notice.setVisibility(View.VISIBLE);
	    break;
	case 2:
	    password_notice.setText(FileLister.getInstance().getString(R.string.pass_error));
	    password_notice.setVisibility(View.VISIBLE);
	    break;
	default:
	    break;
	}

	CheckBox unzip_checkbox = ((CheckBox) passwordView.findViewById(R.id.unzip_checkbox));

	CompoundButton.OnCheckedChangeListener checkChangeListener = new UnzipPasswordVisibilityListener(this, unzip_password);

	unzip_checkbox.setOnCheckedChangeListener(checkChangeListener);

	builder.setTitle(R.string.unzip);
	builder.setView(passwordView);
	builder.setNegativeButton(R.string.cancel, new PasswordCancelListener(this));
	// The confirm listener gets the password field itself, so it reads the text at click time.
	builder.setPositiveButton(R.string.Okay, new PasswordConfirmListener(this, unzip_password));
	AlertDialog alertDialog = builder.create();
	// Touches outside the dialog do not dismiss it.
	alertDialog.setCanceledOnTouchOutside(false);
	alertDialog.show();
    }

}
