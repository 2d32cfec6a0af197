/*
 * Static entry point for tagging. It owns one TagTable and one TagFileTable, routes UI requests to
 * TagDialogs and sends data changes to the tables. Creating or removing a tag also adjusts the tag
 * counter kept in FeApp settings. Tagging a file requires the path to exist, and callers check for
 * duplicate rows through canTagFile.
 */
package com.valvolio.tag;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

/**
 * 拥有创建、删除等功能，也可对文件进行标签添加和取消
 *
 */
public class TagManager {
	

	private static TagTable tagTable; //tag表
	private static TagFileTable tagFileTable;  //加标签的文件表
	
	static{
		// This runs once, on first use of the class, with whatever FileLister.getInstance()
		// returns at that moment; both tables keep that context.
		FileLister mact = FileLister.getInstance();
		tagTable = new TagTable(mact);
		tagFileTable = new TagFileTable(mact);
		
	}

	/**
	 * With no tags yet it opens the new tag dialog directly. Otherwise it shows the tag list, but
	 * only when names is non-null; a null list shows nothing.
	 */
	public static void showTagChooser(Activity activity,ArrayList<String> names){
			int count = TagManager.getAllTags().size();
			if (count == 0) {
				TagDialogs.showNewTagDialog(activity, names);
			}else {
				if (names != null) {
					TagDialogs.showTagListDialog(activity, names);
				}
			}
	}
	

	/**
	 * 通过标签查询下面的文件
	 * @param tagId
	 */
	public static ArrayList<TaggedFile> getFilesByTag(int tagId){
		return tagFileTable.getFilesByTag(tagId);
	}
	
	/**
	 * 获取所有标签
	 */
	public static ArrayList<TagRecord> getAllTags(){
		return tagTable.getAllTags();
	}
	
	/**
	 * 在查询该路径下是否加了标签
	 * @param path
	 */
	public static boolean isPathTagged(String path){
		// Null or empty paths return false without running a query.
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		return tagFileTable.existsPath(path);
	}
	
	public static void showNewTagDialog(Activity activity, ArrayList<String> names){
		List<TagRecord> list = tagTable.getAllTags();
		int lSize = list.size();
		TagDialogs.showNewTagDialog(activity, names);
	}
	
	public static void showEditTagDialog(Activity activity, String name){
		TagDialogs.showEditTagDialog(activity, name);
	}
	
	public static void showDeleteTagsDialog(Activity activity, ArrayList<TagRecord> records){
		TagDialogs.showDeleteTagsDialog(activity, records);
	}
	
	public static void showRemoveFilesDialog(Activity activity, ArrayList<TaggedFile> records){
		TagDialogs.showRemoveTagFilesDialog(activity, records);
	}
	
	
	//----------------------------------- 通用方法 ------------------------------------------
	
	/**
	 * 判断标签名字是否规范、是否已存在
	 * @param name
	 * @param activity
	 * @return valid true / invalid false
	 */
	public static boolean validateTagName(String name,Activity activity){
		// The two checks run independently, so an empty name can show both toasts. Either failure
		// makes the result false.
		boolean result = true;
		if("".equals(name)){
			AppUtils.showToast(activity,R.string.input_correct_value,true);
			result = false;
		}
		
		if (tagTable.existsByName(name)) {
			AppUtils.showToast(activity, R.string.tag_repeat, true);
	    	result = false;
	    }
		return result;
	}
	
	
	/**
	 * 添加新标签
	 * @param name
	 * @param activity
	 * @param pathToTag
	 */
	public static void addTag(String name,Activity activity,ArrayList<String> pathToTag,int colorId){
		// After the insert, showTagChooser finds at least one tag and so shows the tag list for
		// pathToTag; the new tag can be applied from there.
		tagTable.insertTag(name, colorId);
		updateTagCount("add");
		showTagChooser(activity, pathToTag);
	}
	
	/**
	 * 修改标签名字
	 * 例如是1标签粘贴了abc，修改后还是粘贴到该标签下
	 * @param oldName
	 * @param name
	 */
	public static void renameTag(String oldName,String name,int colorId){
		// Every tag row whose name equals oldName gets the new name and color.
		tagTable.renameTag(oldName, name, colorId);
	}
	
	public static void removeTag(int tagId){
		tagFileTable.deleteByTag(tagId);  //删除该标签下的所有文件记录
		tagTable.deleteTag(tagId);  //删除该分类
		// The counter is lowered even when no row had this id.
		updateTagCount("remove");
	}
	
	//----------------------------------- 对文件操作 ------------------------------------------

	/**
	 * 标签标记文件
	 * @param tagId
	 * @param fileName
	 * @param path
	 * @param type
	 */
	public static void tagFile(int tagId,String fileName,String path,int type){
		// Nothing is inserted or shown unless fileExists accepts the path.
		if (fileExists(path)) {
			tagFileTable.insertFile(fileName, path, type, tagId);
			AppUtils.showToast(R.string.tag_success);
		}
	}
	
	/**
	 * 取消标签
	 * @param path
	 */
	public static void untagPath(String path){
		tagFileTable.deletePath(path);
	}
	
	/**
	 * 文件类型 本地1/远程2
	 * @param path
	 */
	public static int getFileType(String path){
		int type = 1;
		if (!path.startsWith("/") && !path.startsWith("file://")) {  //网络文件
			type = 2;
		}
		
		return type;
	}
	
	/**
	 * 判断该文件是否可以加标签,已经加过标签则返回false
	 * @param fileName
	 * @param path
	 * @param type
	 * @param tagId
	 * @param activity
	 */
	public static boolean canTagFile(String fileName,String path,int type,int tagId,Activity activity){
		boolean can = true;
		
		// A row must match all four values, so the same path under the same tag with a different
		// name or type still counts as taggable.
		if (tagFileTable.existsFile(fileName, path, type, tagId)) {
			can = false;
		}
		
		return can;
	}
	
	/**
	 * 文件是否存在
	 */
	private static boolean fileExists(String path){
		// Returns true only for a non-null, non-empty path whose File from FileUtils.getFile
		// exists; null and "" both give false.
		boolean exist = false;
		if (path != null) {
			if (!"".equals(path)) {
				exist = true;
			}
			
			if (!com.valvolio.file.FileUtils.getFile(path).exists()) {
				exist = false;
			}
		}
		
		return exist;
	}
	
	
	
	/**
	 * 获取文件名字
	 * @param path
	 */
	public static String getFileName(String path){
		return com.valvolio.file.FileUtils.getFile(path).getName();
	}
	
	/**
	 * 更新标签总数
	 * @param operation "add" or "remove"
	 */
	private static void updateTagCount(String operation){
			// A negative stored count is left as it is, and any operation other than "add" or
			// "remove" does nothing. For example, a count of 3 with "remove" becomes 2.
			int curTagCount = FeApp.getSettings().getFeTagCount();
			if(curTagCount >= 0){
				if(operation.equals("add")){
					FeApp.getSettings().setFeTagCount(curTagCount +1);
				}else if(operation.equals("remove")){
					FeApp.getSettings().setFeTagCount(curTagCount -1);
				}
			}
	}
	
}
