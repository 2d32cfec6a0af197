/*
 * Handles clicks on the tag toolbar for a tag data provider. Delete and edit each show a tag
 * dialog, then run the same sequence: re-init the drag listener, reload and refresh the pages.
 * Select-all and cancel change the selection and refresh the pages.
 */
package obbetra.fehd.toolbar;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.tag.TagDataProvider;
import obbetra.fehd.statistics.StatisticsManager;
import com.valvolio.tag.TagManager;

public class TagToolbar extends ToolbarActionBase {

    /**
     * The same object passed to super, kept with its tag type so that tag calls such as
     * getSelectedTags and initDragListener can be made without a cast.
     */
    private TagDataProvider tagData;

    public TagToolbar(TagDataProvider data) {
        super(data);
        this.tagData = data;
    }

    @Override
    public int getPartialSelectedMenu() {
        return R.menu.toolbar_tag;
    }

    @Override
    public int getAllSelectedMenu() {
        return R.menu.toolbar_tag;
    }

    @Override
    public void onToolbarItemClick( int itemId ) {
        FileLister lister = tagData.getLister();
        // The tag name comes from the first selected id and is read on every click; only the edit
        // branch passes it on.
        String tag = tagData.getItemName(firstSelectedId());

        if (itemId== R.id.toolbar_tag_delete) {//del

            StatisticsManager.recordFunUsage(tagData.getProviderType(), 64, 1);
            // The dialog gets the whole selected tag set, while edit gets just the first selected
            // name.
            TagManager.showDeleteTagsDialog(lister, tagData.getSelectedTags());

            // The drag listener, reload and refresh follow the dialog call directly, the same
            // order used after the edit dialog.
            tagData.initDragListener();
            tagData.reload();
            tagData.getLister().refreshPages();
        } else if (itemId== R.id.toolbar_tag_selectall) {
            // Same rule as in the other toolbars: when all selectable tags are already selected
            // the provider reloads, otherwise every tag is selected.
            if (tagData.getSelectedPositions().size() == tagData.getSelectableCount()) {
                tagData.reload();
            } else {
                tagData.selectAll();
            }
            tagData.getLister().refreshPages();
        } else if (itemId== R.id.toolbar_tag_cancel) {

            tagData.reload();
            tagData.getLister().refreshPages();

        } else if (itemId== R.id.toolbar_tag_edit) {
            TagManager.showEditTagDialog(lister, tag);
            tagData.initDragListener();
            tagData.reload();
            tagData.getLister().refreshPages();
        }
    }
}
