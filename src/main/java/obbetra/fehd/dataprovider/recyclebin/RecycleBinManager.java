/*
 * Provides static entry points for moving a selection into the recycle bin, restoring items and
 * deleting them for good. One RecycleBinDatabase, created in the static block, is shared by all
 * calls. prepareRecycleDir rewrites recycleDir for each item. updateStats keeps a running size and
 * count in the settings. Restoring is handed to RecycleRestoreTask, and permanent deletion to
 * DeleteTask after the rows are dropped.
 */
package obbetra.fehd.dataprovider.recyclebin;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.valvolio.file.FileUtils;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.apk.ApkItem;
import obbetra.fehd.dataprovider.apk.ApkFileListProvider;
import obbetra.fehd.dataprovider.document.DocumentSearchData;
import obbetra.fehd.dataprovider.ebook.EbookSearchList;
import obbetra.fehd.dataprovider.music.MusicFile;
import obbetra.fehd.download.CopyTask;
import obbetra.fehd.download.DeleteTask;
import obbetra.fehd.download.RecycleRestoreTask;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.StorageUtils;

public class RecycleBinManager {
	
	private static RecycleBinDatabase database = null;
	/**
	 * Overwritten by prepareRecycleDir for every item, so it holds the directory of the last path
	 * prepared.
	 */
	public static String recycleDir = "";
	
	static{
		// Runs on first use of the class and needs FileLister.getInstance() to be available by
		// then.
		database = new RecycleBinDatabase(FileLister.getInstance());
	}
	
	public static void moveToRecycleBin(Set<Object> selects){
		List<FileEntry> rsltFiles = new ArrayList<FileEntry>();
		// Turns false once any selected item is missing and stays false. After that, no later item
		// gets the media or list follow-up, and the success toast is not shown.
		boolean flag = true;
		for(Object selItem : selects){
			String recyclePath = null;
			// Any selection that is not a FileEntry is cast to File, so selects may hold only
			// those two types.
			if(selItem instanceof FileEntry){
				FileEntry fe = (FileEntry)selItem;
				if(fe!=null && fe.exists()){
					prepareRecycleDir(fe.getFullPath());
					UUID uuid = UUID.randomUUID();
					// Each item goes under a fresh random uuid name, e.g. recycleDir + "/" + uuid,
					// so items with the same name never collide.
					recyclePath = recycleDir+"/"+uuid.toString();
					// The row is written before the rename, and updateStats runs whatever the
					// rename result is.
					database.insertItem(uuid.toString(), fe.getFullPath(), fe.getName(), fe.getType(), new Date(System.currentTimeMillis()), recyclePath, AppUtils.getFileSize(fe.getFullPath()));
					boolean result = fe.renameTo(recyclePath);
					if(result){
						AppUtils.removeEntryFromMedia(FileLister.getInstance(), fe);
					}
					// The size is measured at the new location after the rename.
					updateStats("add", recyclePath);
				}else{
					flag = false;
				}
			}else{
				File rootFile = (File)selItem;
				if(rootFile!=null){
					if(rootFile.exists()){
						prepareRecycleDir(rootFile.getPath());
						UUID uuid = UUID.randomUUID();
						recyclePath = recycleDir+"/"+uuid.toString();
						// Directories are recorded with type 1 and files with type 0.
						database.insertItem(uuid.toString(), rootFile.getPath(), rootFile.getName(), rootFile.isDirectory()?1:0, new Date(System.currentTimeMillis()), recyclePath, AppUtils.getFileSize(rootFile.getPath()));
						boolean result = rootFile.renameTo(FileUtils.toFile(recyclePath));
						if(result){
							AppUtils.removeFileFromMedia(FileLister.getInstance(), rootFile);
						}
						updateStats("add", recyclePath);
					}else{
						flag = false;
					}
				}else{
					// A null File is skipped and leaves flag unchanged.
					continue;
				}
			}
			if(flag){
				try {
					// Music files get their media record moved to the new location. APK items, and
					// any item when the current provider is an ebook or document search, are
					// collected for removal from that provider's in-memory lists.
					if(selItem instanceof MusicFile){
						CopyTask.updateAudioMedia(FileLister.getInstance(), (MusicFile)selItem, FileUtils.toFile(recyclePath));
					}else if(selItem instanceof ApkItem 
							|| FileLister.getInstance().getCurrentProvider() instanceof EbookSearchList
							|| FileLister.getInstance().getCurrentProvider() instanceof DocumentSearchData){
						rsltFiles.add((FileEntry)selItem);
					}
				} catch (Exception e) {
				}
			}
		}
		if(flag){
			AppUtils.showToast(R.string.recycleBin_add_success);
		}
		if(rsltFiles!=null && rsltFiles.size()>0){
			try {
				// Only one provider type matches, so entries are removed from the current
				// provider's lists by that provider's own method; errors are swallowed.
				if(FileLister.getInstance().getCurrentProvider() instanceof ApkFileListProvider){
					((ApkFileListProvider)FileLister.getInstance().getCurrentProvider()).removeFromLists(rsltFiles);
				}else if(FileLister.getInstance().getCurrentProvider() instanceof EbookSearchList){
					((EbookSearchList)FileLister.getInstance().getCurrentProvider()).removeEntries(rsltFiles);
				}else if(FileLister.getInstance().getCurrentProvider() instanceof DocumentSearchData){
					((DocumentSearchData) FileLister.getInstance().getCurrentProvider()).removeSelected(rsltFiles);
				}  
			} catch (Exception e) {
			}
		}
		obbetra.fehd.helper.FileUtils.clearDeleteSelection();
	}
	
	public static void restoreItems(RecycleBinProvider dataProvider){
		RecycleRestoreTask recycleTask = new RecycleRestoreTask(FileLister.getInstance(), dataProvider);
		recycleTask.execute();
	}
	
	public static void deleteSelected(RecycleBinProvider dataProvider){
		Set<Object> selectedItems = dataProvider.getSelectedItems();
		DeleteTask deleteTask = new DeleteTask(dataProvider.getLister(),selectedItems);
		// Rows and stats are removed before DeleteTask runs, for every non-null selected item, so
		// each size is measured in the recycle bin while the file is still there.
		for(Object obj : selectedItems){
			RecycleBinItem item = (RecycleBinItem)obj;
			if(item!=null){
				database.deleteItem(item);
				updateStats("remove", item.getRecycleBinPath());
			}
		}
		deleteTask.execute();
		AppUtils.showToast(R.string.recycleBin_delete_success);
	}
	
	/**
	 * Files under the SD card path go to <sdcard>/.FileExpert/.rcycleBin, and all other paths go
	 * to <root>/.rcycleBin. Missing directories are created along the way.
	 */
	private static void prepareRecycleDir(String path){
		String sdCardPath = StorageUtils.findSdCardPath();
		if(sdCardPath!=null && path.startsWith(sdCardPath)){
			recycleDir = sdCardPath+File.separator+".FileExpert";
			File recycleFile = FileUtils.toFile(recycleDir);
			if(!recycleFile.exists()){
				recycleFile.mkdirs();
			}
			recycleDir = recycleDir+File.separator+".rcycleBin";
			File recycleBinFile = FileUtils.toFile(recycleDir);
			if(!recycleBinFile.exists()){
				recycleBinFile.mkdirs();
			}
		}else{
			recycleDir = AppUtils.getRootPath()+File.separator+".rcycleBin"; 
			File resCycle = FileUtils.toFile(recycleDir);
			if(!resCycle.exists()){
				resCycle.mkdirs();
			}
		}
	}
	
	/**
	 * Negative stored totals are first reset to 0. "add" adds the size at recyclePath and 1 to the
	 * count, and "remove" subtracts them. Example: size 500, count 3, removing a 200-byte item
	 * gives 300 and 2. Any other opt only applies the reset.
	 */
	public static void updateStats(String opt,String recyclePath){
		long rcycleSize = FeApp.getSettings().getFeRecycleBinSize();
		int rcycleCount = FeApp.getSettings().getFeRecycleBinCount();
		long addFileSize = AppUtils.getFileSize(recyclePath);
		
		if(rcycleSize<0L){ rcycleSize = 0L; FeApp.getSettings().setFeRecycleBinSize(0L); }
		if(rcycleCount<0){ rcycleCount = 0; FeApp.getSettings().setFeRecycleBinCount(0); }
		
		if(opt.equals("add")){
			FeApp.getSettings().setFeRecycleBinSize(rcycleSize+addFileSize);
			FeApp.getSettings().setFeRecycleBinCount(rcycleCount+1);
		}else if(opt.equals("remove")){
			FeApp.getSettings().setFeRecycleBinSize(rcycleSize-addFileSize);
			FeApp.getSettings().setFeRecycleBinCount(rcycleCount-1);
		}
	}
	
	public static ArrayList<RecycleBinItem> getItems(){
		return database.loadItems();
	}

	public static RecycleBinDatabase getDatabase() {
		return database;
	}
	
}
