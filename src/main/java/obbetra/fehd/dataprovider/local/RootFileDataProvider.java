/*
 * Browses the file system through a root shell: listings come from ShellFile.runListing, each
 * parsed child is wrapped in a LocalFile, and the first successful load remounts read-only mounts
 * as read-write until goUp remounts them read-only. State shared across instances is the cached
 * mount table and the last clicked entry, which onItemClick records and loadEntries consumes when
 * the next requested path matches it.
 */
package obbetra.fehd.dataprovider.local;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.ItemFilter;
import obbetra.fehd.download.CopyTask;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.helper.RootShell;

public class RootFileDataProvider extends FileListDataProvider implements ItemFilter {
	/**
	 * Read once from MountPoint.listMounts and never refreshed, so remount matching always uses
	 * the options seen at the first successful read.
	 */
	private static List<MountPoint> mounts;
	private static FileEntry lastSelected = null;
	private boolean mounted;
	private FileEntry current = null;
	
	public RootFileDataProvider() {
		this.mounted = false;
	}

	public RootFileDataProvider(FileListFragment<?> parent, ListItemSpec adapter) {
		super(parent,(BaseFileAdapter) adapter);
		this.mounted = false;
	}

	@Override
	public int loadEntries(String path, BrowserCallback how) {
		int ret = -1;
		List<FileEntry> elist = getEntries();
		// "/" gets the shell root. Otherwise a pending clicked entry becomes current, and is
		// cleared, only when it is the requested path; any other path is wrapped itself.
		if (path.equals(File.separator)) {
			current = new LocalFile(this, ShellFile.getRoot());
		} else if (lastSelected != null && path.equals(lastSelected.getFullPath())) {
			current = lastSelected;
			lastSelected = null;
		} else {
			current = new LocalFile(this, ShellFile.fromFile(new File(path)));
		}
		String[] strs = ShellFile.runListing(path);
		// A failed listing clears current and returns -1 while leaving the previous entries in
		// place; an empty first line is treated as an empty directory.
		if (strs == null) {
			ret = -1;
			current = null;
		} else {
			elist.clear();
			if (strs.length > 0 && !TextUtils.isEmpty(strs[0])) {
				ShellFile[] children = ShellFile.parseEntries(strs, path);
				if (children != null) {
					for (int i = 0; i < children.length; i++) {
						if (children[i] != null) {
							elist.add(new LocalFile(this, children[i]));
						}
					}
				}
			}
			if (!this.mounted) {
				// The flag is set only from the remount's result, so a failed remount is tried
				// again on the next load.
				this.mounted = remountWith("ro", "rw");
			}
			setPath(path);
			ret = elist.size();
		}
		return ret;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		LocalFile lf = (LocalFile) getEntries().get(position);
		lastSelected = lf;
		ShellFile entry = lf.getEntry();
		// Symlinks navigate to their target and type code 99 falls through to the normal click;
		// every other type does nothing beyond recording lastSelected.
		if (entry.isSymlink()) {
			appController.navigateTo(entry.getLinkTarget(),getProviderType());
		} else if (entry.getTypeCode() == 99) {
			super.onItemClick(parent, v, position, id);
		}
	}

	@Override
	public FileEntry getEntryByPath(String path) {
		File file = new File(path);
		// Paths java.io can both read and write get an ordinary local entry; anything else is
		// wrapped for shell access.
		return file.canRead() && file.canWrite() ? LocalFileDataProvider.fromPath(path) : new LocalFile(this, ShellFile.fromPath(path));
	}

	/* === EntryResolver === */
	@Override
	public FileEntry getRoot() {
		return this.current;
	}

	public ShellFile getMountAt(int position) {
		FileEntry fentry = getEntry(position);
		return fentry instanceof LocalFile ? ((LocalFile) fentry).getEntry() : null;
	}

	@Override
	public boolean isLoading() {
		return true;
	}

	@Override
	public int getProviderType() {
		return 81;
	}

	@Override
	public void goUp() {
		// Clearing lastSelected stops an earlier clicked entry from being reused as current by a
		// later load.
		lastSelected = null;
		super.goUp();
		// mounted is cleared after the read-only remount so the next load remounts read-write.
		if (this.mounted) {
			remountWith("ro", "ro");
			this.mounted = false;
		}
	}

	public static boolean remountWith(String remountType, String newOption) {
		if (mounts == null) {
			mounts = MountPoint.listMounts();
			// A failed read leaves mounts null, so the next call tries again.
			if (mounts == null) {
				return false;
			}
		}
		boolean success = true;
		for (MountPoint mount : mounts) {
			if (TextUtils.isEmpty(mount.options)) {
				continue;
			}
			// Matching is by whole option in the comma-separated options string. A failed command
			// clears success but the loop goes on with the remaining mounts.
			if (Arrays.asList(mount.options.split(",")).contains(remountType)) {
				// For options ro,relatime with newOption rw this runs mount -o rw,remount on the
				// mount's type, device and path. Because the cached options still read ro
				// afterwards, goUp's ro-to-ro call matches the same mounts.
				String command = "mount -o " + newOption + ",remount -t " + mount.fsType + " '" + mount.device
						+ "' '" + mount.mountPath + "'";
				if (RootShell.getInstance().runCommand(command, null) < 0) {
					success = false;
				}
			}
		}

		return success;
	}

	@Override
	public boolean accept(FileEntry file, FileEntry sourceDir, CopyTask action) {
		return false;
	}
}
