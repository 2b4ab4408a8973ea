/*
 * Stand-in for the platform's class com.evtetec.util.tree.Tree: an in-memory tree indexed by node id. The nodes are
 * linked by their parent and children links; TreeFactory builds the trees. When no node of the list has the root id,
 * the root is a virtual node that only carries that id.
 */
package com.evtetec.util.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class Tree {

	private static final Logger logger = Logger.getLogger(Tree.class);

	/** root made by TreeFactory when the list of nodes holds no node with the root id */
	static final class VirtualRoot extends Node {

		private final String id;

		VirtualRoot(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}

		public String getParentId() {
			return null;
		}

		public String getNodeName() {
			return id;
		}
	}

	private Node rootNode;

	private final Map<String, Node> index = new HashMap<String, Node>();

	/** the tree of the root and the nodes under it; an empty tree for null */
	Tree(Node root) {
		rootNode = root;
		if (root != null) {
			root.setParent(null);
			indexSubtree(root);
		}
	}

	/** the node of that id, or null */
	public Node getNode(String id) {
		return id == null ? null : index.get(id);
	}

	public Node getRootNode() {
		return rootNode;
	}

	/** inserts the node, with the children it carries, as the last child of the node of its parentId */
	public void addNode(Node n) {
		Node parent = getNode(n.getParentId());
		if (parent == null) {
			logger.warn("node " + n.getId() + " not added: its parent " + n.getParentId() + " is not in the tree");
			return;
		}
		removeNode(n.getId());
		n.setParent(parent);
		parent.getChildren().add(n);
		indexSubtree(n);
	}

	public void removeNode(Node n) {
		removeNode(n.getId());
	}

	/** removes the node of that id with its subtree (the removed node keeps its children) */
	public void removeNode(String id) {
		Node node = getNode(id);
		if (node == null) {
			return;
		}
		for (Object o : getAllNodes(node)) {
			index.remove(((Node) o).getId());
		}
		if (node == rootNode) {
			rootNode = null;
		} else {
			node.getParent().getChildren().remove(node);
			node.setParent(null);
		}
	}

	/** a new list of all the nodes, parents before their children (a virtual root is not listed) */
	public List getAllNodes() {
		List all = getAllNodes(rootNode);
		if (rootNode instanceof VirtualRoot) {
			all.remove(0);
		}
		return all;
	}

	/** a new list of the node and all its descendants, parents before their children; empty for null */
	public List getAllNodes(Node n) {
		List all = new ArrayList();
		if (n != null) {
			all.add(n);
			for (Object child : n.getChildren()) {
				all.addAll(getAllNodes((Node) child));
			}
		}
		return all;
	}

	private void indexSubtree(Node n) {
		for (Object o : getAllNodes(n)) {
			index.put(((Node) o).getId(), (Node) o);
		}
	}
}
