/*
 * Feeds an expandable list of titled groups of scanned apps and keeps two levels of checkboxes in
 * step. A group row's checkbox sets every child's flag. A child row's checkbox sets its own flag
 * and then marks the group selected only when all of its children are. Both listeners write
 * straight into the shared GroupItem and AppScanItem objects and then call notifyDataSetChanged,
 * so the page's delete step sees the same selection the user made.
 */
package obbetra.fehd.pagertab.pagedata.safecheck;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import java.util.List;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.CheckedTextView;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.PackageUtils;

public class GroupAdapter extends BaseExpandableListAdapter {
    private Context context;
    LayoutInflater inflater;

    List<GroupItem> groups;
    final SafeCheckPage page ;

    /**
     * The context must be an Activity, since its inflater is taken by cast; groups may be null,
     * which the count methods treat as empty.
     */
    public GroupAdapter(SafeCheckPage page,Context context, List groups) {
    	this.page = page;
        this.context = context;
        this.groups = groups;
        inflater = ((Activity) this.context).getLayoutInflater();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
    	
    	// Returns null when there are no groups. Otherwise groupPosition and childPosition are not range-checked.
    	if(groups!=null && groups.size()>=1){
    		return groups.get(groupPosition).children.get(childPosition);
    	}
    	return null;
    	
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is just the child's position within its group.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        
    	if(view==null){
    		// A row is inflated only when no recycled one is given; otherwise the recycled row's
    		// views are rebound below.
    		view = inflater.inflate(R.layout.safecheck_child_view, null);
    	}
    	TextView itemTitle = (TextView) view.findViewById(R.id.tv_name);
    	TextView itemSize = (TextView)view.findViewById(R.id.tv_size);
    	ImageView imageView = (ImageView)view.findViewById(R.id.img_icon);
    	final CheckedTextView ctv_sel = (CheckedTextView)view.findViewById(R.id.ctv_sel);
       
    	final List<AppScanItem> children = groups.get(groupPosition).children;
    	if(children !=null && children.size()>0){
	        itemTitle.setText(children.get(childPosition).getAppInfo().getDisplayName());
	        itemSize.setText(AppUtils.formatSize(children.get(childPosition).getAppInfo().getSizeInBytes()));
	        
	        // The generic APK icon is set first so a recycled row does not keep the previous app's
	        // icon when this APK's own icon cannot be loaded.
	        imageView.setImageResource(R.drawable.img_class_apk_icon);
	        String apkPath = children.get(childPosition).getAppInfo().getApkPath();
			Drawable appIcon = PackageUtils.loadApkIcon(page.getFileLister().getPackageManager(),apkPath);
			if(appIcon!=null)
				imageView.setImageDrawable(appIcon);
				
			ctv_sel.setChecked(children.get(childPosition).isSelected());
			
			// The listener is replaced on every bind, so it always acts on this row's current
			// groupPosition and childPosition.
			ctv_sel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ctv_sel.toggle();
					boolean ischecked = ctv_sel.isChecked();
					//单选操作。
					children.get(childPosition).setSelected(ischecked);
					if(!ischecked){
						groups.get(groupPosition).setSelected(false);
					}
					//检测其他项是否都选中
					int count = 0 ;
					for(int k = 0 ; k < children.size(); k++){
						if(children.get(k).isSelected()){
							count++;
						}
					}
					if(count==children.size()){
						groups.get(groupPosition).setSelected(true);
					}else{
						groups.get(groupPosition).setSelected(false);
					}
					//刷新数据
					notifyDataSetChanged();
				}
			});
    	}
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
    	
    	if(groups != null && groups.size()>=1){
    		// A null children list or an out-of-range group position throws inside the try and is
    		// reported as zero children.
    		try {
    			return groups.get(groupPosition).children.size();
			} catch (Exception e) {
				return 0 ;
			}
    	}
    	
    	return 0 ;

    }

    @Override
    public Object getGroup(int groupPosition) {
    	if(groups!=null && groups.size()>=1){
    		return groups.get(groupPosition);
    	}
        // With no groups this returns Integer 0 instead of a GroupItem, so a caller cannot cast
        // the result to GroupItem without checking.
        return Integer.valueOf(0);
    }

    @Override
    public int getGroupCount() {
    	if(groups != null){
    		return groups.size();
    	}
        return 0;
    }
    
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
    	
    	if(view ==null){
    		view = inflater.inflate(R.layout.safecheck_group_view, null);
    	}
    	TextView tv = (TextView)view.findViewById(R.id.tv_title) ;
    	final CheckedTextView ctv_sel = (CheckedTextView)view.findViewById(R.id.ctv_sel);
    	
    	// If the title lookup throws, the row keeps whatever title text it already had.
    	try {
    		tv.setText(groups.get(groupPosition).title);
		} catch (Exception e) {}
    	
    	ctv_sel.setChecked(groups.get(groupPosition).isSelected());
    	
    	// Checking the group selects every child and unchecking clears every child; an exception
    	// on one child is swallowed so the loop goes on with the rest.
    	ctv_sel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ctv_sel.toggle();
				boolean isChecked = ctv_sel.isChecked();
				//全选，或者取消
				groups.get(groupPosition).setSelected(isChecked);
				if(isChecked){
					for(int k = 0 ; k < groups.get(groupPosition).children.size(); k++){
						try {
							groups.get(groupPosition).children.get(k).setSelected(true);
						} catch (Exception e) {}
					}
					
				}else{
					for(int k = 0 ; k < groups.get(groupPosition).children.size(); k++){
						try {
							groups.get(groupPosition).children.get(k).setSelected(false);
						} catch (Exception e) {
						}
					}
				}
				notifyDataSetChanged();
			}
		});
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
}
