/*
 * Declares organization relation queries: leaders of departments and users, sub-departments and
 * subordinate users at one or all levels, users sharing a department, secretary and leader pairs,
 * password checking, and relation lookups selected by an integer type. None of the methods takes a
 * database identifier.
 */
package com.evtetec.organization.relation;

import com.evtetec.module.Dept;
import com.evtetec.module.User;

import java.util.List;

public interface RelationOperInterface {

	List getLeadersByDeptID(String deptId);

	User getNo1LeaderByDeptID(String deptId);

	List getLeadersByUserID(String userId);

	User getNo1LeadersByUserID(String userId);

	/**
	 * The boolean is passed on to the implementation, which decides how inactive departments are
	 * filtered.
	 */
	List getAllSubDeptsByDeptID(String deptId, boolean filterDeactivity);

	List getSonDeptsByDeptID(String deptId);

	List getAllSubUsersByUserID(String userId);

	List getSonUsersByUserID(String userId);

	List getLeadersOfAllSubDeptsByUserID(String userId);

	List getLeadersOfAllSubDeptsByDeptID(String deptId);

	List getLeadersOfSonDeptsByUserID(String userId);

	List getLeadersOfSonDeptsByDeptID(String deptId);

	List getUsersInSameDeptByUserID(String userId);

	boolean isUserSecretary(String userId);

	List getLeadersBySecretaryID(String secretaryId);

	User getUpLeadersByUserID(String userId);

	List getAllLeadersByUserID(String userId);

	List getAllLeadersByDeptID(String deptId);

	List getUsersInSameSonDeptByUserID(String userId);

	List getAllUsersByDeptId(String deptId);

	List getUsersInPreDept(String userId);

	boolean authUserPassword(String userId, String password);

	/**
	 * The meaning of each type value is defined by the implementation.
	 */
	List getRelationUser(String userId, int type);

	List getAllUsersByDeptIds(String[] deptIds);

	// 根据领导ID得到他的秘书
	User getSecretaryByLeaderID(String leaderId);

	List getRelationUserByDeptId(String deptId, int type);
	
	/**
	 * Unlike the list-returning lookups, this one and the group lookup below return a single
	 * String.
	 */
	String getUsersByDeptId(String deptId);
	
	String getUsersByGroupId(String groupId);
	
    List getLowerGroups(String sessionDeptId);
    
    Dept getRootOrgObject(String sessionDeptId);
}
