/*
 * Resolves string resource ids to an array of their texts, ready for dialog item lists.
 */
package obbetra.fehd.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StringArrayResolver {

    public static CharSequence[] resolveStrings(Context context, int[] resList) {
        List stringList = new ArrayList();
        if (resList != null) {
            for (int i = 0; i < resList.length; i++) {
                int res = resList[i];
                // Ids of zero or less are skipped, as are null strings. For example, {validId, 0}
                // yields a one-element array.
                if (res > 0) {
                    String s = context.getString(res);
                    if (s != null) {
                        stringList.add(s);
                    }
                }
            }
            CharSequence[] cs = new CharSequence[stringList.size()];
            stringList.toArray(cs);
            return cs;
        }
        // A null id array gives null, while an empty one gives an empty array.
        return null;
    }
}
