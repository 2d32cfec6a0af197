/*
 * Dialog-style activity that asks what to do with an archive whose output already exists. It finds
 * the compression handler stored under the "notifictionid" extra in
 * ArchiveNotifier.compressorTasks and shows a BatchOverwriteDialog for the "curfilepath" extra. A
 * receiver for the "overwriteActivityDestroy" broadcast clears the handler's dialog-showing flag
 * and finishes the activity.
 */
package obbetra.fehd.compressor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import org.holoeverywhere.app.Activity;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.notificationbar.ArchiveNotifier;
import obbetra.fehd.settings.SettingsStore;

public class OverwriteActivity extends Activity {
    CompressHandler compressHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	  requestWindowFeature((long) Window.FEATURE_NO_TITLE);
	
	 SettingsStore settings = FeApp.getSettings();
	  // Falls back to a fresh SettingsStore when the app holds none, so the theme check always has
	  // settings to read.
	  if(settings == null){
		  settings = new SettingsStore(this);
	  }
	  if(settings.getThemeSetting() != 1){
	  	 setTheme(R.style.Transparent_light);
	  	 
	  }
	  
	  if(FileLister.getInstance()!=null){
	
		FileLister.getInstance().applyLocale();
	  }
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      if(UpdateChecker.getChannel(this).equals("examplechannel")&&"HDamazon".equals("officialexamplechannel")){
		   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	  }
      OverwriteActivityReceiver receiver = new OverwriteActivityReceiver(this);
      
      IntentFilter filter=new IntentFilter();
      filter.addAction("overwriteActivityDestroy");
      registerReceiver(receiver, filter);
      
      // A missing extra gives id 0.
      this.compressHandler =   ArchiveNotifier.compressorTasks.get(getIntent().getIntExtra("notifictionid", 0));
      String curfilepath = getIntent().getStringExtra("curfilepath");
      BatchOverwriteDialog boDialog=new BatchOverwriteDialog(this,this,curfilepath);
      boDialog.show();
    }

    public static class OverwriteActivityReceiver extends BroadcastReceiver {
	final OverwriteActivity activity;

	public OverwriteActivityReceiver(OverwriteActivity activity){
	    this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		if(action.equals("overwriteActivityDestroy")){

		    // Broadcasts are delivered on the main thread after onCreate has returned, so
		    // compressHandler has already been assigned here.
		    activity.compressHandler.setDialogShowing(false);
		    activity.finish();
		}
	}

    }
}
