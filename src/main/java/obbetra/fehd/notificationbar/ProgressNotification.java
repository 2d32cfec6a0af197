/*
 * Wraps one status-bar notification with a progress bar under an id the caller chooses. Setters
 * such as setOngoing only record flags. show builds the notification from them and posts it.
 * setIndeterminate, setTitle, setText and update reuse the builder or RemoteViews that show
 * created, so they must come after it. update marks the notification finished once done reaches
 * max, and cancel does the same. As a ProgressIncrementListener, it adds the parts summed by
 * addProgress to the current part's progress and measures the result against total.
 */
package obbetra.fehd.notificationbar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import obbetra.fehd.R;
import obbetra.fehd.helper.DeviceUtils;

public class ProgressNotification implements ProgressIncrementListener {

	private int notificationId = 0;
	
	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews remoteViews;
	private int iconRes = 0;
	private String title = "";
	private String text = "";
	private PendingIntent contentIntent;
	private PendingIntent deleteIntent;
	private Context context;
	/**
	 * Only read by isFinished and isFinishedWithAutoCancel; the posted notification's auto-cancel
	 * comes from autoCancel instead.
	 */
	private boolean autoCancelEnabled = false;
	/**
	 * Set by update at completion and by cancel; once it is true, update does nothing until reset
	 * clears it.
	 */
	private boolean finished = false;
	private boolean cancelled = false;
	private boolean ongoing = false;
	private boolean autoCancel = false;
	private Notification.Builder builder;
	/**
	 * total is the whole job size used by setPartProgress; progress is the sum of completed parts
	 * passed to addProgress.
	 */
	private long total = 0;
	private long progress = 0;
	
	public ProgressNotification( int notificationId, int iconRes, String title, String text, PendingIntent contentIntent, PendingIntent deleteIntent, Context context){
		this.iconRes = iconRes;
		this.title = title;
		this.text = text;
		this.contentIntent = contentIntent;
		this.deleteIntent = deleteIntent;
		this.context = context;
		this.notificationId = notificationId;
		// Nothing is posted here; show must run before any method that touches builder or
		// remoteViews.
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public void setOngoing( boolean state ){
		this.ongoing = state;
	}
	
	public void setAutoCancelEnabled( boolean state ){
		this.autoCancelEnabled = state;
	}
	
	public int getId(){
		return notificationId;
	}
	
	public void show() {
		// Rebuilds from the stored fields each time, so flags and text set before the call take
		// effect; the bar is not drawn until update or setIndeterminate.
		buildNotification( );
		notificationManager.notify( notificationId, notification );
	}
	
	public void setTotal( long total ){
		this.total = total;
	}
	
	public void addProgress( long progress ){
		// Adds one finished part's size to the running sum; parts of 30 and 20 leave progress at
		// 50.
		this.progress += progress;
	}
	
	
	private void buildNotification( ){
		// SDK version 11 or higher uses the builder; lower versions use the custom layout with
		// flags set by hand.
		if( DeviceUtils.getSdkVersion( ) >= 11 ){
			builder = new Notification.Builder( context );
			builder.setContentTitle( title )
			.setContentText( text )
			.setContentIntent( contentIntent )
			.setSmallIcon( iconRes )
			.setAutoCancel( autoCancel )
			.setDeleteIntent( deleteIntent )
			.setOngoing( ongoing );


				notification = builder.getNotification( );

		}
		else{
			notification = new Notification( );
			notification.icon = iconRes;
			// ongoing takes precedence over autoCancel; with both false, flags keeps the value new
			// Notification gave it.
			if( ongoing )
				notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR ;
			else if( autoCancel )
				notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.deleteIntent = deleteIntent;
			notification.contentIntent = contentIntent;
			remoteViews = new RemoteViews( context.getPackageName( ), R.layout.progressbar_notification );
			remoteViews.setImageViewResource( R.id.image, iconRes );
			remoteViews.setTextViewText( R.id.tip, title );
			remoteViews.setTextViewText( R.id.tv_progress_tip, text );
			notification.contentView = remoteViews;

		}
	}


	public void setIndeterminate( ){
		if( DeviceUtils.getSdkVersion( ) >= 11 ){
			// Max 0 with the indeterminate flag shows a bar with no fixed position; a later update
			// replaces it with a determinate one.
			builder.setProgress( 0, 0, true );
			notificationManager.notify( notificationId, builder.getNotification( ) );
		}
		else{
			remoteViews.setProgressBar( R.id.progressBar, 0, 0, true );
			notification.contentView = remoteViews;
			notificationManager.notify( notificationId, notification );
		}		
	}
	
	
	public void setTitle( String value ){
		if( DeviceUtils.getSdkVersion( ) >= 11 ){
			builder.setContentTitle( value );
			notificationManager.notify( notificationId, builder.getNotification( ) );
		}
		else{
			remoteViews.setTextViewText( R.id.tip, value );
			notification.contentView = remoteViews;
			notificationManager.notify( notificationId, notification );
		}
	}
	
	public void setText( String value ){
		if( DeviceUtils.getSdkVersion( ) >= 11 ){
			builder.setContentText( value );
			notificationManager.notify( notificationId, builder.getNotification( ) );
		}
		else{
			remoteViews.setTextViewText( R.id.tv_progress_tip, value );
			notification.contentView = remoteViews;
			notificationManager.notify( notificationId, notification );
		}
	}
	
	/**
	 * max is the bar maximum and done the amount done. For example, update(200, 50) shows 50 of
	 * 200 with "25%". Once done reaches max, the notification is marked finished and later
	 * calls do nothing. Both numbers are cast to int.
	 */
	public synchronized void update( long max, long done ){
		// Because only reset clears finished, this guard also stops redraws after cancel.
		if( !finished ){
			if( DeviceUtils.getSdkVersion( ) >= 11 ){
				builder.setProgress( (int)max, (int)done, false );
				// 100 * done is computed in long before dividing, so update(200, 50) gives exactly
				// 25. When max is 0 or done has reached max, the else branch clears the percent
				// and the ongoing flag instead.
				if( done < max && max != 0 ){
					builder.setContentInfo( ( 100 * done ) / max + "%" );
				}
				else{
					builder.setOngoing( false );
					builder.setContentInfo( "" );
				}
				notificationManager.notify( notificationId, builder.getNotification( ) );
			}
			else{
				remoteViews.setProgressBar( R.id.progressBar, (int)max, (int)done, false );
				// At completion the legacy flags become auto-cancel only, dropping any ongoing
				// flags.
				if( done >= max )
					notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.contentView = remoteViews;
				notificationManager.notify( notificationId, notification );
			}	
			if( done >= max )
				finished = true;
		}
	}
	
	public void cancel( ){
		// Also sets finished, so later update calls do not repost the removed notification.
		cancelled = true;
		finished = true;
		notificationManager.cancel( notificationId );

	}
	
	public boolean isFinished( ){
		// A completed notification counts as finished only when autoCancelEnabled is set; a
		// cancelled one always counts.
		return cancelled || (autoCancelEnabled && finished);
	}
	
	public boolean isFinishedWithAutoCancel( ){
		return autoCancelEnabled && finished;
	}

	public boolean isCancelled( ){
		return cancelled;
	}
	
	public void reset( ){
		// Clears finished first so that update runs, redrawing the bar at 0 of 100 with "0%".
		finished = false;
		update( 100, 0 );
	}
	
	public boolean isDone( ){
		return finished;
	}
	
	public void setCancelled( boolean state ){
		this.cancelled = state;
	}



	@Override
	public synchronized void setPartProgress(long partProgress) {
		// progress itself is not changed here. With total 200, progress 50 and a current part at
		// 30, update receives 80 of 200 and shows 40%.
		long nowProgress = this.progress + partProgress;
		update( total, nowProgress );
	}
	
	
}
