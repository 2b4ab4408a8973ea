/*
 * Stand-in for the platform's class com.evtetec.util.tree.Tree: an in-memory tree indexed by node id. The nodes are
 * linked by their parent and children links; the index holds every node reachable from the root. TreeFactory builds
 * the trees; when no node of the list has the root id, the root is a virtual node that only carries that id.
 */
package com.evtetec.util.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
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

	/** an empty tree */
	Tree() {
	}

	/** the tree of the root and of every node reachable from it by the children links */
	Tree(Node root) {
		this.rootNode = root;
		if (root != null) {
			root.setParent(null);
			indexSubtree(root);
		}
	}

	/** the node of that id, or null */
	public Node getNode(String id) {
		if (id == null) {
			return null;
		}
		return index.get(id);
	}

	/** the root node (for the department tree the node "root_node_id"), or null when the tree is empty */
	public Node getRootNode() {
		return rootNode;
	}

	/**
	 * inserts the node (with the children it carries) under the node of its parentId, as the last child. A node whose
	 * id is in the tree already takes its place: the same instance moves to its (new) parent, another instance of that
	 * id replaces the old one and takes over its children when it has none. A node whose parent is not in the tree is
	 * not added, except as the root of an empty tree.
	 */
	public void addNode(Node n) {
		if (n == null || n.getId() == null) {
			logger.warn("a node without id can't be added to the tree");
			return;
		}
		Node old = index.get(n.getId());
		if (old != null && old == rootNode) {
			if (old != n) {
				adoptChildren(old, n);
				index.clear();
				rootNode = n;
				n.setParent(null);
				indexSubtree(n);
			}
			return;
		}
		Node parent = getNode(n.getParentId());
		if (parent == null) {
			if (rootNode == null) {
				rootNode = n;
				n.setParent(null);
				indexSubtree(n);
			} else {
				logger.warn("node " + n.getId() + " not added: its parent " + n.getParentId() + " is not in the tree");
			}
			return;
		}
		if (old != null) {
			if (isInSubtree(parent, old)) {
				logger.warn("node " + n.getId() + " not moved: " + parent.getId() + " is in its own subtree");
				return;
			}
			detach(old);
			unindexSubtree(old);
			if (old != n) {
				adoptChildren(old, n);
			}
		} else if (isInSubtree(parent, n)) {
			logger.warn("node " + n.getId() + " not added: " + parent.getId() + " is in its own subtree");
			return;
		}
		n.setParent(parent);
		parent.getChildren().add(n);
		indexSubtree(n);
	}

	/** removes the node of the same id with its subtree (the removed node keeps its children links) */
	public void removeNode(Node n) {
		if (n == null) {
			return;
		}
		removeNode(n.getId());
	}

	/** removes the node of that id with its subtree (the removed node keeps its children links); no node, no change */
	public void removeNode(String id) {
		Node node = getNode(id);
		if (node == null) {
			return;
		}
		if (node == rootNode) {
			rootNode = null;
			index.clear();
			return;
		}
		detach(node);
		unindexSubtree(node);
	}

	/** a new list of all the nodes of the tree, parents before their children (a virtual root is not listed) */
	public List getAllNodes() {
		List all = getAllNodes(rootNode);
		if (rootNode instanceof VirtualRoot) {
			all.remove(0);
		}
		return all;
	}

	/** a new mutable list of the node and all its descendants, parents before their children; empty for null */
	public List getAllNodes(Node n) {
		List all = new ArrayList();
		collect(n, all, new IdentityHashMap<Node, Boolean>());
		return all;
	}

	private static void collect(Node n, List all, Map<Node, Boolean> seen) {
		if (n == null || seen.put(n, Boolean.TRUE) != null) {
			return;
		}
		all.add(n);
		for (Iterator it = n.getChildren().iterator(); it.hasNext();) {
			collect((Node) it.next(), all, seen);
		}
	}

	private void indexSubtree(Node n) {
		for (Iterator it = getAllNodes(n).iterator(); it.hasNext();) {
			Node node = (Node) it.next();
			if (node.getId() != null) {
				index.put(node.getId(), node);
			}
		}
	}

	private void unindexSubtree(Node n) {
		for (Iterator it = getAllNodes(n).iterator(); it.hasNext();) {
			Node node = (Node) it.next();
			if (node.getId() != null && index.get(node.getId()) == node) {
				index.remove(node.getId());
			}
		}
	}

	/** takes the node out of its parent's children (by identity) and clears its parent link */
	private static void detach(Node n) {
		Node parent = n.getParent();
		if (parent != null) {
			for (Iterator it = parent.getChildren().iterator(); it.hasNext();) {
				if (it.next() == n) {
					it.remove();
				}
			}
		}
		n.setParent(null);
	}

	/** the children of the old node move to the new one, unless the new one has children of its own */
	private static void adoptChildren(Node old, Node n) {
		if (!n.getChildren().isEmpty()) {
			return;
		}
		for (Iterator it = old.getChildren().iterator(); it.hasNext();) {
			Node child = (Node) it.next();
			child.setParent(n);
			n.getChildren().add(child);
		}
		old.getChildren().clear();
	}

	/** true if the node is the top node or one of its descendants */
	private boolean isInSubtree(Node node, Node top) {
		for (Iterator it = getAllNodes(top).iterator(); it.hasNext();) {
			if (it.next() == node) {
				return true;
			}
		}
		return false;
	}
}
