/*
 * Stores the clicked search option as index plus one under the key. When the retrieval setting
 * really changes, it requests a reload and closes both this screen and the general settings
 * screen.
 */
package obbetra.fehd.settings;

import android.content.DialogInterface;

class SearchOptionClickListener
implements DialogInterface.OnClickListener {
    final SearchSetting setting;
    private final String key;

    SearchOptionClickListener(SearchSetting searchSetting, String key) {
        this.setting = searchSetting;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Computed before the new value is written, so it compares against the setting held before
        // this click.
        boolean changed = SearchSetting.settings.getRetrievalSetting() != which + 1;
        dialogInterface.dismiss();
        this.setting.editor.putInt(this.key, which + 1);
        this.setting.editor.commit();
        if (this.key.equals("retrievalSetting") && changed) {
            SearchSetting.settings.setReloadFlag(true);
            this.setting.finish();
            FileGeneralSetting.getInstance().finish();
        }
    }
}
