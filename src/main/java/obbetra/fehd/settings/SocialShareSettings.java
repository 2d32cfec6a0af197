/*
 * Lists five social share accounts and, on a click, tells the user whether that account is bound.
 * A preference counts as bound when the store holds an auth token for its service. Two preference
 * keys differ from their token names: Sweibo reads the Weibo token and Tweibo reads the Tencent
 * token. For a bound account, a confirm dialog hands the key to SocialShareUnbindListener; for an
 * unbound one, a plain notice is shown. onCreate also stores this activity in a static field.
 */
package obbetra.fehd.settings;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.preference.Preference;
import org.holoeverywhere.preference.Preference.OnPreferenceClickListener;
import org.holoeverywhere.preference.PreferenceActivity;

import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;

public class SocialShareSettings extends PreferenceActivity implements OnPreferenceClickListener

{
	/**
	 * Filled by findPreferences. Each key must exist in social_share_settings, since
	 * initPreferences uses these fields without a null check.
	 */
	Preference twitterPreference, facebookPreference, sweiboPreference, tweiboPreference,
			renrenPreference;

	public static SettingsStore settings;
	private static SocialShareSettings instance;

	private ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (UpdateChecker.getChannel(SocialShareSettings.this).equals("northgate")
				&& "HDamazon".equals("officialnorthgate")) {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.setup_layout);
		addPreferencesFromResource(R.xml.social_share_settings);
		settings = new SettingsStore(this);
		SocialShareSettings.instance = this;
		findPreferences();
		initPreferences();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void findPreferences()
	{
		twitterPreference = findPreference("Twitter");
		facebookPreference = findPreference("Facebook");
		sweiboPreference = findPreference("Sweibo");
		tweiboPreference = findPreference("Tweibo");
		renrenPreference = findPreference("Renren");
		// The action bar is set up here rather than in onCreate, so its title depends on
		// findPreferences being called.
		actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.set_share_account);
		}
	}

	private void initPreferences()
	{
		twitterPreference.setOnPreferenceClickListener(this);
		facebookPreference.setOnPreferenceClickListener(this);
		sweiboPreference.setOnPreferenceClickListener(this);
		tweiboPreference.setOnPreferenceClickListener(this);
		renrenPreference.setOnPreferenceClickListener(this);

		// This method only sets the bound summary; where a token is missing it leaves the summary
		// as it was.
		if (settings.getAuthToken("Twitter") != null)
		{
			twitterPreference.setSummary(R.string.already_bound);
		}
		if (settings.getAuthToken("Facebook") != null)
		{
			facebookPreference.setSummary(R.string.already_bound);
		}
		if (settings.getAuthToken("Weibo") != null)
		{
			sweiboPreference.setSummary(R.string.already_bound);
		}
		if (settings.getAuthToken("Tencent") != null)
		{
			tweiboPreference.setSummary(R.string.already_bound);
		}
		if (settings.getAuthToken("Renren") != null)
		{
			renrenPreference.setSummary(R.string.already_bound);
		}
	}

	public void showAccountDialog(boolean isLogined, String key)
	{
		if (isLogined)
		{
			// SocialShareUnbindListener receives the preference key, not the token name, so for
			// those two services it gets Sweibo or Tweibo.
			new AlertDialog.Builder(this).setTitle(R.string.tip)
					.setMessage(R.string.clear_account)
					.setPositiveButton(R.string.Okay, new SocialShareUnbindListener(this, key))
					.setNeutralButton(R.string.cancel, null).create().show();
			return;
		}
		else
		{
			// An unbound account gets only an informational dialog with no action attached to its
			// button.
			new AlertDialog.Builder(this).setTitle(R.string.tip)
					.setMessage(R.string.acount_not)
					.setPositiveButton(R.string.Okay, null)
					.create().show();
			return;
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		String key = preference.getKey();
		// Each branch maps its preference key to a token name and passes true when a token exists.
		// A key that matches none of the five shows nothing.
		if (key.equals("Twitter"))
		{
			if (settings.getAuthToken("Twitter") == null)
			{// 没有绑定过
				showAccountDialog(false, key);
			}
			else
				showAccountDialog(true, key);
		}
		else if (key.equals("Facebook"))
		{
			if (settings.getAuthToken("Facebook") == null)
			{// 没有绑定过
				showAccountDialog(false, key);

			}
			else
				showAccountDialog(true, key);
		}
		else if (key.equals("Sweibo"))
		{
			if (settings.getAuthToken("Weibo") == null)
			{// 没有绑定过
				showAccountDialog(false, key);
			}
			else
				showAccountDialog(true, key);
		}
		else if (key.equals("Tweibo"))
		{
			if (settings.getAuthToken("Tencent") == null)
			{// 没有绑定过
				showAccountDialog(false, key);
			}
			else
				showAccountDialog(true, key);
		}
		else if (key.equals("Renren"))
		{
			if (settings.getAuthToken("Renren") == null)
			{// 没有绑定过
				showAccountDialog(false, key);
			}
			else
				showAccountDialog(true, key);
		}
		// Returns true for any key, so every click is treated as handled.
		return true;
	}

}
