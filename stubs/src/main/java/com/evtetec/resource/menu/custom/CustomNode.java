/*
 * Stand-in for the platform's class com.evtetec.resource.menu.custom.CustomNode: a node of a custom menu tree (id,
 * name, url, target, type, and its child nodes in the public list subNodes).
 */
package com.evtetec.resource.menu.custom;

import java.util.ArrayList;
import java.util.List;

public class CustomNode {

	/** the child CustomNodes, in order */
	public List subNodes = new ArrayList();

	final String id;

	final String name;

	final String url;

	final String target;

	final String type;

	/** a root node: no id, no name */
	public CustomNode() {
		this(null, null, null, null, null);
	}

	/** a folder node with that name */
	public CustomNode(String name) {
		this(null, name, null, null, null);
	}

	/** a node that opens the url in the target (e.g. "viewPage"); type e.g. "URL" */
	public CustomNode(String id, String name, String url, String target, String type) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.target = target;
		this.type = type;
	}
}
