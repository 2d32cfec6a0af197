/*
 * Shows the devices that JmDNS discovers on the local network and lets the user start or stop this
 * device's service, rerun discovery, rename this device and ask a listed device for permission to
 * browse it. onCreateView wires the views and calls onActivated, which reads the discovered names
 * and then chooses which of three views to show. Each long action runs as a ProgressTask whose
 * callback shows a dialog and does the work in onBackground. For open, shutdown and rename, the
 * callback then calls onActivated again so the page shows the new state. The stopped flag in
 * SettingsStore is the state the page and the callbacks share.
 */
package obbetra.fehd.dataprovider.dns;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import javax.jmdns.ServiceEvent;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ListView;

import com.valvolio.fejmdns.JmdnsManager;
import com.valvolio.java.task2.ProgressTask;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.BootPageUtil;
import obbetra.fehd.helper.Dialogs;
import obbetra.fehd.pagertab.pagedata.AbstractPageFragment;
import obbetra.fehd.settings.SettingsStore;

/**
 * Page listing devices found over JmDNS, with buttons to start or stop sharing, refresh discovery
 * and rename this device. Throughout, a true isDnsServiceStopped means the service is stopped:
 * DnsOpenTaskCallback sets it false and DnsShutdownTaskCallback sets it true.
 */
public class DnsDevicePage extends AbstractPageFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * updateViews makes exactly one of listView, openTipView and emptyDeviceView visible: the tip
     * when the service is stopped, the list when it runs with devices, and the empty view when it
     * runs with none.
     */
    private ListView listView;
    private ScrollView openTipView;
    private ScrollView emptyDeviceView;
    private ImageView openServerImageView;
    private ImageView parentView;
    private ImageView editView;
    private Button refreshView;

    private DeviceListAdapter adapter;

    /**
     * Stays null until loadDeviceNames runs. After that it holds JmdnsManager's discovered names
     * while the service runs, or a new empty list when it is stopped; updateViews and onItemClick
     * treat null and empty alike.
     */
    List<String> deviceNames = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dns_device_page, null);
        // load only refreshes the activity's options menu, so it does not depend on the views
        // found below.
        DnsDevicePage.this.load();
        // 1. reload views
        listView = (ListView) view.findViewById(R.id.listview);
        openTipView = (ScrollView) view.findViewById(R.id.scrollview_open_tip);
        emptyDeviceView = (ScrollView) view.findViewById(R.id.scrollview_empty_device);
        openServerImageView = (ImageView) view.findViewById(R.id.ctv_control);
        parentView = (ImageView) view.findViewById(R.id.path_bar_upper_dir);
        editView = (ImageView) view.findViewById(R.id.img_path_bar_edit);
        refreshView = (Button) view.findViewById(R.id.btn_device_refrash);
        // Rows reach this adapter only through setDevices in updateViews.
        adapter = new DeviceListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The upper-directory button is always hidden on this page and the service toggle always
        // shown.
        parentView.setVisibility(View.GONE);
        openServerImageView.setVisibility(View.VISIBLE);
        // 2. add event
        openServerImageView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        editView.setOnClickListener(this);
        // 3.Boot Page
        onActivated();
        // The flag is set before the boot page is shown, so it is displayed only once. When FeApp
        // holds no settings, each getSettings call here builds a separate SettingsStore.
        if (getSettings(fileLister)!=null && !getSettings(fileLister).isDnsDevicePage()) {
            getSettings(fileLister).setDnsDevicePage(true);
            // One boot-page entry, a drawable paired with its caption string, shown with the
            // device-page layout.
            BootPageUtil.showBootPage(new int[][]{{R.drawable.boot_page_dns_device1,R.string.boot_page_dns_device1}},
                    R.layout.boot_page_dns_device);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // 1. get resId
        int resId = view.getId();
        // Every button except rename needs either the network or Wi-Fi. When neither is available,
        // a settings dialog opens and nothing else happens, so renaming still works offline.
        if(resId !=R.id.img_path_bar_edit &&
                !AppUtils.isNetworkAvailable(fileLister)&&
                !AppUtils.isWifiAvailable(fileLister)) {
            Dialogs.showNetworkSettingsDialog(fileLister);
            return;
        }
        // The toggle reads the stored flag. The task callbacks flip that flag in onBackground and
        // then call onActivated, which redraws the icon and the views.
        if (resId == R.id.ctv_control) {
            // 1. check the service state
            if (getSettings(fileLister).isDnsServiceStopped()) {
                // 2. open service
                openService();
            } else {
                // 3. shutdown service
                shutdownService();
            }

        } else if (resId == R.id.btn_device_refrash) {
            // 1. sub tip
            AppUtils.showToast(fileLister, R.string.dns_refrash);
            // 2. update ui
            JmdnsManager instance = JmdnsManager.getInstance();
            // Refresh starts JmDNS if it is not running; otherwise it calls addServiceListener on
            // the running instance. This branch does not call onActivated, so the shown list is
            // not rebuilt here.
            if (!JmdnsManager.getInstance().isRunning()) {
                instance.startDefault();
            } else {
                instance.addServiceListener();
            }
        } else if (resId == R.id.img_path_bar_edit) {
            // rename device name
            showNameDialog();
        }

    }

    /**
     * Redraws the page from the stopped flag and deviceNames, so loadDeviceNames must run first.
     * Theme setting 1 selects the dark toggle icons, and any other value selects the light ones.
     * For example, with the service running and deviceNames empty, the toggle shows the open icon,
     * the tip and the list are hidden, and emptyDeviceView appears.
     */
    private void updateViews() {
        try {
            // 01.check the service state
            if (getSettings(fileLister).isDnsServiceStopped()) {
                // 02.set background
                if (getSettings(fileLister).getThemeSetting() == 1){
                    openServerImageView.setImageResource(R.drawable.img_share_close_service_dark);
                }else {
                    openServerImageView.setImageResource(R.drawable.img_share_close_service);
                }
                // 03.show opening page
                listView.setVisibility(View.GONE);
                emptyDeviceView.setVisibility(View.GONE);
                openTipView.setVisibility(View.VISIBLE);
            } else {
                // 04.set background
                if (getSettings(fileLister).getThemeSetting() == 1){
                    openServerImageView.setImageResource(R.drawable.img_share_open_service_dark);
                }else {
                    openServerImageView.setImageResource(R.drawable.img_share_open_service);
                }
                openTipView.setVisibility(View.GONE);
                // 05.show list view
                if (deviceNames != null && deviceNames.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    emptyDeviceView.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.setDevices(deviceNames);
                    }
                } else {
                    listView.setVisibility(View.GONE);
                    emptyDeviceView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Falls back to a new SettingsStore when FeApp holds none. That instance is not stored, so
     * every call builds another.
     */
    public SettingsStore getSettings(Context ctx) {
        SettingsStore inst = FeApp.getSettings();
        return inst == null ? new SettingsStore(ctx) : inst;
    }

    /**
     * Fills deviceNames for updateViews. It goes by the stored flag rather than by JmdnsManager's
     * running state, so the flag decides whether any discovered names are shown.
     */
    private void loadDeviceNames() {
        // 01.open status
        if (!getSettings(fileLister).isDnsServiceStopped()) {
            // 02.init data
            JmdnsManager instance = JmdnsManager.getInstance();
            // The flag can say running while the manager is not, so the manager is started here
            // before its names are read.
            if (!instance.isRunning()) {
                instance.startDefault();
            }
            // 03.set data
            deviceNames = instance.getDiscoveredNames();

        } else {
            deviceNames = new ArrayList<String>();
        }
    }

    @Override
    public void onActivated() {
        try {
            // Holding the page monitor keeps one caller's load, redraw and path-bar steps from
            // interleaving with another caller doing the same.
            synchronized (this) {
                loadDeviceNames();
                updateViews();
                fileLister.getCurrentPage().updatePathBar();
            }
        } catch (Exception e) {}
    }

    @Override
    public String getTabTitle() {
        return getFileLister().getString(R.string.dns_service);
    }

    @Override
    public String getTitle() {
        // The title is the string resource with the local address appended directly, with no
        // separator.
        String ipStr = JmdnsManager.getLocalAddress(fileLister);
        // get device name
        return fileLister.getString(R.string.dns_self_device_name)+ipStr;
    }

    @Override
    public void onFilter(String query) {
        // The query is ignored; the filter action opens the rename dialog instead.
        showNameDialog();
    }

    @Override
    public void load() {
        fileLister.refreshOptionsMenu();
    }

    @Override
    public int getMenuRes() {
        return R.menu.menu_dns_device;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!AppUtils.isNetworkAvailable(fileLister)&&
                !AppUtils.isWifiAvailable(fileLister)){
            Dialogs.showNetworkSettingsDialog(fileLister);
            return ;
        }
        // 1. JMDNS not running
        if (!JmdnsManager.getInstance().isRunning()) {
            return;
        }
        // 2. device names is null or less than position
        if (deviceNames != null && position < deviceNames.size()) {
            // 3. get device name
            String name = deviceNames.get(position);
            // 4. get service event
            ServiceEvent event = JmdnsManager.getInstance().getDiscoveredServices().get(name);
            // A name with no entry in the map ends the tap with no message.
            if (event == null) {
                return;
            }
            String remoteAddress = "";
            if (event != null) {
                // 5. resolve service event
                if (event.getInfo() == null) {
                    // Resolution is only requested; the tap does not wait for an answer.
                    JmdnsManager.getInstance().requestServiceInfo(event.getType(), event.getName());
                    return;
                } else {
                    String[] host = event.getInfo().getHostAddresses();
                    if (host != null && host.length > 0) {
                        remoteAddress = host[0] + ":" + JmdnsManager.webPort;
                    } else {
                        // 6. request resolve
                        JmdnsManager.getInstance().requestServiceInfo(event.getType(),
                                event.getName());
                        return;
                    }
                }
            }
            // 7. connect and permit device
            connectAndPermit(remoteAddress, JmdnsManager.getLocalAddress(fileLister));
        }
    }

    /**
     * Opens the rename dialog prefilled with the local address and fully selected, so typing
     * replaces it. DnsNameKeyListener limits what can be typed. The confirm listener receives the
     * prefilled text so it can tell whether the name changed.
     */
    private void showNameDialog() {
        // 创建布局
        View v = LinearLayout.inflate(fileLister, R.layout.dialog_dns_edittext, null);
        // 查找控件
        EditText editor = (EditText) v.findViewById(R.id.extra_edittext);
        editor.setKeyListener(new DnsNameKeyListener(this));
        // 设置名称
        String originalName = JmdnsManager.getLocalAddress(fileLister);
        editor.setText(originalName);
        editor.selectAll();
        // 创建对话框
        AlertDialog dialog = new AlertDialog.Builder(fileLister)
                .setTitle(fileLister.getString(R.string.tip))
                .setView(v)
                .setPositiveButton(R.string.Okay,
                        new DnsNameConfirmListener(this, editor, originalName))
                .setNegativeButton(R.string.cancel, null).create();
        // 设置输入法
        dialog.getWindow().setSoftInputMode(
                LayoutParams.SOFT_INPUT_ADJUST_PAN | LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // 注册取消消失事件
        dialog.setOnDismissListener(new DnsNameDismissListener(this));
        // The dismiss listener clears focus flags on the activity window, whichever way the dialog
        // closes.
        dialog.show();
    }

    /**
     * 使用异步方式重命名设备
     */
    final void renameDevice() {
        // prepare the dialog box
        ProgressTask task = new ProgressTask(new DnsRenameTaskCallback(this), false, false);
        // DnsNameConfirmListener calls this when the saved name differs and the service is
        // running. The callback re-registers JmDNS and then calls onActivated.
        task.start(fileLister);

    }

    /**
     * Shutdown, open, rename and permit follow one pattern: a ProgressTask started on the activity
     * with a callback that owns the progress dialog and the background work.
     */
    private void shutdownService() {
        // prepare the dialog box
        ProgressTask task = new ProgressTask(new DnsShutdownTaskCallback(this), false, false);
        task.start(fileLister);
    }

    private void openService() {
        // prepare the dialog box
        ProgressTask task = new ProgressTask(new DnsOpenTaskCallback(this), false, false);
        task.start(fileLister);
    }

    /**
     * remoteAddress becomes the callback's path, used for both the permission URL and the opened
     * tab. serverName is this device's local address, sent as the name in the request.
     */
    private void connectAndPermit(final String remoteAddress, final String serverName) {
        // prepare the dialog box.
        ProgressTask task = new ProgressTask(new DnsPermitTaskCallback(this, remoteAddress,
                serverName), false, false);
        task.start(fileLister);
    }
}
