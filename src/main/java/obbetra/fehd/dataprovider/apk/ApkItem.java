/*
 * Adapts one catalog entry to FileEntry for the APK list and keeps its values in an ApkInfo: the
 * path in iconPath, the name in description, the entry's last-modified value in size and its size
 * in time. Stream, delete and rename calls act on the file at that path. checkInstallState later
 * adds the label, version and package data to the same info. The parent path is the full path
 * itself, and the item has no children and no parent entry.
 */
package obbetra.fehd.dataprovider.apk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;

import com.valvolio.file.FileSink;
import com.valvolio.file.FileUtils;

public class ApkItem
implements FileEntry
{
	
	final ApkFileListProvider owner;
	ApkInfo info;
	/**
	 * Set to true in the constructor and never changed, so exists always reports true.
	 */
	private boolean valid;
	
	public ApkItem( ApkFileListProvider owner, FileEntry ent )
	{
		this.owner = owner;
		info = new ApkInfo();
		info.setIconPath( ent.getFullPath() );
		info.setDescription( ent.getName() );
		// getLastModified reads this size slot and getSize reads the time slot, so each returns
		// the value the entry gave.
		info.setSize( ent.getLastModified() );
		info.setTime( ent.getSize() );
		valid = true;
	}

	public ApkInfo getInfo()
	{
		return info;
	}
	
	//=============================================================

	@Override
	public InputStream openInputStream()
	{
		// Returns null when the file is missing or cannot be opened; the exception is only
		// printed.
		if(info != null){
			File icon = FileUtils.getFile( info.getIconPath() );
			if( icon != null && icon.exists() ){
				try{
					return new FileInputStream( icon );
				}catch( FileNotFoundException e ){
					e.printStackTrace();
				}
			}
		}		
		return null;
	}
	
	@Override
	public OutputStream openOutputStream()
	{
		if(info != null){
			File icon = FileUtils.getFile( info.getIconPath() );
			if( icon != null && icon.exists() ){
				try
				{
					return new FileSink( icon );
				} catch( FileNotFoundException e )
				{
					e.printStackTrace();
				}
			}
		}		
		return null;
	}
	
	@Override
	public String getName(){
		return info.getDescription();
	}
	
	@Override
	public String getFullPath(){
		return info.getIconPath();
	}
	
	@Override
	public String getParentPath(){
		return info.getIconPath();
	}
	
	@Override
	public boolean delete(){
		if(info != null){
			File icon = FileUtils.getFile( info.getIconPath() );
			if( icon != null ){
				return icon.delete();
			}
		}
		return false;
	}
	
	@Override
	public boolean renameTo( String path ){
		if(info != null){
			File icon = FileUtils.getFile( info.getIconPath() );
			if( icon != null ){
				File newFile = FileUtils.getFile( path );
				// Returns the result of File.renameTo; info keeps the old path until
				// updateItemFile changes it.
				return icon.renameTo( newFile );
			}
		}
		return false;
	}
	
	@Override
	public boolean checkAccess( String fileName, int how )
	{
		return false;
	}
	
	@Override
	public boolean exists(){
		return valid;
	}
	
	@Override
	public int getType(){
		return 0;
	}

	@Override
	public boolean isArchive(){
		return false;
	}
	
	@Override
	public boolean isWritable(){
		return false;
	}
	
	@Override
	public FileEntry[] listChildren(){
		return null;
	}
	
	@Override
	public FileEntry resolveChild( FileEntry fileEntry, String s ){
		return null;
	}

	@Override
	public FileEntry getParent(){
		return null;
	}
	
	@Override
	public FileDataProvider getProvider(){
		return owner;
	}

	@Override
	public boolean isLocal(){
		return false;
	}

	@Override
	public long getLastModified(){
		return info.getSize();
	}
		
	@Override
	public long getSize(){
		return info.getTime();
	}

	@Override
	public long getLength(){
		// Reads the same info slot as getLastModified.
		return info.getSize();
	}

}
