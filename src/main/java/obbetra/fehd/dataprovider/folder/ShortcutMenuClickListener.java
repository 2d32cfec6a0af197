/*
 * Carries the path, source type and context from showMenu to the moment a dialog row is clicked.
 * The clicked index is resolved against a list built from ShortcutMenu.shortcutOptions, the same
 * array the dialog was built from, so row positions match their resource ids.
 */
package obbetra.fehd.dataprovider.folder;

import android.content.Context;
import android.content.DialogInterface;

import obbetra.fehd.helper.StringArrayUtils;

class ShortcutMenuClickListener
        implements DialogInterface.OnClickListener {

    private final int sourceType;
    private final String path;
    private final Context context;

    ShortcutMenuClickListener(String path, int sourceType, Context context) {
        this.path = path;
        this.sourceType = sourceType;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ShortcutMenu(path, sourceType).onMenuSelected(context, StringArrayUtils.toIntegerList(ShortcutMenu.shortcutOptions),
                which);
    }
}
