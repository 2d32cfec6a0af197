/*
 * Restores one APK from its .bak sibling as a progress task. The background step reads the package
 * name from the archive and prepares an empty cache directory. It then passes the APK path, the
 * backup path, the cache path and the name to GCloudTransfer.installApp. Any exception there only
 * marks the task as failed. Afterwards the static APK caches are always reset so the next count
 * rescans, and the finished message appears only when nothing failed.
 */
package obbetra.fehd.dataprovider.apk;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.GCloud.GCloudTransfer;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Dialogs;

import com.valvolio.file.FileUtils;
import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;

class RestoreTask
implements TaskListener
{
	final ApkFileListProvider owner;

	private final FileEntry item;

	/**
	 * Volatile because onBackground sets it and onPostExecute reads it, possibly on different
	 * threads.
	 */
	private volatile boolean failed;

	RestoreTask(ApkFileListProvider owner, FileEntry item)
	{
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onPreExecute( ProgressTask t )
	{
		t.setMessage( owner.lister.getString( R.string.restore_local_app_ing ), owner.lister );
	}

	@Override
	public void onPostExecute( ProgressTask t )
	{
		ApkFileListProvider.resetCaches();
		if( failed ){
			return;
		}
		Dialogs.showMessageDialog( owner.lister, R.string.tip, R.string.restore_local_app_finished );
	}

	@Override
	public void onCancelled( ProgressTask t )
	{
	}

	@Override
	public void onBackground( ProgressTask t )
	{
		String apkPackageName = "";
		
		PackageManager pm = owner.getLister().getPackageManager();
		
		try{
			File backupApk = FileUtils.getFile( item.getFullPath().replace( ".apk", ".bak" ) );
			
			PackageInfo packageInfo = pm.getPackageArchiveInfo( item.getFullPath(), PackageManager.GET_ACTIVITIES );
			// An unreadable archive skips the restore without setting failed, so the finished
			// message still appears.
			if( packageInfo != null && pm != null ){
				packageInfo.applicationInfo.sourceDir = item.getFullPath();
				packageInfo.applicationInfo.publicSourceDir = item.getFullPath();
				apkPackageName = packageInfo.packageName;
				
				File fl = FileUtils.getFile( AppUtils.getDataPath() + "/.cacheBackData" );
				// Either way the directory is recreated empty before installApp gets its path.
				if( !fl.exists() ){
					fl.mkdirs();
				}else{
					deleteRecursive( fl );
					fl.mkdirs();
				}
				
				GCloudTransfer.installApp( item.getFullPath(), backupApk.getPath(), fl.getPath(), apkPackageName );
				
			}
		}catch( Exception e ){
			failed = true;
			Log.e( "RestoreTask", "restore failed", e );
		}
	}

	/**
	 * Children are deleted before the directory because File.delete cannot remove a non-empty
	 * directory; listFiles returns null for a plain file, which ends the recursion.
	 */
	private static void deleteRecursive( File f )
	{
		File[] children = f.listFiles();
		if( children != null ){
			for( File c : children ){
				deleteRecursive( c );
			}
		}
		f.delete();
	}
}
