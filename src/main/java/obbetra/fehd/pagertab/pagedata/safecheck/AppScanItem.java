/*
 * Holds one scanned app for the safe-check list: its app info, a risk level, and a selection flag
 * that the list's checkboxes and the delete step read and write.
 */
package obbetra.fehd.pagertab.pagedata.safecheck;

import com.trustlook.antivirus.utils.AppInfo;

public class AppScanItem {

	private AppInfo appInfo;
	private boolean selected;
	private int riskLevel ;
	
	public AppInfo getAppInfo() {
		return appInfo;
	}

	/**子项是否被选中*/
	public boolean isSelected() {
		return selected;
	}

	/**设置子项选中状态*/
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**获取风险等级：0不安全，1有风险*/
	public int getRiskLevel() {
		return riskLevel;
	}

}
