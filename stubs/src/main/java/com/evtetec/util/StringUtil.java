/*
 * Stand-in for the platform's class com.evtetec.util.StringUtil: string helpers (value test, HTML escaping of output).
 */
package com.evtetec.util;

public class StringUtil {

	/** true when s holds at least one non-blank character */
	public static boolean hasValue(String s) {
		return s != null && s.trim().length() > 0;
	}

	/** escapes & < > " ' for output into HTML or JavaScript strings; null gives "" */
	public static String encode(String s) {
		if (s == null) {
			return "";
		}
		return escape(s);
	}

	/** the HTML escaping shared with HTMLHelper */
	static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
