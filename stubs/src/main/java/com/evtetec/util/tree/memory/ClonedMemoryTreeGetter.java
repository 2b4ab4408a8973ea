/*
 * Stand-in for the platform's class com.evtetec.util.tree.memory.ClonedMemoryTreeGetter: a copy of the cached dept tree
 * of the current tenant, which the caller may change.
 */
package com.evtetec.util.tree.memory;

import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.TreeFactory;

public class ClonedMemoryTreeGetter {

	/** a deep copy of the dept tree of the current tenant, or null when there is none */
	public static Tree getClonedDeptMemoryTree() {
		return TreeFactory.cloneTree(MemoryTree.getInstance().getDeptTree());
	}
}
