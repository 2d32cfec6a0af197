/*
 * Builds a form for adding or editing one network server entry, where type picks which fields
 * show: 0 shows domain and guest box but no port or encoding, 1 to 3 relabel the address and show
 * port and encoding, and 2 and 3 also hide the guest area. The constructor stores type, mode and
 * the AccountStore; onCreateView finds and wires the views; bindConnection then fills them, so it
 * must run after onCreateView. Pressing OK calls an add method when mode is 0 and an edit method
 * otherwise, saves the store and goes back.
 */
package obbetra.fehd.pagertab.pagedata.connection;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Arrays;
import java.util.List;

import org.holoeverywhere.widget.ArrayAdapter;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.cloudaccount.AccountStore;
import obbetra.fehd.dataprovider.menu.CachedFileProvider;
import obbetra.fehd.pagertab.pagedata.AbstractPageFragment;

public class SmbConnectionFragment extends AbstractPageFragment implements View.OnClickListener {
    public RelativeLayout cancelToolbar;
    public RelativeLayout clearToolbar;
    public String encoding;
    public RelativeLayout okToolbar;
    private TextView portLabel;
    private TextView userLabel;
    private TextView passwordLabel;
    private TextView encoderLabel;
    private TextView smbLabel;
    private ImageView clearIcon;
    private ImageView cancelIcon;
    private ImageView okIcon;
    private String host;
    private String ip;
    private int port;
    private String user;
    private String password;
    private boolean smb;
    private String alias;
    private Spinner typeSpinner;
    private EditText domainField;
    private EditText ipField;
    private EditText aliasField;
    private EditText portField;
    EditText passwordField;
    private Spinner encodeSpinner;
    private CheckBox smbCheck;
    EditText userField;
    private LinearLayout smbLayout;
    /**
     * Written by SmbCheckListener and by Clear, and read only when OK is pressed. If
     * bindConnection sets the box to the state it already had, the listener does not fire and
     * guest keeps its previous value.
     */
    boolean guest;
    /**
     * Taken from the ip given to bindConnection, so the edit calls get the address as it was
     * before the user changed the field.
     */
    private String originalName;
    private TextView typeLabel;
    private TextView domainLabel;
    private TextView ipLabel;
    private TextView nicknameLabel;
    private int type;
    /**
     * 0 means add and any other value means edit. In add mode the encoding also comes from the app
     * setting rather than from bindConnection.
     */
    private int mode;
    private AccountStore callback;

    public SmbConnectionFragment(int type, int mode, AccountStore accountStore) {
        this.type = type;
        this.mode = mode;
        this.callback = accountStore;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent, so layout parameters come only from the layout's own root.
        View ftpSmbLayout = layoutInflater.inflate(R.layout.smb_ip_connection, null);
        this.smbCheck = (CheckBox) ftpSmbLayout.findViewById(R.id.ck_smb);
        this.smbCheck.setOnCheckedChangeListener(new SmbCheckListener(this));
        this.typeLabel = (TextView) ftpSmbLayout.findViewById(R.id.tv_ftp_type);
        this.domainLabel = (TextView) ftpSmbLayout.findViewById(R.id.tv_share_domain);
        this.ipLabel = (TextView) ftpSmbLayout.findViewById(R.id.tv_network_ip_title);
        this.nicknameLabel = (TextView) ftpSmbLayout.findViewById(R.id.tv_nickname);
        this.portLabel = (TextView) ftpSmbLayout.findViewById(R.id.tv_network_port_title);
        this.userLabel = (TextView) ftpSmbLayout.findViewById(R.id.tv_user_name);
        this.passwordLabel = (TextView) ftpSmbLayout.findViewById(R.id.tv_ftp_password);
        this.encoderLabel = (TextView) ftpSmbLayout.findViewById(R.id.tv_ftp_encoder);
        this.smbLabel = (TextView) ftpSmbLayout.findViewById(R.id.tv_smb_cb);
        this.typeSpinner = (Spinner) ftpSmbLayout.findViewById(R.id.fty_type_spin);
        this.domainField = (EditText) ftpSmbLayout.findViewById(R.id.smb_domain_et);
        this.ipField = (EditText) ftpSmbLayout.findViewById(R.id.smb_ip_et);
        this.aliasField = (EditText) ftpSmbLayout.findViewById(R.id.network_alias_et);
        this.portField = (EditText) ftpSmbLayout.findViewById(R.id.ftp_port_et);
        this.userField = (EditText) ftpSmbLayout.findViewById(R.id.smb_user_et);
        this.passwordField = (EditText) ftpSmbLayout.findViewById(R.id.smb_password_et);
        this.encodeSpinner = (Spinner) ftpSmbLayout.findViewById(R.id.network_encode);
        this.smbLayout = (LinearLayout) ftpSmbLayout.findViewById(R.id.smb_layout);
        // Must come after the label, field, spinner and smbLayout lookups above, because
        // applyTypeVisibility touches all of them.
        applyTypeVisibility();
        this.okToolbar = (RelativeLayout) ftpSmbLayout.findViewById(R.id.smb_toolbar_ok);
        this.cancelToolbar = (RelativeLayout) ftpSmbLayout.findViewById(R.id.smb_toolbar_cancel);
        this.clearToolbar = (RelativeLayout) ftpSmbLayout.findViewById(R.id.smb_toolbar_clear);
        this.okIcon = (ImageView) ftpSmbLayout.findViewById(R.id.img_smb_ok);
        this.cancelIcon = (ImageView) ftpSmbLayout.findViewById(R.id.img_smb_cancel);
        this.clearIcon = (ImageView) ftpSmbLayout.findViewById(R.id.img_smb_clear);
        // Theme setting 1 also gives the toolbars dark backgrounds. Any other value changes only
        // the icons, so the toolbars keep the background from the layout.
        if (FeApp.getSettings().getThemeSetting() == 1) {
            this.okToolbar.setBackgroundResource(R.drawable.toolbar_selector_dark);
            this.cancelToolbar.setBackgroundResource(R.drawable.toolbar_selector_dark);
            this.clearToolbar.setBackgroundResource(R.drawable.toolbar_selector_dark);
            this.okIcon.setBackgroundResource(R.drawable.img_toolbar_confirm_icon_dark);
            this.cancelIcon.setBackgroundResource(R.drawable.img_toolbar_cancel_icon_dark);
            this.clearIcon.setBackgroundResource(R.drawable.img_toolbar_delete_icon_dark);
        } else {
            this.okIcon.setBackgroundResource(R.drawable.img_toolbar_confirm_icon);
            this.cancelIcon.setBackgroundResource(R.drawable.img_toolbar_cancel_icon);
            this.clearIcon.setBackgroundResource(R.drawable.img_toolbar_delete_icon);
        }
        this.okToolbar.setOnClickListener(this);
        this.cancelToolbar.setOnClickListener(this);
        this.clearToolbar.setOnClickListener(this);
        return ftpSmbLayout;
    }

    /**
     * Hides views per connection type. A type other than 0 to 3 leaves every view visible.
     */
    private void applyTypeVisibility() {
        switch (this.type) {
            case 0:
                this.typeLabel.setVisibility(View.GONE);
                typeSpinner.setVisibility(View.GONE);

                encodeSpinner.setVisibility(View.GONE);
                encoderLabel.setVisibility(View.GONE);

                this.portLabel.setVisibility(View.GONE);
                this.portField.setVisibility(View.GONE);
                break;
            case 1:
                this.ipLabel.setText(R.string.ftp_addr);
                this.domainLabel.setVisibility(View.GONE);
                this.domainField.setVisibility(View.GONE);
                break;
            case 2:
                this.ipLabel.setText(R.string.ftp_addr);
                this.domainLabel.setVisibility(View.GONE);
                this.domainField.setVisibility(View.GONE);
                this.smbLayout.setVisibility(View.GONE);
                break;
            case 3:
                this.ipLabel.setText(R.string.ftp_addr);
                this.domainLabel.setVisibility(View.GONE);
                this.domainField.setVisibility(View.GONE);
                this.smbLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Stores the values and copies them into the views at once. Calling it before onCreateView
     * would fail, because the views are still unset.
     */
    public void bindConnection(String host, String ip, int port, String user, String password, boolean smb, String alias, String encoding) {
        this.originalName = ip;
        this.host = host;
        this.ip = ip;
        this.port = port;
        this.user = user;
        this.password = password;
        this.smb = smb;
        this.alias = alias;
        this.encoding = encoding;
        populateFields();
    }

    /**
     * Type 0 never fills the port field or the encoding spinner, which matches the SMB calls in
     * onClick not reading them.
     */
    private void populateFields() {
        this.smbCheck.setChecked(this.smb);
        // Sets the enabled state here as well, because setChecked does not call the listener when
        // the box already has that state.
        this.userField.setEnabled(!this.smb);
        this.passwordField.setEnabled(!this.smb);
        this.domainField.setText(this.host);
        this.ipField.setText(this.ip);
        this.aliasField.setText(this.alias);
        this.userField.setText(this.user);
        this.passwordField.setText(this.password);
        if (this.type == 1) {
            // A port of 0 or below gets the default for the type, e.g. bindConnection with port 0
            // on type 2 shows "22". The default is written back into the port field as well.
            if (this.port <= 0) {
                this.port = 21;
            }
            this.portField.setText(new StringBuilder(String.valueOf(this.port)).toString());
            setupEncodingSpinner();
        } else if (this.type == 2) {
            if (this.port <= 0) {
                this.port = 22;
            }
            this.portField.setText(new StringBuilder(String.valueOf(this.port)).toString());
            setupEncodingSpinner();
        } else if (this.type == 3) {
            if (this.port <= 0) {
                this.port = 990;
            }
            this.portField.setText(new StringBuilder(String.valueOf(this.port)).toString());
            setupEncodingSpinner();
        }
    }

    /**
     * The adapter is built once; later calls only reselect. Its list comes from
     * CachedFileProvider.CHARSETS in the same order, so a spinner position is also an index into
     * CHARSETS, which onClick relies on.
     */
    private void setupEncodingSpinner() {
        // In add mode this overrides the encoding passed to bindConnection with the app's language
        // encoding setting.
        if (this.mode == 0) {
            this.encoding = FeApp.getSettings().getLanguageEncoding();
        }

        if (encodeSpinner.getAdapter() != null) {
            this.encodeSpinner.setSelection(indexOfEncoding(this.encoding),true);
        } else {
            List<String> list = Arrays.asList(CachedFileProvider.CHARSETS);
            // fileLister is the context inherited from AbstractPageFragment.
            ArrayAdapter arrayAdapter = new ArrayAdapter<String>(fileLister, android.R.layout.simple_spinner_item, list);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.encodeSpinner.setAdapter(arrayAdapter);
            this.encodeSpinner.setSelection(indexOfEncoding(this.encoding), true);
        }
    }

    /**
     * Linear search by exact, case-sensitive match.
     */
    private int indexOfEncoding(String name) {
        for (int i = 0; i < CachedFileProvider.CHARSETS.length; i++) {
            if (CachedFileProvider.CHARSETS[i].equals(name)) {
                return i;
            }
        }
        // An unknown or null name selects the first charset, and that charset is what OK then
        // saves.
        return 0;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Hands this page to pageController instead of writing anything into the bundle.
        pageController.updateForPage(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.smb_toolbar_ok) {
            String newAlias = this.aliasField.getText().toString();
            // Whitespace-only input such as "   " becomes "". Any other alias is passed on with
            // its spaces untrimmed.
            if (newAlias == null || newAlias.trim().length() == 0) {
                newAlias = "";
            }
            // Each add and edit call reads the fields directly, so a port entry that fails to
            // parse falls back to the type's default: 21, 22 or 990.
            if (this.mode == 0) {
                if (this.type == 0) {
                    this.callback.addSmbServer(this.domainField.getText().toString(), this.ipField.getText().toString(), this.guest, this.userField.getText().toString(), this.passwordField.getText().toString(), newAlias);
                } else if (this.type == 1) {
                    // The encoding sent is CHARSETS at the spinner position, which lines up
                    // because the adapter was built from that same array.
                    this.callback.addFtpServer(this.domainField.getText().toString(), this.ipField.getText().toString(), this.guest, this.userField.getText().toString(), this.passwordField.getText().toString(), parsePort(this.portField.getText().toString(), 21), CachedFileProvider.CHARSETS[this.encodeSpinner.getSelectedItemPosition()], newAlias);
                } else if (this.type == 2) {
                    this.callback.addSftpServer(this.domainField.getText().toString(), this.ipField.getText().toString(), this.userField.getText().toString(), this.passwordField.getText().toString(), parsePort(this.portField.getText().toString(), 22), CachedFileProvider.CHARSETS[this.encodeSpinner.getSelectedItemPosition()], newAlias);
                } else if (this.type == 3) {
                    // FTPS always sends false for the guest argument, whatever the check box says.
                    // The type 2 add call takes no guest argument at all.
                    this.callback.addFtpsServer(this.domainField.getText().toString(), this.ipField.getText().toString(), false, this.userField.getText().toString(), this.passwordField.getText().toString(), parsePort(this.portField.getText().toString(), 990), CachedFileProvider.CHARSETS[this.encodeSpinner.getSelectedItemPosition()], newAlias);
                }
            } else if (this.type == 0) {
                // Edit calls take the same values as the add calls, with originalName placed
                // first.
                this.callback.editSmbServer(this.originalName, this.domainField.getText().toString(), this.ipField.getText().toString(), this.guest, this.userField.getText().toString(), this.passwordField.getText().toString(), newAlias);
            } else if (this.type == 1) {
                this.callback.editFtpServer(this.originalName, this.domainField.getText().toString(), this.ipField.getText().toString(), this.guest, this.userField.getText().toString(), this.passwordField.getText().toString(), parsePort(this.portField.getText().toString(), 21), CachedFileProvider.CHARSETS[this.encodeSpinner.getSelectedItemPosition()], newAlias);
            } else if (this.type == 2) {
                // The SFTP edit passes false for guest, as the FTPS calls do.
                this.callback.editSftpServer(this.originalName, this.domainField.getText().toString(), this.ipField.getText().toString(), false, this.userField.getText().toString(), this.passwordField.getText().toString(), parsePort(this.portField.getText().toString(), 22), CachedFileProvider.CHARSETS[this.encodeSpinner.getSelectedItemPosition()], newAlias);
            } else if (this.type == 3) {
                this.callback.editFtpsServer(this.originalName, this.domainField.getText().toString(), this.ipField.getText().toString(), false, this.userField.getText().toString(), this.passwordField.getText().toString(), parsePort(this.portField.getText().toString(), 990), CachedFileProvider.CHARSETS[this.encodeSpinner.getSelectedItemPosition()], newAlias);
            }
            // Persisted through the AccountStore singleton after either branch, so each confirmed
            // add or edit is saved before the page closes.
            AccountStore.getInstance(FileLister.getInstance()).save();
            hideKeyboard(view);
            // The keyboard is hidden before leaving so the soft input does not stay open over the
            // previous page.
            getFileLister().handleBackPress();
        } else if (view.getId() == R.id.smb_toolbar_cancel) {
            hideKeyboard(view);
            // Cancel leaves the store untouched and just leaves the page.
            getFileLister().handleBackPress();
        } else if (view.getId() == R.id.smb_toolbar_clear) {
            // Clear resets only address, domain, password, user and the guest flag, unchecking the
            // box and enabling the credential fields. Alias, port and encoding stay as they were.
            this.ipField.setText("");
            this.domainField.setText("");
            this.passwordField.setText("");
            this.userField.setText("");
            this.smbCheck.setChecked(false);
            this.userField.setEnabled(true);
            this.passwordField.setEnabled(true);
            this.guest = false;
        }
    }

    /**
     * Returns port for null or non-numeric text. For example, "2121" gives 2121, while
     * "abc" or "70000000000" (too big for int) gives port. There is no range check, so "0"
     * or "-5" is returned unchanged.
     */
    private int parsePort(String text, int port) {
        if (text != null) {
            try {
                port = Integer.parseInt(text);
            } catch (NumberFormatException e) {
            }
        }
        return port;
    }

    @Override
    public void onFilter(String filter) {
    }

    /**
     * Uses the clicked view's window token; flag 0 hides the keyboard regardless of how it was
     * opened.
     */
    public void hideKeyboard(View view) {
        ((InputMethodManager) FileLister.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
