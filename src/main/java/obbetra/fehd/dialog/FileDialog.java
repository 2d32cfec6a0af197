/*
 * Activity that shows a directory picker inside an AlertDialog: it lists only the subfolders of
 * currentPath, lets the user step into folders or jump to the root or parent, and on OK applies
 * selectedFile according to the launching intent. listDirectory rebuilds paths and items as
 * parallel lists, which FileItemClickListener indexes and FileListAdapter renders. scrollPositions
 * and scrollKey let navigateTo restore the scroll index on the way back up. The neutral button
 * opens a new-folder dialog whose dismissal reshows the picker, and cancel clears the shared
 * clipboard before finishing.
 */
package obbetra.fehd.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valvolio.file.FileFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.preference.SharedPreferences;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.Toast;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.compressor.UnzipDialog;
import obbetra.fehd.compressor.ZipCompressor;
import obbetra.fehd.dataprovider.DataProviderFactory;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.GCloud.backup.BackupListAdapter;
import obbetra.fehd.dataprovider.offline.OfflineListProvider;
import obbetra.fehd.dataprovider.local.FileListDataProvider;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;

@SuppressLint("NewApi")
public class FileDialog extends Activity implements DialogInterface.OnClickListener {
    /**
     * Holds the selectFilePathMode extra, which decides what applySelection does with the chosen
     * folder when isFileOpen is false.
     */
    private String         selectMode     = "";
    private static final String SEPARATOR             = File.separator;

    /**
     * Parent path of the directory last listed; navigateTo treats a move to exactly this path as
     * going up.
     */
    private String         scrollKey;

    private AlertDialog    newFolderDialog;
    private EditText       nameInput;
    /**
     * The picker dialog, package-visible so BackKeyListener and ReopenOnDismissListener can
     * dismiss or reshow it.
     */
    AlertDialog  dialog;

    private ListView     listView;
    private FileListAdapter adapter;
    private TreeMap<String, String> folderNames;
    private TreeMap<String, String> folderPaths;
    /**
     * Target paths parallel to items: tapping row i opens paths.get(i).
     */
    List<String>           paths          = null;
    String                 currentPath    = SEPARATOR;
    ArrayList<HashMap<String, Object>> items;
    private View           dialogView;
    private AlertDialog.Builder builder;
    /**
     * Set from IS_FILE_OPEN; when true, OK pastes the clipboard into the chosen folder instead of
     * acting on selectMode.
     */
    private boolean        isFileOpen     = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (UpdateChecker.getChannel(this).equals("partnerstore")) {
        	if ("HDamazon".equals("officialpartnerstore")) {
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        	}
        }
    	// FeApp may not hold settings when this activity starts on its own. A fresh SettingsStore
    	// keeps AppUtils.init and the theme lookup working.
    	SettingsStore settings = FeApp.getSettings();
		if(settings==null){
			settings = new SettingsStore(this);
		}
		AppUtils.init(this, settings);
		int themeSetting = settings.getThemeSetting();
		// Any theme setting other than 1 switches to the light transparent style, before the
		// dialog view is inflated.
		if (themeSetting != 1)
			setTheme(R.style.Transparent_light);

		
		if(FileLister.getInstance()!=null)
			FileLister.getInstance().applyLocale();
		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        dialogView = LayoutInflater.from(this).inflate(R.layout.file_dialog_main_hd, null);

        builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        listView = (ListView) dialogView.findViewById(R.id.fileListView);
        listView.setOnItemClickListener(new FileItemClickListener(this));

        // All three buttons route to this activity's onClick, which dispatches on which.
        builder.setPositiveButton(getResources().getString(R.string.Okay), this);
        builder.setNeutralButton(getResources().getString(R.string.nnew), this);
        builder.setNegativeButton(getResources().getString(R.string.cancel), this);
        builder.setOnKeyListener(new BackKeyListener(this));
        isFileOpen = getIntent().getBooleanExtra("IS_FILE_OPEN", false);
        try {
			selectMode= getIntent().getStringExtra("selectFilePathMode");					   
        }catch (Exception e) {
		}
        // Falls back to the root separator when no start path is set.
        String path = AppUtils.getStartPath();
        if(path==null)
        	path = SEPARATOR;
		// selectedFile starts at the start path, so pressing OK without tapping a folder applies
		// that path.
		selectedFile = FileFactory.getFile(path);
        navigateTo(path);
        // Created after the first listing, so the builder already carries the location title.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Does nothing when selectedFile is null. In file-open mode it points a FileListDataProvider
     * for the current page at the chosen folder and pastes the clipboard there, adding a
     * DownloadRemover when the intent carries download task ids. Otherwise each matching
     * selectMode writes the path where its caller reads it.
     */
    private void applySelection(){
        if (selectedFile != null) {
			if (isFileOpen) {
				FileListDataProvider provider = (FileListDataProvider) DataProviderFactory
						.createProvider((FileListFragment) FileLister
								.getInstance().getCurrentPageData(),
								0);
				provider.setPath(selectedFile.getPath());
				ArrayList<String> taskIds = getIntent()
						.getStringArrayListExtra("downloadFileId");
				if (taskIds != null && taskIds.size() > 0) {
					FileUtils.pasteInto(provider, new DownloadRemover(this,
							taskIds));
				} else {
					FileUtils.pasteInto(provider);
				}
			} else {
				
				if(selectMode.equals("pathisdecompress")){
					 // Ensures a trailing separator before appending srcFileName: choosing
					 // /sdcard/out with srcFileName a gives /sdcard/out/a.
					 String decompressTargetPath = selectedFile.getPath();
					 if(!decompressTargetPath.endsWith(File.separator)){
						 decompressTargetPath = decompressTargetPath+File.separator;
					 }
					 UnzipDialog.pathField.setText( decompressTargetPath+getIntent().getStringExtra("srcFileName"));
				}
				if(selectMode.equals("selectFilepathIsDownload")){
					 DownloadDialog.pathField.setText(selectedFile.getPath());
				}
				if(selectMode.equals("selectAppBackupDir")){
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
					editor.putString("BackUpAppDir", selectedFile.getPath());
					// commit writes the preference synchronously, before finish runs.
					editor.commit();
				}
				 if(selectMode.equals("pathiszipdecompress")){
					 // When the zip provider is not local and ZipCompressor.isMultiple() is true,
					 // the target becomes a zipfiles folder under the chosen directory, e.g.
					 // /sdcard/out/zipfiles, and the method returns early.
					 if(!(ZipCompressor.getDataProvider() instanceof LocalFileDataProvider)&&ZipCompressor.isMultiple()){
							String decompressTargetPath = selectedFile.getPath();
							 if(!decompressTargetPath.endsWith(File.separator)){
								 decompressTargetPath = decompressTargetPath+File.separator;
							 }
							 ZipCompressor.setTargetPath(decompressTargetPath+"zipfiles");
							 return;
						}
					 // Every other zip case uses the chosen path plus one separator.
					 ZipCompressor.setTargetPath(selectedFile.getPath()+File.separator);		 
				 }
				 if(selectMode.equals("selectCloudRestoreDir")){
					  FileDataProvider provider = FileLister.getInstance().getCurrentProvider();
					  // Only BackupListAdapter and OfflineListProvider receive the restore path;
					  // any other current provider is left untouched.
					  if(provider instanceof BackupListAdapter){
						 ((BackupListAdapter)provider).backupTo(selectedFile.getPath());
					  }else if(provider instanceof OfflineListProvider){
						  ((OfflineListProvider)provider).backupTo(selectedFile.getPath());
					  }
				 }
			}
		}
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == DialogInterface.BUTTON_NEUTRAL){
           showNewFolderDialog();
        }else if (which == DialogInterface.BUTTON_POSITIVE) {
        	applySelection();
            finish();
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
        	try {
				// Sets the mShowing field declared on the dialog's superclass to true by
				// reflection; any failure is printed and the cancel path continues.
				Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
            // Cancelling empties the shared clipboard, so a pending paste is dropped.
            Set<Object> clipboard = FileUtils.getClipboard();
			if(clipboard!=null)
				clipboard.clear();
            finish();
        }
    }
    /**
     * 目标目录选择会显示
     */
    File selectedFile;
    
    /**
     * Lists newPath. When moving to the parent directory, restores the scroll index saved for the
     * directory being returned to.
     */
    final void navigateTo(String newPath) {
        int lastScrollY = 0;
        // Example: from /sdcard/Music, scrollKey is /sdcard; tapping the parent row passes
        // /sdcard, which is shorter and equal to scrollKey, so goParent is true.
        boolean goParent = newPath.length() < currentPath.length() && newPath.equals(scrollKey);
        // Read before listDirectory, because listing the new path overwrites scrollKey.
        Integer i = scrollPositions.get(scrollKey);
        listDirectory(newPath);
        if (i != null && goParent){
            lastScrollY = i;
            // The index was saved by FileItemClickListener when a row of /sdcard was tapped, so
            // returning scrolls back to that row.
            listView.setSelection(lastScrollY);
        }
    }
    
    /**
     * Rebuilds items and paths from scratch. A non-root path first gets two fixed rows, the root
     * and the parent, followed by the subfolders sorted by name.
     */
    private void listDirectory(String path) {
        currentPath = path;
        List<String> item = new ArrayList<String>();
        paths = new ArrayList<String>();
        items = new ArrayList<HashMap<String, Object>>();
        File f = FileFactory.getFile(currentPath);
        File[] files = f.listFiles();
        // listFiles returns null for an unreadable path or a non-directory; the listing then falls
        // back to the root.
        if (files == null) {
            currentPath = SEPARATOR;
            f = FileFactory.getFile(currentPath);
            files = f.listFiles();
        }
        // The title is set on the builder, so it applies to dialogs the builder creates
        // afterwards.
        builder.setTitle(getText(R.string.location) + ": " + currentPath);
        if (!currentPath.equals(SEPARATOR)) {
        	item.add(SEPARATOR);
            addItem(SEPARATOR, R.drawable.too_dir);
            paths.add(SEPARATOR);
            item.add(getString(R.string.back_up_dir));
            addItem(getString(R.string.back_up_dir), R.drawable.up_dir);
            paths.add(f.getParent());
            scrollKey = f.getParent();
        }
        // get and sort all folders
        folderNames = new TreeMap<String, String>();
        folderPaths = new TreeMap<String, String>();
        for (File file : files) {
            if (file.isDirectory()) {
            	try {
                	// If settings are unavailable, the exception is caught and printed, and the
                	// folder is listed as if hidden folders were shown.
                	boolean isShowHiddenDir = FeApp.getSettings().isShowHiddenDirs();
                	if (!isShowHiddenDir) {
                		if (file.getName().startsWith(".")) {
    						continue;
    					}
                	}
                } catch (Exception e) {
					e.printStackTrace();
				}
            	
                String fName = file.getName();
                // TreeMap keys by name, so folders come out in case-sensitive String order; for
                // example Music sorts before apps.
                folderNames.put(fName, fName);
                folderPaths.put(fName, file.getPath());

            }
        }

        // tailMap with the empty string covers every key, so all folders are appended, with names
        // and paths in the same order.
        item.addAll((folderNames.tailMap("")).values());
        paths.addAll((folderPaths.tailMap("")).values());
        // The adapter shares this items list, so rows added below still appear once
        // notifyDataSetChanged runs.
        adapter = new FileListAdapter(this,items);
        for (String dir : folderNames.tailMap("").values()) {
            addItem(dir,R.drawable.img_folder_icon);
        }
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    /**
     * store the last scroll position of the listview
     */
    HashMap<String, Integer> scrollPositions = new HashMap<String, Integer>();

    /**
     * add an item to the items list
     * 
     * @param fName
     * @param imgid
     */
    private void addItem(String fName, int imgid) {
        // Each row map carries the label under key and the drawable id under image, the two keys
        // FileListAdapter reads.
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("key", fName);
        item.put("image", imgid);
        items.add(item);
    }

    /**
     * Returns false for a null entry, otherwise the result of checkAccess with the name and code
     * 1, the same code NewFileDialog passes when its mode is 0.
     */
    private boolean runOperation(FileEntry resolver, String name) {
    	if (resolver == null)
			return false;

		return resolver.checkAccess(name, 1);
	}
    
	public void createFolder() {
		// An empty name is ignored without any message.
		if (nameInput.getText().length() <= 0)
			return;

		// The folder is created under currentPath, the directory on screen.
		if (runOperation(EntryLookup.fromPath(currentPath),
				nameInput.getText().toString())) {
			Toast.makeText(this, getString(R.string.operate_ok),
					Toast.LENGTH_SHORT).show();
			// After success the selected folder is relisted, and its saved scroll index, if any,
			// is restored.
			if (selectedFile != null)
				listDirectory(selectedFile.getPath());

			Integer i = scrollPositions.get(selectedFile.getPath());
			if (i != null) {
				listView.setSelection(i);
			}
		} else {
			Toast.makeText(this, getString(R.string.operate_failed),
					Toast.LENGTH_SHORT).show();
		}
	}
    
    public void showNewFolderDialog(){

    	 // nameInput is replaced on each call, so createFolder reads the field inflated last.
    	 View view = LayoutInflater.from(this).inflate(R.layout.create_new_folder, null);
         nameInput = (EditText)view.findViewById(R.id.fdEditTextFile);
        
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle(R.string.default_new_folder_name);
         builder.setView(view);
         builder.setNegativeButton(R.string.cancel, null);
         builder.setPositiveButton(R.string.Okay,  new CreateFolderClickListener(this));
         newFolderDialog = builder.create();
         // Reshows the picker after this dialog closes, since pressing the picker's neutral button
         // dismissed it.
         newFolderDialog.setOnDismissListener(new ReopenOnDismissListener(this));
         newFolderDialog.show();
     }

}
