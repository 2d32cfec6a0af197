/*
 * Builds the send dialog for a file and carries out the chosen way of sending: NFC tapping, Wi-Fi
 * send, Wi-Fi Direct or a share intent. showSendMenu first calls refreshMenuItems, which rewrites
 * the shared actionIds slots for device support and for whether a folder is selected. It also
 * refills selectedFiles and selectedPaths from the current page's selection. The dialog's click
 * reaches onSendItemSelected through SendItemClickListener, and those collections are static and
 * shared by every SendMenu.
 */
package obbetra.fehd.toolbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.holoeverywhere.app.AlertDialog;

import com.valvolio.file.FileUtils;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.TapProcessActivity;
import obbetra.fehd.actions.P2pShareMenu;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.discovery.WifiScanner;
import obbetra.fehd.download.SubnetScanTask;
import obbetra.fehd.statistics.StatisticsManager;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Dialogs;
import obbetra.fehd.helper.NfcHelper;
import obbetra.fehd.helper.StringArrayResolver;
import obbetra.fehd.wifisend.WifiSearchActivity;

public class SendMenu
{
    /**
     * Dialog positions follow this order. refreshMenuItems rewrites slots 0, 2 and 3 before each
     * show, and -1 marks a slot with no string id.
     */
    static int[] actionIds           = { R.string.nfc_tapping, 
                              R.string.sendWifi,
                              R.string.wifi_direct,
                              R.string.share };

    /**
     * Files in the current selection, filled by collectSelectedFiles. The share action uses them
     * when more than one file is selected.
     */
    static Set<File> selectedFiles   = new HashSet<File>();

    /**
     * Full paths matching selectedFiles, handed to the Wi-Fi search and to the Wi-Fi runnables.
     */
    static ArrayList<String> selectedPaths = new ArrayList<String>();

    /**
     * The entry the dialog was opened for, used by NFC, Wi-Fi Direct and single-file share.
     */
    FileEntry file;
    
    SendMenu( FileEntry file )
    {
        this.file = file;
    }

    static void showSendMenu( Context context, FileEntry file )
    {
        showSendMenu( context, file, false );
    }

    static void showSendMenu( Context context, FileEntry file, boolean inApp )
    {
        // The refresh must come first, because it sets which slots are -1 and refills the
        // selection that the chosen action reads.
        refreshMenuItems( context );
        SendItemClickListener listen = new SendItemClickListener( file, context, inApp );
        new AlertDialog.Builder( context ).setTitle( R.string.send ).setItems( StringArrayResolver.resolveStrings( context, actionIds ), listen ).show();
    }
    
    @SuppressLint( { "NewApi", "NewApi" } )
    static void refreshMenuItems( Context context )
    {
        // 支持时允许使用WIFI DIRECT功能
        if ( FeApp.isIcsOrLater() )
        {
            SendMenu.actionIds[2] = R.string.wifi_direct;
        }
        else
        {
            SendMenu.actionIds[2] = -1;
        }

        if ( NfcHelper.isNfcSupported( context ) )
        {
            SendMenu.actionIds[0] = R.string.nfc_tapping;
        }
        else
        {
            SendMenu.actionIds[0] = -1;
        }

        // Any directory among the selected files hides share. For example, one folder plus two
        // files leaves slot 3 at -1.
        boolean hasFolder = false;
        collectSelectedFiles();
        if ( selectedFiles != null )
        {
            for ( File f : selectedFiles )
            {
                if ( f.isDirectory() )
                {
                    hasFolder = true;
                }
            }
        }
        if ( hasFolder )
        {
            SendMenu.actionIds[3] = -1;
        }
        else
        {
            SendMenu.actionIds[3] = R.string.share;
        }
    }
    
    public void onSendItemSelected( Context context, ArrayList<Integer> menuIds, int index, boolean inApp )
    {
        // Only a FileLister context is handled, so any other context makes the click do nothing.
        if ( context instanceof FileLister )
        {
            FileLister fl = (FileLister) context;
            // The dialog leaves out the -1 slots, so its positions index the list without them.
            menuIds.removeAll( Collections.singleton( -1 ) );
            // The type of the current provider goes to the usage statistics.
            int counter = fl.getCurrentProvider().getProviderType();
            // For example, with no NFC, a pre-ICS device and a folder selected, only sendWifi
            // survives the removal, so dialog position 0 maps to it.
            switch ( menuIds.get( index ) )
            {
                case R.string.nfc_tapping:
                    Intent intent = new Intent();
                    intent.setData( Uri.parse( file.getFullPath() ) );
                    intent.setClass( fl, TapProcessActivity.class );
                    fl.startActivity( intent );
                    break;
                case R.string.sendWifi:
                    StatisticsManager.recordFunUsage( counter, 13, 1 );
                    // 检查wifi连接状态
                    if ( !AppUtils.isWifiConnected( (Context) fl ) && !AppUtils.isWifiApEnabled( (Context) fl ) )
                    {
                        // With no Wi-Fi connection and no enabled hotspot, the user is sent to
                        // network settings and nothing is sent.
                        Dialogs.showNetworkSettingsDialog( (Activity) fl );
                        break;
                    }
                    // 选择设备
                    if ( WifiSearchActivity.continueSend.get() && WifiSearchActivity.devices != null && WifiSearchActivity.selectedDevices != null )
                    {
                        // When a previous send may continue and device lists exist, the user picks
                        // one of three runnables: search again, send to the same devices, or
                        // cancel.
                        Dialogs.showCancellableConfirmDialog( fl, R.string.wifi_send_go_on_sure, 0, R.string.wifi_send_research, R.string.send, new WifiResearchRunnable( this ), new WifiSendRunnable( this ), null,
                                new WifiCancelRunnable( this ) );
                        break;
                    }
                    // Otherwise the device search starts with the collected paths, and send_app is
                    // false here.
                    Intent launchFileSendByWifi = new Intent( FileLister.getInstance(), WifiSearchActivity.class );
                    launchFileSendByWifi.putStringArrayListExtra( "wifi_send", selectedPaths );
                    launchFileSendByWifi.putExtra( "send_app", false );
                    FileLister.getInstance().startActivityForResult( launchFileSendByWifi, 325 );
                    break;
                case R.string.wifi_direct:
                    StatisticsManager.recordFunUsage( counter, 11, 1 );
                    Uri uri = null;
                    try
                    {
                        uri = Uri.fromFile( FileUtils.getFile( file.getFullPath() ) );
                    }
                    catch ( NullPointerException e )
                    {
                        // 文件已删除
                        AppUtils.showToast( R.string.wifi_p2p_file_not_exists );
                        break;
                    }
                    // Marks the Wi-Fi Direct transfer as a single file before starting, because
                    // only this entry's URI is passed.
                    FeApp.getWifiDirect().getReceiver().setMultipleFiles( false );
                    P2pShareMenu.startP2pShare( fl, uri );
                    break;
                case R.string.share:
                    StatisticsManager.recordFunUsage( counter, 15, 2 );
                    // More than one selected file shares the whole set. Otherwise only this menu's
                    // own entry is shared.
                    if ( selectedFiles.size() > 1 )
                    {
                        AppUtils.shareFiles( selectedFiles, fl, false );
                    }
                    else
                    {
                        AppUtils.shareFile( FileUtils.getFile( file.getFullPath() ), fl, false );
                    }
                    break;
                case R.string.send_wifi_below_5_0_2:
                    StatisticsManager.recordFunUsage( counter, 33, 1 );
                    // Gathers the selection afresh and starts a subnet scan, passing the same
                    // WifiScanner as two of its arguments.
                    WifiScanner wifiScanner = new WifiScanner( collectSelectedFiles(), fl );
                    new SubnetScanTask( fl, wifiScanner, wifiScanner ).execute();
                    break;
                default:
                    break;
            }
            // 刷新列表，并更新标题
            FileLister.getInstance().getCurrentProvider().reload();
            FileLister.getInstance().getCurrentProvider().getLister().getCurrentPage().updatePathBar();
        }
    }

    // 收集所有被选中的文件
    private static Set<File> collectSelectedFiles()
    {
        // Reads the current page's provider. Only an EntryResolver can map positions to entries,
        // and any other provider returns null with the static collections left as they were.
        BaseListProvider currentProvider = (BaseListProvider) FileLister.getInstance().getCurrentPage().getDataProvider();
        if ( currentProvider instanceof EntryResolver )
        {
            EntryResolver resolver = (EntryResolver) currentProvider;
            Set<Integer> positions = currentProvider.getSelectedPositions();
            // Both collections are cleared before refilling, so a new selection does not carry
            // over entries from the last one.
            if ( !selectedFiles.isEmpty() )
            {
                selectedFiles.clear();
            }
            if ( !selectedPaths.isEmpty() )
            {
                selectedPaths.clear();
            }
            for ( Integer i : positions )
            {
                FileEntry entry = resolver.getEntryAt( i );
                // Positions with no entry are skipped, and the set collapses equal files, so the
                // collections can be smaller than the selection.
                if ( entry != null )
                {
                    selectedFiles.add( FileUtils.getFile( entry.getFullPath() ) );
                    selectedPaths.add( entry.getFullPath() );
                }
            }
            return selectedFiles;
        }
        return null;
    }
}
