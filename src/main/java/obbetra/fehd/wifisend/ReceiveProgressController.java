/*
 * Mirrors a receive transfer's progress into a dialog and, once the dialog is hidden, into a
 * status-bar notification. The transfer thread calls the ProgressUpdater setters. Each setter
 * stores the value in a field, posts a small runnable to the main looper that copies it into the
 * dialog views, and then updates the notification if one exists. showDialog posts dialog creation
 * and showDialogLater posts a runnable that fills and shows it, so showDialog must be called
 * first. The End button sets cancelled and the Hide button sets finished.
 */
package obbetra.fehd.wifisend;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.ProgressBar;

import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.DeviceUtils;
import obbetra.fehd.notificationbar.ProgressUpdater;

public class ReceiveProgressController implements ProgressUpdater {
	
	/**
	 * Created on the main thread by CreateDialogRunnable and null until then, hence the null
	 * checks below.
	 */
	AlertDialog dialog;
	ProgressBar progressBar;
	TextView fileNameView;
	TextView fileCountView;
	TextView deviceNameView;
	
	final WifiFileReceiver receiver;
	
	private TextView deviceTipView;
	private TextView fileNameTipView;
	private RemoteViews remoteViews;
	/**
	 * Taken from the static WifiFileReceiver.maxSessions counter, so each shown notification gets
	 * its own id and request code.
	 */
	private int notificationId;
	/**
	 * Last name passed to setName; ReceiveThread uses it to delete the partial file on failure.
	 */
	String fileName;
	String info;
	String countText;
	
	/**
	 * progress and max are shared with the UI runnables, which read them when they run, so they
	 * show the latest values rather than those at post time.
	 */
	int progress;
	int max;
	private Notification notification;
	private NotificationManager notificationManager;
	private Intent intent;
	private PendingIntent pendingIntent;
	private Notification.Builder notificationBuilder;
	private int port;
	/**
	 * Set by the End button; ReceiveThread checks it after processing and skips the success path.
	 */
	public AtomicBoolean cancelled;
	
	/**
	 * Written only by setCancelled; isFinished reports it only once a notification exists.
	 */
	private AtomicBoolean finished;
	
	private Activity activity;
	
	
	/**
	 * Kept so the End button can shut down and close it.
	 */
	Socket socket;
	
	/**
	 * port is used only as the wifiReceive extra of the notification's intent.
	 */
	public ReceiveProgressController(WifiFileReceiver receiver, int port, Socket socket) {
		this.receiver = receiver;
		this.notificationId = 0;
		this.fileName = "";
		this.info = "";
		this.countText = "";
		this.progress = 0;
		this.max = 0;
		this.port = 0;
		this.cancelled = new AtomicBoolean(false);
		this.finished = new AtomicBoolean(false);
		this.activity = receiver.activity;
		this.port = port;
		this.socket = socket;
	}
	
	
	/**
	 * Builds the notification only when called, from the Hide button. Until then the update
	 * methods do nothing, because they check notification for null. On ICE_CREAM_SANDWICH and
	 * later it uses Notification.Builder with title, text and progress; earlier versions use a
	 * custom RemoteViews layout.
	 */
	public void showNotification() {
		// Post-increment: if the counter is 0, this notification gets id 0 and the counter is left
		// at 1.
		notificationId = WifiFileReceiver.maxSessions++;
		
		intent = new Intent(activity, AppUtils.getTransferActivity());
		intent.putExtra("wifiReceive", port);
		// The id doubles as the request code, so separate transfers get distinct PendingIntents.
		pendingIntent = PendingIntent.getActivity(activity, notificationId, intent, 0);
		
		notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		
		if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			notificationBuilder = new Notification.Builder(activity);
			notificationBuilder.setContentTitle(fileName);
			notificationBuilder.setContentText(info);
			notificationBuilder.setTicker(activity.getString(R.string.getFileByWifi));
			notificationBuilder.setContentIntent(pendingIntent);
			notificationBuilder.setSmallIcon(R.drawable.img_notify_icon);
			notificationBuilder.setWhen(System.currentTimeMillis());
			notificationBuilder.setAutoCancel(true);
			notification = notificationBuilder.getNotification();
			// Posts the first notification right away with the current max and progress.
			updateNotificationProgress(max, progress);
		} else {
			notification = new Notification();
			notification.icon = R.drawable.img_notify_icon;
			notification.tickerText = activity.getString(R.string.getFileByWifi);
			remoteViews = new RemoteViews(activity.getPackageName(),
					R.layout.progressbar_notification);
			remoteViews.setImageViewResource(R.id.image,
					R.drawable.img_notify_icon);
			remoteViews.setTextViewText(R.id.tip, fileName);
			updateRemoteProgress();
		}
	}
	
	/**
	 * Inflates the views on the calling thread and hides the device, count and tip views, leaving
	 * progress and file name. Only create() is posted to the UI thread.
	 */
	public void showDialog() {
		LayoutInflater inflater = (LayoutInflater) receiver.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.wifi_send_progress, null);
		
		progressBar = ((ProgressBar) view.findViewById(R.id.progress_bar));
		deviceNameView = ((TextView) view.findViewById(R.id.tv_device_name));
		fileCountView = ((TextView) view.findViewById(R.id.tv_file_count));
		fileNameView = ((TextView) view.findViewById(R.id.tv_filename));
		deviceTipView = ((TextView) view.findViewById(R.id.tv_device_tip));
		fileNameTipView = ((TextView) view.findViewById(R.id.tv_filename_tip));
		
		fileCountView.setVisibility(View.GONE);
		deviceNameView.setVisibility(View.GONE);
		deviceTipView.setVisibility(View.GONE);
		fileNameTipView.setVisibility(View.GONE);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(receiver.activity);
		builder.setTitle(R.string.nfc_receiving);
		
		builder.setView(view);
		builder.setNegativeButton(R.string.wifi_send_end, new EndTransferClickListener(this));
		builder.setPositiveButton(R.string.wifi_send_hide, new HideTransferClickListener(this));
		
		try {
			// This post comes before showDialogLater's on the same looper, so the dialog exists by
			// the time the show runnable runs.
			postToUi(new CreateDialogRunnable(this, builder), receiver.activity);
		} catch (Exception e) {
		}
	}
	
	public void showDialogLater() {
		try {
			postToUi(new ShowDialogRunnable(this), receiver.activity);
		} catch (Exception e) {
		}
	}
	
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
	
	/**
	 * Cancels and forgets the notification, which also makes isFinished return false afterwards.
	 */
	public void hideNotification() {
		if (notification != null) {
			clear();
			notification = null;
		}
	}
	
	public boolean isDialogShowing() {
		return dialog != null && dialog != null && dialog.isShowing();
	}
	
	/**
	 * Returns false while no notification exists, even if finished was set.
	 */
	public boolean isFinished() {
		return notification == null ? false : finished.get();
	}
	
	/**
	 * Writes finished, not cancelled; the Hide button uses it together with showNotification.
	 */
	public void setCancelled(boolean cancelled) {
		this.finished.set(cancelled);
	}
	/**
	 * Posts to the context's main looper; any failure is swallowed, so a UI update can be dropped
	 * silently.
	 */
	private void postToUi(Runnable runnable, Context context) {
		try {
			new Handler(context.getMainLooper()).post(runnable);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void setMax(int max) {
		
		this.max = max;
		
		try {
			postToUi(new SetMaxRunnable(this), receiver.activity);
		} catch (Exception e) {
		}
		
		try {
			if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// The notification restarts at zero progress against the new max.
				updateNotificationProgress(this.max, 0);
			} else {
				updateRemoteProgress();
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void setValue(int value) {
		
		this.progress = value;
		
		try {
			postToUi(new SetProgressRunnable(this), receiver.activity);
		} catch (Exception e) {
		}
		
		try {
			// Only values divisible by 10, or equal to max, refresh the notification. With max 95,
			// the values 0, 10, …, 90 and 95 post; the dialog still gets every value.
			if (value % 10 == 0 || this.progress == max) {
				if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					updateNotificationProgress(max, progress);
				} else {
					updateRemoteProgress();
				}
				
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Needs notificationBuilder, which only the ICS path of showNotification sets; the
	 * notification null check keeps this idle before then.
	 */
	private void updateNotificationProgress(int max, int progress) {
		if (notification != null) {
			try {
				notificationBuilder.setProgress(max, progress, false);
				notificationManager.notify(notificationId, notificationBuilder.getNotification());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reattaches the RemoteViews and content intent and reposts the notification on every call.
	 */
	public void updateRemoteProgress() {
		if (notification != null) {
			try {
				remoteViews.setProgressBar(R.id.progressBar, this.max,progress, false);
				notification.contentView = remoteViews;
				notification.contentIntent = pendingIntent;
				notificationManager.notify(notificationId, notification);
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void clear() {
		try {
			notificationManager.cancel(notificationId);
		} catch (Exception e) {
			
		}
	}
	
	@Override
	public void setInfo(String info) {
		this.info = info;
		
		try {
			postToUi(new SetInfoRunnable(this), receiver.activity);
		} catch (Exception e) {
		}
		
		try {
			// With no builder, the text goes to the RemoteViews instead; any exception from either
			// branch is ignored.
			if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && notificationBuilder != null) {
				notificationBuilder.setContentText(this.info);
				notificationManager.notify(notificationId, notificationBuilder.getNotification());
			} else {
				remoteViews.setTextViewText(R.id.tip, this.info);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Unlike setInfo, this posts nothing to the dialog; the name reaches fileNameView only when
	 * ShowDialogRunnable runs.
	 */
	@Override
	public void setName(String name) {
		this.fileName = name;
		
		try {
			if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && notificationBuilder != null) {
				notificationBuilder.setContentTitle(name);
				notificationManager.notify(notificationId, notificationBuilder.getNotification());
			} else {
				remoteViews.setTextViewText(R.id.tip, name);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Stores both values and posts one runnable that applies them together, using the same
	 * every-tenth-value throttle for the notification.
	 */
	@Override
	public void setValue(int max, int value) {
		this.max = max;
		this.progress = value;
		
		try {
			postToUi(new UpdateProgressRunnable(this), receiver.activity);
		} catch (Exception e) {
		}
		
		try {
			if (value % 10 == 0 || this.progress == this.max) {
				if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					updateNotificationProgress(this.max, this.progress);
				} else {
					updateRemoteProgress();
				}
				
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * The remaining ProgressUpdater callbacks are ignored by this controller.
	 */
	@Override
	public void setToast(String text) {
	}
	
	@Override
	public void setContentIntent(PendingIntent contentIntent) {
	}
	
	@Override
	public void setIcon(int icon) {
	}
	
}
