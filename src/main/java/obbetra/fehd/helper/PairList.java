/*
 * Linked list of (int key, value) pairs with lookup helpers; keys need not be unique and every
 * lookup is a linear scan, so the first pair with a matching key wins.
 */
package obbetra.fehd.helper;

import android.util.Pair;

import java.util.LinkedList;

public class PairList<E> extends LinkedList<Pair<Integer, E>>{

	public boolean addPair(int key, E value) {
		return super.add(new Pair<Integer, E>(key, value));
	}
	
	public E getByKey(int key) {
		for (Pair<Integer, E> item : this) {
			if (item.first.intValue() == key) {
				return item.second;
			}
		}
		return null;
	}
	
	/**
	 * Out-of-range indexes, negative or too large, give null instead of throwing.
	 */
	public E getValueAt(int index) {
		if (index >= 0 && this.size() > index) {
			return this.get(index).second; 
		} else {
			return null;
		}
	}
	
	public int indexOfKey(int key) {
		for (Pair<Integer, E> item : this) {
			if (item.first.intValue() == key) {
				return indexOf(item);
			}
		}
		return -1;
	}
	
	public boolean containsValue(E value) {
		for (Pair<Integer, E> item : this) {
			// Values compare by reference, not equals, so an equal but distinct object is not
			// found.
			if (item.second == value) {
				return true;
			}
		}
		return false;
	}
}
