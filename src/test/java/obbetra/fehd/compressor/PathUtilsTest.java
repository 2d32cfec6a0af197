package obbetra.fehd.compressor;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class PathUtilsTest {

    @Test
    public void keepsOnlyDirectChildrenOfTheParent() {
        assertEquals(Arrays.asList("/a/b", "/a/c/"), PathUtils.filterDirectChildren(
                Arrays.asList("/a/", "/a/b", "/a/c/", "/a/c/d", "/ab", "/x/a/b"), "/a"));
    }

    @Test
    public void emptyParentGivesNothing() {
        assertEquals(Collections.emptyList(), PathUtils.filterDirectChildren(Arrays.asList("/a"), ""));
    }
}
