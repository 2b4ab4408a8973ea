/*
 * Stand-in for the platform's class com.evtetec.util.HTMLHelper: HTML-escaping of user input (login names, names,
 * search strings) before it is stored or compared in SQL. Escapes & < > " '; null stays null.
 */
package com.evtetec.util;

public class HTMLHelper {

	public static String encode(String s) {
		if (s == null) {
			return null;
		}
		return StringUtil.escape(s);
	}
}
