/*
 * Gives access to the tag_file table, where each row links one path to one tag id and stores the
 * name, type and add time. The constructor opens a writable database through the provider
 * inherited from FileProviderHolder. Queries bind their values as string selection arguments.
 * getFilesByTag also deletes rows whose path no longer exists on disk, while it reads them.
 */
package com.valvolio.tag;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import obbetra.fehd.dataprovider.adapter.FileProviderHolder;

public class TagFileTable extends FileProviderHolder{

	public String tableName = "tag_file";
	
	public SQLiteDatabase db = null;
	
	/**
	 * Returns true only when one row matches name, path, type and tag id together. The numbers are
	 * bound as text, so tagId 3 is passed as "3".
	 */
	public boolean existsFile(String fileName,String path,int type,int tagId){
		
		boolean exist = false;
		
		String[] args = {fileName, path, type + "", tagId + ""};
		Cursor cursor = db.query(tableName, null, "name =? and path = ? and type = ? and tag_id =?", args, null, null, null);
	    if(cursor.getCount() != 0){
	    	exist = true;
	    }
	    cursor.close();
	    
	    return exist;
	}
	
	public TagFileTable(Context context) {
		super(context);
		db = provider.getWritableDatabase();
	}

	/**
	 * Any row with this path counts, whatever tag it belongs to.
	 */
	public boolean existsPath(String path) {
		
		boolean exist = false;
		
		String[] args = {path};
		Cursor cursor = db.query(tableName, null, " path = ? ", args, null, null, null);
	    if(cursor.getCount() != 0){
	    	exist = true;
	    }
	    cursor.close();
	    
	    return exist;
	}

	/**
	 * No duplicate check is made here; TagListItemClickListener checks through canTagFile first.
	 * add_time is the current epoch time in milliseconds.
	 */
	public boolean insertFile(String fileName, String path, int type, int tagId) {
		
		ContentValues values=new ContentValues();
		values.put("tag_id", tagId);
		values.put("name", fileName);
		values.put("path", path);
		values.put("type", type);
		values.put("add_time", System.currentTimeMillis());
		
		db.insert(tableName, null, values);
		
		return true;
	}

	public ArrayList<TaggedFile> getFilesByTag(int tagId) {
		
		ArrayList<TaggedFile> ret = new ArrayList<TaggedFile>();
		
        // Columns are read by index, so the table order must be id, name, type, add time, tag id,
        // path.
        Cursor cursor = db.query(tableName,null," tag_id = ? ",new String[]{ tagId+"" },null,null,null);
        
        while(cursor.moveToNext()){
     	   int id = cursor.getInt(0);
     	   String name = cursor.getString(1);
     	   int type = cursor.getInt(2);
     	   
     	   Date addDate = new Date(cursor.getLong(3));
     	   int tag_id = cursor.getInt(4);
     	   String path = cursor.getString(5);
     	   
     	 // deletePath removes every row with that path under all tags, not just under this one.
     	 if (new File(path).exists()) {
     		ret.add(new TaggedFile(id, name, path, addDate, type, tag_id));
         }else{
      	   //自动清除不存在的文件
      	   deletePath(path);
         }
         
        }
        
        cursor.close();
        
        return ret;
	}
	

	public boolean deletePath(String path) {

		String[] whereArgs = {path};
		// Returns true when at least one row was deleted.
		int ret = db.delete(tableName, "path"+"=?", whereArgs);
		
		return ret > 0 ;
	}
	
	
	/**
	 * Drops every file row under the tag; TagManager.removeTag calls this before it deletes the
	 * tag row itself.
	 */
	public void deleteByTag(int tagId) {
		db.delete(tableName, "tag_id = ?", new String[]{ tagId + ""});
	}

	public void deleteAll(){
		db.delete(tableName, null, null);
	}
	
}
