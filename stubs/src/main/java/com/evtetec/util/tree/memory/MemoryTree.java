/*
 * Stand-in for the platform's class com.evtetec.util.tree.memory.MemoryTree: the application-wide cache of the
 * department trees, one per dbIdentifier, loaded lazily from TO_HORIZON_DEPT and rooted at the dept "root_node_id".
 * Callers may add and remove nodes of a cached tree; the others clone it (TreeFactory.cloneTree) before changing it.
 * MemoryTreeLoader reloads it.
 */
package com.evtetec.util.tree.memory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.module.Dept;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.TreeFactory;

public class MemoryTree {

	private static final Logger logger = Logger.getLogger(MemoryTree.class);

	/** id of the root dept of every dept tree */
	static final String ROOT_ID = "root_node_id";

	private static final String DEPT_SQL = "select * from TO_HORIZON_DEPT order by order_no";

	private static final MemoryTree INSTANCE = new MemoryTree();

	/** dbIdentifier -> its dept tree */
	private final Map<String, Tree> trees = new HashMap<String, Tree>();

	private MemoryTree() {
	}

	public static MemoryTree getInstance() {
		return INSTANCE;
	}

	/** the dept tree of the current tenant */
	public Tree getDeptTree() {
		return getDeptTree(currentTenant());
	}

	/** the dept tree of that dbIdentifier (null: the current tenant), loaded on first use; null if it can't be loaded */
	public synchronized Tree getDeptTree(String dbIdentifier) {
		String key = keyOf(dbIdentifier);
		Tree tree = trees.get(key);
		if (tree == null) {
			tree = load(key);
			if (tree != null) {
				trees.put(key, tree);
			}
		}
		return tree;
	}

	/** forgets every cached tree and loads the one of that dbIdentifier again from the database */
	synchronized Tree reload(String dbIdentifier) {
		trees.clear();
		return getDeptTree(dbIdentifier);
	}

	/** the tenant of the current request */
	static String currentTenant() {
		return ContextFactory.getContext().getTenantCode();
	}

	private static String keyOf(String dbIdentifier) {
		if (dbIdentifier == null || dbIdentifier.trim().length() == 0) {
			String tenant = currentTenant();
			return tenant == null ? "" : tenant;
		}
		return dbIdentifier;
	}

	private static Tree load(String dbIdentifier) {
		List depts = Access.getMultiObject(DEPT_SQL, null, Dept.class, dbIdentifier.length() == 0 ? null : dbIdentifier);
		if (depts == null || depts.isEmpty()) {
			logger.error("no departments found for the dept tree of " + dbIdentifier);
			return null;
		}
		Tree tree = TreeFactory.buildTree(depts, ROOT_ID);
		logger.info("dept tree of " + dbIdentifier + " loaded: " + tree.getAllNodes().size() + " departments");
		return tree;
	}
}
