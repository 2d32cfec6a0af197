package obbetra.fehd.pagertab;

/**
 * View tag linking a tree row to its node and adapter for drag handling.
 */
public class TreeItemTag {

    final TreeAdapter adapter;

    public TreeNode node;

    public TreeItemTag(TreeAdapter adapter, TreeNode node) {
        this.adapter = adapter;
        this.node = node;
    }
}
