/*
 * Pairs a count with a modification date in two public, mutable fields.
 */
package obbetra.fehd.dataprovider.video;

import java.util.Date;

public class StampedId {
	public int count;
	public Date modifiedDate;
	
	public StampedId(int count, Date modifiedDate) {
		super();
		this.count = count;
		this.modifiedDate = modifiedDate;
	}
}
