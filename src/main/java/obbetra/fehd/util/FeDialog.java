/*
 * Shows the app's modal dialogs and carries out what the user picks in them: install and update
 * prompts, the change log and about box, network and wifi prompts, the rating request, safe box
 * restore, quick send tips and in-app purchase offers. Each static method builds an AlertDialog
 * whose button or dismiss listeners write flags to FeApp.getSettings(), start activities, add tabs
 * or push pages onto the current FileLister fragment, or start a purchase through
 * purchaseProgross. Methods taking an actionAfterDismiss Runnable let a caller chain the next step
 * after the user answers, and they also run it directly when no dialog is shown. Dialogs are
 * created and shown on the calling thread, so callers are expected to be on the UI thread.
 */
package obbetra.fehd.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.valvolio.downloader.DownloaderDialog;
import com.valvolio.functionswitchcenter.FeFunctionSwitch;
import com.valvolio.inappbuilling.FeIAPUtil;
import com.valvolio.inappbuilling.PurchaseData;
import com.valvolio.inappbuilling.PurchaseFactroy;
import com.valvolio.inappbuilling.PurchaseSubsActivity;
import com.valvolio.inappbuilling.amazon.AmazonObserver;
import com.valvolio.java.Logger;

import java.io.ByteArrayInputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.AlertDialog.Builder;
import org.holoeverywhere.widget.TextView;
import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.FeApp;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.FileLister;
import obbetra.fehd.TabType;
import obbetra.fehd.GcloudSubsActivity;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FeDataProvider;
import obbetra.fehd.dataprovider.clss.ClassDataProvider;
import obbetra.fehd.dataprovider.network.NetworkServerDataProvider;
import obbetra.fehd.dataprovider.quicksend.QkHandleSendPageData;
import obbetra.fehd.dataprovider.safebox.SafeBoxLoginPageData;
import obbetra.fehd.login.FeLoginActiviy;
import obbetra.fehd.login.FeLoginProcess;
import obbetra.fehd.pagertab.pagedata.PageData;
import obbetra.fehd.pagertab.pagedata.legacy.LegacyPageData;
import obbetra.fehd.pagertab.pagedata.webbrowser.WebBrowserPageData;
import obbetra.fehd.settings.FileExpertSettings;
import obbetra.fehd.socialshare.SocialShareUtil;
import obbetra.fehd.statistics.StatisticsHelper;

/**
 * Declares no fields, so it keeps no state of its own; remembered answers live in the settings
 * object and in static fields of other classes such as QkHandleSendPageData and FeIAPUtil.
 */
public class FeDialog {

	/**
	 * Offers the game install only when the channel is not the Amazon one and the game package is
	 * not yet installed; otherwise it just runs actionAfterDismiss so the caller's chain carries
	 * on.
	 */
	public static void askInstallHdFe(final FragmentActivity fragmentActivity, final Runnable actionAfterDismiss) {
		if (!UpdateChecker.isAmazonChannel()
				&& !FePackage.isPackageInstalled(
						"com.valvolio.slotMachine", fragmentActivity.getPackageManager())) {
			String log = fragmentActivity.getString(R.string.install_content);
			String logClick = fragmentActivity
					.getString(R.string.log_click);
			// Guards actionAfterDismiss so it runs at most once, whether the user taps the link in
			// the text first, then dismisses, or only dismisses.
			final AtomicBoolean continued = new AtomicBoolean(false);
			TextView view = new TextView(fragmentActivity);
			final AlertDialog dialog = new AlertDialog.Builder(fragmentActivity)
					.setTitle(R.string.install_title)
					.setView(view)
					.setPositiveButton(R.string.install_now,
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The default download address is replaced by a second one
									// when the app's language resource reads "SimpChinese".
									String downloadPath = "https://cdn.vendor.example/software/slotrush.apk";

									if (fragmentActivity.getString(R.string.language).equals(
											"SimpChinese")) {
										downloadPath = "https://download.vendor-cn.example/slotrush.apk";
									}
									
									// When the "google" purchase channel is usable the store page
									// is opened through a market URI and an install-time record is
									// written first; otherwise the APK is fetched through
									// DownloaderDialog.
									if(PurchaseFactroy.canUse("google", fragmentActivity)){
										String apkName = "com.valvolio.slotMachine";
										String appName = fragmentActivity.getString(R.string.game_name);
										StatisticsHelper.addAppInstallTime(FeApp.getSettings(),
												apkName, UpdateChecker.getChannel(fragmentActivity), "fe", "APP_ID_PLACEHOLDER", appName);
										String market_addr = "market://details?id=com.valvolio.slotMachine";
										final Intent intent = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(market_addr));
										fragmentActivity.startActivity(intent);
									}else{
										DownloaderDialog.goToDownLoad(
												fragmentActivity, downloadPath,
												3, true);
									}
									
									// Install and "no" both clear the flag, while the neutral
									// "next time" button sets it to true so the prompt may come
									// back later.
									FeApp.getSettings()
											.setInstallHdFeAllowed(false);
								}
							})
					.setNegativeButton(R.string.install_not_info,
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									FeApp.getSettings()
											.setInstallHdFeAllowed(false);
								}
							})
					.setNeutralButton(R.string.install_next_info,
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									FeApp.getSettings()
											.setInstallHdFeAllowed(true);
								}
							})
					.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							// On dismiss a different settings flag read through FileLister is
							// checked; if it is set and the game is still missing, a web tab with
							// the game details page is opened and that flag is cleared, so this
							// tab appears only once.
							if (FileLister.getInstance().mSettings.isInstallSlotrushFeAllowed()) {
								boolean res = FePackage.isPackageInstalled(
										"com.valvolio.slotMachine", fragmentActivity.getPackageManager());
								if (!res) {
									Intent n = new Intent();
									n.setData(Uri.parse(ServerAddress
											.getGameDitails(fragmentActivity)));
									FileLister.getInstance().addNewTab(
											TabType.WEB, n);
									FileLister.getInstance().mSettings
											.setInstallslotrushFeAllowed(false);
								}
							}
							// Dismiss follows every button tap as well as back, so this is where
							// the action normally runs; compareAndSet keeps it from running a
							// second time after a link tap.
							if(actionAfterDismiss!=null && continued.compareAndSet(false, true)){
								actionAfterDismiss.run();
							}
						}

					}).create();

			// The clickable span covers exactly the logClick text: with a 10-char log and a 5-char
			// logClick the string is 18 chars long, and the span runs from 12 to 17, leaving out
			// the two newlines before it and the one after it.
			SpannableString s = new SpannableString(log + "\n\n" + logClick
					+ "\n");
			// A tap on the link runs the chained action first and then opens the game details page
			// in a browser; the dialog itself stays open.
			s.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if(actionAfterDismiss!=null && continued.compareAndSet(false, true)){
						actionAfterDismiss.run();
					}
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(ServerAddress
							.getGameDitails(fragmentActivity));
					intent.setData(content_url);
					fragmentActivity.startActivity(intent);
				}
			}, log.length() + 2, s.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.setText(s);
			// LinkMovementMethod is needed for the ClickableSpan to receive taps at all.
			view.setMovementMethod(LinkMovementMethod.getInstance());
			view.setTextSize(18);
			view.setPadding(15, 15, 15, 15);
			dialog.show();
		} else {
			// No dialog is shown in this branch, so the action runs right away.
			if (actionAfterDismiss != null) {
				actionAfterDismiss.run();
			}
		}
	}

	/**
	 * Shows an image-based prompt to install a partner game; isShowNewTabAd decides whether a
	 * dismissal may also open the game details web tab.
	 */
	public static void askPushInstallGame(final FragmentActivity fragmentActivity, final Runnable actionAfterDismiss, final boolean isShowNewTabAd) {

		final ImageView view = new ImageView(fragmentActivity);
		view.setImageResource(R.drawable.img_push_dialog);
		view.setScaleType(ScaleType.CENTER);
		
		Builder builder = new Builder(fragmentActivity);
		builder.setPositiveButton(R.string.install_now, new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String partner = "nidong";
				String pkg = "com.Ugamehome.StillandWar";
				// The device's ANDROID_ID from secure settings identifies the device in the report
				// sent to the server.
				String androidId = Secure.getString(fragmentActivity.getContentResolver(), Secure.ANDROID_ID);
				
				// The token is the MD5 of package, device id, a fixed string and partner
				// concatenated in that order, so the server can rebuild it from the same fields.
				ByteArrayInputStream inputStream = new ByteArrayInputStream((pkg + androidId + "TOKEN_SALT_PLACEHOLDER" + partner).getBytes());
				String token = SecurityUtil.md5String(inputStream, new AtomicBoolean(false));
				// The report goes out on a background thread, so the store page opens without
				// waiting for the network.
				sendPushADMsg(partner, pkg, androidId, System.currentTimeMillis(), token);
				
				String market_addr = "market://details?id=com.Ugamehome.StillandWar&referrer=utm_source%3Dwenjiandashi%26utm_medium%3Dgame%26utm_term%3Dgame%26utm_content%3Dgame%26utm_campaign%3Dwenjiandashi";
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(market_addr));
				fragmentActivity.startActivity(intent);
				
				// Installing or refusing both clear the push tag; only the neutral button keeps it
				// true for a later prompt.
				FeApp.getSettings().setPushAdTag(false);
			}
		});
		builder.setNegativeButton(R.string.install_not_info, new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FeApp.getSettings().setPushAdTag(false);
			}
		});
		builder.setNeutralButton(R.string.install_next_info, new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FeApp.getSettings().setPushAdTag(true);
			}
		});
		
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// A web tab is added only when all three hold: the push tag is still set (the user
				// chose "next time" or never answered), FileLister allows pushes, and the caller
				// asked for it.
				if (FileLister.getInstance().mSettings.isPushAdTag()&&FileLister.getInstance().isCanPush()&&isShowNewTabAd) {
					Intent n = new Intent();
					n.setData(Uri.parse(ServerAddress
							.getGameDitails(fragmentActivity)));
					FileLister.getInstance().addNewTab(TabType.WEB, n);
				}
				
				// There is no run-once guard here; the action runs on each dismissal, which
				// happens once per dialog.
				if(actionAfterDismiss!=null){
					actionAfterDismiss.run();
				}
			}

		});
		
		// The dialog's content is the inflated dialog_imgview layout.
		builder.setView(fragmentActivity.getLayoutInflater().inflate(R.layout.dialog_imgview, null));
		
		final AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	
	/**
	 * Posts the five values as a JSON object on a new thread and returns at once; the reply from
	 * postJsonThenGetResultJson is not used.
	 */
	public static void sendPushADMsg(final String partner, final String pkg, final String androidId, 
			final long time, final String token) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				JSONObject dataJson = new JSONObject();
	            try {
					dataJson.put("Partner", partner);
					dataJson.put("Pkg", pkg);
					dataJson.put("AndroidId", androidId);
					dataJson.put("Time", time);
					dataJson.put("Token", token);
					NetworkUtil.postJsonThenGetResultJson(
							ServerAddress
									.getPushADResultAds(),
							null, dataJson, false);
				} catch (JSONException e) {
					// A JSONException from building the body skips the post, and the failure is
					// only printed.
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Without forceshow, the change log appears only when the stored version code differs from the
	 * current one; with forceshow it is always shown.
	 */
	public static void showChangeLog(final Activity activity,
			boolean forceshow, final Runnable actionAfterDismiss) {
		final String curVersion = FeUtil.getVersionCodeStr(activity);
		String preVersion = FeApp.getSettings().getLastVersion();
		if (!forceshow) {
			if (preVersion != null) {
				// A changed version is saved before the forced recursive call, so the log is not
				// shown again on the next start.
				if (preVersion.compareTo(curVersion) != 0) {
					FeApp.getSettings().setLastVersion(curVersion);
					showChangeLog(activity, true, actionAfterDismiss);
				} else if (actionAfterDismiss != null) {
					actionAfterDismiss.run();
				}
			} else {
				// With no stored version (first run) the version is saved and nothing is shown,
				// since a fresh install has no changes to report.
				FeApp.getSettings().setLastVersion(curVersion);
				if (actionAfterDismiss != null) {
					actionAfterDismiss.run();
				}
			}

		} else {
			String log = activity.getString(R.string.log);
			String logClick = activity.getString(R.string.log_click);
			TextView view = new TextView(activity);
			
			// Only the Okay button and the link tap run actionAfterDismiss; there is no dismiss
			// listener, so closing with back does not run it.
			final AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.change_log)
					.setView(view)
					.setPositiveButton(R.string.Okay,
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if(actionAfterDismiss!=null){
										actionAfterDismiss.run();
									}
								}
							}).create();

			// Same layout as in askInstallHdFe: the span covers just the logClick text between the
			// blank line and the trailing newline.
			SpannableString s = new SpannableString(log + "\n\n" + logClick
					+ "\n");
			s.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					// The link closes the dialog, runs the chained action, then opens the update
					// page for the current version.
					if (dialog!=null&&dialog.isShowing()) {
						dialog.dismiss();
					}
					if(actionAfterDismiss!=null){
						actionAfterDismiss.run();
					}
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(ServerAddress
							.getUpdataUrl(activity, curVersion));
					intent.setData(content_url);
					activity.startActivity(intent);
				}
			}, log.length() + 2, s.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.setText(s);
			view.setMovementMethod(LinkMovementMethod.getInstance());

			view.setTextSize(18);
			view.setPadding(15, 15, 15, 15);

			dialog.show();
		}
	}

	/**
	 * Builds the about text from the user level and any purchased items, and offers the website or
	 * the change log.
	 */
	public static void showAboutInfo(final Activity activity) {
		String userInfo = activity.getString(R.string.free_user);

		// Rating 2 maps to professional and 3 to ultimate; 1 and any other value keep the free
		// label.
		if (FeFunctionSwitch.getUserRating() != 1) {
			if (FeFunctionSwitch.getUserRating() == 2) {
				userInfo = activity.getString(R.string.professional_user);
			} else if (FeFunctionSwitch.getUserRating() == 3) {
				userInfo = activity.getString(R.string.ultimate_user);
			}
		}

		if (FeFunctionSwitch.userPurchaseInfo != null
				&& !TextUtils.isEmpty(FeFunctionSwitch.userPurchaseInfo
						.toString())) {
			String info = FeFunctionSwitch.userPurchaseInfo.toString();

			// Removes one trailing comma from the purchase list, e.g. "a,b," becomes "a,b".
			if (info.lastIndexOf(",") == info.length() - 1) {
				info = info.substring(0, info.lastIndexOf(","));
			}
			userInfo += " \t\n"
					+ activity.getString(R.string.have_purchased_item) + info
					+ " \t\n";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The title resource depends on the donate flag in settings.
		builder.setTitle(FeApp.getSettings().isDonate() ? R.string.about
				: R.string.about_title);
		builder.setMessage(activity.getString(R.string.about_info) + "\t\n\n"
				+ userInfo);
		builder.setPositiveButton(R.string.go2web,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://www.vendor.example/"));
						activity.startActivity(i);
					}
				});
		builder.setNeutralButton(R.string.change_log,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Passing forceshow true skips the version check, and null means no
						// follow-up action.
						showChangeLog(activity, true, null);
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Does nothing when FeApp has no channel helper; the change log block is added only when the
	 * helper has an update description.
	 */
	public static void ask4UpdateFE(final Context context) {
		final UpdateChecker updater = FeApp.getChannelHelper();
		if (updater != null) {
			StringBuffer msg = new StringBuffer();
			if (updater.updateDescription != null) {
				msg.append(context.getString(R.string.change_log)).append("\n\n");
				msg.append(updater.updateDescription).append("\n\n");
			}
			msg.append(context.getString(R.string.inquire_update));

			new AlertDialog.Builder(context).setTitle(R.string.update)
					.setMessage(msg)
					.setNegativeButton(R.string.cancel, null)
					.setPositiveButton(R.string.Okay,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (updater != null) {
										updater.startDownloadReport();
										// The context is cast to Activity, so this button needs an
										// Activity context or the tap throws ClassCastException.
										UpdateChecker.submitTask((Activity) context,
												updater.getUpdateUrl(),
												false, updater.upFromServer);
									}
								}
							}).create().show();
		}
	}

	public static void warnWifiConnection(FragmentActivity fragmentActivity) {
		new AlertDialog.Builder(fragmentActivity).setTitle(R.string.warning)
				.setMessage(R.string.wifi_disconnect)
				.setPositiveButton(R.string.confirm, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reopens the network server only when the current fragment's provider is
						// a NetworkServerDataProvider; for any other provider, or null, Confirm
						// just closes the dialog.
						FeDataProvider p = FileLister.getInstance()
								.getCurrentFragment().getCurrentProvider();
						if (p != null && p instanceof NetworkServerDataProvider) {
							NetworkServerDataProvider np = (NetworkServerDataProvider) p;
							np.openNetworkServer();
						}
					}
				}).setNegativeButton(R.string.cancel, null).create().show();
	}

	public static void ask4WifiConnection(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.network_set)
				.setMessage(R.string.wifi_set_note)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.settings, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the system wifi settings with request code 1, so the result comes
						// back to this activity's onActivityResult.
						activity.startActivityForResult(new Intent(
								Settings.ACTION_WIFI_SETTINGS), 1);
					}
				}).create().show();
	}

	public static void ask4FollowFilexpert(final Context context) {
		// One listener serves both buttons and branches on which: positive follows on Twitter,
		// neutral on Weibo; cancel has no listener.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					SocialShareUtil.followFilexpert(R.string.twitter, context);
				} else if (which == DialogInterface.BUTTON_NEUTRAL) {
					SocialShareUtil.followFilexpert(R.string.sweibo, context);
				}
			}
		};

		new AlertDialog.Builder(context)
				.setTitle(R.string.follow_title)
				.setMessage(R.string.follow_nty)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.follow_twitter, listener)
				.setNeutralButton(R.string.follow_weibo, listener).create()
				.show();
	}
	
	/**
	 * Waits 15 seconds on a Timer thread, then shows the rating dialog on the UI thread if the
	 * score flag is still set at that moment; a null settings object means nothing is scheduled.
	 */
	public static void showScroeDialog(final FileExpertSettings mSettings, final Activity context){
		if(mSettings!=null){
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Cancelling inside the one-shot task ends the Timer's thread once this run
				// finishes.
				timer.cancel();
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The flag is read when the timer fires, not when it is scheduled, so an
						// answer given meanwhile suppresses the dialog.
						if(mSettings.isScoreAsked()){
						showRateDialogDetil(context);
						}
					}
				});
			}
		}, 15*1000);
		}
	}

	public static void showRateDialogDetil(final Activity context) {
		// Skipped while the activity is finishing, since a dialog cannot be attached to a window
		// that is going away.
		if (!context.isFinishing()) {
			new AlertDialog.Builder(context)
					.setTitle(R.string.score_setting_title)
					.setMessage(R.string.score_info)
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// When FeApp has no settings yet, a fresh FileExpertSettings
									// on the application context stores the cleared flag instead;
									// both buttons clear it so the request is not repeated.
									if (FeApp.getSettings() == null) {
										FileExpertSettings feSetting = new FileExpertSettings(
												FeApp.getInstance());
										feSetting.setIsScoreAsked(false);
									} else {
										FeApp.getSettings().setScoreAsk(false);
									}

								}
							})
					.setPositiveButton(R.string.Okay,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (FeApp.getSettings() == null) {
										FileExpertSettings feSetting = new FileExpertSettings(
												FeApp.getInstance());
										feSetting.setIsScoreAsked(false);
									} else {
										FeApp.getSettings().setScoreAsk(false);
									}

									// The market URI is the default; without the
									// com.android.vending package installed the https store page
									// is used instead.
									String market_addr = "market://details?id=obbetra.filexpert";
									if (!FePackage.isPackageInstalled(
											"com.android.vending",
											context.getPackageManager())) {
										market_addr = "https://play.google.com/store/apps/details?id=obbetra.filexpert";
									}
									// Channel checks come last and override the previous choice,
									// so the T store and Amazon channels always get their own
									// links.
									if (UpdateChecker.isTstoreChannel()) {
										market_addr = "http://tsto.re/0000316752";
									} else if (UpdateChecker.isAmazonChannel()) {
										market_addr = "http://www.amazon.com/gp/mas/dl/android?p=obbetra.filexpert";
									}
									final Intent intent = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse(market_addr));
									context.startActivity(intent);
								}

							}).create().show();
		}
	}

	/**
	 * Asks the user to restore safe box data from the ".Safe" folder on external storage, then
	 * opens the safe box login page.
	 */
	public static void showSafeboxUpdater(final FileLister context) {
		if (!context.isFinishing()) {

			// Okay is followed by dismiss, so both listeners fire; the flag lets only the first
			// one restore data and push the login page.
			final AtomicBoolean restored = new AtomicBoolean(false);
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle(R.string.update_info)
					.setMessage(R.string.safebox_info)
					.setPositiveButton(R.string.Okay,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (!restored.compareAndSet(false, true)) {
										return;
									}
									FeUtil.RestoreSafeboxData(Environment
											.getExternalStorageDirectory()
											.getPath() + "/" + ".Safe");
									context.getCurrentFragment().pushPageData(
											new SafeBoxLoginPageData());

								}
							}).setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							if (!restored.compareAndSet(false, true)) {
								return;
							}
							FeUtil.RestoreSafeboxData(Environment
									.getExternalStorageDirectory().getPath()
									+ "/" + ".Safe");
							context.getCurrentFragment().pushPageData(
									new SafeBoxLoginPageData());

						}
					});
			AlertDialog dialog = builder.create();
			// Outside taps cannot close it, but back still dismisses, and that dismissal also
			// triggers the restore.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * Makes sure the temp folder exists before the page data navigates to the safe box directory
	 * name in the given mode, and returns the provider that gotoDirGeneric yields.
	 */
	private static FeDataProvider enterSafeBox(final int mode,
			final LegacyPageData<?> mpagedate) {
		FeUtil.createTempFolderIfNotExisted();
		String URL = FeUtil.getSafeBoxOtherDirName();
		return mpagedate.gotoDirGeneric(URL, mode);
	}

	// title and message are not shown; this opens the login screen directly
	public static void showLoginDialog(Activity act, String title,
			String message, Bundle bundle) {
		goLogin(act, bundle);
	}

	private static void goLogin(Activity act, Bundle bundle) {
		// Extras from the bundle are copied only when it is non-null; a null bundle opens the
		// login screen with no options.
		Intent intent = new Intent();
		intent.setClass(act, FeLoginActiviy.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Request code 321 marks this login result for the calling activity.
		act.startActivityForResult(intent, 321);
	}

	/* quick send login alert */
	public static void showQkLoginDialog(final FileLister lister) {
		Bundle bundle = new Bundle();
		// Both login type and mode are set to -1 for the quick send login.
		bundle.putInt(FeLoginActiviy.EXTRA_LOGIN_TYPE, -1);
		bundle.putInt(FeLoginActiviy.KEY_LOGIN_MODE, -1);
		showLoginDialog(lister, lister.getString(R.string.quick_send),
				lister.getString(R.string.quick_send_not_login_tip), bundle);
	}

	/**
	 * Shows the quick send intro dialog on first use only.
	 */
	public static void isShowQkFirstDialog(final PageData mPageData, final FileLister lister) {
		if (FeApp.getSettings().isQkFirstUse()) {
			// The first-use flag is cleared before the dialog appears, so the intro is shown at
			// most once even if it is closed without an answer.
			FeApp.getSettings().markQkFirstUseDone();
			showQkFirstDialog(mPageData, lister);
		}
	}

	/**
	 * Shows the quick send intro dialog.
	 */
	public static void showQkFirstDialog(final PageData mPageData, final FileLister lister) {
		AlertDialog.Builder builder = new AlertDialog.Builder(lister);
		builder.setTitle(R.string.quick_send);
		builder.setPositiveButton(R.string.Okay, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// A signed-out user is sent to login; a signed-in user whose current provider is a
				// ClassDataProvider is moved to "/" with mode 53; in any other case Okay only
				// closes the dialog.
				if (!FeLoginProcess.isUserSignIn(lister)) {
					showQkLoginDialog(lister);
				} else {
					if (mPageData.getFragment().getCurrentProvider() instanceof ClassDataProvider) {
						mPageData.getFragment().gotoDirGeneric("/", 53);
					}
				}
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		TextView view = new TextView(lister);
		view.setLinksClickable(true);
		view.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableString s = new SpannableString(lister.getText(R.string.quick_send_first_use));
		// Web URLs in the intro text are made clickable; together with the movement method and
		// setLinksClickable they open when tapped.
		Linkify.addLinks(s, Linkify.WEB_URLS);
		view.setText(s);
		view.setTextSize(18);
		view.setPadding(15, 15, 15, 15);
		// The text view is set on the created dialog rather than on the builder, before show().
		dialog.setView(view);
		dialog.show();
		
	}

	/**
	 * Shows the phone tip dialog once, otherwise fills in the number directly.
	 */
	public static void isShowQkPhoneDialog(final FileLister lister, final String phoneNumber) {
		// A static flag makes the tip appear on the first call only; later calls put the number
		// straight into the send field and refresh the fragment.
		if (QkHandleSendPageData.showPhoneDialog) {
			QkHandleSendPageData.showPhoneDialog = false;
			showQkPhoneDialog(lister, phoneNumber);
		} else {
			// The number is written with a trailing ";", e.g. "12345" becomes "12345;".
			QkHandleSendPageData.setEmailText(phoneNumber + ";");
			if (lister.getCurrentFragment() != null) {
				lister.getCurrentFragment().refresh();
			}
		}
	}
	
	/**
	 * Shows the quick send phone tip dialog.
	 */
	public static void showQkPhoneDialog(final FileLister lister, final String phoneNumber) {
		AlertDialog.Builder builder = new AlertDialog.Builder(lister);
		builder.setTitle(R.string.quick_send);
		builder.setMessage(R.string.qk_share_phone_tip);
		builder.setPositiveButton(R.string.Okay, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				// Only Okay fills in the number; Cancel closes the dialog and leaves the field as
				// it was.
				QkHandleSendPageData.setEmailText(phoneNumber + ";");
				if (lister.getCurrentFragment() != null) {
					lister.getCurrentFragment().refresh();
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Offers buying the pro key or unlimited tags, or upgrading the account.
	 */
	public static void showPurchaseTagDialog(final PageData mPageData,
			final FileLister lister, int message, final int buyTagsNum) {
		// buyTagsNum selects the offer: exactly 3 means the pro key, any other value means
		// unlimited tags, and both the button label and the neutral action follow it.
		AlertDialog.Builder builder = new AlertDialog.Builder(lister);
		builder.setTitle(R.string.tip);
		builder.setMessage(message);

		int btnmessage;
		if (buyTagsNum == 3) {
			btnmessage = R.string.btn_buy_prokey;
		} else {
			btnmessage = R.string.btn_buy_unimit_tag;
		}

		builder.setNeutralButton(btnmessage, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Buying needs a network connection; without one a warning is shown and nothing
				// else happens.
				if (!NetworkUtil.isConnectedToNetwork(FileLister.getInstance())) {
					NetworkUtil
							.showNetworkWarningIfPossibile(FileLister
									.getInstance(), FileLister.getInstance()
									.getString(R.string.network_no_connection),
									null, null);
					return;
				}

				if (buyTagsNum == 3) {
					// For the pro key, the "google" channel opens a store page, the "amazon"
					// channel a web link, and otherwise the in-app detail page for PROKEY is
					// pushed onto the current fragment.
					if (PurchaseFactroy.canUse("google", lister)) {
						Intent donatei = new Intent(Intent.ACTION_VIEW);
						donatei.setData(Uri
								.parse("market://details?id=com.valvolio.filexpert.donate"));
						lister.startActivity(donatei);
					} else if (PurchaseFactroy.canUse("amazon", lister)) {
						Intent donatei = new Intent(Intent.ACTION_VIEW);
						donatei.setData(Uri
								.parse("http://www.amazon.com/gp/mas/dl/android?p=com.valvolio.filexpert.donate"));
						lister.startActivity(donatei);
					} else {
						mPageData.getFragment()
								.pushPageData(
										new WebBrowserPageData(ServerAddress
												.getIapDetailAds(
														lister,
														FeFunctionSwitch.FE_FUNCTION_NAME.PROKEY
																.toString()
																.toLowerCase())));
					}
				} else {

					// For unlimited tags an in-app purchase is started when either store channel
					// is usable, with "google" winning when both are.
					if (PurchaseFactroy.canUse("google", lister)
							|| PurchaseFactroy.canUse("amazon", lister)) {
						String market = "", skuId;
						boolean isGoogle = false;
						if (PurchaseFactroy.canUse("google", lister)) {
							isGoogle = true;
							market = "google";
						} else if (PurchaseFactroy.canUse("amazon", lister)) {
							market = "amazon";
						}
						String funName = FeFunctionSwitch.FE_FUNCTION_NAME.UNLIMITEDTAG
								.toString().toLowerCase();
						// The SKU depends on store and package, e.g. google on the official
						// package gives "hd_google_unlimited_tag", amazon on any other package
						// gives "fe_amazon_unlimited_tag".
						if (isGoogle) {
							skuId = "google_unlimited_tag";
							if (UpdateChecker.isOfficialPackage()) {
								skuId = "hd_google_unlimited_tag";
							}
						} else {
							skuId = "fe_amazon_unlimited_tag";
							if (UpdateChecker.isOfficialPackage()) {
								skuId = "hd_amazon_unlimited_tag";
							}
						}
						purchaseProgross(lister, skuId, funName, market);

					} else {
						mPageData
								.getFragment()
								.pushPageData(
										new WebBrowserPageData(
												ServerAddress
														.getIapDetailAds(
																lister,
																FeFunctionSwitch.FE_FUNCTION_NAME.UNLIMITEDTAG
																		.toString()
																		.toLowerCase())));
					}

				}
			}
		});

		builder.setPositiveButton(R.string.update_account, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Upgrading the account opens the subscription screen when a store channel is
				// usable, otherwise the web detail page for the professional level.
				if (PurchaseFactroy.canUse("google", lister)
						|| PurchaseFactroy.canUse("amazon", lister)) {
					Intent intent = new Intent();
					intent.setClass(lister, PurchaseSubsActivity.class);
					lister.startActivity(intent);
				} else {
					mPageData
							.getFragment()
							.pushPageData(
									new WebBrowserPageData(
											ServerAddress
													.getIapDetailAds(
															lister,
															FeFunctionSwitch.FE_USER_LEVEL.PROFESSIONAL
																	.toString()
																	.toLowerCase())));
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * The body always shows the shop tip resource, whatever message is passed in.
	 */
	public static void showPurchaseDialog(final PageData mPageData,
			final Activity lister, int title, int message, final int feature) {
		AlertDialog.Builder builder = new AlertDialog.Builder(lister);
		builder.setTitle(title);
		builder.setMessage(R.string.fe_shop_feature_tip);

		builder.setPositiveButton(R.string.donate_yes, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Feature codes 0 to 5 map to SAFEBOX, ROOT, RECYLEBIN, MEMORYMANAGER, REMOVEAD
				// and FILESHREDER; a code above 5 leaves funName empty and that empty name is
				// still passed on, while a negative code opens the general shop page.
				if (feature >= 0) {
					// open purchase detail activity
					String funName = "";
					switch (feature) {
					case 0:
						funName = FeFunctionSwitch.FE_FUNCTION_NAME.SAFEBOX
								.toString().toLowerCase();
						break;
					case 1:
						funName = FeFunctionSwitch.FE_FUNCTION_NAME.ROOT
								.toString().toLowerCase();
						break;
					case 2:
						funName = FeFunctionSwitch.FE_FUNCTION_NAME.RECYLEBIN
								.toString().toLowerCase();
						break;
					case 3:
						funName = FeFunctionSwitch.FE_FUNCTION_NAME.MEMORYMANAGER
								.toString().toLowerCase();
						break;
					case 4:
						funName = FeFunctionSwitch.FE_FUNCTION_NAME.REMOVEAD
								.toString().toLowerCase();
						break;
					case 5:
						funName = FeFunctionSwitch.FE_FUNCTION_NAME.FILESHREDER
								.toString().toLowerCase();
						break;
					}
					mPageData.getFragment().pushPageData(
							new WebBrowserPageData(ServerAddress
									.getIapDetailAds(lister, funName)));
				} else {
					mPageData.getFragment().pushPageData(
							new WebBrowserPageData(ServerAddress
									.getIapAddress(lister)));
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Works like showPurchaseDialog, but the activity is finished before the page is pushed, so
	 * the detail page is shown by the fragment behind it.
	 */
	public static void showPurchaseDialogOnSetting(final PageData mPageData,
			final Activity lister, int title, int message, final int feature) {
		AlertDialog.Builder builder = new AlertDialog.Builder(lister);
		builder.setTitle(title);
		builder.setMessage(R.string.fe_shop_feature_tip);

		builder.setPositiveButton(R.string.donate_yes, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				lister.finish();
				if (feature >= 0) {
					// open purchase detail activity
					String funName = "";
					switch (feature) {
					case 0:
						funName = FeFunctionSwitch.FE_FUNCTION_NAME.SAFEBOX
								.toString().toLowerCase();
						break;
					case 1:
						funName = FeFunctionSwitch.FE_FUNCTION_NAME.ROOT
								.toString().toLowerCase();
						break;
					case 2:
						funName = FeFunctionSwitch.FE_FUNCTION_NAME.RECYLEBIN
								.toString().toLowerCase();
						break;
					case 3:
						funName = FeFunctionSwitch.FE_FUNCTION_NAME.MEMORYMANAGER
								.toString().toLowerCase();
						break;
					case 4:
						funName = FeFunctionSwitch.FE_FUNCTION_NAME.REMOVEAD
								.toString().toLowerCase();
						break;
					case 5:
						funName = FeFunctionSwitch.FE_FUNCTION_NAME.FILESHREDER
								.toString().toLowerCase();
						break;
					}
					mPageData.getFragment().pushPageData(
							new WebBrowserPageData(ServerAddress
									.getIapDetailAds(lister, funName)));
				} else {
					mPageData.getFragment().pushPageData(
							new WebBrowserPageData(ServerAddress
									.getIapAddress(lister)));
				}

			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static void showDirectPurchaseDialog(final Activity lister,
			int title, int message, final String skuId, final String funName,
			int btnName, final String market) {
		AlertDialog.Builder builder = new AlertDialog.Builder(lister);
		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton(R.string.fe_purchase_prokey, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Positive buys the pro key through the web, while the neutral button starts an
				// in-app purchase of the given SKU in the given market.
				FeUtil.donateViaWeb(lister);
			}
		});

		builder.setNeutralButton(btnName, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				purchaseProgross(lister, skuId, funName, market);
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Uses defaults of "m" for the years value and "inapp" for the purchase type.
	 */
	public static void purchaseProgross(Activity act, String skuId,
			String funName, String market) {
		purchaseProgross(act, skuId, funName, market, "m", "inapp");
	}

	public static void purchaseProgross(Activity act, String skuId,
			String funName, String market, String year, String purchaseType) {
		// A random UUID identifies this purchase; the purchase data and function name are stored
		// under it so code handling the store result can look them up by payload.
		String payloadStr = UUID.randomUUID().toString();
		PurchaseData data = new PurchaseData(null);
		data.setProductId(skuId);
		data.setConsumeType("ONE");
		data.setYears(year);
		FeIAPUtil.pruchaseCacheMap.put(payloadStr, data);
		FeIAPUtil.funNameMap.put(payloadStr, funName);
		// The Amazon observer is also given the payload, since its callbacks get it from here.
		if ("amazon".equals(market)) {
			AmazonObserver.setPayloadStr(payloadStr);
		}
		// When no purchase helper exists yet it is initialized, the calling thread sleeps 500 ms,
		// and it is checked once more; if still null the method returns without a request.
		if (PurchaseFactroy.getPurchase(act) == null) {
			PurchaseFactroy.initPurchases(act);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (PurchaseFactroy.getPurchase(act) == null) {

				return;
			}
		}
		// Any exception from requestPurchase is caught and dropped, so the caller learns of no
		// failure.
		try {
			PurchaseFactroy.getPurchase(act).requestPurchase(skuId,
					purchaseType, payloadStr, "ONE");
		} catch (Exception e) {
		}
	}

	public static void showEndSubs(final PageData mPageData,
			final FileLister lister, int title, int message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(lister);
		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton(R.string.donate_yes, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Always opens the general shop page, unlike the feature-specific purchase
				// dialogs.
				dialog.dismiss();
				// open purchase detail activity
				mPageData.getFragment().pushPageData(
						new WebBrowserPageData(ServerAddress
								.getIapAddress(lister)));
			}
		});

		builder.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static void showTipDialog(Context context, int titleId, int msgId) {
		// Any exception while building or showing the dialog is caught and logged at debug level,
		// so a failed tip never reaches the caller.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(titleId);
			builder.setMessage(msgId);

			builder.setPositiveButton(R.string.Okay, null);

			builder.create().show();
		} catch (Exception e) {
			Logger.debug("FeDialog", "" + e.getMessage());
		}

	}

	/**
	 * Same as the resource-id version but takes the title and message as strings.
	 */
	public static void showTipDialog(Context context, String titleId,
			String msgId) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(titleId);
			builder.setMessage(msgId);

			builder.setPositiveButton(R.string.Okay, null);

			builder.create().show();
		} catch (Exception e) {
			Logger.debug("FeDialog", "" + e.getMessage());
		}

	}

	public static void showBuyProkeyDialog(final Activity context) {
		// Nothing is shown unless the "google" or "amazon" channel is usable.
		if (PurchaseFactroy.canUse("google", context)
				|| PurchaseFactroy.canUse("amazon", context)) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.tip);
				builder.setMessage(R.string.buy_prokey_control);
				builder.setPositiveButton(R.string.donate_yes,
						new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								String funName = FeFunctionSwitch.FE_FUNCTION_NAME.PROKEY
										.toString().toLowerCase();
								String market = "google";
								String skuId = "google_prokey_discount";
								if (UpdateChecker.isOfficialPackage()) {
									skuId = "hd_google_prokey_discount";
								}
								// Amazon is checked after Google and overrides it, so with both
								// usable the purchase goes to "amazon" with an amazon discount
								// SKU, e.g. "fe_amazon_prokey_discount" outside the official
								// package.
								if (PurchaseFactroy.canUse("amazon", context)) {
									market = "amazon";
									skuId = "fe_amazon_prokey_discount";
									if (UpdateChecker.isOfficialPackage()) {
										skuId = "hd_amazon_prokey_discount";
									}
								}
								purchaseProgross(context, skuId, funName,
										market);
							}
						});
				builder.setNegativeButton(R.string.cancel, null);
				builder.create().show();
			} catch (Exception e) {
			}
		}
	}
	
	public static void showCheaperSubsTipActivity(Activity context){
		// The activity's type is switched by this static call before the intent is sent.
		GcloudSubsActivity.changeTypeTo2();
		Intent intent = new Intent(context,GcloudSubsActivity.class);
		context.startActivity(intent);
	}
	
	
	public static void showCheaperSubscriptionsDialog(Activity context){
		Intent intent = new Intent(context, PurchaseSubsActivity.class);
        // The boolean extra "xuding" is set to true on the subscription screen's intent.
        intent.putExtra("xuding", true);
        context.startActivity(intent);
	}
	public static void showgiveFreeSubscriptionDialog(Activity context){
		// Opens GcloudSubsActivity without changing its type or adding extras.
		Intent intent = new Intent(context, GcloudSubsActivity.class);
		context.startActivity(intent);
	}
	
	

}
