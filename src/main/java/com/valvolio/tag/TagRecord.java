/*
 * Value object for one tag row: id, name, creation time and color id, all fixed at construction.
 */
package com.valvolio.tag;

import java.util.Date;
import java.util.HashMap;

public class TagRecord {

	private int id;
	private String name;
	private Date createTime;
	/**
	 * Color id, the index into TagColors.COLORS that was selected when the tag was saved.
	 */
	private int cid;
	
	private HashMap<String, TaggedFile> fileMap;
	
	public TagRecord(int id,String name,Date createTime,int cid){
		this.id = id;
		this.name = name;
		this.createTime = createTime;
		this.cid = cid;
		fileMap = new HashMap<String, TaggedFile>();
	}
	
	public int getTagId(){
		return id;
	}
	
	public int getColorId(){
		return cid;
	}
	
	
	public String getName(){
		return name;
	}
	
	public Date getCreateTime(){
		return createTime;
	}
	
	
    
}
