package obbetra.fehd;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;

import org.apache.commons.vfs2.impl.StandardFileSystemManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: Robolectric's class loader lists each class-path resource twice (its own copy
 * of the class path, then its parent's), where Android's lists it once. commons-vfs2 would read
 * META-INF/vfs-providers.xml twice, find the smb scheme taken and give no manager; this reads each
 * copy once.
 */
@Implements(StandardFileSystemManager.class)
public class ShadowVfsManager {

    @Implementation
    protected Enumeration<URL> enumerateResources(String name) throws IOException {
        return Collections.enumeration(new LinkedHashSet<URL>(Collections.list(
                ShadowVfsManager.class.getClassLoader().getResources(name))));
    }
}
