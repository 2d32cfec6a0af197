package obbetra.fehd.dataprovider;

import java.io.File;

import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;

public class EntryLookup {

	/**
	 * Returns null when the current provider cannot resolve paths; there is no local fallback
	 * here.
	 */
	public static FileEntry fromFile(File file, FileLister lister) {
		FileDataProvider provider = lister.getCurrentProvider();
		if (provider != null && provider instanceof EntryResolver) {
			return ((EntryResolver) provider).getEntryByPath(file.getPath());
		}
		return null;
	}

	public static FileEntry fromPath(String path) {
		FileEntry entry = null;
		// Relative paths are resolved by the current provider first; absolute ones need no page,
		// so the index scan can resolve them before the first page exists.
		if (!path.startsWith(File.separator)
				&& FileLister.getInstance().getCurrentProvider() instanceof EntryResolver) {
			entry = ((EntryResolver) FileLister.getInstance().getCurrentProvider()).getEntryByPath(path);
			if (entry != null) {
				return entry;
			}
		}
		// Absolute paths, and relative ones the provider cannot resolve, fall back to the local
		// provider.
		entry = LocalFileDataProvider.fromPath(path);
		return entry;
	}

	/**
	 * Unlike fromPath, the provider's answer is returned even when null, without trying the local
	 * provider.
	 */
	public static FileEntry fromPathIn(String path,FileDataProvider provider) {
		if(provider instanceof EntryResolver){
			return ((EntryResolver) provider).getEntryByPath(path);
		}
		return LocalFileDataProvider.fromPath(path);
	}

}
