/*
 * Shows and toggles one of five sharing services: web PC, FTP, Bluetooth OBEX FTP, WiFi file
 * receiving or DLNA. The constructor's net_type chooses which one. onCreateView binds the widgets
 * and posts getSharingStatus. getSharingStatus fills the network label through showCurrentNet,
 * then hands off to a case method that sets the step texts, control icon and animation from
 * whether that service is running. A click on the control button refreshes the WiFi flags and
 * starts or stops the service, then calls refresh, which reruns getSharingStatus once the views
 * exist. Starting any service except Bluetooth requires WiFi or a hotspot.
 */
package obbetra.fehd.pagertab.pagedata.shares;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvolio.mediaserver.MediaServer;

import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.WiFiFileReceiver;
import obbetra.fehd.bluetooth.ObexFTP.FeObexFTPServerService;
import obbetra.fehd.jar.LoadJar;
import obbetra.fehd.pagertab.pagedata.AbstractPageData;
import obbetra.fehd.settings.FtpSetting;
import obbetra.fehd.settings.HttpSetting;
import obbetra.fehd.util.FeDialog;
import obbetra.fehd.util.FeUtil;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.util.ServerController;
import obbetra.fehd.util.StorgeUtil;

public class WebSharePageData extends AbstractPageData implements
		View.OnClickListener {

	/**
	 * Values for net_type. Every switch in this class picks the service, drawables, settings
	 * screen and title by one of them.
	 */
	public static final int Net_WEB_PC_SHARE = 0;
	public static final int Net_FTP_SHARE = 1;
	public static final int Net_BLUETOOTH_SHARE = 2;
	public static final int Net_WIFI_SHARE = 3;
	public static final int Net_DLNA_SHARE = 4;
	/**
	 * Set once by the constructor; decides which service this page shows and toggles.
	 */
	private int net_type = Net_WEB_PC_SHARE;
	/**
	 * isWifi and isWifiAp are cached by getWifiData and read by isShowWifiNote, getIp and
	 * showCurrentNet, so they are only as current as the last getWifiData call.
	 */
	private boolean isWifi;
	private boolean isWifiAp;
	private TextView tv_step1_title;
	private TextView tv_step2_title;
	private EditText edit_step1_info;
	private EditText edit_step2_info;
	private ImageView img_step1;
	private ImageView img_step2;
	private ImageView path_bar_upper_dir;
	private ImageView ctv_control;
	private TextView tv_setting;
	private ImageView imgView;
	private ImageView imgLeft;
	private ImageView imgRight;
	private ImageView imgViewAnim;
	/**
	 * Frame animation taken from imgViewAnim's drawable; startAnimation switches between it and
	 * the static imgView.
	 */
	private AnimationDrawable draw;
	/**
	 * Holds the most recently constructed page, replaced by each constructor call. It stays null
	 * until the first construction.
	 */
	public static WebSharePageData sInstance;
	private TextView tv_current_net;
	private ImageView img_share_setting;

	/**
	 * Each construction registers a new MediaServer listener, so every instance calls refresh when
	 * the media server starts or stops.
	 */
	public WebSharePageData(int net_type) {
		this.net_type = net_type;
		sInstance = this;
		MediaServer.addStateListener(new MediaServerListener());
	}

	public static WebSharePageData getInstance() {
		return sInstance;
	}

	/**
	 * tv_current_net is null until onCreateView has run, so a refresh that comes earlier, for
	 * example from the media server listener, does nothing.
	 */
	@Override
	public void refresh() {
		if (tv_current_net != null) {
			getSharingStatus();
		}
	}

	/**
	 * Restores the theme-dependent color of the settings link, which the settings click listener
	 * built in getSharingStatus overrides. Theme setting 1 selects one fixed color and any other
	 * value the other, as in onCreateView.
	 */
	public void settingTextColorUserDefault() {
		if (tv_setting != null) {
			if (FeApp.getSettings().getThemeSetting() != 1) {
				tv_setting.setTextColor(Color.parseColor("#000000"));

			} else {
				tv_setting.setTextColor(Color.parseColor("#FFFFFF"));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.start_web_share, null);
		img_step1 = (ImageView) view.findViewById(R.id.img_step1);
		img_step2 = (ImageView) view.findViewById(R.id.img_step2);
		tv_step1_title = (TextView) view.findViewById(R.id.tv_step1_title);
		tv_step2_title = (TextView) view.findViewById(R.id.tv_step2_title);
		edit_step1_info = (EditText) view.findViewById(R.id.edit_step1_info);
		edit_step2_info = (EditText) view.findViewById(R.id.edit_step2_info);
		img_step1.setVisibility(View.VISIBLE);
		ctv_control = (ImageView) view.findViewById(R.id.ctv_control);
		path_bar_upper_dir = (ImageView) view
				.findViewById(R.id.path_bar_upper_dir);
		tv_setting = (TextView) view.findViewById(R.id.tv_share_setting);
		img_share_setting = (ImageView) view.findViewById(R.id.img_share_setting);
		tv_current_net = (TextView) view.findViewById(R.id.tv_current_net);
		// Paint.setFlags replaces the paint's whole flag set with just the underline flag.
		tv_setting.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Theme setting 1 selects the _dark setting icon and the matching link color. The case
		// methods use the same test for the control icon.
		if (FeApp.getSettings().getThemeSetting() != 1) {
			tv_setting.setTextColor(Color.parseColor("#000000"));
			img_share_setting.setBackgroundResource(R.drawable.img_setting_icon);
		} else {
			tv_setting.setTextColor(Color.parseColor("#FFFFFF"));
			img_share_setting.setBackgroundResource(R.drawable.img_setting_icon_dark);
		}
		imgLeft = (ImageView) view.findViewById(R.id.img_show_left);
		imgRight = (ImageView) view.findViewById(R.id.img_show_right);
		imgView = (ImageView) view.findViewById(R.id.img_show_middle);
		imgViewAnim = (ImageView) view.findViewById(R.id.img_show_middle_anim);
		draw = (AnimationDrawable) imgViewAnim.getDrawable();

		ctv_control.setOnClickListener(this);

		// Posted rather than called directly, so the status fill runs on the UI thread after
		// onCreateView has returned the view.
		view.post(new Runnable() {

			@Override
			public void run() {
				getSharingStatus();
			}
		});
		return view;
	}
      /**
       * Acts only on a change of state. true starts the frame animation and shows it in place of
       * the static image if it is not running; false stops it and restores the static image if it
       * is running. Repeated calls with the same flag do nothing.
       */
      private void startAnimation(boolean isrun){
    	  if(!isrun){
    		  if(draw.isRunning()){
    			  draw.stop();
    			  imgViewAnim.setVisibility(View.GONE);
    			  imgView.setVisibility(View.VISIBLE);
    		  }
    	  }else{
    		  if(!draw.isRunning()){
    			  // Stopping before starting makes the animation begin again from its first frame.
    			  draw.stop();
    			  draw.start();
    			  imgViewAnim.setVisibility(View.VISIBLE);
    			  imgView.setVisibility(View.GONE);
    		  }
    	  }
      }
      
      /**
       * For Bluetooth, the label shows the Bluetooth network when the adapter is on, and "no net"
       * otherwise. The adapter's name is returned, or null if the device has no adapter, in which
       * case only a toast is shown. For every other type the label shows the network name from
       * FeUtil. When a hotspot is active, the hotspot text replaces it, and the result is null.
       */
      private String showCurrentNet(){
    	  String deviceName=null;
    	  if(net_type==Net_BLUETOOTH_SHARE){
    		  BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
  			if (mAdapter == null) {
  				FeUtil.showToastSafeWay(R.string.not_open_bluetooth); 			
  			}else{
  				if(mAdapter.getState()==BluetoothAdapter.STATE_ON){
  					tv_current_net.setText(mLister.getString(R.string.current_net)+mLister.getString(R.string.bluetooth));
  				}else{
  					tv_current_net.setText(FileLister.getInstance().getString(R.string.no_net));
  				}
  				deviceName=mAdapter.getName();
  			}
    	  }else{
    		  tv_current_net.setText(FeUtil.getNetName(mLister));
    		  // Also updates isWifi and isWifiAp, which the later toggle and getIp logic read.
    		  getWifiData();
    		  if(isWifiAp){
    			  tv_current_net.setText(mLister.getString(R.string.current_net)+mLister.getString(R.string.wifi_hostport));
    		  }
    	  }
    	  
    	  return deviceName;
      }
      /**
       * Runs on every refresh. It first updates the network label, then builds the settings
       * listener, which opens HttpSetting for web sharing and FtpSetting for FTP. Only those two
       * cases attach the listener to the setting icon and link. The switch then sets the left and
       * right images and applies the running or stopped layout.
       */
      private void getSharingStatus() {
    	  String deviceName=showCurrentNet();
  		View.OnClickListener viewListener = new View.OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				if (tv_setting != null) {
  					
  					// Highlights the link while the settings screen opens;
  					// settingTextColorUserDefault puts the theme color back.
  					tv_setting.setTextColor(Color.parseColor("#33b5e5"));
  				}
  				Intent intent=new Intent( );
  				if(net_type==Net_WEB_PC_SHARE){  					
  					intent.setClass(FileLister.getInstance(),HttpSetting.class);
  				}else if(net_type==Net_FTP_SHARE){
  					intent.setClass(FileLister.getInstance(),FtpSetting.class);  					
  				}
  					FileLister.getInstance().startActivity(intent);
  			}
  		};
		switch (net_type) {
		case Net_WEB_PC_SHARE:
	        img_share_setting.setVisibility(android.view.View.VISIBLE);
			img_share_setting.setOnClickListener(viewListener);
			tv_setting.setOnClickListener(viewListener);
			imgLeft.setImageResource(R.drawable.img_share_webpc_left);
			imgRight.setImageResource(R.drawable.img_share_webpc_right);
			caseWebPcShare();
			break;
		case Net_FTP_SHARE:
			img_share_setting.setVisibility(android.view.View.VISIBLE);
			img_share_setting.setOnClickListener(viewListener);
			tv_setting.setOnClickListener(viewListener);
			imgLeft.setImageResource(R.drawable.img_share_ftp_left);
			imgRight.setImageResource(R.drawable.img_share_ftp_right);
			caseFtpShare();
			break;
		case Net_BLUETOOTH_SHARE:
			tv_setting.setVisibility(View.GONE);
			tv_step2_title.setVisibility(View.GONE);
			imgLeft.setImageResource(R.drawable.img_share_bluetooth_left);
			imgRight.setImageResource(R.drawable.img_share_bluetooth_right);
			// The device name returned by showCurrentNet is passed on so the running layout can
			// show it.
			caseBluetoothShare(deviceName);
			break;
		case Net_WIFI_SHARE:
			tv_setting.setVisibility(View.GONE);
			imgLeft.setImageResource(R.drawable.img_share_wifi_left);
			imgRight.setImageResource(R.drawable.img_share_wifi_right);
			caseWifiShare();
			break;
		case Net_DLNA_SHARE:
			tv_setting.setVisibility(View.GONE);
			imgLeft.setImageResource(R.drawable.img_share_dlna_left);
			imgRight.setImageResource(R.drawable.img_share_dlna_right);
			caseDLNAShare();
			break;
		}
	}

	private void caseWebPcShare() {
		if (ServerController.isHttpServerStarted()) {

			tv_step1_title.setText(R.string.web_share_note3);
			img_step2.setVisibility(View.VISIBLE);
			tv_step2_title.setVisibility(View.VISIBLE);
			edit_step1_info.setVisibility(View.VISIBLE);

			edit_step2_info.setVisibility(View.VISIBLE);
			tv_step1_title.setText(R.string.web_share_note2);
			tv_step2_title.setText(R.string.web_share_note3);
			edit_step1_info.setText("http://" + getIp() + ":"
					+ FeApp.getSettings().getHttpPort());
			edit_step2_info.setText(FeApp.getSettings()
					.getWebVerificationCode());
			path_bar_upper_dir.setVisibility(View.GONE);
			ctv_control.setVisibility(View.VISIBLE);

			if (FeApp.getSettings().getThemeSetting() == 1) {
				ctv_control
						.setImageResource(R.drawable.img_share_open_service_dark);
			} else {
				ctv_control.setImageResource(R.drawable.img_share_open_service);
			}

			startAnimation(true);
		} else {
			tv_step1_title.setText(R.string.web_share_note1);
			edit_step1_info.setVisibility(View.GONE);
			img_step2.setVisibility(View.GONE);
			tv_step2_title.setVisibility(View.GONE);
			edit_step2_info.setVisibility(View.GONE);
			path_bar_upper_dir.setVisibility(View.GONE);
			ctv_control.setVisibility(View.VISIBLE);
			if (FeApp.getSettings().getThemeSetting() == 1) {
				ctv_control
						.setImageResource(R.drawable.img_share_close_service_dark);
			} else {
				ctv_control
						.setImageResource(R.drawable.img_share_close_service);
			}
			startAnimation(false);
		}
	}

	private void caseFtpShare() {
		if (ServerController.isFtpServerStarted()) {

			tv_step1_title.setText(R.string.ftp_share_note3);
			img_step2.setVisibility(View.VISIBLE);
			tv_step2_title.setVisibility(View.VISIBLE);
			edit_step1_info.setVisibility(View.VISIBLE);
			edit_step2_info.setVisibility(View.VISIBLE);
			tv_step1_title.setText(R.string.ftp_share_note2);
			tv_step2_title.setText(R.string.ftp_share_note3);
			edit_step1_info.setText("ftp://" + getIp() + ":"
					+ FeApp.getSettings().getFtpPort());
			edit_step2_info.setText(FileLister.getInstance().getString(
					R.string.web_user)
					+ FeApp.getSettings().getFtpUserName()
					+ "   "
					+ FileLister.getInstance().getString(R.string.web_password)
					+ FeApp.getSettings().getFtpPassword());
			path_bar_upper_dir.setVisibility(View.GONE);
			ctv_control.setVisibility(View.VISIBLE);
			if (FeApp.getSettings().getThemeSetting() == 1) {
				ctv_control
						.setImageResource(R.drawable.img_share_open_service_dark);
			} else {
				ctv_control.setImageResource(R.drawable.img_share_open_service);
			}
			
			startAnimation(true);
		} else {
			tv_step1_title.setText(R.string.ftp_share_note1);
			edit_step1_info.setVisibility(View.GONE);
			img_step2.setVisibility(View.GONE);
			tv_step2_title.setVisibility(View.GONE);
			edit_step2_info.setVisibility(View.GONE);
			path_bar_upper_dir.setVisibility(View.GONE);
			ctv_control.setVisibility(View.VISIBLE);
			if (FeApp.getSettings().getThemeSetting() == 1) {
				ctv_control
						.setImageResource(R.drawable.img_share_close_service_dark);
			} else {
				ctv_control
						.setImageResource(R.drawable.img_share_close_service);
			}

			startAnimation(false);
		}
	}

	/**
	 * The running layout only shows step titles; the two info fields keep whatever visibility they
	 * already had.
	 */
	private void caseDLNAShare() {
		if (MediaServer.started) {
			img_step2.setVisibility(View.VISIBLE);
			tv_step2_title.setVisibility(View.VISIBLE);
			tv_step1_title.setText(R.string.dlna_share_note2);
			tv_step2_title.setText(R.string.dlna_share_note3);
			path_bar_upper_dir.setVisibility(View.GONE);
			ctv_control.setVisibility(View.VISIBLE);

			if (FeApp.getSettings().getThemeSetting() == 1) {
				ctv_control
						.setImageResource(R.drawable.img_share_open_service_dark);
			} else {
				ctv_control.setImageResource(R.drawable.img_share_open_service);
			}
			startAnimation(true);
		} else {
			tv_step1_title.setText(R.string.dlna_share_note1);
			edit_step1_info.setVisibility(View.GONE);
			img_step2.setVisibility(View.GONE);
			tv_step2_title.setVisibility(View.GONE);
			edit_step2_info.setVisibility(View.GONE);
			path_bar_upper_dir.setVisibility(View.GONE);
			ctv_control.setVisibility(View.VISIBLE);
			if (FeApp.getSettings().getThemeSetting() == 1) {
				ctv_control
						.setImageResource(R.drawable.img_share_close_service_dark);
			} else {
				ctv_control
						.setImageResource(R.drawable.img_share_close_service);
			}
			startAnimation(false);
		}
	}

	/**
	 * The running layout shows the "device name" line only when showCurrentNet returned a non-null
	 * adapter name. Otherwise the info field keeps its earlier visibility.
	 */
	private void caseBluetoothShare(String deviceName) {
		if (FeObexFTPServerService.started) {
			tv_step1_title.setText(R.string.bluetooth_share_note2);
			path_bar_upper_dir.setVisibility(View.GONE);
			ctv_control.setVisibility(View.VISIBLE);

			if (FeApp.getSettings().getThemeSetting() == 1) {
				ctv_control
						.setImageResource(R.drawable.img_share_open_service_dark);
			} else {
				ctv_control.setImageResource(R.drawable.img_share_open_service);
			}
			if(deviceName!=null){
				edit_step1_info.setVisibility(View.VISIBLE);
				edit_step1_info.setText(FileLister.getInstance().getString(R.string.bluetooth_share_note3)+deviceName);
			}
			startAnimation(true);
		} else {
			tv_step1_title.setText(R.string.bluetooth_share_note1);
			edit_step1_info.setVisibility(View.GONE);
			img_step2.setVisibility(View.GONE);
			tv_step2_title.setVisibility(View.GONE);
			edit_step2_info.setVisibility(View.GONE);
			path_bar_upper_dir.setVisibility(View.GONE);
			ctv_control.setVisibility(View.VISIBLE);

			if (FeApp.getSettings().getThemeSetting() == 1) {
				ctv_control
						.setImageResource(R.drawable.img_share_close_service_dark);
			} else {
				ctv_control
						.setImageResource(R.drawable.img_share_close_service);
			}

			startAnimation(false);
		}
	}

	/**
	 * While the receiver runs, step 2 shows the address that other devices send to. getIp is
	 * called again when the text is built, which refreshes the WiFi flags a second time.
	 */
	private void caseWifiShare() {
		if (WiFiFileReceiver.isReceiverStarted()) {
			img_step2.setVisibility(View.VISIBLE);
			tv_step2_title.setVisibility(View.VISIBLE);
			tv_step1_title.setText(R.string.wifi_share_note2);
			tv_step2_title.setText(R.string.wifi_share_note3);
            // The address line is shown only when getIp returns a non-empty value.
            if(getIp().length()>0){
				edit_step2_info.setVisibility(View.VISIBLE);
				edit_step2_info.setText(FileLister.getInstance().getString(R.string.wifi_share_note4)
						+ getIp());
            }else{
				edit_step2_info.setVisibility(View.GONE);
            }
			path_bar_upper_dir.setVisibility(View.GONE);
			ctv_control.setVisibility(View.VISIBLE);
			if (FeApp.getSettings().getThemeSetting() == 1) {
				ctv_control
						.setImageResource(R.drawable.img_share_open_service_dark);
			} else {
				ctv_control.setImageResource(R.drawable.img_share_open_service);
			}
			startAnimation(true);
		} else {
			tv_step1_title.setText(R.string.wifi_share_note1);
			edit_step1_info.setVisibility(View.GONE);
			img_step2.setVisibility(View.GONE);
			tv_step2_title.setVisibility(View.GONE);
			edit_step2_info.setVisibility(View.GONE);
			path_bar_upper_dir.setVisibility(View.GONE);
			ctv_control.setVisibility(View.VISIBLE);
			if (FeApp.getSettings().getThemeSetting() == 1) {
				ctv_control
						.setImageResource(R.drawable.img_share_close_service_dark);
			} else {
				ctv_control
						.setImageResource(R.drawable.img_share_close_service);
			}
			startAnimation(false);
		}
	}

	/**
	 * Toggles the HTTP server. Stopping it refreshes the page at once and sets
	 * FeApp.openFeSelfPath to true. Starting it sets that flag to false when
	 * LoadJar.openWebPcAssetesForm reports true. The server then starts only if WiFi or a hotspot
	 * is present; otherwise a connection dialog is shown. onClick refreshes again after either
	 * branch.
	 */
	private void httpProcess() {
		if (ServerController.isHttpServerStarted()) {
			ServerController.shutdownHttpServer(true);
			refresh();
			if (!FeApp.openFeSelfPath) {
				FeApp.openFeSelfPath = true;
			}
		} else {
			boolean isFirst = LoadJar.openWebPcAssetesForm();
			if (isFirst) {
				FeApp.openFeSelfPath = false;

			}
			if (isShowWifiNote()) {
				String defaultPath = FeApp.getSettings()
						.getDefaultSharingDir();

				// The sharing root falls back in order. If the setting is null or "",
				// StorgeUtil.isHasManyStorge is used, and if that is null, the external storage
				// root is used. So an empty setting on a device where isHasManyStorge returns null
				// shares the external storage path.
				if (defaultPath == null || defaultPath.length() == 0) {
					defaultPath = StorgeUtil.isHasManyStorge();
				}
				if (defaultPath == null) {
					defaultPath = Environment.getExternalStorageDirectory()
							.getPath();
				}
				// A new random verification code is stored each time the HTTP server is started
				// from this page.
				FeApp.getSettings().setWebVerification_code(
						FeUtil.createNumberRandom());
				ServerController.startHttpSharing(defaultPath, false);
			}

		}
	}

	/**
	 * Toggles the FTP server in the same way as httpProcess, using the same three-step choice of
	 * sharing root. No verification code or openFeSelfPath change is involved.
	 */
	private void ftpProcess() {
		if (ServerController.isFtpServerStarted()) {
			ServerController.shutdownFtpServer(true);
			refresh();
		} else {
			if (isShowWifiNote()) {
				String defaultPath = FeApp.getSettings()
						.getDefaultSharingDir();
				if (defaultPath == null || defaultPath.length() == 0) {
					defaultPath = StorgeUtil.isHasManyStorge();
				}
				if (defaultPath == null) {
					defaultPath = Environment.getExternalStorageDirectory()
							.getPath();
				}
				ServerController.startFtpSharing(defaultPath, false);
			}
		}
	}

	/**
	 * The WiFi flags are refreshed first, because isShowWifiNote only reads the cached values.
	 * Each case toggles its service according to its current running state. Cases that do nothing
	 * because there is no Bluetooth adapter or no WiFi return before the final refresh.
	 */
	@Override
	public void onClick(View v) {
		getWifiData();

		switch (net_type) {
		case Net_WEB_PC_SHARE:
			httpProcess();
			break;
		case Net_FTP_SHARE:
			ftpProcess();
			break;
		case Net_BLUETOOTH_SHARE:
			// Bluetooth sharing needs no WiFi check. If the adapter is off, the system
			// enable-Bluetooth screen is opened through FileLister with request code 296, and the
			// service is not started on this click.
			if (FeObexFTPServerService.started) {
				FeObexFTPServerService
						.stopObexFTPService(
								FileLister.getInstance(),
								FileLister.getInstance().getString(
										R.string.obexftp_off_msg));
			} else {

				BluetoothAdapter adapter = BluetoothAdapter
						.getDefaultAdapter();
				if (adapter != null) {
					if (!adapter.isEnabled()) {
						Intent enableBtIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						FileLister.getInstance().startActivityForResult(
								enableBtIntent,
								296);
					} else {
						// The OBEX FTP service is started with the storage root chosen by
						// StorgeUtil.isHasManyStorge, not the configured sharing directory.
						FeObexFTPServerService
								.startObexFTPService(
										FileLister.getInstance(),
										StorgeUtil
												.isHasManyStorge());
					}
				} else {
					return;
				}
			}
			break;
		case Net_WIFI_SHARE:
			if (WiFiFileReceiver.isReceiverStarted()) {
				WiFiFileReceiver.disableService();
				// Both branches write the local IP into the step 2 title. The refresh at the end
				// then runs caseWifiShare, which sets that title back to its string resource.
				tv_step2_title.setText(NetworkUtil.getLocalIpAddress());

			} else {
                if(isShowWifiNote()){
					WiFiFileReceiver.enableService(mLister);
					tv_step2_title.setText(NetworkUtil.getLocalIpAddress());
                }else{
                	return;
                }

			}
			break;
		case Net_DLNA_SHARE:
			if (MediaServer.started) {
				// For DLNA, the listener registered in the constructor also calls refresh when the
				// server reports that it has started or stopped. This can happen after the refresh
				// at the end of this method.
				MediaServer.shutdownServer(mLister);

			} else {
				if(isShowWifiNote()){
					MediaServer.startServer(mLister);

				}else {
                	return;
                }
			}
			break;
		default:
			break;
		}

		// Redraws the page for the new service state after a toggle.
		refresh();
	}
     /**
      * Returns true when the last getWifiData call found WiFi or an active hotspot. Otherwise it
      * shows the dialog asking for a WiFi connection and returns false, so callers must not show a
      * dialog of their own.
      */
     private boolean isShowWifiNote(){
    	 if(isWifi||isWifiAp){
    		 return true;
    	 }else{
    		 FeDialog.ask4WifiConnection(mLister);
    		 return false;
    	 }
    	
     }
	private void getWifiData() {
		isWifi = FeUtil.isWifiConnected(mLister);
		isWifiAp = FeUtil.isWifiApConnected(mLister);
	}

	/**
	 * Re-reads the connection state, then prefers the WiFi address, falls back to the hotspot IP,
	 * and returns "" when neither is active.
	 */
	private String getIp() {
		getWifiData();
		return isWifi ? NetworkUtil.getLocalIpAddress() : (isWifiAp ? FeUtil
				.getWifiApIp() : "");
	}

	@Override
	public void onTitleBarClickListener(String title) {

	}

	/**
	 * Lets the toolbar rebuild itself for this page once the activity exists.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		this.mToolbar.refresh(this);
	}

	@Override
	public String getTitle() {
		
		// Each net_type has its own title string; any other value falls back to the superclass
		// title.
		switch (net_type) {
		case Net_WEB_PC_SHARE:
			return FileLister.getInstance().getString(
					R.string.start_web_pc_suite);
			
		case Net_FTP_SHARE:
			return FileLister.getInstance().getString(
					R.string.start_share_via_ftp);
			
		case Net_BLUETOOTH_SHARE:
			return FileLister.getInstance().getString(
					R.string.start_share_via_bluetooth);
			
		case Net_WIFI_SHARE:
			return FileLister.getInstance().getString(R.string.getFileByWifi);

		case Net_DLNA_SHARE:
			return FileLister.getInstance().getString(R.string.start_share_dlna);

		}
		return super.getTitle();
	}
	/**
	 * Both callbacks only call refresh, which does nothing until this page's view has been
	 * created.
	 */
	private class MediaServerListener implements MediaServer.MediaServerStateListener {
		
		@Override
		public void onServiceStarted(IBinder service) {
			WebSharePageData.this.refresh();
		}
		
		@Override
		public void onServiceStopped() {
			WebSharePageData.this.refresh();
		}
		
	}

}
