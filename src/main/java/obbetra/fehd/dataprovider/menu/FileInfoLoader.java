/*
 * Fills in a VfsFile's folder and file flags and its base name from its Commons VFS FileObject;
 * VfsFile.setFileObject builds one and hands it to a SyncWaiter.
 */
package obbetra.fehd.dataprovider.menu;

import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileType;

class FileInfoLoader implements Runnable {

    final VfsFile file;

    FileInfoLoader(VfsFile file) {
        this.file = file;
    }

    @Override
    public void run() {
        try {
            if (file.fileObject.getType() == FileType.FOLDER) {
                file.folder = true;
            } else if (file.fileObject.getType() == FileType.FILE) {
                file.file = true;
            }
        } catch (FileSystemException e) {

        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }

        // This runs after the try whatever happened there, so the name is set even when the type
        // lookup failed and both flags stay false.
        file.name = file.fileObject.getName().getBaseName();
    }

}
