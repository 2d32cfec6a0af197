/*
 * Posted by FileSearchList.toggleSearchBar when the bar opens. When run, it gets the input method
 * manager through the list's lister and asks it to show the soft keyboard for the search field.
 */
package obbetra.fehd.pagertab.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class FileShowKeyboardRunnable implements Runnable {
    final FileSearchList owner;
    private final EditText text;

    FileShowKeyboardRunnable(FileSearchList owner, EditText text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    @SuppressLint("NewApi")
    public void run() {
        ((InputMethodManager) owner.lister.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(text, 0);
    }
}
