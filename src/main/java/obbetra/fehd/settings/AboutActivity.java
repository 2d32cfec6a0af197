/*
 * Shows a screen of four tappable rows: one opens the change log, one starts an email to support,
 * and two open web pages. The activity registers itself as the click listener for each row in
 * onCreate. onClick then picks the action by the tapped view's id.
 */
package obbetra.fehd.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import org.holoeverywhere.app.Activity;

import obbetra.fehd.R;
import obbetra.fehd.helper.Dialogs;

public class AboutActivity extends Activity implements View.OnClickListener {
    private LinearLayout logButton;
    private LinearLayout bugButton;
    private LinearLayout webButton;
    private LinearLayout blogButton;
    public static String emptyText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, or they find nothing to
        // attach listeners to.
        setContentView(R.layout.set_about_act);

        logButton = (LinearLayout) findViewById(R.id.log);
        logButton.setOnClickListener(this);
        bugButton = (LinearLayout) findViewById(R.id.bug);
        bugButton.setOnClickListener(this);
        webButton = (LinearLayout) findViewById(R.id.web);
        webButton.setOnClickListener(this);
        blogButton = (LinearLayout) findViewById(R.id.blog);
        blogButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Ids not listed here fall through and do nothing.
        switch (v.getId()) {
        case R.id.log:
            Dialogs.showChangeLog(this, null);
            break;
        case R.id.bug:
            Uri uri = Uri.parse("mailto:support@vendor.example");
            // ACTION_SENDTO with a mailto address limits the chooser to apps that send email.
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            startActivity(Intent.createChooser(it, getString(R.string.choose_email)));
            break;
        case R.id.web:
            // ACTION_VIEW on a web address hands it to whichever app handles such links, usually a
            // browser.
            it = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.vendor.example/"));
            startActivity(it);
            break;
        case R.id.blog:
            it = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://blog.vendor.example/"));
            startActivity(it);
            break;
        }

    }

}
