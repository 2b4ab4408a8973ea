package com.evtetec.organization.orginterface;

import com.evtetec.module.Dept;
import com.evtetec.module.Role;
import com.evtetec.module.User;
import com.evtetec.module.WorkGroup;

/**
 * 对三方应用提供的用户信息更新接口，
 * 3.2.1	新建用户信息 :addUser(User user);
 * 3.2.2	修改用户信息 :updateUser(User user);
 * 3.2.3	多个删除用户信息 :deleteUsers(String[] uids);
 * 3.2.4	单个删除用户信息 :deleteUser(String userId);
 * 3.2.5	新建部门  :addDept(Dept dept);
 * 3.2.6	修改部门  :updateDept(Dept dept);
 * 3.2.7	删除部门   :deleteDept(String deptId);
 * 3.2.8	删除多个部门  :deleteDepts(String deptIds[]);
 * 3.2.9	新建工作组  :addWorkGroup(WorkGroup workGroup);
 * 3.2.10	删除工作组  :deleteWorkGroup(String groupId);
 * 3.2.11	更新工作组   :updateWorkGroup(WorkGroup workGroup);
 * 3.2.12	给工作组添加人员  :addUser2Group(String groupId, String userIds);
 * 3.2.13	删除工作组人员  :deleteUserFromGroup(String[] userIds, String groupId);
 * 3.2.14	多个删除工作组  :deleteWorkGroups(String[] groupId);
 * 3.2.15	新建角色，角色名称不能有重复 :addRole(Role role);
 * 3.2.16	 更新角色-根据角色ID更新角色:updateRole(Role role);
 * 3.2.17	 根据角色ID数组删除多个角色:deleteRoles(String[] roleId);
 */
public interface OrganizationCommonUpdateInterface {

	/**
	 * 3.2.1	新建用户信息
	 * @param User类型参数
	 * @return 是否存在所产生的用户
 	 */
	boolean addUser(User user);

	/**
	 * 3.2.2	修改用户信息
	 * @param User类型参数
	 * @return 是否存在所更新的用户
 	 */    
	boolean updateUser(User user);

	/**
	 * 3.2.3	多个删除用户信息
	 * @param User类型参数
	 * @return 是否存在所删除的用户
 	 */   
	boolean deleteUsers(String uids[]);

	/**
	 * 3.2.4	单个删除用户信息
	 * @param User类型参数
	 * @return 是否存在所删除的用户
 	 */   
	boolean deleteUser(String uid);

	/**
	 * 3.2.5	新建部门  :addDept(Dept dept);
	 * @param User类型参数
	 * @return 部门
 	 */
	boolean addDept(Dept dept);

	/**
	 * 3.2.6	修改部门  :updateDept(Dept dept);
	 * @param String类型参数
	 */
	boolean updateDept(Dept dept);

	/** 
	 * 3.2.7	删除部门   :deleteDept(String deptId);
	 * @param String类型参数
	 * @return 是否存在所删除的部门
	 */
	boolean deleteDept(String deptId);

	/**
	 * 3.2.8	删除多个部门  :deleteDepts(String deptIds[]);
	 * @param User类型参数
	 * @return 是否存在所删除的部门
 	 */
	boolean deleteDepts(String[] depts);

	/**
	 * 3.2.9	新建工作组  :addWorkGroup(WorkGroup workGroup);
	 * @param WorkGroup类型参数
	 * @return 工作组
 	 */
	boolean addWorkGroup(WorkGroup workGroup);
	
	/**
	 * 3.2.10	删除工作组  :deleteWorkGroup(String groupId);
	 * 逐层从根部删除到子部门
	 * 由于可能配有角色，所以删除不能改变部门状态
	 * @param 工作组id
	 * @return 是否存在所删除的工作组
 	 */      
	boolean deleteWorkGroup(String groupId);
	

	/**
	 * 3.2.11	更新工作组  :updateWorkGroup(WorkGroup workGroup);
	 * 更新工作组，注意要先将组的状态返回为初始状态
	 * @param WorkGroup类型参数
	 * @return 是否存在所更新的工作组
 	 */   
	boolean updateWorkGroup(WorkGroup workGroup);
	
	/**
	 * 3.2.12	给工作组添加人员  :addUser2Group(String groupId, String userIds);
	 * 普通的给工作组添加人员,人员id间用分号分开
	 * @param 人员id
	 * @param id
	 * @return 是否存成功
 	 */ 
	boolean addUser2Group(String groupId, String userIds);
	
	/**
	 * 3.2.13	删除工作组人员  :deleteUserFromGroup(String[] userIds, String groupId);
	 * @param 数组长度
	 * @return 删除人员
 	 */  
	boolean deleteUserFromGroup(String[] userIds, String groupId);
	
	/**
	 * 3.2.14	多个删除工作组  :deleteWorkGroups(String[] groupId);
	 * 其中排序      
	 * @param 人员id
	 * @param 数字
	 * @return 是否存在该工作组
 	 */  
	boolean deleteWorkGroups(String[] groupId);
	

	/**
	 * 3.2.15	新建角色，角色名称不能有重复 :addRole(Role role);
	 * @param Role类型参数
	 * @return 是否存在所产生的角色
 	 */
	boolean addRole(Role role);

	/**
	 * 3.2.16	 更新角色-根据角色ID更新角色:updateRole(Role role);
	 * @param Role类型参数
	 * @return 是否存在所更新的角色
 	 */    
	boolean updateRole(Role role);
	
	
	/**
	 * 3.2.17	 根据角色ID数组删除多个角色:deleteRoles(String[] roleId);
	 * @param String类型参数
	 * @return 是否存在所删除的角色
 	 */   
	boolean deleteRoles(String roleIds[]);

	
}
