/*
 * Declares lookup, create, update and delete operations for work groups and their user membership,
 * with each write returning a boolean.
 */
package com.evtetec.organization.workgroup;

import com.evtetec.module.WorkGroup;

import java.util.List;

/**
 * 工作组基本操作接口
 */
public interface GroupOperInterface {

	public List getAllGroups();

	public WorkGroup getGroupByID(String groupId);

	public List getGroupsByUserID(String userId);

	public boolean addWorkGroup(WorkGroup group);

	public boolean deleteWorkGroup(String workGroupId);

	public boolean deleteWorkGroups(String[] workGroupIds);

	public boolean updateWorkGroup(WorkGroup workGroup);

	/**
	 * 把用户加入工作组，userIds以";"分隔
	 */
	public boolean addUser2Group(String userIds, String groupId);

	/**
	 * Takes the user IDs as an array, unlike addUser2Group, which takes one semicolon-separated
	 * string.
	 */
	public boolean deleteUserFromGroup(String[] userIds, String groupId);
}
