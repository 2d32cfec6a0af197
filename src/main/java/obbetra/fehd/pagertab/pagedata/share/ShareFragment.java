/*
 * Drives one sharing page whose shareType picks the FTP (1), Bluetooth (2) or Wi-Fi receive (3)
 * branch; mode 4 has a title but no layout changes of its own. updateUi rebuilds the page: it
 * rewrites the network line, then shows the running or stopped layout for the mode. It runs once
 * after the view is built (through ShareRefresher), from onActivated, and after each toggle.
 * onClick starts or stops the matching service, and the cached network flags must be refreshed
 * before checkPermission reads them.
 */
package obbetra.fehd.pagertab.pagedata.share;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.bluetooth.ObexFTP.FeObexFTPServerService;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Dialogs;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.ShareServiceManager;
import obbetra.fehd.helper.StorageUtils;
import obbetra.fehd.pagertab.pagedata.AbstractPageFragment;
import obbetra.fehd.wifisend.WifiFileReceiver;

/**
 * Acts as its own click listener, and only controlToggle is wired to it.
 */
public class ShareFragment extends AbstractPageFragment implements
        View.OnClickListener {
    /**
     * Selects the branch in updateUi, onClick and getTitle, while updateNetworkText only separates
     * 2 from everything else. Any value outside 1 to 4, including this -1 default, changes only
     * the network line and uses the base title.
     */
    private int shareType = -1;

    /**
     * Each construction overwrites the static instance, so getInstance returns the most recently
     * created ShareFragment, whether or not it is showing.
     */
    public ShareFragment(int _shareType) {
        shareType = _shareType;
        instance = this;
    }

    public static ShareFragment instance;

    public static ShareFragment getInstance() {
        return instance;
    }
    @Override
    public void onActivated(){
        // onClick and toggleFtp also come back through here after toggling a service.
        updateUi();
    }
    /**
     * Theme setting 1 gives white text and any other value black, the same rule onCreateView
     * applies. It also replaces the highlight colour FtpSettingClickListener sets on tap.
     */
    public void updateSettingColor() {
        if (shareSetting != null) {
            if (FeApp.getSettings().getThemeSetting() != 1) {
                shareSetting.setTextColor(Color.parseColor("#000000"));
            } else {
                shareSetting.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

    private TextView netStatus;
    private ImageView leftImage;
    private ImageView rightImage;
    private ImageView middleImage;
    private ImageView middleAnimImage;

    private AnimationDrawable animationDrawable;
    /**
     * Cached results of the last refreshNetworkFlags call. checkPermission reads them without
     * refreshing, so a caller must refresh first, as onClick does.
     */
    private boolean mobileEnabled;
    private boolean wifiEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view field used later. updateUi dereferences them without null checks, so it
        // must not run before this method.
        View root = inflater.inflate(R.layout.start_web_share, null);
        step1Icon = (ImageView) root.findViewById(R.id.img_step1);
        step2Icon = (ImageView) root.findViewById(R.id.img_step2);
        step1Title = (TextView) root.findViewById(R.id.tv_step1_title);
        step2Title = (TextView) root.findViewById(R.id.tv_step2_title);
        step1Info = (EditText) root.findViewById(R.id.edit_step1_info);
        step2Info = (EditText) root.findViewById(R.id.edit_step2_info);
        step1Icon.setVisibility(View.VISIBLE);

        controlToggle = (ImageView) root.findViewById(R.id.ctv_control);
        upDirIcon = (ImageView) root.findViewById(R.id.path_bar_upper_dir);

        shareSetting = (TextView) root.findViewById(R.id.tv_share_setting);
        shareSettingIcon = (ImageView) root
                .findViewById(R.id.img_share_setting);
        netStatus = (TextView) root.findViewById(R.id.tv_current_net);
        shareSetting.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        if (FeApp.getSettings().getThemeSetting() != 1) {
            shareSetting.setTextColor(Color.parseColor("#000000"));
            shareSettingIcon.setBackgroundResource(R.drawable.img_setting_icon);
        } else {
            shareSetting.setTextColor(Color.parseColor("#FFFFFF"));
            shareSettingIcon.setBackgroundResource(R.drawable.img_setting_icon_dark);
        }

        leftImage = (ImageView) root.findViewById(R.id.img_show_left);
        rightImage = (ImageView) root.findViewById(R.id.img_show_right);
        middleImage = (ImageView) root.findViewById(R.id.img_show_middle);
        middleAnimImage = (ImageView) root
                .findViewById(R.id.img_show_middle_anim);
        // The cast needs the middle animation image's drawable to be an AnimationDrawable;
        // setWaveAnimating drives it.
        animationDrawable = (AnimationDrawable) middleAnimImage.getDrawable();

        controlToggle.setOnClickListener(this);
        // The first updateUi is posted rather than called, so it runs from the view's message
        // queue after this view has been returned.
        root.post(new ShareRefresher(this));
        return root;
    }

    /**
     * Swaps between the animated wave and the still middle image only when the requested state
     * differs from whether the animation is running. A second call with the same value does
     * nothing.
     */
    private void setWaveAnimating(boolean wave) {
        if (!wave) {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
                middleAnimImage.setVisibility(View.GONE);
                middleImage.setVisibility(View.VISIBLE);
            }
        } else {
            if (!animationDrawable.isRunning()) {
                animationDrawable.stop();
                animationDrawable.start();
                middleAnimImage.setVisibility(View.VISIBLE);
                middleImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rewrites the network status line. For mode 2 it returns the adapter's name even if the
     * adapter is off, and null when the device has no adapter, after a toast. For every other mode
     * it returns null.
     */
    private String updateNetworkText() {
        String deviceName = null;

        if (shareType == 2) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();
            if (bluetoothAdapter == null) {
                AppUtils.showToast(R.string.not_open_bluetooth);
            } else {
                if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    netStatus
                            .setText(fileLister.getString(R.string.current_net)
                                    + fileLister
                                    .getString(R.string.bluetooth));
                } else {
                    netStatus.setText(FileLister.getInstance().getString(
                            R.string.no_net));
                }
                deviceName = bluetoothAdapter.getName();
            }
        } else {
            // For other modes the generic network text is shown first, then replaced by the Wi-Fi
            // host text when Wi-Fi is on. refreshNetworkFlags also updates the cached flags.
            netStatus.setText(AppUtils.getNetworkText(fileLister));
            refreshNetworkFlags();
            if (wifiEnabled) {
                netStatus.setText(fileLister.getString(R.string.current_net)
                        + fileLister.getString(R.string.wifi_hostport));
            }
        }
        return deviceName;
    }

    private ImageView step1Icon;
    private ImageView step2Icon;
    private ImageView controlToggle;
    private TextView step1Title;
    private TextView step2Title;
    private EditText step1Info;
    private EditText step2Info;

    private ImageView upDirIcon;
    private ImageView shareSettingIcon;
    TextView shareSetting;

    final void updateUi() {
        // Updates the status line for every mode, including 4 and unknown values, before the
        // per-mode layout below.
        String deviceName = updateNetworkText();
        // One listener serves both the settings icon and its text link, and only mode 1 attaches
        // it.
        final FtpSettingClickListener mTogllesClickListener = new FtpSettingClickListener(
                this);

        switch (shareType) {

            case 1:
                shareSettingIcon.setVisibility(View.VISIBLE);
                shareSettingIcon.setOnClickListener(mTogllesClickListener);
                shareSetting.setOnClickListener(mTogllesClickListener);

                leftImage.setImageResource(R.drawable.img_share_ftp_left);
                rightImage.setImageResource(R.drawable.img_share_ftp_right);
                showFtpState();
                break;

            case 2:
                // Mode 2 hides the settings link and the second step title, while mode 3 hides
                // only the link.
                shareSetting.setVisibility(View.GONE);
                step2Title.setVisibility(View.GONE);
                leftImage
                        .setImageResource(R.drawable.img_share_bluetooth_left);
                rightImage
                        .setImageResource(R.drawable.img_share_bluetooth_right);
                showBluetoothState(deviceName);
                break;

            case 3:
                shareSetting.setVisibility(View.GONE);
                leftImage.setImageResource(R.drawable.img_share_wifi_left);
                rightImage.setImageResource(R.drawable.img_share_wifi_right);
                showWifiState();
                break;

            case 4:
                // Mode 4 leaves the layout as inflated, and only the network line changes.
                break;

            default:
                break;
        }
    }

    /**
     * When running, both steps are shown with the connection address and the login. When stopped,
     * only the first step note remains, the toggle shows the close-service icon, and the wave
     * stops. Theme setting 1 selects the _dark icon variants in both states.
     */
    private void showFtpState() {
        if (ShareServiceManager.isFtpRunning()) {
            step1Title.setText(R.string.ftp_share_note3);
            step2Icon.setVisibility(View.VISIBLE);
            step2Title.setVisibility(View.VISIBLE);

            step1Info.setVisibility(View.VISIBLE);
            step2Info.setVisibility(View.VISIBLE);

            step1Title.setText(R.string.ftp_share_note2);
            step2Title.setText(R.string.ftp_share_note3);

            step1Info.setText("ftp://" + getAddress() + ":"
                    + FeApp.getSettings().getFtpPort());
            // The login line is the user label and name, three spaces, then the password label and
            // password.
            step2Info.setText(FileLister.getInstance().getString(
                    R.string.web_user)
                    + FeApp.getSettings().getFtpUserName()
                    + "   "
                    + FileLister.getInstance().getString(
                    R.string.web_password)
                    + FeApp.getSettings().getFtpPassword());

            upDirIcon.setVisibility(View.GONE);
            controlToggle.setVisibility(View.VISIBLE);
            if (FeApp.getSettings().getThemeSetting() == 1) {
                controlToggle
                        .setImageResource(R.drawable.img_share_open_service_dark);
            } else {
                controlToggle
                        .setImageResource(R.drawable.img_share_open_service);
            }
            setWaveAnimating(true);
        } else {
            step1Title.setText(R.string.ftp_share_note1);
            step1Info.setVisibility(View.GONE);
            step2Icon.setVisibility(View.GONE);
            step2Title.setVisibility(View.GONE);
            step2Info.setVisibility(View.GONE);

            upDirIcon.setVisibility(View.GONE);
            controlToggle.setVisibility(View.VISIBLE);
            if (FeApp.getSettings().getThemeSetting() == 1) {
                controlToggle
                        .setImageResource(R.drawable.img_share_close_service_dark);
            } else {
                controlToggle
                        .setImageResource(R.drawable.img_share_close_service);
            }
            setWaveAnimating(false);
        }
    }

    /**
     * deviceName comes from updateNetworkText. When running, this leaves the step 2 views as they
     * were, and step1Info too when the name is null.
     */
    private void showBluetoothState(String deviceName) {
        if (FeObexFTPServerService.running) {
            step1Title.setText(R.string.bluetooth_share_note2);
            upDirIcon.setVisibility(View.GONE);
            controlToggle.setVisibility(View.VISIBLE);
            if (FeApp.getSettings().getThemeSetting() == 1) {
                controlToggle
                        .setImageResource(R.drawable.img_share_open_service_dark);
            } else {
                controlToggle
                        .setImageResource(R.drawable.img_share_open_service);
            }
            if (deviceName != null) {
                step1Info.setVisibility(View.VISIBLE);
                step1Info.setText(FileLister.getInstance().getString(
                        R.string.bluetooth_share_note3)
                        + deviceName);
            }
            setWaveAnimating(true);
        } else {
            step1Title.setText(R.string.bluetooth_share_note1);
            step1Info.setVisibility(View.GONE);
            step2Icon.setVisibility(View.GONE);
            step2Title.setVisibility(View.GONE);
            step2Info.setVisibility(View.GONE);

            upDirIcon.setVisibility(View.GONE);
            controlToggle.setVisibility(View.VISIBLE);
            if (FeApp.getSettings().getThemeSetting() == 1) {
                controlToggle
                        .setImageResource(R.drawable.img_share_close_service_dark);
            } else {
                controlToggle
                        .setImageResource(R.drawable.img_share_close_service);
            }
            setWaveAnimating(false);
        }
    }

    /**
     * When running, step 2 shows the receive note and, if an address exists, the address line;
     * step1Info is left as it was. When stopped, only the first note stays visible.
     */
    private void showWifiState() {
        if (WifiFileReceiver.isRunning()) {
            step2Icon.setVisibility(View.VISIBLE);
            step2Title.setVisibility(View.VISIBLE);
            step1Title.setText(R.string.wifi_share_note2);
            step2Title.setText(R.string.wifi_share_note3);
            // getAddress returns an empty string when neither mobile nor Wi-Fi is on, so the
            // line is hidden in that case.
            String address = getAddress();
            if (address != null && address.length() > 0) {
                step2Info.setVisibility(View.VISIBLE);
                step2Info.setText(FileLister.getInstance().getString(
                        R.string.wifi_share_note4)
                        + address);
            } else {
                step2Info.setVisibility(View.GONE);
            }
            upDirIcon.setVisibility(View.GONE);
            controlToggle.setVisibility(View.VISIBLE);
            if (FeApp.getSettings().getThemeSetting() == 1) {
                controlToggle
                        .setImageResource(R.drawable.img_share_open_service_dark);
            } else {
                controlToggle
                        .setImageResource(R.drawable.img_share_open_service);
            }
            setWaveAnimating(true);
        } else {
            step1Title.setText(R.string.wifi_share_note1);
            step1Info.setVisibility(View.GONE);
            step2Icon.setVisibility(View.GONE);
            step2Title.setVisibility(View.GONE);
            step2Info.setVisibility(View.GONE);

            upDirIcon.setVisibility(View.GONE);
            controlToggle.setVisibility(View.VISIBLE);
            if (FeApp.getSettings().getThemeSetting() == 1) {
                controlToggle
                        .setImageResource(R.drawable.img_share_close_service_dark);
            } else {
                controlToggle
                        .setImageResource(R.drawable.img_share_close_service);
            }
            setWaveAnimating(false);
        }
    }

    /**
     * Stopping refreshes at once, and onClick refreshes again afterwards. Starting needs mobile
     * data or Wi-Fi, checked against the flags onClick just refreshed. The shared folder is the
     * storage root, or the external storage directory when that is null.
     */
    private void toggleFtp() {
        if (ShareServiceManager.isFtpRunning()) {
            ShareServiceManager.stopFtpSharing(true);
            onActivated();
        } else {
            if (checkPermission()) {
                FeApp.getInstance().prepareFtpServer();
                String ftpPath = StorageUtils.getStorageRoot();
                if (ftpPath == null) ftpPath = Environment.getExternalStorageDirectory().getPath();
                ShareServiceManager.startFtpSharing(ftpPath, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        refreshNetworkFlags();
        switch (shareType) {
            case 1: {
                toggleFtp();
                break;
            }
            case 2: {
                if (FeObexFTPServerService.running) {
                    FeObexFTPServerService.stopWithMessage(FileLister
                            .getInstance(), FileLister.getInstance()
                            .getString(R.string.obexftp_off_msg));
                } else {
                    BluetoothAdapter adapter = BluetoothAdapter
                            .getDefaultAdapter();
                    // Without a Bluetooth adapter the tap is ignored and the page is not
                    // refreshed.
                    if (adapter == null) {
                        return;
                    }
                    // A disabled adapter goes to the system enable request, and this branch does
                    // not start the server.
                    if (!adapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        FileLister.getInstance().startActivityForResult(
                                enableBtIntent, 296);
                    } else {
                        FeObexFTPServerService.startServer(FileLister
                                .getInstance(), StorageUtils.getStorageRoot());
                    }
                }

                break;
            }
            case 3: {
                if (WifiFileReceiver.isRunning()) {
                    WifiFileReceiver.stopReceiver();
                    step2Title.setText(NetworkUtil
                            .getLocalIpAddress(FileLister.getInstance()));
                } else {
                    if (checkPermission()) {
                        WifiFileReceiver.startReceiver(fileLister);
                        step2Title.setText(NetworkUtil
                                .getLocalIpAddress(FileLister.getInstance()));
                    } else {
                        // With no network, the settings dialog from checkPermission is showing and
                        // the page is left unrefreshed.
                        return;
                    }
                }
                break;
            }
            case 4: {

                break;
            }
            default:
                break;
        }
        // Reached by every branch that did not return early, so updateUi reads the service state
        // again after the toggle.
        onActivated();
    }

    /**
     * Returns true when mobile data or Wi-Fi was on at the last refresh. Otherwise it opens the
     * network settings dialog and returns false.
     */
    private boolean checkPermission() {
        boolean permitted = true;
        if (!mobileEnabled && !wifiEnabled) {
            Dialogs.showNetworkSettingsDialog(fileLister);
            permitted = false;
        }
        return permitted;
    }

    private void refreshNetworkFlags() {
        mobileEnabled = AppUtils.isMobileEnabled(fileLister);
        wifiEnabled = AppUtils.isWifiEnabled(fileLister);
    }

    /**
     * Mobile data is checked first, so with both mobile and Wi-Fi on, the address comes from
     * NetworkUtil.getLocalIpAddress, not getWifiAddress.
     */
    private String getAddress() {
        refreshNetworkFlags();
        if (mobileEnabled) {
            return NetworkUtil.getLocalIpAddress(FileLister.getInstance());
        } else if (wifiEnabled) {
            return AppUtils.getWifiAddress();
        } else {
            return "";
        }
    }

    /**
     * Writes nothing into savedState and only passes this page to pageController.updateForPage.
     */
    @Override
    public void onSaveInstanceState(Bundle savedState) {
        pageController.updateForPage(this);
    }

    /**
     * Each known mode maps to its own title string. Any other value, including the -1 default,
     * falls back to the base title.
     */
    @Override
    public String getTitle() {
        String title;
        switch (shareType) {
            case 1:
                title = FileLister.getInstance().getString(
                        R.string.start_share_via_ftp);
                break;
            case 2:
                title = FileLister.getInstance().getString(
                        R.string.start_share_via_bluetooth);
                break;
            case 3:
                title = FileLister.getInstance().getString(R.string.getFileByWifi);
                break;
            case 4:
                title = FileLister.getInstance().getString(R.string.start_share_dlna);
                break;
            default:
                title = super.getTitle();
                break;
        }
        return title;
    }

    /**
     * The filter string is ignored on this page.
     */
    @Override
    public void onFilter(String filterStr) {
    }
}
