/*
 * Stand-in for the platform's class com.evtetec.util.tree.memory.MemoryTreeLoader: reloads the dept tree of the current
 * tenant from the database into MemoryTree (the trees cached for other dbIdentifiers are dropped and load again on
 * their next use).
 */
package com.evtetec.util.tree.memory;

import javax.servlet.http.HttpServletRequest;

public class MemoryTreeLoader {

	private MemoryTreeLoader() {
	}

	/** the request is not used (callers pass null) */
	public static void loadDeptMemoryTree(HttpServletRequest req) {
		MemoryTree.getInstance().reload(MemoryTree.currentTenant());
	}
}
