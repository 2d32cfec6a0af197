/*
 * Helpers for the four-digit safe-box password: a shake animation for rejected fields, a PIN
 * check, and the change-password dialog. The dialog is inflated from a layout and shown, and then
 * its buttons are wired. Cancel closes it. Save hands the three fields to
 * ChangePasswordSaveListener, which validates them with isValidPin and shakes bad fields with
 * shakeView.
 */
package obbetra.fehd.actions;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.regex.Pattern;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.R;

public class PasswordDialogs {
	
	public static void shakeView(View v,Activity activity){
		Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
		v.startAnimation(shake);
	}
	
	
	static boolean isValidPin(String pin){
		// Requires exactly four digits: "0123" passes, while "123" and "12a4" fail, and an empty
		// string fails the pattern.
		return  (Pattern.matches("\\d+",pin) && pin.length()==4);
	}
	
	
	
	public static void showChangePasswordDialog(final Activity activity){
		activity.getResources();
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View layout = inflater.inflate(R.layout.safebox_update_pass,null);
		
		TextView oldPassTv = (TextView)layout.findViewById(R.id.old_pass_tv);
		TextView newPassTv = (TextView)layout.findViewById(R.id.new_pass_tv);
		TextView reNewTv = (TextView)layout.findViewById(R.id.re_new_pass_tv);
		//Customized the dialog title
		final AlertDialog updateDialog =  new AlertDialog.Builder(activity)
		.setView(layout)
		.setTitle(R.string.update_safe_pass)
		.create();
		updateDialog.show();
		
		final EditText oldPassEt=(EditText)layout.findViewById(R.id.old_pass_et);
		final EditText newPassEt=(EditText)layout.findViewById(R.id.new_pass_et);
		final EditText reNewPassEt=(EditText)layout.findViewById(R.id.re_new_pass_et);
		Button okButton = (Button)layout.findViewById(R.id.okayBtn);
		Button cancelButton = (Button)layout.findViewById(R.id.cancelBtn);
		cancelButton.setOnClickListener(new CancelDialogListener(updateDialog));
		// The save listener receives the dialog because it closes the dialog itself after a
		// successful save.
		okButton.setOnClickListener(new ChangePasswordSaveListener(oldPassEt,newPassEt,reNewPassEt,activity,updateDialog));
		
		
		
	}

	
}
