package com.evtetec.organization.relation;

import com.evtetec.module.Dept;
import com.evtetec.module.User;

import java.util.List;

/**
 * 处理关系相关的操作
 */
public interface RelationOperInterface {
    /**
     * 根据指定部门id获取其上级领导
     *
     * @param deptID
     * @return List
     */
    public List getLeadersByDeptID(String deptID);

    /**
     * 根据指定部门id获取其负责人
     *
     * @param deptID
     * @return User
     */
    public User getNo1LeaderByDeptID(String deptID);

    /**
     * 根据指定用户id获取该用户拥有的领导
     *
     * @param userID
     * @return List
     */
    public List getLeadersByUserID(String userID);

    /**
     * 根据指定用户id获取该用户拥有的1号领导
     *
     * @param userID
     * @return User
     */
    public User getNo1LeadersByUserID(String userID);

    /**
     * 根据部门ID取得所有下级部门的信息列表
     *
     * @param deptID        部门ID
     * @param includeCurDep 如果为真包含部门自身信息
     * @return List
     */
    public List getAllSubDeptsByDeptID(String deptID,
                                boolean includeCurDep);

    /**
     * 根据指定部门id获取其下级部门
     *
     * @param deptID
     * @return List
     */
    public List getSonDeptsByDeptID(String deptID);

    /**
     * 根据用户ID取得所有下级部门和其下用户信息
     *
     * @param userID 用户ID
     * @return List
     */
    public List getAllSubUsersByUserID(String userID);

    /**
     * 根据指定用户id获取其下级用户
     *
     * @param userID
     * @return List
     */
    public List getSonUsersByUserID(String userID);

    /**
     * 根据用户id取得所有下级部门的领导
     *
     * @param userID
     * @return List
     */
    public List getLeadersOfAllSubDeptsByUserID(String userID);

    /**
     * 根据部门ID取得所有下级部门的领导
     *
     * @param deptID 部门ID
     * @return List
     */
    public List getLeadersOfAllSubDeptsByDeptID(String deptID);

    /**
     * 根据指定用户id获取其本级部门的下一级部门的领导信息
     *
     * @param userID
     * @return List
     */
    public List getLeadersOfSonDeptsByUserID(String userID);

    /**
     * 根据指定部门id获取其下一级部门的领导信息
     *
     * @param deptID
     * @return List
     */
    public List getLeadersOfSonDeptsByDeptID(String deptID);

    /**
     * 根据用户id取得其所在相同部门的所有用户列表；
     *
     * @param userID 用户Id
     * @return List(User)
     */
    public List getUsersInSameDeptByUserID(String userID);

    /**
     * 判断该用户是否为秘书
     * 若该用户有领导关系,则为秘书,返回为true,反之为false
     *
     * @param userID
     * @return boolean
     */
    public boolean isUserSecretary(String userID);

    /**
     * 根据指定秘书id获取其上级领导
     *
     * @param userID
     * @return List
     */
    public List getLeadersBySecretaryID(String userID);

    /**
     * 根据用户id取得其所在部门的上级领导的信息
     *
     * @param userID 用户Id
     * @return 一级上级领导的信息
     */

    public User getUpLeadersByUserID(String userID);

    /**
     * 根据用户id取得所有上级领导的信息
     *
     * @param userID 用户id
     * @return List<(User)>
     */
    public List getAllLeadersByUserID(String userID);

    /**
     * 根据部门id取得所有上级领导的信息
     *
     * @param deptID 部门id
     * @return List<(User)>
     */

    public List getAllLeadersByDeptID(String deptID);

    /**
     * 根据用户id取得其相同子部门的所有用户
     *
     * @param userID 用户ID
     * @return List
     */
    public List getUsersInSameSonDeptByUserID(String userID);

    /**
     * 根据部门取得该部门下的所有用户列表
     *
     * @param deptId 部门Id
     * @return List<(User)>
     */
    public List getAllUsersByDeptId(String deptId);

    /**
     * 根据当前用户，获取该用户的上一级部门的所有同部门用户列表；
     *
     * @param userId 用户Id
     * @return List<(User)> User的列表
     */
    public List getUsersInPreDept(String userId);

    /**
     * 根据用户id和用户输入的密码判断该密码是否正确
     *
     * @param userId   用户Id
     * @param password 用户输入的密码
     * @return boolean
     */
    public boolean authUserPassword(String userId, String password);

    /**
     * 根据用户Id获取其关联的用户，因relation会变化，所以这里用int的方式实现；
     *
     * @param userId   用户Id
     * @param relation 关联的关系
     * @return User列表
     */
    public List getRelationUser(String userId, int relation);

    /**
     * 得到部门数组的所有人员信息
     *
     * @param deptIds 部门id数组
     * @return List(User)用户信息数组
     */
    public List getAllUsersByDeptIds(String[] deptIds);

    /**
     * 根据领导id获取其秘书
     *
     * @param userID
     * @return User
     */
    public User getSecretaryByLeaderID(String userID);

    /**
     * 根据部门id取得所关联的用户。
     *
     * @param deptId
     * @param relation 关联的关系
     * @return User列表
     */
    public List getRelationUserByDeptId(String deptId, int relation);

    /**
     * 根据部门id获取部门下所有用户id(用逗号分隔)
     */

    public String getUsersByDeptId(String deptId);

    /**
     * 根据群组id获取群组下所有用户id(用逗号分隔)
     */
    public String getUsersByGroupId(String groupId);

    /**
     * 得到集团分公司信息
     *
     * @param groupId 父组id
     * @return List 对象列表
     */
    public List getLowerGroups(String groupId);

    /**
     * Returns a single Dept for the given object id, not a list.
     */
    public Dept getRootOrgObject(String objId);

    /**
     * The department-keyed counterpart of getUpLeadersByUserID. It returns one User even though
     * the name is plural.
     */
    public User getUpLeadersByDeptID(String deptID);
}
