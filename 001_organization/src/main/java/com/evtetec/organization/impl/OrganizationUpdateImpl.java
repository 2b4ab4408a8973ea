/*
 * Implements the organization update operations by forwarding each user, department and work-group
 * call to one of three helper objects created in the constructor, and returns the helper's boolean
 * result unchanged. No state is shared beyond those three helpers, and no method adds checks or
 * other work around the delegated call.
 */
package com.evtetec.organization.impl;

import com.evtetec.module.Dept;
import com.evtetec.module.User;
import com.evtetec.module.WorkGroup;
import com.evtetec.organization.IOrganizationUpdate;
import com.evtetec.organization.dept.DeptOperImpl;
import com.evtetec.organization.dept.DeptOperInterface;
import com.evtetec.organization.user.UserOperImpl;
import com.evtetec.organization.user.UserOperInterface;
import com.evtetec.organization.workgroup.GroupOperImpl;
import com.evtetec.organization.workgroup.GroupOperInterface;

/**
 * 1.0提供给三方系统的组织管理更新接口
 * 
 */
public class OrganizationUpdateImpl implements IOrganizationUpdate {

	// 用户信息操作接口
	private UserOperInterface userOperInterface = null;
	// 部门
	private DeptOperInterface deptOperInterface = null;
	// 工作组
	private GroupOperInterface groupOperInterface = null;

	/**
	 * Each instance builds its own helpers; every method below dereferences them, so they must be
	 * assigned here before any other call.
	 */
	public OrganizationUpdateImpl() {
		userOperInterface = new UserOperImpl();
		deptOperInterface = new DeptOperImpl();
		groupOperInterface = new GroupOperImpl();
	}

	public boolean addUser(User user) {
		return userOperInterface.addUser(user);
	}

	public boolean updateUser(User user) {
		return userOperInterface.updateUser(user);
	}

	public boolean deleteUsers(String[] users) {
		return userOperInterface.deleteUsers(users);
	}

	public boolean deleteUser(String user_id) {
		return userOperInterface.deleteUser(user_id);
	}

	public boolean addDept(Dept dept) {
		return deptOperInterface.addDept(dept);
	}

	public boolean updateDept(Dept dept) {
		return deptOperInterface.updateDept(dept);
	}

	public boolean deleteDept(String dept_id) {
		return deptOperInterface.deleteDept(dept_id);
	}

	public boolean deleteDepts(String[] depts) {
		return deptOperInterface.deleteDepts(depts);
	}

	public boolean addWorkGroup(WorkGroup group) {
		return groupOperInterface.addWorkGroup(group);
	}

	public boolean deleteWorkGroup(String id) {
		return groupOperInterface.deleteWorkGroup(id);
	}

	public boolean updateWorkGroup(WorkGroup group) {
		return groupOperInterface.updateWorkGroup(group);

	}

	/**
	 * The two strings are passed on in the order received, user first and group second, so a
	 * caller that swaps them reaches the helper swapped as well.
	 */
	public boolean addUser2Group(String user, String group) {
		return groupOperInterface.addUser2Group(user, group);
	}

	/**
	 * The user id array and the group id are forwarded as given, with no filtering of null or
	 * repeated ids.
	 */
	public boolean deleteUserFromGroup(String[] users, String group) {
		return groupOperInterface.deleteUserFromGroup(users, group);
	}

	public boolean deleteWorkGroups(String[] groups) {
		return groupOperInterface.deleteWorkGroups(groups);
	}
}
