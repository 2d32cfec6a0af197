package org.apache.commons.vfs2.provider.smb;

import java.io.InputStream;
import java.io.OutputStream;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.provider.AbstractFileName;
import org.apache.commons.vfs2.provider.AbstractFileObject;

/**
 * Stand-in (see SmbFileProvider): a file, folder, share or the server itself (its root, which
 * lists the shares), each call handed on to jcifs.
 */
public class SmbFileObject extends AbstractFileObject<SmbFileSystem> {

    private SmbFile file;

    protected SmbFileObject(AbstractFileName name, SmbFileSystem fileSystem) {
        super(name, fileSystem);
    }

    @Override
    protected void doAttach() throws Exception {
        file = getAbstractFileSystem().smbFile(getName(), false);
    }

    @Override
    protected void doDetach() {
        file = null;
    }

    @Override
    protected FileType doGetType() throws Exception {
        if (!file.exists()) {
            return FileType.IMAGINARY;
        }
        return file.isDirectory() ? FileType.FOLDER : FileType.FILE;
    }

    @Override
    protected String[] doListChildren() throws Exception {
        return getAbstractFileSystem().smbFile(getName(), true).list();
    }

    @Override
    protected long doGetContentSize() throws Exception {
        return file.length();
    }

    @Override
    protected long doGetLastModifiedTime() throws Exception {
        return file.lastModified();
    }

    @Override
    protected InputStream doGetInputStream(int bufferSize) throws Exception {
        return file.getInputStream();
    }

    @Override
    protected OutputStream doGetOutputStream(boolean append) throws Exception {
        return new SmbFileOutputStream(file, append);
    }

    @Override
    protected void doCreateFolder() throws Exception {
        file.mkdir();
    }

    @Override
    protected void doRename(FileObject newFile) throws Exception {
        file.renameTo(getAbstractFileSystem().smbFile(newFile.getName(), false));
    }

    @Override
    protected void doDelete() throws Exception {
        file.delete();
    }
}
