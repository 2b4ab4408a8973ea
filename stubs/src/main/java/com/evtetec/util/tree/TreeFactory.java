/*
 * Stand-in for the platform's class com.evtetec.util.tree.TreeFactory: builds a Tree from a flat list of nodes by their
 * id and parentId (the nodes of the list themselves are linked, children in the order of the list), and copies trees.
 */
package com.evtetec.util.tree;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class TreeFactory {

	private static final Logger logger = Logger.getLogger(TreeFactory.class);

	private TreeFactory() {
	}

	/**
	 * the tree of the list; its root is the node whose parent is not in the list (parentId empty, unknown or its own
	 * id). When several nodes qualify, the first with an empty parentId (or its own id) is the root; otherwise the root is a virtual
	 * node carrying the missing parent id of the first of them, with every node of that parent id under it. An empty
	 * list gives an empty tree.
	 */
	public static Tree buildTree(List nodes) {
		Map<String, Node> byId = link(nodes);
		if (byId.isEmpty()) {
			return new Tree();
		}
		List<Node> tops = new ArrayList<Node>();
		for (Iterator<Node> it = byId.values().iterator(); it.hasNext();) {
			Node node = it.next();
			if (!byId.containsKey(node.getParentId()) || node.getId().equals(node.getParentId())) {
				tops.add(node);
			}
		}
		if (tops.isEmpty()) {
			logger.warn("the nodes form a cycle: no root found");
			return new Tree();
		}
		if (tops.size() == 1) {
			return new Tree(tops.get(0));
		}
		for (int i = 0; i < tops.size(); i++) {
			Node node = tops.get(i);
			if (isEmpty(node.getParentId()) || node.getId().equals(node.getParentId())) {
				logger.debug("several top nodes: " + node.getId() + " is the root");
				return new Tree(node);
			}
		}
		return new Tree(virtualRoot(tops.get(0).getParentId(), byId.values()));
	}

	/**
	 * the subtree rooted at the node of rootId (the node and its descendants in the list; other nodes are left out).
	 * When the list has no node of that id, the root is a virtual node of that id with the nodes whose parentId is
	 * rootId under it.
	 */
	public static Tree buildTree(List nodes, String rootId) {
		Map<String, Node> byId = link(nodes);
		Node root = rootId == null ? null : byId.get(rootId);
		if (root == null) {
			if (rootId == null) {
				return buildTree(nodes);
			}
			root = virtualRoot(rootId, byId.values());
		}
		return new Tree(root);
	}

	/**
	 * a deep copy of the tree: a new bean of the same class for every node, with the simple properties copied (getter
	 * and setter pairs) and the parent and children links rebuilt, so the copy can be changed without touching the
	 * original. null gives null.
	 */
	public static Tree cloneTree(Tree t) {
		if (t == null) {
			return null;
		}
		Node root = t.getRootNode();
		if (root == null) {
			return new Tree();
		}
		Map<Node, Node> copies = new IdentityHashMap<Node, Node>();
		List all = t.getAllNodes(root);
		for (Iterator it = all.iterator(); it.hasNext();) {
			Node node = (Node) it.next();
			copies.put(node, copyNode(node));
		}
		for (Iterator it = all.iterator(); it.hasNext();) {
			Node node = (Node) it.next();
			Node copy = copies.get(node);
			for (Iterator children = node.getChildren().iterator(); children.hasNext();) {
				Node childCopy = copies.get(children.next());
				if (childCopy != null) {
					childCopy.setParent(copy);
					copy.getChildren().add(childCopy);
				}
			}
		}
		return new Tree(copies.get(root));
	}

	/**
	 * links the nodes of the list by parentId (children in the order of the list, old links dropped) and answers them
	 * by id; a node without id or whose id came already is left out
	 */
	private static Map<String, Node> link(List nodes) {
		Map<String, Node> byId = new LinkedHashMap<String, Node>();
		if (nodes == null) {
			return byId;
		}
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			Object o = it.next();
			if (!(o instanceof Node)) {
				continue;
			}
			Node node = (Node) o;
			if (node.getId() == null) {
				logger.warn("a node without id is left out of the tree");
				continue;
			}
			if (byId.containsKey(node.getId())) {
				if (byId.get(node.getId()) != node) {
					logger.debug("node " + node.getId() + " comes twice: the first one is kept");
				}
				continue;
			}
			byId.put(node.getId(), node);
			node.setParent(null);
			node.getChildren().clear();
		}
		for (Iterator<Node> it = byId.values().iterator(); it.hasNext();) {
			Node node = it.next();
			String parentId = node.getParentId();
			Node parent = parentId == null || parentId.equals(node.getId()) ? null : byId.get(parentId);
			if (parent != null) {
				node.setParent(parent);
				parent.getChildren().add(node);
			}
		}
		return byId;
	}

	/** a virtual root of that id over the nodes whose parentId is that id */
	private static Node virtualRoot(String id, Iterable<Node> nodes) {
		Node root = new Tree.VirtualRoot(id);
		for (Iterator<Node> it = nodes.iterator(); it.hasNext();) {
			Node node = it.next();
			if (id.equals(node.getParentId()) && !id.equals(node.getId())) {
				node.setParent(root);
				root.getChildren().add(node);
			}
		}
		return root;
	}

	/** a new bean of the node's class with the node's simple properties, without links */
	private static Node copyNode(Node node) {
		if (node instanceof Tree.VirtualRoot) {
			return new Tree.VirtualRoot(node.getId());
		}
		Class clazz = node.getClass();
		Node copy;
		try {
			Constructor constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			copy = (Node) constructor.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("can't copy a node of " + clazz.getName(), e);
		}
		Method[] methods = clazz.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method getter = methods[i];
			String property = propertyOf(getter);
			if (property == null) {
				continue;
			}
			Method setter;
			try {
				setter = clazz.getMethod("set" + property, getter.getReturnType());
			} catch (NoSuchMethodException e) {
				continue;
			}
			try {
				setter.invoke(copy, copyValue(getter.invoke(node)));
			} catch (Exception e) {
				logger.debug("property " + property + " of " + clazz.getName() + " not copied", e);
			}
		}
		return copy;
	}

	/** the property name (after get/is) of a getter of a simple property, or null */
	private static String propertyOf(Method m) {
		if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0 || m.getDeclaringClass() == Object.class) {
			return null;
		}
		Class type = m.getReturnType();
		if (type == void.class || Node.class.isAssignableFrom(type)) {
			return null;
		}
		String name = m.getName();
		if (name.startsWith("get") && name.length() > 3) {
			return name.substring(3);
		}
		if (name.startsWith("is") && name.length() > 2 && (type == boolean.class || type == Boolean.class)) {
			return name.substring(2);
		}
		return null;
	}

	/** arrays and lists are copied, so the copy does not share them */
	private static Object copyValue(Object value) {
		if (value == null) {
			return null;
		}
		if (value.getClass().isArray()) {
			int length = Array.getLength(value);
			Object copy = Array.newInstance(value.getClass().getComponentType(), length);
			System.arraycopy(value, 0, copy, 0, length);
			return copy;
		}
		if (value instanceof List) {
			return new ArrayList((List) value);
		}
		return value;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
