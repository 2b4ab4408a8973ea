/*
 * Stand-in for the platform's class com.evtetec.permission.tree.AuthTree: renders a tree of AuthTreeItems as XML,
 * <tree><item id=".." name="..">sub items nested</item></tree>, with the XML special characters escaped.
 */
package com.evtetec.permission.tree;

import com.evtetec.util.StringUtil;

public class AuthTree {

	/** the XML of the root item and its descendants */
	public static String genTreeXml(AuthTreeItem root) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tree>");
		appendItem(sb, root);
		return sb.append("</tree>").toString();
	}

	private static void appendItem(StringBuilder sb, AuthTreeItem item) {
		sb.append("<item id=\"").append(StringUtil.encode(item.getId())).append("\" name=\"")
				.append(StringUtil.encode(item.getName())).append('"');
		if (item.getSubItems().isEmpty()) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		for (AuthTreeItem sub : item.getSubItems()) {
			appendItem(sb, sub);
		}
		sb.append("</item>");
	}
}
