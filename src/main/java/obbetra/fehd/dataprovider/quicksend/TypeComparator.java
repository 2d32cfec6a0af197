/*
 * Orders QuickSendFile entries by the extension FileUtils extracts from their name, for
 * QuickSendProvider's type sort field.
 */
package obbetra.fehd.dataprovider.quicksend;

import java.util.Comparator;

import obbetra.fehd.helper.FileUtils;

/**
 * Used to sort a list of entries by extension
 */
public class TypeComparator implements Comparator {

	final QuickSendProvider owner;

	@Override
	public int compare(Object object1, Object object2) {
		return compareByType((QuickSendFile) object1,
				(QuickSendFile) object2);
	}

	protected TypeComparator(QuickSendProvider owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Extensions compare case-sensitively with String.compareTo, so "PDF" sorts before "jpg";
	 * files with the same extension keep their previous order because Collections.sort is stable.
	 */
	public int compareByType(QuickSendFile object1, QuickSendFile object2) {
		String strExtension1 = FileUtils.getExtension(object1.getName());
		String strExtension2 = FileUtils.getExtension(object2.getName());
		return strExtension1.compareTo(strExtension2);
	}
}
