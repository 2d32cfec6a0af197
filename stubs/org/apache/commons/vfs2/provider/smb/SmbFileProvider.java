package org.apache.commons.vfs2.provider.smb;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.vfs2.Capability;
import org.apache.commons.vfs2.FileName;
import org.apache.commons.vfs2.FileSystem;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.AbstractOriginatingFileProvider;
import org.apache.commons.vfs2.provider.URLFileNameParser;

/**
 * Stand-in for the smb:// provider of commons-vfs2-sandbox, which no registry serves: the
 * scheme for VFS.getManager() (registered in META-INF/vfs-providers.xml), with only what the
 * app's VfsFile calls, handed on to jcifs 1.3.17. URLs are smb://[domain\]user:password@host[:port]/share/path.
 */
public class SmbFileProvider extends AbstractOriginatingFileProvider {

    static final Collection<Capability> CAPABILITIES = Collections.unmodifiableCollection(Arrays.asList(
            Capability.CREATE, Capability.DELETE, Capability.RENAME, Capability.GET_TYPE,
            Capability.LIST_CHILDREN, Capability.READ_CONTENT, Capability.WRITE_CONTENT,
            Capability.GET_LAST_MODIFIED, Capability.URI));

    public SmbFileProvider() {
        setFileNameParser(new URLFileNameParser(445));
    }

    @Override
    protected FileSystem doCreateFileSystem(FileName rootName, FileSystemOptions options) {
        return new SmbFileSystem(rootName, options);
    }

    @Override
    public Collection<Capability> getCapabilities() {
        return CAPABILITIES;
    }
}
