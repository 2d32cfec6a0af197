package org.apache.commons.a;

import java.util.regex.Pattern;

public class a_2 {

    /**
     * <p>The whitespace pattern.</p>
     */
    private static final Pattern a = Pattern.compile("\\s+");

    /**
     * <p>Checks if a CharSequence is empty ("") or null.</p>
     *
     * <pre>
     * a(null)      = true
     * a("")        = true
     * a(" ")       = false
     * a("bob")     = false
     * a("  bob  ") = false
     * </pre>
     *
     * @param str  the CharSequence to check, may be null
     * @return <code>true</code> if the CharSequence is empty or null
     */
    public static boolean a(CharSequence str) {
        // The null test must come first, since length() on null would throw. Whitespace-only input
        // counts as non-empty.
        return str == null || str.length() == 0;
    }

}
