/*
 * Holds a rank, a modification date and a sort value together as public mutable fields set by one
 * constructor.
 */
package obbetra.fehd.dataprovider.music;

import java.util.Date;

public class ModifiedItem {
    public int rank;
    public Date modifiedDate;
    public int sortValue;
    public ModifiedItem(int rank, Date modified, int sortValue) {
        super();
        this.rank = rank;
        this.modifiedDate = modified;
        this.sortValue = sortValue;
    }
}
