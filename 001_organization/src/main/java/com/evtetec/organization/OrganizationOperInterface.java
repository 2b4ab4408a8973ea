/*
 * Declares the contract for reading and changing organizational data (users, departments, work
 * groups, servers and leader relations) as one Java interface with no state of its own. Lookups
 * return the module types User, Dept, WorkGroup or Server, or a raw List or Map whose element
 * types the signatures leave open, so callers must cast what they take out. Every add, update,
 * delete, move, change or init method reports its outcome only as a boolean. No method declares a
 * checked exception, so implementations cannot throw one.
 */
package com.evtetec.organization;

import com.evtetec.db.module.Pages;
import com.evtetec.module.Dept;
import com.evtetec.module.Server;
import com.evtetec.module.User;
import com.evtetec.module.WorkGroup;

import java.util.List;
import java.util.Map;

/**
 * 组织操作接口
 */
public interface OrganizationOperInterface {

    /*--------------User Operate------------------------*/
    public Server getServerByUserDN(String userDN);

    public String getAbbreviatedDN(String DN);

    /**
     * Takes both a User object and a separate username string, and the signature does not require
     * the two to match.
     */
    public boolean isServerUser(User user, String username);

    public boolean isLocalUser(String username);

    public User getUserByID(String userId);

    public User getUserByLoginName(String username);

    /**
     * Returns a raw List. An overload taking Pages is declared further down, and Java picks
     * between the two by argument count.
     */
    public List getAllUsers();

    /**
     * Java names are case-sensitive, so this method is separate from getUsersByDeptId further
     * down, which returns a String instead of a List.
     */
    public List getUsersByDeptID(String deptId);

    public List getUsersByGroupID(String groupId);

    /*--------------Dept Operate------------------------*/
    public Dept getDeptByID(String deptId);

    public Dept getSuperDept(Dept dept);

    public Dept getDeptByDN(String dn);

    public List getAllDepts();

    public List getAllDeptsByServer(String serverDn);

    public Dept getDeptByUserID(String userId);


    /*--------------Group Operate------------------------*/
    public List getDeptsByUserID(String userId);

    public WorkGroup getGroupByID(String groupId);

    public List getAllGroups();

    public List getGroupsByUserID(String userId);

    public List getLowerDeptsByID(String id);

    public List getLowerGroups(String id);


    /*--------------LeaderInfo Operate------------------------*/
    public List getLeadersByDeptID(String deptId);

    public User getNo1LeaderByDeptID(String deptId);

    public List getLeadersByUserID(String userId);

    public User getNo1LeadersByUserID(String userId);


    /*-------------Relation  Oper--------------------------*/
    public List getAllSubDeptsByDeptID(String deptID,
                                       boolean includeOwn);

    public List getSonDeptsByDeptID(String deptID);

    public List getAllSubUsersByUserID(String userId);

    public List getSonUsersByUserID(String userId);

    public List getLeadersOfAllSubDeptsByUserID(String userId);

    public List getLeadersOfAllSubDeptsByDeptID(String deptID);

    public List getLeadersOfSonDeptsByUserID(String userId);

    public List getLeadersOfSonDeptsByDeptID(String deptID);

    public List getUsersInSameDeptByUserID(String userId);

    public boolean isUserSecretary(String userId);

    public List getLeadersBySecretaryID(String userId);

    public User getUpLeadersByUserID(String userId);

    public User getUpLeadersByDeptID(String deptID);

    public List getAllLeadersByUserID(String userId);

    public List getAllLeadersByDeptID(String deptID);

    public List getUsersInSameSonDeptByUserID(String userId);

    public List getAllUsersByDeptId(String id);

    public List getUsersInPreDept(String userId);

    /*--------------Authentication Oper------------------------*/
    public boolean authUserPassword(String name,
                                    String pass);

    /*-------------ADD USER AND DEPT REL-------------------*/
    public List getRelationUserByUserId(String userId, int relevence);

    public User getSecretaryByLeaderID(String userId);

    /* Update Organization Bean
     *----------------------------------------*/

    public boolean addUser(User user);

    public boolean updateUser(User user);

    /**
     * Takes an array, so one call can cover several identifiers.
     */
    public boolean deleteUsers(String[] userId);

    /**
     * Takes a single identifier, whose parameter is named deptId as it stands, unlike the array
     * form just above.
     */
    public boolean deleteUser(String deptId);

    public boolean updateUserActive(String userId, int active);

    public boolean addDept(Dept dept);

    public boolean updateDept(Dept dept);

    /**
     * The leader type and organization type are passed as free strings, so the signature does not
     * restrict their values.
     */
    public List getLeaderByOrgId(String orgId,
                                 String leaderType,
                                 String orgType);

    public boolean deleteDept(String deptId);


    /* Update groupInfo
     *----------------------------------------*/
    public boolean addWorkGroup(WorkGroup group);

    public boolean deleteWorkGroup(String groupId);

    public boolean updateWorkGroup(WorkGroup group);

    public boolean addUser2Group(String userId, String groupId);

    public boolean deleteUserFromGroup(String[] userId, String groupId);

    /**
     * Returns a raw Map with no key or value types fixed, so callers must cast both keys and
     * values.
     */
    public Map getAllDeptsUsers();

    /**
     * 根据组织ID得到相关用户
     *
     * @param depId
     * @param relevance 关联类型
     * @return
     */
    public List getRelationUserByDeptId(String depId, int relevance);

    /**
     * Overloads the int-relevance variant above. Java binds by the static type of the second
     * argument, so getRelationUserByDeptId(id, 2) calls the int form and
     * getRelationUserByDeptId(id, "2") calls this one.
     */
    public List getRelationUserByDeptId(String deptId, String relevance);

    /**
     * Returns a single String rather than a List, unlike getUsersByDeptID.
     */
    public String getUsersByDeptId(String deptId);

    public String getUsersByGroupId(String groupId);

    public boolean changeUsersActive(String[] uid, int active);

    public boolean moveUser(String[] userIDs, String deptID);

    /**
     * The direction argument updown is a long, and the call is scoped by a department identifier.
     */
    public boolean doMoveUserDownOrUp(String s_UserId,
                                      long updown,
                                      String deptId);

    public boolean deleteDepts(String[] deptId);

    public boolean deleteWorkGroups(String[] id);

    public List getAllUsers(Pages pages);

    public List getUserInfoByLetter(String letter, String deptId);

    public List getUserInfoByID(String[] uid, String deptId);

    public List getUserInfoByInfo(String info, String deptId);

    /**
     * Takes an array of department identifiers, so results can span several departments in one
     * call.
     */
    public List getAllUsersByDeptIds(String[] deptIDs);

    public Dept getRootOrgObject(String deptId);

    public List getUsersByDeptIdWithPluralism(String deptId);

    public List getUsersByDeptIdOnlyPluralism(String deptId);

    public String getUsersByDeptIdWithPluralismStr(String deptId);

    /**
     * Accepts a raw List, so the signature does not check the element type at compile time.
     */
    public boolean initSaveUsers(List users);
}
