/*
 * Contract for user lookup and maintenance keyed by string ids. Single users come back as User,
 * collections as raw Lists or a Map, and every write operation reports success as a boolean.
 * Lookups can be scoped by department, group, server, an initial letter or free text, and a Pages
 * argument selects one page of all users. Several writes take an id array to act on many users in
 * one call. Department placement, ordering within a department, active status and passwords each
 * have their own update methods.
 */
package com.evtetec.organization.user;

import com.evtetec.db.module.Pages;
import com.evtetec.module.User;

import java.util.List;
import java.util.Map;

public interface UserOperInterface {
	public User getUserByID(String id);
	public User getUserByLoginName(String login_name);
	
	public List getAllUsers();
	public List getAllUsersByServer(String srvID);
	public List getUsersByDeptID(String deptID);
	public List getAllUsersByDeptID(String deptId);
	public boolean addUser(User user);
	public boolean updateUser(User user);
	public boolean updateUserActive(String id,int activeStatus);
	public boolean deleteUsers(String[] ids);
	public boolean deleteUser(String id);
	public boolean moveUser(String[] ids,String deptID);
	
	public List getUsersByGroupID(String groupID);
	public boolean updateUserPassword(String id,String strPwd);
	public boolean initUserPassword(String[] id);
	
	public boolean addUserDeptInfo(User userDept);
	
	public List getAllUsers(Pages pages);
	
	public boolean updateUserDeptInfo(User user);
	
	public boolean doMoveUserDownOrUp(String id,long orderNo,String deptID);
	
	public Map getAllDeptsUsers();
	
	public boolean changeUsersActive(String[] ids,int active); 
	
	public List getUserInfoByLetter(String letter, String deptID);
	
	public List getUserInfoByID(String [] userIds,String letter);
	
	public List getUserInfoByInfo(String info,String deptID);
	
	public boolean updateUsersDept(String string,String deptID);
	
	/**
	 * 获取当前注销用户的列表
	 * @return
	 */
	public List getWriteOffUsers();
	
	/**
	 * 获取部门下的用户列表（含兼职用户）。
	 * @param deptID
	 * @return
	 */
	public List getUsersByDeptIdWithPluralism(String deptID);
	
	/**
	 * 获取部门下的兼职用户列表。
	 * @param deptID
	 * @return
	 */
	public List getUsersByDeptIdOnlyPluralism(String deptID);
	
	public boolean initSaveUsers(List listUser);
}
