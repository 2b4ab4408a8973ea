/*
 * Reads organization data from a tenant-specific database for a read-only view. Only department
 * lookup by id and department-leader lookup run queries; every other OrganizationOperInterface
 * operation is a stub. The identifier given to the constructor is passed to each Access call, so
 * all queries from one instance hit the same data source. Write and check methods return false and
 * other lookups return null, so callers must treat those results as unsupported rather than as
 * empty.
 */
package com.evtetec.organization;

import com.evtetec.db.Access;
import com.evtetec.db.module.Pages;
import com.evtetec.module.Dept;
import com.evtetec.module.Server;
import com.evtetec.module.User;
import com.evtetec.module.WorkGroup;
import com.evtetec.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 只读操作：仅实现部门及部门领导的读取，其余操作均不支持。
 */
public class OrganizationViewImpl implements OrganizationOperInterface{

    /**
     * Names the data source for every Access call; it is set by the constructor and not reassigned
     * afterwards.
     */
    private String dbIdentifier="";

    /**
     * The identifier is stored as given; DeptViewAction passes the context tenant code, so each
     * tenant reads its own views.
     */
    public OrganizationViewImpl(String dbIdentifier) {
        this.dbIdentifier = dbIdentifier;
    }
    
    /**
     * Mutations are not supported in this read-only view; false tells the caller the department
     * was not added.
     */
    @Override
    public boolean addDept(Dept dept) {
        return false;
    }

    @Override
    public boolean addUser(User user) {
        return false;
    }

    @Override
    public boolean addUser2Group(String userId, String groupId) {
        return false;
    }

    @Override
    public boolean addWorkGroup(WorkGroup workgroup) {
        return false;
    }

    /**
     * Always false, so no credentials are ever accepted through this implementation.
     */
    @Override
    public boolean authUserPassword(String loginName, String password) {
        return false;
    }

    @Override
    public boolean changeUsersActive(String[] ids, int active) {
        return false;
    }

    @Override
    public boolean deleteDept(String id) {
        return false;
    }

    @Override
    public boolean deleteDepts(String[] ids) {
        return false;
    }

    @Override
    public boolean deleteUser(String id) {
        return false;
    }

    @Override
    public boolean deleteUserFromGroup(String[] ids, String groupId) {
        return false;
    }

    @Override
    public boolean deleteUsers(String[] ids) {
        return false;
    }

    @Override
    public boolean deleteWorkGroup(String id) {
        return false;
    }

    @Override
    public boolean deleteWorkGroups(String[] ids) {
        return false;
    }

    @Override
    public boolean doMoveUserDownOrUp(String userId, long order, String direction) {
        return false;
    }

    @Override
    public String getAbbreviatedDN(String dn) {
        return null;
    }

    /**
     * Returns null rather than an empty list, so a caller iterating the result must null-check
     * first.
     */
    @Override
    public List getAllDepts() {
        return null;
    }

    @Override
    public List getAllDeptsByServer(String serverName) {
        return null;
    }

    @Override
    public Map getAllDeptsUsers() {
        return null;
    }

    @Override
    public List getAllGroups() {
        return null;
    }

    /**
     * Returns null; callers wanting a department's leaders must use getLeaderByOrgId.
     */
    @Override
    public List getAllLeadersByDeptID(String deptId) {
        return null;
    }

    @Override
    public List getAllLeadersByUserID(String userId) {
        return null;
    }

    @Override
    public List getAllSubDeptsByDeptID(String deptId, boolean includeSelf) {
        return null;
    }

    @Override
    public List getAllSubUsersByUserID(String userId) {
        return null;
    }

    @Override
    public List getAllUsers() {
        return null;
    }

    @Override
    public List getAllUsers(Pages page) {
        return null;
    }

    @Override
    public List getAllUsersByDeptId(String deptId) {
        return null;
    }

    @Override
    public List getAllUsersByDeptIds(String[] deptIds) {
        return null;
    }

    /**
     * Lookup by DN is not supported; only getDeptByID resolves departments here.
     */
    @Override
    public Dept getDeptByDN(String dn) {
        return null;
    }

    /**
     * Selects the department row with one bound id parameter and maps it to Dept through
     * Access.getSingleObject; DeptViewAction treats a null result as a missing department and also
     * calls this with the parent id.
     */
    @Override
    public Dept getDeptByID(String deptId) {
        String sql = "select * from VO_HORIZON_dept where id =?";
        List lstConditions = new ArrayList(1);
        lstConditions.add(deptId);
        Dept dept = (Dept) Access.getSingleObject(sql, lstConditions,Dept.class,dbIdentifier);
        
        return dept;
    }

    @Override
    public Dept getDeptByUserID(String userId) {
        return null;
    }

    @Override
    public List getDeptsByUserID(String userId) {
        return null;
    }

    @Override
    public WorkGroup getGroupByID(String groupId) {
        return null;
    }

    @Override
    public List getGroupsByUserID(String userId) {
        return null;
    }

    /**
     * 得到某部门的领导（包括治校领导、业务领导、行政领导、党委领导）
     * @param deptId 部门ID
     * @param operType 领导类型，为空时不过滤
     * @param orgType 机构类型，为空时不过滤
     * @return 领导列表
     */
    @Override
    public List getLeaderByOrgId(String deptId, String operType, String orgType) {
    	// Conditions are collected in the same order as the placeholders: deptId first, then the
    	// optional operType and orgType.
    	List lstConditions = new ArrayList(1);
        lstConditions.add(deptId);
        
        StringBuffer sb = new StringBuffer();
        // The leader comes from dept_admin for the requested department, but d is joined through
        // the user's default department (ud.isdefault=1), so dept_name is the leader's default
        // department, which may differ from deptId; a leader with no default department row is
        // left out by the inner join.
        String sql ="select u.* ,dm.oper_type,dm.org_type,dm.dept_id,d.dept_name  from VO_HORIZON_dept_admin dm,\tVO_HORIZON_USER u ,VOR_HORIZON_USER_DEPT ud  ,VO_HORIZON_dept d where u.id=dm.user_id and d.id=ud.dept_id and ud.user_id=u.id and ud.isdefault=1 and  dm.dept_id=?  ";
        sb.append(sql);
        
        // Each filter appends its clause and its value together so placeholders and parameters
        // stay aligned; e.g. operType "A" with an empty orgType gives "... dm.dept_id=? and
        // dm.oper_type=?" with parameters [deptId, "A"].
        if (StringUtil.hasValue(operType)) {
        	sb.append(" and dm.oper_type=? ");
        	lstConditions.add(operType);
        }
        
        if(StringUtil.hasValue(orgType)){
        	sb.append(" and dm.org_type=? ");
        	lstConditions.add(orgType);
        }    
        
        // Each row is mapped to User through Access.getMultiObject against this instance's data
        // source.
        List leaderList = Access.getMultiObject(sb.toString(),lstConditions,User.class,dbIdentifier);
        
        return leaderList;
    }

    @Override
    public List getLeadersByDeptID(String deptId) {
        return null;
    }

    @Override
    public List getLeadersBySecretaryID(String secretaryId) {
        return null;
    }

    @Override
    public List getLeadersByUserID(String userId) {
        return null;
    }

    @Override
    public List getLeadersOfAllSubDeptsByDeptID(String deptId) {
        return null;
    }

    @Override
    public List getLeadersOfAllSubDeptsByUserID(String userId) {
        return null;
    }

    @Override
    public List getLeadersOfSonDeptsByDeptID(String deptId) {
        return null;
    }

    @Override
    public List getLeadersOfSonDeptsByUserID(String userId) {
        return null;
    }

    @Override
    public List getLowerDeptsByID(String deptId) {
        return null;
    }

    @Override
    public List getLowerGroups(String groupId) {
        return null;
    }

    /**
     * No leader ranking exists here; getLeaderByOrgId with its filters is the only leader query.
     */
    @Override
    public User getNo1LeaderByDeptID(String deptId) {
        return null;
    }

    @Override
    public User getNo1LeadersByUserID(String userId) {
        return null;
    }

    @Override
    public List getRelationUserByDeptId(String deptId, int relationType){
        return null;
    }

    @Override
    public List getRelationUserByDeptId(String deptId, String relationType) {
        return null;
    }

    @Override
    public List getRelationUserByUserId(String userId, int relationType) {
        return null;
    }

    @Override
    public Dept getRootOrgObject(String rootId) {
        return null;
    }

    @Override
    public User getSecretaryByLeaderID(String leaderId) {
        return null;
    }

    @Override
    public Server getServerByUserDN(String userDn) {
        return null;
    }

    @Override
    public List getSonDeptsByDeptID(String deptId) {
        return null;
    }

    @Override
    public List getSonUsersByUserID(String userId) {
        return null;
    }

    /**
     * Returns null; DeptViewAction instead finds the parent by calling getDeptByID with the parent
     * id.
     */
    @Override
    public Dept getSuperDept(Dept dept) {
        return null;
    }

    @Override
    public User getUpLeadersByDeptID(String deptId) {
        return null;
    }

    @Override
    public User getUpLeadersByUserID(String userId) {
        return null;
    }

    /**
     * User lookups are not served by this view; DeptViewAction loads department users through
     * UserOperImpl instead.
     */
    @Override
    public User getUserByID(String anUserID) {
        return null;
    }

    @Override
    public User getUserByLoginName(String loginName) {
        return null;
    }

    @Override
    public List getUserInfoByID(String[] userIds, String fields) {
        return null;
    }

    @Override
    public List getUserInfoByInfo(String info, String fields) {
        return null;
    }

    @Override
    public List getUserInfoByLetter(String letter, String fields) {
        return null;
    }

    @Override
    public List getUsersByDeptID(String deptId) {
        return null;
    }

    @Override
    public String getUsersByDeptId(String deptId) {
        return null;
    }

    @Override
    public List getUsersByDeptIdOnlyPluralism(String deptId) {
        return null;
    }

    @Override
    public List getUsersByDeptIdWithPluralism(String deptId) {
        return null;
    }

    @Override
    public String getUsersByDeptIdWithPluralismStr(String deptId) {
        return null;
    }

    @Override
    public List getUsersByGroupID(String groupId) {
        return null;
    }

    @Override
    public String getUsersByGroupId(String groupId) {
        return null;
    }

    @Override
    public List getUsersInPreDept(String deptId) {
        return null;
    }

    @Override
    public List getUsersInSameDeptByUserID(String userId) {
        return null;
    }

    @Override
    public List getUsersInSameSonDeptByUserID(String userId) {
        return null;
    }

    /**
     * Bulk saving is unsupported; false reports that no users were stored.
     */
    @Override
    public boolean initSaveUsers(List users) {
        return false;
    }

    @Override
    public boolean isLocalUser(String userId) {
        return false;
    }

    @Override
    public boolean isServerUser(User user, String serverName) {
        return false;
    }

    @Override
    public boolean isUserSecretary(String userId) {
        return false;
    }

    @Override
    public boolean moveUser(String[] userIds, String deptId) {
        return false;
    }

    @Override
    public boolean updateDept(Dept dept) {
        return false;
    }

    @Override
    public boolean updateUser(User user) {
        return false;
    }

    @Override
    public boolean updateUserActive(String userId, int active) {
        return false;
    }

    /**
     * Like the other update methods, returns false without touching the database.
     */
    @Override
    public boolean updateWorkGroup(WorkGroup workgroup) {
        return false;
    }

}
