/*
 * Gives access to the tag table, with one row per tag holding its name, creation time and color
 * id. The constructor opens a writable database through the inherited provider. Reads build
 * TagRecord objects, and writes use ContentValues keyed by column name. Tags are matched by name
 * for existence checks and renames, and by _id for deletion.
 */
package com.valvolio.tag;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;

import obbetra.fehd.dataprovider.adapter.FileProviderHolder;

public class TagTable extends FileProviderHolder{
	
	public static String TABLE_NAME = "tag";
	
	public SQLiteDatabase db=null;
	
	public TagTable(Context context){
		super(context);
		db = provider.getWritableDatabase();
	}
	
	public boolean existsByName(String name) {
		boolean exist = false;
		
		 String[] args={name};
         // Exact equality on the name column; any matching row makes the result true.
         Cursor cursor = db.query(TABLE_NAME,null,"name =?",args,null,null,null);
         if (cursor.getCount()!=0) {
        	 exist = true;
         }
         cursor.close();
         
         return exist;
	}
	
	public ArrayList<TagRecord> getAllTags(){
		
		ArrayList<TagRecord> ret = new ArrayList<TagRecord>();
		
        // There is no ordering clause, and the columns are read by index as _id, name, create time
        // in milliseconds, then color id.
        Cursor cursor = db.query(TABLE_NAME,null,null,null,null,null,null);
        while(cursor.moveToNext()){
     	   int id = cursor.getInt(0);
     	   String name = cursor.getString(1);
     	   Date createDate = new Date(cursor.getLong(2));
     	   int colorId = cursor.getInt(3);
     	   
            ret.add(new TagRecord(id, name, createDate, colorId));
        }
        
        cursor.close();
        
        return ret;
	}
	
	/**
	 * create_time is the current epoch time in milliseconds.
	 */
	public void insertTag(String name, int colorId) {
		ContentValues values=new ContentValues();
		values.put("name", name);
		values.put("create_time", System.currentTimeMillis());
		values.put("color_id", colorId);
		db.insert(TABLE_NAME, null,values);
	}
	

	/**
	 * Same as insertTag, but with a creation time in epoch milliseconds supplied by the caller.
	 */
	public void insertTagAt(String name, int colorId, long time) {
		ContentValues values=new ContentValues();
		values.put("name", name);
		values.put("create_time", time);
		values.put("color_id", colorId);
		db.insert(TABLE_NAME, null,values);
	}
	

    public void renameTag(String oldName, String name, int colorId) {
		ContentValues values=new ContentValues();
		values.put("name", name);
		// The color id is put as its decimal string, so 5 is stored from "5".
		values.put("color_id", colorId+"");
		String[] whereArgs = {oldName};
		// Rows are matched by name, so nothing changes when no tag is called oldName.
		db.update(TABLE_NAME, values, "name" + "=?", whereArgs);
	}
    
    public void deleteTag(int tagId) {
		String[] whereArgs = {tagId + ""};
		// Deletes by primary key; the tag's file rows are left to TagFileTable.deleteByTag.
		db.delete(TABLE_NAME, "_id" + "=?", whereArgs);
	}
    

	public void deleteAllTags() {
		db.delete(TABLE_NAME, null, null);
	}
	
	
}
