/*
 * Keeps file lists keyed by an integer mask, together with the tabs that reference each mask.
 * setData stores a list and registers a tab, while cleanRef unregisters one and then drops every
 * list no tab still references. currentMark remembers the last mask read or written, so the
 * two-argument renameRawData acts on it.
 */
package obbetra.fehd.dataprovider.clss;

import com.valvolio.java.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import obbetra.fehd.dataprovider.FeLogicFile;
import obbetra.fehd.helper.FileUtils;

public class MyDocsRawDbData {
	private Map<Integer,List<FeLogicFile>> data;
	private Map<Integer,List<Integer>> ref;// tabs referencing each mask
	private int currentMark=-1;
	public static final int MUSIC_RAW_DATA=3;
	
	public MyDocsRawDbData() {
		data=new HashMap<Integer, List<FeLogicFile>>();
		ref=new HashMap<Integer, List<Integer>>();
	}	
	
	
	
	public List<FeLogicFile> getData(int mask){
		currentMark=mask;
		return FileUtils.getValidData(data.get(mask));
	}
	
	
	public void setData(int mask,List<FeLogicFile> thedata,int tab){
		currentMark=mask;
		List<FeLogicFile> newdata=FileUtils.getValidData(thedata);
		data.put(mask, newdata);
		List<Integer> refs=ref.get(mask);
		// Each tab is recorded once per mask; repeated setData calls from the same tab add
		// nothing.
		if(refs==null){
			refs=new ArrayList<Integer>();
			refs.add(tab);
			ref.put(mask, refs);
		}else{
			if(!refs.contains(tab))refs.add(tab);
		}
	}
	
	public void cleanRef(int mask,int tab){
		List<Integer> refs=ref.get(mask);
		if(refs!=null&&!refs.isEmpty()){
			try {
				// Boxing the tab makes this remove by value; remove(int) would treat tab as a
				// position.
				refs.remove(new Integer(tab));
			} catch (Throwable e) {
				Logger.debug("Exception in MyDocsRawDbData.cleanRef(int mask, int tab)",e.getMessage());
			}
		}
		// Cleanup runs even when the tab was never registered.
		cleanDataIfPossibile();
	}
	
	private void cleanDataIfPossibile(){
		Set<Integer> masks=data.keySet();
		if(masks!=null){
			// Masks are collected first and removed afterwards, because removing from data while
			// iterating its key set would fail.
			List<Integer> rem=new ArrayList<Integer>();
			for(Integer mask:masks){
				List<Integer> refs=ref.get(mask);
				if(refs!=null){
					if(refs.isEmpty()){
						ref.remove(mask);
						rem.add(mask);
					}
				}else{
					// A mask with no reference list at all is dropped as well.
					rem.add(mask);
				}
			}
			for(int i=0,size=rem.size();i<size;i++){
				data.remove(rem.get(i));
			}
		}
	}
	
	
	public boolean isDataAvailable(int mask){
		return data.containsKey(mask);
	}
	
	public void renameRawData(FeLogicFile newFile,FeLogicFile oldFile){
		// -1 means getData or setData has not run yet, so there is no list to rename in.
		if(currentMark!=-1)
			renameRawData(currentMark,newFile, oldFile);
	}
	
	public void renameRawData(int mask, FeLogicFile newFile,
			FeLogicFile oldFile) {
		List<FeLogicFile> files=data.get(mask);
		if(files!=null){
			// The new entry goes to the end, so list order is not kept.
			files.remove(oldFile);
			files.add(newFile);
		}
	}



	
	
}
