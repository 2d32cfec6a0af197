/*
 * Feedback form that checks its fields, trims them to length limits and hands them to
 * FeedbackSubmitThread before closing. onCreate fills the email field from the stored username
 * when it matches the address pattern. It also shows the subject and username fields unless the
 * language resource is SimpChinese; in that case only message and email are required. btnOK
 * validates in a fixed order and stops at the first failure, showing it through showError.
 * sendOsTicket and sendFeedbackReport build a JSON object with Type, Code and PID at the top and
 * the details under Data, and post it to the service API URL.
 */
package obbetra.fehd;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.EditText;
import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.DeviceUtils;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.ServerUrls;
import obbetra.fehd.statistics.StatisticsInfo;

public class FeedbackActivity extends Activity {

    EditText emailField;
    EditText messageField;
    EditText subjectField;
    EditText usernameField;
    private ActionBar actionBar;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears fullscreen, which FeApp's theme modifier turns on for API 11 and later.
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (UpdateChecker.getChannel(this).equals("wangxun") && "HDamazon".equals("officialwangxun") )
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(R.layout.feedback);

        String email = FeApp
                .getSettings().getUsername();

        emailField = (EditText) findViewById(R.id.fb_user_mail);
        if (email != null) {
            if (email
                    .matches("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
                emailField.setText(FeApp.getSettings()
                        .getUsername());
            }
        }


        messageField = (EditText) findViewById(R.id.fb_msg);

        subjectField = (EditText) findViewById(R.id.fb_subject);
        usernameField = (EditText) findViewById(R.id.fb_username);

        // Visibility here must match the required-field branch in btnOK, which uses the same
        // language test.
        if(!getString(R.string.language).equals("SimpChinese")) {
            subjectField.setVisibility(View.VISIBLE);
            usernameField.setVisibility(View.VISIBLE);
        }
        setupFocusListeners();


        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar
                    .setTitle(R.string.feedback_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // Home in the action bar closes the form without sending.
            case android.R.id.home:
                finish();
                handled=true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Does nothing for a null field; when setError is not present at runtime, the
     * NoSuchMethodError is caught and a non-empty message is shown as a toast.
     */
    private void showError(EditText mField, String errorTxt) {
        if (mField != null) {
            try {
                mField.setError(errorTxt);
            } catch (NoSuchMethodError e) {
                if (!TextUtils.isEmpty(errorTxt)) {
                    AppUtils.showToast(this,errorTxt);
                }
            }
        }
    }

    /**
     * Each field gets a focus listener and a text watcher, all built with this activity; the email
     * field's watcher is OtherFieldTextWatcher.
     */
    public void setupFocusListeners() {

        emailField
                .setOnFocusChangeListener(new EmailFocusListener(this));
        emailField.addTextChangedListener(new OtherFieldTextWatcher(this));

        messageField
                .setOnFocusChangeListener(new ContentFocusListener(this));

        messageField.addTextChangedListener(new ContentTextWatcher(this));

        subjectField
                .setOnFocusChangeListener(new SubjectFocusListener(this));

        subjectField.addTextChangedListener(new SubjectTextWatcher(this));

        usernameField
                .setOnFocusChangeListener(new UsernameFocusListener(this));

        usernameField.addTextChangedListener(new UsernameTextWatcher(this));

    }

    /**
     * Starts the form from any activity, using the application context to resolve the target
     * class.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), FeedbackActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Takes a View so it can serve as a click handler; it clears all four fields, including ones
     * hidden for SimpChinese.
     */
    public void btnClear(View view) {
        messageField.setText("");
        emailField.setText("");
        subjectField.setText("");
        usernameField.setText("");


    }

    public void btnOK(View view) {


        // trim() makes whitespace-only input count as empty in the checks below.
        String message = messageField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        String subject = subjectField.getText().toString().trim();
        String username = usernameField.getText().toString().trim();

        // Checks run subject, message, username, then email; each failure focuses the field, shows
        // its cursor and error, and returns, so only the first problem is reported.
        if(!getString(R.string.language).equals("SimpChinese")) {
            if (subject == null || subject.length() == 0) {
                subjectField.requestFocus();
                subjectField.setCursorVisible(true);
                showError(subjectField,
                        getString(R.string.feedback_subject_warning).toString());
                return;
            }

            if (message == null || message.length() == 0) {
                messageField.requestFocus();
                messageField.setCursorVisible(true);
                showError(messageField,
                        getString(R.string.feedback_content).toString());
                return;
            }

            if (username == null || username.length() == 0) {
                usernameField.requestFocus();
                usernameField.setCursorVisible(true);
                showError(usernameField,
                        getString(R.string.feedback_username_warning).toString());
                return;
            }
        }else{
            if (message == null || message.length() == 0) {
                messageField.requestFocus();
                messageField.setCursorVisible(true);
                showError(messageField,
                        getString(R.string.feedback_content).toString());
                return;
            }
        }

        // Email is required in both language branches and is checked against the same pattern as
        // in onCreate.
        if (email == null || email.length() == 0) {
            emailField.requestFocus();
            emailField.setCursorVisible(true);
            showError(emailField,
                    getString(R.string.feedback_email_warning).toString());
            return;
        }


        if (!email
                .matches("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
            emailField.requestFocus();
            emailField.setCursorVisible(true);
            showError(emailField,
                    getString(R.string.feedback_email_error).toString());
            return;
        }
        // Cuts each value to its limit after validation: message 2000, email 100, subject 50 and
        // username 50 characters. A 2,500-character message keeps its first 2000.
        if (message.length() > 2000) {
            message = message.substring(0, 2000).toString();
        }

        if (email.length() > 100) {
            email = email.substring(0, 100).toString();
        }

        if (subject.length() > 50) {
            subject = subject.substring(0, 50).toString();
        }

        if (username.length() > 50) {
            username = username.substring(0, 50).toString();
        }

        (new FeedbackSubmitThread(this,message, email, subject, username)).start();
        // The submit thread is not awaited; the toast and finish happen straight away whatever its
        // outcome.
        AppUtils.showToast(R.string.feedback_alert);

        finish();

    }

    /**
     * Builds Type "Feedback", Code, PID and a Data object holding Name, Version, Language, Contact
     * and Info from the shared statistics, leaving Contact out when it is null or empty;
     * JSONException from put propagates to the caller.
     */
    private void sendFeedbackReport(String info, String contact)
            throws JSONException {

        // FeApp.getStatistics is null until initServices has run.
        StatisticsInfo statistics = FeApp.getStatistics();

        JSONObject root = new JSONObject();
        JSONObject data = new JSONObject();
        root.put("Data", data);

        root.put("Type", "Feedback");
        root.put("Code", statistics.encodedId);
        root.put("PID", "PID_PLACEHOLDER");

        data.put("Name", statistics.deviceId);
        data.put("Version", statistics.versionName);
        data.put("Language", statistics.language);
        if (contact != null && contact.length() != 0)
            data.put("Contact", contact);
        data.put("Info", info);

        NetworkUtil.postJson(root,
                ServerUrls.serviceApiUrl(this.getApplication()));
    }

    /**
     * Posts an "OsTickets" object whose Data adds OS version, device model, message, subject,
     * email, username and channel to the device name and version; the channel is read with
     * FileLister's instance as context.
     */
    final void sendOsTicket(String message, String email, String username,
                            String subject) throws JSONException {
        StatisticsInfo statistics = FeApp.getStatistics();

        JSONObject root = new JSONObject();
        JSONObject data = new JSONObject();
        root.put("Data", data);

        root.put("Type", "OsTickets");
        root.put("Code", statistics.encodedId);
        root.put("PID", "PID_PLACEHOLDER");

        data.put("Name", statistics.deviceId);
        data.put("Version", statistics.versionName);
        data.put("OS", DeviceUtils.getOsVersion());
        data.put("Device", Build.MODEL);
        data.put("Message", message);

        data.put("Subject", subject);
        data.put("Email", email);
        data.put("UserName", username);

        String channel = UpdateChecker.getChannel(FileLister.getInstance());
        data.put("Channel", channel);

        NetworkUtil.postJson(root,
                ServerUrls.serviceApiUrl(this.getApplication()));
    }
}
