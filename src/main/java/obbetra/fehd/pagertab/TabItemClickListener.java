/*
 * Handles taps on the tree list. A collapsed node is selected and activated through
 * onItemActivated; an expanded node is opened and its children dropped. In both cases the expanded
 * flag of the row is then flipped and the list redrawn.
 */
package obbetra.fehd.pagertab;

import android.view.View;
import android.widget.AdapterView;

import java.util.LinkedList;

class TabItemClickListener implements AdapterView.OnItemClickListener {
    final PagerTabFragment fragment;
    TabItemClickListener(PagerTabFragment fragment)
    {
        this.fragment=fragment;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        TreeNode currentNode = fragment.visibleItems.get(position);
        
        if (!currentNode.expanded) {
            fragment.selectedPosition = position;
            fragment.busy=true;
            fragment.onItemActivated(position);
            fragment.busy=false;
        } else {
            fragment.openItem(position, false);
            // 清空文件夹之后的所有目录
            fragment.visibleItems.get(position).children = new LinkedList<TreeNode>();
            fragment.visibleItems = new LinkedList<TreeNode>();
            fragment.selectedPosition = position;
            fragment.flattenItems(fragment.treeItems, 0);
        }
        // The list may have been rebuilt above, so the flag is flipped on whichever node now sits
        // at position, and only if the list still reaches that row.
        if(fragment.visibleItems.size()>position){
            fragment.visibleItems.get(position).expanded = !fragment.visibleItems.get(position).expanded;
        }
        fragment.treeAdapter.notifyDataSetChanged();
    }
}
