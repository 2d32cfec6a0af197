/*
 * Shows an account and password form for one share target and wires its two buttons. The target
 * arrives as the intent's int extra "mode", a string resource id that LoginSubmitListener later
 * passes to ShareManager.getService; that listener reads the entered text back through the
 * package-private fields.
 */
package obbetra.fehd.socialshare;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import org.holoeverywhere.app.Activity;

import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;

public class SocialLoginActivity extends Activity {

	/**
	 * Resource id of the target network; 0 when the intent carries no "mode" extra.
	 */
	int loginMode;
	EditText accountInput, passwordInput;
	private Button submitButton, backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clearing fullscreen keeps the status bar visible on this form.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		String channel = UpdateChecker.getChannel(this);
		if(channel.equals("wangxun")){
			String variant = "officialwangxun";
			String wangxunChannel = "HDamazon";
			if(wangxunChannel.equals(variant)){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		
		setContentView(R.layout.login_social);

		loginMode = getIntent().getIntExtra("mode", 0);

		accountInput = (EditText) findViewById(R.id.loginAccount);
		passwordInput = (EditText) findViewById(R.id.loginPassword);
		// The text class combined with the password variation masks the typed characters.
		passwordInput
				.setInputType(InputType.TYPE_CLASS_TEXT
						| android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);

		submitButton = (Button) findViewById(R.id.loginSubmitBtn);
		backButton = (Button) findViewById(R.id.loginBackBtn);

		submitButton.setOnClickListener(new LoginSubmitListener(this));
		
		backButton.setOnClickListener(new BackClickListener(this));

	}

}
