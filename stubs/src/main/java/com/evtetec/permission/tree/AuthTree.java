/*
 * Stand-in for the platform's class com.evtetec.permission.tree.AuthTree: renders a tree of AuthTreeItems as XML,
 * <tree><item id=".." name="..">sub items nested</item></tree>, with the XML special characters escaped.
 */
package com.evtetec.permission.tree;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

public class AuthTree {

	private AuthTree() {
	}

	/** the XML of the root item and its descendants; an empty tree element when root is null */
	public static String genTreeXml(AuthTreeItem root) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		if (root == null) {
			return sb.append("<tree/>").toString();
		}
		sb.append("<tree>");
		appendItem(sb, root, new IdentityHashMap<AuthTreeItem, Boolean>());
		return sb.append("</tree>").toString();
	}

	private static void appendItem(StringBuilder sb, AuthTreeItem item, Map<AuthTreeItem, Boolean> seen) {
		if (seen.put(item, Boolean.TRUE) != null) {
			return;
		}
		sb.append("<item");
		appendAttribute(sb, "id", item.getId());
		appendAttribute(sb, "name", item.getName());
		if (item.getSubItems().isEmpty()) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		for (Iterator<AuthTreeItem> it = item.getSubItems().iterator(); it.hasNext();) {
			appendItem(sb, it.next(), seen);
		}
		sb.append("</item>");
	}

	private static void appendAttribute(StringBuilder sb, String name, String value) {
		if (value == null) {
			return;
		}
		sb.append(' ').append(name).append("=\"").append(escape(value)).append('"');
	}

	/** the text with the XML special characters escaped and the characters XML can't hold dropped */
	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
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
				sb.append("&apos;");
				break;
			case '\t':
				sb.append("&#9;");
				break;
			case '\n':
				sb.append("&#10;");
				break;
			case '\r':
				sb.append("&#13;");
				break;
			default:
				if (c >= 0x20 && c != 0xFFFE && c != 0xFFFF) {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
