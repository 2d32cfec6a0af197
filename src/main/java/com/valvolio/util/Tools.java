package com.valvolio.util;

/**
 * StringTable reads its stored strings through aaa. It unscrambles nothing and gives s back as
 * it is.
 */
public class Tools {

	public static String aaa(int index, String s) {
		return s;
	}
}
