package org.apache.commons.vfs2.provider.smb;

import java.net.MalformedURLException;
import java.util.Collection;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

import org.apache.commons.vfs2.Capability;
import org.apache.commons.vfs2.FileName;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.AbstractFileName;
import org.apache.commons.vfs2.provider.AbstractFileSystem;
import org.apache.commons.vfs2.provider.GenericFileName;

/**
 * Stand-in (see SmbFileProvider): one server, reached as the root name's user, password and
 * host:port; a user written domain\name logs on to that domain.
 */
public class SmbFileSystem extends AbstractFileSystem {

    private final NtlmPasswordAuthentication auth;

    protected SmbFileSystem(FileName rootName, FileSystemOptions options) {
        super(rootName, null, options);
        GenericFileName root = (GenericFileName) rootName;
        String user = root.getUserName();
        String domain = null;
        if (user != null && user.indexOf('\\') >= 0) {
            domain = user.substring(0, user.indexOf('\\'));
            user = user.substring(user.indexOf('\\') + 1);
        }
        auth = new NtlmPasswordAuthentication(domain, user, root.getPassword());
    }

    @Override
    protected FileObject createFile(AbstractFileName name) {
        return new SmbFileObject(name, this);
    }

    @Override
    protected void addCapabilities(Collection<Capability> caps) {
        caps.addAll(SmbFileProvider.CAPABILITIES);
    }

    /** The jcifs file for a name; jcifs wants a folder's URL to end in '/'. */
    SmbFile smbFile(FileName name, boolean folder) throws FileSystemException, MalformedURLException {
        GenericFileName root = (GenericFileName) getRootName();
        String path = name.getPathDecoded();
        if (folder && !path.endsWith("/")) {
            path += "/";
        }
        return new SmbFile("smb://" + root.getHostName() + ":" + root.getPort() + path, auth);
    }
}
