/*
 * Builds and runs the zip dialog for the current selection. startZip collects the selected paths,
 * fills in a default name and target folder by selection count and mode, and shows the dialog.
 * ZipOkListener then caches the entered values through the getters and starts the work. In
 * multi-selection mode 1, compressSelected puts every item into one archive. Otherwise processFrom
 * checks each name, derives an output path per item, stops at the first existing archive so
 * BatchAlertDialog can decide, and hands accepted paths to ZipThread. targetPathField and
 * multipleFiles are static and belong to the newest ZipCompressor.
 */
package obbetra.fehd.compressor;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;

import com.valvolio.file.FileUtils;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.local.FileListDataProvider;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.PathUtils;

public class ZipCompressor extends CompressHandler {

    private LinearLayout nameLayout;
    private RadioGroup zipTypeGroup;
    /**
     * Written by each initViews call, so it and the static setTargetPath refer to the newest
     * dialog's path field.
     */
    private static EditText targetPathField;
    private EditText nameField;
    private CheckBox passwordCheckBox;
    EditText passwordField;
    private View dialogView ;
    /**
     * Created during field initialisation, before the constructor body runs; ZipOkListener only
     * stores the reference.
     */
    private DialogInterface.OnClickListener okListener  = new ZipOkListener(this);
    private List<String> paths;
    private List<String> selectedPaths = new ArrayList<String>();
    private String targetPath ;
    private String zipName;
    private String password;
    private  int mode;
    /**
     * Reset to false by every constructor and set true by collectPaths when more than one item is
     * selected.
     */
    private static boolean multipleFiles =false;
    /**
     * Position in selectedPaths where processFrom stopped; it equals the list size once the loop
     * ends.
     */
    private int index;

    public ZipCompressor(FileLister activity,boolean notifyProgress,FileDataProvider dataProvider){
    	
    	super(activity,dataProvider);
    	// Clears a multi-selection flag left by an earlier compressor before any paths are
    	// collected.
    	multipleFiles = false;
    	Compressor.setAppContext(activity);
    	this.setNotifyProgress(notifyProgress);
    	// initViews must run first, since setListeners attaches to the checkbox and path field it
    	// looks up.
    	initViews();
    	setListeners();
    }
    public  void initViews(){
    	LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	dialogView = inflate.inflate(R.layout.dialog_zip, null);
    	nameLayout = (LinearLayout)dialogView.findViewById(R.id.layout_zip_name);
    	zipTypeGroup = (RadioGroup)dialogView.findViewById(R.id.rg_zip);
    	nameField = (EditText)dialogView.findViewById(R.id.et_zip_name);
    	targetPathField =(EditText)dialogView.findViewById(R.id.et_zip_path);

    	passwordField = (EditText)dialogView.findViewById(R.id.et_zip_password);
    	passwordCheckBox = (CheckBox) dialogView.findViewById(R.id.zip_checkbox);
    }


    public void setListeners(){
    	//checkbox listener
    	CompoundButton.OnCheckedChangeListener listener = new PasswordVisibilityListener(this);	
    	passwordCheckBox.setOnCheckedChangeListener(listener);
    	targetPathField.setOnClickListener(new PathPickerListener(this));
    }

    public void setZipName(String zipName){
    	nameField.setText(zipName);
    	
    	// Moves the cursor after the new text so typing appends to it.
    	int length = nameField.getText().length();
    	Editable editable = nameField.getText();
    	Selection.setSelection(editable, length);
    }

    public String getZipName(){
    	// Caches the trimmed value. getOutputPath, compressOne and compressFiles read the cached
    	// fields, so this and the other two getters must be called before them.
    	zipName = nameField.getText().toString().trim();
    	return zipName;
    }

    public static void setTargetPath(String targetPath){
    	targetPathField.setText(targetPath);

    	int length=targetPathField.getText().length();
    	Editable editable = targetPathField.getText();
    	Selection.setSelection(editable, length);
    }

    public String getTargetPath(){
    	targetPath = targetPathField.getText().toString().trim();
    	return targetPath;
    }

    public String getPassword(){
    	password = passwordField.getText().toString().trim();
    	return password;
    }

    public void hideNameLayout(){
    	nameLayout.setVisibility(View.GONE);
    }

    public void hideZipTypeGroup(){
    	zipTypeGroup.setVisibility(View.GONE);
    }

    public void showZipDialog(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(FileLister.getInstance());
    	builder.setTitle(R.string.zip_name)
    	.setView(dialogView)
    	.setPositiveButton(R.string.Okay,okListener)
    	.setNegativeButton(R.string.cancel, null).show();
    }

    public void setMode(int mode){
    	this.mode = mode;
    }

    public int getMode(){
    	return this.mode;
    }

    public void setMultiple(boolean multiple){
    	this.multipleFiles = multiple;
    }

    public static boolean isMultiple(){
    	return multipleFiles;
    }

    public void compressOne(String path){
	String outputPath = getOutputPath(path);
	// Nothing is zipped when no output path can be derived, as for an empty name outside multi
	// mode 0.
	if(outputPath!=null){
	    Compressor.zipFile(path, outputPath,this.password);	
	}
    }

    public void compressFiles(ArrayList<File> files){
	String target =this.targetPath; 
	// Free space for all inputs is checked in the target folder before anything is written.
	if(!Compressor.hasFreeSpace(files, target)){
	    AppUtils.showMessage(FileLister.getInstance().getString(R.string.no_space));
	    return;
	}
	if(!(target.endsWith(File.separator))){
	    target =target + File.separator;
	}
	// Target "/sdcard" with name "data" gives "/sdcard/data.zip".
	String outputPath =target + zipName +".zip";

	File outputFile =FileUtils.toFile(outputPath);
	if(outputFile.exists()){
	    // The dialog is shown unless renameAll is set. show() does not block, so the check below
	    // reads the flags as they are now and zips only when askOverwrite and skipAll are both
	    // false.
	    if(!this.isRenameAll()){
		BatchAlertDialog batchAlertDialog = new BatchAlertDialog(this,FileLister.getInstance(),outputPath);
		batchAlertDialog.show();
	    }
	    if(!this.isAskOverwrite()&&!this.isSkipAll()){
		Compressor.zipFiles(files, outputPath,this.password);
	    }
	}else{
	    Compressor.zipFiles(files, outputPath,this.password);
	}
    }

    public void startZip(){
        paths = collectPaths(dataProvider);

        String parentPath = getParentPath();
        // No selection gives no parent path, and no dialog is shown.
        if(parentPath==null)
            return;


        String baseName = getBaseName();

        if(ZipCompressor.isMultiple()){
            String sdcardPath = Environment.getExternalStorageDirectory().getPath();
            if(sdcardPath==null||sdcardPath==""){
                return;
            }
            if(!(sdcardPath.endsWith(File.separator))){
                sdcardPath += File.separator;
            }
            // Mode 0 makes one archive per item, named after the item, so the name field and type
            // group are hidden; mode 1 makes one archive for all items.
            if(this.getMode()==0){
                hideNameLayout();
                hideZipTypeGroup();
                // Local listings default to the items' own folder; other providers default to a
                // zipfiles folder on external storage.
                if(dataProvider instanceof FileListDataProvider){
                    setTargetPath(parentPath);
                }else{
                    setTargetPath(sdcardPath+"zipfiles");
                }
            }else{
                if(dataProvider instanceof FileListDataProvider){
                    // Items in "/x/photos" get the default archive name "photos".
                    setZipName(FileUtils.toFile(parentPath).getName());
                    setTargetPath(parentPath);
                }else{
                    setZipName("data");
                    setTargetPath(sdcardPath);
                }
            }
        }else{
            // A single item "/x/report.txt" defaults to name "report" in "/x".
            setZipName(baseName);
            setTargetPath(parentPath);
        }
        showZipDialog();
    }

    /**
     * With target "/sdcard/out" in multi mode 0, "/x/report.txt" gives "/sdcard/out/report.zip"
     * and a folder "/x/photos" gives "/sdcard/out/photos.zip"; otherwise the result is
     * "/sdcard/out/" + zipName + ".zip", and null for an empty zipName.
     */
    public String getOutputPath(String inputPath){
	String target = this.targetPath;
	String zipName= this.zipName;
	File inputFile = FileUtils.toFile(inputPath);
	String outputPath =null;
	// A name is required except in multi mode 0, where each archive takes its item's name.
	if(("".equals(zipName)||zipName==null)&&!(ZipCompressor.isMultiple()&&this.getMode()==0)){
	    return outputPath;
	}
	if(ZipCompressor.isMultiple()&&this.getMode()==0){
	    if(!(target.endsWith(File.separator))){
		target =target + File.separator;
	    }
	    if(inputFile.isDirectory()){
		outputPath =target + inputFile.getName() +".zip"; 
	    }else{
		String name = inputFile.getName();
		// "archive.tar.gz" gives "archive.tar.zip"; "README" has no dot and gives "README.zip".
		int dot = name.lastIndexOf(".");
		outputPath =target + (dot != -1 ? name.substring(0, dot) : name)+".zip"; 
	    }
	   
	}else{
	    if(!(target.endsWith(File.separator))){
		target =target + File.separator;
	    }
	    outputPath =target + zipName +".zip";
	   
	}
	return outputPath;
    }

    public String getBaseName(){
	String baseName = null;
	if(selectedPaths==null||selectedPaths.isEmpty()){
	    return null;
	}
	File file = FileUtils.toFile(selectedPaths.get(0));
	if(file.isDirectory()){
	    baseName = file.getName();

	}else{  
	    baseName = file.getName();
	    // Strips the last extension unless the only dot is the first character or the name starts
	    // with "..": "notes.v2.txt" gives "notes.v2", while ".bashrc" stays whole.
	    if(baseName.contains(".")&&baseName.lastIndexOf(".")!=0&&!baseName.startsWith("..")){
	        baseName = baseName.substring(0, baseName.lastIndexOf("."));
		
	    }
	 
	}
	return baseName;
    }

    public String getParentPath(){
	String parentPath = null;
	if(selectedPaths==null||selectedPaths.isEmpty()){
	    return null;
	}
	File file = FileUtils.toFile(selectedPaths.get(0));
	// Only the first selected item's parent is used, as the default target folder.
	parentPath = file.getParentFile().getPath();
	return parentPath;
    }

    public List<String> collectPaths(FileDataProvider dataProvider){
	List <String> selectedPaths = new ArrayList<String>();
	if(dataProvider instanceof SelectableProvider||dataProvider instanceof EntryResolver) {
	    SelectableProvider selectableProvider = (SelectableProvider)dataProvider;
	    EntryResolver entryResolver = (EntryResolver)dataProvider;

	    // Each selected item is resolved to its full path, in selection order.
	    for(Object item:selectableProvider.getSelectedItems()){
		selectedPaths.add(entryResolver.resolveEntry(item).getFullPath());	
	    }

	}
	// One or no item leaves the flag as the constructor set it.
	if(selectedPaths.size()>1){
	    this.setMultiple(true);
	}

	// Stored for getBaseName, getParentPath, processFrom and compressSelected, so this must run
	// before them.
	this.selectedPaths = selectedPaths;
	return selectedPaths;

    }

    public void processFrom(int index){
   	   if(selectedPaths==null||selectedPaths.isEmpty()){
   	       return;
   	   }
   	   ArrayList<String> toZipList = new ArrayList<String>();
   	   this.index=index;
   	   String path,outputPath,fileName;
   	   // the position is kept in the field so the overwrite dialog can resume from it
   	   for(;this.index<selectedPaths.size();this.index++){
   	       path = selectedPaths.get(this.index);
   	       fileName = PathUtils.getFileName(path);
   	       if(fileName!=null){
		   // The name may not start or end with whitespace or any of \ / : * ? " < > |, may not
		   // end with a dot, and allows only the plain space as inner whitespace. A failing name
		   // shows a message, and the loop moves to the next path.
		   if(!fileName.matches("[^\\s\\\\/:\\*\\?\\\"<>\\|](\\x20|[^\\s\\\\/:\\*\\?\\\"<>\\|])*[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]$")){
		       AppUtils.showMessage(activity,activity.getString(R.string.wrong_file_name)+"\n \" / : * ? \" < > |");
		   }else{
		       outputPath = getOutputPath(path);
		       if(outputPath!=null){
		           ArrayList<File> files = new ArrayList<File>();
		           files.add(FileUtils.toFile(path));
		           // Lack of space shows a message and ends the whole run here.
		           if(!Compressor.hasFreeSpace(files, this.targetPath)){
		               AppUtils.showMessage(FileLister.getInstance().getString(R.string.no_space));
		       	   return;
		       	   }
		       	   if(FileUtils.toFile(outputPath).exists()){
		               // Example: for paths a, b and c where b's archive exists and overwriteAll
		               // is false, a is queued, the dialog opens for b, a ZipThread gets [a], and
		               // index stays 1.
		               if(!this.isOverwriteAll()){
		                   BatchAlertDialog batchAlertDialog = new  BatchAlertDialog(this,FileLister.getInstance(),outputPath);
		                   batchAlertDialog.show();
		                   if(!toZipList.isEmpty()){
		                       new ZipThread(this,toZipList).start();
		                   }
		                   return;
		               }
		               // Even with overwriteAll set, an existing archive is queued only when
		               // askOverwrite and skipAll are both false.
		               if(!this.isAskOverwrite()&&!this.isSkipAll()){
		                   toZipList.add(path);
		               }
		           }else{
		               toZipList.add(path);
		           }
		       }
		   }
   	       }else{
   	    		AppUtils.showMessage(activity,activity.getString(R.string.wrong_file_name)+"\n \" / : * ? \" < > |");
   	      	}
   	   }
   	   if(!toZipList.isEmpty()){
   	       new ZipThread(this,toZipList).start();
   	   }
   	   // The list reloads only when the loop runs to the end; the early returns skip this.
   	   dataProvider.reload();
   	   dataProvider.getLister().refreshPages();
       }
    

    public void compressSelected(){

    	ArrayList<File> inputFiles = new  ArrayList<File>();
    	// Every selected path goes into one archive named by the cached zip name in the cached
    	// target folder.
    	for(String path:selectedPaths){
    		inputFiles.add(FileUtils.toFile(path));
    	}
    	compressFiles(inputFiles);
    	dataProvider.reload();
    	dataProvider.getLister().refreshPages();
    }
    /**
     * After an early return this is the index of the path whose archive already exists.
     */
    public int getIndex() {
		return index;
	}
    /**
     * Paths gathered by the latest startZip.
     */
    public List<String> getPaths() {
		return paths;
	}

}
