/*
 * Privileged action that deletes the reader's archive file by its name; ZipReader.close runs it
 * when opened with OPEN_DELETE.
 */
package obbetra.fehd.compressor;

import com.valvolio.file.FileUtils;

import java.security.PrivilegedAction;

class DeleteFileAction implements
        PrivilegedAction<Object> {
    final ZipReader zipFile;

    DeleteFileAction(ZipReader zipFile) {
        this.zipFile = zipFile;
    }

    public Object run() {
        FileUtils.toFile(this.zipFile.name).delete();
        return null;
    }
}
