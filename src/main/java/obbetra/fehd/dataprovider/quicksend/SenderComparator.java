/*
 * Orders QuickSendFile entries by sender string, case-sensitively, for QuickSendProvider's sender
 * sort field.
 */
package obbetra.fehd.dataprovider.quicksend;

import java.util.Comparator;

/**
 * Used to sort a list of entries by sender
 */
public class SenderComparator implements Comparator {

	final QuickSendProvider owner;

	@Override
	public int compare(Object object1, Object object2) {
		return compareBySender((QuickSendFile) object1, (QuickSendFile) object2);
	}

	protected SenderComparator(QuickSendProvider owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Uses String.compareTo on getFrom, so "Bob" sorts before "alice"; a null sender on the first
	 * argument throws NullPointerException.
	 */
	public int compareBySender(QuickSendFile object1, QuickSendFile object2) {
		String name1 = object1.getFrom();
		String name2 = object2.getFrom();
		return name1.compareTo(name2);
	}
}
