/*
 * Stand-in for the platform's class com.evtetec.resource.menu.custom.CustomTree: a custom menu tree (the top
 * CustomNodes in the public list nodes) and its XML, <tree><node id=".." name=".." url=".." target=".." type="..">
 * child nodes nested</node></tree>, attributes left out when null, XML special characters escaped.
 */
package com.evtetec.resource.menu.custom;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomTree {

	/** the top CustomNodes, in order */
	public List nodes = new ArrayList();

	public CustomTree() {
	}

	/** the XML of the nodes and their descendants */
	public String genTreeXml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		if (nodes == null || nodes.isEmpty()) {
			return sb.append("<tree/>").toString();
		}
		sb.append("<tree>");
		appendNodes(sb, nodes, new IdentityHashMap<CustomNode, Boolean>());
		return sb.append("</tree>").toString();
	}

	private static void appendNodes(StringBuilder sb, List list, Map<CustomNode, Boolean> seen) {
		for (Iterator it = list.iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof CustomNode) {
				appendNode(sb, (CustomNode) o, seen);
			}
		}
	}

	private static void appendNode(StringBuilder sb, CustomNode node, Map<CustomNode, Boolean> seen) {
		if (seen.put(node, Boolean.TRUE) != null) {
			return;
		}
		sb.append("<node");
		appendAttribute(sb, "id", node.id);
		appendAttribute(sb, "name", node.name);
		appendAttribute(sb, "url", node.url);
		appendAttribute(sb, "target", node.target);
		appendAttribute(sb, "type", node.type);
		if (node.subNodes == null || node.subNodes.isEmpty()) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		appendNodes(sb, node.subNodes, seen);
		sb.append("</node>");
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
