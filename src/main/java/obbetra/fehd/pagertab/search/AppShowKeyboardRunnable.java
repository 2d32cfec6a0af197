/*
 * Posted by AppSearchList.toggleSearchBar when the bar opens. When run, it gets the input method
 * manager through the list's lister and asks it to show the soft keyboard for the search field.
 */
package obbetra.fehd.pagertab.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class AppShowKeyboardRunnable implements Runnable {
    final AppSearchList owner;
    private final EditText text;

    AppShowKeyboardRunnable(AppSearchList owner, EditText text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    @TargetApi(3)
    public void run() {
        ((InputMethodManager) owner.lister.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(text, 0);
    }
}
