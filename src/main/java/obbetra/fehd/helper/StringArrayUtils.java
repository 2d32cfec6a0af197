package obbetra.fehd.helper;

import java.util.ArrayList;

/**
 * Turns the menus' id arrays into lists and label lists into the arrays that dialogs take.
 */
public class StringArrayUtils {

	public static ArrayList<Integer> toList(int[] values) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int v : values) {
			list.add(v);
		}
		return list;
	}

	public static ArrayList<Integer> toIntegerList(int[] values) {
		return toList(values);
	}

	public static CharSequence[] toArray(ArrayList<CharSequence> list) {
		return list.toArray(new CharSequence[list.size()]);
	}

	public static CharSequence[] toCharSequenceArray(ArrayList<CharSequence> list) {
		return toArray(list);
	}

	public static String[] toStringArray(ArrayList<String> list) {
		return list.toArray(new String[list.size()]);
	}
}
