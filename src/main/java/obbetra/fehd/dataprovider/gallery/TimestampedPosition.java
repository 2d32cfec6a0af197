/*
 * Pairs a list position with the Date it was recorded, in public fields.
 */
package obbetra.fehd.dataprovider.gallery;

import java.util.Date;

public class TimestampedPosition {
	public int position;
	public Date  timestamp;
	
	public TimestampedPosition(int position, Date timestamp) {
		this.position = position;
		this.timestamp = timestamp;
	}
}
