/*
 * Screen for the file browser's tab bar: whether tabs are shown at all, and three tab options. The
 * checkboxes are filled from the shared SettingsStore, and changes come back through
 * onPreferenceChange, which updates both the box and the store. The three options keep at least
 * one enabled: turning off the last one forces it back on and shows a notice instead. Toggling tab
 * display also flips the live FileLister's flag and pager.
 */
package obbetra.fehd.settings;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.preference.CheckBoxPreference;
import org.holoeverywhere.preference.Preference;
import org.holoeverywhere.preference.Preference.OnPreferenceChangeListener;
import org.holoeverywhere.preference.PreferenceActivity;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;

public class TabSetting extends PreferenceActivity implements OnPreferenceChangeListener {

	public static SettingsStore settings;
	private CheckBoxPreference showTabsPreference, tabForDocPreference, tabForFileDocPreference, tabForToolPreference;

	/**
	 * Set in onCreate so that getInstance can give the notice dialogs below an activity context.
	 */
	private static TabSetting instance;

	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (UpdateChecker.getChannel(TabSetting.this).equals("northgate")
				&& "HDamazon".equals("officialnorthgate")) {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		setContentView(R.layout.setup_layout);
		addPreferencesFromResource(R.xml.tab_setting);
		settings = new SettingsStore(this);
		TabSetting.instance = this;

		findPreferences();
		initPreferences();
	}

	/**
	 * Returns the most recently created screen, or null if onCreate has not yet run.
	 */
	public static TabSetting getInstance() {
		return TabSetting.instance;
	}

	private void findPreferences() {
		showTabsPreference = (CheckBoxPreference) findPreference("FileExpertShowTabs");
		tabForDocPreference = (CheckBoxPreference) findPreference("FileExpertTabForDoc");
		tabForFileDocPreference = (CheckBoxPreference) findPreference("FileExpertTabForFileDoc");
		tabForToolPreference = (CheckBoxPreference) findPreference("FileExpertTabForTool");
		actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.tab_manager_setting);
		}
	}

	private void initPreferences() {

		// The checkbox values are read from the store each time the screen is created.
		showTabsPreference.setChecked(settings.isShowTabs());

		tabForDocPreference.setChecked(settings.isTabForDoc());

		tabForFileDocPreference.setChecked(settings.isTabForFileDoc());

		tabForToolPreference.setChecked(settings.isTabForTool());

		showTabsPreference.setOnPreferenceChangeListener(this);
		tabForDocPreference.setOnPreferenceChangeListener(this);
		tabForFileDocPreference.setOnPreferenceChangeListener(this);
		tabForToolPreference.setOnPreferenceChangeListener(this);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();

		if (key.equals("FileExpertShowTabs")) {
			showTabsPreference.setChecked((Boolean) newValue);
			settings.setShowTabs((Boolean) newValue);
			// The FileLister flag is inverted rather than copied from newValue, and the pager is
			// then enabled to match the flag.
			FileLister.getInstance().showTabs = !FileLister.getInstance().showTabs;
			FileLister.getInstance().setPagerEnabled(FileLister.getInstance().showTabs);
		} else if (key.equals("FileExpertTabForDoc")) {// 文档标签
			// The other two flags are read through FeApp.getSettings() rather than the local
			// settings field, and the forced write also goes there.
			boolean tabForFileDoc = FeApp.getSettings().isTabForFileDoc();
			boolean tabForTool = FeApp.getSettings().isTabForTool();
			// The check ignores newValue. For example, with the file document and tool options
			// both off, any click on this box keeps it checked, stores true and shows the
			// tabs_little notice.
			if (!tabForFileDoc && !tabForTool) {
				tabForDocPreference.setChecked(true);
				FeApp.getSettings().setTabForDoc(true);
				new AlertDialog.Builder(getInstance())
						.setTitle(R.string.init_tabs).setMessage(R.string.tabs_little)
						.setNegativeButton(R.string.cancel, null).show();
			} else {
				tabForDocPreference.setChecked((Boolean) newValue);
				settings.setTabForDoc((Boolean) newValue);

			}

		} else if (key.equals("FileExpertTabForFileDoc")) {
			// Same rule for the file document option: it is kept on whenever the document and tool
			// options are both off.
			boolean tabForDoc = FeApp.getSettings().isTabForDoc();
			boolean tabForTool = FeApp.getSettings().isTabForTool();
			if (!tabForDoc && !tabForTool) {
				tabForFileDocPreference.setChecked(true);
				FeApp.getSettings().setTabForFileDoc(true);
				new AlertDialog.Builder(getInstance())
						.setTitle(R.string.init_tabs).setMessage(R.string.tabs_little)
						.setNegativeButton(R.string.cancel, null).show();
			} else {
				tabForFileDocPreference.setChecked((Boolean) newValue);
				settings.setTabForFileDoc((Boolean) newValue);

			}

		} else if (key.equals("FileExpertTabForTool")) {// 工具标签
			// Same rule for the tool option: it is kept on whenever both document options are off.
			boolean tabForFileDoc = FeApp.getSettings().isTabForFileDoc();
			boolean tabForDoc = FeApp.getSettings().isTabForDoc();
			if (!tabForFileDoc && !tabForDoc) {
				tabForToolPreference.setChecked(true);
				FeApp.getSettings().setTabForTool(true);
				new AlertDialog.Builder(getInstance())
						.setTitle(R.string.init_tabs).setMessage(R.string.tabs_little)
						.setNegativeButton(R.string.cancel, null).show();
			} else {
				tabForToolPreference.setChecked((Boolean) newValue);
				settings.setTabForTool((Boolean) newValue);

			}
		}
		// Returning false leaves every change to the explicit setChecked and store calls above.
		// That is what lets the last enabled tab stay checked after the user tries to clear it.
		return false;
	}
}
