/*
 * Trims action-bar menus to the options that fit the current provider's selection, by removing
 * items from a menu the caller has already filled. prepareOptionsMenu handles the file menu and
 * splits between a multi-item selection and a single item, whose name, archive extension and MIME
 * type decide which items stay. prepareSelectionMenu handles the selection menu: it keeps bulk APK
 * install only when a selected entry has an .apk child, and it retitles the media toggle when one
 * selected folder holds .nomedia. selectionType reports whether the selection holds files, folders
 * or both.
 */
package obbetra.fehd.toolbar;

import android.os.Build;
import android.text.TextUtils;

import com.actionbarsherlock.view.Menu;

import java.util.Set;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;
import obbetra.fehd.helper.DeviceUtils;
import obbetra.fehd.helper.FileUtils;

public class FileMenuHelper
{

    /**
     * 准备优化菜单显示项
     * 
     * @param menu
     * @param fl
     */
    public static void prepareOptionsMenu( Menu menu, FileLister fl )
    {
        // These four items are removed whatever the selection, so they never appear in this menu.
        menu.removeItem( R.id.toolbar_file_network_share );
        menu.removeItem( R.id.toolbar_file_install_all_apk );
        menu.removeItem( R.id.toolbar_file_disable_media_pic );
        menu.removeItem( R.id.toolbar_file_create_ftp_short );
        SelectableProvider provider = (SelectableProvider) fl.getCurrentProvider();
        Set<Object> selectedItems = provider.getSelectedItems();
        // With more than one item selected the single-file actions go. save_to_pdf stays only when
        // the provider is local and every non-null selected name is an image, because any
        // non-image entry removes it.
        if ( selectedItems.size() > 1 )
        {
            menu.removeItem( R.id.toolbar_image_set_as_wallpaper );
            menu.removeItem( R.id.toolbar_apk_install );
            menu.removeItem( R.id.toolbar_file_unzip );
            menu.removeItem( R.id.toolbar_music_set_ringtone );
            menu.removeItem( R.id.toolbar_print );

            if ( provider instanceof LocalFileDataProvider )
            {
                for ( Object entry : selectedItems )
                {
                    FileEntry fileEntry = (FileEntry) entry;
                    if ( fileEntry != null && !FileUtils.isImage( fileEntry.getName() ) )
                    {
                        menu.removeItem( R.id.save_to_pdf );
                    }
                }
            }
        }
        else
        {
            // Each flag starts at remove and is cleared by the matching file kind, while zip
            // starts kept and is dropped only for archives. For example, a single name that
            // FileUtils.isImage accepts keeps wallpaper and save_to_pdf but loses ringtone, APK
            // install and unzip.
            boolean removePdf = true;
            boolean removeSetAsWallPager = true;
            boolean removeSetAsRingTone = true;
            boolean removeOpenApk = true;
            boolean removeUnzip = true;
            boolean removeZip = false;
            FileEntry _fe = null;
            // With one item selected the loop leaves _fe holding that item.
            for ( Object item : selectedItems )
            {
                _fe = (FileEntry) item;
            }
            if ( FileUtils.isImage( _fe.getName() ) )
            {
                removeSetAsWallPager = false;
                removePdf = false;
            }

            if ( FileUtils.isVideo( _fe.getName() ) )
            {
            }

            if ( FileUtils.isAudio( _fe.getName() ) )
            {
                removeSetAsRingTone = false;
            }

            if ( FileUtils.isApk( _fe.getName() ) )
            {
                removeOpenApk = false;
            }

            // An archive swaps the pair, so unzip is offered and zip is hidden.
            if ( isArchive( _fe ) )
            {
                removeUnzip = false;
                removeZip = true;
            }
            // 针对Android版本号进行处理
            if ( DeviceUtils.getSdkVersion() < Build.VERSION_CODES.KITKAT )
            {
                menu.removeItem( R.id.toolbar_print );
            }
            else
            {
                // From KitKat on, print stays only for image, HTML, plain-text or PDF MIME types.
                // An empty or null MIME type leaves print in place.
                String fileMimeType = FileUtils.getMimeType( _fe );
                if ( !TextUtils.isEmpty( fileMimeType ) )
                {
                    if ( !fileMimeType.contains( "image" ) && !fileMimeType.contains( "text/html" ) && !fileMimeType.contains( "text/plain" ) && !fileMimeType.equals( "application/pdf" ) )
                    {
                        menu.removeItem( R.id.toolbar_print );
                    }
                }
            }
            if ( removeSetAsWallPager )
            {
                menu.removeItem( R.id.toolbar_image_set_as_wallpaper );
            }
            if ( removeSetAsRingTone )
            {
                menu.removeItem( R.id.toolbar_music_set_ringtone );
            }
            if ( removeOpenApk )
            {
                menu.removeItem( R.id.toolbar_apk_install );
            }
            if ( removeUnzip )
            {
                menu.removeItem( R.id.toolbar_file_unzip );
            }
            if ( removeZip )
            {
                menu.removeItem( R.id.toolbar_file_zip );
            }
            if ( removePdf )
            {
                menu.removeItem( R.id.save_to_pdf );
            }
        }
    }

    /**
     * Treats an entry as an archive when it has a zip or rar extension.
     */
    private static boolean isArchive( FileEntry fileEntry )
    {
        return FileUtils.hasExtension( fileEntry, "zip" ) || FileUtils.hasExtension( fileEntry, "rar" );
    }

    /**
     * 排除部分选项菜单
     * 
     * @param menu
     * @param fl
     */
    public static void prepareSelectionMenu( Menu menu, FileLister fl )
    {
        // These single-item actions are removed up front, whatever the selection holds.
        menu.removeItem( R.id.toolbar_image_set_as_wallpaper );
        menu.removeItem( R.id.toolbar_apk_install );
        menu.removeItem( R.id.toolbar_file_unzip );
        menu.removeItem( R.id.toolbar_file_openwith );
        menu.removeItem( R.id.toolbar_file_search_handler );
        menu.removeItem( R.id.toolbar_file_open_in_new_tab );
        menu.removeItem( R.id.save_to_pdf );
        menu.removeItem( R.id.toolbar_music_set_ringtone );
        menu.removeItem( R.id.toolbar_print );
        Set<Object> selectedItems = ((SelectableProvider) fl.getCurrentProvider()).getSelectedItems();
        // 选中项下不含apk文件时,移除安装菜单
        boolean haveApk = false;
        // Each selected entry's children are scanned. The break ends only the scan of that one
        // entry's children, and an entry with a null or empty child list adds nothing.
        for ( Object item : selectedItems )
        {
            FileEntry fileEntry = (FileEntry) item;
            FileEntry[] files = fileEntry.listChildren();
            if ( files != null && files.length != 0 )
            {
                for ( FileEntry file : files )
                {
                    if ( FileUtils.hasExtension( file, "apk" ) )
                    {
                        haveApk = true;
                        break;
                    }
                }
            }
        }
        if ( !haveApk )
        {
            menu.removeItem( R.id.toolbar_file_install_all_apk );
        }
        // 文件夹下含.nomedia时,菜单改为启用媒体
        if ( selectedItems.size() == 1 )
        {
            // The media toggle is retitled only when exactly one entry is selected. The first
            // child named .nomedia sets the title and ends the method.
            FileEntry folder = (FileEntry) selectedItems.toArray()[0];
            if ( folder != null && folder.listChildren() != null )
            {
                FileEntry[] children = folder.listChildren();
                for ( FileEntry fe : children )
                {
                    if ( fe != null && fe.getName().equals( ".nomedia" ) )
                    {
                        menu.findItem( R.id.toolbar_file_disable_media_pic ).setTitle( R.string.enable_media_pic );
                        return;
                    }
                }
            }
        }
    }

    /**
     * 
     * @param fl
     * @return 0 文件， 1 文件夹, 2 混合, -1其他
     */
    public static int selectionType( FileLister fl )
    {
        // folder is set by type 1 and file by type 0, and any other type sets neither.
        boolean folder = false;
        boolean file = false;
        // 识别出选中文件类型
        if ( fl.getCurrentProvider() instanceof SelectableProvider )
        {
            Set<Object> selectedItems = ((SelectableProvider) fl.getCurrentProvider()).getSelectedItems();
            for ( Object entry : selectedItems )
            {
                FileEntry fileEntry = (FileEntry) entry;
                if ( fileEntry != null )
                {
                    if ( fileEntry.getType() == 1 )
                    {
                        folder = true;
                    }
                    if ( fileEntry.getType() == 0 )
                    {
                        file = true;
                    }
                }
            }
        }
        // Worked through: one type-0 and one type-1 entry give 2, only type-1 entries give 1 and
        // only type-0 entries give 0. No selection, or a provider that is not SelectableProvider,
        // gives -1.
        return file && folder ? 2 : !file && folder ? 1 : file && !folder ? 0 : -1;
    }
}
