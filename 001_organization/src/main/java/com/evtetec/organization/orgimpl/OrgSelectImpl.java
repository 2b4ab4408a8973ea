/*
 * Serves read-only lookups of users, departments, work groups, roles, leaders and positions, and
 * hands every result back as a Map or a list of Maps built by OrgInterfaceTools. Most lookups come
 * in pairs. One form delegates to a helper object held in a field or queries the default data
 * source; the other takes a dbIdentifier, passes it to Access or uses it to pick the tenant's
 * in-memory dept tree or position service. Ids arrive as composite strings such as U_x, U_x/D_y,
 * U_x/S_y or U_x/P_z, often joined by ';' or '|', and many methods strip or split them before
 * querying. getRelationUser parses such ids, picks a branch by its numeric relation code and
 * re-encodes the matching users as U_id/D_deptId. Helpers at the end build placeholder clauses,
 * prefixed id strings and trees.
 */
package com.evtetec.organization.orgimpl;

import com.evtetec.authority.AuthenticationUtil;
import com.evtetec.authority.authentication.authenticator.AuthenticatorHelper;
import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.db.module.Pages;
import com.evtetec.file.AttachmentUtil;
import com.evtetec.module.Dept;
import com.evtetec.module.DeptManager;
import com.evtetec.module.Position;
import com.evtetec.module.Role;
import com.evtetec.module.StorageAttachment;
import com.evtetec.module.User;
import com.evtetec.module.WorkGroup;
import com.evtetec.organization.OrgCommonTool;
import com.evtetec.organization.OrgOperFactory;
import com.evtetec.organization.dept.DeptOperImpl;
import com.evtetec.organization.dept.DeptOperInterface;
import com.evtetec.organization.orginterface.OrgInterfaceTools;
import com.evtetec.organization.orginterface.OrganizationCommonSelectInterface;
import com.evtetec.organization.position.PositionFactory;
import com.evtetec.organization.position.service.PositionInterface;
import com.evtetec.organization.relation.RelationOperImpl;
import com.evtetec.organization.relation.RelationOperInterface;
import com.evtetec.organization.user.UserOperImpl;
import com.evtetec.organization.user.UserOperInterface;
import com.evtetec.organization.workgroup.GroupOperImpl;
import com.evtetec.organization.workgroup.GroupOperInterface;
import com.evtetec.resource.role.RoleOperImpl;
import com.evtetec.resource.role.RoleOperInterface;
import com.evtetec.resource.role.RoleUtil;
import com.evtetec.util.HTMLHelper;
import com.evtetec.util.StringUtil;
import com.evtetec.util.tree.Node;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.TreeFactory;
import com.evtetec.util.tree.memory.MemoryTree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Holds one helper object per organization area, each created with the instance. The only mutable
 * state is positionOperInterface: it starts null and every position method overwrites it with the
 * service for the dbIdentifier it was given, so its value depends on the last such call made on
 * this instance.
 */
public class OrgSelectImpl implements OrganizationCommonSelectInterface {
	private static Logger logger = Logger.getLogger(OrgSelectImpl.class);
	// 用户操作接口
	private UserOperInterface userOperInterface = new UserOperImpl();
	// 机构操作接口
	private DeptOperInterface deptOperInterface = new DeptOperImpl();
	// 关系操作接口
	private RelationOperInterface relationOperInterface = new RelationOperImpl();
	// 用户组操作接口
	private GroupOperInterface groupOperInterface = new GroupOperImpl();
	// 角色操作接口
	private RoleOperInterface roleOperInterface = new RoleOperImpl();
	// 岗位操作接口
	private PositionInterface positionOperInterface;

	// ////////////////////////////////////////////////////////基本操作/////////////////////////////////////////////////////
	/**
	 * 根据用户ID获得用户信息
	 * 
	 * @param userId
	 * @return Map
	 */
	@Override
	public Map getUserByID(String userId) {
		// The inner query joins the user to its user-dept rows and keeps only the default
		// (isdefault=1) one. Because that filter sits in the WHERE clause, a user with no default
		// department row yields no row at all. The outer joins add the department name and the
		// name of the user whose id is in sec_id, exposed as sec_name.
		String sql = "select u1.*,d.id dept_id,d.dept_name,um.name sec_name from (select u.*,ud.dept_id, ud.order_no dept_order_no,ud.isdefault from  TO_HORIZON_USER u left join TOR_HORIZON_USER_DEPT ud on u.id=ud.user_id where u.id=? and ud.isdefault=1)  u1 left join TO_HORIZON_dept d  on  u1.dept_id=d.id  left join TO_HORIZON_USER um on um.id=u1.sec_id";
		// 设置查询条件
		List lstConditions = new ArrayList(1);
		lstConditions.add(userId);
		// A null result ends the method before any of the follow-up queries run; callers get null
		// rather than an empty map.
		User user = (User) Access.getSingleObject(sql, lstConditions, User.class);
		if (user == null) {
			return null;
		}
		// The second query reads the user's non-default department rows. Their ids and names are
		// folded into the otherDept and otherDeptName strings.
		sql = "select  d.* from TOR_HORIZON_USER_DEPT ud,TO_HORIZON_dept d where ud.user_id=? and d.id=ud.dept_id and ud.isdefault=0";
		List l = new ArrayList();
		l.add(userId);
		List otherDepts = Access.getMultiObject(sql, l, Dept.class);
		String otherIds = "";
		String otherNames = "";
		if (otherDepts != null) {
			// Two extra departments with ids 3 and 8 give otherIds "D_3;D_8;" with the trailing
			// separator kept. The names string lists the same departments in the same order, each
			// followed by ';'.
			otherIds = getOtherDeptIDString(otherDepts);
			otherNames = getOtherDeptNameString(otherDepts);
		}
		user.setOtherDept(otherIds);
		user.setOtherDeptName(otherNames);
		List lstConditionss = new ArrayList(1);
		lstConditionss.add(userId);
		// Groups come back in the membership row's order_no, so groupIds and groupNames keep that
		// order, for example "G_a;G_b;".
		sql = "select g.* from TOR_HORIZON_USER_Group ug,TO_HORIZON_Group g where ug.workgroup_id=g.id and ug.user_id=? order by ug.order_no";
		List groups = Access.getMultiObject(sql, lstConditionss, WorkGroup.class);
		String groupIds = "";
		String groupNames = "";
		String roleIds = "";
		String roleNames = "";
		if (groups != null && groups.size() > 0) {
			groupIds = getGroupIDString(groups);
			groupNames = getGroupNameString(groups);
		}
		// Role objects for object type "U" come from RoleUtil. OrgCommonTool turns them into
		// parallel id and name strings.
		List roleArray = RoleUtil.getObjectesOfRole(userId, "U");
		if (roleArray != null) {
			roleIds = OrgCommonTool.getRoleIDString(roleArray);
			roleNames = OrgCommonTool.getRoleNameString(roleArray);
		}
		user.setRoleIds(roleIds);
		user.setRoleNames(roleNames);
		user.setWorkGroupId(groupIds);
		user.setWorkGroupName(groupNames);
		// This is the largest order_no over the whole user-dept table plus one, not a value
		// specific to this user.
		long maxDeptNo = getUserDeptOrderNO();
		user.setMaxDeptNo(maxDeptNo);
		// The attachment is looked up by the user id itself. When one exists its id and file
		// content id become attId and imgId; otherwise attId is set to "" and imgId keeps whatever
		// the query mapped.
		StorageAttachment sa = AttachmentUtil.getSingleStorageAttachment(userId);
		if (sa != null) {
			user.setAttId(sa.getId());
			user.setImgId(sa.getFileContentId());
		} else {
			user.setAttId("");
		}
		return OrgInterfaceTools.objectToMap(user);
	}

	/**
	 * 根据用户ID获得用户信息
	 * 
	 * @param userId
	 * @param dbIdentifier
	 * @return Map
	 */
	@Override
	public Map getUserByID(String userId, String dbIdentifier) {
		String sql = "select u1.*,d.id dept_id,d.dept_name,um.name sec_name from (select u.*,ud.dept_id, ud.order_no dept_order_no,ud.isdefault from  TO_HORIZON_USER u left join TOR_HORIZON_USER_DEPT ud on u.id=ud.user_id where u.id=? and ud.isdefault=1)  u1 left join TO_HORIZON_dept d  on  u1.dept_id=d.id  left join TO_HORIZON_USER um on um.id=u1.sec_id";
		// 设置查询条件
		List lstConditions = new ArrayList(1);
		// Removes every "U_" occurrence and then cuts at the first '/', so "U_12/D_3" becomes
		// "12". Unlike the single-argument form, this version adds no other departments, groups,
		// roles or attachment data.
		userId = userId.replaceAll("U_", "");
		if (userId.indexOf("/") > -1) {
			userId = userId.split("/")[0];
		}
		lstConditions.add(userId);
		User user = (User) Access.getSingleObject(sql, lstConditions, User.class, dbIdentifier);
		if (user == null) {
			return null;
		}
		return OrgInterfaceTools.objectToMap(user);
	}

	/**
	 * 根据用户ID集合获得用户集合
	 * 
	 * @param ids
	 *            数组
	 * @return List列表
	 */
	@Override
	public List<Map> getUserByIDs(String[] ids) {
		// A null or empty array returns null rather than an empty list.
		if (ids == null || ids.length <= 0) {
			return null;
		}
		int num = ids.length;
		// With three ids this yields "(u.id in(?,?,?))". Larger counts are split into groups of
		// 1000 joined with "or".
		String s = getSqlChars(num, "u.id", "in");
		String sql = "select u1.*,d.id dept_id,d.dept_name,um.name sec_name from (select u.*,ud.dept_id, ud.order_no dept_order_no,ud.isdefault from  TO_HORIZON_USER u left join TOR_HORIZON_USER_DEPT ud on u.id=ud.user_id where "
				+ s
				+ " and ud.isdefault="
				+ 1
				+ ")  u1 "
				+ "left join TO_HORIZON_dept d  on  u1.dept_id=d.id  left join TO_HORIZON_USER um on um.id=u1.sec_id";
		// Parameter values come from OrgCommonTool here. The dbIdentifier variant uses the private
		// getSqlList, which strips U_ and cuts at '/', and writes the cleaned values back into the
		// caller's array.
		List l = OrgCommonTool.getSqlList(ids);
		List<User> list = Access.getMultiObject(sql, l, User.class);
		return OrgInterfaceTools.objectListToMapList(list);
	}

	/**
	 * 根据用户ID集合获得用户集合
	 * @param ids
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getUserByIDs(String[] ids, String dbIdentifier) {
		if (ids == null || ids.length <= 0) {
			return null;
		}
		int num = ids.length;
		String s = getSqlChars(num, "u.id", "in");
		String sql = "select u1.*,d.id dept_id,d.dept_name,um.name sec_name from (select u.*,ud.dept_id, ud.order_no dept_order_no,ud.isdefault from  TO_HORIZON_USER u left join TOR_HORIZON_USER_DEPT ud on u.id=ud.user_id where "
				+ s
				+ " and ud.isdefault="
				+ 1
				+ ")  u1 "
				+ "left join TO_HORIZON_dept d  on  u1.dept_id=d.id  left join TO_HORIZON_USER um on um.id=u1.sec_id";
		// After this call ids holds the cleaned values: an entry "U_5/D_2" has become "5".
		List l = getSqlList(ids);
		List<User> list = Access.getMultiObject(sql, l, User.class,dbIdentifier);
		return OrgInterfaceTools.objectListToMapList(list);
	}
	
	
	/**
	 * 根据用户登录名称获得用户信息
	 * @param loginName
	 *            String 登录帐号
	 * @return Map
	 */
	@Override
	public Map getUserByLoginName(String loginName) {
		return OrgInterfaceTools.objectToMap(userOperInterface.getUserByLoginName(loginName));
	}
	
	/**
	 * 根据用户登录名称集合获得用户集合
	 * @param loginNams
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getUserByLoginNames(String[] loginNams, String dbIdentifier) {
		if (loginNams == null || loginNams.length <= 0) {
			return null;
		}
		int num = loginNams.length;
		// The same default-department query as getUserByIDs, filtered on login_name with one
		// placeholder per name. The names pass through getSqlList, so any "U_" text is removed and
		// anything from the first '/' on is cut.
		String s = getSqlChars(num, "u.login_name", "in");
		String sql = "select u1.*,d.id dept_id,d.dept_name,um.name sec_name from (select u.*,ud.dept_id, ud.order_no dept_order_no,ud.isdefault from  TO_HORIZON_USER u left join TOR_HORIZON_USER_DEPT ud on u.id=ud.user_id where "
				+ s
				+ " and ud.isdefault="
				+ 1
				+ ")  u1 "
				+ "left join TO_HORIZON_dept d  on  u1.dept_id=d.id  left join TO_HORIZON_USER um on um.id=u1.sec_id";
		List l = getSqlList(loginNams);
		List<User> list = Access.getMultiObject(sql, l, User.class,dbIdentifier);
		return OrgInterfaceTools.objectListToMapList(list);
	}
	
	/**
	 * 根据用户登录名称获得用户信息
	 * @param loginName
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public Map getUserByLoginName(String loginName, String dbIdentifier) {
		// The login name is lower-cased and HTML-encoded before matching, so only stored values in
		// that same form match. All joins are inner, so a user without a default department is not
		// found.
		loginName = HTMLHelper.encode(loginName.toLowerCase());
		String sql = "select u.*,ud.dept_id,d.dept_name from TO_HORIZON_USER u,TO_HORIZON_dept d,TOR_HORIZON_USER_DEPT ud where u.login_name=? and u.id=ud.user_id and d.id=ud.dept_id and ud.isdefault=1";
		// 设置查询条件
		List lstConditions = new ArrayList(1);
		lstConditions.add(loginName);
		// 执行查询
		User user = (User) Access.getSingleObject(sql, lstConditions, User.class,dbIdentifier);
		return OrgInterfaceTools.objectToMap(user);
	}

	/**
	 * 获取所有的用户
	 * @return List
	 */
	@Override
	public List<Map> getAllUsers() {
		return OrgInterfaceTools.objectListToMapList(userOperInterface.getAllUsers());
	}

	/**
	 * 获取所有的用户
	 * @return List
	 */
	@Override
	public List<Map> getAllUsers(String dbIdentifier) {
		// Putting isdefault=1 in the ON clause keeps users who have no default department; for
		// them dept_id and dept_name are null. Results follow the users' own order_no.
		String sql = "select uu.*,d.dept_name from ( select u.*,ud.dept_id from TO_HORIZON_USER u left join TOR_HORIZON_USER_DEPT ud on ud.user_id=u.id and ud.isdefault=1) uu left  join TO_HORIZON_dept d on d.id=uu.dept_id order by uu.order_no";
		List listUser = Access.getMultiObject(sql, new ArrayList(0), User.class, dbIdentifier);
		return OrgInterfaceTools.objectListToMapList(listUser);
	}

	/**
	 * 分頁获取所有的用户
	 * 
	 * @param pages
	 *            分页对象
	 */
	@Override
	public List<Map> getAllUsers(Pages pages) {
		return OrgInterfaceTools.objectListToMapList(userOperInterface.getAllUsers(pages));
	}

	/**
	 * 分頁获取所有的用户
	 * @param pages
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getAllUsers(Pages pages, String dbIdentifier) {
		String sql = "select uu.*,d.dept_name from ( select u.*,ud.dept_id from TO_HORIZON_USER u left join TOR_HORIZON_USER_DEPT ud on ud.user_id=u.id and ud.isdefault=1) uu left  join TO_HORIZON_dept d on d.id=uu.dept_id order by uu.order_no";
		// The total row count is set on Pages before the page is fetched, from the same unpaged
		// SQL.
		pages.setTotalRecordNumber(Access.getRsCount(sql, new ArrayList(0), dbIdentifier));
		List listUser = Access.getPagingObject(sql, new ArrayList(0), pages, User.class,dbIdentifier);
		return OrgInterfaceTools.objectListToMapList(listUser);
	}

	/**
	 * 根据机构ID获得机构下面的所有人员
	 * 
	 * @param deptId
	 *            String 机构ID
	 * @return List 列表
	 */
	@Override
	public List<Map> getUsersByDeptID(String deptId) {
		// 执行查询
		return OrgInterfaceTools.objectListToMapList(userOperInterface.getUsersByDeptID(deptId));
	}

	/**
	 * 根据机构ID获得机构下面的所有人员
	 * @param deptId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getUsersByDeptID(String deptId, String dbIdentifier) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(deptId);
		// Returns only active users whose default department is deptId, sorted by the user's
		// order_no.
		String sql = "select u.*,ud.dept_id,d.dept_name from TOR_HORIZON_USER_DEPT ud,TO_HORIZON_USER u,TO_HORIZON_dept d where u.id=ud.user_id and ud.dept_id=? and u.active=1 and d.id=ud.dept_id and ud.isdefault=1 order by u.order_no";
		List listUser = Access.getMultiObject(sql, lstConditions, User.class, dbIdentifier);
		return OrgInterfaceTools.objectListToMapList(listUser);
	}
	
	/**
	 * 根据工作组ID获得工作组下面的所有人员
	 * 
	 * @param groupId Id
	 * @return List 列表
	 */
	@Override
	public List<Map> getUsersByGroupID(String groupId) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(groupId);
		// The default-department join is in the ON clause, so active group members without a
		// default department still appear, with null dept fields. Ordering follows the membership
		// row, not the user.
		String sql = "select u.*,ud.dept_id,d.dept_name from TOR_HORIZON_USER_Group uw , TO_HORIZON_USER u  left join TOR_HORIZON_USER_DEPT ud on ud.user_id=u.id and ud.isdefault='1' left join TO_HORIZON_dept d on ud.dept_id=d.id where u.id = uw.user_id and u.active=1 and  uw.workgroup_id = ? order by uw.order_no";
		// The single-argument form takes the tenant code from the current Context and uses it as
		// the data source key.
		Context context = ContextFactory.getContext();
		List listUser = Access.getMultiObject(sql, lstConditions, User.class, context.getTenantCode());
		return OrgInterfaceTools.objectListToMapList(listUser);
	}

	/**
	 * 根据工作组ID获得工作组下面的所有人员
	 * @param groupId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getUsersByGroupID(String groupId, String dbIdentifier) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(groupId);
		String sql = "select u.*,ud.dept_id,d.dept_name from TOR_HORIZON_USER_Group uw , TO_HORIZON_USER u  left join TOR_HORIZON_USER_DEPT ud on ud.user_id=u.id and ud.isdefault='1' left join TO_HORIZON_dept d on ud.dept_id=d.id where u.id = uw.user_id and u.active=1 and  uw.workgroup_id = ? order by uw.order_no";
		List listUser = Access.getMultiObject(sql, lstConditions, User.class, dbIdentifier);
		return OrgInterfaceTools.objectListToMapList(listUser);
	}

	/**
	 * 根据角色编码获取角色下的用户
	 * @param roleCode
	 * @return
	 */
	@Override
	public List<Map> getUsersByRoleCode(String roleCode) {
		return OrgInterfaceTools.objectListToMapList(RoleUtil.getUsersByRoleCode(roleCode));
	}

	/**
	 * 根据角色编码获取角色下的用户
	 * @param roleCode
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getUsersByRoleCode(String roleCode, String dbIdentifier) {
		// A null or empty role code is logged and answered with null before any query runs.
		if (!StringUtil.hasValue(roleCode)) {
			logger.error("参数为空。");
			return null;
		}
		List lstCondition = new ArrayList();
		lstCondition.add(roleCode);
		// The join goes role code → object-role rows → users, matching object_id against user ids.
		// No object_type filter is applied here.
		List<User> lis = Access.getMultiObject("SELECT U.* FROM TO_HORIZON_ROLE R INNER JOIN TPR_HORIZON_Obj_Role OBJR ON R.ID=OBJR.ROLE_ID INNER JOIN TO_HORIZON_USER U ON OBJR.OBJECT_ID=U.ID WHERE R.ROLE_CODE=?", lstCondition, User.class,dbIdentifier);
		return OrgInterfaceTools.objectListToMapList(lis);

	}

	/**
	 * 根据工作组id数组获得工作组及其下级工作组中用户的信息
	 */
	@Override
	public List<Map> getAllUsersByGroupIds(String[] groupids) {
		// The group tree is rebuilt from getAllGroups on every call. getAllNodes returns the start
		// group together with all of its descendants, which is why getLowerGroups removes the
		// start node from the same kind of list.
		Tree tree = getGroupTree();
		List groupList = new ArrayList();
		for (int i = 0; i < groupids.length; i++) {
			
			WorkGroup group = (WorkGroup)tree.getNode(groupids[i]);
			
			List lst = tree.getAllNodes(group);

			if (lst != null ) {
				for(int k = 0; k < lst.size(); k++){
					 WorkGroup groupInfo = (WorkGroup)lst.get(k);
					 groupList.add(groupInfo.getId());
				}
			}

		}
		// Overlapping subtrees can put the same group id in the list twice. The DISTINCT in the
		// SELECT keeps each user once.
		groupids = (String[]) (groupList.toArray(new String[groupList.size()]));

		StringBuffer sb = new StringBuffer();
		sb
				.append("select distinct a.id,a.name,a.login_name from TO_HORIZON_USER a, TOR_HORIZON_USER_Group b,TO_HORIZON_Group c");
		sb.append("\twhere a.ACTIVE = 1 and c.id ");
		// One id gives "c.id =('a') "; two give "c.id  in ('a','b') ". The loop writes every id
		// but the last with a trailing comma, then the last without one.
		if (groupids.length == 1) {
			sb.append("=(");
		} else {
			sb.append(" in (");
		}
		int n = groupids.length - 1;
		for (int i = 0; i < n; i++)
			sb.append("'").append(groupids[i]).append("',");
		sb.append("'").append(groupids[groupids.length - 1]).append("'");
		sb.append(") ");
		sb.append("and c.id = b.workgroup_id and a.id = b.user_id ");
		return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sb.toString(), null, User.class));
	}	
	
	@Override
	public List getUsersByGroupIds(String[] groupids) {
		// Unlike getAllUsersByGroupIds there is no subgroup expansion and no ACTIVE filter. Rows
		// carry the membership order_no and are sorted by it.
		StringBuffer sb = new StringBuffer();
		sb
				.append("select distinct a.id,a.name,a.login_name,b.order_no from TO_HORIZON_USER a, TOR_HORIZON_USER_Group b,TO_HORIZON_Group c ");
		sb.append("\twhere c.id ");
		if (groupids.length == 1) {
			sb.append("=(");
		} else {
			sb.append(" in(");
		}
		int n = groupids.length - 1;
		for (int i = 0; i < n; i++)
			sb.append("'").append(groupids[i]).append("',");
		sb.append("'").append(groupids[groupids.length - 1]).append("'");
		sb.append(")");
		sb
				.append("and c.id = b.workgroup_id and a.id = b.user_id  order by b.order_no");
		return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sb.toString(), null,User.class));
	}
	
	/**
	 * 根据角色ID集合获得人员集合
	 * 
	 * @param roleId
	 * @return List
	 */
	@Override
	public List<Map> getRolesOfUser(String[] roleId) {
		Context context = ContextFactory.getContext();
		// The role ids are resolved to users (object type "U") in the data source named by the
		// current Context's tenant code.
		return OrgInterfaceTools.objectListToMapList(roleOperInterface.getObjectsOfRoles(roleId, "U", context.getTenantCode()));
	}

	/**
	 * 根据角色id数组获得用户的信息
	 */
	@Override
	public List<Map> getAllUsersByRoleIds(String[] roleids) {
		// Returns active users assigned directly to any of the given roles with object type 'U'.
		// The role ids are written into the SQL as quoted literals, using the same "=(" / " in("
		// rule as the group queries.
		StringBuffer sb = new StringBuffer();
		sb.append("select distinct a.id,a.name,a.login_name from TO_HORIZON_USER a,TPR_HORIZON_Obj_Role ro ");
		sb.append(" where a.ACTIVE = 1 and a.id=ro.object_id and ro.object_type='U' ");
		sb.append(" and ro.role_id ");
		if (roleids.length == 1) {
			sb.append("=(");
		} else {
			sb.append(" in(");
		}
		int n = roleids.length - 1;
		for (int i = 0; i < n; i++)
			sb.append("'").append(roleids[i]).append("',");
		sb.append("'").append(roleids[roleids.length - 1]).append("'");
		sb.append(")");
		return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sb.toString(), null, User.class));
	}

	/**
	 * 按用户名或登录名模糊匹配获得用户，info为查询字段
	 * 
	 * @param letter
	 * @param info
	 * @return
	 */
	@Override
	public List<Map> getUserInfoByLetter(String letter, String info) {
		// info is placed as-is into the SELECT list, so it decides which User fields are filled.
		// The letter is wrapped in '%' on both sides, giving a substring match on name or login
		// name.
		String sql = "";
		sql = "SELECT " + info + " From TO_HORIZON_USER"
				+ " WHERE TO_HORIZON_USER.ACTIVE = 1 and (NAME like ? or LOGIN_NAME like ?)";
		List lstConditions = new ArrayList(2);
		lstConditions.add("%" + letter + "%");
		lstConditions.add("%" + letter + "%");
		List lst = Access.getMultiObject(sql, lstConditions, User.class);
		return OrgInterfaceTools.objectListToMapList(lst);
	}

	/**
	 * 按用户ID获得用户：用户ID格式　U_xxx
	 * 
	 * @param ids
	 * @param info
	 * @return
	 */
	@Override
	public List<Map> getUserInfoByID(String[] ids, String info) {
		// A null or empty array returns null.
		if (ids == null || ids.length == 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		int k = 0;
		int n = ids.length;
		for (int i = 0; i < n; i++) {
			// Empty strings are skipped, and k counts the ids actually written. An entry longer
			// than two characters that starts with "U_" (in any case) loses that prefix.
			if (ids[i].length() != 0) {
				if (ids[i].length() > 2 && ids[i].substring(0, 2).equalsIgnoreCase("U_"))
					sb.append("'" + ids[i].substring(2) + "',");
				else
					sb.append("'" + ids[i] + "',");
				k++;
			}
		}
		if (k > 0) {
			// Removes the trailing comma after the last quoted id.
			sb.deleteCharAt(sb.length() - 1);
			// ["U_a","b"] gives "SELECT info From TO_HORIZON_USER WHERE active=1 and ID in
			// ('a','b') order by order_no". A single kept id gives "... and  ID ='a'" with no
			// ordering clause.
			if (k > 1) {
				sb.insert(0, "SELECT " + info + " From TO_HORIZON_USER WHERE active=1 and ID in (");
				sb.append(") order by order_no");
			} else
				sb.insert(0, "SELECT " + info + " From TO_HORIZON_USER WHERE active=1 and  ID =");
			// When every entry was empty, k stays 0 and the method returns null without querying.
			return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sb.toString(), null, User.class));
		} else
			return null;
	}

	/**
	 * 按用户info获得用户
	 */
	@Override
	public List<Map> getUserInfoByInfo(String search, String info) {
		// The search text is HTML-encoded and then matched as a substring against f9, name and
		// login name of active users.
		search = HTMLHelper.encode(search);
		String sql = "SELECT " + info + " From TO_HORIZON_USER WHERE  (f9 like ? or  Name like ? or Login_Name like ?) and active= 1";
		List lstConditions = new ArrayList(3);
		lstConditions.add("%" + search + "%");
		lstConditions.add("%" + search + "%");
		lstConditions.add("%" + search + "%");
		return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sql, lstConditions, User.class));
	}

	/**
	 * 返回deptids部门的所有下级部门的用户信息
	 */
	@Override
	public List<Map> getAllUsersByDeptIds(String[] deptids) {
		return OrgInterfaceTools.objectListToMapList(relationOperInterface.getAllUsersByDeptIds(deptids));
	}

	/**
	 * 获取部门下面的所有默认人员
	 */
	@Override
	public List<Map> getUsersByDeptIds(String[] deptids) {
		// Returns users whose default membership is in any of the given departments. Ids are
		// written as quoted literals, and rows are sorted by the membership order_no, so a user
		// can appear once per department.
		StringBuffer sb = new StringBuffer();
		sb
				.append("select distinct a.id,a.name,a.login_name,b.order_no from TO_HORIZON_USER a, TOR_HORIZON_USER_DEPT b,TO_HORIZON_dept c ");
		sb.append("\twhere c.id ");
		if (deptids.length == 1)
			sb.append("=(");
		else
			sb.append(" in(");
		int n = deptids.length - 1;
		for (int i = 0; i < n; i++)
			sb.append("'").append(deptids[i]).append("',");
		sb.append("'").append(deptids[deptids.length - 1]).append("'");
		sb.append(")");
		sb
				.append("and c.id = b.dept_id and a.id = b.user_id  and b.isdefault=1  order by b.order_no");
		return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sb.toString(), null, User.class));
	}

	/**
	 * 获取部门下面的所有默认人员
	 */
	@Override
	public List<Map> getUsersByDeptIds(String[] deptids, String dbIdentifier) {
		StringBuffer sb = new StringBuffer();
		sb
				.append("select distinct a.id,a.name,a.login_name,b.order_no from TO_HORIZON_USER a, TOR_HORIZON_USER_DEPT b,TO_HORIZON_dept c ");
		sb.append("\twhere c.id ");
		if (deptids.length == 1)
			sb.append("=(");
		else
			sb.append(" in(");
		int n = deptids.length - 1;
		for (int i = 0; i < n; i++)
			sb.append("'").append(deptids[i]).append("',");
		sb.append("'").append(deptids[deptids.length - 1]).append("'");
		sb.append(")");
		sb
				.append("and c.id = b.dept_id and a.id = b.user_id  and b.isdefault=1  order by b.order_no");
		return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sb.toString(), null, User.class,dbIdentifier));
	}

	/**
	 * 获取部门下的所有人员（包含兼职人员），多个部门ID用|分隔
	 */
	@Override
	public List<Map> getUsersByDeptIdWithPluralism(String deptId) {
		// No isdefault filter is applied, so both default and part-time memberships count. A user
		// in two of the listed departments appears once per membership.
		if (StringUtil.hasValue(deptId)) {

			StringBuffer sb = new StringBuffer();
			sb.append("select u.id, ");

			// 按|分隔
			String[] temp = deptId.split("\\|");

			String s = " u.name as name,u.login_name,  u.order_no, ud.dept_id,d.dept_name  from TOR_HORIZON_USER_DEPT ud, TO_HORIZON_USER u, TO_HORIZON_dept d"
					+ "  where u.ACTIVE = 1 and u.id = ud.user_id and d.id = ud.dept_id";
			// One placeholder per '|' part: "1|2|3" gives "in(?,?,?)", bound to ["1","2","3"] in
			// that order.
			String and = " and  ud.dept_id in(?";

			if (temp.length > 1) {
				for (int i = 1; i < temp.length; i++)
					and += ",?";
			}
			and += ") ";

			and += " order by u.order_no";
			s += and;
			sb.append(s);

			List l = Arrays.asList(temp);
			return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sb.toString(), l,User.class));
		}
		// A null or empty deptId returns null rather than an empty list.
		return null;
	}

	/**
	 * 获取部门及其下一层部门的所有人员（包含兼职人员），多个部门ID用|分隔
	 * @param deptId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getUsersByDeptIdWithPluralism(String deptId, String dbIdentifier) {
		if (StringUtil.hasValue(deptId)) {
			// getDeptsAndSub adds each listed department's direct children, removing duplicates,
			// before the placeholders are built. For example, "1" whose children are 3 and 4
			// becomes [1,3,4].
			List<String> deptIds = getDeptsAndSub(deptId);
			StringBuffer sb = new StringBuffer();
			sb.append("select u.id, ");

			String[] temp = deptIds.toArray(new String[deptIds.size()]);

			String s = "  u.name as name,u.login_name, u.order_no,ud.dept_id,d.dept_name from TOR_HORIZON_USER_DEPT ud, TO_HORIZON_USER u, TO_HORIZON_dept d ";
			s += " where u.ACTIVE = 1 and u.id = ud.user_id and d.id = ud.dept_id";
			String and = " and  ud.dept_id in(?";

			if (temp.length > 1) {
				for (int i = 1; i < temp.length; i++)
					and += ",?";
			}
			and += ") ";

			and += " order by u.order_no";
			s += and;
			sb.append(s);

			List l = Arrays.asList(temp);
			return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(
					sb.toString(), l, User.class,dbIdentifier));
		}
		return null;
	}
	
	/**
	 * 获取部门下的兼职人员
	 */
	@Override
	public List<Map> getUsersByDeptIdOnlyPluralism(String deptId) {
		if (StringUtil.hasValue(deptId)) {
			// Only non-default (isdefault=0) memberships of this department are returned, with an
			// explicit column list plus the department id and name.
			String sql = "select u.id,u.name,u.login_name, u.email,u.active,u.order_no,u.user_style,u.delete_time,u.register_time,u.password,u.firstname,u.givenname,u.emp_num,u.certificate,u.sex,u.birth_date,u.has_image,u.telephone,u.cellphone,u.cert_type,u.cert_no,u.postcode,u.address,u.ip,u.comments,u.sec_id,u.engname,u.position,u.fax,u.dn,u.work_desc,u.f1,u.f2,u.f3,u.f4,u.f5,u.f6,u.f7,u.f8,u.f9,u.f10,u.telephone_home,u.other_position,ud.dept_id,d.dept_name from TOR_HORIZON_USER_DEPT ud, TO_HORIZON_USER u, TO_HORIZON_dept d where u.id = ud.user_id and ud.dept_id = ? and d.id = ud.dept_id and ud.isdefault=0 order by u.order_no";
			List l = new ArrayList();
			l.add(deptId);
			return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sql, l, User.class));
		}
		return null;
	}

	@Override
	public String getUsersByDeptIdWithPluralismStr(String deptId) {
		// Reuses the '|'-separated pluralism query and reduces the result to a user-id string with
		// OrgInterfaceTools.getUserIDString.
		List userList = getUsersByDeptIdWithPluralism(deptId);
		return OrgInterfaceTools.getUserIDString(userList);
	}

	@Override
	public String getUsersByDeptIdWithPluralismStr(String deptId,
			String dbIdentifier) {
		List userList = getUsersByDeptIdWithPluralism(deptId,dbIdentifier);
		return OrgInterfaceTools.getUserIDString(userList);
	}

	@Override
	public String getUsersByGroupId(String groupId) {
		// A null identifier is passed through to the two-argument form.
		return getUsersByGroupId(groupId, null);
	}

	/**
	 * 根据机构ID获得机构信息
	 * @param deptId
	 * @return
	 */
	@Override
	public Map getDeptByID(String deptId) {
		return OrgInterfaceTools.objectToMap(deptOperInterface.getDeptByID(deptId));
	}
	
	/**
	 * 根据机构ID获得机构信息
	 * @param deptId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public Map getDeptByID(String deptId, String dbIdentifier) {
		// Read from the cached dept tree for this identifier instead of the database. An unknown
		// id gives a null node, which is passed as-is to objectToMap.
		Tree tree = MemoryTree.getInstance().getDeptTree(dbIdentifier);
		return OrgInterfaceTools.objectToMap((Dept)tree.getNode(deptId));
	}

	/**
	 * 根据机构ID数组获取机构信息
	 * @param ids
	 * @return
	 */
	@Override
	public List<Map> getDeptsByIDs(String[] ids) {
		if (ids == null || ids.length <= 0) {
			return null;
		}
		int num = ids.length;
		// For example, two ids give "select d.* from TO_HORIZON_dept d where (d.id in(?,?))".
		String s = getSqlChars(num, "d.id", "in");
		String sql = "select d.* from TO_HORIZON_dept d where " + s + "";
		List l = OrgCommonTool.getSqlList(ids);
		return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sql,
				l, Dept.class));
	}

	/**
	 * 根据机构ID数组获取机构信息
	 * @param ids
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getDeptsByIDs(String[] ids, String dbIdentifier) {
		if (ids == null || ids.length <= 0) {
			return null;
		}
		int num = ids.length;
		String s = getSqlChars(num, "d.id", "in");
		String sql = "select d.* from TO_HORIZON_dept d where " + s + "";
		List l = OrgCommonTool.getSqlList(ids);
		return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sql,
				l, Dept.class,dbIdentifier));
	}
	
	/**
	 * 获取上级机构
	 * @param deptid
	 * @return
	 */
	@Override
	public Map getSuperDept(String deptid) {
		List lstConditions = new ArrayList(1);
		// The subquery finds the parent_id. Only the first mapped row is returned; no row gives
		// null.
		String sql = "select d.* from TO_HORIZON_dept d where id = (select parent_id from TO_HORIZON_dept where id=?)";
		lstConditions.add(deptid);
		
		List listDept = OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sql, lstConditions, Dept.class));
		if (listDept == null || listDept.isEmpty())
			return null;
		return (Map)listDept.get(0);
	}
	
	/**
	 * 获取上级机构
	 * @param deptid
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public Map getSuperDept(String deptid, String dbIdentifier) {
		List lstConditions = new ArrayList(1);
		String sql = "select d.* from TO_HORIZON_dept d where id = (select parent_id from TO_HORIZON_dept where id=?)";
		lstConditions.add(deptid);
		
		List listDept = OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sql, lstConditions, Dept.class,dbIdentifier));
		if (listDept == null || listDept.isEmpty())
			return null;
		return (Map)listDept.get(0);
	}
	
	/**
	 * 根据DN获得机构
	 * @param deptDN DN标识
	 * @return Map
	 */
	@Override
	public Map getDeptByDN(String deptDN) {
		return OrgInterfaceTools.objectToMap(deptOperInterface.getDeptByDN(deptDN));
	}

	/**
	 * 根据DN获得机构
	 * @param deptDN
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public Map getDeptByDN(String deptDN, String dbIdentifier) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(deptDN);
		// When several departments share a DN, the one with the lowest order_no is the single
		// object returned.
		String sql = "select d.* from TO_HORIZON_dept d where d.dn=? order by order_no";
		Dept dept = (Dept) Access.getSingleObject(sql, lstConditions, Dept.class, dbIdentifier);
		return  OrgInterfaceTools.objectToMap(dept);
	}

	/**
	 * 获得所有部门信息
	 * @return
	 */
	@Override
	public List<Map> getAllDepts() {
		return OrgInterfaceTools.objectListToMapList(deptOperInterface
				.getAllDepts());
	}
	
	
	/**
	 * 获得所有部门信息，在dept中返回一个coun字段，表示部门下的有效默认人员数量
	 * @param dbIdentifier
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List getAllDepts(String dbIdentifier) {
		// coun counts active users whose default department is this one. The left-joined derived
		// table adds no1_leader_name from admin rows with oper_type 'F', so a department with more
		// than one such row appears once per row.
		String sql = "select d.*,dd.* ,(select count(*) from TOR_HORIZON_USER_DEPT ud,TO_HORIZON_USER u where ud.dept_id=d.id and ud.isdefault='1' and ud.USER_ID=u.id and u.ACTIVE='1') coun from TO_HORIZON_dept d left join (select dm.dept_id,u.name no1_leader_name from TO_HORIZON_USER u,TO_HORIZON_dept_admin dm where  u.id=dm.user_id and dm.oper_type='F') dd on dd.dept_id=d.id ";
		return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sql, new ArrayList(0), Dept.class,dbIdentifier));
	}
	
	@Override
	public Map  getDeptByUserID(String userId) {
		return OrgInterfaceTools.objectToMap(deptOperInterface.getDeptByUserID(userId));
	}

	@Override
	public Map getDeptByUserID(String userId, String dbIdentifier) {
		// The department comes from the "deptId" key of the user map, looked up in the cached tree
		// for the same identifier.
		Map user = this.getUserByID(userId, dbIdentifier);
		Tree tree = MemoryTree.getInstance().getDeptTree(dbIdentifier);
		return OrgInterfaceTools.objectToMap((Dept)tree.getNode((String)user.get("deptId")));
	}

	/**
	 * 根据用户ID获得机构信息，如果用户兼职，则列出所有的机构信息
	 * @param userId
	 * @return
	 */
	@Override
	public List<Map> getDeptsByUserID(String userId) {
		return OrgInterfaceTools.objectListToMapList(deptOperInterface.getDeptsByUserID(userId));
	}

	/**
	 * 根据用户ID获得机构信息，如果用户兼职，则列出所有的机构信息
	 * @param userId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getDeptsByUserID(String userId, String dbIdentifier) {

		List lstConditions = new ArrayList(1);
		// Returns every department the user belongs to, default and part-time alike, in database
		// order.
		String sql = "select d.* from TO_HORIZON_dept d, TOR_HORIZON_USER_DEPT ud where  ud.user_id=? and d.id=ud.dept_id";
		lstConditions.add(userId);

		List listDept = Access.getMultiObject(sql, lstConditions, Dept.class,dbIdentifier);
		return OrgInterfaceTools.objectListToMapList(listDept);
	}
	
	
	/**
	 * 根据机构ID获取该机构下一层所有机构信息
	 * @param deptId
	 * @return List
	 */
	@Override
	public List<Map> getLowerDeptsByID(String deptId) {
		// 执行查询
		return OrgInterfaceTools.objectListToMapList(deptOperInterface.getLowerDeptsByID(deptId));
	}

	/**
	 * 根据机构ID获取该机构下一层所有机构信息
	 * @param deptId
	 * @param dbIdentifier
	 * @return List
	 */
	@Override
	public List<Map> getLowerDeptsByID(String deptId, String dbIdentifier) {
		Tree tree = MemoryTree.getInstance().getDeptTree(dbIdentifier);
		// Direct children are read from the tree node itself, not from the database.
		Dept deptNode = (Dept)tree.getNode(deptId);
		List lstChildren = deptNode.getChildren();
		return OrgInterfaceTools.objectListToMapList(lstChildren);
	}

	@Override
	public Map   getRootOrgObject(String deptId) {
		// The parent link is cleared on the returned Dept before conversion, so the map carries no
		// parent object.
		Dept dept = relationOperInterface.getRootOrgObject(deptId);
		dept.setParent(null);
		return OrgInterfaceTools.objectToMap(dept);
	}

	/**
	 * 获取部门所在的根机构（部门级别为0的机构）
	 * @param deptId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public Map getRootOrgObject(String deptId, String dbIdentifier) {
		Tree tree = MemoryTree.getInstance().getDeptTree(dbIdentifier);
		Dept dept = (Dept)tree.getNode(deptId);
		// A department at level 0 is returned itself. Otherwise its parent list is scanned and the
		// last entry whose level is 0 is kept. For example, parents [A(level 0), B(level 1)] for a
		// level-2 department give A.
		int level = dept.getDeptLevel();
		if(level != 0){
			List pl = dept.getParents();
			// A department above level 0 with no recorded parents returns null.
			if(pl == null || pl.size() == 0){
				return null;
			}
			// If no parent has level 0, this fresh empty Dept is what gets converted and returned.
			Dept org = new Dept();
			for(int i = 0; i < pl.size(); i++){
				Dept pd = (Dept)pl.get(i);
				int dl = pd.getDeptLevel();
				if(dl == 0){
					org = pd;
				}
			}
			dept = org;
		}
		return OrgInterfaceTools.objectToMap(dept);
	}
	
	
	/**
	 * 根据角色ID集合获得机构集合
	 * @param roleId
	 * @return List
	 */
	@Override
	public List<Map> getRolesOfDept(String[] roleId) {
		return OrgInterfaceTools.objectListToMapList(RoleUtil.getRolesOfDept(roleId));
	}

	/**
	 * 根据角色ID集合获得机构集合
	 * @param roleId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getRolesOfDept(String[] roleId, String dbIdentifier) {
		// Returns departments (object type 'D') bound to any of the given roles, ordered by the
		// object-role row's order_no. DISTINCT covers the selected columns, so the same department
		// linked with different order_no values still repeats.
		StringBuffer strbuf = new StringBuffer("select ");
		strbuf.append(" distinct obj.id, obj.dept_name, obj.dept_code,o.order_no ");
		strbuf.append(" from TPR_HORIZON_Obj_Role o left join TO_HORIZON_dept obj on o.object_id = obj.id ");
		strbuf.append("where o.role_id in (");
		int iLen = roleId.length;
		for (int i = 0; i < iLen; i++) {
			strbuf.append("'").append(roleId[i]).append("',");
		}
		// This literal follows the last id's trailing comma, so the IN list is well formed even
		// when roleId is empty.
		strbuf.append("'999999') ");
		strbuf.append("and o.object_type='").append("D").append("'");
		strbuf.append(" order by o.order_no");
		String strSql = strbuf.toString();
		List<Dept> depts = Access.getMultiObject(strSql, null, Dept.class, dbIdentifier);
		return OrgInterfaceTools.objectListToMapList(depts);
	}
	
	//////////////////////////////////////////////////根据组获得信息///////////////////////////////////////////////////////
	/**
	 * 根据用户组ID获得用户组信息
	 * @param groupId
	 * @return Map
	 */
	@Override
	public Map getGroupByID(String groupId) {
		return OrgInterfaceTools.objectToMap(groupOperInterface.getGroupByID(groupId));
	}

	/**
	 * 根据用户组ID获得用户组信息
	 * @param groupId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public Map getGroupByID(String groupId, String dbIdentifier) {		
		List lstConditions = new ArrayList(1);
		lstConditions.add(groupId);
		String sql = "select g.* from TO_HORIZON_Group g where g.id=?";
		WorkGroup workGroup = (WorkGroup) Access.getSingleObject(sql, lstConditions, WorkGroup.class, dbIdentifier);
		return OrgInterfaceTools.objectToMap(workGroup);
	}
	
	/**
	 * 根据用户组ID集合获得用户组集合
	 * @param groupIds 数组
	 * @return List列表
	 */
	@Override
	public List<Map> getGroupByIDs(String[] groupIds) {
		if (groupIds == null || groupIds.length <= 0) {
			return null;
		}
		int num = groupIds.length;
		// Placeholders come from getSqlChars and values from OrgCommonTool.getSqlList, so counts
		// above 1000 are split into OR-joined IN groups.
		String s = getSqlChars(num, "g.id", "in");
		String sql = "select g.* from TO_HORIZON_Group g where " + s + "";
		List l = OrgCommonTool.getSqlList(groupIds);
		List<WorkGroup> list = Access.getMultiObject(sql, l, WorkGroup.class);
		return OrgInterfaceTools.objectListToMapList(list);
	}

	/**
	 * 根据用户组ID集合获得用户组集合
	 * @param groupIds
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getGroupByIDs(String[] groupIds, String dbIdentifier) {
		if (groupIds == null || groupIds.length <= 0) {
			return null;
		}
		int num = groupIds.length;
		String s = getSqlChars(num, "g.id", "in");
		String sql = "select g.* from TO_HORIZON_Group g where " + s + "";
		List l = OrgCommonTool.getSqlList(groupIds);
		List<WorkGroup> list = Access.getMultiObject(sql, l, WorkGroup.class,dbIdentifier);
		return OrgInterfaceTools.objectListToMapList(list);
	}

	/**
	 * 获得所有工作组
	 * @return List列表
	 */
	@Override
	public List<Map> getAllGroups() {
		return OrgInterfaceTools.objectListToMapList(groupOperInterface.getAllGroups());
	}

	/**
	 * 获得所有工作组，在group中返回了一个字段coun，表示group下面的人员数量
	 * @param dbIdentifier
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map> getAllGroups(String dbIdentifier) {
		// coun counts every membership row of the group. gg adds no1_leader_name from admin rows
		// with oper_type 'F' and org_type 'G', matched on dept_id against the group id.
		String sql = "select g.*,gg.* ,(select count(*) from TOR_HORIZON_USER_Group ug where ug.workgroup_id=g.id) coun from TO_HORIZON_Group g left join (select dm.dept_id,u.name no1_leader_name from TO_HORIZON_USER u,TO_HORIZON_dept_admin dm where  u.id=dm.user_id and dm.oper_type='F' and dm.org_type='G') gg  on gg.dept_id=g.id  order by g.order_no";
		return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sql, new ArrayList(0), WorkGroup.class,dbIdentifier));
	}
	
	/**
	 * 根据ID获取用户所属工作组集合
	 * @param userId
	 * @return List列表
	 */
	@Override
	public List<Map> getGroupsByUserID(String userId) {
		return OrgInterfaceTools.objectListToMapList(groupOperInterface.getGroupsByUserID(userId));
	}

	/**
	 * 根据ID获取用户所属工作组集合
	 * @param userId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getGroupsByUserID(String userId, String dbIdentifier) {

		List lstConditions = new ArrayList(1);
		lstConditions.add(userId);
		// Groups are returned in the membership order_no for this user.
		String sql = "select g.* from TOR_HORIZON_USER_Group ug,TO_HORIZON_Group g where ug.workgroup_id=g.id and ug.user_id=? order by ug.order_no";
		List listGroup = Access.getMultiObject(sql, lstConditions, WorkGroup.class,dbIdentifier);
		return OrgInterfaceTools.objectListToMapList(listGroup);
	}
	
	/**
	 * 根据用户组ID获得该组下一层的所有用户组集合
	 * @param groupId 用户组ID
	 */
	@Override
	public List<Map> getLowerGroups(String groupId) {
		return OrgInterfaceTools.objectListToMapList(relationOperInterface.getLowerGroups(groupId));
	}

	/**
	 * 根据用户组ID获得该组下一层的所有用户组集合
	 * @param groupId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getLowerGroups(String groupId, String dbIdentifier) {
		// The group tree is rebuilt from the database for this identifier. getAllNodes returns the
		// node and all descendants, and removing the node leaves every level below it, not just
		// the first.
		Tree tree = getGroupTree(dbIdentifier);
		Node group = tree.getNode(groupId);
		List groupLst = tree.getAllNodes(group);
		groupLst.remove(group);
		return OrgInterfaceTools.objectListToMapList(groupLst);

	}
	
	/**
	 * 根据角色id数组获取用户组信息
	 * @param roleId String[]
	 * @return List列表
	 */
	@Override
	public List<Map> getRolesOfGroup(String[] roleId) {
		return OrgInterfaceTools.objectListToMapList(RoleUtil.getRolesOfGroup(roleId));
	}

	/**
	 * 根据角色id数组获取用户组信息
	 * @param roleId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getRolesOfGroup(String[] roleId, String dbIdentifier) {
		// A null or empty array is logged and answered with null before any query is built.
		if (roleId == null || roleId.length == 0) {
			logger.info("传入roleid为空!!! ");
			return null;
		}

		StringBuffer strbuf = new StringBuffer("select ");
		strbuf.append(" distinct obj.id, obj.group_name, obj.group_code,o.order_no ");
		strbuf.append(" from TPR_HORIZON_Obj_Role o left join TO_HORIZON_Group obj on o.object_id = obj.id ");
		strbuf.append("where o.role_id in (");
		int iLen = roleId.length;
		for (int i = 0; i < iLen; i++) {
			strbuf.append("'").append(roleId[i]).append("',");
		}
		// Same closing literal as in getRolesOfDept, so the list stays well formed for any number
		// of ids.
		strbuf.append("'999999') ");
		strbuf.append("and o.object_type='").append("G").append("'");
		strbuf.append(" order by o.order_no");
		String strSql = strbuf.toString();
		return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(strSql, null, WorkGroup.class,dbIdentifier));
	}
	
	//////////////////////////////////////////////////根据角色获得信息///////////////////////////////////////////////////////

	@Override
	public List<Map> getRolesByRoleClass(String roleClass) {
		List<String> condition = new ArrayList<String>();
		condition.add(roleClass);
		// Roles of the given class, newest create_time first.
		return OrgInterfaceTools.objectListToMapList(Access.getMultiObject("select t.* from TO_HORIZON_ROLE t where role_class=? order by t.create_time desc", condition, Role.class));
	}
	
	/**
	 * 根据角色分类获取角色
	 * @param roleClass
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getRolesByRoleClass(String roleClass, String dbIdentifier) {
		List<String> condition = new ArrayList<String>();
		condition.add(roleClass);
		return OrgInterfaceTools.objectListToMapList(Access.getMultiObject("select t.* from TO_HORIZON_ROLE t where role_class=? order by t.create_time desc", condition, Role.class, dbIdentifier));
	}
	
	
	
	/**
	 * 获得所有角色信息
	 * @return List列表
	 */
	@Override
	public List<Map> getAllRoles() {
		return OrgInterfaceTools.objectListToMapList(RoleUtil.getAllRoles());
	}

	/**
	 * 获得所有角色信息
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getAllRoles(String dbIdentifier) {
		return OrgInterfaceTools.objectListToMapList(Access.getMultiObject("select t.* from TO_HORIZON_ROLE t order by t.create_time desc", null, Role.class, dbIdentifier));
	}
	
	/**
	 * 根据角色ＩＤ获得角色信息
	 * @param roleId角色ＩＤ
	 * @return Map
	 */
	@Override
	public Map getRoleById(String roleId) {
		return OrgInterfaceTools.objectToMap(RoleUtil.getSingleRoleById(roleId));
	}
	
	/**
	 * 获取用户的角色
	 * @param userId
	 * @return
	 */
	@Override
	public List getRolesOfObject(String userId) {
		// The user's roles are read from the data source named by the current Context's tenant
		// code.
		Context context = ContextFactory.getContext();
		return OrgInterfaceTools.objectListToMapList(roleOperInterface.getRolesOfUser(userId, context.getTenantCode()));
	}

	/**
	 * 获取用户的角色
	 * @param userId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List getRolesOfObject(String userId, String dbIdentifier) {
		// Unlike the single-argument form, the list from roleOperInterface is returned as-is,
		// without conversion to maps.
		return roleOperInterface.getRolesOfUser(userId,dbIdentifier);
	}
	
	/**
	 * 根据角色ＩＤ获得角色信息
	 * @param roleId 角色ＩＤ
	 * @return Map
	 */
	@Override
	public Map getRoleById(String roleId, String dbIdentifier) {
		// A null or empty role id is logged and answered with null.
		if (!StringUtil.hasValue(roleId)){
			logger.error(" 角色ID为 NULL 或  空字符串 !! ");
			return null;
		}
		String sql = "select t.* from TO_HORIZON_ROLE t where t.id=?";
		List list = new ArrayList();
		list.add(roleId);
		return OrgInterfaceTools.objectToMap((Role)Access.getSingleObject(sql, list, Role.class,dbIdentifier));
	}
	
	/**
	 * 根据角色编码获得角色信息
	 * @param roleCode 角色编码
	 * @return Map
	 */
	@Override
	public Map getRoleByCode(String roleCode) {
		return OrgInterfaceTools.objectToMap(RoleUtil.getSingleRoleByCode(roleCode));
	}
	
	/**
	 * 根据角色编码获得角色信息
	 * @param roleCode
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public Map getRoleByCode(String roleCode, String dbIdentifier) {
		if(!StringUtil.hasValue(roleCode)){
			logger.error(" 角色编码为 NULL 或  空字符串 !! ");
			return null;
		}
		String sql = "select t.* from TO_HORIZON_ROLE t where t.role_code=?";
		List lstCoditions = new ArrayList();
		lstCoditions.add(roleCode);
		// A missing role code gives null.
		Object o = Access.getSingleObject(sql, lstCoditions, Role.class,dbIdentifier);
		if (o!= null){
			Role r = (Role) o;
			return OrgInterfaceTools.objectToMap(r);
		}
		return null;
	}

	/**
	 * 根据角色ＩＤ数组获得角色信息
	 * @param roleIds 角色ＩＤ
	 * @return List
	 */
	@Override
	public List<Map> getRoleByIDs(String[] roleIds) {
		if(roleIds==null||roleIds.length==0)
			return null;
		return OrgInterfaceTools.objectListToMapList(RoleUtil.getMultiRoleById(roleIds));
	}
	
	@Override
	public List<Map> getRoleByIDs(String[] roleIds, String dbIdentifier) {
		// Each id gets a "?" and a parameter. The closing literal then fills the slot after the
		// last comma: two ids give "where id in (?,?,'9999999')". A null or empty array returns
		// null.
		if(roleIds!=null&&roleIds.length!=0){       //（ 角色不为空（NULL  或 0个 ））
			List lstCoditions = new ArrayList();
			StringBuffer sb = new StringBuffer("select * from TO_HORIZON_ROLE");
			if(roleIds != null && roleIds.length >0){
				sb.append(" where id in (");
				for(int i=0; i<roleIds.length; i++){
					sb.append("?,");
					lstCoditions.add(roleIds[i]);
				}
				sb.append("'9999999')");
			}

			return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sb.toString(), lstCoditions,
					Role.class, dbIdentifier));			
		}
		return null;
	}



	@Override
	public List<Map> getLeadersByDeptID(String deptId) {
		return OrgInterfaceTools.objectListToMapList(relationOperInterface.getLeadersByDeptID(deptId));
	}

	/**
	 * 获取部门的正职、副职领导
	 * 
	 * @param deptId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getLeadersByDeptID(String deptId, String dbIdentifier) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(deptId);
		// Returns users holding admin rows of oper_type 'F' or 'C' on this department with
		// org_type 'D'. A person with both types appears twice.
		String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type from TO_HORIZON_USER u,TO_HORIZON_dept_admin dm where u.id=dm.user_id and dm.oper_type in('F','C') and dm.org_type='D' and dm.dept_id=?";
		List listUser = Access.getMultiObject(sql, lstConditions, User.class, dbIdentifier);
		return OrgInterfaceTools.objectListToMapList(listUser);

	}

	@Override
	public Map getNo1LeaderByDeptID(String deptId) {
		return OrgInterfaceTools.objectToMap(relationOperInterface.getNo1LeaderByDeptID(deptId));
	}

	/**
	 * 获取部门的正职领导
	 * 
	 * @param deptId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public Map getNo1LeaderByDeptID(String deptId, String dbIdentifier) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(deptId);
		// Adds the leader's own default department name. Because every join is inner, a leader
		// without a default department is not returned. Only the first matching row is mapped.
		String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type,d.dept_name from TO_HORIZON_dept_admin dm ,TO_HORIZON_USER u ,TO_HORIZON_dept d,TOR_HORIZON_USER_DEPT ud where dm.oper_type='F' and u.id=dm.user_id and dm.org_type='D' and u.id=ud.user_id and ud.dept_id=d.id and ud.isdefault=1 and dm.dept_id=?";
		User user = (User) Access.getSingleObject(sql, lstConditions, User.class, dbIdentifier);
		return OrgInterfaceTools.objectToMap(user);
	}

	/**
	 * 获取用户的上级领导（包括副职）
	 * 
	 * @param userId
	 * @return
	 */
	@Override
	public List<Map> getLeadersByUserID(String userId) {
		return OrgInterfaceTools.objectListToMapList(relationOperInterface.getLeadersByUserID(userId));
	}

	/**
	 * 获取用户的上级领导（包括副职）
	 * @param userId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getLeadersByUserID(String userId, String dbIdentifier) {
		List lstConditions = new ArrayList(1);
		// The id is reduced like getUserByID's: every "U_" removed, then cut at the first '/'.
		// Leaders are the 'F' and 'C' admins of the user's default department only.
		userId = userId.replaceAll("U_", "");
		if (userId.indexOf("/") > -1) {
			userId = userId.split("/")[0];
		}
		lstConditions.add(userId);
		String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type from (select ud.dept_id from TO_HORIZON_USER u,TOR_HORIZON_USER_DEPT ud where u.id=ud.user_id and u.id=? and ud.isdefault=1) d,TO_HORIZON_dept_admin dm ,TO_HORIZON_USER u where dm.dept_id=d.dept_id and dm.oper_type in('F','C') and dm.org_type='D' and u.id=dm.user_id";
		List listUser = Access.getMultiObject(sql, lstConditions, User.class, dbIdentifier);
		return OrgInterfaceTools.objectListToMapList(listUser);
	}

	/**
	 * 获取用户的正职上级（不包括副职上级）
	 * @param userId
	 * @return
	 */
	@Override
	public Map getNo1LeadersByUserID(String userId) {
		return OrgInterfaceTools.objectToMap(relationOperInterface.getNo1LeadersByUserID(userId));
	}

	/**
	 * 获取用户的正职上级（不包括副职上级）
	 * @param userId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public Map getNo1LeadersByUserID(String userId, String dbIdentifier) {
		List lstConditions = new ArrayList(1);
  	    lstConditions.add(userId);
	    // Only the first admin with oper_type 'F' on the user's default department is returned.
	    // The userId is bound as given, without prefix stripping.
	    String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type,d.dept_name from (select ud.dept_id,dd.dept_name from TO_HORIZON_USER u,TOR_HORIZON_USER_DEPT ud ,TO_HORIZON_dept dd where u.id=ud.user_id and u.id=? and dd.id=ud.dept_id and ud.isdefault=1) d,TO_HORIZON_dept_admin dm ,TO_HORIZON_USER u where dm.dept_id=d.dept_id and dm.oper_type='F' and dm.org_type='D' and u.id=dm.user_id";
	    User user = (User)Access.getSingleObject(sql, lstConditions, User.class, dbIdentifier);
	    return OrgInterfaceTools.objectToMap(user);
	}

	@Override
	public List<Map> getAllSubDeptsByDeptID(String deptId, boolean isContainThis) {
		return OrgInterfaceTools.objectListToMapList(relationOperInterface
				.getAllSubDeptsByDeptID(deptId, isContainThis));
	}

	/**
	 * 获取部门的所有下级部门，isContainThis为true时包含本部门
	 * @param deptId
	 * @param isContainThis
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getAllSubDeptsByDeptID(String deptId,
			boolean isContainThis, String dbIdentifier) {  
	   // Works on a clone of the cached dept tree. getAllNodes includes the start department, so
	   // when isContainThis is false it is removed from the list.
	   Tree tree = TreeFactory.cloneTree(MemoryTree.getInstance().getDeptTree(dbIdentifier));
	   Dept dept = (Dept)tree.getNode(deptId);
	   List lstchild = tree.getAllNodes(dept);
	   if(isContainThis == false && lstchild != null){
		 lstchild.remove(dept);  
	   }
	   return OrgInterfaceTools.objectListToMapList(lstchild);			
	}
	

	@Override
	public List<Map> getSonDeptsByDeptID(String deptId) {
		return OrgInterfaceTools.objectListToMapList(relationOperInterface.getSonDeptsByDeptID(deptId));
	}

	@Override
	public List<Map> getSonDeptsByDeptID(String deptId, String dbIdentifier) {
		List lstConditions = new ArrayList(1); 
		lstConditions.add(deptId);
		// Direct children only, found through the parent_id column.
		String sql = "select d.* from TO_HORIZON_dept d,TO_HORIZON_dept d1 where d1.id=d.parent_id and d1.id=?";
		List listDept = Access.getMultiObject(sql, lstConditions, Dept.class, dbIdentifier);
		return OrgInterfaceTools.objectListToMapList(listDept);
	}

	@Override
	public List<Map> getAllSubUsersByUserID(String userId) {
		return OrgInterfaceTools.objectListToMapList(relationOperInterface.getAllSubUsersByUserID(userId));
	}

	/**
	 * 获取用户所在部门的所有下级部门中的人员
	 * @param userId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getAllSubUsersByUserID(String userId,
			String dbIdentifier) {
		String sql = "select u1.*,d.id dept_id,d.dept_name,um.name sec_name from (select u.*,ud.dept_id, ud.order_no dept_order_no,ud.isdefault from  TO_HORIZON_USER u left join TOR_HORIZON_USER_DEPT ud on u.id=ud.user_id where u.id=? and ud.isdefault=1)  u1 left join TO_HORIZON_dept d  on  u1.dept_id=d.id  left join TO_HORIZON_USER um on um.id=u1.sec_id";
		List lstConditions = new ArrayList(1);
		lstConditions.add(userId);
		// The user's default department comes from the same query getUserByID uses. Its subtree,
		// minus the department itself, supplies the ids whose default members are returned.
		User user = (User)Access.getSingleObject(sql, lstConditions, User.class, dbIdentifier);
		String deptId = user.getDeptId();
		Tree tree = TreeFactory.cloneTree(MemoryTree.getInstance().getDeptTree(dbIdentifier));
		Dept dept = (Dept)tree.getNode(deptId);
		List depts = tree.getAllNodes(dept);
		depts.remove(dept);
		if(depts != null && depts.size() > 0){
			StringBuffer sb = new StringBuffer();
			sb.append("select u.*,d.id dept_id, d.dept_name dept_name from TO_HORIZON_USER u, TOR_HORIZON_USER_DEPT ud,TO_HORIZON_dept d where ");
			// One placeholder per department; the final parameter "1" binds the isdefault
			// placeholder that follows.
			sb.append(getSqlChars(depts.size(), "ud.dept_id", "in"));
			sb.append(" and d.id=ud.dept_id and u.id=ud.user_id and ud.isdefault=? order by u.order_no");
			lstConditions = new ArrayList();
			for(int i=0; i<depts.size(); i++){
				Dept deptt = (Dept)depts.get(i); 
				lstConditions.add(deptt.getId());
			}
			lstConditions.add("1");
			return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sb.toString(),lstConditions, User.class, dbIdentifier));			
		}
		// Returns null when the user's department has no sub-departments.
		return null;
	}

	
	/**
	 * 获取用户作为正职领导的指定部门中的其他人员
	 * @param userId
	 * @param deptId
	 * @param dbIdentifier
	 * @return
	 */
	public List<Map> getSonUsersBydeptID(String userId, String deptId, String dbIdentifier){
		List lstConditions = new ArrayList(1);
		// The user id is cut at the first '/' and then stripped of "U_", so "U_7/D_3" becomes "7".
		// It is bound twice: once to find departments where the user is the 'F' admin, once to
		// leave the user out of the result.
		if(userId.indexOf("/") !=-1)
		{
		 lstConditions.add(userId.substring(0,userId.indexOf("/")).replaceAll("U_", ""));
		}
		else
		{
		 lstConditions.add(userId.replaceAll("U_", ""));
		}
		// deptId limits the admin lookup to one department, so only members of that department are
		// returned.
		lstConditions.add(deptId);
		if(userId.indexOf("/") !=-1)
		{
		 lstConditions.add(userId.substring(0,userId.indexOf("/")).replaceAll("U_", ""));
		}
		else
		{
		 lstConditions.add(userId.replaceAll("U_", ""));
		}
		// No isdefault filter is applied, so part-time members of the department are included too.
		String sql = "select u.*,d1.id dept_id,d1.dept_name from TO_HORIZON_dept d1,TOR_HORIZON_USER_DEPT ud1,TO_HORIZON_USER u where d1.id in (select dm.dept_id from TO_HORIZON_dept_admin dm where dm.user_id=? and dm.org_type='D' and dm.oper_type='F' and dm.dept_id=?) and ud1.dept_id=d1.id and u.id=ud1.user_id and u.id<>?";
		List listUser = Access.getMultiObject(sql, lstConditions, User.class, dbIdentifier);
		// An empty result becomes null rather than an empty list.
		if(listUser==null||listUser.size()==0)
			return null;
		else
		return OrgInterfaceTools.objectListToMapList(listUser);
	}

	/**
	 * 获取用户作为正职领导的部门中的其他人员
	 * @param userId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getSonUsersByUserID(String userId, String dbIdentifier) {
		List lstConditions = new ArrayList(1);
		// Same id reduction as getLeadersByUserID. The id is bound twice, and only default members
		// of the departments the user heads as oper_type 'F' are returned, excluding the user.
		userId = userId.replaceAll("U_", "");
		if (userId.indexOf("/") > -1) {
			userId = userId.split("/")[0];
		}
		lstConditions.add(userId);
		lstConditions.add(userId);
		String sql = "select u.*,d1.id dept_id,d1.dept_name from TO_HORIZON_dept d1,TOR_HORIZON_USER_DEPT ud1,TO_HORIZON_USER u where d1.id in (select dm.dept_id from TO_HORIZON_dept_admin dm where dm.user_id=? and dm.org_type='D' and dm.oper_type='F' ) and ud1.dept_id=d1.id and u.id=ud1.user_id and ud1.isdefault=1 and u.id<>?";
		List listUser = Access.getMultiObject(sql, lstConditions, User.class, dbIdentifier);
		if(listUser==null||listUser.size()==0)
			return null;
		else
		return OrgInterfaceTools.objectListToMapList(listUser);
	}

	@Override
	public List<Map> getSonUsersByUserID(String userId) {
		return OrgInterfaceTools.objectListToMapList(relationOperInterface.getSonUsersByUserID(userId));
	}

	@Override
	public List<Map> getLeadersOfAllSubDeptsByUserID(String userId) {
		return OrgInterfaceTools.objectListToMapList(relationOperInterface.getLeadersOfAllSubDeptsByUserID(userId));
	}

	@Override
	public List<Map> getLeadersOfAllSubDeptsByUserID(String userId, String dbIdentifier) {
		// The dbIdentifier is ignored; the single-argument delegate runs against its own source.
		return this.getLeadersOfAllSubDeptsByUserID(userId);
	}
	
	/**
	 * 获得本部门所有子部门的正职
	 */
	@Override
	public List<Map> getLeadersOfAllSubDeptsByDeptID(String deptId) {
		return OrgInterfaceTools.objectListToMapList(relationOperInterface.getLeadersOfAllSubDeptsByDeptID(deptId));
	}

	/**
	 * 根据用户获得其所在部门子部门的领导
	 * @param userId
	 * @return
	 */
	@Override
	public List<Map> getLeadersOfSonDeptsByUserID(String userId) {
		return OrgInterfaceTools.objectListToMapList(relationOperInterface.getLeadersOfSonDeptsByUserID(userId));
	}

	/**
	 * 获得本部门子部门的领导
	 * @param deptId
	 * @return
	 */
	@Override
	public List<Map> getLeadersOfSonDeptsByDeptID(String deptId) {
		return OrgInterfaceTools.objectListToMapList(relationOperInterface.getLeadersOfSonDeptsByDeptID(deptId));
	}

	@Override
	public List<Map> getUsersInSameDeptByUserID(String userId) {
		return OrgInterfaceTools.objectListToMapList(relationOperInterface.getUsersInSameDeptByUserID(userId));
	}

	/**
	 * 获取与用户同一默认部门的人员
	 * @param userId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getUsersInSameDeptByUserID(String userId, String dbIdentifier) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(userId);
		// The subquery finds the user's default department. Every user whose default membership is
		// that department, including the user, is returned.
		String sql = "select u.*,dd.id dept_id,dd.dept_name from (select ud.dept_id from TOR_HORIZON_USER_DEPT ud where ud.user_id=? and ud.isdefault=1) d,TOR_HORIZON_USER_DEPT ud1,TO_HORIZON_USER u ,TO_HORIZON_dept dd where ud1.dept_id=d.dept_id and ud1.user_id=u.id and ud1.isdefault=1 and dd.id=ud1.dept_id ";
		List listUser = Access.getMultiObject(sql, lstConditions, User.class, dbIdentifier);
		return OrgInterfaceTools.objectListToMapList(listUser);
	}

	/**
	 * 获取用户所在部门（含下级部门）的所有人员
	 * @param userId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getUsersInSameSonDeptByUserID(String userId,
			String dbIdentifier) {
		String deptId= null;
		// Picks a department from the id form: "U_1/D_5" or "U_1/S_5" gives "5". A "/P_" id takes
		// the first department of the position from the tenant's position service. Any other form
		// uses the user's default department.
		if (userId.indexOf("/D_")>-1||userId.indexOf("/S_")>-1)
		{
			deptId = userId.split("/")[1].substring(2);
		}else if(userId.indexOf("/P_")>-1){
			//岗位的情况
			String tmpPositionId = userId.split("/")[1].substring(2);
			PositionInterface positionInterface = PositionFactory.INSTANCE.getPosition(dbIdentifier);
			List deptList = positionInterface.getDeptsByPositionID(tmpPositionId);
			if (deptList != null && deptList.size() >0) {
				Dept dept = (Dept)deptList.get(0);
				deptId = dept.getId();
			}
		}else{
			Map user = this.getUserByID(userId, dbIdentifier);
			deptId = (String)user.get("deptId");
		}		
	    // The lookup runs without the identifier, and the department's whole subtree of default
	    // members is returned. A null deptId yields null here.
	    return this.getAllUsersByDeptId(deptId);
	}

	@Override
	public List<Map> getUsersInSameSonDeptByUserID(String userId) {
		return OrgInterfaceTools.objectListToMapList(relationOperInterface.getUsersInSameSonDeptByUserID(userId));
	}

	/**
	 * 看用户是否是secretary of Leader
	 */
	@Override
	public boolean isUserSecretary(String userId) {
		return relationOperInterface.isUserSecretary(userId);
	}
	
	/**
	 * 用户是否是secretary of Leader
	 * @param userId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public boolean isUserSecretary(String userId, String dbIdentifier) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(userId);
		// True when at least one user row names this id in sec_id.
		String sql = "select * from TO_HORIZON_USER u where u.sec_id=?";
		List listUser = Access.getMultiObject(sql, lstConditions, User.class, dbIdentifier);
		if(listUser.size() > 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 根据秘书ID获得领导信息
	 * 
	 * @param userId
	 * @return List
	 */
	@Override
	public List<Map> getLeadersBySecretaryID(String userId) {
		return OrgInterfaceTools.objectListToMapList(relationOperInterface.getLeadersBySecretaryID(userId));
	}

	@Override
	public List<Map> getAllLeadersByUserID(String userId) {
		return OrgInterfaceTools.objectListToMapList(relationOperInterface.getAllLeadersByUserID(userId));
	}

	@Override
	public List<Map> getAllLeadersByDeptID(String deptId) {
		return OrgInterfaceTools.objectListToMapList(relationOperInterface.getAllLeadersByDeptID(deptId));
	}

	/**
	 * 根据用户ID获得上级领导信息
	 * 
	 * @param userId
	 * @return Map
	 */
	@Override
	public Map getUpLeadersByUserID(String userId) {
		return OrgInterfaceTools.objectToMap(relationOperInterface.getUpLeadersByUserID(userId));
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<Map> getAllUsersByDeptId(String deptId) {
		if (!StringUtil.hasValue(deptId))
			return null;
		return OrgInterfaceTools.objectListToMapList(relationOperInterface
				.getAllUsersByDeptId(deptId));
	}

	/**
	 * 获取部门及其所有下级部门中的人员
	 * @param deptId
	 * @param dbIdentifier
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map> getAllUsersByDeptId(String deptId, String dbIdentifier) {
		if (!StringUtil.hasValue(deptId))
			return null;
		
		// Uses a clone of the cached tree. getAllNodes includes the start department, so its own
		// default members are returned along with those of every descendant.
		Tree tree = TreeFactory.cloneTree(MemoryTree.getInstance().getDeptTree(dbIdentifier));
	    Dept dept = (Dept)tree.getNode(deptId);
	    List depts = tree.getAllNodes(dept);
	    
	    if(depts != null && depts.size() > 0){
			StringBuffer sb = new StringBuffer();
			sb.append("select u.*,d.id dept_id, d.dept_name dept_name from TO_HORIZON_USER u, TOR_HORIZON_USER_DEPT ud,TO_HORIZON_dept d where ");
			sb.append(getSqlChars(depts.size(), "ud.dept_id", "in"));
			sb.append(" and d.id=ud.dept_id and u.id=ud.user_id and ud.isdefault=? order by u.order_no");
			List lstConditions = new ArrayList();
			for(int i=0; i<depts.size(); i++){
				Dept deptt = (Dept)depts.get(i); 
				lstConditions.add(deptt.getId());
			}
			lstConditions.add("1");
			return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sb.toString(),lstConditions, User.class, dbIdentifier));			
		}
		return null;
	}

	
	@Override
	public List<Map> getUsersInPreDept(String loginName) {
		return OrgInterfaceTools.objectListToMapList(relationOperInterface.getUsersInPreDept(loginName));
	}
	
	/**
	 * 获取用户所在部门的上级部门中的人员
	 * @param loginName
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getUsersInPreDept(String loginName, String dbIdentifier) {
		List lstConditions = new ArrayList(1);
		// The login name is normalised the same way as in getUserByLoginName. The query moves from
		// the user's default department to that department's parent and returns the parent's
		// default members.
		lstConditions.add(HTMLHelper.encode(loginName.toLowerCase()));
		String sql = "select ud1.dept_id,d.dept_name, u.* from(select ud.dept_id dept_id from TOR_HORIZON_USER_DEPT ud,TO_HORIZON_USER u where u.id=ud.user_id and u.login_name=? and ud.isdefault=1) dd,TO_HORIZON_dept d,TOR_HORIZON_USER_DEPT ud1,TO_HORIZON_USER u where dd.dept_id=d.id and d.parent_id=ud1.dept_id and u.id=ud1.user_id and ud1.isdefault=1";
		List listUser = Access.getMultiObject(sql, lstConditions, User.class, dbIdentifier);
		return OrgInterfaceTools.objectListToMapList(listUser);
	}
	
	/**
	 * 根据用户获取关系人员
	 * @param userId
	 * @param relation
	 * 		1：所在部门的所有人员,10:上级领导，2：上级正职领导，3：所有上级领导，4：下级机构负责人，5：下级所有部门负责人，6：兼职单位的直接上级领导，7：兼职单位的上级助理，8：领导的秘书
	 * @return
	 */
	@Override
	public List<Map> getRelationUserByUserId(String userId, int relation) {
		if (!StringUtil.hasValue(userId)){
			return null;
		}
		// Only relation codes 1 to 16 reach the delegate; any other value, or an empty userId,
		// returns null.
		if (relation<1||relation>16){
			return null;
		}

		return OrgInterfaceTools.objectListToMapList(relationOperInterface.getRelationUser(userId, relation));
		
	}
	
	/**
	 * 获取领导的秘书,参数为领导的ID
	 * @param userId
	 * @return Map
	 */
	@Override
	public Map getSecretaryByLeaderID(String userId) {
		return OrgInterfaceTools.objectToMap(relationOperInterface.getSecretaryByLeaderID(userId));
	}
	
	
	@Override
	public Map getAllDeptsUsers() {
		return OrgInterfaceTools.objectToMap(userOperInterface.getAllDeptsUsers());
	}
	
	/**
	 * 按部门ID分组获取所有有效用户，未分配部门的用户放在undistributedDept下
	 * @param dbIdentifier
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map getAllDeptsUsers(String dbIdentifier) {

		// Left joins keep users with no membership; the where keeps default memberships or rows
		// where ud.active is null. Each row is a List in select order, so index 2 is dept_id.
		String sqlDeptUser = "select u.id, u.name, ud.dept_id, ud.order_no as user_dept_order_no, u.order_no as user_order_no, ud.active from TO_HORIZON_USER u left join TOR_HORIZON_USER_DEPT ud on u.id=ud.user_id left join TO_HORIZON_dept d on ud.dept_id=d.id where u.active=1 and (ud.isdefault=1 or ud.active is null) order by d.order_no, ud.order_no";
		List lstDeptUser = Access.getMultiList(sqlDeptUser, null, dbIdentifier);
		Map deptUser = new HashMap();

		// Users whose row has no department id are grouped under this key.
		String undistributedDept = "undistributedDept";
		if (lstDeptUser == null || lstDeptUser.size() == 0) {
			return deptUser;
		}

		int len = lstDeptUser.size();
		for (int i = 0; i < len; i++) {
			List lst = (List) lstDeptUser.get(i);
			String deptId = (String) lst.get(2);
			if (!StringUtil.hasValue(deptId))
				deptId = undistributedDept;

			List tmp;
			// Rows are appended to one list per department id in query order, which is department
			// order_no then membership order_no.
			if (deptUser.containsKey(deptId)) {
				tmp = (List) deptUser.get(deptId);
			} else {
				tmp = new ArrayList();
				deptUser.put(deptId, tmp);
			}
			tmp.add(lst);
		}
		return OrgInterfaceTools.objectToMap(deptUser);
	}

	/**
	 * 根据机构获取关系人员
	 * @param deptId
	 * @param relation
	 * @return
	 */
    @Override
	public List<Map> getRelationUserByDeptId(String deptId, int relation) {
    	return OrgInterfaceTools.objectListToMapList(relationOperInterface.getRelationUserByDeptId(deptId, relation));
	}
	
	/**
	 * 根据机构获取关系人员
	 * @param deptId
	 * @param relation
	 * @param dbIdentifier
	 * @return
	 */
    @Override
	public List<Map> getRelationUserByDeptId(String deptId, int relation, String dbIdentifier) {
    	// Each relation code is tested separately and may replace or extend userList. A code
    	// matched by none of them returns the empty list.
    	List userList = new ArrayList();
    	//本机构下的所有用户
		if(relation == 1){
			userList = this.getUsersByDeptID(deptId, dbIdentifier);
		}
		//本机构的正职、副职领导
		if(relation == 10){
			userList = this.getLeadersByDeptID(deptId, dbIdentifier);
		}
		//本机构的首长
		if(relation == 2){
			// Relation 2 wraps the single 'F' leader map in the list.
			userList.add(this.getNo1LeaderByDeptID(deptId, dbIdentifier));
		}
		//所有上级领导
		if(relation == 3){
			userList = this.getAllLeadersByDeptID(deptId, dbIdentifier);
		}
		//下级机构的领导
		if(relation == 11){
			userList = this.getLeadersOfSonDeptsByDeptID(deptId, dbIdentifier);
		}
		//下级机构的所有人员
		if(relation == 4){
			// Relation 4 covers direct child departments only, adding the active default members
			// of each in turn.
			List deptList = this.getSonDeptsByDeptID(deptId, dbIdentifier);
			for(int i=0; i<deptList.size(); i++){
				Map dept = (Map)deptList.get(i);
				List users = this.getUsersByDeptID((String)dept.get("id"), dbIdentifier);
				for(int k=0; k<users.size(); k++){
					userList.add(users.get(k));
				}
			}
		}
		//下级机构所有正职
		if(relation == 12){
			userList = this.getLeadersOfAllSubDeptsByDeptID(deptId, dbIdentifier);
		}
		//所有子机构的所有人员
		if(relation == 5){
			// Relation 5 walks every descendant department, excluding deptId itself, and adds each
			// one's active default members.
			List deptList = this.getAllSubDeptsByDeptID(deptId, false, dbIdentifier);
			for(int i=0; i<deptList.size(); i++){
				Map dept = (Map)deptList.get(i);
				List users = this.getUsersByDeptID((String)dept.get("id"), dbIdentifier);
				for(int k=0; k<users.size(); k++){
					userList.add(users.get(k));
				}
			}
		}	
		//本机构的副职领导
		if(relation == 6){
			List lstConditions = new ArrayList(1);
		
			StringBuffer sbSql = new StringBuffer();
			sbSql.append("select u.*,dd.id dept_id,dd.dept_name from "
					+ "TO_HORIZON_dept_admin dm,TO_HORIZON_USER u,TO_HORIZON_dept dd "
					+ "where dm.dept_id=? and dm.oper_type='C' and dm.org_type='D' and u.id=dm.user_id and dd.id=dm.dept_id");
			if(StringUtil.hasValue(deptId))
				lstConditions.add(deptId);
			String sql = sbSql.toString();
			// Relation 6 maps only the first admin row with oper_type 'C' for this department.
			User user = (User)Access.getSingleObject(sql, lstConditions, User.class, dbIdentifier);
			userList.add(OrgInterfaceTools.objectToMap(user));
		}
		//领导的秘书
		if(relation == 14){
			List ul = this.getLeadersByDeptID(deptId, dbIdentifier);
			for(int i=0; i<ul.size(); i++){
				Map user = (Map)ul.get(i);
				// Relation 14 takes each 'F'/'C' leader's secId and, when it is non-empty, adds
				// that user's full record.
				String secId = (String)user.get("secId");
				if(secId != null && !secId.equals("")){
					userList.add(this.getUserByID(secId, dbIdentifier));
				}
			}
			
		}
		//本机构及所有下级机构的人员
		if(relation == 13){
			// Relation 13 runs the subtree query without the identifier.
			userList = this.getAllUsersByDeptId(deptId);
		}
		//父机构的人员
		if(relation == 9){
			// Relation 9 reads parentId from the cached department and returns that parent's
			// active default members.
			Map dept = this.getDeptByID(deptId, dbIdentifier);
			userList = this.getUsersByDeptID((String)dept.get("parentId"), dbIdentifier);
		}
		
		return userList;
	}
	
	/**
	 * 根据机构获取指定类型的领导
	 * @param deptId
	 * @param relation
	 * @return
	 */
    @Override
	public List<Map> getRelationUserByDeptId(String deptId, String relation) {
    	if (!StringUtil.hasValue(deptId)){
			return null;
		}
		if (!StringUtil.hasValue(relation)){
			return null;
		}
		// The string relation is used as the oper_type filter, with org_type fixed to "D".
		return this.getLeaderByOrgId(deptId, relation, "D");
	}
	
	/**
	 * 根据机构获取指定类型的领导
	 * @param deptId
	 * @param relation
	 * @param dbIdentifier
	 * @return
	 */
    @Override
	public List<Map> getRelationUserByDeptId(String deptId, String relation, String dbIdentifier){
    	if (!StringUtil.hasValue(deptId)){
			return null;
		}
		if (!StringUtil.hasValue(relation)){
			return null;
		}
		return this.getLeaderByOrgId(deptId, relation, "D", dbIdentifier);
	}
	
	/**
	 * 根据用户ID获得人员信息
	 * @param userId
	 * @param relation
	 * 		1：所在部门的所有人员,10:上级领导，2：上级正职领导，3：所有上级领导，4：下级机构负责人，5：下级所有部门负责人，6：兼职单位的直接上级领导，7：兼职单位的上级助理，8：领导的秘书
	 * @return
	 */
    @Override
	public List<Map> getRelationUserByUserId(String userId, int relation, String dbIdentifier) {
		return this.getRelationUser(userId, relation, dbIdentifier);
	}
	
	
	@Override
	public List<Map> getRelativeRelations(String userId, int relation,
			String range, String dbIdentifier) {
		//同级岗位
		if (relation== 101){
			// Codes 101 and 102 are position relations handled here; every other code goes to
			// getRelationUser.
			return getRelativePosition(userId, range, dbIdentifier);
		}
		//同级岗位对应的当前人员
		if (relation== 102){
			return getRelativePositionUser(userId, range, dbIdentifier);
		}
		return this.getRelationUser(userId, relation, dbIdentifier);
	}
	
	/**
	 * 获取指定部门范围内的同级岗位
	 * @param userId
	 * @param range
	 * @param dbIdentifier
	 * @return
	 */
	public List getRelativePosition(String userId, String range, String dbIdentifier){
		List userList = new ArrayList();
    	
    	//当前登录用户岗位
    	List<Position> positionLst = getPositionsByUserID(userId,dbIdentifier);
		// A null position list returns null.
		if(positionLst==null){
			return null;
		}
    	PositionInterface pif = PositionFactory.INSTANCE.getPosition();
    	// The range "D_1;D_2" becomes ["1","2"]. Positions of the same position type as each of
    	// the user's positions are looked up in those departments.
    	String[] trange = range.replaceAll("D_", "").split(";");
    	for(int i=0; i<positionLst.size(); i++){
    		
    		String ptypeid = positionLst.get(i).getPositionTypeId();
    		List<Position> tp = pif.getPositionsByDeptAndTypeId(trange, ptypeid);
    		for(int j=0; j<tp.size(); j++){
    			Map oid = new HashMap();
    			// Positions are returned as "/P_id" entries with no user part.
    			oid.put("id", "/P_"+tp.get(j).getId());
    			userList.add(oid);
    		}
    	}
    	return userList;
	}
	/**
	 * 获取指定部门范围内的同级岗位对应的当前人员
	 * @param userId
	 * @param range
	 * @param dbIdentifier
	 * @return
	 */
	public List getRelativePositionUser(String userId, String range, String dbIdentifier){
		List userList = new ArrayList();	    	
    	//当前登录用户岗位
    	List<Position> positionLst = getPositionsByUserID(userId,dbIdentifier);
    	if(positionLst==null){
			return null;
		}
    	PositionInterface pif = PositionFactory.INSTANCE.getPosition();
    	String[] trange = range.replaceAll("D_", "").split(";");
    	for(int i=0; i<positionLst.size(); i++){
    		
    		String ptypeid = positionLst.get(i).getPositionTypeId();
    		List<Position> tp = pif.getPositionsByDeptAndTypeId(trange, ptypeid);
    		for(int j=0; j<tp.size(); j++){
    			// Each matching position expands to its current holders, encoded as "U_uid/P_pid".
    			List<User> uids = pif.getPositionUsers(tp.get(j).getId());
    			for(int k=0;k<uids.size();k++){
    				Map oid = new HashMap();
        			oid.put("id", "U_"+uids.get(k).getId()+"/P_"+tp.get(j).getId());
        			userList.add(oid);
    			}
    		}
    	}
    	return userList;
	}
	
	/**
	 * userId may hold several ';'-separated entries. Each entry contributes at most one department
	 * per prefix it contains (D_, S_, P_) or, if none, its user's default department, collected in
	 * deptid by position j.
	 */
	public List getRelationUser(String userId, int relation, String dbIdentifier) {
		//区分机构、兼职机构 、岗位
		 String[] userIDList = userId.split(";");
		 String[] deptid = new String[userIDList.length];
		 String positionid = "";
		 int j = 0;
		 boolean signed = false;
    	 for(int i=0; i<userIDList.length; i++){
    		signed = false;
    		//机构
    		if(userIDList[i].indexOf("D_") > 0){
    			// A prefix must appear after the start (indexOf > 0). "U_1/D_5" gives substring
    			// "D_5" and then "5"; the S_ branch works the same way.
    			deptid[j] = userIDList[i].substring(userIDList[i].lastIndexOf("D_"), userIDList[i].length()).replaceAll("D_", "");
    			j++;
    			signed=true;
    		}
    		//兼职
    		if(userIDList[i].indexOf("S_") > 0){
    			deptid[j] = userIDList[i].substring(userIDList[i].lastIndexOf("S_"), userIDList[i].length()).replaceAll("S_", "");
    			j++;
    			signed=true;
    		}
    		//职务
    		if(userIDList[i].indexOf("P_") > 0){
    			positionid = userIDList[i].substring(userIDList[i].lastIndexOf("P_"), userIDList[i].length()).replaceAll("P_", "");
    			PositionInterface pif = PositionFactory.INSTANCE.getPosition();
    			// A position entry uses the first department of that position.
    			deptid[j] = pif.getDeptsByPositionID(positionid).get(0).getId();
    			j++;
    			signed=true;
    		}
    		// An entry without D_, S_ or P_ is treated as a user: the id is cut at '/' and
    		// stripped of "U_", then getUserByID supplies deptId. A missing or empty user aborts
    		// the whole call with null.
    		if(!signed){
    			Map user;
    			if(userIDList[i].indexOf("/") > 0){
    				user = getUserByID(userIDList[i].substring(0, userIDList[i].indexOf("/")).replaceAll("U_", ""));
    			}else {
    				user =  getUserByID(userIDList[i].replaceAll("U_", ""));
    			}
    			if(user == null || user.isEmpty()){
    				return null;
    			}
       			deptid[j] = user.get("deptId").toString();
    			j++;
    		}
    	}
    	
		List userList = new ArrayList();
		List templist = new ArrayList();
		//本机构下的所有用户
		if(relation == 1){
			// Relation 1 gathers, for each department, all members, part-time included, of the
			// department and its direct children.
			for(int k=0; k<deptid.length; k++){
				templist = getUsersByDeptIdWithPluralism(deptid[k],dbIdentifier);
				for(int m=0; m<templist.size(); m++){
					userList.add(templist.get(m));
				}
			}
		}
		//上级领导
		if(relation == 10){
			// Relations 10, 11, 12, 7, 8 and 13 work from the raw entries in userIDList rather
			// than from deptid.
			for(int k=0; k<userIDList.length; k++){
				templist = this.getLeadersByUserID(userIDList[k], dbIdentifier);
				for(int m=0; m<templist.size(); m++){
					userList.add(templist.get(m));
				}
			}
		}
		//本机构的首长
		if(relation == 2){
			// Relation 2 returns the oper_type 'F' admins of each department.
			for(int k=0; k<deptid.length; k++){
				templist = this.getNo1LeadersListByDeptID(deptid[k], dbIdentifier);
				for(int m=0; m<templist.size(); m++){
					userList.add(templist.get(m));
				}
			}
		}
		//所有上级领导
		if(relation == 3){
			for(int k=0; k<deptid.length; k++){
				templist = this.getAllLeadersByDeptID(deptid[k], dbIdentifier);
				for(int m=0; m<templist.size(); m++){
					userList.add(templist.get(m));
				}
			}
		}
		//本机构所属的下级机构的负责人
		if(relation == 11){
			for(int k=0; k<userIDList.length; k++){
				templist = this.getLeadersOfSonDeptsByUserID(userIDList[k], dbIdentifier);
				for(int m=0; m<templist.size(); m++){
					userList.add(templist.get(m));
				}
			}
		}
		//下级机构的所有人员
		if(relation == 4){
			// Relation 4 pairs entry k with department k by index, so entry and department must
			// line up one to one.
			for(int k=0; k<deptid.length; k++){
				templist = this.getSonUsersBydeptID(userIDList[k], deptid[k], dbIdentifier);
				for(int m=0; templist!=null && m<templist.size(); m++){
					userList.add(templist.get(m));
				}
			}
		}
		//下级机构所有正职
		if(relation == 12){
			for(int k=0; k<userIDList.length; k++){
				templist = this.getLeadersOfAllSubDeptsByUserID(userIDList[k], dbIdentifier);
				for(int m=0; templist!=null && m<templist.size(); m++){
					userList.add(templist.get(m));
				}
			}
		}
		//所有下级机构的所有人员
		if(relation == 5){
			// Relation 5 collects every department the users head as oper_type 'F'. Each is
			// expanded to itself plus its subtree through the single-argument lookup, and all
			// those departments' default members are returned.
			List lst = new ArrayList();
			for(int k=0; k<userIDList.length; k++){
				templist = getDeptIdsByLeaderId(userIDList[k], dbIdentifier);
				for(int m=0; m<templist.size(); m++){
					lst.add(templist.get(m));
				}
			}
			List depts = new ArrayList();
			if(lst != null && lst.size() > 0){
				for(int i=0; i<lst.size(); i++){
					DeptManager dm = (DeptManager)lst.get(i);	
					String deptId = dm.getDeptId();
					List deptLst = this.getAllSubDeptsByDeptID(deptId, true);
					if(deptLst != null && deptLst.size() > 0){
						for(int k=0; k<deptLst.size(); k++){
							Map dept =(Map)deptLst.get(k);
							depts.add(dept.get("id"));
						}
					}
				}
			}
			userList = getDeptsUsers(depts, dbIdentifier);
		}	
		//本机构的副职领导
		if(relation == 6){
			List lstConditions = new ArrayList(1);
		
			StringBuffer sbSql = new StringBuffer();
			sbSql.append("select u.*,dd.id dept_id,dd.dept_name from "
					+ "(select ud.dept_id from TOR_HORIZON_USER_DEPT ud where ud.user_id=? ) d,"
					+ "TO_HORIZON_dept_admin dm,TO_HORIZON_USER u,TO_HORIZON_dept dd "
					+ "where dm.dept_id=d.dept_id and dm.oper_type='C' and dm.org_type='D' and u.id=dm.user_id and dd.id=dm.dept_id");
			
			String in = "(";
			if(StringUtil.hasValue(userId)){
				for(int k=0; k<userIDList.length; k++){
					if(userIDList[k].replaceAll("U_", "").indexOf("/") > -1){
						in += userIDList[k].replaceAll("U_", "").split("/")[0];
					}
					if(k < userIDList.length-1){
						in += ",";
					}
				}
				in += ")";
				lstConditions.add(in);
			}
			String sql = sbSql.toString();
			
			// Relation 6 maps only the first row; no row ends the whole call with null.
			User user = (User)Access.getSingleObject(sql, lstConditions, User.class, dbIdentifier);
			if(user == null){
				return null;
			}
			userList.add(OrgInterfaceTools.objectToMap(user));
		}
		//领导的秘书
		if(relation == 7){
			for(int k=0; k<userIDList.length; k++){
				Map leader = this.getUserByID(userIDList[k], dbIdentifier);
				// Relation 7 looks up each entry's secId and adds that user when the leader has
				// one.
				Map user = leader.get("secId") == null ? null : this.getUserByID(leader.get("secId").toString(), dbIdentifier);
				if(user != null){
					userList.add(user);
				}
			}
		}
		//秘书所服务的领导
		if(relation == 8){
			for(int k=0; k<userIDList.length; k++){
				templist = this.getLeadersBySecretaryID(userIDList[k], dbIdentifier);
				for(int m=0; m<templist.size(); m++){
					userList.add(templist.get(m));
				}
			}
		}
		//同级机构
		if(relation == 13){
			for(int k=0; k<userIDList.length; k++){
				templist = getUsersInSameSonDeptByUserID(userIDList[k], dbIdentifier);
				for(int m=0; m<templist.size(); m++){
					userList.add(templist.get(m));
				}
			}
		}
		//父机构以及父机构内的所有用户
		if(relation == 9||relation == 15||relation == 16){
			if(relation == 9){
				for(int k=0; k<deptid.length; k++){
					// Relation 9 takes parentId from the single-argument department lookup and
					// adds every default member of the parent's subtree.
					String parentId  = this.getDeptByID(deptid[k]).get("parentId").toString();
					templist = getAllUsersByDeptId(parentId);
					for(int m=0; m<templist.size(); m++){
						userList.add(templist.get(m));
					}
				}
			}
			if(relation == 15){
				for(int k=0; k<deptid.length; k++){
					// Relation 15 returns admins with oper_type "I" and org_type "D" whose own
					// default department row exists.
					templist = getLeaderByDeptId(deptid[k], "I", "D", dbIdentifier);
					for(int m=0; m<templist.size(); m++){
						userList.add(templist.get(m));
					}
				}
			}
			if(relation == 16){
				for(int k=0; k<deptid.length; k++){
					// Relation 16 returns the parent department's active default members.
					String parentId  = this.getDeptByID(deptid[k]).get("parentId").toString();
					templist = this.getUsersByDeptID(parentId);
					for(int m=0; m<templist.size(); m++){
						userList.add(templist.get(m));
					}
				}
			}
		}
		// Codes 17 to 20 return position-shaped entries at once and skip the re-encoding below.
		if(relation == 17){			
			List ulst = new ArrayList();
			for(int k=0; k<userIDList.length; k++){
				templist = getParentPositionByUserID(userIDList[k], dbIdentifier);
				for(int m=0; m<templist.size(); m++){
					ulst.add(templist.get(m));
				}
			}
			return ulst;
		}
		if(relation == 18){			
			List ulst = new ArrayList();
			for(int k=0; k<userIDList.length; k++){
				templist = getParentPositionUsersByUserID(userIDList[k], dbIdentifier);
				for(int m=0; m<templist.size(); m++){
					ulst.add(templist.get(m));
				}
			}
			return ulst;
		}
		if(relation == 19){			
			List ulst = new ArrayList();
			for(int k=0; k<userIDList.length; k++){
				templist = getChildPositionByUserID(userIDList[k], dbIdentifier);
				for(int m=0; m<templist.size(); m++){
					ulst.add(templist.get(m));
				}
			}
			return ulst;
		}
		if(relation == 20){			
			List ulst = new ArrayList();
			for(int k=0; k<userIDList.length; k++){
				templist = getChildPositionUsersByUserID(userIDList[k], dbIdentifier);
				for(int m=0; m<templist.size(); m++){
					ulst.add(templist.get(m));
				}
			}
			return ulst;
		}
		
		
		List newUserList = new ArrayList();
		if(userList != null && userList.size() > 0){
			for(int i=0; i<userList.size(); i++){
				Map map = new HashMap();
				// Each user map is re-encoded: {id "9", deptId "5"} becomes "U_9/D_5", and a map
				// without deptId becomes "U_9".
				if(((Map)userList.get(i)).get("deptId") != null){
					map.put("id", "U_" + ((Map)userList.get(i)).get("id") + "/D_" + ((Map)userList.get(i)).get("deptId"));
				}else{
					map.put("id", "U_" + ((Map)userList.get(i)).get("id"));
				}
				newUserList.add(map);
			}
		}
		
    	return newUserList;
    
	}

	/**
	 * 获取用户岗位，用户ID格式如：U_xxx、U_xxx/P_xxx、U_xxx/D_xxx
	 * @param userId
	 * @param dbIdentifier
	 * @return
	 */
	public List<Position> getPositionsByUserID(String userId,String dbIdentifier){
		// Entries separated by ';' are each split on '/'. A bare user id takes the main positions;
		// "/D_", "/S_" or "/G_" takes the user's positions in that organisation; "/P_" takes that
		// one position.
		String[] userIDList = userId.split(";");
		
		if(userIDList[0]==null){
			return null;
		}
		PositionInterface pif = PositionFactory.INSTANCE.getPosition();
		List<Position> lstPosition = new ArrayList<Position>();
		boolean signed = false;
		
		for(int i=0; i<userIDList.length; i++){		
			String [] temp = userIDList[i].split("/");
			
			signed = false;
			
			//取主岗位
			if(temp.length<=1){
				// substring(2) drops a two-character prefix, so "U_7" becomes "7".
				String uid = temp[0].substring(2);
				
				List<Position> tpl = pif.getMainPositionByUserId(uid);
				
				if(tpl.size()>0){
					
					lstPosition.addAll(tpl);
					
					signed = true;
				} 				
			}
				
			//用户/部门 岗位
			else if((temp[1].indexOf("D_") > -1)||(temp[1].indexOf("S_") > -1)||(temp[1].indexOf("G_") > -1) ){
				// "U_7/D_3" calls getUserPositionByIds(["7"], ["3"]).
				String[] uids = temp[0].substring(2).split(";");
				String[] oids = temp[1].substring(2).split(";");
			
				List<Position> tp = pif.getUserPositionByIds(uids,oids);
				
				for(int j=0; j<tp.size(); j++){
					lstPosition.add(tp.get(j));
					signed = true;					
				}	
						
			}
			//获取用户岗位 P_xxx
			else if(temp[1].indexOf("P_") > -1 ){
			
				// "U_7/P_9" yields position 9 when it exists.
				Position tp = pif.getPositionById(temp[1].substring(2));
				
				if (tp!=null){
					 lstPosition.add(tp);
					 signed = true;
				}				
			}
			//主岗位
			else{
				String uid = temp[0].substring(2);
				List<Position>  tpl = pif.getMainPositionByUserId(uid);
				
				if (tpl.size()>0){
					lstPosition.addAll(tpl);
					signed = true;
				}	
			}
			
			//取主岗位
			if(!signed){
				
				// When a branch found nothing, the user's main positions are added as a fallback.
				String uid = temp[0].substring(2);
				
				lstPosition.addAll(pif.getMainPositionByUserId(uid));
				
			}
			

		}
	
		return lstPosition;
		
	}
	
	/**
	 * 获取上级岗位
	 * @return
	 */
	public List<Map> getParentPositionByUserID(String userId,String dbIdentifier){
		List list = new ArrayList();
		// Only the first of the user's positions is used. Its parent positions are returned as
		// "/P_id" entries.
		String positionId = getPositionsByUserID(userId,dbIdentifier).get(0).getId();
		if(!StringUtil.hasValue(positionId)){
			return null;
		}
		PositionInterface pif = PositionFactory.INSTANCE.getPosition();
		List<Position> listPosition = pif.getParentPositionById(positionId);
		for(int i = 0,listPositionLen = listPosition.size();i < listPositionLen;i++){
			Map oid = new HashMap();
			oid.put("id", "/P_"+listPosition.get(i).getId());
			list.add(oid);
		}
		return list;
	}
	/**
	 * 获取上级岗位对应的当前人员
	 * @param userId
	 * @param dbIdentifier
	 * @return
	 */
	public List<Map> getParentPositionUsersByUserID(String userId,String dbIdentifier){
		List list = new ArrayList();
		userId.split("/");
		List<Position> positionList = getPositionsByUserID(userId,dbIdentifier);
		// No position gives an empty list rather than null.
		if(positionList == null || positionList.isEmpty()){
			return list;
		}
		String positionId = positionList.get(0).getId();
		if(!StringUtil.hasValue(positionId)){
			return null;
		}
		PositionInterface pif = PositionFactory.INSTANCE.getPosition();
		List<User> listUser = pif.getParentPositionUsersById(positionId);
		List<Position> listPosition = pif.getParentPositionById(positionId);
		for(int i = 0,listPositionLen = listUser.size();i < listPositionLen;i++){
			Map oid = new HashMap();
			// Each parent-position holder is paired with the first parent position's id as
			// "uid/P_pid", without a "U_" prefix.
			oid.put("id", listUser.get(i).getId()+"/P_"+listPosition.get(0).getId());
			list.add(oid);
		}
		return list;
	}
	/**
	 * 获取下级岗位
	 * @return
	 */
	public List<Map> getChildPositionByUserID(String userId,String dbIdentifier){
		List list = new ArrayList();
		userId.split("/");
		// Child positions of the user's first position, encoded "/P_id".
		String positionId = getPositionsByUserID(userId,dbIdentifier).get(0).getId();
		if(!StringUtil.hasValue(positionId)){
			return null;
		}
		PositionInterface pif = PositionFactory.INSTANCE.getPosition();
		List<Position> listPosition = pif.getChildPositionById(positionId);
		for(int i = 0,listPositionLen = listPosition.size();i < listPositionLen;i++){
			Map oid = new HashMap();
			oid.put("id", "/P_"+listPosition.get(i).getId());
			list.add(oid);
		}
		return list;
	}
	/**
	 * 获取下级岗位的当前人员
	 * @return
	 */
	public List<Map> getChildPositionUsersByUserID(String userId,String dbIdentifier){
		List list = new ArrayList();
		userId.split("/");
		String positionId = getPositionsByUserID(userId,dbIdentifier).get(0).getId();
		if(!StringUtil.hasValue(positionId)){
			return null;
		}
		PositionInterface pif = PositionFactory.INSTANCE.getPosition();
		List<Position> listPosition = pif.getChildPositionById(positionId);
		// Each child position's holders become "uid/P_pid" entries, grouped by position in the
		// order returned.
		for(int j = 0;j < listPosition.size();j++){
		List<User> listUser = pif.getPositionUsers(listPosition.get(j).getId());
		for(int i = 0,listPositionLen = listUser.size();i < listPositionLen;i++){
			Map oid = new HashMap();
			oid.put("id", listUser.get(i).getId()+"/P_"+listPosition.get(j).getId());
			list.add(oid);
		}
		}
		return list;
	}
	
	/**
	 * 获取组织机构ID，可多个，以|分隔
	 */
	private String getMutilDeptId(String userId, String identifier) {
		// Both arguments must be non-empty; otherwise the call is logged and returns null.
		if (!(StringUtil.hasValue(userId) && StringUtil.hasValue(identifier))) {
			logger.error("the userId/identifier value is NULl or string ''");
			return null;
		}

		// 按“;”拆分
		String[] ids = userId.split(";");
		StringBuilder builder = new StringBuilder();
		List<String> deptList = new ArrayList<String>();
		List<String> positionList = new ArrayList<String>();
		List<String> userList = new ArrayList<String>();
		for (int i = 0; i < ids.length; i++) {
			// "U_1/D_5;U_2/P_9;U_3" sorts into depts ["5"], positions ["9"] and users ["3"]. The
			// result joins 5, the departments of position 9 and user 3's default department with
			// '|'.
			if (ids[i].indexOf("/D_") > -1 || ids[i].indexOf("/S_") > -1) {
				// 部门或兼职部门：U_xxx/D_xxx；U_xxx/S_xxx
				deptList.add(ids[i].split("/")[1].substring(2));
			} else if (ids[i].indexOf("/P_") > -1) {
				// 岗位：U_xxx/P_xxx
				positionList.add(ids[i].split("/")[1].substring(2));
			} else {
				userList.add(ids[i].split("/")[0].replaceAll("U_", ""));
			}
		}
		// 部门 或 兼职部门
		if (deptList != null && deptList.size() > 0) {
			for (String tmpDept : deptList) {
				builder.append(tmpDept).append("|");
			}
		}
		// 获取岗位信息
		if (positionList != null && positionList.size() > 0) {
			PositionInterface positionInterface = PositionFactory.INSTANCE
					.getPosition(identifier);
			List li = positionInterface.getDeptsByPositionID(positionList
					.toArray(new String[positionList.size()]));
			if (li != null && li.size() > 0) {
				for (int j = 0; j < li.size(); j++) {
					Dept tmpDept = (Dept) li.get(j);
					builder.append(tmpDept.getId()).append("|");
				}
			}
		}
		if (userList != null && userList.size() > 0) {
			Tree tree = MemoryTree.getInstance().getDeptTree(identifier);
			List<Map> userMap = getUserByIDs(userList
					.toArray(new String[userList.size()]), identifier);
			if (userMap == null || userMap.isEmpty()) {
				logger.error("user object value is NULl or empty ");
			}
			// Each user's deptId is looked up in the cached tree and its id appended.
			for (Map<String, String> map : userMap) {
				String deptId = map.get("deptId");
				Map<String, String> deptMap = OrgInterfaceTools
						.objectToMap((Dept) tree.getNode(deptId));
				builder.append(deptMap.get("id")).append("|");
			}
		}
		if (builder.length() > 0) {
			// Removes only the last '|'.
			builder.deleteCharAt(builder.lastIndexOf("|"));// 删除最后一个字符：|
		}
		String deptId = builder.toString();
		return deptId;
	}

	/**
	 * 根据机构获取指定类型的领导
	 * @param deptId
	 * @param operType
	 * @param orgType
	 * @param identifier
	 * @return
	 */
	public List getLeaderByDeptId(String deptId, String operType, String orgType, String identifier) {
		
		// The optional filters add their placeholders and parameters in the same order, so the
		// bound list always matches the SQL. Only admins whose own default department row exists
		// are returned.
		List lstConditions = new ArrayList(1);
		lstConditions.add(deptId);
		
		StringBuffer sb = new StringBuffer();		
		String sql = "select u.* ,dm.oper_type,dm.org_type,dm.dept_id,d.dept_name  from " +
				"TO_HORIZON_dept_admin dm,\tTO_HORIZON_USER u ," +
				"TOR_HORIZON_USER_DEPT ud  ,TO_HORIZON_dept d " +
				"where u.id=dm.user_id and d.id=ud.dept_id and ud.user_id=u.id and ud.isdefault=1 and  dm.dept_id=?  ";
		sb.append(sql);
		if(StringUtil.hasValue(operType)){
			sb.append(" and dm.oper_type=? ");
			lstConditions.add(operType);
		}
		if(StringUtil.hasValue(orgType)){
			sb.append(" and dm.org_type=? ");
			lstConditions.add(orgType);
		}
		List  leaderList =  OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sb.toString(), lstConditions, User.class, identifier));		
		
		return leaderList;

	}
	
	/**
	 * 根据部门ID集合获得这些部门下的默认人员集合
	 * @param depts 部门ID集合
	 * @return List
	 */
	private List getDeptsUsers(List depts, String identifier){
		// Returns null for an empty list. Otherwise the final "1" binds the isdefault placeholder.
		if(depts != null && depts.size() > 0){
			StringBuffer sb = new StringBuffer();
			sb.append("select u.*,d.id dept_id, d.dept_name dept_name from TO_HORIZON_USER u, TOR_HORIZON_USER_DEPT ud,TO_HORIZON_dept d where ");
			sb.append(getSqlChars(depts.size(), "ud.dept_id", "in"));
			sb.append(" and d.id=ud.dept_id and u.id=ud.user_id and ud.isdefault=? order by u.order_no");
			List lstConditions = new ArrayList();
			for(int i=0; i<depts.size(); i++){
				lstConditions.add(depts.get(i));
			}
			lstConditions.add("1");
			return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sb.toString(), lstConditions, User.class, identifier));			
		}
		return null;
	}
	
	private List getNo1LeadersListByDeptID(String deptId, String identifier) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(deptId);
		// The derived table only yields the department if it has at least one default member, so a
		// department without default members returns no leaders.
		String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type,d.dept_name from (select distinct ud.dept_id,dd.dept_name from TO_HORIZON_USER u,TOR_HORIZON_USER_DEPT ud ,TO_HORIZON_dept dd where u.id=ud.user_id and dd.id=? and dd.id=ud.dept_id and ud.isdefault=1) d,TO_HORIZON_dept_admin dm ,TO_HORIZON_USER u where dm.dept_id=d.dept_id and dm.oper_type='F' and dm.org_type='D' and u.id=dm.user_id";
		return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sql, lstConditions, User.class, identifier)); 
	}
	
	private List getNo1LeadersListByUserID(String userId, String identifier) {
		List lstConditions = new ArrayList(1);
		userId = userId.replaceAll("U_", "");
		if(userId.indexOf("/")>-1){
			userId = userId.split("/")[0];
		}
		lstConditions.add(userId);
		String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type,d.dept_name from (select ud.dept_id,dd.dept_name from TO_HORIZON_USER u,TOR_HORIZON_USER_DEPT ud ,TO_HORIZON_dept dd where u.id=ud.user_id and u.id=? and dd.id=ud.dept_id and ud.isdefault=1) d,TO_HORIZON_dept_admin dm ,TO_HORIZON_USER u where dm.dept_id=d.dept_id and dm.oper_type='F' and dm.org_type='D' and u.id=dm.user_id";
		return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sql, lstConditions, User.class, identifier)); 
	}
	
	/**
	 * Returns the raw admin rows where the reduced user id is the oper_type 'F' admin of a
	 * department.
	 */
	private List getDeptIdsByLeaderId(String userId, String identifier) {
		String  sql = "select dm.* from TO_HORIZON_dept_admin dm where dm.user_id=? and dm.org_type='D' and dm.oper_type='F'";
		
		List lst = new ArrayList(1);
		userId = userId.replaceAll("U_", "");
		if(userId.indexOf("/")>-1){
			userId = userId.split("/")[0];
		}
		lst.add(userId);
		
		return Access.getMultiObject(sql, lst, DeptManager.class, identifier);
	}

	/**
	 * 根据角色ID集合获得用户集合
	 * 
	 * @param as
	 * @return
	 */
	@Override
	public List<Map> getRolesOfUser(String[] as, String identifier) {
		return OrgInterfaceTools.objectListToMapList(roleOperInterface.getObjectsOfRoles(as, "U", identifier));
	}

	/**
	 * 根据领导ID获得秘书信息
	 * 
	 * @param userId
	 * @param identifier
	 * @return
	 */
	@Override
	public Map getSecretaryByLeaderID(String userId, String identifier) {
		Map leader = this.getUserByID(userId, identifier);
		// The leader is read from the given identifier, but the secretary is looked up through the
		// single-argument getUserByID.
		return this.getUserByID((String)leader.get("secId"));
	}

	/**
	 * 获得上级领导信息
	 * 
	 * @param userId
	 * @param identifier
	 * @return
	 */
	@Override
	public Map getUpLeadersByUserID(String userId, String identifier) {
		List lstConditions = new ArrayList(1);
	
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("select u.*,dd.id dept_id,dd.dept_name from "
				+ "(select ud.dept_id from TOR_HORIZON_USER_DEPT ud where ud.user_id=? ) d,"
				+ "TO_HORIZON_dept_admin dm,TO_HORIZON_USER u,TO_HORIZON_dept dd "
				+ "where dm.dept_id=d.dept_id and dm.oper_type='C' and dm.org_type='D' and u.id=dm.user_id and dd.id=dm.dept_id");
		
		// The user id is bound only when non-empty. Only the first matching oper_type 'C' admin of
		// any department the user belongs to is mapped, and conversion goes through objToMap.
		if(StringUtil.hasValue(userId)){
			lstConditions.add(userId);
		}
		String sql = sbSql.toString();
		
		User user = (User) Access.getSingleObject(sql, lstConditions,User.class, identifier);
		
		return OrgInterfaceTools.objToMap(user);
	}

	/**
	 * 按用户ID获得用户：用户ID格式　U_xxx
	 * @param ids
	 * @param info
	 * @param identifier
	 * @return
	 */
	@Override
	public List<Map> getUserInfoByID(String[] ids, String info, String identifier) {
		if (ids == null || ids.length == 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		int k = 0;
		int n = ids.length;
		for (int i = 0; i < n; i++) {
			if (ids[i].length() != 0) {
				if (ids[i].length() > 2 && ids[i].substring(0, 2).equalsIgnoreCase("U_"))
					sb.append("'" + ids[i].substring(2) + "',");
				else
					sb.append("'" + ids[i] + "',");
				k++;
			}
		}
		if (k > 0) {
			sb.deleteCharAt(sb.length() - 1);
			if (k > 1) {
				sb.insert(0, "SELECT " + info + " From TO_HORIZON_USER WHERE active=1 and ID in (");
				sb.append(") order by order_no");
			} else
				sb.insert(0, "SELECT " + info + " From TO_HORIZON_USER WHERE active=1 and  ID =");
			return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sb.toString(), null, User.class, identifier));
		} else
			return null;
	}

	/**
	 * 按用户info获得用户
	 */
	@Override
	public List<Map> getUserInfoByInfo(String search, String info, String dbIdentifier) {
		search = HTMLHelper.encode(search);
		String sql = "SELECT " + info + " From TO_HORIZON_USER WHERE  (f9 like ? or  Name like ? or Login_Name like ?) and active= 1";
		List lstConditions = new ArrayList(3);
		lstConditions.add("%" + search + "%");
		lstConditions.add("%" + search + "%");
		lstConditions.add("%" + search + "%");
		return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sql, lstConditions, User.class,dbIdentifier));
	}

	/**
	 * 按用户名或登录名模糊匹配获得用户，info为查询字段
	 * @param info
	 * @param letter
	 * @param identifier
	 * @return
	 */
	@Override
	public List<Map> getUserInfoByLetter(String info, String letter,
			String identifier) {
		String sql = "";
		sql = "SELECT " + info + " From TO_HORIZON_USER"
				+ " WHERE TO_HORIZON_USER.ACTIVE = 1 and (NAME like ? or LOGIN_NAME like ?)"; 
		List lstConditions = new ArrayList(2);
		lstConditions.add("%" + letter + "%");
		lstConditions.add("%" + letter + "%");
		
		List lst = Access.getMultiObject(sql, lstConditions, User.class, identifier);
		return OrgInterfaceTools.objectListToMapList(lst);
	}

	/**
	 * 获取部门下的兼职人员
	 * @param deptId
	 * @param identifier
	 * @return
	 */
	@Override
	public List<Map> getUsersByDeptIdOnlyPluralism(String deptId,
			String identifier) {
		if (StringUtil.hasValue(deptId)) {
			String sql = "select u.id,u.name,u.login_name, u.email,u.active,u.order_no,u.user_style,u.delete_time,u.register_time,u.password,u.firstname,u.givenname,u.emp_num,u.certificate,u.sex,u.birth_date,u.has_image,u.telephone,u.cellphone,u.cert_type,u.cert_no,u.postcode,u.address,u.ip,u.comments,u.sec_id,u.engname,u.position,u.fax,u.dn,u.work_desc,u.f1,u.f2,u.f3,u.f4,u.f5,u.f6,u.f7,u.f8,u.f9,u.f10,u.telephone_home,u.other_position,ud.dept_id,d.dept_name from TOR_HORIZON_USER_DEPT ud, TO_HORIZON_USER u, TO_HORIZON_dept d where u.id = ud.user_id and ud.dept_id = ? and d.id = ud.dept_id and ud.isdefault=0 order by u.order_no";
			List l = new ArrayList();
			l.add(deptId);
			return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sql, l, User.class, identifier));
		}
		return null;
	}

	/**
	 * 获取工作组下的有效用户ID串
	 * @param groupId
	 * @param identifier
	 * @return
	 */
	@Override
	public String getUsersByGroupId(String groupId, String identifier) {
		if (!StringUtil.hasValue(groupId)) {
			return null;
		}
		// The group id string is split by OrgCommonTool.getOrgId. Each part gets a placeholder,
		// and distinct active members are reduced to a user-id string.
		String[] groupIds = OrgCommonTool.getOrgId(groupId);
		if (groupIds != null && groupIds.length > 0) {
			StringBuffer sb = new StringBuffer();
			sb
					.append("select distinct u.* from TOR_HORIZON_USER_Group uw,TO_HORIZON_USER u where ");
			String s = getSqlChars(groupIds.length, "uw.workgroup_id", "in");
			sb.append(s);
			sb.append(" and uw.user_id=u.id and u.active=1");
			List l = OrgCommonTool.getSqlList(groupIds);
			String sql = sb.toString();
			List listUser = Access.getMultiObject(sql, l, User.class, identifier);
			return OrgCommonTool.getUserIDString(listUser);
		} else
			return null;
	}
	@Override
	public List<Map> getUsersByGroupIds(String[] groupids, String identifier) {
		// Same SQL as the single-argument getUsersByGroupIds, run against the named data source.
		StringBuffer sb = new StringBuffer();
		sb.append("select distinct a.id,a.name,a.login_name,b.order_no from TO_HORIZON_USER a, TOR_HORIZON_USER_Group b,TO_HORIZON_Group c ");
		sb.append("\twhere c.id ");
		if (groupids.length == 1)
			sb.append("=(");
		else
			sb.append(" in(");
		int n = groupids.length - 1;
		for (int i = 0; i < n; i++)
			sb.append("'").append(groupids[i]).append("',");
		sb.append("'").append(groupids[groupids.length - 1]).append("'");
		sb.append(")");
		sb.append("and c.id = b.workgroup_id and a.id = b.user_id  order by b.order_no");
		return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sb.toString(), null, User.class, identifier));
	}

	/**
	 * 根据机构获取指定类型的领导
	 * @param deptId
	 * @param operType
	 * @param orgType
	 * @return
	 */
	@Override
	public List<Map> getLeaderByOrgId(String deptId, String operType,
			String orgType) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(deptId);
		
		StringBuffer sb = new StringBuffer();		
		String sql = "select u.* ,dm.oper_type,dm.org_type,dm.dept_id,d.dept_name  from " +
				"TO_HORIZON_dept_admin dm,\tTO_HORIZON_USER u ," +
				"TOR_HORIZON_USER_DEPT ud  ,TO_HORIZON_dept d " +
				"where u.id=dm.user_id and d.id=ud.dept_id and ud.user_id=u.id and ud.isdefault=1 and  dm.dept_id=?  ";
		sb.append(sql);
		if(StringUtil.hasValue(operType)){
			sb.append(" and dm.oper_type=? ");
			lstConditions.add(operType);
		}
		if(StringUtil.hasValue(orgType)){
			sb.append(" and dm.org_type=? ");
			lstConditions.add(orgType);
		}
		// Same SQL as getLeaderByDeptId, but run on the default data source.
		List  leaderList = Access.getMultiObject(sb.toString(), lstConditions, User.class);		
		return OrgInterfaceTools.objectListToMapList(leaderList);
	}

	/**
	 * 根据机构获取指定类型的领导
	 * @param deptId
	 * @param operType
	 * @param orgType
	 * @param identifier
	 * @return
	 */
	@Override
	public List<Map> getLeaderByOrgId(String deptId, String operType,
			String orgType, String identifier) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(deptId);
		
		StringBuffer sb = new StringBuffer();		
		String sql = "select u.* ,dm.oper_type,dm.org_type,dm.dept_id,d.dept_name  from " +
				"TO_HORIZON_dept_admin dm,\tTO_HORIZON_USER u ," +
				"TOR_HORIZON_USER_DEPT ud  ,TO_HORIZON_dept d " +
				"where u.id=dm.user_id and d.id=ud.dept_id and ud.user_id=u.id and ud.isdefault=1 and  dm.dept_id=?  ";
		sb.append(sql);
		if(StringUtil.hasValue(operType)){
			sb.append(" and dm.oper_type=? ");
			lstConditions.add(operType);
		}
		if(StringUtil.hasValue(orgType)){
			sb.append(" and dm.org_type=? ");
			lstConditions.add(orgType);
		}
		List  leaderList =  OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sb.toString(), lstConditions, User.class, identifier));		
		return leaderList;
	}

	/**
	 * 根据秘书ID获得领导信息
	 * @param userId
	 * @param identifier
	 * @return
	 */
	@Override
	public List<Map> getLeadersBySecretaryID(String userId, String identifier) {
		List lstConditions = new ArrayList(1);
		// The id is reduced as elsewhere, and every user naming it in sec_id is returned together
		// with that user's default department.
		userId = userId.replaceAll("U_", "");
		if(userId.indexOf("/")>-1){
			userId = userId.split("/")[0];
		}
		lstConditions.add(userId);
		String sql = "select u.*,d.id dept_id,d.dept_name from TO_HORIZON_USER u,TO_HORIZON_dept d,TOR_HORIZON_USER_DEPT ud  where u.sec_id=? and u.id=ud.user_id and ud.dept_id=d.id and ud.isdefault=1";
		List listUser = Access.getMultiObject(sql, lstConditions, User.class, identifier);
		return OrgInterfaceTools.objectListToMapList(listUser);
	}

	/**
	 * 获得本部门所有子部门的正职
	 * @param deptId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getLeadersOfAllSubDeptsByDeptID(String deptId,String dbIdentifier) {
		// For every descendant department (the start excluded) the oper_type 'F' admins are
		// fetched, and the first is stored by id. A person heading several departments therefore
		// appears once, in HashMap order. No leaders gives null.
		List deptChildren = getAllSubDeptsByDeptID(deptId,false, dbIdentifier);
		Map leaderMap = new HashMap();
		for (int i = 0; i < deptChildren.size(); i++) {
			Map cDept = (Map) deptChildren.get(i);  
			List lst = this.getLeaderByDeptId((String) cDept.get("id"), "F", "D", dbIdentifier);
			if (lst != null) {
				User no1Leader = (User) lst.get(0);
				leaderMap.put(no1Leader.getId(), no1Leader);
			}
		}
		if(!leaderMap.isEmpty()){
			Set set = leaderMap.keySet();
			Iterator iter = set.iterator();
			List lst = new ArrayList();
			while(iter.hasNext()){
				lst.add(leaderMap.get(iter.next().toString()));
			}
			return OrgInterfaceTools.objectListToMapList(lst);
		}
		return null;
	}
	
	/**
	 * 检查以;分隔的对象ID（U_、D_、G_、P_前缀）是否存在，返回不存在的对象ID
	 */
	@Override
	public String checkExits(String str, String dbIdentifier) {
		List<String> rs = new ArrayList<String>();
		List<String> userLis = new ArrayList<String>();
		List<String> deptLis = new ArrayList<String>();
		List<String> groupLis = new ArrayList<String>();
		List<String> posLis = new ArrayList<String>();
		// substring(2) runs before the prefix test, so each entry needs at least two characters.
		// Entries with any other prefix are ignored.
		for(String temStr:str.split(";")){
			String id = temStr.substring(2);
			if(temStr.startsWith("U_")){
				userLis.add(id);
			}else if(temStr.startsWith("D_")){
				// D_ and G_ ids are checked against in-memory trees. The group tree is rebuilt
				// from the database on each G_ entry.
				if(MemoryTree.getInstance().getDeptTree(dbIdentifier).getNode(id)==null){
					rs.add(temStr);
				}
			}else if(temStr.startsWith("G_")){
				if(this.getGroupTree(dbIdentifier).getNode(id)==null){
					rs.add(temStr);
				}
			}else if(temStr.startsWith("P_")){
				posLis.add(id);
			}
		}
		//人员信息的存在性验证
		String userSql="select id from TO_HORIZON_USER";
		// One "id = ?" per pending user, joined with OR. When the list is empty the query has no
		// filter, but nothing is removed afterwards.
		if(userLis.size()>0){
			for(int i=0;i<userLis.size();i++){
				if(i==0){
					userSql+=" where id = ? ";
				}else{
					userSql+=" or id = ? ";
				}
			}
		}
		List<List> rsUser = Access.getMultiList(userSql, userLis, dbIdentifier);
		if(rsUser!=null && rsUser.size()>0){
			for(List u:rsUser){
				// Every id returned by the database is removed from the pending list. Whatever
				// remains does not exist and is reported with its "U_" prefix.
				userLis.remove(u.get(0));
			}
		}
		if(!userLis.isEmpty()){
			for(String ls :userLis){
				rs.add("U_"+ls);
			}
		}
		//岗位信息的存在性验证
		String posSql="select id from TO_HORIZON_POSITION";
		if(posLis.size()>0){
			for(int i=0;i<posLis.size();i++){
				if(i==0){
					posSql+=" where id = ? ";
				}else{
					posSql+=" or id = ? ";
				}
			}
		}
		// Positions are checked the same way against the position table.
		List<List> rsPos = Access.getMultiList(posSql, posLis, dbIdentifier);
		if(rsPos!=null && rsPos.size()>0){
			for(List p:rsPos){
				posLis.remove(p.get(0));
			}
		}
		if(!posLis.isEmpty()){
			for(String ls :posLis){
				rs.add("P_"+ls);
			}
		}
		// Missing ids are joined with ';'; for example "U_1;P_4" when user 1 and position 4 are
		// absent. Nothing missing gives "".
		StringBuffer sb = new StringBuffer();
		if(!rs.isEmpty()){
			for(String s:rs){
				if(sb.length()==0){
					sb.append(s);
				}else{
					sb.append(";"+s);
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * 获得本部门子部门的领导
	 * @param deptId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getLeadersOfSonDeptsByDeptID(String deptId,String dbIdentifier) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(deptId);
		// Returns the 'F' and 'C' admins of the department's direct children.
		String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type,d1.dept_name from TO_HORIZON_dept d1,TO_HORIZON_dept_admin dm,TO_HORIZON_USER u where d1.parent_id=?"
						+"and dm.dept_id=d1.id and dm.oper_type in ('F','C') and dm.org_type='D' and u.id=dm.user_id";
		List listDept = Access.getMultiObject(sql, lstConditions, User.class, dbIdentifier);
		return OrgInterfaceTools.objectListToMapList(listDept);
	}
	
	/**
	 * 根据用户获得其领导的部门的子部门领导
	 * @param userId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getLeadersOfSonDeptsByUserID(String userId,String dbIdentifier) {
		List lstConditions = new ArrayList(1);
		userId = userId.replaceAll("U_", "");
		if(userId.indexOf("/")>-1){
			userId = userId.split("/")[0];
		}
		lstConditions.add(userId);
		// Starts from every department the reduced user id heads as 'F' or 'C', then returns those
		// departments' direct children's 'F' and 'C' admins.
		String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type,d1.dept_name from TO_HORIZON_dept d1,TO_HORIZON_dept_admin dm,TO_HORIZON_USER u where d1.parent_id in (select distinct dm.dept_id from TO_HORIZON_dept_admin dm where dm.user_id=? and dm.org_type='D' and dm.oper_type in ('F','C'))"
			+"and dm.dept_id=d1.id and dm.oper_type in ('F','C') and dm.org_type='D' and u.id=dm.user_id";
		List listUser = Access.getMultiObject(sql, lstConditions, User.class, dbIdentifier);
		return OrgInterfaceTools.objectListToMapList(listUser);
	}

	@Override
	public String getUserAllIdsInfo(String userId) {
		return AuthenticationUtil.getUserAllIds(userId);
	}
	
	/**
	 * 获取用户、所在部门及上级部门、角色、岗位、用户组的ID串，以,分隔
	 * @param userId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public String getUserAllIdsInfo(String userId, String dbIdentifier) {
		//设置分隔符
		String splitor = ",";
		// Builds a ','-separated string: the user id first, then the default department and its
		// ancestors, then role, position and group ids.
		StringBuffer sbAllIds = new StringBuffer();
		
		//1、获取用户
		sbAllIds.append(userId);
	    
		//2、获取用户所在部门的信息
		String sql = "select u1.*,d.id dept_id,d.dept_name,um.name sec_name from (select u.*,ud.dept_id, ud.order_no dept_order_no,ud.isdefault from  TO_HORIZON_USER u left join TOR_HORIZON_USER_DEPT ud on u.id=ud.user_id where u.id=? and ud.isdefault=1)  u1 left join TO_HORIZON_dept d  on  u1.dept_id=d.id  left join TO_HORIZON_USER um on um.id=u1.sec_id";
		List lstConditions = new ArrayList(1);
		lstConditions.add(userId);
		User user = (User)Access.getSingleObject(sql, lstConditions,User.class, dbIdentifier);
	    Tree tree = MemoryTree.getInstance().getDeptTree(dbIdentifier);
	    Dept dept = (Dept)tree.getNode(user.getDeptId());
	    dept.getId();
		Node currentDeptNode = dept;
		if (currentDeptNode != null) {
			List deptIds = new ArrayList(5);
			
			//机构本身的信息
			deptIds.add(currentDeptNode.getId());
			
			//机构父节点的信息
			while ((currentDeptNode = currentDeptNode.getParent()) != null) {
				// Walks getParent until null, so the default department id comes first and the
				// root last.
				deptIds.add(currentDeptNode.getId());
			}
			if (deptIds != null) {
				int len = deptIds.size();
				for (int i = 0; i < len; i++) {
					String s = (String) deptIds.get(i);
					sbAllIds.append(splitor).append(s);
				}
			}
		}
		
		StringBuffer sb = new StringBuffer("");		
		sb.append("select r.id,r.role_name, r.role_code,r.order_no, r.role_type ");
		sb.append("from TPR_HORIZON_Obj_Role obj_  left join TO_HORIZON_ROLE r ");
		sb.append("on obj_.role_id=r.id ");
		// Roles are collected for the user and for every department in the default department's
		// ancestor chain, written as quoted literals.
		sb.append("where obj_.object_id in (");
		sb.append("'").append(userId).append("'");
		List lstParent = dept.getParents();
		lstParent.add(dept);
		int iLen = lstParent.size();
		for(int i=0;i<iLen;i++){
			Dept depts = (Dept)lstParent.get(i);
			sb.append(",'").append(depts.getId()).append("'");
		}		
		sb.append(") ");
		sb.append("order by r.order_no desc");
		
		//获取用户的角色
		List lstUserRoles = Access.getMultiList(sb.toString(), new ArrayList(0), dbIdentifier);
		if (lstUserRoles != null) {
			Iterator it = lstUserRoles.iterator();
			while(it.hasNext()) {
				List role = (List)it.next();
				String s = (String)role.get(0);
				sbAllIds.append(splitor).append(s);
			}
		}
		
		// 获取用户的岗位
		String positionSql = "select position_id from tor_horizon_user_position where user_id =?";
		List positionCondition = new ArrayList(1);
		positionCondition.add(userId);
		// Position ids are read from the "position_id" key of each row map.
		List userPositions = Access.getMultiMap(positionSql, positionCondition, dbIdentifier);
		if (userPositions != null) {
			Iterator it = userPositions.iterator();
			while(it.hasNext()) {
				Map userPostion = (Map)it.next();
				String s = (String) userPostion.get("position_id");
				sbAllIds.append(splitor).append(s);
			}
		}
		
		//取用户组
		List lstCondition = new ArrayList(1);
		sql = "select workgroup_id from TOR_HORIZON_USER_Group where user_id=?";
		lstCondition.add(userId);
		List userGroups = Access.getMultiList(sql, lstCondition,dbIdentifier);
		if (userGroups != null) {
			Iterator it = userGroups.iterator();
			while(it.hasNext()) {
				List userGroup = (List)it.next();
				String workgroupId = (String)userGroup.get(0);
				if (workgroupId == null || workgroupId.trim().length() == 0) {
					continue;
				}
				// Each work group is expanded by AuthenticatorHelper.getUserWorkgroupIds, and
				// every id it returns is appended. Blank group ids are skipped.
				List groupIds = AuthenticatorHelper.getUserWorkgroupIds(workgroupId);
				if (groupIds != null){
					Iterator iterator = groupIds.iterator();
					while(iterator.hasNext()) {
						String s = (String)iterator.next();
						sbAllIds.append(splitor).append(s);
					}
				}
			}
			
		}
	
		String userAllIds = sbAllIds.toString();

		return userAllIds;
	}
	
	@Override
	public String getAllUserFromUser(String ids) {
		// "a|b" is split into ids, and each id found is appended with a trailing '|', for example
		// "a|b|". No users gives "".
		String[] strs = ids.split("\\|");
		
		List list = getUserByIDs(strs);
		
		StringBuffer buffer = new StringBuffer("");
		
		if(list!=null && !list.isEmpty()){
	
			for(int i = 0; i < list.size(); i++){
				Map map = (Map)list.get(i);
		        buffer.append(map.get("id")+"|");
			}
		}
		return buffer.toString(); 
	}
	
	@Override
	public String getAllUserFromUser(String ids, String dbIdentifier) {
		String[] strs = ids.split("\\|");
		
		List list = getUserByIDs(strs, dbIdentifier);
		
		StringBuffer buffer = new StringBuffer("");
		
		if(list!=null && !list.isEmpty()){
	
			for(int i = 0; i < list.size(); i++){
				Map map = (Map)list.get(i);
		        buffer.append(map.get("id")+"|");
			}
		}
		return buffer.toString();
	}
	
	/**
	 * 根据机构获取关系人员
	 * @param dept
	 * @param fieldname
	 * @return
	 */
	@Override
	public String getAllUserFromDept(String dept, String fieldname) {
		// An empty dept returns "". An empty fieldname returns all members, part-time included, of
		// the '|'-separated departments.
		if( dept.length()==0 ) return "";
		StringBuffer sb = new StringBuffer();	
		if( fieldname.length()==0 ){
			sb.append(this.getUsersByDeptIdWithPluralismStr(dept));
		}else{
			// fieldname "3" is changed to "F" before being used as the oper_type filter for each
			// department.
			if(fieldname.equals("3")){
				fieldname="F";
			}
			String[] depts = dept.split("\\|");
			int m = depts.length;
			for(int k=0; k<m; k++ ){				
				if(depts[k].length()==0){
					continue;
				}
				List lst = this.getRelationUserByDeptId(depts[k], fieldname);
				int n = lst.size();
				for( int i=0; i<n; i++ ){
					Map tmpUser = (Map)lst.get(i);
					sb.append( tmpUser.get("id") );
					sb.append("|");
				}
			}
		}
		// Entries end with '|', and any ';' inside ids is also turned into '|'.
		return sb.toString().replace(";", "|");
	}

	@Override
	public String getAllUserFromDept(String dept, String fieldname,
			String dbIdentifier) {
		if( dept.length()==0 ) return "";
		StringBuffer sb = new StringBuffer();	
		if( fieldname.length()==0 ){
			sb.append(this.getUsersByDeptIdWithPluralismStr(dept, dbIdentifier));
		}else{
			if(fieldname.equals("3")){
				fieldname="F";
			}
			String[] depts = dept.split("\\|");
			int m = depts.length;
			for(int k=0; k<m; k++ ){				
				if(depts[k].length()==0){
					continue;
				}
				List lst = this.getRelationUserByDeptId(depts[k], fieldname, dbIdentifier);
				int n = lst.size();
				for( int i=0; i<n; i++ ){
					Map tmpUser = (Map)lst.get(i);
					sb.append( tmpUser.get("id") );
					sb.append("|");
				}
			}
		}
		return sb.toString().replace(";", "|");
	}

	@Override
	public String getAllUserFromGroup(String group) {
		if( group.length()==0 ) return ""; 
		return this.getUsersByGroupId(group).replace(";", "|");
	}

	@Override
	public String getAllUserFromRole(String role) {
		// Users of the '|'-separated roles are joined with '|', and the last separator is removed.
		List lst = this.getRolesOfUser(role.split("\\|"));
		if( lst==null || lst.size()==0 ) return "";
		StringBuffer sb =new StringBuffer();
		int n = lst.size();
		for( int i=0; i<n; i++ ){
			Map user = (Map)lst.get(i);
			sb.append(user.get("id"));
			sb.append("|");
		}
		if(sb.length()>0)  sb.deleteCharAt(sb.length()-1);
		return sb.toString().replace(";", "|");
	}

	@Override
	public String getAllUserFromRole(String role, String dbIdentifier) {
		List lst = this.getRolesOfUser(role.split("\\|"), dbIdentifier);
		if( lst==null || lst.size()==0 ) return "";
		StringBuffer sb =new StringBuffer();
		int n = lst.size();
		for( int i=0; i<n; i++ ){
			Map user = (Map)lst.get(i);
			sb.append(user.get("id"));
			sb.append("|");
		}
		if(sb.length()>0)  sb.deleteCharAt(sb.length()-1);
		return sb.toString().replace(";", "|");
	}

	@Override
	public String getAgentUser(String userid, String flowid, String workid,
			String usertype, boolean issave) {
		return null;
	}

	@Override
	public String getAgentUser(String userid, String flowid, String workid,
			String usertype, boolean issave, String dbIdentifier) {
		return null;
	}

	

	//////////////////////////////////////辅助工具方法/////////////////////////////////////////////
	private List getSqlList(String[] arr) {
		// Null or empty input returns null. Each entry loses "U_" and anything from the first '/'
		// on, and is also written back into arr.
		if (arr == null || arr.length <= 0) {
			return null;
		}
		List lst = new ArrayList();
		int len = arr.length;
		for (int i = 0; i < len; i++) {
			arr[i] = arr[i].replaceAll("U_", "");
			if(arr[i].indexOf("/")>-1){
				arr[i] = arr[i].split("/")[0];
			}
			lst.add(arr[i]);

		}
		return lst;
	}
	
	// 生成 field in(?,?...) 条件，每1000个参数拆成一个 in 子句，用 or 连接
	private String getSqlChars(int length, String fieldName, String express) {
		// Builds "(field in(?,...))" in groups of 1000. For example, 2500 gives inLen 2 and modLen
		// 500: two groups of 1000 and one of 500, joined by " or field ". Zero gives "1=1".
		if (length > 0) {
			int inLen = length / 1000;
			int modLen = length % 1000;
			StringBuffer sb = new StringBuffer();
			sb.append("(");
			if (inLen == 0) {
				sb.append(fieldName + " ");
				sb.append(express + "(");
				for (int i = 0; i < length - 1; i++) {
					sb.append("?,");
				}
				sb.append("?)");
			} else {
				for (int i = 0; i < inLen; i++) {
					if (i > 0)
						sb.append(" or " + fieldName + " ");
					else
						sb.append(fieldName + " ");

					sb.append(express + "(");
					// The loop writes 999 "?," and then a closing "?)", giving exactly 1000
					// placeholders per full group.
					for (int j = 0; j < 999; j++) {
						sb.append("?,");
					}
					sb.append("?)");
				}
				if (modLen > 0) {
					sb.append(" or " + fieldName + " ");
					sb.append(express + "(");
					for (int m = 0; m < modLen - 1; m++) {
						sb.append("?,");
					}
					sb.append("?)");
				}

			}
			sb.append(")");

			return sb.toString();
		} else {
			return "1=1";
		}

	}
	
	/**
	 * Each name is followed by ';', including the last.
	 */
	private String getOtherDeptNameString(List otherDeptList) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < otherDeptList.size(); i++) {
			Dept userDept = (Dept) otherDeptList.get(i);
			sb.append(userDept.getDeptName() + ";");
		}
		return sb.toString();
	}

	private String getOtherDeptIDString(List otherDeptList) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < otherDeptList.size(); i++) {
			Dept userDept = (Dept) otherDeptList.get(i);
			sb.append("D_" + userDept.getId() + ";");
		}
		return sb.toString();
	}

	

	/**
	 * Ids get a "G_" prefix and a trailing ';', for example "G_a;G_b;".
	 */
	private String getGroupIDString(List groupList) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < groupList.size(); i++) {
			WorkGroup userGroup = (WorkGroup) groupList.get(i);
			sb.append("G_" + userGroup.getId() + ";");
		}

		return sb.toString();
	}

	private String getGroupNameString(List groupList) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < groupList.size(); i++) {
			WorkGroup userGroup = (WorkGroup) groupList.get(i);
			sb.append(userGroup.getGroupName() + ";");
		}
		return sb.toString();
	}

	

	private long getUserDeptOrderNO() {
		String sql = "select max(ud.order_no) dept_order_no from TOR_HORIZON_USER_DEPT ud";
		List l = Access.getSingleList(sql, null);
		if (l == null || l.size() == 0) {
			return 0;
		}
		// Returns the table-wide maximum order_no plus one; a missing result list gives 0.
		long maxDeptNo = Integer.parseInt(l.get(0).toString()) + 1;
		return maxDeptNo;
	}

	/**
	 * 获取部门及其所有上级部门的领导
	 * 
	 * @param deptId
	 * @param identifier
	 * @return
	 */
	@Override
	public List<Map> getAllLeadersByDeptID(String deptId, String identifier) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(deptId);
		// 获取该部门及其所有上级部门
		Tree tree = MemoryTree.getInstance().getDeptTree(identifier);
		// Leaders are collected for the department's ancestors with the department itself
		// appended, each through getLeadersByDeptID.
		Dept treedept = (Dept) tree.getNode(deptId);
		List deptList = treedept.getParents();
		deptList.add(treedept);
		return getLeaderListByDeptList(deptList, identifier);

	}

	/**
	 * 获取部门列表中各部门的领导（按ID去重）
	 * 
	 * @param deptList
	 * 
	 * @return
	 */
	private List getLeaderListByDeptList(List deptList, String dbIdentifier) {
		List leaderList = new ArrayList();
		// Keying by leader id keeps one entry per person, the last map seen. Output order is
		// HashMap order, and an empty map returns null.
		Map leaderMap = new HashMap();
		for (int i = 0; i < deptList.size(); i++) {
			Dept dept1 = (Dept) deptList.get(i);
			List leaders = this.getLeadersByDeptID(dept1.getId(), dbIdentifier);
			if (leaders != null && leaders.size() > 0) {
				for (int j = 0; j < leaders.size(); j++) {
					Map leader = (Map) leaders.get(j);
					leaderMap.put(leader.get("id"), leader);
				}
			}
		}
		// 获取map的key值集合
		if (leaderMap != null && !leaderMap.isEmpty()) {
			Set ls = leaderMap.keySet();
			Iterator it = ls.iterator();
			while (it.hasNext()) {
				String idkey = it.next().toString();
				Map leader = (Map) leaderMap.get(idkey);
				leaderList.add(leader);
			}
			return leaderList;
		}
		return null;
	}

	
	/**
	 * 根据部门ID集合获得部门及其下级部门中的默认人员
	 * 
	 * @param deptArray
	 * @param identifier
	 * @return
	 */
	@Override
	public List<Map> getAllUsersByDeptIds(String[] deptArray, String identifier) {
		List deptList = new ArrayList();
		for(int i=0; i<deptArray.length; i++){
			// Each department expands to itself plus its subtree. Their default members are
			// returned sorted by user order_no, with the final "1" binding isdefault.
			List lst = getAllSubDeptsByDeptID(deptArray[i], true, identifier);
			if(lst != null && lst.size() >0){
				for(int k=0; k<lst.size(); k++){
					Map dept =(Map)lst.get(k);
					deptList.add(dept.get("id"));
				}
			}
		}
		if(deptList != null && deptList.size() > 0){
			StringBuffer sb = new StringBuffer();
			sb.append("select u.*,d.id dept_id, d.dept_name dept_name from TO_HORIZON_USER u, TOR_HORIZON_USER_DEPT ud,TO_HORIZON_dept d where ");
			sb.append(getSqlChars(deptList.size(), "ud.dept_id", "in"));
			sb.append(" and d.id=ud.dept_id and u.id=ud.user_id and ud.isdefault=? order by u.order_no");
			List lstConditions = new ArrayList();
			lstConditions.addAll(deptList);
			lstConditions.add("1");
			return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sb.toString(), lstConditions, User.class,identifier));			
		}
		return null;
	}
	
	@Override
	public List<Map> getAllUsersByGroupIds(String[] groupids, String identifier) {
		// Same as the single-argument form, but the group tree and the query both use the named
		// data source.
		Tree tree = getGroupTree(identifier);
		List groupList = new ArrayList();
		for (int i = 0; i < groupids.length; i++) {
			
			WorkGroup group = (WorkGroup)tree.getNode(groupids[i]);
			
			List lst = tree.getAllNodes(group);

			if (lst != null ) {
				for(int k = 0; k < lst.size(); k++){
					 WorkGroup groupInfo = (WorkGroup)lst.get(k);
					 groupList.add(groupInfo.getId());
				}
			}

		}
		groupids = (String[]) (groupList.toArray(new String[groupList.size()]));

		StringBuffer sb = new StringBuffer();
		sb
				.append("select distinct a.id,a.name,a.login_name from TO_HORIZON_USER a, TOR_HORIZON_USER_Group b,TO_HORIZON_Group c");
		sb.append("\twhere a.ACTIVE = 1 and c.id ");
		if (groupids.length == 1) {
			sb.append("=(");
		} else {
			sb.append(" in (");
		}
		int n = groupids.length - 1;
		for (int i = 0; i < n; i++)
			sb.append("'").append(groupids[i]).append("',");
		sb.append("'").append(groupids[groupids.length - 1]).append("'");
		sb.append(") ");
		sb.append("and c.id = b.workgroup_id and a.id = b.user_id ");
		return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sb.toString(), null, User.class,identifier));
	}	

	@Override
	public List<Map> getAllUsersByRoleIds(String[] roleids, String identifier) {
		StringBuffer sb = new StringBuffer();
		sb.append("select distinct a.id,a.name,a.login_name from TO_HORIZON_USER a,TPR_HORIZON_Obj_Role ro ");
		sb.append(" where a.ACTIVE = 1 and a.id=ro.object_id and ro.object_type='U' ");
		sb.append(" and ro.role_id ");
		if (roleids.length == 1) {
			sb.append("=(");
		} else {
			sb.append(" in(");
		}
		int n = roleids.length - 1;
		for (int i = 0; i < n; i++)
			sb.append("'").append(roleids[i]).append("',");
		sb.append("'").append(roleids[roleids.length - 1]).append("'");
		sb.append(")");
		return OrgInterfaceTools.objectListToMapList(Access.getMultiObject(sb.toString(), null, User.class,identifier));
	}

	@Override
	public List getAllPositions(String dbIdentifier) {
		// The field is replaced with the tenant's position service before each use.
		positionOperInterface = PositionFactory.INSTANCE.getPosition(dbIdentifier);
		List lstPosition = positionOperInterface.getAllPosition();
		
		return OrgInterfaceTools.objectListToMapList(lstPosition);
	}

	@Override
	public Tree getPositionTree(String dbIdentifier) {
		positionOperInterface = PositionFactory.INSTANCE.getPosition(dbIdentifier);
		return  positionOperInterface.getPositionTree();
	}

	@Override
	public List<Map> getPositionsByDeptId(String deptId, String dbidentifier) {
		positionOperInterface = PositionFactory.INSTANCE.getPosition(dbidentifier);
		List list = positionOperInterface.getPositionsByDeptId(deptId);
		return OrgInterfaceTools.objectListToMapList(list);
	}

	@Override
	public List<Map> getUsersByPositionId(String positionId, String dbidentifier) {
		positionOperInterface = PositionFactory.INSTANCE.getPosition(dbidentifier);
		List list = positionOperInterface.getPositionUsers(positionId);
		return OrgInterfaceTools.objectListToMapList(list);
	}

	@Override
	public List<Map> getPositionByIDs(String[] positionIds, String dbidentifier) {
		positionOperInterface = PositionFactory.INSTANCE.getPosition(dbidentifier);
		List list = positionOperInterface.getPositionsById(positionIds);
		return OrgInterfaceTools.objectListToMapList(list);
	}

	@Override
	public Map getPositionById(String positionid, String dbIdentifier) {
		positionOperInterface = PositionFactory.INSTANCE.getPosition(dbIdentifier);
		Position position = positionOperInterface.getPositionById(positionid);
		return OrgInterfaceTools.objectToMap(position);
	}

	@Override
	public List<Map> getUsersByPositionIDs(String[] positions,
			String dbidentifier) {
		positionOperInterface = PositionFactory.INSTANCE.getPosition(dbidentifier);
		List list = positionOperInterface.getPositionUsers(positions);
		return OrgInterfaceTools.objectListToMapList(list);
	}

	
	public Tree getGroupTree() {
		List groupList = (List)OrgInterfaceTools.mapListToObjectList(getAllGroups(), WorkGroup.class);
		// Groups become a tree rooted at the id "root_node_id", rebuilt from the database on every
		// call.
		String rootId = "root_node_id";
		return TreeFactory.buildTree(groupList, rootId);
	}

	@Override
	public Tree getGroupTree(String dbIdentifier) {
		List groupList = (List)OrgInterfaceTools.mapListToObjectList(getAllGroups(dbIdentifier), WorkGroup.class);
		String rootId = "root_node_id";
		return TreeFactory.buildTree(groupList, rootId);
	}

	@Override
	public Tree getDeptTree(String dbIdentifier) {
		List deptList = OrgInterfaceTools.mapListToObjectList(getAllDepts(dbIdentifier), Dept.class);
		String rootId = "root_node_id";
		return TreeFactory.buildTree(deptList, rootId);
	}

	/**
	 * 获取以|分隔的部门ID及其下一层部门ID（去重）
	 */
	private List<String> getDeptsAndSub(String deptId) {
		// "1|2", where 1 has children 3 and 4, gives [1,3,4,2]. Ids already present are skipped.
		// Children come from the single-argument getLowerDeptsByID, not from a particular
		// identifier.
		String[] deptPara = deptId.split("\\|");
		List<String> deptIds = new ArrayList<String>();
		for (String tmp : deptPara) {
			if (!deptIds.contains(tmp)) {
				deptIds.add(tmp);
				List lstDept = getLowerDeptsByID(tmp);
				for (Object aLstDept : lstDept) {
					Map dept = (Map) aLstDept;
					String tmpId = dept.get("id").toString();
					if (!deptIds.contains(tmpId) && !tmpId.equals("")) {
						deptIds.add(tmpId);
					}
				}
			}
		}
		return deptIds;
	}

	/**
	 * 查询部门，serchType为2时按args[0]模糊匹配名称、编码或正职领导，为3时分别按args[1]、args[2]、args[3]匹配
	 */
	@Override
	public List<Map> getSearchDepts(String dbIdentifier, String serchType, String... args) {
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT T.*, T1.UCOUNT,T2.NO1_LEADER_NAME FROM TO_HORIZON_dept T ");
		builder.append("LEFT JOIN (");
		builder.append("    SELECT D.ID, D.DEPT_NAME, COUNT(D.ID) AS UCOUNT ");
		builder.append("    FROM TO_HORIZON_dept D");
		builder.append("    LEFT JOIN TOR_HORIZON_USER_DEPT ud ON D.ID = ud.dept_id ");
		builder.append("    LEFT JOIN TO_HORIZON_USER U ON ud.USER_ID = U.ID ");
		// T1 counts active default members, so a department with none has null UCOUNT. T2 adds the
		// name of each oper_type 'F' admin.
		builder.append("    WHERE UD.ISDEFAULT = '1' AND U .ACTIVE = '1' ");
		builder.append("    GROUP BY D.ID, D.DEPT_NAME ");
		builder.append(" ) T1 ON T.ID=T1.ID ");
		builder.append("LEFT JOIN (");
		builder.append("    SELECT dm.dept_id, U.NAME no1_leader_name ");
		builder.append("    FROM TO_HORIZON_USER U,TO_HORIZON_dept_admin dm ");
		builder.append("    WHERE U.ID = dm.user_id AND dm.oper_type = 'F' ");
		builder.append(") T2 ON T2.dept_id = T. ID ");
		// The row with id "root_node_id" is excluded. serchType "2" matches args[0] against name,
		// code or leader name. serchType "3" applies args[1], args[2] and args[3] to each field
		// only when set; other types add no filter.
		builder.append(" WHERE  T.ID<>'root_node_id' ");
		List lstConditions = new ArrayList(1);
		if ("2".equals(serchType)) {
			String likePara = args[0];
			builder.append(" AND (T.DEPT_NAME LIKE ? ");
			builder.append(" OR T.DEPT_CODE LIKE ?  ");
			builder.append(" OR T2.NO1_LEADER_NAME LIKE ?) ");
			lstConditions.add("%" + likePara + "%");
			lstConditions.add("%" + likePara + "%");
			lstConditions.add("%" + likePara + "%");
		} else if ("3".equals(serchType)) {
			if (StringUtil.hasValue(args[1])) {
				builder.append(" AND T.DEPT_NAME LIKE ? ");
				lstConditions.add("%" + args[1] + "%");
			}
			if (StringUtil.hasValue(args[2])) {
				builder.append(" AND T.DEPT_CODE LIKE ?  ");
				lstConditions.add("%" + args[2] + "%");
			}
			if (StringUtil.hasValue(args[3])) {
				builder.append(" AND T2.NO1_LEADER_NAME LIKE ? ");
				lstConditions.add("%" + args[3] + "%");
			}
		}
		return Access.getMultiMap(builder.toString(), lstConditions, dbIdentifier);
	}

	/**
	 * 获取用户所在部门及其所有上级部门的领导
	 * 
	 * @param userId
	 * @param dbIdentifier
	 * @return
	 */
	@Override
	public List<Map> getAllLeadersByUserID(String userId, String dbIdentifier) {
		// 获取用户所对应部门
		Tree tree = MemoryTree.getInstance().getDeptTree(dbIdentifier);
		Dept dept = null;
		// Picks the department from the id form: "/D_" or "/S_" takes the id after the prefix,
		// "/P_" takes the position's first department, and anything else takes the reduced user
		// id's default department.
		if (userId.indexOf("/D_") > -1 || userId.indexOf("/S_") > -1) {
			String tmpDeptId = userId.split("/")[1].substring(2);
			dept = OrgOperFactory.getInstence().getDeptByID(tmpDeptId);
		} else if (userId.indexOf("/P_") > -1) {
			// 岗位的情况
			String tmpPositionId = userId.split("/")[1].substring(2);
			PositionInterface positionInterface = PositionFactory.INSTANCE
					.getPosition(dbIdentifier);
			List deptList = positionInterface
					.getDeptsByPositionID(tmpPositionId);
			if (deptList != null && deptList.size() > 0) {
				dept = ((Dept) deptList.get(0));
			}
		} else {
			userId = userId.replaceAll("U_", "");
			if (userId.indexOf("/") > -1) {
				userId = userId.split("/")[0];
			}
			dept = OrgOperFactory.getInstence().getDeptByUserID(userId);
		}

		// Ancestors come from the cached tree node. The department found above is appended, and
		// leaders of all of them are merged by id.
		Dept treedept = (Dept) tree.getNode(dept.getId());
		List deptList = treedept.getParents();
		deptList.add(dept);
		return getLeaderListByDeptList(deptList, dbIdentifier);

	}

	@Override
	public String getAllUserFromGroup(String group, String identifier) {
		if( group.length()==0 ) return "";
		// Members of the group string are joined with ';' by getUsersByGroupId, and each ';' is
		// then turned into '|'.
		return this.getUsersByGroupId(group,identifier).replace(";", "|");
	}

}
