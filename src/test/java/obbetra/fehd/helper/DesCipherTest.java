package obbetra.fehd.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The usage record's encryption: the built-in key read back from its text, the result in hex. */
public class DesCipherTest {

    @Test
    public void encryptsWholeBlocksAsLowerCaseHexAndAlwaysTheSame() {
        String one = DesCipher.encrypt("[1,2]");
        assertTrue(one, one.matches("[0-9a-f]{16}"));
        assertEquals(one, DesCipher.encrypt("[1,2]"));
        assertNotEquals(one, DesCipher.encrypt("[1,3]"));
        assertTrue(DesCipher.encrypt("[1,2,30]").matches("[0-9a-f]{32}"));
    }
}
