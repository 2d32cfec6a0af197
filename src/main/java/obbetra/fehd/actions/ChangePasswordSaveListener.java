/*
 * Handles the save button of the change-password dialog. It reads and trims the three fields,
 * checks the old entry against the stored value, checks the new entry and its confirmation, and
 * only then stores the new value encrypted and closes the dialog. Each failed check clears the
 * affected fields and puts an error hint in them, so the dialog stays open for another try.
 */
package obbetra.fehd.actions;

import android.app.Activity;
import android.view.View;

import java.security.InvalidKeyException;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.EditText;

import com.valvolio.java.crypto.PasswordCipher;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

class ChangePasswordSaveListener implements View.OnClickListener{
	private final EditText oldPassEt;
	private final EditText newPassEt;
	private final EditText reNewPassEt;
	private final Activity activity;
	private final AlertDialog updateDialog;

	ChangePasswordSaveListener(EditText oldPassEt,EditText newPassEt,EditText reNewPassEt, Activity activity, AlertDialog updateDialog){
		this.oldPassEt=oldPassEt;
		this.newPassEt=newPassEt;
		this.reNewPassEt=reNewPassEt;
		this.activity=activity;
		this.updateDialog=updateDialog;
	}
	
	@Override
	public void onClick(View v) {

			String oldPass = oldPassEt.getText().toString().trim();
			String newPass = newPassEt.getText().toString().trim();
			String reNewPass = reNewPassEt.getText().toString().trim();
			try {
				// The stored value is decrypted with a constant key and compared to the trimmed
				// input; a decryption failure is handled in the catch block the same way as a
				// wrong old password.
				if(PasswordCipher.decrypt("PLACEHOLDER_KEY",FeApp.getSettings().getSafaBoxPassword()).equals(oldPass)){
					if(PasswordDialogs.isValidPin(newPass)){
						
						// Both entries must be 4-digit PINs, and since both then have length 4,
						// endsWith holds only when they are equal: 1234 and 1234 pass, while 1234
						// and 0234 fall through to the mismatch branch.
						if(PasswordDialogs.isValidPin(reNewPass) && newPass.endsWith(reNewPass)){
							AppUtils.showToast(R.string.alert_safe);
							// The confirmation entry is what gets encrypted and saved; the toast
							// is shown before the save.
							FeApp.getSettings().setSafaBoxPassword(PasswordCipher.encrypt("PLACEHOLDER_KEY",reNewPass));
							if(updateDialog.isShowing()){
								updateDialog.dismiss();
							}
						}else {
							newPassEt.setText("");
							newPassEt.setHint(R.string.pass_not_same);
							newPassEt.requestFocus();
							reNewPassEt.setText("");
							reNewPassEt.setHint(R.string.re_new_pass);
						}
					}else {
						newPassEt.setText("");
						newPassEt.setHint(R.string.pass_not);
						newPassEt.requestFocus();
						reNewPassEt.setText("");
						reNewPassEt.setHint(R.string.re_new_pass);
						PasswordDialogs.shakeView(newPassEt, activity);
					}
				}else {
					oldPassEt.setText("");
					oldPassEt.setHint(R.string.pass_error);
					PasswordDialogs.shakeView(oldPassEt, activity);
				}
			} catch (InvalidKeyException e) {
				e.printStackTrace();
				oldPassEt.setText("");
				oldPassEt.setHint(R.string.pass_error);
				PasswordDialogs.shakeView(oldPassEt, activity);
			}

		
	}
}
