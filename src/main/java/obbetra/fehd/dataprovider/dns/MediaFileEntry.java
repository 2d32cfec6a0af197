/*
 * Wraps one DnsFileItem from a remote host as a read-only FileEntry owned by a
 * MediaFolderProvider. Reading goes through openInputStream, which asks JmdnsManager for a media
 * stream from the provider's host, the static category, the item's id and path, and the local
 * address. Output streams, children and the parent are null, and delete, rename and checkAccess
 * return false. Size values come from fileInfo, and getParentPath also depends on the static
 * category.
 */
package obbetra.fehd.dataprovider.dns;

import java.io.InputStream;
import java.io.OutputStream;

import com.valvolio.fejmdns.JmdnsManager;

import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;

public class MediaFileEntry  implements FileEntry {		
		/**
		 * This is public, so the adapter and the provider read the version, id and path from it
		 * directly.
		 */
		public DnsFileItem fileInfo ;
		final MediaFolderProvider provider;
		String name ;
		boolean  selectable;
		int  index;
		public MediaFileEntry(MediaFolderProvider folderProvider, DnsFileItem fi){
			this.provider = folderProvider;
			this.fileInfo =  fi ;
			// The name is taken once at construction; getName returns this field, not fi's current
			// name.
			this.name = fi.getName();
			this.selectable = true ;
			this.index = 0 ;
		}
		@Override
		public InputStream openInputStream() {
	        //open media file stream
	        InputStream stream = null;
	        String localAddress = JmdnsManager.getLocalAddress(provider.lister);
	        //open specified media stream for downloading
	        stream = JmdnsManager.openMediaStream(provider.getHost(),
	        		MediaFolderProvider.category, fileInfo.getId(),
	                getFullPath(), localAddress,true);
	        return stream;
	    }
		@Override
		public OutputStream openOutputStream() {
			return null;
		}
		  public String getPathName(){
		    	return fileInfo.getId();
		    }
		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getFullPath() {
			return fileInfo != null ? fileInfo.getPath():"";
		}

		@Override
		public String getParentPath() {
			// Category 0 appends the item id to the host with no separator, so host "h" and id "7"
			// give "h7". Other categories return the host alone.
			return MediaFolderProvider.category == 0 ? provider.getHost()+fileInfo.getId():provider.getHost();
		}

		@Override
		public boolean delete() {
			return false;
		}

		@Override
		public boolean renameTo(String mask) {
			return false;
		}

		@Override
		public boolean checkAccess(String mask, int uid) {
			return false;
		}

		@Override
		public boolean exists() {
			// This reports the selectable flag, which the constructor sets to true and nothing
			// here changes.
			return selectable;
		}

		@Override
		public int getType() {
			// This returns index, which the constructor fixes at 0.
			return index;
		}

		/**
		 * getLastModified and getLength both return the remote size, or 0 with no fileInfo, while
		 * getSize always returns 0.
		 */
		@Override
		public long getLastModified() {
			return fileInfo != null ? fileInfo.getSize() : 0;
		}

		@Override
		public long getSize() {
			return 0;
		}

		@Override
		public long getLength() {
			return fileInfo != null ? fileInfo.getSize() : 0;
		}

		@Override
		public boolean isArchive() {
			return false;
		}

		@Override
		public boolean isWritable() {
			return false;
		}

		@Override
		public FileEntry[] listChildren() {
			return null;
		}

		@Override
		public FileEntry resolveChild(FileEntry parent, String name) {
			return null;
		}

		@Override
		public FileEntry getParent() {
			return null;
		}

		@Override
		public FileDataProvider getProvider() {
			return this.provider;
		}

		@Override
		public boolean isLocal() {
			return false;
		}

	}
