/*
 * Selects, from a list of path strings, those lying exactly one level below a parent directory;
 * null paths or an empty parent yield an empty list.
 */
package obbetra.fehd.compressor;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PathUtils {

    public static List<String> filterDirectChildren(final List<String> paths, final String parent) {
        final List<String> children = new ArrayList<String>();

        if (paths == null || TextUtils.isEmpty(parent)) {
            return children;
        }

        final String realParent = parent.endsWith(File.separator) ? parent
                : parent + File.separator;

        final int parentLen = realParent.length();

        for (final String path : paths) {
            if (path.startsWith(realParent)) {
                // A match has no further separator after the parent, or only a trailing one
                // marking a directory; e.g. parent /a gives /a/b and /a/c/ but not /a/c/d.
                if ((path.indexOf(File.separator, parentLen) == (path.length() - 1))
                        || ((parentLen - 1) == path.lastIndexOf(File.separator))) {
                    children.add(path);
                }
            }
        }

        // The parent path itself passes the test above, so it is removed here.
        if (!children.isEmpty() && children.contains(realParent)) {
            children.remove(realParent);
        }

        return children;
    }
}
