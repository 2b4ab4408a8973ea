/*
 * Stand-in for the platform's class com.evtetec.resource.menu.custom.CustomTree: a custom menu tree (the top
 * CustomNodes in the public list nodes) and its XML, <tree><node id=".." name=".." url=".." target=".." type="..">
 * child nodes nested</node></tree>, attributes left out when null, the name as given (its caller escapes it), XML
 * special characters of the other attributes escaped.
 */
package com.evtetec.resource.menu.custom;

import com.evtetec.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomTree {

	/** the top CustomNodes, in order */
	public List nodes = new ArrayList();

	/** the XML of the nodes and their descendants */
	public String genTreeXml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tree>");
		appendNodes(sb, nodes);
		return sb.append("</tree>").toString();
	}

	private static void appendNodes(StringBuilder sb, List list) {
		for (Object o : list) {
			CustomNode node = (CustomNode) o;
			sb.append("<node");
			appendAttribute(sb, "id", node.id);
			if (node.name != null) {
				sb.append(" name=\"").append(node.name).append('"');
			}
			appendAttribute(sb, "url", node.url);
			appendAttribute(sb, "target", node.target);
			appendAttribute(sb, "type", node.type);
			if (node.subNodes.isEmpty()) {
				sb.append("/>");
				continue;
			}
			sb.append('>');
			appendNodes(sb, node.subNodes);
			sb.append("</node>");
		}
	}

	private static void appendAttribute(StringBuilder sb, String name, String value) {
		if (value != null) {
			sb.append(' ').append(name).append("=\"").append(StringUtil.encode(value)).append('"');
		}
	}
}
