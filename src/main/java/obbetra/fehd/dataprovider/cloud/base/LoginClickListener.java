/*
 * Dialog button handler that reads the account and password fields when clicked and passes them,
 * with the lister as the activity, to the password login in SugarSyncClient.
 */
package obbetra.fehd.dataprovider.cloud.base;

import android.content.DialogInterface;

import org.holoeverywhere.widget.EditText;

import obbetra.fehd.FileLister;

class LoginClickListener implements DialogInterface.OnClickListener{

	private final EditText accountInput;
	private final EditText passwordInput;
	private final FileLister lister;

	LoginClickListener(EditText accountInput, EditText passwordInput, FileLister lister) {
	this.accountInput=accountInput;
	this.passwordInput=passwordInput;
	this.lister=lister;
}

	@Override
    public void onClick(DialogInterface dialog, int which) {
        // The fields are read at click time rather than at construction, so the text typed before
        // the button press is what gets used.
        SugarSyncClient.loginWithPassword(accountInput.getText().toString(),
                passwordInput.getText().toString(), lister);
    }
}
