/*
 * Shared base for the local searchers. It fills context from the FileLister singleton and, on
 * first construction, builds a static set of excluded folder paths under external storage.
 * Subclasses call shouldVisit on every listed entry: it rejects hidden names, excluded folders and
 * folders with a .nomedia file, and pushes every other directory onto the caller's list.
 */
package obbetra.fehd.search.local;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;

import com.valvolio.file.FileUtils;

import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.EntryLookup;

public class SearcherBase {

	public SearcherBase() {
		if (context == null)
			context = FileLister.getInstance();
		if (excludedPaths == null)
			initExcludedPaths();
	}

	private static void initExcludedPaths() {
		String extStoragePath = Environment.getExternalStorageDirectory()
				.getPath();
		excludedPaths = new HashSet<String>();
		// Each entry is the storage path plus a lower-case folder name. shouldVisit lower-cases
		// the candidate path before lookup, so a folder like Android still matches as long as the
		// storage prefix itself is lower case.
		excludedPaths.add((new StringBuilder(String.valueOf(extStoragePath)))
				.append("/lost.dir").toString());
		excludedPaths.add((new StringBuilder(String.valueOf(extStoragePath)))
				.append("/android").toString());
		excludedPaths.add((new StringBuilder(String.valueOf(extStoragePath)))
				.append("/brut.googlemaps").toString());
		excludedPaths.add((new StringBuilder(String.valueOf(extStoragePath)))
				.append("/navione").toString());
		excludedPaths.add((new StringBuilder(String.valueOf(extStoragePath)))
				.append("/picstore").toString());
	}

	protected FileEntry toEntry(File file) {
		return EntryLookup.fromPath(file.getPath());
	}

	// Visible directories that are not excluded are queued for further scanning.
	protected boolean shouldVisit(File file, LinkedList<File> linkedlist) {
		// A true result means keep the entry. A regular file that is not hidden returns true
		// without being queued.
		boolean visitIt = true;
		if (file.getName().startsWith(".") || file.isHidden()) {
			visitIt = false;
			return visitIt;
		}

		if (file.isDirectory()) {

			String dirName = file.getName();
			if (dirName.equals(".") || dirName.equals("..")) {
				visitIt = false;
				return visitIt;
			}

			if (excludedPaths.contains(file.getPath().toLowerCase())) {
				visitIt = false;
				return visitIt;
			}

			File nomediaFile = FileUtils.childFile(file.getPath(),
					".nomedia");
			if (nomediaFile.exists()) {
				visitIt = false;
				return visitIt;
			}

			linkedlist.addFirst(file);

		}
		return visitIt;
	}

	protected Context context;
	private static HashSet<String> excludedPaths = null;
}
