/*
 * Groups scan results under one title; children is the very list the page took from the
 * scan-result map, so removals made there also change this group, and selected mirrors the group
 * checkbox.
 */
package obbetra.fehd.pagertab.pagedata.safecheck;

import java.util.List;

class GroupItem {
	
    String title;
    List<AppScanItem> children;
    
    private boolean selected;
    
    final SafeCheckPage page ;

    public GroupItem(SafeCheckPage page,String title,List childs) {
    	this.page = page ;
        this.title = title;
        this.children = childs;
    }
    
    /**分组条目是否被选中*/
    public boolean isSelected() {
		return selected;
	}
    /**设置分组条目的选中状态*/
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
