/*
 * Acts as a single front for organization data: user, department, work-group, server and relation
 * queries and updates all pass through here to one of five helper objects. Most lookups that take
 * an id, login name or search text first check it with StringUtil.hasValue. On a blank value they
 * log at debug level and return null, or false for boolean methods, without calling any helper.
 * Write operations and a few lookups forward their arguments unchecked, leaving validation to the
 * helper. Only two methods combine others: one string-relation lookup re-enters getLeaderByOrgId,
 * and one converts a user list to an id string through OrgCommonTool.
 */
package com.evtetec.organization;

import com.evtetec.db.module.Pages;
import com.evtetec.module.Dept;
import com.evtetec.module.Server;
import com.evtetec.module.User;
import com.evtetec.module.WorkGroup;
import com.evtetec.organization.dept.DeptOperImpl;
import com.evtetec.organization.dept.DeptOperInterface;
import com.evtetec.organization.relation.RelationOperImpl;
import com.evtetec.organization.relation.RelationOperInterface;
import com.evtetec.organization.server.ServerOperImpl;
import com.evtetec.organization.server.ServerOperInterface;
import com.evtetec.organization.user.UserOperImpl;
import com.evtetec.organization.user.UserOperInterface;
import com.evtetec.organization.workgroup.GroupOperImpl;
import com.evtetec.organization.workgroup.GroupOperInterface;
import com.evtetec.util.StringUtil;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Each instance builds its own set of helpers when constructed, so this class keeps no state
 * between calls beyond those helper references and the shared logger.
 */
public class OrganizationOperImpl implements OrganizationOperInterface {
    /**
     * Rejected arguments are logged only at debug level, so with debug logging off a
     * blank-argument call leaves no log line and only shows up as a null or false result.
     */
    private static Logger logger = Logger.getLogger(OrganizationOperImpl.class);

    /**
     * Routing used below: uoi handles user records, ordering, active flags and user lists; doi
     * handles departments; goi handles work groups; soi handles DN and server questions; roi
     * handles leader, subordinate, secretary and password relations.
     */
    private UserOperInterface uoi = new UserOperImpl();
    private DeptOperInterface doi = new DeptOperImpl();
    private GroupOperInterface goi = new GroupOperImpl();
    private ServerOperInterface soi = new ServerOperImpl();
    private RelationOperInterface roi = new RelationOperImpl();


    @Override
    public boolean authUserPassword(String loginName, String password) {
        if (!StringUtil.hasValue(loginName)) {
            logger.debug("方法【authUserPassword】中参数【loginName】为null或者为空字符串！");
            return false;
        }
        if (!StringUtil.hasValue(password)) {
            logger.debug("方法【authUserPassword】中参数【password】为null或者为空字符串！");
            return false;
        }
        return roi.authUserPassword(loginName, password);
    }

    @Override
    public String getAbbreviatedDN(String longDN) {
        return soi.getAbbreviatedDN(longDN);
    }

    @Override
    public List getAllDepts() {
        return doi.getAllDepts();
    }

    @Override
    public List getAllDeptsByServer(String serverSingle) {
        return doi.getAllDeptsByServer(serverSingle);
    }

    @Override
    public List getAllGroups() {
        List groupList = goi.getAllGroups();
        return groupList;
    }

    @Override
    public List getAllLeadersByDeptID(String deptId) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getAllLeadersByDeptID】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        return roi.getAllLeadersByDeptID(deptId);
    }

    @Override
    public List getAllLeadersByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getAllLeadersByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return roi.getAllLeadersByUserID(userId);
    }

    @Override
    public List getAllSubDeptsByDeptID(String deptId, boolean isContainThis) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getAllSubDeptsByDeptID】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        return roi.getAllSubDeptsByDeptID(deptId, isContainThis);
    }

    @Override
    public List getAllSubUsersByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getAllSubUsersByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return roi.getAllSubUsersByUserID(userId);
    }

    @Override
    public List getAllUsers() {
        return uoi.getAllUsers();
    }

    @Override
    public List getAllUsersByDeptId(String deptId) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getAllUsersByDeptId】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        return roi.getAllUsersByDeptId(deptId);
    }

    @Override
    public Dept getDeptByDN(String deptDN) {
        return doi.getDeptByDN(deptDN);
    }

    @Override
    public Dept getDeptByID(String deptId) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getDeptByID】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        return doi.getDeptByID(deptId);
    }

    @Override
    public Dept getDeptByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getDeptByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return doi.getDeptByUserID(userId);
    }

    @Override
    public List getDeptsByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getDeptsByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return doi.getDeptsByUserID(userId);
    }

    @Override
    public List getLowerDeptsByID(String deptId) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getLowerDeptsByID】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        return doi.getLowerDeptsByID(deptId);
    }

    @Override
    public WorkGroup getGroupByID(String groupId) {
        if (!StringUtil.hasValue(groupId)) {
            logger.debug("方法【getGroupByID】中参数【groupId】为null或者为空字符串！");
            return null;
        }
        return goi.getGroupByID(groupId);
    }

    @Override
    public List getGroupsByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getGroupsByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return goi.getGroupsByUserID(userId);
    }

    @Override
    public List getLeadersByDeptID(String deptId) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getLeadersByDeptID】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        return roi.getLeadersByDeptID(deptId);
    }

    @Override
    public List getLeadersBySecretaryID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getLeadersBySecretaryID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return roi.getLeadersBySecretaryID(userId);
    }

    @Override
    public List getLeadersByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getLeadersByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return roi.getLeadersByUserID(userId);
    }

    @Override
    public List getLeadersOfAllSubDeptsByDeptID(String deptId) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getLeadersOfAllSubDeptsByDeptID】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        return roi.getLeadersOfAllSubDeptsByDeptID(deptId);
    }

    @Override
    public List getLeadersOfAllSubDeptsByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getLeadersOfAllSubDeptsByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return roi.getLeadersOfAllSubDeptsByUserID(userId);
    }

    @Override
    public List getLeadersOfSonDeptsByDeptID(String deptId) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getLeadersOfSonDeptsByDeptID】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        return roi.getLeadersOfSonDeptsByDeptID(deptId);
    }

    @Override
    public List getLeadersOfSonDeptsByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getLeadersOfSonDeptsByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return roi.getLeadersOfSonDeptsByUserID(userId);
    }

    @Override
    public User getNo1LeaderByDeptID(String deptId) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getNo1LeaderByDeptID】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        return roi.getNo1LeaderByDeptID(deptId);
    }

    @Override
    public User getNo1LeadersByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getNo1LeadersByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return roi.getNo1LeadersByUserID(userId);
    }

    @Override
    public List getRelationUserByUserId(String userId, int relation) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getRelationUserByUserId】中参数【userId】为null或者为空字符串！");
            return null;
        }
        // Accepted codes are 1 through 16 inclusive: 16 passes to roi.getRelationUser, while 0 or
        // 17 logs and returns null.
        if (relation < 1 || relation > 16) {
            logger.debug("方法【getRelationUserByUserId】中参数【relation】为不合法关系类型！");
            return null;
        }
        return roi.getRelationUser(userId, relation);
    }

    @Override
    public Server getServerByUserDN(String userDN) {
        return soi.getServerByUserDN(userDN);
    }

    @Override
    public List getSonDeptsByDeptID(String deptId) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getSonDeptsByDeptID】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        return roi.getSonDeptsByDeptID(deptId);
    }

    @Override
    public List getSonUsersByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getSonUsersByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return roi.getSonUsersByUserID(userId);
    }

    @Override
    public Dept getSuperDept(Dept dept) {
        if (dept == null) {
            logger.debug("方法【getSuperDept】中参数【dept】为null！");
            return null;
        }
        if (!StringUtil.hasValue(dept.getId())) {
            logger.debug("方法【getSuperDept】中参数【dept.getId()】为null或者为空字符串！");
            return null;
        }
        // A department whose id equals the literal root_node_id is treated as having no parent:
        // null is returned without consulting the department helper.
        if (dept.getId().equals("root_node_id")) {
            logger.debug("方法【getSuperDept】中参数【dept.getId()】为部门根！");
            return null;
        }
        return doi.getSuperDept(dept);
    }

    @Override
    public User getUpLeadersByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getUpLeadersByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return roi.getUpLeadersByUserID(userId);
    }

    @Override
    public User getUpLeadersByDeptID(String deptId) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getUpLeadersByDeptID】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        return roi.getUpLeadersByDeptID(deptId);
    }

    @Override
    public User getUserByID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getUserByID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        User user = uoi.getUserByID(userId);
        return user;
    }

    @Override
    public User getUserByLoginName(String loginName) {
        if (!StringUtil.hasValue(loginName)) {
            logger.debug("方法【getUserByLoginName】中参数【loginName】为null或者为空字符串！");
            return null;
        }
        User user = uoi.getUserByLoginName(loginName);
        return user;
    }

    @Override
    public List getUsersByDeptID(String deptId) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getUsersByDeptID】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        List userList = uoi.getUsersByDeptID(deptId);
        return userList;
    }

    @Override
    public List getUsersInPreDept(String loginName) {
        if (!StringUtil.hasValue(loginName)) {
            logger.debug("方法【getUsersInPreDept】中参数【loginName】为null或者为空字符串！");
            return null;
        }
        return roi.getUsersInPreDept(loginName);
    }

    @Override
    public List getUsersInSameDeptByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getUsersInSameDeptByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return roi.getUsersInSameDeptByUserID(userId);
    }

    @Override
    public List getUsersInSameSonDeptByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getUsersInSameSonDeptByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return roi.getUsersInSameSonDeptByUserID(userId);
    }

    @Override
    public boolean isServerUser(User user, String rootDN) {
        return soi.isServerUser(user, rootDN);
    }

    @Override
    public boolean isLocalUser(String userId) {
        return soi.isLocalUser(userId);
    }

    @Override
    public boolean isUserSecretary(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【isUserSecretary】中参数【userId】为null或者为空字符串！");
            return false;
        }
        return roi.isUserSecretary(userId);
    }

    @Override
    public List getUsersByGroupID(String groupId) {
        if (!StringUtil.hasValue(groupId)) {
            logger.debug("方法【getUsersByGroupID】中参数【groupId】为null或者为空字符串！");
            return null;
        }
        return uoi.getUsersByGroupID(groupId);
    }

    @Override
    public User getSecretaryByLeaderID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getSecretaryByLeaderID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return roi.getSecretaryByLeaderID(userId);
    }

    @Override
    public boolean addUser(User user) {
        boolean isOk = uoi.addUser(user);
        return isOk;
    }

    @Override
    public boolean addDept(Dept dept) {
        return doi.addDept(dept);
    }

    @Override
    public boolean updateUser(User user) {
        return uoi.updateUser(user);
    }

    @Override
    public boolean updateDept(Dept dept) {
        return doi.updateDept(dept);
    }

    @Override
    public List getLeaderByOrgId(String deptId, String operType, String orgType) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getLeaderByOrgId】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        return doi.getLeaderByDeptId(deptId, operType, orgType);
    }

    @Override
    public boolean deleteDept(String deptId) {
        return doi.deleteDept(deptId);
    }

    @Override
    public boolean addWorkGroup(WorkGroup group) {
        return goi.addWorkGroup(group);
    }

    @Override
    public boolean deleteWorkGroup(String workGroupId) {
        return goi.deleteWorkGroup(workGroupId);
    }

    @Override
    public boolean updateWorkGroup(WorkGroup workGroup) {
        return goi.updateWorkGroup(workGroup);
    }

    public boolean addUserDeptInfo(User user) {
        return uoi.addUserDeptInfo(user);
    }

    public boolean updateUserDeptInfo(User user) {
        return uoi.updateUserDeptInfo(user);
    }

    @Override
    public boolean deleteUser(String userId) {
        return uoi.deleteUser(userId);
    }

    @Override
    public boolean deleteUsers(String[] userIds) {
        return uoi.deleteUsers(userIds);
    }


    @Override
    public boolean doMoveUserDownOrUp(String userId, long orderNo, String flag) {
        return uoi.doMoveUserDownOrUp(userId, orderNo, flag);
    }


    @Override
    public boolean updateUserActive(String userId, int active) {
        return uoi.updateUserActive(userId, active);
    }

    @Override
    public boolean addUser2Group(String userIds, String groupId) {
        return goi.addUser2Group(userIds, groupId);
    }

    @Override
    public boolean deleteUserFromGroup(String[] userIds, String groupId) {
        return goi.deleteUserFromGroup(userIds, groupId);
    }

    @Override
    public Map getAllDeptsUsers() {
        return uoi.getAllDeptsUsers();
    }

    @Override
    public List getRelationUserByDeptId(String deptId, int relation) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getRelationUserByDeptId】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        // Codes 1 through 14 pass: 14 reaches roi, while 15 or 16 are rejected here even though
        // getRelationUserByUserId accepts them.
        if (relation < 1 || relation > 14) {
            logger.debug("方法【getRelationUserByDeptId】中参数【relation】为不合法关系类型！");
            return null;
        }
        return roi.getRelationUserByDeptId(deptId, relation);
    }

    @Override
    public String getUsersByDeptId(String deptId) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getUsersByDeptId】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        return roi.getUsersByDeptId(deptId);
    }

    @Override
    public String getUsersByGroupId(String groupId) {
        if (!StringUtil.hasValue(groupId)) {
            logger.debug("方法【getUsersByGroupId】中参数【groupId】为null或者为空字符串！");
            return null;
        }
        return roi.getUsersByGroupId(groupId);
    }

    @Override
    public boolean moveUser(String[] userIds, String deptId) {
        return uoi.moveUser(userIds, deptId);
    }

    @Override
    public boolean changeUsersActive(String[] userIds, int active) {
        return uoi.changeUsersActive(userIds, active);
    }

    @Override
    public List getLowerGroups(String groupId) {
        if (!StringUtil.hasValue(groupId)) {
            logger.debug("方法【getLowerGroups】中参数【groupId】为null或者为空字符串！");
            return null;
        }
        return roi.getLowerGroups(groupId);
    }

    @Override
    public boolean deleteDepts(String[] deptIds) {
        return doi.deleteDepts(deptIds);
    }

    @Override
    public boolean deleteWorkGroups(String[] workGroupIds) {
        return goi.deleteWorkGroups(workGroupIds);
    }

    @Override
    public List getAllUsers(Pages pages) {
        return uoi.getAllUsers(pages);
    }

    @Override
    public List getUserInfoByID(String[] ids, String info) {
        if (!StringUtil.hasValue(info)) {
            logger.debug("方法【getUserInfoByID】中参数【info】为null或者为空字符串！");
            return null;
        }
        // An array length is never negative, so the <= 0 test only catches the empty array; a
        // non-empty array holding null or blank entries still passes.
        if (ids == null || ids.length <= 0) {
            logger.debug("方法【getUserInfoByID】中参数【ids】为null或者该字符串数组长度为0！");
            return null;
        }
        return uoi.getUserInfoByID(ids, info);
    }

    @Override
    public List getUserInfoByLetter(String letter, String info) {
        if (!StringUtil.hasValue(letter)) {
            logger.debug("方法【getUserInfoByLetter】中参数【letter】为null或者为空字符串！");
            return null;
        }
        if (!StringUtil.hasValue(info)) {
            logger.debug("方法【getUserInfoByLetter】中参数【info】为null或者为空字符串！");
            return null;
        }
        return uoi.getUserInfoByLetter(letter, info);
    }

    @Override
    public List getUserInfoByInfo(String search, String info) {
        if (!StringUtil.hasValue(search)) {
            logger.debug("方法【getUserInfoByInfo】中参数【search】为null或者为空字符串！");
            return null;
        }
        if (!StringUtil.hasValue(info)) {
            logger.debug("方法【getUserInfoByInfo】中参数【info】为null或者为空字符串！");
            return null;
        }
        return uoi.getUserInfoByInfo(search, info);
    }

    @Override
    public List getRelationUserByDeptId(String deptId, String relation) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getRelationUserByDeptId】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        if (!StringUtil.hasValue(relation)) {
            logger.debug("方法【getRelationUserByDeptId】中参数【relation】为null或者为空字符串！");
            return null;
        }
        // For example, ("d1", "x") becomes getLeaderByOrgId("d1", "x", "D"), which forwards to
        // doi.getLeaderByDeptId with the relation string as operType and "D" as orgType.
        return getLeaderByOrgId(deptId, relation, "D");
    }

    @Override
    public List getAllUsersByDeptIds(String[] deptArray) {
        if (deptArray == null || deptArray.length <= 0) {
            logger.debug("方法【getAllUsersByDeptIds】中参数【deptArray】为null或者该字符串数组长度为0！");
            return null;
        }
        return roi.getAllUsersByDeptIds(deptArray);
    }

    public boolean updateUsersDept(String userSqlStr, String deptId) {
        // userSqlStr and deptId are forwarded unchanged; this class adds no checks.
        return uoi.updateUsersDept(userSqlStr, deptId);
    }


    @Override
    public Dept getRootOrgObject(String deptId) {
        return roi.getRootOrgObject(deptId);
    }


    @Override
    public List getUsersByDeptIdWithPluralism(String deptId) {
        return uoi.getUsersByDeptIdWithPluralism(deptId);
    }

    @Override
    public List getUsersByDeptIdOnlyPluralism(String deptId) {
        return uoi.getUsersByDeptIdOnlyPluralism(deptId);
    }


    @Override
    public String getUsersByDeptIdWithPluralismStr(String deptId) {
        List userList = uoi.getUsersByDeptIdWithPluralism(deptId);
        return OrgCommonTool.getUserIDString(userList);
    }

    @Override
    public boolean initSaveUsers(List userList) {
        return uoi.initSaveUsers(userList);
    }


}
