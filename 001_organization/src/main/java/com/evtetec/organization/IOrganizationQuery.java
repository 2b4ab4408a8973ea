/*
 * Declares lookup methods keyed by ids, login names, codes and array or comma-free single strings,
 * covering users, departments, work groups, roles, leaders and positions. Many queries come in
 * pairs that differ only by a trailing dbName string, and every implementing class must supply
 * both forms. Results are raw Map or List<Map> records, Tree objects for hierarchies, plain
 * Strings for some id-collecting queries, booleans for checks, and typed lists in a few places.
 * The interface itself holds no state and requires no call order.
 */
package com.evtetec.organization;

import com.evtetec.db.module.Pages;
import com.evtetec.module.DeptManager;
import com.evtetec.util.tree.Tree;

import java.util.List;
import java.util.Map;

public interface IOrganizationQuery {
	/**
	 * Returns a raw Map, so callers read values by key and cast them themselves; the signature
	 * names no keys.
	 */
	public Map getUserByID(String id);

	/**
	 * The dbName pairing starts here: each pair differs only by the last String, so a signature
	 * change has to be made to both forms and to every implementing class.
	 */
	public Map getUserByID(String id, String dbName);

	/**
	 * Takes an array of ids and returns one list; the declaration does not tie result order to
	 * array order.
	 */
	public List<Map> getUserByIDs(String[] ids);

	public List<Map> getUserByIDs(String[] ids, String dbName);

	public Map getUserByLoginName(String loginName);

	public Map getUserByLoginName(String loginName, String dbName);

	public List<Map> getUserByLoginNames(String[] loginNames, String dbName);

	public List<Map> getUserByLoginNames(String[] loginNames);

	public List<Map> getAllUsers();

	public List<Map> getAllUsers(String dbName);
	
	/**
	 * Pages is the only paging parameter in the interface; every other user list carries no size
	 * limit in its signature.
	 */
	public List<Map> getAllUsers(Pages page);
	
	public List<Map> getAllUsers(Pages page, String dbName);

	/**
	 * Spelled with capital ID and distinct from getAllUsersByDeptId further down, because Java
	 * method names are case-sensitive; this form has no dbName overload.
	 */
	public List<Map> getAllUsersByDeptID(String deptId);
	
	public List<Map> getUsersByDeptID(String deptId);
	
	public List<Map> getUsersByDeptID(String deptId, String dbName);
	
	public List<Map> getUsersByGroupID(String groupId);
	
	public List<Map> getUsersByGroupID(String groupId, String dbName);

	public List<Map> getAllUsersByGroupIds(String[] ids);
	
	public List<Map> getAllUsersByGroupIds(String[] ids, String dbName);

	/**
	 * Returns a String rather than a boolean and has no dbName overload, so callers must read the
	 * returned text themselves.
	 */
	public String checkExits(String userId, String nodeId);
	
	public List<Map> getUsersByGroupIds(String[] ids);
	
	public List<Map> getUsersByGroupIds(String[] ids, String dbName);

	public List<Map> getUsersByRoleCode(String roleCode);
	
	public List<Map> getUsersByRoleCode(String roleCode, String dbName);
	

	/**
	 * Declared with a raw List rather than List<Map>, so the element type is unchecked at compile
	 * time in both overloads.
	 */
	public List getRolesOfObject(String id);
	
	public List getRolesOfObject(String id, String dbName);

	public List<Map> getRolesOfUser(String[] ids);
	
	public List<Map> getRolesOfUser(String[] ids, String dbName);

	public List<Map> getAllUsersByRoleIds(String[] ids);
	
	public List<Map> getAllUsersByRoleIds(String[] ids, String dbName);

    public List<Map> getUserInfoByLetter(String letter ,String dbName);
    
    public List<Map> getUserInfoByLetter(String letter,String deptId , String dbName);
    
    /**
     * String id[] is the C-style array declaration and means the same as String[] id.
     */
    public List<Map> getUserInfoByID(String id[] ,String dbName);
    
    public List<Map> getUserInfoByID(String id[] ,String deptId , String dbName);
    
    public List<Map> getUserInfoByInfo(String letter ,String dbName);
    
    public List<Map> getUserInfoByInfo(String letter ,String deptId, String dbName);
    
	/**
	 * These four department-list methods break the usual pairing order; overloads are matched by
	 * parameter list, so declaration order has no effect.
	 */
	public List<Map> getAllUsersByDeptIds(String[] ids);
	public List<Map> getUsersByDeptIds(String[] ids);
	public List<Map> getUsersByDeptIds(String[] ids, String dbName);
	public List<Map> getAllUsersByDeptIds(String[] ids, String dbName);
    
    public List<Map> getUsersByDeptIdWithPluralism(String deptId);
    
    public List<Map> getUsersByDeptIdWithPluralism(String deptId, String dbName);
    
    /**
     * String-returning twin of getUsersByDeptIdWithPluralism; the names differ only by the Str
     * suffix and each keeps its own dbName overload.
     */
    public String getUsersByDeptIdWithPluralismStr(String deptId);
    
    public String getUsersByDeptIdWithPluralismStr(String deptId, String dbName);
    
    public List<Map> getUsersByDeptIdOnlyPluralism(String deptId);
    
    public List<Map> getUsersByDeptIdOnlyPluralism(String deptId, String dbName);
    
    /**
     * Returns a String, while getUsersByGroupID above returns List<Map>; the names differ only in
     * the case of the final letter, so a wrong-case call changes the result type.
     */
    public String getUsersByGroupId(String groupId);
    
    public String getUsersByGroupId(String groupId, String dbName);

	/**
	 * Only a dbName form exists, so callers must always name the database.
	 */
	public boolean isNeedUpdatePwd(String userId, String dbName);

	public Map getDeptByID(String id);

	public Map getDeptByID(String id, String dbName);

	public List<Map> getDeptsByIDs(String[] ids);

	public List<Map> getDeptsByIDs(String[] ids, String dbName);

	public Map getSuperDept(String deptId);

	public Map getSuperDept(String deptId, String dbName);

	public Map getDeptByDN(String deptDn);

	public Map getDeptByDN(String deptDn, String dbName);

	public List<Map> getAllDepts();

	public List<Map> getAllDepts(String dbName);

	/**
	 * dbName is varargs, so this can be called with no database name, one, or several, and the
	 * implementation receives a possibly empty array.
	 */
	public List<Map> getSearchDepts(String keyword, String deptType, String... dbName);

	public List<Map> getGroupByIDs(String[] ids, String dbName);

	public List<Map> getGroupByIDs(String[] ids);

	public Map getDeptByUserID(String id);

	public Map getDeptByUserID(String id, String dbName);

	public List<Map> getDeptsByUserID(String userId);

	public List<Map> getDeptsByUserID(String userId, String dbName);

	public List<Map> getLowerDeptsByID(String deptId);

	public List<Map> getLowerDeptsByID(String deptId, String dbName);

	public Map getRootOrgObject(String id);

	public Map getRootOrgObject(String id, String dbName);

	public List<Map> getRolesOfDept(String[] ids);

	public List<Map> getRolesOfDept(String[] ids, String dbName);

	/**
	 * The department, group and position trees each exist only in a dbName form.
	 */
	public Tree getDeptTree(String dbName);

	/**
	 * Unlike the Map-based queries, these two return typed DeptManager lists and take an extra
	 * atom string after userId; neither has a form without dbName.
	 */
	public List<DeptManager> getUserOperDepts(String userId, String atom, String dbName);

	public List<DeptManager> getDeptManagers(String userId, String atom, String dbName);

	public Map getGroupByID(String id);

	public Map getGroupByID(String id, String dbName);

	public List<Map> getAllGroups();

	public List<Map> getAllGroups(String dbName);

	public List<Map> getGroupsByUserID(String userId);

	public List<Map> getGroupsByUserID(String userId, String dbName);

	public List<Map> getLowerGroups(String groupId);

	public List<Map> getLowerGroups(String groupId, String dbName);

	public List<Map> getRolesOfGroup(String[] ids);

	public List<Map> getRolesOfGroup(String[] ids, String dbName);

	public Tree getGroupTree(String dbName);

	public List<Map> getRolesByRoleClass(String roleClass);

	public List<Map> getRolesByRoleClass(String roleClass, String dbName);

	public List<Map> getAllRoles();

	public List<Map> getAllRoles(String dbName);

	public Map getRoleById(String roleId);

	public Map getRoleById(String roleId, String dbName);

	public Map getRoleByCode(String roleCode);

	public Map getRoleByCode(String roleCode, String dbName);

	public List<Map> getRoleByIDs(String[] roleId);

	public List<Map> getRoleByIDs(String[] roleId, String dbName);

	public List<Map> getLeadersByDeptID(String deptId);

	public List<Map> getLeadersByDeptID(String deptId, String dbName);

	/**
	 * Returns a single Map where getLeadersByDeptID returns a list.
	 */
	public Map getNo1LeaderByDeptID(String deptId);

	public Map getNo1LeaderByDeptID(String deptId, String dbName);

	public List<Map> getLeadersByUserID(String userId);

	public List<Map> getLeadersByUserID(String userId, String dbName);

	public Map getNo1LeadersByUserID(String userId);

	public Map getNo1LeadersByUserID(String userId, String dbName);

	/**
	 * The boolean withSelf sits before dbName, so the three-argument overload is (String, boolean,
	 * String).
	 */
	public List<Map> getAllSubDeptsByDeptID(String deptId, boolean withSelf);

	public List<Map> getAllSubDeptsByDeptID(String deptId, boolean withSelf, String dbName);

	public List<Map> getSonDeptsByDeptID(String deptId);

	public List<Map> getSonDeptsByDeptID(String deptId, String dbName);

	public List<Map> getAllSubUsersByUserID(String userId);

	public List<Map> getAllSubUsersByUserID(String userId, String dbName);

	public List<Map> getSonUsersByUserID(String userId);

	public List<Map> getSonUsersByUserID(String userId, String dbName);

	public List<Map> getLeadersOfAllSubDeptsByUserID(String userId);

	public List<Map> getLeadersOfAllSubDeptsByUserID(String userId, String dbName);

	public List<Map> getLeadersOfAllSubDeptsByDeptID(String deptId);

	public List<Map> getLeadersOfAllSubDeptsByDeptID(String deptId, String dbName);

	public List<Map> getLeadersOfSonDeptsByUserID(String userId);

	public List<Map> getLeadersOfSonDeptsByUserID(String userId, String dbName);

	public List<Map> getLeadersOfSonDeptsByDeptID(String deptId);

	public List<Map> getLeadersOfSonDeptsByDeptID(String deptId, String dbName);

	public List<Map> getUsersInSameDeptByUserID(String userId);

	public List<Map> getUsersInSameDeptByUserID(String userId, String dbName);

	public boolean isUserSecretary(String userId);

	public boolean isUserSecretary(String userId, String dbName);

	public List<Map> getLeadersBySecretaryID(String userId);

	public List<Map> getLeadersBySecretaryID(String userId, String dbName);

	public Map getUpLeadersByUserID(String userId);

	public Map getUpLeadersByUserID(String userId, String dbName);

	public List<Map> getAllLeadersByUserID(String userId);

	public List<Map> getAllLeadersByUserID(String userId, String dbName);

	public List<Map> getAllLeadersByDeptID(String deptId);

	public List<Map> getAllLeadersByDeptID(String deptId, String dbName);

	public List<Map> getUsersInSameSonDeptByUserID(String userId);

	public List<Map> getUsersInSameSonDeptByUserID(String userId, String dbName);

	/**
	 * Three overloads: two Strings bind to (deptId, dbName), while the three-String form inserts
	 * userId before dbName, so argument order decides which one runs.
	 */
	public List<Map> getAllUsersByDeptId(String deptId);

	public List<Map> getAllUsersByDeptId(String deptId, String userId, String dbName);

	public List<Map> getAllUsersByDeptId(String deptId, String dbName);

	public List<Map> getUsersInPreDept(String deptId);

	public List<Map> getUsersInPreDept(String deptId, String dbName);

	/**
	 * type is an int here; the department variants below accept type as either an int or a String.
	 */
	public List<Map> getRelationUserByUserId(String userId, int type);

	public List<Map> getRelationUserByUserId(String userId, int type, String dbName);

	public Map getSecretaryByLeaderID(String userid);

	public Map getSecretaryByLeaderID(String userid, String dbName);

	/**
	 * Returns one Map for the whole result rather than a list.
	 */
	public Map getAllDeptsUsers();

	public Map getAllDeptsUsers(String dbName);

	public List<Map> getRelationUserByDeptId(String deptId, int type);

	public List<Map> getRelationUserByDeptId(String deptId, int type, String dbName);

	/**
	 * Overloaded on type: an int argument selects the int forms above and a String selects these,
	 * so a numeric string and an int code reach different methods.
	 */
	public List<Map> getRelationUserByDeptId(String deptId, String type, String dbName);

	public List<Map> getRelationUserByDeptId(String deptId, String type);

	public List<Map> getLeaderByOrgId(String orgId, String office, String topology);

	public List<Map> getLeaderByOrgId(String orgId, String office, String topology, String dbName);


	public String getUserAllIdsInfo(String userId);

	public String getUserAllIdsInfo(String userId, String dbName);


	public String getAllUserFromUser(String userId);

	public String getAllUserFromUser(String userId, String dbName);

	/**
	 * No single-argument form exists; the three-String overload adds userId before dbName,
	 * mirroring getAllUsersByDeptId.
	 */
	public String getAllUserFromDept(String deptId, String dbName);

	public String getAllUserFromDept(String deptId, String userId, String dbName);

	public String getAllUserFromGroup(String groupId);

	public String getAllUserFromGroup(String groupId, String dbName);

	public String getAllUserFromRole(String roleId);

	public String getAllUserFromRole(String roleId, String dbName);

	/**
	 * Dates travel as Strings, so the signature imposes no date format, and isNowEffect is a
	 * separate boolean flag.
	 */
	public String getAgentUser(String userId, String agentId, String startDate, String endDate,
	        boolean isNowEffect);

	public String getAgentUser(String userId, String agentId, String startDate, String endDate,
	        boolean isNowEffect, String dbName);

	/**
	 * The position queries below exist only with dbName, except getPositionByIDs, which also has
	 * an array-only overload.
	 */
	public List<Map> getAllPositions(String dbName);

	public Tree getPositionTree(String dbName);

	public List<Map> getPositionsByDeptId(String deptId, String dbName);

	public List<Map> getUsersByPositionId(String positionId, String dbName);

	public List<Map> getUsersByPositionIDs(String[] positionId, String dbName);

	public Map getPositionById(String positionId, String dbName);

	public List<Map> getPositionByIDs(String[] positionId, String dbName);

	public List<Map> getPositionByIDs(String[] positionId);

	/**
	 * Takes two String descriptors with an int cdstype between them and a trailing dbName; no
	 * shorter overload exists.
	 */
	public List<Map> getRelativeRelations(String fromdbinfo, int cdstype, String todbinfo,
			String dbName);
	
	/**
	 * Takes its ids as one String rather than an array and has no dbName overload.
	 */
	public String getOrgNamesByIds(String userIds);
	
	/**
	 * Returns List<String>, the only String-typed list in the interface, and also takes its ids as
	 * one String.
	 */
	public List<String> getUserIdsByOrgIds(String orgIds);
}
