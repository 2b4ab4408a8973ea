/*
 * Stand-in for the platform's class com.evtetec.util.tree.memory.MemoryTreeLoader: reloads the dept trees of
 * MemoryTree from the database.
 */
package com.evtetec.util.tree.memory;

import javax.servlet.http.HttpServletRequest;

public class MemoryTreeLoader {

	/** the request is not used (callers pass null) */
	public static void loadDeptMemoryTree(HttpServletRequest req) {
		MemoryTree.getInstance().clear();
	}
}
