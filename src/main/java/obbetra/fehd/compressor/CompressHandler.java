/*
 * Holds the state shared by a compression run and its overwrite dialogs: option flags for
 * overwrite, skip, rename, cancel, progress and dialog visibility, plus the notification id. The
 * activity and data provider are static, so the latest constructed handler sets them for every
 * instance. Here the query methods return null, -1 or 0 and the action methods do nothing;
 * ZipCompressor overrides each of them. startOverwriteActivity opens OverwriteActivity for one
 * conflicting output path.
 */
package obbetra.fehd.compressor;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import org.holoeverywhere.app.Activity;

import obbetra.fehd.dataprovider.FileDataProvider;

public  class CompressHandler {
    
    /**
     * Static; the two-argument constructor overwrites it for all handlers and for
     * getDataProvider().
     */
    public static FileDataProvider dataProvider;
    /**
     * Static and set by both constructors, so the newest handler's activity is used everywhere.
     */
    public static Activity activity;
    /**
     * ZipCompressor queues a path whose archive already exists only when this is false and skipAll
     * is false.
     */
    private boolean askOverwrite = true;
    private boolean overwriteAll = false;
    private boolean skipAll = false;
    private boolean renameAll = false;
    private boolean cancelled = false;

    private boolean notifyProgress = true;

    /**
     * Cleared by OverwriteActivity's receiver when its dialog closes.
     */
    private boolean dialogShowing = false;


	 private int notificationId;

	    public CompressHandler(Activity activ){
	    	this.activity = activ;
	    }

	    public CompressHandler(Activity activ,FileDataProvider provider){
	    	this.activity = activ;
	    	this.dataProvider=provider;
	    }

	    public void compressSelected(){

	    }

    	    public void startOverwriteActivity(String filepath){
 		Intent intent = new Intent(activity,OverwriteActivity.class);
 		Bundle extras = new Bundle();
 		// The keys "curfilepath" and "notifictionid" must match the ones OverwriteActivity reads;
 		// the id selects this handler in ArchiveNotifier.compressorTasks.
 		extras.putString("curfilepath", filepath);
 		extras.putInt("notifictionid", this.getNotificationId());
 		intent.putExtras(extras);
 		activity.startActivity(intent);	
	    }

	    /*
	     * config methods 
	     */

	    public void setAskOverwrite(boolean askOverwrite){
	    	this.askOverwrite = askOverwrite;
	    }
	    public boolean isAskOverwrite(){
	    	return this.askOverwrite;
	    }
	    public void setOverwriteAll(boolean overwriteAll){
	    	this.overwriteAll = overwriteAll;
	    }

	    public boolean isOverwriteAll(){
	    	return this.overwriteAll ;
	    }
	    public void setSkipAll(boolean skipAll){
	    	this.skipAll = skipAll;
	    }

	    public boolean isSkipAll(){
	    	return this.skipAll ;
	    }

	    public void setRenameAll(boolean renameAll){
	    	this.renameAll = renameAll;
	    }

	    public boolean isRenameAll(){
	    	return this.renameAll;
	    }

	    public void setCancelled(boolean cancelled){
	    	this.cancelled = cancelled ;
	    }

	    public boolean isCancelled(){
	    	return this.cancelled ;
	    }
	    
	    public void setNotifyProgress(boolean notifyProgress){
	    	this.notifyProgress = notifyProgress;
	    }

	    public boolean isNotifyProgress(){
	    	return this.notifyProgress ;
	    }

	    public void setDialogShowing(boolean dialogShowing){
	    	this.dialogShowing = dialogShowing;
	    }

	    public boolean isDialogShowing(){
	    	return this.dialogShowing ;
	    }

	    public void setNotificationId(int notificationId){
	    	this.notificationId = notificationId;
	    }

	    public int getNotificationId(){
	    	return this.notificationId;
	    }

	    public static FileDataProvider getDataProvider() {
			return dataProvider;
		}

	   public void processFrom(int index){
		   
	   }

	   public String getZipName(){

	    	return null;
	    }

	    public String getTargetPath(){
	    	return null;
	    }

	    public String getOutputPath(String inputpath){
	    	return null;
	    }

	    public int getMode(){
	    	return -1;
	    }
	    public List<String> getPaths(){
	    	return null;
	    }
	    
	    public int getIndex() {
			return 0;
		}

}
