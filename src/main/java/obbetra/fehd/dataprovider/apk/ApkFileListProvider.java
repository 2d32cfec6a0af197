/*
 * Lists APK archives from FileCatalog and sorts them into installed, not-installed and upgradable
 * groups by comparing each archive's version code with the installed package through
 * PackageManager. load scans every archive and fills three static lists that all instances share.
 * countMatches then serves later requests from those lists until resetCaches sets them to null.
 * The static category is set from the key on each count; it picks which lists the visible items
 * list copies, and which lists later removals and renames change. After each count, backup copies
 * with a .bak suffix in the configured backup directory are listed, and clicking an APK that has
 * one offers a restore through RestoreTask instead of opening it.
 */
package obbetra.fehd.dataprovider.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.CheckedTextView;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileCatalog;
import obbetra.fehd.R;
import obbetra.fehd.helper.PackageUtils;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.Marker;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.adapter.VirtualFolder;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.pagertab.search.FileSearchList;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.toolbar.FileActions;
import com.valvolio.file.FileUtils;
import com.valvolio.java.task2.ProgressTask;

public class ApkFileListProvider 
extends BaseListProvider
implements FilenameFilter, SelectableProvider, EntryResolver, Marker
{
	/**
	 * Suffix that accept matches; with the default empty suffix every name passes. Only the
	 * one-argument constructor sets it.
	 */
	private String extension = "";
	/**
	 * Rows this instance shows, in display order; adapter positions index into it. It is filled by
	 * copying references from the static lists, so its ApkItem objects are the same ones the
	 * caches hold.
	 */
	private List<ApkItem> items = new ArrayList<ApkItem>();
	/**
	 * Static caches shared by all instances: null until the first load, emptied and refilled by
	 * load, and set to null by resetCaches.
	 */
	private static List<ApkItem> uninstalledItems = null;
	private static List<ApkItem> installedItems = null;
	private static List<ApkItem> upgradableItems = null;
	/**
	 * Null unless the last loadBackupPaths found at least one .bak file.
	 */
	private List<String> backupPaths = null;
	/**
	 * Category parsed from the last key: 0 all, 1 installed, 2 not installed, 3 upgradable, as the
	 * switches below map it.
	 */
	private static int category = 0;
	/**
	 * Maps each full path to its display label, the info extra that checkInstallState sets; load
	 * rebuilds it.
	 */
	private static Map<String, String> nameByPath = null;
	
	
	public Map<String,String> getNameByPath(){
		return nameByPath;
	}
	
	/**
	 * Filter-only instance: it sets the suffix and skips initHelpers, as loadBackupPaths does with
	 * .bak.
	 */
	public ApkFileListProvider( String extension ){
		super();
		this.extension = extension;
	}
	
	public ApkFileListProvider( FileListFragment<?> loader, ListItemSpec lis ){
		super( loader, (BaseFileAdapter)lis );
		initHelpers();
	}
	
	/**
	 * Attaches the search tab and the file-action host that the full constructor needs.
	 */
	private void initHelpers(){
		// search
		FileSearchList searchList = new FileSearchList( getLister(), this );
		setTabHost( searchList );
		
		// file actions
		FileActions	actions = new FileActions( this, false );
		setActionHost( actions );
	}
	
	@Override
	public int getProviderType(){
		return 93;
	}
	
	/**
	 * The suffix test is case-sensitive, so a.APK does not match .apk.
	 */
	@Override
	public boolean accept(File dir, String filename) {
		return filename.endsWith( extension );
	}
		
	/**
	 * Returns the list object loadBackupPaths built; the next scan assigns a new list and does not
	 * change this one.
	 */
	public List<String> initDragListener(){
		return backupPaths;
	}
	
	/**
	 * Serves a category from the static cache when one exists. An empty key or noCache forces a
	 * full rescan through load.
	 */
	@Override
	public int countMatches(String key, BrowserCallback cb, boolean noCache ){
		
		// Cleared first, so a cache hit replaces the previous rows instead of adding to them.
		resetItemList();
		
		if( TextUtils.isEmpty(key) || noCache ){
			return load( key, cb );
		}
		
		boolean inItems = false;
		// key must parse as an integer, or a NumberFormatException is thrown. A value outside 0..3
		// finds no cache and falls through to load.
		category = Integer.parseInt( key );
		
		switch( category ){
		case 1:
			if( installedItems != null ){
				items.addAll( installedItems );
				inItems = true;
			}
			break;
		case 2:
			if( uninstalledItems != null ){
				items.addAll( uninstalledItems );
				inItems = true;
			}
			break;
		case 3:
			if( upgradableItems != null ){
				items.addAll( upgradableItems );
				inItems = true;
			}
			break;
		// Case 0 merges the three caches in the order installed, not installed, upgradable, the
		// same order load uses for key 0.
		case 0:
			if( installedItems != null || uninstalledItems != null || upgradableItems != null ){
				items.addAll( installedItems );
				items.addAll( uninstalledItems );
				items.addAll( upgradableItems );
				inItems = true;
			}
			break;
		default:
			break;
		}
		
		// A list that is null counts as a miss and rescans everything; a list that is cached but
		// empty counts as a hit and gives 0.
		if( !inItems || items == null ){
			return load( key, cb );
		}
		
		// 设置 ApkItem 列表项的title
		if( nameByPath == null || nameByPath.size() < 1 ){
			// Built from the rows being served, and only when the map is empty; a filled map is
			// kept with the entries from every category load saw.
			nameByPath = new HashMap<String, String>();
			for( ApkItem item : items ){
				nameByPath.put( item.getFullPath(), item.getInfo().getExtra() );
			}
		}
		
		// Runs on every count, cached or not, so the restore choice in onItemClick follows the
		// current backup directory.
		loadBackupPaths();	
		
		return items.size();
	}
	
	private void resetItemList(){
		if( items == null ){
			items = new ArrayList<ApkItem>();
		}else{
			items.clear();
		}
	}
	
	/**
	 * Makes all four static structures non-null and empty before load refills them, so load can
	 * add to them without null checks.
	 */
	private static void clearAllLists(){
		if( nameByPath == null ){
			nameByPath = new HashMap<String, String>();
		}else{
			nameByPath.clear();
		}
		
		if( uninstalledItems == null ){
			uninstalledItems = new ArrayList<ApkItem>();
		}else{
			uninstalledItems.clear();
		}
		
		if( installedItems == null ){
			installedItems = new ArrayList<ApkItem>();
		}else{
			installedItems.clear();
		}
		
		if( upgradableItems == null ){
			upgradableItems = new ArrayList<ApkItem>();
		}else{
			upgradableItems.clear();
		}
	}
	
	@Override
	public int load( String key, BrowserCallback cb ){
		
		clearAllLists();
		
		// Every APK the catalog knows is rescanned, whatever category the key asks for, so all
		// three caches and the summary counts stay complete.
		List<FileEntry> sources = FileCatalog.loadList( obbetra.fehd.helper.FileUtils.apkExts, this );
		
		// An empty key means category 0, all groups.
		if( TextUtils.isEmpty(key) ){ key="0"; }
		
		category = Integer.parseInt( key );
		
		PackageManager pm = getLister().getPackageManager();
		
		// Count for each group plus a running sum of each item's getLastModified value; both go to
		// settings as the summary.
		int instCount = 0; long instSize = 0;
		int notInstCount = 0; long notInstSize = 0;
		int updateCount = 0; long updateSize = 0;
		
		for( FileEntry fe : sources ){
			ApkItem item = new ApkItem( this, fe );
			// Classifies the archive and fills its info first; nameByPath on the next line reads
			// the extra that this call sets.
			int result_flag = checkInstallState( pm, item );
			
			nameByPath.put( item.getFullPath(), item.getInfo().getExtra() );
			
			// checkInstallState returns only 0, 1 or 2, so every scanned item lands in exactly one
			// list.
			switch( result_flag ){
			case 0:
				installedItems.add( item );
				instSize += item.getLastModified();
				instCount ++;
				break;
			case 1:
				uninstalledItems.add( item );
				notInstSize += item.getLastModified();
				notInstCount ++;
				break;
			case 2:
				upgradableItems.add( item );
				updateSize += item.getLastModified();
				updateCount ++;
				break;
			}
			
		}
		
		// summary
		SettingsStore settings = FeApp.getSettings();
		settings.setApkInstalledCount( instCount );
		settings.setApkInstalledSize( instSize );
		settings.setApkUninstallCount( notInstCount );
		settings.setApkUninstallSize( notInstSize );
		settings.setApkUpdateCount( updateCount );
		settings.setApkUpdateSize( updateSize );
		
		// 根据要获取的列表数据, 显示数据
		switch( category ){
		// Same category mapping as countMatches; a category outside 0..3 leaves items empty even
		// though the caches are filled.
		case 0:
			items.addAll( installedItems );
			items.addAll( uninstalledItems );
			items.addAll( upgradableItems );
			break;
		case 1:
			items.addAll( installedItems );
			break;
		case 2:
			items.addAll( uninstalledItems );
			break;
		case 3:
			items.addAll( upgradableItems );
			break;
		}
				
		// 加载备份的文件名列表
		loadBackupPaths();
		
		return items != null ? items.size() : -1; 
	}
	
	/**
	 * Collects the files ending in .bak directly inside the backup directory from PackageUtils.
	 * backupPaths stays null when the setting is empty, the directory is missing, or it holds no
	 * such file.
	 */
	public void loadBackupPaths(){
		backupPaths = null;
		String backupPath = PackageUtils.getBackupPath( FeApp.getSettings() );
		if( !TextUtils.isEmpty(backupPath) ){
			File backupDir = FileUtils.getFile( backupPath );
			if( backupDir != null && backupDir.exists() ){
				// listFiles returns null on an I/O error, which is then handled like an empty
				// directory.
				File[] archives = backupDir.listFiles( new ApkFileListProvider( ".bak" ) );
				if( archives != null && archives.length > 0 ){
					backupPaths = new ArrayList<String>();
					for( File fe : archives ){
						backupPaths.add( fe.getPath() );
					}
				}
			}
		}
	}
		
	/**
	 * Returns 0 when the installed package has the archive's version code, 2 when the archive's
	 * code is higher, and 1 otherwise, which covers a package that is not installed and an
	 * installed version that is newer. Example: archive 12 against installed 10 gives 2 with index
	 * 10; archive 9 against installed 10 gives 1.
	 */
	public int checkInstallState( PackageManager pm, ApkItem item )
	{
		int result = 1;
		// ApkItem.exists always returns true, so only a null item stops here.
		if( item == null || !item.exists() ){ return result; }
		
		// 根据路径获取文件的apk包名称
		PackageInfo packageInfo = pm.getPackageArchiveInfo( item.getFullPath(), PackageManager.GET_ACTIVITIES );
		
		String apkVerName = "";
		String apkPkgName = "";
		String apkAppName = "";
		int apkVerCode = 0;
		
		// Pointing the application info's source dirs at the archive lets getApplicationLabel load
		// the label from the archive's resources.
		if( packageInfo != null && pm != null )
		{
			// 补充 PackageInfo 的源路径
			packageInfo.applicationInfo.sourceDir = item.getFullPath();
			packageInfo.applicationInfo.publicSourceDir = item.getFullPath();
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			
			apkVerCode = packageInfo.versionCode;
			apkVerName = packageInfo.versionName;
			apkAppName = pm.getApplicationLabel( appInfo ).toString();
			apkPkgName = packageInfo.packageName;
			
			// The comparators lowercase the extra, so it falls back to the file name when the
			// label is empty.
			if( !TextUtils.isEmpty(apkAppName) ){
				item.getInfo().setExtra( apkAppName ); // 显示的文件名
			}else{
				item.getInfo().setExtra( item.getName() );
			}
			// flags holds the archive's version code, which VersionComparator reads; title holds
			// the version name; path holds the package name that is looked up below.
			item.getInfo().setFlags( apkVerCode );
			item.getInfo().setTitle( apkVerName );
			item.getInfo().setPath( apkPkgName );
			
		}else{
			item.getInfo().setExtra( item.getName() );
		}
		
		// 根据包名获取PackageInfo
		try
		{
			// If the package is not installed, getPackageInfo throws NameNotFoundException; the
			// catch below handles it and the result stays 1. The same happens when the archive was
			// unreadable and the name is still empty.
			PackageInfo pkgInfo = pm.getPackageInfo( apkPkgName, PackageManager.GET_UNINSTALLED_PACKAGES );
			if( pkgInfo != null )
			{
				int pkgVercode = pkgInfo.versionCode;
				if( apkVerCode == pkgVercode )
				{   // 已安装
					result = 0;
					// checked marks an installed package, and index keeps the installed version
					// code.
					item.getInfo().setChecked( true );
					item.getInfo().setIndex( pkgVercode );
				}else if( apkVerCode > pkgVercode )
				{   // 可升级
					result = 2;
					item.getInfo().setChecked( true );
					item.getInfo().setIndex( pkgVercode );
				}
			}
		} catch ( PackageManager.NameNotFoundException e ) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	@Override
	public void onDataChanged(){
		// Sorts items in place with the comparator for the current sort field.
		Comparator<ApkItem> aiComparator = getApkComparator();
		
		if( aiComparator != null ){
			// Direction 1 wraps the comparator in ReversedComparator; any other value keeps the
			// comparator's own order.
			if( getSortDirection() == 1 ){
				Collections.sort( items, new ReversedComparator( this, aiComparator ) );
			}else{
				Collections.sort( items, aiComparator );
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public Comparator<ApkItem> getApkComparator(){
		
		// The version-code sort field maps to AppNameComparator; any field that matches none of
		// these falls to VersionComparator.
		return getSortField() == R.string.sort_by_name 
				? new NameComparator( this )
			: getSortField() == R.string.sort_by_size 
				? new SizeComparator( this )
			: getSortField() == R.string.sort_by_versioncode 
				? new AppNameComparator( this )
			: getSortField() == R.string.sort_by_last_modify 
				? new ModifyTimeComparator( this ) 
				: new VersionComparator( this );
	}
	
	@Override
	public boolean isLoading(){
		return true;
	}
	
	@Override
	public List<String> getItemNames(){
		
		// Returns null, not an empty list, when there are no rows. Null entries are skipped, so
		// the names can be fewer than the rows.
		if( items == null || items.size() == 0 ){
			return null;
		}
		
		List<String> names = new ArrayList<String>();
		
		for( FileEntry fe : items ){
			if( fe != null ){
				names.add( fe.getName() );
			}
		}
		
		return names;
	}
	
	@Override
	public String getItemName( int pos ){
		
		// Only the upper bound is checked; a negative pos reaches get and throws
		// IndexOutOfBoundsException.
		if( items == null || pos >= items.size() ){ return null; }
		
		return items.get( pos ).getName();
	}
	
	/**
	 * Returns the string in column 0 of the ApkTypeProvider.typeTable row for category; category 0
	 * and any value outside 1..3 use row 0.
	 */
	public String getSortLabel(){
		
		int typeName;
		
		switch( category ){
		case 0:
		default:
			typeName = ApkTypeProvider.typeTable[ 0 ][ 0 ];
			break;
		case 1:
			typeName = ApkTypeProvider.typeTable[ category ][ 0 ];
			break;
		case 2:
			typeName = ApkTypeProvider.typeTable[ category ][ 0 ];
			break;
		case 3:
			typeName = ApkTypeProvider.typeTable[ category ][ 0 ];
			break;
		}
		
		return getLister().getString( typeName );
	}
	
	@Override
	public boolean onItemLongClick( AdapterView<?> parent, View view, int position, long id ){
		
		CheckedTextView sm;
		
		// Mode 1 uses the ctv_sel check box and other modes use ctv_select. A long press only
		// selects a row and never clears it, and the event is always consumed.
		if( getMode() == 1 ){
			sm = (CheckedTextView) view.findViewById( R.id.ctv_sel );
			if( !sm.isChecked() ){
				setItemSelected( position, true );
				sm.toggle();
			}
			return true;
		}
		
		sm = (CheckedTextView) view.findViewById( R.id.ctv_select );
		if( !sm.isChecked() ){
			setItemSelected( position, true );
			sm.toggle();
		}
		
		return true;
	}
	
	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id ){
		
		FileEntry fileEntry = getEntryAt( position );
		
		// Pick mode hands the file back and finishes the lister instead of opening the file.
		if( getLister().isPickMode() ){
			getLister().returnFileResult( FileUtils.getFile( fileEntry.getFullPath() ) );
			getLister().finish();
			return;
		}
		
		//-------判断是否有备份的APK文件-------//
		File backup = FileUtils.getFile( fileEntry.getFullPath().replace( ".apk", ".bak" ) );
		
		// Every ".apk" in the path becomes ".bak", so /sdcard/x/a.apk becomes /sdcard/x/a.bak.
		// backupPaths holds only files from the backup directory, so a match needs the APK to sit
		// in that directory too.
		if( backupPaths != null && backupPaths.contains( fileEntry.getFullPath().replace( ".apk", ".bak" ) ) && backup.exists() ){
			showRestoreDialog( getLister(), fileEntry );
		}else{
			obbetra.fehd.helper.FileUtils.openFileSmart( fileEntry, getLister() );
		}
	}
	
	/**
	 * Cancel only closes the dialog; OK passes the entry to RestoreConfirmListener, which calls
	 * restoreItem.
	 */
	public void showRestoreDialog( Context context, FileEntry item ){
		
		AlertDialog.Builder builder = new AlertDialog.Builder( context );
		builder.setTitle( R.string.tip )
		.setMessage( R.string.restore_apk_confirm )
		.setNegativeButton( R.string.cancel, null )
		.setPositiveButton( R.string.Okay, new RestoreConfirmListener( this, item ) );
		
		builder.create().show();
	}

	public void restoreItem( FileEntry item ){
		
		// Runs RestoreTask under a ProgressTask started on the lister, which calls its pre,
		// background and post steps.
		ProgressTask task = new ProgressTask( new RestoreTask( this, item ), true, false, true, false );
		task.start( lister );
	}

	
	
	/**
	 * Returns the ApkItem itself, unlike getEntryAt, which looks the path up again.
	 */
	public ApkItem getApkItem( int position ){
		
		if( items == null || position >= items.size() ){ return null; }
		
		return items.get( position );
	}
	
	/**
	 * 删除备份
	 */
	public void deleteBackup( FileEntry item ){
		
		if( item == null || !item.exists() ){
			return;
		}
		
		// Deletes the .bak file only if its path is in backupPaths and the file is still on disk.
		// backupPaths is not updated, so it keeps the path until the next loadBackupPaths.
		if( backupPaths == null || backupPaths.size() <= 0 || !backupPaths.contains( item.getFullPath().replace( ".apk", ".bak" ) ) ){
			return;
		}
		
		File backup = FileUtils.getFile( item.getFullPath().replace( ".apk", ".bak" ) );
		if( backup != null && backup.exists() ){
			backup.delete();
		}
	}
	
	
	//=========================================================
	// to fit FileDataProvider
	
	@Override
	public String getNameAt( int pos ){
		// Returns the row's full path, not its display name, or null past the end.
		return ( items == null || pos >= items.size() ) ? 
				null : items.get( pos ).getFullPath();  
	}
	
	@Override
	public FileEntry getEntryByPath( String path ){
		// Resolves any path as a local file entry, whether or not it is in items.
		return LocalFileDataProvider.fromPath( path );
	}

	@Override
	public FileEntry getEntryAt( int pos ){
		// Builds the entry from the row's path through EntryLookup instead of returning the
		// ApkItem.
		return ( items == null || pos >= items.size() ) ?
				null : EntryLookup.fromPath( items.get( pos ).getFullPath() );
	}
	
	@Override
	public FileEntry resolveEntry( Object ent ){
		return ent == null ? null : (FileEntry)ent;
	}
	
	@Override
	public FileEntry getRoot(){
		// Wraps a copy of the current rows in a VirtualFolder, so later changes to items do not
		// change the folder's list.
		List<FileEntry> vFiles = new ArrayList<FileEntry>();
		vFiles.addAll( items );
		return new VirtualFolder( vFiles, "SIMU_FOLDER" );
	}

	@Override
	public Set<Object> getSelectedItems(){
		// Positions at or past the end are skipped; the set holds the ApkItem objects, not the
		// entries getEntryAt builds.
		if( items == null ){ return null; }
		
		Set<Object> selItems = new HashSet<Object>();
				
		for( int i: getSelectedPositions() ){
			if( items != null && i < items.size() ){
				selItems.add( items.get( i ) );  
			}
		}
		
		return selItems;
	}
	
	
	@Override
	public Object getItem( int position ){
		return getEntryAt( position );
	}
	
	@Override
	public void setSortMode( int mode ){
		// Mode 2 removes the selected rows from the static caches of the current category and
		// deletes their .bak files; items keeps those rows until the next count. Other modes do
		// nothing here.
		if( mode == 2 && items != null ){
			
			Set<Integer> setPositions = getSelectedPositions();
			if( setPositions == null || setPositions.size() == 0 ){ return; }
			
			List<FileEntry> removedItems = new ArrayList<FileEntry>();
			
			int listSize = items.size();
			
			for( int i : setPositions ){
				if( listSize > i ){
					removedItems.add( items.get( i ) );
				}
			}
			
			// The rows are the same objects the caches hold, so removeAll finds them by identity,
			// since ApkItem does not override equals. Category 0 removes them from all three
			// lists.
			switch( category ){
			case 0:
				if( installedItems != null )    installedItems.removeAll( removedItems );  
					
				if( uninstalledItems != null )  uninstalledItems.removeAll( removedItems );  
					
			    if( upgradableItems != null )   upgradableItems.removeAll( removedItems );  
			    
				break;
				
			case 1:
				if( installedItems != null )    installedItems.removeAll( removedItems );
				
				break;
			case 2:
				if( uninstalledItems != null )  uninstalledItems.removeAll( removedItems );
				
				break;
			case 3:
				if( upgradableItems != null )   upgradableItems.removeAll( removedItems );
				
				break;
			}
			
			// 删除备份列表中匹配项
			for( FileEntry fe : removedItems ){
				deleteBackup( fe );
			}
	
		}
	}
	
	/**
	 * 重置缓存的 APK 列表
	 */
	public static void resetCaches(){
		// nameByPath is kept. With the lists null, the next countMatches finds no cache and calls
		// load.
		installedItems = null;
		uninstalledItems = null;
		upgradableItems = null;
	}
	
	/**
	 * Same removal by category as setSortMode, for entries the caller passes. removeAll uses the
	 * cached ApkItem's identity equals, so only those exact objects are removed.
	 */
	public void removeFromLists( List<FileEntry> entries ){
		if( entries == null ) return;
		switch( category ){
		case 0:
			if( installedItems != null )    installedItems.removeAll( entries );  
				
			if( uninstalledItems != null )  uninstalledItems.removeAll( entries );  
				
		    if( upgradableItems != null )   upgradableItems.removeAll( entries );  
		    
			break;
			
		case 1:
			if( installedItems != null )    installedItems.removeAll( entries );
			
			break;
		case 2:
			if( uninstalledItems != null )  uninstalledItems.removeAll( entries );
			
			break;
		case 3:
			if( upgradableItems != null )   upgradableItems.removeAll( entries );
			
			break;
		}
	}
	
	/**
	 * 更新缓存列表中该项的文件名和路径
	 */
	public void updateItemFile( FileEntry selected, File icon ){
		// getName and getFullPath read description and iconPath, so after this the matched item
		// reports the new file. For example, with icon /sdcard/b.apk it shows b.apk.
		if( items == null || selected == null || icon == null ) return;
		
		switch( category ){
		case 0:
			// installedItems
			if( installedItems != null ){
				// indexOf uses identity, so selected must be the cached object itself, for example
				// a row from getApkItem or getSelectedItems.
				int index = installedItems.indexOf( selected );
				if( index > -1 ){
					ApkItem item = installedItems.get( index );
					if( item != null ){
						item.getInfo().setDescription( icon.getName() );
						item.getInfo().setIconPath( icon.getPath() );
					}
				}
			}
			
			// uninstalledItems
			if( uninstalledItems != null ){
				int index = uninstalledItems.indexOf( selected );
				if( index > -1 ){
					ApkItem item = uninstalledItems.get( index );
					if( item != null ){
						item.getInfo().setDescription( icon.getName() );
						item.getInfo().setIconPath( icon.getPath() );
					}
				}
			}
			
			// upgradableItems
			if( upgradableItems != null ){
				int index = upgradableItems.indexOf( selected );
				if( index > -1 ){
					ApkItem item = upgradableItems.get( index );
					if( item != null ){
						item.getInfo().setDescription( icon.getName() );
						item.getInfo().setIconPath( icon.getPath() );
					}
				}
			}
			break;
			
		case 1:
			if( installedItems != null ){
				int index = installedItems.indexOf( selected );
				if( index > -1 ){
					ApkItem item = installedItems.get( index );
					if( item != null ){
						item.getInfo().setDescription( icon.getName() );
						item.getInfo().setIconPath( icon.getPath() );
					}
				}
			}
			
			break;
		
		case 2:
			
			if( uninstalledItems != null ){
				int index = uninstalledItems.indexOf( selected );
				if( index > -1 ){
					ApkItem item = uninstalledItems.get( index );
					if( item != null ){
						item.getInfo().setDescription( icon.getName() );
						item.getInfo().setIconPath( icon.getPath() );
					}
				}
			}
			
			break;
			
		case 3:
			
			if( upgradableItems != null ){
				int index = upgradableItems.indexOf( selected );
				if( index > -1 ){
					ApkItem item = upgradableItems.get( index );
					if( item != null ){
						item.getInfo().setDescription( icon.getName() );
						item.getInfo().setIconPath( icon.getPath() );
					}
				}
			}
						
			break;
		}
	}
	

}
