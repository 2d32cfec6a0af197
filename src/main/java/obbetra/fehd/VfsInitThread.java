/*
 * Creates the shared Commons VFS manager off the caller's thread; failures are only printed.
 */
package obbetra.fehd;

import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.VFS;

class VfsInitThread extends Thread {
	@Override
	public void run() {
		try {
			VFS.getManager();
		} catch (FileSystemException e) {
			e.printStackTrace();
		}
	}
}
