/*
 * Stand-in for the platform's class com.evtetec.util.tree.TreeFactory: builds a Tree from a flat list of nodes by their
 * id and parentId (the nodes of the list themselves are linked, children in the order of the list), and copies trees.
 */
package com.evtetec.util.tree;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TreeFactory {

	/**
	 * the tree of the list; its root is the node whose parent is not in the list. When several nodes qualify, the one
	 * without a parentId is the root; else the root is a virtual node of the parent id of the first of them.
	 */
	public static Tree buildTree(List nodes) {
		Map<String, Node> byId = link(nodes);
		List<Node> tops = new ArrayList<Node>();
		for (Node node : byId.values()) {
			if (!byId.containsKey(node.getParentId())) {
				tops.add(node);
			}
		}
		if (tops.isEmpty()) {
			return new Tree(null);
		}
		for (Node top : tops) {
			if (tops.size() == 1 || top.getParentId() == null || top.getParentId().trim().isEmpty()) {
				return new Tree(top);
			}
		}
		return new Tree(virtualRoot(tops.get(0).getParentId(), byId));
	}

	/** the tree under the node of rootId; a virtual root of that id over the nodes of that parentId if there is none */
	public static Tree buildTree(List nodes, String rootId) {
		Map<String, Node> byId = link(nodes);
		Node root = byId.get(rootId);
		return new Tree(root != null ? root : virtualRoot(rootId, byId));
	}

	/** a copy of the tree with new beans of the same classes, so the copy can be changed without touching the tree */
	public static Tree cloneTree(Tree t) {
		if (t == null) {
			return null;
		}
		Map<Node, Node> copies = new IdentityHashMap<Node, Node>();
		List all = t.getAllNodes(t.getRootNode());
		for (Object o : all) {
			copies.put((Node) o, copy((Node) o));
		}
		for (Object o : all) {
			Node copy = copies.get(o);
			for (Object child : ((Node) o).getChildren()) {
				Node childCopy = copies.get(child);
				childCopy.setParent(copy);
				copy.getChildren().add(childCopy);
			}
		}
		return new Tree(copies.get(t.getRootNode()));
	}

	/** links the nodes of the list by parentId (old links dropped) and answers them by id; the first of an id wins */
	private static Map<String, Node> link(List nodes) {
		Map<String, Node> byId = new LinkedHashMap<String, Node>();
		for (Object o : nodes) {
			Node node = (Node) o;
			if (!byId.containsKey(node.getId())) {
				byId.put(node.getId(), node);
				node.setParent(null);
				node.getChildren().clear();
			}
		}
		for (Node node : byId.values()) {
			Node parent = byId.get(node.getParentId());
			if (parent != null && parent != node) {
				node.setParent(parent);
				parent.getChildren().add(node);
			}
		}
		return byId;
	}

	/** a virtual root of that id over the nodes whose parentId is that id */
	private static Node virtualRoot(String id, Map<String, Node> byId) {
		Node root = new Tree.VirtualRoot(id);
		for (Node node : byId.values()) {
			if (id.equals(node.getParentId())) {
				node.setParent(root);
				root.getChildren().add(node);
			}
		}
		return root;
	}

	/** a new bean of the node's class with the node's properties (getter and setter pairs), without links */
	private static Node copy(Node node) {
		if (node instanceof Tree.VirtualRoot) {
			return new Tree.VirtualRoot(node.getId());
		}
		try {
			Node copy = node.getClass().getDeclaredConstructor().newInstance();
			for (Method getter : node.getClass().getMethods()) {
				String name = getter.getName();
				if (!name.startsWith("get") || getter.getParameterTypes().length != 0 || name.equals("getClass")
						|| Node.class.isAssignableFrom(getter.getReturnType()) || getter.getReturnType() == List.class) {
					continue;
				}
				try {
					node.getClass().getMethod("set" + name.substring(3), getter.getReturnType()).invoke(copy, getter.invoke(node));
				} catch (NoSuchMethodException e) {
					// a read-only property
				}
			}
			return copy;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("can't copy a node of " + node.getClass().getName(), e);
		}
	}
}
