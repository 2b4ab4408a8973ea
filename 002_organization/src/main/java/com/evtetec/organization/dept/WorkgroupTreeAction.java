/*
 * Loads the active work groups and keeps those tied to a department. It then maps each such
 * department id to trees built from the work-group list. findDept4WorkGroup drives the whole flow
 * and fills the allWorkgroups and lstDepts fields, so their getters return null until it has run.
 * Department nodes come from a department tree read from a context attribute.
 */
package com.evtetec.organization.dept;

import com.evtetec.action.BaseAction;
import com.evtetec.db.Access;
import com.evtetec.module.WorkGroup;
import com.evtetec.util.tree.Node;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.TreeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class WorkgroupTreeAction extends BaseAction {

	private static final long serialVersionUID = 1L;

	public String getClassName() {

		return WorkGroup.class.getName();
	}

	/**
	 * Reads the department tree stored under the context attribute "HZ_APP_TREE_DEPT"; getDepts
	 * resolves department ids against it.
	 */
	public Tree getMemoryDeptTree() {
		Tree tree = (Tree) this.getContextAttribute("HZ_APP_TREE_DEPT");
		return tree;
	}

	private List getWorkgroup() {
		// Only active rows are loaded, ordered by order_no and then newest create_time first.
		String sql = "select * from TO_HORIZON_Group where active=1 order by order_no,create_time desc";
		List allWorkGroups = Access.getMultiObject(sql, null, WorkGroup.class);
		return allWorkGroups;
	}

	/**
	 * Depth-first recursion that appends the id of every descendant of topwId, scanning the whole
	 * list at each level; for A→B→C, starting at A yields [B, C].
	 */
	private void getSubList(String topwId, List allWorkGroups, List subList) {

		if (allWorkGroups == null || allWorkGroups.size() <= 0) {
			return;
		}
		int len = allWorkGroups.size();
		for (int i = 0; i < len; i++) {
			WorkGroup allw = (WorkGroup) allWorkGroups.get(i);
			if (allw.getParentId().equals(topwId)) {
				subList.add(allw.getId());
				getSubList(allw.getId(), allWorkGroups, subList);
			}
		}

	}

	/**
	 * A work group counts here whenever its dept id is non-blank, whatever its parent is; empty or
	 * null input gives null instead of an empty list.
	 */
	private List findTopWorkGroup(List allWorkgroups) {
		if (allWorkgroups == null || allWorkgroups.size() == 0) {
			return null;
		}
		List<WorkGroup> lstTopWorkgroup = new ArrayList<WorkGroup>();
		int len = allWorkgroups.size();
		for (int i = 0; i < len; i++) {
			WorkGroup w = (WorkGroup) allWorkgroups.get(i);
			String deptId = w.getDeptId();
			if (deptId == null || deptId.trim().length() <= 0) {
				continue;
			}
			lstTopWorkgroup.add(w);

		}
		return lstTopWorkgroup;
	}

	/**
	 * The contains check keeps one entry per department node, in first-seen order, even when
	 * several work groups share a department.
	 */
	private List getDepts(Tree deptTree, List lstTopWorkGroup) {

		if (lstTopWorkGroup == null || lstTopWorkGroup.size() == 0) {

			return null;
		}
		List lstDepts = new ArrayList();
		int len = lstTopWorkGroup.size();
		for (int i = 0; i < len; i++) {
			WorkGroup w = (WorkGroup) lstTopWorkGroup.get(i);
			Node n = deptTree.getNode(w.getDeptId());
			if (lstDepts.contains(n)) {
				continue;
			}
			lstDepts.add(n);
		}
		return lstDepts;
	}

	private List allWorkgroups;
	private List lstDepts;

	public List getAllWorkGroups() {
		return allWorkgroups;
	}

	public List getLstDepts() {
		return lstDepts;
	}

	/**
	 * Returns null when no active work group exists; otherwise each department id maps to a list
	 * with one tree per work group bound to it, e.g. groups W1 and W2 both in D1 give {D1:
	 * [tree(W1), tree(W2)]}.
	 */
	public Map findDept4WorkGroup() {
		allWorkgroups = getWorkgroup();
		if (allWorkgroups == null || allWorkgroups.isEmpty()) {
			return null;
		}
		List lstTopWorkgroup = findTopWorkGroup(allWorkgroups);
		Tree deptTree = this.getMemoryDeptTree();
		lstDepts = getDepts(deptTree, lstTopWorkgroup);
		Map mapDepts = new HashMap(lstDepts == null ? 0 : lstDepts.size());

		if (lstTopWorkgroup == null || lstTopWorkgroup.size() == 0) {

			return mapDepts;
		}
		int len = lstTopWorkgroup.size();
		for (int i = 0; i < len; i++) {
			WorkGroup w = (WorkGroup) lstTopWorkgroup.get(i);
			String deptId = w.getDeptId();

			List lst = null;
			if (mapDepts.containsKey(deptId)) {
				lst = (List) mapDepts.get(deptId);
			} else {
				lst = new ArrayList();
				mapDepts.put(deptId, lst);
			}


			// Each tree is built from the full active list with this work group's id as the root
			// argument.
			Tree workgroupTree = TreeFactory.buildTree(allWorkgroups, w
					.getId());
			lst.add(workgroupTree);

		}

		return mapDepts;
	}

}
