/*
 * Stand-in for the platform's class com.evtetec.util.tree.memory.MemoryTree: the application-wide cache of the
 * department trees, one per dbIdentifier, loaded lazily from TO_HORIZON_DEPT and rooted at the dept "root_node_id".
 * Callers may add and remove nodes of a cached tree; the others clone it (TreeFactory.cloneTree) before changing it.
 * MemoryTreeLoader reloads it.
 */
package com.evtetec.util.tree.memory;

import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.module.Dept;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.TreeFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryTree {

	private static final MemoryTree INSTANCE = new MemoryTree();

	/** dbIdentifier -> its dept tree */
	private final Map<String, Tree> trees = new HashMap<String, Tree>();

	public static MemoryTree getInstance() {
		return INSTANCE;
	}

	/** the dept tree of the current tenant */
	public Tree getDeptTree() {
		return getDeptTree(null);
	}

	/** the dept tree of that dbIdentifier (null: the current tenant's), loaded on first use; null if it has no depts */
	public synchronized Tree getDeptTree(String dbIdentifier) {
		String key = dbIdentifier != null ? dbIdentifier : ContextFactory.getContext().getTenantCode();
		Tree tree = trees.get(key);
		if (tree == null) {
			List depts = Access.getMultiObject("select * from TO_HORIZON_DEPT order by order_no", null, Dept.class, key);
			if (depts.isEmpty()) {
				return null;
			}
			tree = TreeFactory.buildTree(depts, "root_node_id");
			trees.put(key, tree);
		}
		return tree;
	}

	/** forgets the cached trees: each loads again from the database on its next use */
	synchronized void clear() {
		trees.clear();
	}
}
