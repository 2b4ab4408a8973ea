package com.evtetec.organization;

import com.evtetec.module.Dept;
import com.evtetec.db.module.Pages;
import com.evtetec.module.Server;
import com.evtetec.module.User;
import com.evtetec.module.WorkGroup;

import java.util.List;
import java.util.Map;

public interface OrganizationOperInterface {
	// --------------------服务器处理----------------------
	/**
	 * 根据用户DN得到服务器对象，
	 * 
	 * @Description:
	 * @param userDN
	 * @return
	 */
	public Server getServerByUserDN(String userDN);

	/**
	 * 参造服务器ID得到服务器简写DN和IP。
	 * 
	 * @Description:
	 * @param serverId
	 * @return
	 */
	public String getAbbreviatedDN(String serverId);

	/**
	 * 判断用户是否为指定服务器的用户。
	 * 
	 * @param user
	 * @param serverId
	 * @return
	 */
	public boolean isServerUser(User user, String serverId);

	// ----------------------LoginName相关。--------------------
	public boolean isLocalUser(String loginName);

	// -----------------------用户相关。------------------------
	/**
	 * 根据用户的ID得到用户对象
	 * 
	 * @param userId
	 *            用户ID
	 * @return 用户对象
	 */
	public User getUserByID(String userId);

	/**
	 * 根据用户Login得到User对象
	 * 
	 * @param loginName
	 *            登录名
	 * @return 用户对象
	 */
	public User getUserByLoginName(String loginName);

	/**
	 * 得到所有用户
	 * 
	 * @return 用户对象集合
	 */
	public List getAllUsers();

	public List getUsersByDeptID(String deptId);

	public List getUsersByGroupID(String groupId);

	/**
	 * 根据部门ID得到部门对象
	 * 
	 * @param deptId
	 *            部门ID
	 * @return　部门对象
	 */
	public Dept getDeptByID(String deptId);

	/**
	 * 根据子部门，得到父部门
	 * 
	 * @param dept
	 * @return
	 */
	public Dept getSuperDept(Dept dept);

	/**
	 * 根据DN得到Dept对象。
	 * 
	 * @Description:
	 * @param dn
	 * @return
	 */
	public Dept getDeptByDN(String dn);

	/**
	 * 得到所有的部门
	 * 
	 * @return　部门对象集合
	 */
	public List getAllDepts();

	/**
	 * 获取某个服务器上的所有部门。
	 * 
	 * @param serverId
	 * @return
	 */
	public List getAllDeptsByServer(String serverId);

	/**
	 * 根据用户ID,得到部门对象
	 * 
	 * @param userId
	 *            用户ID
	 * @return　部门对象
	 */
	public Dept getDeptByUserID(String userId);
	
	/**
	 * 由用户id获得部门列表，考虑到主部门的情况
	 * 
	 * @param userId
	 *            用户主键ID
	 * @return 这个用户的部门列表
	 */
	public List getDeptsByUserID(String userId);

	/**
	 * 获取部门的子部门。
	 * 
	 * @return
	 */

	public List getLowerDeptsByID(String deptId);

	/**
	 * 根据工作组ID,得到工作组对象
	 * 
	 * @param groupId
	 *            工作组ID
	 * @return　工作组对象
	 */
	public WorkGroup getGroupByID(String groupId);

	/**
	 * 得到所有的工作组对象
	 * 
	 * @return　工作组对象集合
	 */
	public List getAllGroups();

	/**
	 * 根据用户ID,得到工作组对象
	 * 
	 * @param userId
	 *            用户ID
	 * @return　工作组集合
	 */
	public List getGroupsByUserID(String userId);

	/**
	 * 根据部门ID,得到部门领导列表
	 * 
	 * @param deptId
	 *            部门ID
	 * @return　领导List列表
	 */
	public List getLeadersByDeptID(String deptId);

	/**
	 * 根据部门ID,得到部门领导
	 * 
	 * @param deptId
	 *            部门ID
	 * @return　部门的No1领导
	 */
	public User getNo1LeaderByDeptID(String deptId);

	/**
	 * 获取某个用户的上级领导。
	 * 
	 * @param userId
	 * @return
	 */
	public List getLeadersByUserID(String userId);

	/**
	 * 获取某个用户的No1的直接上司。
	 * 
	 * @param userId
	 * @return
	 */
	public User getNo1LeadersByUserID(String userId);

	/**
	 * 取得某一上级部门下的所有下级部门
	 * 
	 * @param deptId:上级部门ID
	 * @return:下级部门List
	 */
	public List getAllSubDeptsByDeptID(String deptId, boolean isLowScreen);

	/**
	 * 取得某一上级部门下的直接下级部门
	 * 
	 * @param deptId:上级部门ID
	 * @return:下级部门List
	 */
	public List getSonDeptsByDeptID(String deptId);

	/**
	 * 取得某用户的所有直接部门下的所有直接用户
	 * 
	 * @param userId
	 * @return
	 */
	public List getAllSubUsersByUserID(String userId);

	/**
	 * 获取某用户直接所属的部门下的直接用户。
	 * 
	 * @param userId
	 * @return
	 */
	public List getSonUsersByUserID(String userId);

	/**
	 * 获取某个用户所属部门的所有下级部门的领导。
	 * 
	 * @param userId
	 * @return
	 */
	public List getLeadersOfAllSubDeptsByUserID(String userId);

	/**
	 * 取得指定部门下所有下级部门的领导。
	 * 
	 * @param deptId
	 * @return
	 */
	public List getLeadersOfAllSubDeptsByDeptID(String deptId);

	/**
	 * 获取某个用户所在部门的直接下级部门领导的List
	 * 
	 * @param userId
	 * @return
	 */
	public List getLeadersOfSonDeptsByUserID(String userId);

	/**
	 * 获取某个部门的下级部门的领导List
	 * 
	 * @param deptId
	 * @return
	 */
	public List getLeadersOfSonDeptsByDeptID(String deptId);

	/**
	 * 获取和某用户同部门的用户List
	 * 
	 * @param userId
	 * @return
	 */
	public List getUsersInSameDeptByUserID(String userId);

	// ---------------------------------秘书处理-------------------------
	/**
	 * 判断某用户是否为秘书。
	 * 
	 * @param userId
	 * @return
	 */
	public boolean isUserSecretary(String userId);

	/**
	 * 获取某秘书的领导。
	 * 
	 * @param useId
	 * @return
	 */
	public List getLeadersBySecretaryID(String useId);

	// -----------------必须实现的方法-------------
	public User getUpLeadersByUserID(String userId);

	public List getAllLeadersByUserID(String userId);

	public List getAllLeadersByDeptID(String deptId);

	public List getUsersInSameSonDeptByUserID(String userId);

	public List getAllUsersByDeptId(String deptId);

	public List getUsersInPreDept(String userId);

	/**
	 * 校验密码
	 * 
	 * @param userId
	 * @param password
	 * @return
	 */
	public boolean authUserPassword(String userId, String password);

	/**
	 * 按关系类型获取与用户有关联的用户，如，秘书、No1Leader等
	 * 
	 * @param userId
	 * @param relationType
	 * @return：所有跟用户有关联的类型
	 */
	public List getRelationUserByUserId(String userId, int relationType);

	// ----------------------用户相关的操作方法-----//
	/**
	 * 取得某领导的秘书
	 * 
	 * @param useId
	 * @return
	 */
	public User getSecretaryByLeaderID(String useId);

	/**
	 * 添加用户
	 * 
	 * @param user
	 * @return
	 */
	public boolean addUser(User user);

	/**
	 * 修改用户
	 * 
	 * @return
	 */
	public boolean updateUser(User user);

	/**
	 * 
	 * @param userIds
	 * @return
	 */
	public boolean deleteUsers(String[] userIds);

	public boolean deleteUser(String userId);

	public boolean updateUserActive(String userId, int active);

	// ---------------------部门------//
	/**
	 * 增加部门，先检查部门的名字是否已存在，如果已存在。则返回False.否则返回增加结果
	 * 
	 * @param dept
	 * @return
	 */
	public boolean addDept(Dept dept);

	/**
	 * 修改部门.
	 * 
	 * @param dept
	 * @return
	 */
	public boolean updateDept(Dept dept);

	/**
	 * 
	 * @param deptId
	 *            部门id或群组id
	 * @param leaderType
	 *            领导类型
	 * @param orgType
	 *            组织类型（部门或群组）
	 * @return
	 */
	public List getLeaderByOrgId(String deptId, String leaderType, String orgType);

	/**
	 * 删除部门。会删除部门下的所有用户，（注意，如果传用户ID，要注意，有些用户还属于其他部门,这个与选择无关。）TODO：危险操作，在此方法中要判断是否可执行。
	 * 
	 * @param deptId
	 * @return
	 */
	public boolean deleteDept(String deptId);

	// ---------Group-----------------------------//

	/**
	 * 添加工作组。
	 * 
	 * @param group
	 * @return
	 */
	public boolean addWorkGroup(WorkGroup group);

	/**
	 * 删除工作组
	 * 
	 * @param groupId
	 * @return
	 */
	public boolean deleteWorkGroup(String groupId);

	/**
	 * 更新工作组。
	 * 
	 * @param group
	 * @return
	 */
	public boolean updateWorkGroup(WorkGroup group);

	/**
	 * 添加用户到群组中
	 * 
	 * @param userId
	 * @param groupId
	 * @return
	 */
	public boolean addUser2Group(String userId, String groupId);

	/**
	 * 从指定的组中删除用户,这个是组织方面的删除
	 * 
	 * @return
	 */
	public boolean deleteUserFromGroup(String[] userId, String deptId);

	// --------------------机构图方面------------//
	/**
	 * 获取所有部门的User对象
	 * 
	 * @return
	 */
	public Map getAllDeptsUsers();

	public List getRelationUserByDeptId(String deptId, int relationType);

	public List getRelationUserByDeptId(String userId, String relationType);

	// ---------------------- Secte-------------//
	public String getUsersByDeptId(String deptId);

	public String getUsersByGroupId(String deptId);

	/**
	 * 更改用户的激活状态。
	 * 
	 * @param userIds
	 * @param active
	 * @return
	 */
	public boolean changeUsersActive(String[] userIds, int active);

	/**
	 * 移动用户到新的部门
	 * 
	 * @param userId
	 * @param deptId
	 * @return
	 */
	public boolean moveUser(String[] userId, String deptId);

	/**
	 * 根据Id，获取下级工作组
	 * 
	 * @param groupId
	 * @return
	 */
	public List getLowerGroups(String groupId);

	/**
	 * 上移动或者下移用户
	 * 
	 * @param userId
	 * @param sort
	 * @param direction
	 * @return
	 */
	public boolean doMoveUserDownOrUp(String userId, long sort,
			String direction);

	/**
	 * 删除部门，是否删除用户与部门的关系，删除父子关系
	 * 
	 * @param deptIds：需要删除的部门ID组
	 * @return
	 */
	public boolean deleteDepts(String[] deptIds);

	/**
	 * 删除群组，是否删除用户与群组的关系，删除父子关系
	 * 
	 * @param groupIds：需要删除的群组ID组
	 * @return
	 */
	public boolean deleteWorkGroups(String[] groupIds);

	/**
	 * 获取分页的用户列表
	 * 
	 * @param pages
	 * @return
	 */
	public List getAllUsers(Pages pages);

	/**
	 * 
	 * @param letter：拼音索引
	 * @param deptId
	 *            ：如果是空，则查询整个系统
	 * @return
	 */
	public List getUserInfoByLetter(String letter, String deptId);

	/**
	 * 按ID获取用户列表
	 * 
	 * @param userId
	 * @param deptId
	 * @return
	 */
	public List getUserInfoByID(String[] userId, String deptId);

	/**
	 * 按信息类别获取用户列表
	 * 
	 * @param info
	 * @param deptId
	 * @return
	 */
	public List getUserInfoByInfo(String info, String deptId);

	/**
	 * 取得指定部门下所有用户，
	 * 
	 * @param deptIds
	 * @return
	 */
	public List getAllUsersByDeptIds(String[] deptIds);

	/**
	 * 得到指定的节点类，
	 * 
	 * @param rootId
	 * @return
	 */
	public Dept getRootOrgObject(String rootId);

	/**
	 * 根据部门Id取得部门成员，并考虑主兼从部门成员
	 * 
	 * @param deptId
	 * @return
	 */
	public List getUsersByDeptIdWithPluralism(String deptId);

	/**
	 * 根据部门Id取得兼从部门成员
	 * 
	 * @param deptId
	 * @return
	 */
	public List getUsersByDeptIdOnlyPluralism(String deptId);

	/**
	 * 根据部门Id取得部门成员，并考虑主兼从部门成员（符串形式返回部门成员）
	 * 
	 * @param deptId
	 * @return
	 */
	public String getUsersByDeptIdWithPluralismStr(String deptId);

	/**
	 * 将指定的用户集合存储到数据库，包括部门，群组的关系。
	 * 此方法用于第一次从其它系统加载用户时。
	 * 
	 * @param userList
	 * @return
	 */
	public boolean initSaveUsers(List userList);
}
