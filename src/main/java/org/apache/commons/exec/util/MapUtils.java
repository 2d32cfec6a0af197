package org.apache.commons.exec.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Provides utility operations for maps.
 *
 */
public class MapUtils {
    /** Copies the map; returns null if the source is null. */
    public static Map copy (final Map source) {
        final Map result;
        if (source == null){
            result = null;
        } else {
            // Shallow copy: keys and values are shared with the source map, not duplicated.
            result = new HashMap();
            result.putAll(source);
        }
        return result;
    }

    /**
     * Creates a new map with all properties prfixed with a given
     * <code>prefix</code>.
     *
     * @param source  map with properties that are perfixed
     * @param prefix  the prefix to prepend to each key
     * @return new map with the prefixed properties, or null if source is null
     */
    public static Map prefix (final Map source, final String prefix) {
        final Map result;

        if (source != null) {
            result = new HashMap();
            final Set entries = source.entrySet();
            for (final Iterator iter = entries.iterator(); iter.hasNext();) {
                final Map.Entry entry = (Map.Entry) iter.next();
                final Object key = entry.getKey();
                final Object value = entry.getValue();
                // Keys must be non-null. For example, prefix "env" and key "PATH" give "env.PATH".
                // Keys with equal strings collide, and the one iterated last wins.
                final String prefixedKey
                    = prefix + '.' + key.toString();
                result.put(prefixedKey, value);
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Both maps are merged into a new map. Returns null if both maps are null.
     * @param first first source map to merge
     * @param second second source map to merge
     * @return a new merged map
     */
    public static Map merge(final Map first, final Map second) {
        final Map result;

        // An empty first map returns a copy of second, which is null when second is null.
        if (first == null || first.size() == 0) {
            result = copy(second);
        } else if (second == null || second.size() == 0) {
            result = copy(first);
        } else {
            result = copy(first);
            // Entries of second override first on equal keys. For example, {a=1,b=2} and {b=3}
            // give {a=1,b=3}.
            result.putAll(second);
        }
        return result;
    }
}
