package com.evtetec.organization.orginterface;

import com.evtetec.db.module.Pages;
import com.evtetec.util.tree.Tree;

import java.util.List;
import java.util.Map;

/**
 * 3.1提供给三方系统的所有组织机构元素的查询
 */
public interface OrganizationCommonSelectInterface {
	/**
	 * 3.1.1根据用户id获取用户对象
	 * @param 用户id
	 * @return User对象,不存在返回null
 	 */
	Map getUserByID(String userId);
	
	/**
	 * 3.1.2根据用户id获取用户对象
	 * @param 用户id
	 * @param 对象类型
	 * @return 	Map
 	 */
	Map getUserByID(String userId,String object_type);

	/**
	 * 3.1.3 根据用户id获取用户对象
	 * @param 用户id
	 * @return 	Map
 	 */
	List<Map> getUserByIDs(String[] userIds);
	
	/**
	 * 3.1.4根据用户id获取用户对象
	 * @param 用户id
	 * @param 用户类型- 内容此ORG_USER_FLAG
	 * @return List<Map>
 	 */
	List<Map> getUserByIDs(String[] userIds,String object_type);
	
	
	
	
	/**
	 * 3.1.5 根据用户登录帐号获取用户对象
	 * @param 用户登录帐号loginName
	 * @return User对象,不存在返回null
 	 */
	Map getUserByLoginName(String loginName);
	
	/**
	 * 3.1.6根据用户登录帐号获取用户对象
	 * @param 用户登录帐号loginName
	 * @return User对象,不存在返回null
 	 */
	Map getUserByLoginName(String loginName,String object_type);
	
	
	/**
	 * 3.1.7根据用户登录帐号获取用户对象
	 * @param String[] loginNames 根据登录名获取的用户列表
	 * @param String object_type
	 * @return Map的列表
 	 */
	List<Map> getUserByLoginNames(String[] loginNames,String object_type);
	
	
	
	/**
	 * 3.1.8获取所有用户
	 * @return List<Map>
	 */
	List<Map> getAllUsers();
	
	/**
	 * 3.1.9获取所有用户
	 * @param objectType
	 * @return List<Map>
	 */
	List<Map> getAllUsers(String objectType);
	
	
	/**
	 * 3.1.10 分页获取所有用户对象
	 * @return List<Map>
	 */
	List<Map> getAllUsers(Pages pages);
	/**
	 * 3.1.11 分页获取所有用户对象
	 * @return List<Map>
	 */
	List<Map> getAllUsers(Pages pages,String object_type);
	
	
	/**
	 * 3.1.12 根据部门id获取用户列表
	 * @param id
	 * @return List<Map>
	 */
	List<Map> getUsersByDeptID(String deptId);
	
	/**
	 * 3.1.13 根据部门id获取用户列表
	 * @param id
	 * @return List<Map>
	 */
	List<Map> getUsersByDeptID(String deptId,String object_type);
	
	
	/**
	 * 3.1.14	根据工作组Id获取组内的用户列表
	 * @param 工作组id
	 * @return List<Map>
	 */
	List<Map> getUsersByGroupID(String groupId);
	

	/**
	 * 3.1.15	根据工作组Id获取组内的用户列表
	 * @param 工作组id
	 * @param objectType 此objectType是与前面的getUserByID等方法一致的，表示对象的数据类型
	 * @return List<Map>
	 */
	List<Map> getUsersByGroupID(String groupId,String objectType);
	
	/**
	 * 3.1.16	根据工作组Id获取组内的用户列表
	 * @param 工作组ids
	 * @return List<Map>
	 */
	List<Map> getAllUsersByGroupIds(String[] groupIds);
	
	/**
	 * 3.1.17	根据工作组Id获取组内的用户列表
	 * @param 工作组ids
	 * @return List<Map>
	 */
	List<Map> getAllUsersByGroupIds(String[] groupIds,String objectType);
	
	
	/**
	 * 3.1.18	按过滤条件检查指定用户表中有无相应纪录
	 * @param 数据库表名
	 * @param 过滤条件
	 * @return String: "0"表示有记录   "1"表示无记录
	 */
	String checkExits(String table,String condition);
	
	/**
	 * 3.1.19 获取指定的工作组里的用户数(工作组ID列表)，不包括子工作组的用户
	 * @param groupIds
	 * @return List<Map>
	 */
	List<Map> getUsersByGroupIds(String[] groupIds);
	
	/**
	 * 3.1.20 获取指定的工作组里的用户数(工作组ID列表，)，不包括子工作组的用户
	 * @param groupIds
	 * @return List<Map>
	 */
	List<Map> getUsersByGroupIds(String[] groupIds,String objectType);
	
	/**
	 * 3.1.21 获取指定角色的用户列表
	 * @param 角色id
	 * @return List<Map>
	 */
	List<Map> getUsersByRoleCode(String roleCode);
	
	
	/**
	 * 3.1.22 获取指定角色的用户列表
	 * @param 角色id
	 * @param objectType
	 * @return List<Map>
	 */
	List<Map> getUsersByRoleCode(String roleCode,String objectType);

	/**
	 * 3.1.23 获取指定对象的角色列表
	 * @param 对象id
	 * @return List<String>
	 */
	List getRolesOfObject(String objectId);
	
	/**
	 * 3.1.24 获取指定对象的角色列表
	 * @param 对象id
	 * @param 对象类型
	 * @return List<String>
	 */
	List getRolesOfObject(String objectId,String object_type);
	
	/**
	 * 3.1.25 获取指定用户的角色列表
	 * @param 用户id
	 * @return List<Map>
	 */
	List<Map> getRolesOfUser(String[] userIds);
	
	/**
	 * 3.1.26 获取指定用户的角色列表
	 * @param 用户登录名 userName
	 * @return List<Map>
	 */
	List<Map> getRolesOfUser(String[] userNames,String objectType);

	/**
	 * 3.1.27 获取指定的角色列表用户列表
	 * @param 角色ids
	 * @return List<Map>
	 */
	List<Map> getAllUsersByRoleIds(String[] roleIds);
	
	/**
	 * 3.1.28 获取指定的角色列表用户列表
	 * @param 角色ids
	 * @return List<Map>
	 */
	List<Map> getAllUsersByRoleIds(String[] roleIds,String objectType);

	
	/**
	 * 3.1.29 根据用户名前缀获取用户信息
	 * @param userLetter 用户名前缀
	 * @return List<Map>
	 */
	List<Map> getUserInfoByLetter(String userLetter,String objectType);
	
	
	/**
	 * 根据用户名前缀获取用户信息
	 * @param userLetter 用户名前缀
	 * @return List<Map>
	 */
	List<Map> getUserInfoByLetter(String userLetter,String objectType,String parms);
	
	/**
	 * 3.1.30 根据用户id或部门id获取人员列表
	 * @param userOrDeptId 可以是用户id或部门id
	 * @return List<Map>
	 */
	List<Map> getUserInfoByID(String[] userOrDeptId,String objectType);
	
	/**
	 * 根据用户id或部门id获取人员列表
	 * @param userOrDeptId 可以是用户id或部门id
	 * @return List<Map>
	 */
	List<Map> getUserInfoByID(String[] userOrDeptId,String objectType,String parms);
	
	
	/**
	 * 3.1.31 根据人员或部门名称获取人员信息
	 * @param userOrDeptName 可以是人员或部门名称
	 * @return List<Map>
	 */
	List<Map> getUserInfoByInfo(String info,String objectType);
	
	/**
	 * 根据人员或部门名称获取人员信息
	 * @param userOrDeptName 可以是人员或部门名称
	 * @return List<Map>
	 */
	List<Map> getUserInfoByInfo(String info,String objectType,String parms);
	
	/**
	 * 3.1.32 根据部门ID的列表获取所有部门用户的列表,不包括子部门用户
	 * @param ids 部门ID的列表
	 * @return List<Map>
	 */
	List<Map> getAllUsersByDeptIds(String[] ids);
	
	
	/**
	 * 3.1.33 根据部门ID的列表获取所有部门用户的列表，不包括子部门用户
	 * @param ids 部门ID的列表
	 * @return List<Map>
	 */
	List<Map> getUsersByDeptIds(String[] ids);

	/**
	 * 3.1.34 根据部门ID的列表获取所有部门用户的列表,不包括子部门用户
	 * @param objectType 查询结果的对象数据类型
	 * @param ids 部门ID的列表
	 * @return List<Map>
	 */
	List<Map> getUsersByDeptIds(String[] ids,String objectType);
	
	/**
	 * 根据部门ID的列表获取所有部门用户的列表，包括子部门用户
	 * @param ids 部门ID的列表
	 * @return List<Map>
	 */
	List<Map> getAllUsersByDeptIds(String[] ids,String objectType);
	
	/**
	 * 3.1.35 根据部门Id获取用户列表
	 * @param deptId
	 * @return List<Map>  返回部门中的人员列表,包含兼职人员,第一部门为主部门,其他为兼职部门
	 */
	List<Map> getUsersByDeptIdWithPluralism(String deptId);
	
	/**
	 * 3.1.36 根据部门Id获取用户列表
	 * @param deptId
	 * @return List<Map>  返回部门中的人员列表,包含兼职人员,第一部门为主部门,其他为兼职部门
	 */
	List<Map> getUsersByDeptIdWithPluralism(String deptId,String objectType);

	/**
	 * 3.1.37 根据部门Id获取用户列表字符串
	 * @param deptId
	 * @return String  返回部门中的人员列表字符串,第一部门为主部门,其他为兼职部门
	 */
	String getUsersByDeptIdWithPluralismStr(String deptId);
	
	/**
	 * 3.1.38 根据部门Id获取用户列表字符串
	 * @param deptId
	 * @return String  返回部门中的人员列表字符串,第一部门为主部门,其他为兼职部门
	 */
	String getUsersByDeptIdWithPluralismStr(String deptId,String objectType);
	
	/**
	 * 3.1.39	根据部门Id获取用户列表（不包含兼职用户）
	 * @param deptId
	 * @return List<Map>
	 */
	List<Map> getUsersByDeptIdOnlyPluralism(String deptId);
	
	
	/**
	 * 3.1.40	根据部门Id获取用户列表（不包含兼职用户）
	 * @param deptId
	 * @return List<Map>
	 */
	List<Map> getUsersByDeptIdOnlyPluralism(String deptId,String objectType);
	
	/**
	 * 3.1.41	根据工作组id获取用户以;为分割的字符串
	 * @param groupId
	 * @return String ："";
	 */
	String getUsersByGroupId(String groupId);
	/**
	 * 3.1.42	根据工作组id获取用户以;为分割的字符串
	 * @param groupId
	 * @return String ："";
	 */
	String getUsersByGroupId(String groupId,String objectType);
	
	
	/**
	 * 3.1.43根据部门Id获取部门对象
	 * @param 部门id
	 * @return Dept对象,不存在返回null
 	 */
	Map getDeptByID(String id);
	
	/**
	 * 3.1.44根据部门Id获取部门对象
	 * @param 部门id
	 * @param objectTyoe 查询方式和3.1.1方法一致
	 * @return Dept对象,不存在返回null
 	 */
	Map getDeptByID(String id,String objectType);
	
	
	/**
	 * 3.1.45 根据部门id获取部门List<Map>
	 * @param 部门id数组
	 * @return Dept对象,不存在返回null
 	 */
	List<Map> getDeptsByIDs(String[] ids);
	
	/**
	 * 3.1.46 根据部门id获取部门List<Map>
	 * @param 部门id数组
	 * @return Dept对象,不存在返回null
 	 */
	List<Map> getDeptsByIDs(String[] ids,String objectType);
	
	
	
	
	/**
	 * 3.1.47	获取指定部门的上级部门
	 * @param 本部门id
	 * @return Map
	 */
	Map getSuperDept(String deptId);
	
	/**
	 * 3.1.48	获取指定部门的上级部门
	 * @param 本部门id
	 * @param objectType
	 * @return Map
	 */
	Map getSuperDept(String deptId,String objectType);

	
	
	/**
	 * 3.1.49	获取部门的返回全路径名称的Map
	 * @param dn 部门的全路径名称
	 * @return Dept 对象
	 */
	Map getDeptByDN(String dn);
	
	/**
	 * 3.1.50	获取部门的返回全路径名称的Map
	 * @param dn 部门的全路径名称
	 * @param objectType
	 * @return Dept 对象
	 */
	Map getDeptByDN(String dn,String objectType);
	
	
	/**
	 * 3.1.51	获取所有部门(对于比较大的组织机构,需要考虑服务器的承受能力)
	 * @return List<Map>
	 */
	List<Map> getAllDepts();
	/**
	 * 3.1.52	获取所有部门(对于比较大的组织机构,需要考虑服务器的承受能力)
	 * @param objectType
	 * @return List<Map>
	 */
	List<Map> getAllDepts(String objectType);
	

	
	/**
	 * 3.1.53 获得符合条件的部门
	 * @param 关键字
	 * @return 符合条件的部门列表
	 */
	List<Map> getSearchDepts(String key,String objectType,String... str);
	
	
	/**
	 * 3.1.54	获取指定用户的部门
	 * @param 用户id
	 * @return Map 对象
	 */
	Map getDeptByUserID(String userId);
	
	/**
	 * 3.1.55	获取指定用户的部门
	 * @param 用户id
	 * @param objectType
	 * @return Map 对象
	 */
	Map getDeptByUserID(String userId,String objectType);


	
	
	/**
	 * 3.1.56	获取指定用户的部门
	 * @param 指定用户id
	 * @return List<Map> 部门列表
	 */
	List<Map> getDeptsByUserID(String userId);
	
	/**
	 * 3.1.57	获取指定用户的部门
	 * @param 指定用户id
	 * @param objectType
	 * @return List<Map> 部门列表
	 */
	List<Map> getDeptsByUserID(String userId,String objectType);

	
		
	 /**
		 * 3.1.58	<得到指定部门的下级部门
		 * @param dept_id 部门id
		 * @return List<Map>  部门列表
		 */
	List<Map> getLowerDeptsByID(String deptId);
	
	 /**
	 * 3.1.59	<得到指定部门的下级部门
	 * @param dept_id 部门id
	 * @param objectType
	 * @return List<Map>  部门列表
	 */
	 List<Map> getLowerDeptsByID(String deptId,String objectType);
	
	 

	 /**
	 * 3.1.60<得到部门、用户ID的根（最上）级机构对象
	 * @param orgId 部门id或者用户id
	 * @param objectType
	 * @return org 机构
	 */
	 Map getRootOrgObject(String orgId);
	   /**
	 * 3.1.61<得到部门、用户ID的根（最上）级机构对象
	 * @param orgId 部门id或者用户id
	 * @param objectType
	 * @return org 机构
	 */
	 Map getRootOrgObject(String orgId,String objectType);
	

	 
	 /**
	  * 3.1.62	根据部门ID，获取部门拥有的角色列表
	  * @param 部门id
	  * @return List<Map>
	  */
	 List<Map> getRolesOfDept(String[] deptIds);
	 
	 /**
	  * 3.1.63	根据部门ID，获取部门拥有的角色列表
	  * @param 部门id
	  * @param objectType
	  * @return List<Map>
	  */
	 List<Map> getRolesOfDept(String[] deptIds,String objectType);

	 
	 /**
	 * 3.1.64	获取指定部门层次结构树
	 * @param typeID 部门组id,0-全部
	 * @return Tree 层次树
	 */
	Tree getDeptTree(String id);

	/**
	 * 3.1.65	根工作组id得到组信息
	 * @param typeID 工作组id
	 * @return Map 对象  根工作组id得到组信息
	 */
	Map getGroupByID(String deptId);
	
	/**
	 * 3.1.66	根工作组id得到组信息
	 * @param deptId 工作组id
	 * @param objectType
	 * @return Map 对象  根工作组id得到组信息
	 */
	Map getGroupByID(String deptId,String objectType);
	
	
	/**
	 * 3.1.67	根工作组id得到组信息
	 * @param groupIds 工作组id列表id
	 * @return List<Map>   根工作组id得到组信息
	 */
	List<Map> getGroupByIDs(String[] groupIds);
	
	/**
	 * 3.1.68	根工作组id得到组信息
	 * @param groupIds 工作组id列表id
	 * @return List<Map>  根工作组id得到组信息
	 */
	List<Map> getGroupByIDs(String[] groupIds,String objectType);
	
	/**
	 * 3.1.69 获取所有工作组
	 * @return List<Map> 组名列表
	 */
	List<Map> getAllGroups();
	
	
	/**
	 * 3.1.70 获取所有工作组
	 * @param objectype
	 * @return List<Map> 组名列表
	 */
	List<Map> getAllGroups(String objectype);
	
	/**
	 * 3.1.71 根据用户查找该用户所属的工作组
	 * @param 用户id
	 * @return List<Map>
	 */
	List<Map> getGroupsByUserID(String groupIds);
	

	/**
	 * 3.1.72 根据用户查找该用户所属的工作组
	 * @param groupIds 用户id
	 * @param objectType
	 * @return List<Map>
	 */
	List<Map> getGroupsByUserID(String groupIds,String objectType);
	
	

	/**
	 * 3.1.73 获取某个工作组内的子工作组,排除子工作组的子工作组
	 * @param 工作组 id
	 * @return List<Map>
	 */
	List<Map> getLowerGroups(String groupId);
	
	
	/**
	 * 3.1.74 获取某个工作组内的子工作组,排除子工作组的子工作组
	 * @param 工作组 id
	 * @param objectType
	 * @return List<Map>
	 */
	List<Map> getLowerGroups(String groupId,String objectType);
	
	
	
	/**
	 * 3.1.75	根据工作组ID，获取工作组拥有的角色列表
	 * @param 工作组ids组的id
	 * @return List<Map>
	 */
	List<Map> getRolesOfGroup(String[] groupIds);
	

	/**
	 * 3.1.76	根据工作组ID，获取工作组拥有的角色列表
	 * @param 工作组ids组的id
	 * @param 对象类型
	 * @return List<Map>
	 */
	List<Map> getRolesOfGroup(String[] groupIds,String objectType);

	
	/**
	 * 3.1.77	获取某个工作组内的子工作组
	 * @param 工作组id
	 * @return Tree 树
	 */
	Tree getGroupTree(String parentGroupId);

	
	/**
	 * 3.1.78	按角色类别获取角色
	 * @param type 角色类别
	 * @return List<  Map> 角色
	 */
	List<Map> getRolesByRoleClass(String type);
	
	/**
	 * 3.1.79	按角色类别获取角色
	 * @param type 角色类别
	 * @param object_type
	 * @return List<  Map> 角色
	 */
	List<Map> getRolesByRoleClass(String type,String object_type);
	

	
	/**
	 * 3.1.80 获取所有角色
	 * @return List<Map> 角色
	 */
	List<Map> getAllRoles();
	
	
	/**
	 * 3.1.81 获取所有角色
	 * @param object_type
	 * @return List<Map> 角色
	 */
	List<Map> getAllRoles(String object_type);
	
	

	/**
	 * 3.1.82 根据角色ID获角色<br>
	 * @param roleId 角色ID
	 * @return Map 角色
	 */
	Map getRoleById(String roleId);
	
	/**
	 * 3.1.83 根据角色ID获角色<br>
	 * @param roleId 角色ID
	 * @return Map 角色
	 */
	Map getRoleById(String roleId,String objectType);
	

	/**
	 * 3.1.84 根据角色Code获角色<br>
	 * @param code 角色Code
	 * @return Map 角色
	 */
	Map getRoleByCode(String code);
	
	/**
	 * 3.1.85	根据角色Code获角色<br>
	 * @param code 角色Code
	 * @return Map 角色
	 */
	Map getRoleByCode(String code,String object_type);
	
	/**
	 * 根据角色ID数组获得角色信息
	 * @param roleIds 角色ID
	 * @return List 角色
	 */
	List<Map> getRoleByIDs(String[] roleIds);
	
	/**
	 * 根据角色ID数组获得角色信息
	 * @param roleIds 角色ID
	 * @return List 角色
	 */
	List<Map> getRoleByIDs(String[] roleIds, String dbIdentifier);
	
	

	/**
	 * 3.1.86	获取指定部门的领导
	 * @param deptId 部门id
	 * @return List<Map> 领导列表
	 */
	List<Map> getLeadersByDeptID(String deptId);
	
	
	
	/**
	 * 3.1.87	获取指定部门的领导
	 * @param deptId 部门id
	 * @param objectType
	 * @return List<Map> 领导列表
	 */
	List<Map> getLeadersByDeptID(String deptId,String objectType);
	
	
	/**
	 * 3.1.88	获得当前部门的第一领导
	 * @param id 当前部门id
	 * @return Map 领导
	 */
	Map getNo1LeaderByDeptID(String deptId);

	
	/**
	 * 3.1.89	获得当前部门的第一领导
	 * @param id 当前部门id
	 * @param objectType
	 * @return Map 领导
	 */
	Map getNo1LeaderByDeptID(String deptId,String objectType);
	
	/**
	 * 3.1.90	获取指定用户的领导
	 * @param userId 用户id
	 * @return List<Map> 领导列表
	 */
	List<Map> getLeadersByUserID(String userId);
	
	/**
	 * 3.1.91	获取指定用户的领导
	 * @param userId 用户id
	 * @param objectType
	 * @return List<Map> 领导列表
	 */
	List<Map> getLeadersByUserID(String userId,String objectType);


	
	/**
	 * 3.1.92	获得指定用户的第一领导
	 * @param user_id 用户id
	 * @return Map 领导
	 */
	Map getNo1LeadersByUserID(String userId);
	
	/**
	 * 3.1.93	获得指定用户的第一领导
	 * @param user_id 用户id
	 * @param objectType
	 * @return Map 领导
	 */
	Map getNo1LeadersByUserID(String userId,String objectType);
	
	
	
	/**
	 * 3.1.94	获取一个部门的所有子部门
	 * @param id 当前部门id
	 * @param isInclude 是否包括本部门？
	 * @return List<Map> 部门列表
	 */
	List<Map> getAllSubDeptsByDeptID(String deptId,boolean isInclude);
	
	/**
	 * 3.1.95	获取一个部门的所有子部门
	 * @param id 当前部门id
	 * @param isInclude 是否包括本部门？
	 * @param object_type
	 * @return List<Map> 部门列表
	 */
	List<Map> getAllSubDeptsByDeptID(String userId,boolean isInclude,String objectType);
	
	
	/**
	 * 3.1.96	获取一个部门的下级部门
	 * @param id 当前部门id
	 * @return List<Map> 部门列表
	 */
	List<Map> getSonDeptsByDeptID(String deptId);
	
	/**
	 * 3.1.97	获取一个部门的下级部门
	 * @param id 当前部门id
	 * @param objectType
	 * @return List<Map> 部门列表
	 */
	List<Map> getSonDeptsByDeptID(String deptId,String objectType);
	
	

	
	/**
	 * 3.1.98	获取一个用户主部门的所有下级部门的所有下级人员
	 * @param userId 当前用户id
	 * @return List<Map> 用户列表
	 */
	List<Map> getAllSubUsersByUserID(String userId);
	
	/**
	 * 3.1.99	获取一个用户主部门的所有下级部门的所有下级人员
	 * @param userId 当前用户id
	 * @param object_type
	 * @return List<Map> 用户列表
	 */
	List<Map> getAllSubUsersByUserID(String userId,String objectType);
	
	
	/**
	 * 3.1.100	获取一个用户主部门的所有下级部门的所有下级人员
	 * @param userId 当前用户id
	 * @return List<Map> 用户列表
	 */
	List<Map> getSonUsersByUserID(String userId);
	
	/**
	 * 3.1.101	获取一个用户主部门的所有下级部门的所有下级人员
	 * @param userId 当前用户id
	 * @param object_type
	 * @return List<Map> 用户列表
	 */
	List<Map> getSonUsersByUserID(String userId,String objectType);
	

	
	/**
	 * 3.1.102	获取一个用户主部门的上级部门的所有下级部门的领导
	 * @param userId 当前用户id
	 * @return List<Map> 领导列表
	 */
	List<Map> getLeadersOfAllSubDeptsByUserID(String userId);
	
	/**
	 * 3.1.103	获取一个用户主部门的上级部门的所有下级部门的领导
	 * @param userId 当前用户id
	 * @param object_type
	 * @return List<Map> 领导列表
	 */
	List<Map> getLeadersOfAllSubDeptsByUserID(String userId,String objectType);
	
	
	/**
	 * 3.1.104	获取一个部门的上级部门的所有下级部门的领导
	 * @param id 当前用户id
	 * @return List<Map> 领导列表
	 */
	List<Map> getLeadersOfAllSubDeptsByDeptID(String deptId);
	
	/**
	 * 3.1.105	获取一个部门的上级部门的所有下级部门的领导
	 * @param id 当前用户id
	 * @param object_type
	 * @return List<Map> 领导列表
	 */
	List<Map> getLeadersOfAllSubDeptsByDeptID(String deptId,String objectType);
	
	
	/**
	 * 3.1.106	获取一个用户主部门的上级部门的下级部门的领导
	 * @param userId 当前用户id
	 * @return List<Map> 领导列表
	 */
	List<Map> getLeadersOfSonDeptsByUserID(String userId);
	
	/**
	 * 3.1.107	获取一个用户主部门的上级部门的下级部门的领导
	 * @param userId 当前用户id
	 * @param object_type
	 * @return List<Map> 领导列表
	 */
	List<Map> getLeadersOfSonDeptsByUserID(String userId,String objectType);

	
	/**
	 * 3.1.108	获取一个部门的上级的下级部门的领导
	 * @param deptId 当前用户id
	 * @return List<Map> 领导列表
	 */
	List<Map> getLeadersOfSonDeptsByDeptID(String deptId);
	
	/**
	 * 3.1.109	获取一个部门的上级的下级部门的领导
	 * @param deptId 当前用户id
	 * @param object_type
	 * @return List<Map> 领导列表
	 */
	List<Map> getLeadersOfSonDeptsByDeptID(String deptId,String objectType);
	

	
	/**
	 * 3.1.110	获取同一个部门的同事
	 * @param user_id 当前用户id
	 * @return List<Map> 用户
	 */
	List<Map> getUsersInSameDeptByUserID(String userId);
	
	/**
	 * 3.1.111	获取同一个部门的同事
	 * @param user_id 当前用户id
	 * @param objectType
	 * @return List<Map> 用户
	 */
	List<Map> getUsersInSameDeptByUserID(String userId,String objectType);
	
	
	/**
	 *3.1.112	判断是否为秘书
	 * @param id 用户id
	 * @return boolean 是否为秘书，是为TRUE
	 */
	boolean isUserSecretary(String userId);
	

	/**
	 * 3.1.113	判断是否为秘书
	 * @param user_id 用户id
	 * @param objectType
	 * @return boolean 是否为秘书，是为TRUE
	 */
	boolean isUserSecretary(String userId,String objectType);

	
	
	/**
	 * 3.1.114	获取秘书的领导
	 * @param id 秘书id
	 * @return List<Map> 用户列表
	 */
	List<Map> getLeadersBySecretaryID(String secretaryId);
	
	
	/**
	 * 3.1.115	获取秘书的领导
	 * @param id 秘书id
	 * @param objectType
	 * @return List<Map> 用户列表
	 */
	List<Map> getLeadersBySecretaryID(String secretaryId,String objectType);
	

	/**
	 * 3.1.116	上级直属领导
	 * @param userId 用户id
	 * @return List<Map> 直属领导列表
	 */
	Map getUpLeadersByUserID(String userId);
	
	
	/**
	 * 3.1.117	上级直属领导
	 * @param userId 用户id
	 * @param objectType
	 * @return List<Map> 直属领导列表
	 */
	Map getUpLeadersByUserID(String userId,String objectType);
	
	
	/**
	 * 3.1.118	本人和上级分管直属领导
	 * @param userId 用户id
	 * @return List<Map> 领导列表
	 */
	List<Map> getAllLeadersByUserID(String userId);
	
	/**
	 * 3.1.119	本人和上级分管直属领导
	 * @param userId 用户id
	 * @param objectType
	 * @return List<Map> 领导列表
	 */
	List<Map> getAllLeadersByUserID(String userId,String objectType);
	
	/**
	 * 3.1.120	返回部门中的正副职列表
	 * @param deptId 部门id
	 * @return List<Map> 领导列表
	 */
	List<Map> getAllLeadersByDeptID(String deptId);
	
	/**
	 * 3.1.121	返回部门中的正副职列表
	 * @param deptId 部门id
	 * @param objectType
	 * @return List<Map> 领导列表
	 */
	List<Map> getAllLeadersByDeptID(String deptId,String objectType);
	

	/**
	 * 3.1.122 获取同一个部门的所有办公人员
	 * @param user_id 当前用户id
	 * @return List<Map> 用户列表
	 */
	List<Map> getUsersInSameSonDeptByUserID(String userId);
	
	/**
	 * 3.1.123 获取同一个部门的所有办公人员
	 * @param user_id 当前用户id
	 * @param objectType
	 * @return List<Map> 用户列表
	 */
	List<Map> getUsersInSameSonDeptByUserID(String userId,String objectType);
	
	
	/**
	 * 3.1.124获取本部门的所有下级部门
	 * @param deptId 部门id
	 * @return List<Map> 用户列表
	 */
	List<Map> getAllUsersByDeptId(String deptId);
	
	/**
	 * 3.1.125获取本部门的所有下级部门
	 * @param deptId 部门id
	 * @param objectType
	 * @return List<Map> 用户列表
	 */
	List<Map> getAllUsersByDeptId(String deptId,String objectType);
	

	/**
	 * 3.1.126返回前一个部门的人员列表
	 * @param deptId 部门id
	 * @return List<Map> 用户列表
	 */
	List<Map> getUsersInPreDept(String deptId);
	
	/**
	 * 3.1.127返回前一个部门的人员列表
	 * @param deptId 部门id
	 * @param objectType
	 * @return List<Map> 用户列表
	 */
	
	List<Map> getUsersInPreDept(String deptId,String objectType);

	
	/**
	 * 3.1.128返回用户根据关系类型分管的领导关系
	 * @param deptId 部门id
	 * @param relationType 关系类型
	 * @return List<Map> 用户列表
	 */
	List<Map> getRelationUserByUserId(String userId,int relationType);

	/**
	 * 3.1.129返回用户根据关系类型分管的领导关系
	 * @param deptId 部门id
	 * @param relationType 关系类型
	 * @param objectType
	 * @return List<Map> 用户列表
	 */
	List<Map> getRelationUserByUserId(String userId,int relationType,String objectType);

	/**
	 * 3.1.130通过领导查找秘书
	 * @param leaderId 领导id
	 * @return Map 用户对象
	 */
	Map getSecretaryByLeaderID(String userId);

	/**
	 * 3.1.131通过领导查找秘书
	 * @param leaderId 领导id
	 * @param objectType
	 * @return Map 用户对象
	 */
	
	Map getSecretaryByLeaderID(String userId,String objectType);
	
	
	/**
	 * 3.1.132返回所有部门人员，使用;分隔
	 * @return Map 用户对象
	 */
	Map getAllDeptsUsers();
	
	/*
	 * 返回所有部门人员，使用;分隔
	 * @param objectType
	 * @return Map 用户对象
	 */
	Map getAllDeptsUsers(String objectType);

	/**
	 * 3.1.133根据关系类型分管部门领导关系信息
	 * @param deptId 部门id
	 * @param relationType 关系类型
	 * @return List<Map> 用户列表
	 */
	List<Map> getRelationUserByDeptId(String deptId,int relationType);

	/**
	 * 3.1.134根据关系类型分管部门领导关系信息
	 * @param deptId 部门id
	 * @param relationType 关系类型
	 * @param objectType
	 * @return List<Map> 用户列表
	 */
	List<Map> getRelationUserByDeptId(String deptId,int relationType,String objectType);
	
	/**
	 * 3.1.135根据关系类型分管部门领导关系信息
	 * @param deptId 部门id
	 * @param relationType 关系类型
	 * @return List<Map> 用户列表
	 */
	List<Map> getRelationUserByDeptId(String deptId,String relationType);

	/**
	 * 3.1.136根据关系类型分管部门领导关系信息
	 * @param deptId 部门id
	 * @param relationType 关系类型
	 * @param objectType
	 * @return List<Map> 用户列表
	 */
	List<Map> getRelationUserByDeptId(String deptId,String relationType,String objectType);
	
	/**
	 * 3.1.137获取指定部门，角色中隶属于部门领导角色的领导列表并根据任免关系，排除已免除的领导
	 * @param userID，用户名
	 * @param roleCode，部门领导的角色简码，用以识别其为部门领导的字段，需要联系实际情况进行配置，合理设置。
	 * @param deptID，部门ID
	 * @return 领导列表
	 */
	List<Map> getLeaderByOrgId(String userID,String roleCode,String deptID);

	/**
	 * 3.1.138获取指定部门，角色中隶属于部门领导角色的领导列表并根据任免关系，排除已免除的领导
	 * @param userID，用户名
	 * @param roleCode，部门领导的角色简码，用以识别其为部门领导的字段，需要联系实际情况进行配置，合理设置。
	 * @param deptID，部门ID
	 * @param objectType
	 * @return 领导列表
	 */
	List<Map> getLeaderByOrgId(String userID,String roleCode,String deptID,String objectType);

	/**
	 * 3.1.139 获取用户以;为分割所有部门，角色，群组id的字符串
	 * @param userId
	 * @return String
	 */
	String getUserAllIdsInfo(String userId);
	
	/**
	 * 3.1.140 获取用户以;为分割所有部门，角色，群组id的字符串
	 * @param userId
	 * @param objectType
	 * @return String
	 */
	String getUserAllIdsInfo(String userId,String objectType);
	
	
	/**
	 * 3.1.141 根据用户获取{category=0,id,name;category=3,id,name;category=4,id,name;}
	 * @param userId
	 * @return String
	 */
	String getAllUserFromUser(String userId);
	
	/**
	 * 3.1.142 根据用户获取{category=0,id,name;category=3,id,name;category=4,id,name;}
	 * @param userId
	 * @param objectType
	 * @return String
	 */
	String getAllUserFromUser(String userId,String objectType);
	
	/**
	 * 3.1.143 根据部门获取部门下用户字符串
	 * @param userId
	 * @return String
	 */
	String getAllUserFromDept(String deptId,String str);
	
	/**
	 * 3.1.144根据部门获取部门下用户字符串
	 * @param objectType
	 * @param userId
	 * @return String
	 */
	String getAllUserFromDept(String deptId,String str,String objectType);
	
	/**
	 * 3.1.145 根据工作组id获取用户以;为分割的字符串
	 * @param userId
	 * @return String
	 */
	String getAllUserFromGroup(String deptId);
	
	/**
	 * 3.1.146 根据工作组id获取用户以;为分割的字符串
	 * @param deptId
	 * @param objectType
	 * @return String
	 */
	String getAllUserFromGroup(String deptId,String objectType);
	
	
	/**
	 * 3.1.147 根据角色id获取用户以;为分割的字符串
	 * @param groupRole 内容要求category=3;name：；
	 * @return String
	 */
	String getAllUserFromRole(String groupRole);
	
	/**
	 * 3.1.148 根据角色id获取用户以;为分割的字符串
	 * @param groupRole 内容要求category=3;name：；
	 * @return String
	 */
	String getAllUserFromRole(String groupRole,String objectType);
	
	
	/**
	 * 3.1.149 获取指定用户，指定时间段的代理人信息
	 * 注：没有代理人,或在指定时间段没有代理人信息的情况下，返回null。
	 * 返回的字符串格式agentUserId, oaUserAgentId, sysUserAgentId, startTime, endTime, countersignFlag；
	 * 进行解析。
	 * @params userId，用户ID，strtTime，开始时间，endTime，结束时间，isDate，是否是严格按天，true表示是严格按天，否则表示按照时间区间
	 * @return 代理人信息
	 */
	String getAgentUser(String userId,String startTime,String endTime,String extParam,boolean isDate);
	
	
	/**
	 * 3.1.150 获取指定用户，指定时间段的代理人信息
	 *  agentUserId, oaUserAgentId, sysUserAgentId, startTime, endTime, countersignFlag；
	 * @params userId，用户ID，strtTime，开始时间，endTime，结束时间，isDate，是否是严格按天，true表示是严格按天，否则表示按照时间区间
	 * @return 代理人信息
	 */
	String getAgentUser(String userId,String startTime,String endTime,String extParam,boolean isDate,String objectType);

	
	
	/**
	 * 3.1.151获取所有岗位，每个岗位的详细信息，使用Map表示
	 * @return List<Map>
	 */
	List<Map> getAllPositions(String objectType);
	
	/***
	 * 3.1.152 获取岗位树形信息
	 * @param objectType
	 * @return Tree
	 */
	Tree getPositionTree(String objectType);
	
	
	/**
	 * 3.1.153根据部门id获取该部门下的所有岗位
	 * @param deptId
	 * @param objectType
	 * @return List<Map>
	 */
	List<Map> getPositionsByDeptId(String deptId,String objectType);

	
	/**
	 * 根据人员岗位id获取该岗位下的所有人员
	 * @param positionId,岗位ID，多个使用';'分开
	 * @param objectType
	 * @return List
	 */
	List<Map> getUsersByPositionId(String positionId,String objectType);

	
	/**
	 * 3.1.155根据人员岗位id获取该岗位下的所有人员
	 * @param positionId,岗位ID，多个使用';'分开
	 * @param objectType
	 * @return List
	 */
	List<Map> getUsersByPositionIDs(String[] positionIds,String objectType);
	
	/**
	 * 3.1.156 获取指定岗位对象getPositionById(String positionId)
	 * @param positionId
	 * @param objectType
	 * @return Map
	 */
	Map getPositionById(String positionId,String objectType);

	/**
	 * 3.1.157 获取指定岗位对象getPositionById(String positionId)
	 * @param positionId
	 * @param objectType
	 * @return Map
	 */
	List<Map> getPositionByIDs(String[] positionId,String objectType);

	
	/**
	 * 获取指定用户的相关关系列表
	 */
	public List<Map> getRelativeRelations(String userId,int distinct,String reverse,String extend);
	
}
