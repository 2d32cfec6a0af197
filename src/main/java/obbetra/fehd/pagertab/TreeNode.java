/*
 * A node of the side tree: its label, path, type, icon resource, depth, expanded state and
 * children. The second constructor reads the label from a string resource.
 */
package obbetra.fehd.pagertab;

import java.util.LinkedList;

import obbetra.fehd.FeApp;

public class TreeNode {

    public String name;

    public String path;

    public int type;

    public LinkedList<TreeNode> children;

    /**
     * TreeAdapter multiplies this by 20 pixels for the row indent; for example, depth 2 gives 40.
     */
    public int depth;

    public boolean expanded;

    public int iconResId;

    public TreeNode(String name, int type, int iconResId, String path) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.iconResId = iconResId;
        this.children = new LinkedList<TreeNode>();
    }

    public TreeNode(int txtResId, int type, int iconResId, String path) {
        this.name = FeApp.getInstance().getString(txtResId);
        this.path = path;
        this.type = type;
        this.iconResId = iconResId;
        this.children = new LinkedList<TreeNode>();
    }
}
