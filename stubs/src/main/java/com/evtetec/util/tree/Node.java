/*
 * Stand-in for the platform's class com.evtetec.util.tree.Node: the base of the tree nodes (Dept, WorkGroup, Position,
 * PositionType). A node knows its id and its parent's id; Tree sets the parent and children links.
 */
package com.evtetec.util.tree;

import java.util.ArrayList;
import java.util.List;

public abstract class Node {

	private Node parent;

	private List children = new ArrayList();

	public abstract String getId();

	public abstract String getParentId();

	/** display name of the node */
	public abstract String getNodeName();

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	/** the live list of child nodes */
	public List getChildren() {
		return children;
	}
}
