/*
 * Acts as a single entry point for organization data (users, departments, work groups, directory
 * servers and the relations between users), passing every call on to one of five module objects
 * built per instance: user, dept, group, server and relation. Many query methods first check their
 * string or array arguments, write a debug log entry and return null (false for boolean results)
 * when the argument is empty; only then do they forward the call. Write operations, and lookups by
 * DN, server or group list, hand their arguments on unchanged, so any checks for those happen in
 * the modules. The only state is the five module references and a static logger, and the methods
 * need no particular call order.
 */
package com.evtetec.organization;

import com.evtetec.module.Dept;
import com.evtetec.db.module.Pages;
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

public class OrganizationOperImpl implements OrganizationOperInterface {

    /**
     * Shared by all instances. Rejected arguments are logged only at debug level, so a null result
     * caused by bad input leaves no trace unless debug output is enabled for this class.
     */
    private static Logger logger = Logger.getLogger(OrganizationOperImpl.class);

    //1.用户模块
    private UserOperInterface uoi = new UserOperImpl();

    //2.部门模块
    private DeptOperInterface doi = new DeptOperImpl();

    //3.工作组模块
    private GroupOperInterface goi = new GroupOperImpl();

    //4.目录服务器模块
    private ServerOperInterface soi = new ServerOperImpl();

    //5.当前上下文环境用户关系模块
    private RelationOperInterface roi = new RelationOperImpl();

    /**
     * The five module fields are set by their initializers before this body runs. Each new facade
     * therefore gets its own module objects and needs no setup call.
     */
    public OrganizationOperImpl() {
    }

    //对loginName/password进行验证.
    public boolean authUserPassword(String loginName, String password) {
        // Both credentials are checked before anything is looked up. An empty login name or
        // password returns false, which the caller sees the same way as a wrong password.
        if (!StringUtil.hasValue(loginName)) {
            logger.debug("方法【authUserPassword】中参数【loginName】为null或者为空字符串！");
            return false;
        }
        if (!StringUtil.hasValue(password)) {
            logger.debug("方法【authUserPassword】中参数【password】为null或者为空字符串！");
            return false;
        }
        // Authentication goes to the relation module, not the user module, so a change to password
        // checking belongs there.
        return roi.authUserPassword(loginName, password);
    }

    //获取某用户简化的DN.
    public String getAbbreviatedDN(String longDN) {
        // There is no argument check here. The DN, even if null or empty, goes straight to the
        // server module.
        return soi.getAbbreviatedDN(longDN);
    }

    //获取所有部门列表.
    public List getAllDepts() {
        return doi.getAllDepts();
    }

    //根据某服务器的Single(基准DN),获取其对应的所有部门.
    public List getAllDeptsByServer(String serverSingle) {
        // The server's base DN is not checked here; the dept module receives it as given.
        return doi.getAllDeptsByServer(serverSingle);
    }

    //获取所有工作组列表.
    public List getAllGroups() {
        // The list from the group module is returned as is, with no copy and no filtering.
        List groupList = goi.getAllGroups();
        return groupList;
    }

    //根据某部门的ID获取其所有上级领导人.
    public List getAllLeadersByDeptID(String deptId) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getAllLeadersByDeptID】中参数【deptId】为null或者为空字符串！");
            // Like every query guarded this way, this returns null rather than an empty list for a
            // blank ID, so callers must check for null before iterating.
            return null;
        }
        return roi.getAllLeadersByDeptID(deptId);
    }

    //根据用户ID获取其所有上级领导人.
    public List getAllLeadersByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getAllLeadersByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return roi.getAllLeadersByUserID(userId);
    }

    //根据某部门ID获取其所有下属部门列表.
    public List getAllSubDeptsByDeptID(String deptId, boolean isContainThis) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getAllSubDeptsByDeptID】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        // Whether the starting department itself is in the result is decided entirely by the
        // relation module through isContainThis.
        return roi.getAllSubDeptsByDeptID(deptId, isContainThis);
    }

    //根据某用户ID获取其所有下属.
    public List getAllSubUsersByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getAllSubUsersByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return roi.getAllSubUsersByUserID(userId);
    }

    //获取所有用户列表.
    public List getAllUsers() {
        return uoi.getAllUsers();
    }

    //根据某部门ID获取所有部门人员.
    public List getAllUsersByDeptId(String deptId) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getAllUsersByDeptId】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        return roi.getAllUsersByDeptId(deptId);
    }

    //根据某部门的单位名称(DN)获取对应部门.
    public Dept getDeptByDN(String deptDN) {
        // Unlike getDeptByID, there is no blank check here, so an empty DN reaches the dept
        // module.
        return doi.getDeptByDN(deptDN);
    }

    //根据部门ID获取该部门信息.
    public Dept getDeptByID(String deptId) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getDeptByID】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        return doi.getDeptByID(deptId);
    }

    //根据某用户ID获取其所属部门.
    public Dept getDeptByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getDeptByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return doi.getDeptByUserID(userId);
    }

    //根据某用户ID获取其所属部门以及兼职部门.
    public List getDeptsByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getDeptsByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        // This serves the main department plus part-time departments from the dept module.
        // getDeptByUserID above returns only one Dept.
        return doi.getDeptsByUserID(userId);
    }

    //获取当前部门所在的层次的平级所有部门列表.
    public List getLowerDeptsByID(String deptId) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getLowerDeptsByID】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        // This query goes to the dept module, while getSonDeptsByDeptID and getAllSubDeptsByDeptID
        // go to the relation module.
        return doi.getLowerDeptsByID(deptId);
    }

    //根据工作组的ID获取该工作组信息.
    public WorkGroup getGroupByID(String groupId) {
        if (!StringUtil.hasValue(groupId)) {
            logger.debug("方法【getGroupByID】中参数【groupId】为null或者为空字符串！");
            return null;
        }
        return goi.getGroupByID(groupId);
    }

    //根据用户ID获取其所属所有工作组列表.
    public List getGroupsByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getGroupsByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return goi.getGroupsByUserID(userId);
    }

    //根据某部门ID获取其所有领导.
    public List getLeadersByDeptID(String deptId) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getLeadersByDeptID】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        return roi.getLeadersByDeptID(deptId);
    }

    //根据某秘书ID获取其所对应领导.
    public List getLeadersBySecretaryID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getLeadersBySecretaryID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return roi.getLeadersBySecretaryID(userId);
    }

    //根据某用户ID获取其直接上级领导.
    public List getLeadersByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getLeadersByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return roi.getLeadersByUserID(userId);
    }

    //根据某部门ID获取其所下属各部门的领导.
    public List getLeadersOfAllSubDeptsByDeptID(String deptId) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getLeadersOfAllSubDeptsByDeptID】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        return roi.getLeadersOfAllSubDeptsByDeptID(deptId);
    }

    //根据某用户ID获取其下属所有部门的领导.
    public List getLeadersOfAllSubDeptsByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getLeadersOfAllSubDeptsByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return roi.getLeadersOfAllSubDeptsByUserID(userId);
    }

    //根据某部门ID得到所有直接下属部门的领导列表.
    public List getLeadersOfSonDeptsByDeptID(String deptId) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getLeadersOfSonDeptsByDeptID】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        return roi.getLeadersOfSonDeptsByDeptID(deptId);
    }

    //根据某用户ID获取其直接下属部门的领导.
    public List getLeadersOfSonDeptsByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getLeadersOfSonDeptsByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return roi.getLeadersOfSonDeptsByUserID(userId);
    }

    //获取某部门的一把手.
    public User getNo1LeaderByDeptID(String deptId) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getNo1LeaderByDeptID】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        // This returns a single User, not a list. A blank ID gives null, just as a department with
        // no such leader may.
        return roi.getNo1LeaderByDeptID(deptId);
    }

    //获取某用户的一把手.
    public User getNo1LeadersByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getNo1LeadersByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return roi.getNo1LeadersByUserID(userId);
    }

    //根据用户ID获取某种关系(1-16)对应的用户集合.
    public List getRelationUserByUserId(String userId, int relation) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getRelationUserByUserId】中参数【userId】为null或者为空字符串！");
            return null;
        }
        // Relation codes are accepted from 1 to 16 inclusive. For example, 0 or 17 returns null
        // here, while 16 is forwarded to roi.getRelationUser under that different method name. The
        // department variant below allows only 1 to 14.
        if (relation < 1 || relation > 16) {
            logger.debug("方法【getRelationUserByUserId】中参数【relation】为不合法关系类型！");
            return null;
        }
        return roi.getRelationUser(userId, relation);
    }

    //根据用户的全名DN获取其所属的服务器对象.
    public Server getServerByUserDN(String userDN) {
        return soi.getServerByUserDN(userDN);
    }

    //根据某部门ID得到所有直接下属部门列表.
    public List getSonDeptsByDeptID(String deptId) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getSonDeptsByDeptID】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        return roi.getSonDeptsByDeptID(deptId);
    }

    //根据某用户ID获取其直接下属.
    public List getSonUsersByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getSonUsersByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return roi.getSonUsersByUserID(userId);
    }

    //根据某部门对象获取其父级部门,部门根没有父级部门.
    public Dept getSuperDept(Dept dept) {
        // The department is checked in three steps: null object, blank ID, then the root ID. Each
        // step returns null, so a null result does not tell the caller which case happened.
        if (dept == null) {
            logger.debug("方法【getSuperDept】中参数【dept】为null！");
            return null;
        }
        if (!StringUtil.hasValue(dept.getId())) {
            logger.debug("方法【getSuperDept】中参数【dept.getId()】为null或者为空字符串！");
            return null;
        }
        // This runs only after the hasValue check, which the log text ties to null and empty IDs.
        // An ID equal to the literal "root_node_id" is treated as the top department and gets null
        // without a lookup. For example, ID "root_node_id" returns null, while "D01" goes to
        // doi.getSuperDept.
        if (dept.getId().equals("root_node_id")) {
            logger.debug("方法【getSuperDept】中参数【dept.getId()】为部门根！");
            return null;
        }
        return doi.getSuperDept(dept);
    }

    //根据用户ID获取其间接上级领导.
    public User getUpLeadersByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getUpLeadersByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        // This returns a single User for the indirect superior, unlike getLeadersByUserID, which
        // returns a List.
        return roi.getUpLeadersByUserID(userId);
    }

    //根据用户ID获取该用户信息.
    public User getUserByID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getUserByID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        // Whatever the user module returns, including null for an unknown ID, goes straight back
        // to the caller.
        User user = uoi.getUserByID(userId);

        return user;
    }

    //根据用户登录名获取该用户信息.
    public User getUserByLoginName(String loginName) {
        if (!StringUtil.hasValue(loginName)) {
            logger.debug("方法【getUserByLoginName】中参数【loginName】为null或者为空字符串！");
            return null;
        }
        User user = uoi.getUserByLoginName(loginName);
        return user;
    }

    //根据部门ID获取其下属所有用户列表.
    public List getUsersByDeptID(String deptId) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getUsersByDeptID】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        List userList = uoi.getUsersByDeptID(deptId);
        return userList;
    }

    //根据用户登录名获取该用户所在部门的所有上级部门的人员.
    public List getUsersInPreDept(String loginName) {
        if (!StringUtil.hasValue(loginName)) {
            logger.debug("方法【getUsersInPreDept】中参数【loginName】为null或者为空字符串！");
            return null;
        }
        // This query takes a login name, not a user ID, and passes it to the relation module.
        // Callers holding only an ID must resolve the login name first.
        return roi.getUsersInPreDept(loginName);
    }

    //根据某用户ID获取同部门下其他用户.
    public List getUsersInSameDeptByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getUsersInSameDeptByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return roi.getUsersInSameDeptByUserID(userId);
    }

    //根据某用户ID获取其所在部门的下属各部门的用户.
    public List getUsersInSameSonDeptByUserID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getUsersInSameSonDeptByUserID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return roi.getUsersInSameSonDeptByUserID(userId);
    }

    //判断某用户是否属于指定根DN的服务器.
    public boolean isServerUser(User user, String rootDN) {
        // Neither the user nor the root DN is checked; both go to the server module unchanged.
        return soi.isServerUser(user, rootDN);
    }

    //根据用户ID判断某用户是否为内部用户.
    public boolean isLocalUser(String userId) {
        // No blank check is made here, unlike isUserSecretary below, so an empty ID reaches the
        // server module.
        return soi.isLocalUser(userId);
    }

    //根据用户ID判断该用户是否为秘书身份.
    public boolean isUserSecretary(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【isUserSecretary】中参数【userId】为null或者为空字符串！");
            // A blank ID yields false, which looks the same as "not a secretary" to the caller.
            return false;
        }
        return roi.isUserSecretary(userId);
    }

    //通过工作组ID取得其下所有用户
    public List getUsersByGroupID(String groupId) {
        if (!StringUtil.hasValue(groupId)) {
            logger.debug("方法【getUsersByGroupID】中参数【groupId】为null或者为空字符串！");
            return null;
        }
        // This goes to the user module. getUsersByGroupId further down, which differs only in
        // letter case, goes to the relation module and returns a String.
        return uoi.getUsersByGroupID(groupId);
    }

    //根据某用户ID获取其对应秘书.
    public User getSecretaryByLeaderID(String userId) {
        if (!StringUtil.hasValue(userId)) {
            logger.debug("方法【getSecretaryByLeaderID】中参数【userId】为null或者为空字符串！");
            return null;
        }
        return roi.getSecretaryByLeaderID(userId);
    }

    //添加用户
    public boolean addUser(User user) {
        // Add, update and delete operations do no checks at this layer. The boolean result and the
        // handling of null arguments come entirely from the module.
        boolean isOk = uoi.addUser(user);
        return isOk;
    }

    //添加部门
    public boolean addDept(Dept dept) {
        return doi.addDept(dept);
    }

    //修改用户
    public boolean updateUser(User user) {
        return uoi.updateUser(user);
    }

    //修改部门
    public boolean updateDept(Dept dept) {
        return doi.updateDept(dept);
    }

    /**
     * 根据部门ID或用户根据机构类型/操作类型获取其领导/部门主管
     *
     * @param deptId:机构ID
     * @param operType:操作类型
     * @param orgType:机构类型
     * @return List<OrgObject>
     */
    public List getLeaderByOrgId(String deptId, String operType, String orgType) {
        // Only deptId is checked. operType and orgType may be null or empty and are passed to
        // doi.getLeaderByDeptId as given. The String overload of getRelationUserByDeptId also
        // reaches this method.
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getLeaderByOrgId】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        return doi.getLeaderByDeptId(deptId, operType, orgType);
    }

    /**
     * 删除部门
     *
     * @param deptId:部门ID
     * @return 操作是否成功
     */
    public boolean deleteDept(String deptId) {
        return doi.deleteDept(deptId);
    }

    /**
     * 新增工作组
     *
     * @param group:工作组对象
     */
    public boolean addWorkGroup(WorkGroup group) {
        return goi.addWorkGroup(group);
    }

    /**
     * 删除工作组
     *
     * @param workGroupId:工作组ID
     */
    public boolean deleteWorkGroup(String workGroupId) {
        return goi.deleteWorkGroup(workGroupId);
    }

    /**
     * 修改工作组
     *
     * @param workGroup:工作组
     */
    public boolean updateWorkGroup(WorkGroup workGroup) {
        return goi.updateWorkGroup(workGroup);
    }

    /**
     * 增加用户部门信息
     *
     * @param user:用户
     */
    public boolean addUserDeptInfo(User user) {
        return uoi.addUserDeptInfo(user);
    }

    /**
     * 修改用户部门信息
     *
     * @param user:用户
     */
    public boolean updateUserDeptInfo(User user) {
        return uoi.updateUserDeptInfo(user);
    }

    /**
     * 删除用户
     *
     * @param userId:用户ID
     */
    public boolean deleteUser(String userId) {
        return uoi.deleteUser(userId);
    }

    /**
     * 根据用户ID数组删除用户
     */
    public boolean deleteUsers(String[] userIds) {
        return uoi.deleteUsers(userIds);
    }

    /**
     * 用户上调下放接口
     *
     * @param userId：用户ID
     * @param orderNo：序号
     * @param flag：0上调1下放
     */
    public boolean doMoveUserDownOrUp(String userId, long orderNo, String flag) {
        // By the documented contract, flag "0" moves a user up and "1" moves one down. The value
        // is not checked here, so any other string reaches the user module.
        return uoi.doMoveUserDownOrUp(userId, orderNo, flag);
    }

    /**
     * 设置用户在岗情况
     *
     * @param userId:用户ID
     * @param active：0离岗1在岗
     */
    public boolean updateUserActive(String userId, int active) {
        // Per the documented meaning, 0 means off duty and 1 means on duty. Other integers are not
        // rejected at this level.
        return uoi.updateUserActive(userId, active);
    }

    /**
     * 添加用户到工作组中
     *
     * @param userIds:用户ID，以逗号分隔
     * @param groupId:工作组ID
     */
    public boolean addUser2Group(String userIds, String groupId) {
        // Adding to a group takes one comma-separated ID string, while removal below takes a
        // String array. Callers must build the input in a different form for each.
        return goi.addUser2Group(userIds, groupId);
    }

    /**
     * 用户从工作组中删除
     *
     * @param userIds:用户ID数组
     * @param groupId:工作组ID
     */
    public boolean deleteUserFromGroup(String[] userIds, String groupId) {
        return goi.deleteUserFromGroup(userIds, groupId);
    }

    /**
     * 获取所有部门及其用户
     *
     * @return 返回的Map集合
     */
    public Map getAllDeptsUsers() {
        // The keys and values of the returned Map are set by the user module; this method only
        // passes the Map through.
        return uoi.getAllDeptsUsers();
    }

    /**
     * 根据部门ID获取某种关系(1-14)对应的用户集合
     *
     * @param deptId:部门ID
     * @param relation:关系类型
     * @return List<User>
     */
    public List getRelationUserByDeptId(String deptId, int relation) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getRelationUserByDeptId】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        // The department variant accepts only 1 to 14. For example, relation 15 is valid for
        // getRelationUserByUserId but returns null here.
        if (relation < 1 || relation > 14) {
            logger.debug("方法【getRelationUserByDeptId】中参数【relation】为不合法关系类型！");
            return null;
        }
        return roi.getRelationUserByDeptId(deptId, relation);
    }

    /**
     * 根据部门ID返回对应所有用户加前缀,格式如:P-100,P-101
     *
     * @param deptId:部门ID
     */
    public String getUsersByDeptId(String deptId) {
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getUsersByDeptId】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        // This name differs from getUsersByDeptID (which returns a List from the user module) only
        // in letter case. This one returns the relation module's prefixed ID string, such as
        // P-100,P-101.
        return roi.getUsersByDeptId(deptId);
    }

    /**
     * 根据工作组ID返回对应所有用户加前缀,格式如:P-100,P-101
     *
     * @param groupId:工作组ID
     */
    public String getUsersByGroupId(String groupId) {
        if (!StringUtil.hasValue(groupId)) {
            logger.debug("方法【getUsersByGroupId】中参数【groupId】为null或者为空字符串！");
            return null;
        }
        return roi.getUsersByGroupId(groupId);
    }

    /**
     * 用户移动接口
     *
     * @param userIds:用户ID数组
     * @param deptId:目标部门ID
     */
    public boolean moveUser(String[] userIds, String deptId) {
        return uoi.moveUser(userIds, deptId);
    }

    /**
     * 批量变更在岗/离岗情况
     *
     * @param userIds:用户ID数组
     * @param active:在岗/离岗
     */
    public boolean changeUsersActive(String[] userIds, int active) {
        return uoi.changeUsersActive(userIds, active);
    }

    /**
     * 取得该组当前层次的同级组
     *
     * @param groupId:工作组ID
     */
    public List getLowerGroups(String groupId) {
        if (!StringUtil.hasValue(groupId)) {
            logger.debug("方法【getLowerGroups】中参数【groupId】为null或者为空字符串！");
            return null;
        }
        // Although this concerns groups, the lookup goes to the relation module rather than the
        // group module.
        return roi.getLowerGroups(groupId);
    }

    /**
     * 删除多个部门
     *
     * @param deptIds:部门ID数组
     */
    public boolean deleteDepts(String[] deptIds) {
        return doi.deleteDepts(deptIds);
    }

    /**
     * 删除多个工作组
     *
     * @param workGroupIds:工作组数组
     */
    public boolean deleteWorkGroups(String[] workGroupIds) {
        return goi.deleteWorkGroups(workGroupIds);
    }

    /**
     * 分页获取所有用户
     *
     * @param pages:分页对象
     */
    public List getAllUsers(Pages pages) {
        // This is the paged overload of getAllUsers. How paging is applied, and any page state
        // kept in the Pages object, is handled by the user module.
        return uoi.getAllUsers(pages);
    }

    /**
     * 根据用户以及关系标识获取用户信息列表
     *
     * @param ids：["U_idxx"] or ["100"]
     * @param info:[ID,NAME,DUTY,DEPT,CODE]
     */
    public List getUserInfoByID(String[] ids, String info) {
        // info is checked before ids. A blank info returns null even when the ids are valid.
        if (!StringUtil.hasValue(info)) {
            logger.debug("方法【getUserInfoByID】中参数【info】为null或者为空字符串！");
            return null;
        }
        // A null or zero-length array returns null. For example, {"100"} with info "NAME" is
        // forwarded, but new String[0] is not. Individual elements are not checked here.
        if (ids != null && ids.length > 0) {
            return uoi.getUserInfoByID(ids, info);
        } else {
            logger.debug("方法【getUserInfoByID】中参数【ids】为null或者该字符串数组长度为0！");
            return null;
        }
    }

    /**
     * 获取用户名称以指定字母打头的所有用户列表
     *
     * @param letter:用户名称打头字母
     * @param info:[ID,NAME,DUTY,DEPT]
     */
    public List getUserInfoByLetter(String letter, String info) {
        // The letter is checked before info, and either one blank returns null before the user
        // module is called.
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

    /**
     * 根据用户获取信息
     *
     * @param search: 用户打头字母或者DN节点,格式为: "a"or [((L=X1)(L=X2))]部门1/部门2
     *              or [((L=X1+L=X2))]部门1/部门2
     * @param info:[ID,NAME,DUTY,DEPT]
     */
    public List getUserInfoByInfo(String search, String info) {
        // search may be a leading letter or a bracketed DN expression with a department path. This
        // layer checks only that it is non-empty; parsing is done by the user module.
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

    /**
     * 根据部门ID获取某种关系对应的用户集合
     *
     * @param deptId:部门ID
     * @param relation:关系类型
     * @return List<User>
     */
    public List getRelationUserByDeptId(String deptId, String relation) {
        // This overload is picked when relation is a String rather than an int. It has no 1 to 14
        // range check and follows a different path from the int version.
        if (!StringUtil.hasValue(deptId)) {
            logger.debug("方法【getRelationUserByDeptId】中参数【deptId】为null或者为空字符串！");
            return null;
        }
        if (!StringUtil.hasValue(relation)) {
            logger.debug("方法【getRelationUserByDeptId】中参数【relation】为null或者为空字符串！");
            return null;
        }
        // The relation code becomes operType, and orgType is fixed to "D". deptId is therefore
        // checked again inside getLeaderByOrgId, and the result matches what doi.getLeaderByDeptId
        // gives for department-type organizations.
        return this.getLeaderByOrgId(deptId, relation, "D");
    }

    /**
     * 传入一个部门数组,返回其相关所有用户
     *
     * @param deptArray：部门数组
     * @return List<User>
     */
    public List getAllUsersByDeptIds(String[] deptArray) {
        // A null or empty array returns null before the relation module is reached. Non-empty
        // arrays are passed on without checking their elements.
        if (deptArray != null && deptArray.length > 0) {
            return roi.getAllUsersByDeptIds(deptArray);
        } else {
            logger.debug("方法【getAllUsersByDeptIds】中参数【deptArray】为null或者该字符串数组长度为0！");
            return null;
        }
    }

    /**
     * 批量修改人员单位信息
     *
     * @param userSqlStr：用户ID SQL字符串
     * @param deptId:目标部门标识
     * @return true/false
     */
    public boolean updateUsersDept(String userSqlStr, String deptId) {
        // userSqlStr is handed to the user module unchanged. The caller builds this SQL fragment
        // of user IDs, and this layer does not inspect it.
        return uoi.updateUsersDept(userSqlStr, deptId);
    }

    /**
     * 获得某部门的根机构
     *
     * @param deptId：部门标识
     * @return null/Object
     */
    public Dept getRootOrgObject(String deptId) {
        // Unlike most department lookups here, deptId is not checked, so a blank value reaches the
        // relation module.
        return roi.getRootOrgObject(deptId);
    }

    /**
     * 取得部门及其下属部门的所有用户(包含多重身份)
     *
     * @param deptId:部门ID
     * @return List
     */
    public List getUsersByDeptIdWithPluralism(String deptId) {
        return uoi.getUsersByDeptIdWithPluralism(deptId);
    }

    /**
     * 取得部门及其下属部门的用户(仅包含多重身份)
     *
     * @param deptId:部门ID
     * @return List[user1,user2...]
     */
    public List getUsersByDeptIdOnlyPluralism(String deptId) {
        return uoi.getUsersByDeptIdOnlyPluralism(deptId);
    }

    /**
     * 取得部门及其下属部门的所有用户(包含多重身份)账号组串
     *
     * @param deptId:部门ID
     * @return 账号以逗号分隔:userid1,userid2...
     */
    public String getUsersByDeptIdWithPluralismStr(String deptId) {
        // This uses the same user-module call as getUsersByDeptIdWithPluralism and then turns the
        // list into one string with OrgCommonTool.getUserIDString. The documented result has the
        // form userid1,userid2.
        List userList = uoi.getUsersByDeptIdWithPluralism(deptId);
        return OrgCommonTool.getUserIDString(userList);
    }

    /**
     * 保存人员信息列表
     *
     * @param userList 待保存的人员信息
     * @return true/false
     */
    public boolean initSaveUsers(List userList) {
        // The whole list goes to the user module in one call, and the returned flag covers the
        // entire batch.
        return uoi.initSaveUsers(userList);
    }


}
