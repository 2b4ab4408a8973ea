/*
 * Answers read-only questions about the organization: users, departments, work groups, roles,
 * positions and who manages which department, and returns each record as a Map built from the
 * entity by JSONUtil. Most queries come in pairs. One form takes no tenant and hands off to the
 * helper objects in the fields or reads the tenant code from the current Context. The other takes
 * a dbIdentifier and runs its own SQL through Access, or reads the tenant's in-memory dept tree
 * from MemoryTree. Callers pass ids with type prefixes (U_, D_, S_, P_, G_, R_), and a user id may
 * be paired with an org id as "U_x/D_y"; many methods strip or split these before querying. The
 * relation methods choose a narrower query from an integer code and combine the results.
 */
package com.evtetec.organization.impl;

import com.evtetec.authority.AuthenticationUtil;
import com.evtetec.authority.authentication.authenticator.AuthenticatorHelper;
import com.evtetec.config.ConfigurationInfoFactory;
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
import com.evtetec.organization.IOrganizationQuery;
import com.evtetec.organization.OrgCommonTool;
import com.evtetec.organization.dept.DeptOperImpl;
import com.evtetec.organization.dept.DeptOperInterface;
import com.evtetec.organization.orginterface.OrgInterfaceTools;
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
import com.evtetec.util.DateUtil;
import com.evtetec.util.HTMLHelper;
import com.evtetec.util.JSONUtil;
import com.evtetec.util.StringUtil;
import com.evtetec.util.tree.Node;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.TreeFactory;
import com.evtetec.util.tree.memory.MemoryTree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class OrganizationQueryImpl implements IOrganizationQuery {
	private static Logger logger = Logger.getLogger(OrganizationQueryImpl.class);
	// Helper objects created once per instance. The overloads without a dbIdentifier hand their
	// work to these and only convert the returned entities into Maps.
	private UserOperInterface userOperInterface = new UserOperImpl();
	private DeptOperInterface deptOperInterface = new DeptOperImpl();
	private RelationOperInterface relationOperInterface = new RelationOperImpl();
	private GroupOperInterface groupOperInterface = new GroupOperImpl();
	private RoleOperInterface roleOperInterface = new RoleOperImpl();
	// Not set by the constructor. Each position method assigns it from PositionFactory for the
	// tenant it was given before using it, so the field holds whichever tenant was asked for last.
	private PositionInterface positionOperInterface;
	
	 /**
     * 获得用户信息
     * @param userId 用户id
     * @return Map 用户Objcet对象相应Map对象
     */
	public Map getUserByID(String userId) {
		// The inner query keeps only the user's default dept link (isdefault=1). A user with no
		// default link therefore yields no row, and the method returns null. The outer joins add
		// the dept name and, as sec_name, the name of the user referenced by sec_id.
		String sql="select u1.*,d.id dept_id,d.dept_name,um.name sec_name from ("+
				" select u.*,ud.dept_id, ud.order_no dept_order_no,ud.isdefault from  TO_HORIZON_USER u"+
				" left join TOR_HORIZON_USER_DEPT ud on u.id=ud.user_id"+
				" where u.id=? and ud.isdefault=1)  u1"+
				" left join TO_HORIZON_dept d  on  u1.dept_id=d.id " +
				" left join TO_HORIZON_USER um on um.id=u1.sec_id";
		List lstConditions=new ArrayList(1);
		lstConditions.add(userId);
		
		// Access maps the single row onto a User. That object is then enriched step by step below
		// before it is turned into a Map.
		User user = (User)Access.getSingleObject(sql,lstConditions,User.class);
		if(user == null)
			return null;
		
		//获得用户兼职部门信息
		sql="select  d.* from TOR_HORIZON_USER_DEPT ud,TO_HORIZON_dept d where ud.user_id=? and d.id=ud.dept_id and ud.isdefault=0";
		// Part-time depts are the non-default links (isdefault=0). Their ids become a
		// ';'-terminated string of D_-prefixed ids, so depts 7 and 9 give "D_7;D_9;", and their
		// names become a matching ';'-terminated list.
		List l = new ArrayList();
		l.add(userId);
		List otherDepts = Access.getMultiObject(sql,l,Dept.class);
		String otherIds = "";
		String otherNames = "";
		if(otherDepts != null) {
			otherIds = getOtherDeptIDString(otherDepts);
			otherNames = getOtherDeptNameString(otherDepts);
		}
		user.setOtherDept(otherIds);
		user.setOtherDeptName(otherNames);
		
		//获得用户所在工作组信息
		List lstConditionss = new ArrayList(1);
		lstConditionss.add(userId);
		// Groups come back in membership order_no. getGroupIDString prefixes each id with G_, so
		// groups 3 and 4 give "G_3;G_4;". Both strings stay empty when the user is in no group.
		sql="select g.* from TOR_HORIZON_USER_Group ug,TO_HORIZON_Group g where ug.workgroup_id=g.id and ug.user_id=? order by ug.order_no";
		List groups = Access.getMultiObject(sql,lstConditionss,WorkGroup.class);
		String groupIds="";
		String groupNames = "";
		String roleIds="";
		String roleNames = "";
		if(groups!=null && groups.size()>0)
		{
			groupIds = getGroupIDString(groups);	
			groupNames = getGroupNameString(groups);
		}
		//查询用户的角色
		List roleArray = RoleUtil.getObjectesOfRole(userId,"U");
		// Roles are those linked directly to the user id with object type "U". Role ids and names
		// are joined by OrgCommonTool and stay empty strings when RoleUtil returns null.
		if(roleArray != null) {
			roleIds = OrgCommonTool.getRoleIDString(roleArray);
			roleNames =  OrgCommonTool.getRoleNameString(roleArray);
		}
		user.setRoleIds(roleIds);
		user.setRoleNames(roleNames);
		user.setWorkGroupId(groupIds);
		user.setWorkGroupName(groupNames);
		
		//取得兼任部门最大的排序号
		long maxDeptNo = getUserDeptOrderNO();
		// The value does not depend on this user. It is one above the largest order_no across
		// every user-dept link in the default database (see getUserDeptOrderNO).
		user.setMaxDeptNo(maxDeptNo);
		
		// The attachment is looked up by the user id. When none exists, attId is set to the empty
		// string and imgId is left untouched.
		StorageAttachment sa = AttachmentUtil.getSingleStorageAttachment(userId);
		if(sa != null)
		{
			user.setAttId(sa.getId());
			user.setImgId(sa.getFileContentId());
		}
		else
		{
			user.setAttId("");
		}
		return JSONUtil.objectToMap(user);
	}
	// Accepts prefixed ids. Every "U_" is removed and everything from the first '/' on is dropped,
	// so "U_15/D_3" queries user 15. Unlike the one-argument form, this returns only the base row,
	// with no part-time depts, groups, roles or attachment.
	public Map getUserByID(String userId, String dbIdentifier) {
		String sql="select u1.*,d.id dept_id,d.dept_name,um.name sec_name from ("+
				" select u.*,ud.dept_id, ud.order_no dept_order_no,ud.isdefault from  TO_HORIZON_USER u"+
				" left join TOR_HORIZON_USER_DEPT ud on u.id=ud.user_id"+
				" where u.id=? and ud.isdefault=1)  u1"+
				" left join TO_HORIZON_dept d  on  u1.dept_id=d.id " +
				" left join TO_HORIZON_USER um on um.id=u1.sec_id";
		List lstConditions=new ArrayList(1);
		userId= userId.replaceAll("U_", "");
		if(userId.indexOf("/")>-1){
			String ids[] = userId.split("/");
			userId=ids[0];
		}
		lstConditions.add(userId);
		
		User user = (User)Access.getSingleObject(sql,lstConditions,User.class,dbIdentifier);
		if(user == null)
			return null;
		
		return JSONUtil.objectToMap(user);
	}
	// Returns null for null or empty input. As with the single-user query, only users that have a
	// default dept link are returned, and the placeholder clause comes from getSqlChars so that
	// large id lists are split into chunks.
	public List<Map> getUserByIDs(String[] ids) {
		if (ids != null && ids.length > 0) {
			int num = ids.length;
			String s = getSqlChars(num, "u.id", "in");
			String sql = "select u1.*,d.id dept_id,d.dept_name,um.name sec_name from (" +
					"select u.*,ud.dept_id, ud.order_no dept_order_no,ud.isdefault from  TO_HORIZON_USER u" +
					" left join TOR_HORIZON_USER_DEPT ud on u.id=ud.user_id" +
					" where " + s + " and ud.isdefault=" + 1 + ")  u1 " +
					"left join TO_HORIZON_dept d  on  u1.dept_id=d.id " +
					" left join TO_HORIZON_USER um on um.id=u1.sec_id";

			List l = OrgCommonTool.getSqlList(ids);
			List<User> list = Access.getMultiObject(sql, l, User.class);
			return JSONUtil.objectListToMapList(list);
		}
		return null;
	}
	// The ids go through the local getSqlList, which strips "U_" and any '/' suffix. That method
	// writes the cleaned values back into the caller's array.
	public List<Map> getUserByIDs(String[] ids, String dbIdentifier) {
		if (ids != null && ids.length > 0) {
			int num = ids.length;
			String s = getSqlChars(num, "u.id", "in");
			String sql = "select u1.*,d.id dept_id,d.dept_name,um.name sec_name from (" +
					"select u.*,ud.dept_id, ud.order_no dept_order_no,ud.isdefault from  TO_HORIZON_USER u" +
					" left join TOR_HORIZON_USER_DEPT ud on u.id=ud.user_id" +
					" where " + s + " and ud.isdefault=" + 1 + ")  u1 " +
					"left join TO_HORIZON_dept d  on  u1.dept_id=d.id " +
					" left join TO_HORIZON_USER um on um.id=u1.sec_id";

			List l = getSqlList(ids);
			List<User> list = Access.getMultiObject(sql, l, User.class, dbIdentifier);
			return JSONUtil.objectListToMapList(list);
		}
		return null;
	}
	/**
	 * Desc:根据用户登录名返回用户
	 * <p>
	 * @param loginName
	 * @return User user对象 
	 */
	public Map getUserByLoginName(String loginName){
		return JSONUtil.objectToMap(userOperInterface.getUserByLoginName(loginName));
	}
	// Takes the tenant code from the current Context and hands off to the tenant overload below.
	public List<Map> getUserByLoginNames(String[] loginNams) {
		 Context context = ContextFactory.getContext();
	     String dbIdentifier = context.getTenantCode();
		return getUserByLoginNames(loginNams, dbIdentifier);
	}

	// Login names are matched exactly as given. Unlike getUserByLoginName, they are neither
	// lower-cased nor HTML-encoded. Null or empty input returns null.
	public List<Map> getUserByLoginNames(String[] loginNams, String dbIdentifier) {
		if (loginNams != null && loginNams.length > 0) {
			int num = loginNams.length;
			String s = getSqlChars(num, "u.login_name", "in");
			String sql = "select u1.*,d.id dept_id,d.dept_name,um.name sec_name from (" +
					"select u.*,ud.dept_id, ud.order_no dept_order_no,ud.isdefault from  TO_HORIZON_USER u" +
					" left join TOR_HORIZON_USER_DEPT ud on u.id=ud.user_id" +
					" where " + s + " and ud.isdefault=" + 1 + ")  u1 " +
					"left join TO_HORIZON_dept d  on  u1.dept_id=d.id " +
					" left join TO_HORIZON_USER um on um.id=u1.sec_id";

			List l = getSqlList(loginNams);
			List<User> list = Access.getMultiObject(sql, l, User.class, dbIdentifier);
			return JSONUtil.objectListToMapList(list);
		}
		return null;
	}

	/**
	 * Desc:根据用户登录名返回用户
	 * <p>
	 * @param loginName
	 * @return User user对象 
	 */
	public Map getUserByLoginName(String loginName, String dbIdentifier) {
		// The login name is lower-cased and HTML-encoded before matching, so only stored values in
		// that same form are found. The inner joins also leave out users without a default dept
		// link.
		loginName=HTMLHelper.encode(loginName.toLowerCase());
		String sql="select u.*,ud.dept_id,d.dept_name from TO_HORIZON_USER u,TO_HORIZON_dept d,TOR_HORIZON_USER_DEPT ud where u.login_name=? and u.id=ud.user_id and d.id=ud.dept_id and ud.isdefault=1";
		List lstConditions=new ArrayList(1);
 		lstConditions.add(loginName); 
 		User user = (User)Access.getSingleObject(sql,lstConditions,User.class,dbIdentifier);
		return JSONUtil.objectToMap(user);
	}
	
	/**
	 * Desc:得到系统内所有的用户.
	 * <p>
	 * @return List　<User>
	 */
	public List<Map> getAllUsers() {
		return JSONUtil.objectListToMapList(userOperInterface.getAllUsers());
	}
	
	/**
	 * Desc:得到系统内所有的用户
	 * <p>
	 * @return List　<User>
	 */	
	public List<Map> getAllUsers(String dbIdentifier) {
		// The left joins keep users that have no default dept link, with dept fields left empty.
		// The rows are sorted by the user's own order_no.
		String sql="select uu.*,d.dept_name from ("+
					 " select u.*,ud.dept_id from TO_HORIZON_USER u left join TOR_HORIZON_USER_DEPT ud on ud.user_id=u.id and ud.isdefault=1) uu left " +
					 " join TO_HORIZON_dept d on d.id=uu.dept_id order by uu.order_no";
		
		List listUser = Access.getMultiObject(sql,new ArrayList(0),User.class,dbIdentifier);
		return JSONUtil.objectListToMapList(listUser);

	}
	
	/**
	 * Desc:得到系统内所有的用户.
	 * <p>
	 * @return List　<User>
	 */
	public List<Map> getAllUsers(Pages pages) {
		return JSONUtil.objectListToMapList(userOperInterface.getAllUsers(pages));
	}	
 
	/**
	 * Desc:得到系统内所有的用户
	 * <p>
	 * @return List　<User>
	 */	
	public List<Map> getAllUsers(Pages pages,String dbIdentifier) {
		String sql="select uu.*,d.dept_name from ("+
		 		" select u.*,ud.dept_id from TO_HORIZON_USER u left join TOR_HORIZON_USER_DEPT ud on ud.user_id=u.id and ud.isdefault=1) uu left " +
		 		" join TO_HORIZON_dept d on d.id=uu.dept_id order by uu.order_no";
		// The total row count is set on pages first, using the same SQL and an empty parameter
		// list. Only then is the requested page fetched.
		pages.setTotalRecordNumber(Access.getRsCount(sql,new ArrayList(0),dbIdentifier));
		List listUser = Access.getPagingObject(sql,new ArrayList(0),pages, User.class, dbIdentifier);
		return JSONUtil.objectListToMapList(listUser);
	}	
	
	/**
	 * Desc:根据部门ID返回部门下的主兼职用户
	 * <p>
	 * @param DeptID String 部门ID
	 * @return List<User> 用户对象列表
	 */
	public List<Map> getAllUsersByDeptID(String deptId) {
		return JSONUtil.objectListToMapList(userOperInterface.getAllUsersByDeptID(deptId));
	}
	
	/**
	 * Desc:根据部门ID返回该部门下的用户.
	 * <p>
	 * 
	 * @param DeptID String 部门ID
	 * @return List<User> 用户对象列表
	 */
	public List<Map> getUsersByDeptID(String deptId) {
		return JSONUtil.objectListToMapList(userOperInterface.getUsersByDeptID(deptId));
	}
	
	/**
	 * Desc:根据部门ID返回该部门下的用户.
	 * <p>
	 * 
	 * @param DeptID String 部门ID
	 * @return List<User> 用户对象列表
	 */
	public List<Map> getUsersByDeptID(String deptId, String dbIdentifier) {
		List lstConditions=new ArrayList(1);
		lstConditions.add(deptId);
		// Only active users whose default link points at deptId are returned. Users who are merely
		// part-time in the dept are not included.
		String sql = "select u.*,ud.dept_id,d.dept_name from TOR_HORIZON_USER_DEPT ud,TO_HORIZON_USER u,TO_HORIZON_dept d where u.id=ud.user_id and ud.dept_id=? and u.active=1 and d.id=ud.dept_id and ud.isdefault=1 order by u.order_no";
		List listUser = Access.getMultiObject(sql,lstConditions,User.class,dbIdentifier);
		return JSONUtil.objectListToMapList(listUser);
	}
	
	/**
     * get user information by relations table.
     * @param groupId Strring
     * @return List 用户信息列表
     */
    public List<Map> getUsersByGroupID(String groupId) {
		//用户id,姓名,登录名,部门id
    	List lstConditions=new ArrayList(1);
		lstConditions.add(groupId);
		// Putting the isdefault filter inside the ON clause keeps group members that have no
		// default dept; their dept fields stay empty. Only active users are returned, in
		// membership order.
		String sql = "select u.*,ud.dept_id,d.dept_name from TOR_HORIZON_USER_Group uw , TO_HORIZON_USER u " +
				" left join TOR_HORIZON_USER_DEPT ud on ud.user_id=u.id and ud.isdefault='1'" +
				" left join TO_HORIZON_dept d on ud.dept_id=d.id" +
				" where u.id = uw.user_id and u.active=1 and  uw.workgroup_id = ?" +
				" order by uw.order_no";
		Context context = ContextFactory.getContext();
		List listUser = Access.getMultiObject(sql, lstConditions, User.class,context.getTenantCode());
		return JSONUtil.objectListToMapList(listUser);
    }

    /**
     * get user information by relations table.
     *
     * @param groupId Strring
     * @return List 用户信息列表
     */
    public List<Map> getUsersByGroupID(String groupId, String dbIdentifier) {
        //用户id,姓名,登录名,部门id
        List lstConditions = new ArrayList(1);
        lstConditions.add(groupId);
        String sql = "select u.*,ud.dept_id,d.dept_name from TOR_HORIZON_USER_Group uw , TO_HORIZON_USER u " +
                " left join TOR_HORIZON_USER_DEPT ud on ud.user_id=u.id and ud.isdefault='1'" +
                " left join TO_HORIZON_dept d on ud.dept_id=d.id" +
                " where u.id = uw.user_id and u.active=1 and  uw.workgroup_id = ?" +
                " order by uw.order_no";
        List listUser = Access.getMultiObject(sql, lstConditions, User.class, dbIdentifier);
        return JSONUtil.objectListToMapList(listUser);
    }
    
    /**
     * Desc:根据角色代码获得该角色的所有岗位用户
     * <p>
     * 
     * @param roleCode String 角色的代码
     * @return List<User> 用户的对象
     */
    public List<Map> getUsersByRoleCode(String roleCode) {
		return JSONUtil.objectListToMapList(RoleUtil.getUsersByRoleCode(roleCode));
	}

    /**
     * Desc:根据角色代码获得该角色的所有岗位用户
     * <p>
     *
     * @param roleCode String 角色的代码
     * @return List<User> 用户的对象
     */
    public List<Map> getUsersByRoleCode(String roleCode, String dbIdentifier) {
        // A null or blank role code is logged and yields null rather than an empty list.
        if (!StringUtil.hasValue(roleCode)) {
            logger.error("参数为空。");
            return null;
        }
        List lstCondition = new ArrayList();
        lstCondition.add(roleCode);
        // Finds users through the role-object link table by matching object_id against user ids.
        // The object type column is not consulted.
        List lis = Access.getMultiObject("SELECT U.* FROM TO_HORIZON_ROLE R INNER JOIN TPR_HORIZON_Obj_Role OBJR ON R.ID=OBJR.ROLE_ID INNER JOIN TO_HORIZON_USER U ON OBJR.OBJECT_ID=U.ID WHERE R.ROLE_CODE=?", lstCondition, User.class, dbIdentifier);
        return JSONUtil.objectListToMapList(lis);
    }
    
    /**
     * Desc:根据组ID返回相应的用户，包含子组用户
     * <p>
     * @param groupids　组ID列表
     * @return 用户信息列表
     */
	public List<Map> getAllUsersByGroupIds(String[] groupids) {
		// Builds the group tree from all groups. Each requested group is expanded with
		// getAllNodes, which includes the group itself along with its descendants, so the query
		// below covers whole subtrees.
		Tree tree = getGroupTree();
		List groupList = new ArrayList();
		for(int i=0;i<groupids.length;i++) {
			WorkGroup group = (WorkGroup)tree.getNode(groupids[i]);
			List lst = tree.getAllNodes(group);
			if(lst !=  null && lst.size()>0) {
				for(int k=0;k<lst.size();k++) {
					WorkGroup groupInfo = (WorkGroup)lst.get(k);
					groupList.add(groupInfo.getId());
				}
			}
		}
		// The expanded list replaces the caller's ids. It must not be empty, because the last
		// element is read unconditionally below.
		groupids = (String[])groupList.toArray(new String[groupList.size()]);
		StringBuffer sb = new StringBuffer();
		sb.append("select distinct a.id,a.name,a.login_name from TO_HORIZON_USER a, TOR_HORIZON_USER_Group b,TO_HORIZON_Group c");
		sb.append(" where a.ACTIVE = 1 and c.id ");
		// A single id uses "=(" and several use " in ("; both forms are closed by the same ")".
		// The ids are written into the SQL text directly, so there is no parameter list.
		if (groupids.length == 1)
			sb.append("=(");
		else
			sb.append(" in (");
		int n = groupids.length - 1;
		for (int i = 0;i < n; i++)
			sb.append("'").append(groupids[i]).append("',");		
		sb.append("'").append(groupids[groupids.length-1]).append("'");
		sb.append(") ");
		sb.append("and c.id = b.workgroup_id and a.id = b.user_id ");
		List<User> users = Access.getMultiObject(sb.toString(), null, User.class);
		
		return JSONUtil.objectListToMapList(users);
	}
	
	/**
     * Desc:根据组ID返回相应的用户
     * <p>
     * @param groupids　组ID列表
     * @return 用户信息列表
     */
	public List getUsersByGroupIds(String[] groupids) {
		// The array must not be empty, because its last element is read unconditionally. Users are
		// deduplicated by (id, name, login_name, order_no) and sorted by membership order.
		StringBuffer sb = new StringBuffer();
		List lstConditions = new ArrayList();
		sb.append("select distinct a.id,a.name,a.login_name,b.order_no from TO_HORIZON_USER a, TOR_HORIZON_USER_Group b,TO_HORIZON_Group c ");
		sb.append(" where c.id ");
		if (groupids.length == 1)
			sb.append("=(");
		else
			sb.append(" in(");
		// Every id except the last gets "?," and the last gets a bare "?", so ["a","b","c"] gives
		// "in(?,?,?)" with the parameters in the same order.
		int n = groupids.length - 1;
		for (int i = 0;i < n; i++) {
			sb.append("?,");
			lstConditions.add(groupids[i]);
		}
		sb.append("?");
		lstConditions.add(groupids[groupids.length-1]);
		sb.append(")");
		sb.append("and c.id = b.workgroup_id and a.id = b.user_id  order by b.order_no");
		return JSONUtil.objectListToMapList(Access.getMultiObject(sb.toString(),lstConditions, User.class));
	}

	/**
     * Desc:根据组ID返回相应的用户
     * <p>
     * @param groupids　组ID列表
     * @return 用户信息列表
     */
	public List<Map> getUsersByGroupIds(String[] groupids, String identifier) {
		StringBuffer sb = new StringBuffer();
		List lstConditions = new ArrayList();
		sb.append("select distinct a.id,a.name,a.login_name,b.order_no from TO_HORIZON_USER a, TOR_HORIZON_USER_Group b,TO_HORIZON_Group c ");
		sb.append(" where c.id ");
		if (groupids.length == 1)
			sb.append("=(");
		else
			sb.append(" in(");
		int n = groupids.length - 1;
		for (int i = 0;i < n; i++) {
			sb.append("?,");
			lstConditions.add(groupids[i]);
		}
		sb.append("?");
		lstConditions.add(groupids[groupids.length-1]);
		sb.append(")");
		sb.append("and c.id = b.workgroup_id and a.id = b.user_id  order by b.order_no");
		return JSONUtil.objectListToMapList(Access.getMultiObject(sb.toString(),lstConditions, User.class, identifier));
	}

    /**
     * 获得角色下的所有用户.
     * @param roleId SrtingArray 角色Id的数组
     * @return List 以人员对象为元素的list
     */
    public List<Map> getRolesOfUser(String[] roleId) {
        // Despite the name, returns the users (object type "U") linked to the given role ids,
        // looked up in the tenant from the current Context.
        Context context = ContextFactory.getContext();
		return JSONUtil.objectListToMapList(roleOperInterface.getObjectsOfRoles(roleId, "U",context.getTenantCode()));
	}

    /**
     * 获得角色下的所有用户.
     * @param as 角色Id的数组
     * @param identifier 数据库标识
     * @return List 以人员对象为元素的list
     */
    public List<Map> getRolesOfUser(String[] as, String identifier) {
		return JSONUtil.objectListToMapList(roleOperInterface.getObjectsOfRoles(as, "U", identifier));
	}
    
    /**
     * Desc:根据角色ID返回相应的用户
     * <p>
     * @param roleids　角色ID列表
     * @return 用户信息列表
     */
	public List<Map> getAllUsersByRoleIds(String[] roleids) {
		// The array must not be empty. Only active users linked to the roles as object type "U"
		// are returned, each listed once.
		StringBuffer sb = new StringBuffer();
		List lstConditions = new ArrayList();
		sb.append("select distinct a.id,a.name,a.login_name from TO_HORIZON_USER a,TPR_HORIZON_Obj_Role ro ");
		sb.append(" where a.ACTIVE = 1 and a.id=ro.object_id and ro.object_type='U' ");
		sb.append(" and ro.role_id ");
		if (roleids.length == 1)
			sb.append("=(");
		else
			sb.append(" in(");
		int n = roleids.length - 1;
		for (int i = 0;i < n; i++) {
			sb.append("?,");
			lstConditions.add(roleids[i]);
		}
		sb.append("?");
		lstConditions.add(roleids[roleids.length-1]);
		sb.append(")");
		
		return JSONUtil.objectListToMapList(Access.getMultiObject(sb.toString(),lstConditions, User.class));
	}
	
	/**
	 * Desc:根据字符检索用户(调用此方法时，编码必须为UTF-8)
	 * <p>
	 * @param letter 字符
	 * @param info 需要返回的字段名称
	 * @return 返回匹配的用户列表
	 */
	public List<Map> getUserInfoByLetter(String letter, String info) {
		// info is a column list placed into the SELECT as given, and letter matches any part of
		// the name or login name. The parameter order here is (letter, info), while the tenant
		// overload takes (info, letter, identifier).
		String sql = "";
		sql = "SELECT " + info + " From TO_HORIZON_USER WHERE TO_HORIZON_USER.ACTIVE = 1 and (NAME like ? or LOGIN_NAME like ?)";
		List lstConditions = new ArrayList(2);
		lstConditions.add("%" + letter + "%");
		lstConditions.add("%" + letter + "%");
		List lst = Access.getMultiObject(sql, lstConditions,User.class);
		return JSONUtil.objectListToMapList(lst);
	}

	/**
	 * Desc:根据字符检索用户(调用此方法时，编码必须为UTF-8)
	 * <p>
	 * @param info 需要返回的字段名称
	 * @param letter 字符
	 * @return 返回匹配的用户列表
	 */
	public List<Map> getUserInfoByLetter(String info, String letter, String identifier) {
		// Same query as above against the given tenant. Note that info comes first here.
		String sql = "";
		sql = "SELECT " + info + " From TO_HORIZON_USER WHERE TO_HORIZON_USER.ACTIVE = 1 and (NAME like ? or LOGIN_NAME like ?)";
		List lstConditions = new ArrayList(2);
		lstConditions.add("%" + letter + "%");
		lstConditions.add("%" + letter + "%");
		List lst = Access.getMultiObject(sql, lstConditions, User.class, identifier);
		return JSONUtil.objectListToMapList(lst);
	}
	
	/**
	 * Desc:根据用户ID得到相应的用户信息(调用此方法时，编码必须为UTF-8)
	 * <p>
	 * @param ids 用户编码数组
	 * @param info 需要得到的用户信息
	 * @return 相应的用户信息
	 */
	public List<Map> getUserInfoByID(String[] ids, String info) {
		// Returns null for a null or empty array. Empty strings are skipped, and a leading "U_"
		// (any case) is removed only when the id is longer than two characters.
		if((ids == null) || (ids.length == 0))
			return null;
		StringBuffer sb = new StringBuffer();
		List lstConditions = new ArrayList();
		int k = 0;
		int n = ids.length;
		for (int i = 0;i < n; i++) {
			if (ids[i].length() == 0)
				continue;
			// "U_5" becomes "5", but a bare "U_" is kept as it is because of the length check.
			if(ids[i].length()>2 && ids[i].substring(0,2).equalsIgnoreCase("U_"))
				lstConditions.add(ids[i].substring(2));
			else
				lstConditions.add(ids[i]);
			sb.append("?,");
			k++;
		}
		
		// k counts the ids that were kept. If every entry was empty, k is 0 and null is returned.
		if (k > 0) {
			sb.deleteCharAt(sb.length() - 1);
			// Several ids use IN and are sorted by order_no, while one id uses "ID =?" with no
			// ordering. For example ["U_5","","7"] gives "ID in (?,?) order by order_no" with
			// parameters 5 and 7.
			if (k > 1) {
				sb.insert(0, "SELECT " + info + " From TO_HORIZON_USER WHERE active=1 and ID in (");
				sb.append(") order by order_no");
			} else {
				sb.insert(0, "SELECT " + info + " From TO_HORIZON_USER WHERE active=1 and  ID =");
			}
			
			return JSONUtil.objectListToMapList(Access.getMultiObject(sb.toString(),lstConditions, User.class));
		} else
			return null;
	}

	/**
	 * Desc:根据用户ID得到相应的用户信息(调用此方法时，编码必须为UTF-8)
	 * <p>
	 * @param ids 用户编码数组
	 * @param info 需要得到的用户信息
	 * @return 相应的用户信息
	 */
	public List<Map> getUserInfoByID(String[] ids, String info, String identifier) {
		if((ids == null) || (ids.length == 0))
			return null;
		StringBuffer sb = new StringBuffer();
		List lstConditions = new ArrayList();
		int k = 0;
		int n = ids.length;
		for (int i = 0;i < n; i++) {
			if (ids[i].length() == 0)
				continue;
			if(ids[i].length()>2 && ids[i].substring(0,2).equalsIgnoreCase("U_"))
				lstConditions.add(ids[i].substring(2));
			else
				lstConditions.add(ids[i]);
			sb.append("?,");
			k++;
		}
		
		if (k > 0) {
			sb.deleteCharAt(sb.length() - 1);
			if (k > 1) {
				sb.insert(0, "SELECT " + info + " From TO_HORIZON_USER WHERE active=1 and ID in (");
				sb.append(") order by order_no");
			} else {
				sb.insert(0, "SELECT " + info + " From TO_HORIZON_USER WHERE active=1 and  ID =");
			}
			
			return JSONUtil.objectListToMapList(Access.getMultiObject(sb.toString(),lstConditions, User.class, identifier));
		} else
			return null;
	}
	

	public List<Map> getUserInfoByInfo(String search, String info) {
		// The search text is HTML-encoded before being wrapped in '%', so it matches stored text
		// in that encoded form. It is tested against the f9 column, the name and the login name of
		// active users.
		search = HTMLHelper.encode(search);
		String sql = "SELECT " + info + " From TO_HORIZON_USER WHERE  (f9 like ? or  Name like ? or Login_Name like ?) and active= 1";
		List lstConditions = new ArrayList(3);
		lstConditions.add("%" + search + "%");
		lstConditions.add("%" + search + "%");
		lstConditions.add("%" + search + "%");
		return JSONUtil.objectListToMapList(Access.getMultiObject(sql,lstConditions, User.class));
	}		

	public List<Map> getUserInfoByInfo(String search, String info, String dbIdentifier) {
		search = HTMLHelper.encode(search);
		String sql = "SELECT " + info + " From TO_HORIZON_USER WHERE  (f9 like ? or  Name like ? or Login_Name like ?) and active= 1";
		List lstConditions = new ArrayList(3);
		lstConditions.add("%" + search + "%");
		lstConditions.add("%" + search + "%");
		lstConditions.add("%" + search + "%");
		return JSONUtil.objectListToMapList(Access.getMultiObject(sql,lstConditions, User.class, dbIdentifier));
	}
	
	/**
	 * Desc:根据部门ID返回相应的部门下的所有用户，包含从属部门用户
	 * <p>
	 * @param deptids　部门ID列表
	 * @return 用户信息列表
	 */
	public List<Map> getAllUsersByDeptIds(String[] deptids) {
		// Hands off to relationOperInterface, which according to its doc also includes users of
		// subordinate depts.
		return JSONUtil.objectListToMapList(relationOperInterface.getAllUsersByDeptIds(deptids));
	}
	
	/**
	 * Desc:根据部门ID返回该部门下的所有用户
	 * <p>
	 * @param deptids　部门ID列表
	 * @return 用户信息列表
	 */
	public List<Map> getUsersByDeptIds(String[] deptids) {
		// The array must not be empty. Only default-dept members are returned, deduplicated by
		// (id, name, login_name, order_no) and sorted by link order_no.
		StringBuffer sb = new StringBuffer();
		List lstConditions = new ArrayList();
		sb.append("select distinct a.id,a.name,a.login_name,b.order_no from TO_HORIZON_USER a, TOR_HORIZON_USER_DEPT b,TO_HORIZON_dept c ");
		sb.append(" where c.id ");
		if (deptids.length == 1)
			sb.append("=(");
		else
			sb.append(" in(");
		int n = deptids.length - 1;
		for (int i = 0;i < n; i++) {
			sb.append("?,");
			lstConditions.add(deptids[i]);
		}
		sb.append("?");
		lstConditions.add(deptids[deptids.length-1]);
		sb.append(")");
		sb.append("and c.id = b.dept_id and a.id = b.user_id  and b.isdefault=1 ");
		sb.append(" order by b.order_no");
		return JSONUtil.objectListToMapList(Access.getMultiObject(sb.toString(), lstConditions, User.class));
	}
	
	/**
	 * Desc:根据部门ID返回该部门下的所有用户
	 * <p>
	 * @param deptids　部门ID列表
	 * @return 用户信息列表
	 */
	public List<Map> getUsersByDeptIds(String[] deptids, String dbIdentifier) {
		StringBuffer sb = new StringBuffer();
		List lstConditions = new ArrayList();
		sb.append("select distinct a.id,a.name,a.login_name,b.order_no from TO_HORIZON_USER a, TOR_HORIZON_USER_DEPT b,TO_HORIZON_dept c ");
		sb.append(" where c.id ");
		if (deptids.length == 1)
			sb.append("=(");
		else
			sb.append(" in(");
		int n = deptids.length - 1;
		for (int i = 0; i < n; i++) {
			sb.append("?,");
			lstConditions.add(deptids[i]);
		}
		sb.append("?");
		lstConditions.add(deptids[deptids.length-1]);
		sb.append(")");
		sb.append("and c.id = b.dept_id and a.id = b.user_id  and b.isdefault=1 ");
		sb.append(" order by b.order_no");
		return JSONUtil.objectListToMapList(Access.getMultiObject(sb.toString(), lstConditions, User.class, dbIdentifier));
	}
	
	/**
	 * Desc:根据部门IDS返回部门中的人员，其中包含主兼职部门的人员
	 * <p>
	 * 
	 * @param DeptID String 部门ID,多个以"|"分隔
	 * @return List<User> 用户对象列表
	 */
	public List<Map> getUsersByDeptIdWithPluralism(String deptId){
		// Returns null for a blank argument. Both default and part-time links count, so a user
		// linked to two of the listed depts appears once for each.
		if(!StringUtil.hasValue(deptId))
			return null;
		String dbType = ConfigurationInfoFactory.getConfigurationInfo().getDefaultDatabaseConnectionInfo().getDatabaseType();
		dbType = dbType.replaceAll(" ", "");
		StringBuffer sb = new StringBuffer();
		sb.append("select u.id, ");
		// The '|' is escaped because String.split takes a regular expression.
		String[] temp = deptId.split("\\|");
		String s ="  u.name as name,u.login_name, u.order_no,ud.dept_id,d.dept_name from TOR_HORIZON_USER_DEPT ud, TO_HORIZON_USER u, TO_HORIZON_dept d ";
		s+= " where u.ACTIVE = 1 and u.id = ud.user_id and d.id = ud.dept_id";
		// One placeholder plus one for each further id, so "a|b|c" gives "in(?,?,?)". The
		// parameter list is a fixed-size view of the split array.
		String and = " and  ud.dept_id in(?";
		if(temp.length>1){
			for(int i=1;i<temp.length;i++)
				and+=",?";
		}
		and+=") ";
		and+=" order by u.order_no";
		s += and;
		sb.append(s);
		List l = Arrays.asList(temp);
		return JSONUtil.objectListToMapList(Access.getMultiObject(sb.toString(),l, User.class));
	}

	public List<Map> getUsersByDeptIdWithPluralism(String deptId, String dbIdentifier) {
		if (!StringUtil.hasValue(deptId))
			return null;

		StringBuffer sb = new StringBuffer();
		sb.append("select u.id, ");
		String[] temp = deptId.split("\\|");
		String s ="  u.name as name,u.login_name, u.order_no,ud.dept_id,d.dept_name from TOR_HORIZON_USER_DEPT ud, TO_HORIZON_USER u, TO_HORIZON_dept d ";
		s+= " where u.ACTIVE = 1 and u.id = ud.user_id and d.id = ud.dept_id";
		String and = " and  ud.dept_id in(?";
		if(temp.length>1){
			for(int i=1;i<temp.length;i++)
				and+=",?";
		}
		and+=") ";
		and+=" order by u.order_no";
		s += and;
		sb.append(s);
		List l = Arrays.asList(temp);
		return JSONUtil.objectListToMapList(Access.getMultiObject(sb.toString(),l, User.class, dbIdentifier));
	}
	
	/**
	 * Desc:根据部门ID返回部门中的兼职人员
	 * <p>
	 * 
	 * @param DeptID String 部门ID
	 * @return List<User> 用户对象列表
	 */
	public List<Map> getUsersByDeptIdOnlyPluralism(String deptId){
		if(!StringUtil.hasValue(deptId))
			return null;
		// Only part-time links (isdefault=0) are returned. The explicit column list replaces u.*
		// so that the dept columns come from the link and dept tables.
		String sql = "select u.id,u.name,u.login_name, u.email,u.active,u.order_no,u.user_style,u.delete_time,u.register_time,u.password,u.firstname,u.givenname,u.emp_num,u.certificate,u.sex,u.birth_date,u.has_image,u.telephone,u.cellphone,u.cert_type,u.cert_no,u.postcode,u.address,u.ip,u.comments,u.sec_id,u.engname,u.position,u.fax,u.dn,u.work_desc,u.f1,u.f2,u.f3,u.f4,u.f5,u.f6,u.f7,u.f8,u.f9,u.f10,u.telephone_home,u.other_position,ud.dept_id,d.dept_name from TOR_HORIZON_USER_DEPT ud, TO_HORIZON_USER u, TO_HORIZON_dept d where u.id = ud.user_id and ud.dept_id = ? and d.id = ud.dept_id and ud.isdefault=0 order by u.order_no";	
		List l = new ArrayList();
		l.add(deptId);
		return  JSONUtil.objectListToMapList(Access.getMultiObject(sql,l,User.class));	
	}

	/**
	 * Desc:根据部门ID返回部门中的兼职人员
	 * <p>
	 * 
	 * @param DeptID String 部门ID
	 * @return List<User> 用户对象列表
	 */
	public List<Map> getUsersByDeptIdOnlyPluralism(String deptId, String identifier){
		if(!StringUtil.hasValue(deptId))
			return null;
		String sql = "select u.id,u.name,u.login_name, u.email,u.active,u.order_no,u.user_style,u.delete_time,u.register_time,u.password,u.firstname,u.givenname,u.emp_num,u.certificate,u.sex,u.birth_date,u.has_image,u.telephone,u.cellphone,u.cert_type,u.cert_no,u.postcode,u.address,u.ip,u.comments,u.sec_id,u.engname,u.position,u.fax,u.dn,u.work_desc,u.f1,u.f2,u.f3,u.f4,u.f5,u.f6,u.f7,u.f8,u.f9,u.f10,u.telephone_home,u.other_position,ud.dept_id,d.dept_name from TOR_HORIZON_USER_DEPT ud, TO_HORIZON_USER u, TO_HORIZON_dept d where u.id = ud.user_id and ud.dept_id = ? and d.id = ud.dept_id and ud.isdefault=0 order by u.order_no";	
		List l = new ArrayList();
		l.add(deptId);
		return  JSONUtil.objectListToMapList(Access.getMultiObject(sql,l,User.class,identifier));	
	}
	
	/**
	 * Desc:根据部门ID返回部门下的主兼职用户
	 * <p>
	 * @param DeptID String 部门ID
	 * @return String 用户对象字串
	 */
	public String getUsersByDeptIdWithPluralismStr(String deptId) {
		// Runs the mixed default/part-time query above and hands the user list to
		// OrgInterfaceTools to turn it into an id string.
		List userList = getUsersByDeptIdWithPluralism(deptId);
		return OrgInterfaceTools.getUserIDString(userList);
	}
	
	/**
	 * Desc:根据部门ID返回部门下的主兼职用户
	 * <p>
	 * @param DeptID String 部门ID
	 * @return String 用户对象字串
	 */
	public String getUsersByDeptIdWithPluralismStr(String deptId, String dbIdentifier) {
		List userList = getUsersByDeptIdWithPluralism(deptId, dbIdentifier);
		return OrgInterfaceTools.getUserIDString(userList);
	}
	
	/**
	 * Desc:根据工作组ID返回工作组下的用户,这个接口提供的是字符串信息
	 * <p>
	 * @param DeptID String 工作组ID
	 * @return String　工作组下的用户
	 */
	public String getUsersByGroupId(String groupId) {
		// Hands off with a null identifier, so Access receives null as the database identifier.
		return getUsersByGroupId(groupId, null);
	}

	/**
	 * Desc:根据工作组ID返回工作组下的用户,这个接口提供的是字符串信息
	 * <p>
	 * @param groupId String 工作组ID
	 * @param identifier String 数据库标识
	 * @return String　工作组下的用户
	 */
	public String getUsersByGroupId(String groupId, String identifier) {
		// Returns null for a blank group id, or when OrgCommonTool.getOrgId yields no ids.
		if (!StringUtil.hasValue(groupId))
			return null;
		String[] groupIds = OrgCommonTool.getOrgId(groupId);
		if (groupIds == null || groupIds.length == 0)
			return null;
		StringBuffer sb = new StringBuffer();
		// Each active user is listed once, even when a member of several of the requested groups.
		sb.append("select distinct u.* from TOR_HORIZON_USER_Group uw,TO_HORIZON_USER u where ");
		String s = getSqlChars(groupIds.length, "uw.workgroup_id", "in");
		sb.append(s);
		sb.append(" and uw.user_id=u.id and u.active=1");
		List l = OrgCommonTool.getSqlList(groupIds);
		String sql = sb.toString();
		List listUser = Access.getMultiObject(sql, l, User.class, identifier);
		// The id string comes from OrgCommonTool.getUserIDString. getAllUserFromGroup later
		// replaces ';' with '|' in it.
		return OrgCommonTool.getUserIDString(listUser);
	}
	
	public Map getDeptByID(String deptId) {
		return JSONUtil.objectToMap(deptOperInterface.getDeptByID(deptId));
	}

    public Map getDeptByID(String deptId, String dbIdentifier) {
        // Reads the node from the tenant's in-memory dept tree instead of querying the database.
        Tree tree = MemoryTree.getInstance().getDeptTree(dbIdentifier);
        return JSONUtil.objectToMap((Dept) tree.getNode(deptId));
    }

	public List<Map> getDeptsByIDs(String[] ids) {
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
		return getDeptsByIDs(ids, dbIdentifier);
	}
	// Returns null for null or empty input. No ordering is applied, so rows come back in database
	// order.
	public List<Map> getDeptsByIDs(String[] ids, String dbIdentifier) {
		if (ids != null && ids.length > 0) {
			int num = ids.length;
			String s = getSqlChars(num, "d.id", "in");
			String sql = "select d.* from TO_HORIZON_dept d where " + s + "";
			List l = OrgCommonTool.getSqlList(ids);
			return JSONUtil.objectListToMapList(Access.getMultiObject(sql, l, Dept.class, dbIdentifier));
		}
		return null;
	}
    /**
     * Desc:根据部门ID返回上级部门对象.
     * <p>
     * @param deptid String 部门ID
     * @return Dept 部门对象
     */
    public Map getSuperDept(String deptid) {
        List lstConditions = new ArrayList(1);
        // The subquery picks the parent_id of the given dept. A top-level dept or an unknown id
        // gives no row and returns null; otherwise the first row is returned.
        String sql = "select d.* from TO_HORIZON_dept d where id = (select parent_id from TO_HORIZON_dept where id=?)";
        lstConditions.add(deptid);
        List listDept = JSONUtil.objectListToMapList(Access.getMultiObject(sql, lstConditions, Dept.class));
        if (listDept == null || listDept.isEmpty())
            return null;
        return (Map) listDept.get(0);
    }

    /**
     * Desc:根据部门ID返回上级部门对象.
     * <p>
     * @param deptid String 部门ID
     * @return Dept 部门对象
     */
    public Map getSuperDept(String deptid, String dbIdentifier) {
        List lstConditions = new ArrayList(1);
        String sql = "select d.* from TO_HORIZON_dept d where id = (select parent_id from TO_HORIZON_dept where id=?)";
        lstConditions.add(deptid);
        List listDept = JSONUtil.objectListToMapList(Access.getMultiObject(sql, lstConditions, Dept.class, dbIdentifier));
        if (listDept == null || listDept.isEmpty())
            return null;
        return (Map) listDept.get(0);
    }
	
	/**
	 * 
	 * @param deptDN
	 * @return
	 */
	public Map getDeptByDN(String deptDN){
		return JSONUtil.objectToMap(deptOperInterface.getDeptByDN(deptDN));
	}
	
	/**
	 * 
	 * @param deptDN
	 * @return
	 */
	public Map getDeptByDN(String deptDN, String dbIdentifier){
		List lstConditions = new ArrayList(1);
		lstConditions.add(deptDN);
		// Matches on the dn column; getSingleObject takes one row from the result, ordered by
		// order_no.
		String sql = "select d.* from TO_HORIZON_dept d where d.dn=? order by order_no";
		Dept dept = (Dept) Access.getSingleObject(sql, lstConditions, Dept.class, dbIdentifier);
		return JSONUtil.objectToMap(dept);
	}

	/**
	 * Desc:返回全部部门.
	 * <p>
	 * @return List　<Dept>
	 */
	public List<Map> getAllDepts() {
		return JSONUtil.objectListToMapList(deptOperInterface.getAllDepts());
		
	}
	// Each dept row carries coun, the number of active users whose default dept it is, and
	// no1_leader_name, taken from any admin row with oper_type 'F'. A dept with several such
	// admins appears once for each. getDeptTree builds its tree from this list.
	public List getAllDepts(String dbIdentifier){
		String sql="select d.*,dd.* " +
				",(select count(*) from TOR_HORIZON_USER_DEPT ud,TO_HORIZON_USER u " +
				"where ud.dept_id=d.id and ud.isdefault='1' and ud.USER_ID=u.id and u.ACTIVE='1') coun " +
				"from TO_HORIZON_dept d left join " +
				"(select dm.dept_id,u.name no1_leader_name from TO_HORIZON_USER u,TO_HORIZON_dept_admin dm where  u.id=dm.user_id and dm.oper_type='F') dd" +
				" on dd.dept_id=d.id ";
		return JSONUtil.objectListToMapList(Access.getMultiObject(sql,new ArrayList(0),Dept.class, dbIdentifier));
	}

	/**
	 * Desc:根据用户的ID返回所在部门对象
	 * <p>
	 * @param userId String 用户ID
	 * @return Dept 部门对象
	 */
	public Map getDeptByUserID(String userId) {
		return JSONUtil.objectToMap(deptOperInterface.getDeptByUserID(userId));
	}
	
	/**
	 * Desc:根据用户的ID返回所在部门对象
	 * <p>
	 * @param userId String 用户ID
	 * @return Dept 部门对象
	 */
	public Map getDeptByUserID(String userId, String dbIdentifier) {
		// The user is read from the tenant with its prefixes stripped, then its deptId is looked
		// up in the tenant's dept tree. The user must exist, since its map is read without a null
		// check.
		Map user = getUserByID(userId, dbIdentifier);
		Tree tree = MemoryTree.getInstance().getDeptTree(dbIdentifier);
		return JSONUtil.objectToMap((Dept)tree.getNode((String)user.get("deptId")));
	}

	/**
	 * Desc:根据用户的ID返回所有关联部门对象
	 * <p>
	 * @param userId String 用户ID
	 * @return List<Dept> 部门对象列表
	 */
	public List<Map> getDeptsByUserID(String userId) {
        return JSONUtil.objectListToMapList(deptOperInterface.getDeptsByUserID(userId));
	}

	public List<Map> getDeptsByUserID(String userId, String dbIdentifier){
		List lstConditions = new ArrayList(1);
		// Covers both default and part-time links, with no ordering.
		String sql="select d.* from TO_HORIZON_dept d, TOR_HORIZON_USER_DEPT ud where  ud.user_id=? and d.id=ud.dept_id";
		lstConditions.add(userId);
		List listDept = Access.getMultiObject(sql,lstConditions,Dept.class, dbIdentifier);
		return JSONUtil.objectListToMapList(listDept);
	}
	
	public List<Map> getLowerDeptsByID(String deptId){
		return JSONUtil.objectListToMapList(deptOperInterface.getLowerDeptsByID(deptId));
	}
	
	public List<Map> getLowerDeptsByID(String deptId, String dbIdentifier){
		// Returns only the direct children of the node in the shared tenant tree, not deeper
		// descendants.
		Tree tree = MemoryTree.getInstance().getDeptTree(dbIdentifier);
		Dept deptNode = (Dept)tree.getNode(deptId);
		List lstChildren = deptNode.getChildren();
		return JSONUtil.objectListToMapList(lstChildren);
	}
	/**
	 * Desc:返回组织的根节点，这里的根节点对象可能不是单位节点，如输入部门ID，返回上级单位节点的信息
	 * <p>
	 * @param deptId String 部门ID
	 * @return Dept 部门对象
	 */
	public Map getRootOrgObject(String deptId){
		Dept dept = relationOperInterface.getRootOrgObject(deptId);
		return JSONUtil.objectToMap(dept);
		
	}

	public Map getRootOrgObject(String deptId, String dbIdentifier) {
		// Works on a tree obtained through TreeFactory.cloneTree, because the chosen node's parent
		// link and children are cleared further down.
		Tree tree = TreeFactory.cloneTree(MemoryTree.getInstance().getDeptTree(dbIdentifier));
		Dept dept = (Dept)tree.getNode(deptId);
		// Level 0 marks a top-level unit. A level-0 node is returned itself. Otherwise the last
		// level-0 entry in its parents list is used; if there is none, an empty Dept is used, and
		// an empty parents list returns null.
		int level = dept.getDeptLevel();
		if(level != 0) {
			List pl = dept.getParents();
			if((pl == null) || (pl.size() == 0))
				return null;
			Dept org = new Dept();
			for(int i = 0;i < pl.size();i++) {
				Dept pd = (Dept)pl.get(i);
				int dl = pd.getDeptLevel();
				if(dl == 0)
					org = pd;
			}
			dept = org;
		}
		// Clearing these links means only the node's own fields, not its linked parent or subtree,
		// reach objectToMap.
		dept.setParent(null);
		dept.getChildren().clear();
		return JSONUtil.objectToMap(dept);
	}

    public List<Map> getRolesOfDept(String[] roleId) {
        return JSONUtil.objectListToMapList(RoleUtil.getRolesOfDept(roleId));
	}

	public List<Map> getRolesOfDept(String[] roleId, String dbIdentifier) {
		// Despite the name, returns the depts (object type "D") linked to the given role ids,
		// ordered by link order_no and listed once each.
		StringBuffer strbuf = new StringBuffer("select ");
		List lstConditions = new ArrayList();
		
		strbuf.append(" distinct obj.id, obj.dept_name, obj.dept_code,o.order_no ");
		strbuf.append(" from TPR_HORIZON_Obj_Role o left join TO_HORIZON_dept obj on o.object_id = obj.id ");
		strbuf.append("where o.role_id in (");
		
		int iLen = roleId.length;
		for (int i = 0; i < iLen; i++) {
			strbuf.append("?,");
			lstConditions.add(roleId[i]);
		}
		// A fixed literal closes the list after the last "?,", so no trailing comma has to be
		// removed. An empty array gives an IN list holding only that literal.
		strbuf.append("'999999') ");
		strbuf.append("and o.object_type='").append("D").append("'");	
		strbuf.append(" order by o.order_no");
		String strSql = strbuf.toString();
		
		return JSONUtil.objectListToMapList(Access.getMultiObject(strSql,lstConditions, Dept.class, dbIdentifier));		
	}

	public Map getGroupByID(String groupId) {
		return JSONUtil.objectToMap(groupOperInterface.getGroupByID(groupId));
	}

    // Reads one group row by id from the given tenant; getSingleObject yields at most one
    // WorkGroup.
    public Map getGroupByID(String groupId, String dbIdentifier) {
        List lstConditions = new ArrayList(1);
        lstConditions.add(groupId);
        String sql = "select g.* from TO_HORIZON_Group g where g.id=?";
        WorkGroup workGroup = (WorkGroup) Access.getSingleObject(sql, lstConditions, WorkGroup.class, dbIdentifier);
        return JSONUtil.objectToMap(workGroup);
    }

	// Returns null for null or empty input. The placeholder clause comes from getSqlChars.
	public List<Map> getGroupByIDs(String[] groupIds) {
		if (groupIds != null && groupIds.length > 0) {
			int num = groupIds.length;
			String s = getSqlChars(num, "g.id", "in");
			String sql = "select g.* from TO_HORIZON_Group g where " + s + "";
			List l = OrgCommonTool.getSqlList(groupIds);
			List<WorkGroup> list = Access.getMultiObject(sql, l, WorkGroup.class);
			return JSONUtil.objectListToMapList(list);
		}
		return null;
	}
	public List<Map> getGroupByIDs(String[] groupIds, String dbIdentifier) {
		if (groupIds != null && groupIds.length > 0) {
			int num = groupIds.length;
			String s = getSqlChars(num, "g.id", "in");
			String sql = "select g.* from TO_HORIZON_Group g where " + s + "";
			List l = OrgCommonTool.getSqlList(groupIds);
			List<WorkGroup> list = Access.getMultiObject(sql, l, WorkGroup.class, dbIdentifier);
			return JSONUtil.objectListToMapList(list);
		}
		return null;
	}

	public List<Map> getAllGroups() {
		return JSONUtil.objectListToMapList(groupOperInterface.getAllGroups());
	}

	// Each group carries coun, its total member count with no active filter, and no1_leader_name,
	// taken from admin rows with oper_type 'F' and org_type 'G'. getGroupTree(dbIdentifier) builds
	// its tree from this list.
	public List<Map> getAllGroups(String dbIdentifier) {
		String sql="select g.*,gg.* "+
		",(select count(*) from TOR_HORIZON_USER_Group ug where ug.workgroup_id=g.id) coun "+
		"from TO_HORIZON_Group g left join " +
		"(select dm.dept_id,u.name no1_leader_name from TO_HORIZON_USER u,TO_HORIZON_dept_admin dm where  u.id=dm.user_id and dm.oper_type='F' and dm.org_type='G') gg "+
		" on gg.dept_id=g.id  order by g.order_no";
        return JSONUtil.objectListToMapList(Access.getMultiObject(sql,new ArrayList(0),WorkGroup.class, dbIdentifier));
	}

	public List<Map> getGroupsByUserID(String userId) {
		return JSONUtil.objectListToMapList(groupOperInterface.getGroupsByUserID(userId));
	}
	
	// Groups come back in the order of the user's membership order_no.
	public List<Map> getGroupsByUserID(String userId, String dbIdentifier) {
		List lstConditions=new ArrayList(1);
		lstConditions.add(userId);
		String sql = "select g.* from TOR_HORIZON_USER_Group ug,TO_HORIZON_Group g where ug.workgroup_id=g.id and ug.user_id=? order by ug.order_no";
		List listGroup = Access.getMultiObject(sql, lstConditions, WorkGroup.class, dbIdentifier);
        return JSONUtil.objectListToMapList(listGroup);
	}
	
	public List<Map> getLowerGroups(String groupId){
		return JSONUtil.objectListToMapList(relationOperInterface.getLowerGroups(groupId));
	}

	// getAllNodes returns the group together with its descendants, so the group itself is removed
	// to leave only the subordinate groups.
	public List<Map> getLowerGroups(String groupId, String dbIdentifier){
		Tree tree = getGroupTree(dbIdentifier);
		Node group = tree.getNode(groupId);
		List groupLst = tree.getAllNodes(group);
		groupLst.remove(group);
		return JSONUtil.objectListToMapList(groupLst);
	}

	public List<Map> getRolesOfGroup(String[] roleId) {
		return JSONUtil.objectListToMapList(RoleUtil.getRolesOfGroup(roleId));
	}
	
	public List<Map> getRolesOfGroup(String[] roleId, String dbIdentifier) {
        // Null or empty input is logged and returns null.
        if (roleId == null || roleId.length == 0) {
            logger.info("传入roleid为空!!! ");
            return null;
        }
		StringBuffer strbuf = new StringBuffer("select ");
		List lstConditions = new ArrayList();
		
		strbuf.append(" distinct obj.id, obj.group_name, obj.group_code,o.order_no ");
		strbuf.append(" from TPR_HORIZON_Obj_Role o left join TO_HORIZON_Group obj on o.object_id = obj.id ");
		strbuf.append("where o.role_id in (");
		
		int iLen = roleId.length;
		for (int i = 0; i < iLen; i++) {
			strbuf.append("?,");
			lstConditions.add(roleId[i]);
		}
		// Same placeholder layout as getRolesOfDept, with a fixed closing literal; here the object
		// type is "G".
		strbuf.append("'999999') ");
		strbuf.append("and o.object_type='").append("G").append("'");	
		strbuf.append(" order by o.order_no");
		String strSql = strbuf.toString();
		
		return JSONUtil.objectListToMapList(Access.getMultiObject(strSql, lstConditions, WorkGroup.class, dbIdentifier));
	}
	
	
	/**
	 * Desc:根据角色类型得到角色列表
	 * <p>
	 * @param roleclass String 角色类型
	 * @return List<Role> 角色对象列表
	 */
	public List<Map> getRolesByRoleClass(String roleClass) {
		// Roles of the given class, newest create_time first.
		List<String> condition = new ArrayList<String>();
		condition.add(roleClass);
		return JSONUtil.objectListToMapList(Access.getMultiObject("select t.* from TO_HORIZON_ROLE t where role_class=? order by t.create_time desc",condition, Role.class));
	}

	public List<Map> getRolesByRoleClass(String roleClass, String dbIdentifier) {
		List<String> condition = new ArrayList<String>();
		condition.add(roleClass);
		return JSONUtil.objectListToMapList(Access.getMultiObject("select t.* from TO_HORIZON_ROLE t where role_class=? order by t.create_time desc",condition, Role.class, dbIdentifier));
	}


	/**
	 * Desc:得到系统内所有的角色
	 * <p>
	 * @return List<Role>　角色对象列表
	 */
	public List<Map> getAllRoles() {
		return JSONUtil.objectListToMapList(RoleUtil.getAllRoles());
	}
	
	/**
	 * 取得所有的角色.
	 * @param dbIdentifier 数据库标识.
	 * @return List 角色列表.
	 */
	public List<Map> getAllRoles(String dbIdentifier) {
		// Passes null as the parameter list because the SQL has no placeholders.
		return JSONUtil.objectListToMapList(Access.getMultiObject("select t.* from TO_HORIZON_ROLE t order by t.create_time desc",null, Role.class, dbIdentifier));
	}

	/**
	 * Desc:根据角色ID得到角色对象
	 * <p>
	 * @param roleId String 角色对象
	 * @return Role 角色对象
	 */
	public Map getRoleById(String roleId){
		return JSONUtil.objectToMap(RoleUtil.getSingleRoleById(roleId));
	}

	/**
	 * Desc:根据角色ID得到角色对象
	 * <p>
	 * @param roleId String 角色ID
	 * @return Role 角色对象
	 */
	public Map getRoleById(String roleId, String dbIdentifier){
		// A blank id is logged and returns null.
		if (!StringUtil.hasValue(roleId)) {
			logger.error(" 角色ID为 NULL 或  空字符串 !! ");
			return null;
		}
		String sql = "select t.* from TO_HORIZON_ROLE t where t.id=?";
		List list = new ArrayList();
		list.add(roleId);
		return JSONUtil.objectToMap((Role) Access.getSingleObject(sql, list, Role.class, dbIdentifier));
	}

	/**
     * 获得用户所属的角色.
     * @param userId String 用户id
     * @return List 以角色对象为元素的list
     */
	public List getRolesOfObject(String userId) {
        Context context = ContextFactory.getContext();
		// Converts the roles to Maps. The tenant overload below returns the list from
		// roleOperInterface without conversion, so callers get different element types from the
		// two forms.
		return JSONUtil.objectListToMapList(roleOperInterface.getRolesOfUser(userId,context.getTenantCode()));
	}

	public List getRolesOfObject(String userId, String dbIdentifier) {
		return roleOperInterface.getRolesOfUser(userId, dbIdentifier);
	}

	/**
	 * Desc:根据角色代码得到角色对象
	 * <p>
	 * @param roleCode String 角色代码
	 * @return Role 角色对象
	 */
	public Map getRoleByCode(String roleCode){
		return JSONUtil.objectToMap(RoleUtil.getSingleRoleByCode(roleCode));
	}
	
	// A blank code is logged and returns null; a code with no matching role also returns null.
	public Map getRoleByCode(String roleCode, String dbIdentifier){
		if (!StringUtil.hasValue(roleCode)) {
			logger.error(" 角色编码为 NULL 或  空字符串 !! ");
			return null;
		}
		String sql = "select t.* from TO_HORIZON_ROLE t where t.role_code=?";
		List lstCoditions = new ArrayList();
		lstCoditions.add(roleCode);
		Object o = Access.getSingleObject(sql, lstCoditions, Role.class, dbIdentifier);
		if (o != null) {
			Role r = (Role) o;
			return JSONUtil.objectToMap(r);
		}
		return null;
	}
	/**
	 * Desc:根据角色ID得到角色对象
	 * <p>
	 * @param roleId String 角色对象对象数组
	 * @return List<Role> 角色对象
	 */
	public List<Map> getRoleByIDs(String[] roleIds){
		if((roleIds == null) || (roleIds.length == 0))
			return null;
		return JSONUtil.objectListToMapList(RoleUtil.getMultiRoleById(roleIds));
	}
	
	// Returns null for null or empty input, so the inner check always passes. Each id gets "?,"
	// and a fixed literal closes the IN list.
	public List<Map> getRoleByIDs(String[] roleIds, String dbIdentifier){
		if((roleIds == null) || (roleIds.length == 0))
			return null;
		List lstCoditions = new ArrayList();
		StringBuffer sb = new StringBuffer("select * from TO_HORIZON_ROLE");
		if(roleIds != null && roleIds.length > 0){ 
			sb.append(" where id in (");
			for(int i=0;i<roleIds.length;i++){
				sb.append("?,");
				lstCoditions.add(roleIds[i]);
			}
			sb.append("'9999999')");
		}
		return JSONUtil.objectListToMapList(Access.getMultiObject(sb.toString(),lstCoditions,Role.class, dbIdentifier));
	}

	/**
	 * Desc:根据部门的ID得到部门的直接领导
	 * <p>
	 * @param deptId String 部门ID
	 * @return List<User> 领导人对象列表
	 */
	public List<Map> getLeadersByDeptID(String deptId) {
		return JSONUtil.objectListToMapList(relationOperInterface.getLeadersByDeptID(deptId));
	}
	/**
	 * Desc:根据部门的ID得到部门的直接领导
	 * <p>
	 * @param deptId String 部门ID
	 * @return List<User> 领导人对象列表
	 */
	public List<Map> getLeadersByDeptID(String deptId, String dbIdentifier) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(deptId);
		// Leaders are admin rows with oper_type 'F' or 'C' and org_type 'D'. The admin row's
		// dept_id, oper_type and org_type are copied onto each User.
		String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type from TO_HORIZON_USER u,TO_HORIZON_dept_admin dm where u.id=dm.user_id and dm.oper_type in('F','C') and dm.org_type='D' and dm.dept_id=?";
		List listUser = Access.getMultiObject(sql, lstConditions, User.class, dbIdentifier);
		return JSONUtil.objectListToMapList(listUser);
	}
	
	/**
	 * Desc:得到部门的第一个领导
	 * <p>
	 * @param deptId String 部门ID
	 * @return User 用户对象
	 */
	public Map getNo1LeaderByDeptID(String deptId) {
		return JSONUtil.objectToMap(relationOperInterface.getNo1LeaderByDeptID(deptId));
	}
	/**
	 * Desc:得到部门的第一个领导
	 * <p>
	 * @param deptId String 部门ID
	 * @return User 用户对象
	 */
	public Map getNo1LeaderByDeptID(String deptId, String dbIdentifier) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(deptId);
		// Only oper_type 'F'. The leader must also have a default dept link, and dept_name is the
		// name of the leader's own default dept, which may differ from deptId.
		String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type,d.dept_name from TO_HORIZON_dept_admin dm ,TO_HORIZON_USER u ,TO_HORIZON_dept d,TOR_HORIZON_USER_DEPT ud where dm.oper_type='F' and u.id=dm.user_id and dm.org_type='D' and u.id=ud.user_id and ud.dept_id=d.id and ud.isdefault=1 and dm.dept_id=?";
		User user = (User)Access.getSingleObject(sql, lstConditions, User.class, dbIdentifier);
		return JSONUtil.objectToMap(user);
	}
	
	/**
	 * Desc:根据用户的ID得到部门直接领导.
	 * <p>
	 * @param userId String 用户ID
	 * @return List<User> 部门领导列表
	 */
	public List<Map> getLeadersByUserID(String userId) {
		return JSONUtil.objectListToMapList(relationOperInterface.getLeadersByUserID(userId));
	}
	/**
	 * Desc:根据用户的ID得到部门直接领导.
	 * <p>
	 * @param userId String 用户ID
	 * @return List<User> 部门领导列表
	 */
	public List<Map> getLeadersByUserID(String userId, String dbIdentifier) {
    	List lstConditions=new ArrayList(1);
		// Every "U_" is removed and anything from '/' on is dropped, so "U_5/D_9" looks up user 5.
		userId= userId.replaceAll("U_", "");
		if(userId.indexOf("/")>-1){
			String ids[] = userId.split("/");
			userId=ids[0];
		}
		lstConditions.add(userId);
		// The derived table holds the user's default dept. The F and C admins of that dept are
		// then returned.
		String sql="select u.*,dm.dept_id,dm.oper_type,dm.org_type" +
				" from (select ud.dept_id from TO_HORIZON_USER u,TOR_HORIZON_USER_DEPT ud where u.id=ud.user_id and u.id=? and ud.isdefault=1) d,TO_HORIZON_dept_admin dm ," +
				"TO_HORIZON_USER u where dm.dept_id=d.dept_id and dm.oper_type in('F','C') and dm.org_type='D' and u.id=dm.user_id";
		List listUser = Access.getMultiObject(sql, lstConditions, User.class, dbIdentifier);
		return JSONUtil.objectListToMapList(listUser);
	
	}
	
	
	/**
	 * Desc:得到用户的第一负责人
	 * <p>
	 * @param userId String 用户ID
	 * @return User 用户对象
	 */
	public Map getNo1LeadersByUserID(String userId) {
		return JSONUtil.objectToMap(relationOperInterface.getNo1LeadersByUserID(userId));
	}

	public Map getNo1LeadersByUserID(String userId, String dbIdentifier) {
		List lstConditions=new ArrayList(1);
		
		lstConditions.add(userId);
		// getSingleObject keeps one of the 'F' admins of the user's default dept. The result
		// carries that dept's name.
		String sql="select u.*,dm.dept_id,dm.oper_type,dm.org_type,d.dept_name from (select ud.dept_id,dd.dept_name from TO_HORIZON_USER u,TOR_HORIZON_USER_DEPT ud ,TO_HORIZON_dept dd where u.id=ud.user_id and u.id=? and dd.id=ud.dept_id and ud.isdefault=1) d,TO_HORIZON_dept_admin dm ," +
				"TO_HORIZON_USER u where dm.dept_id=d.dept_id and dm.oper_type='F' and dm.org_type='D' and u.id=dm.user_id";
		User user = (User)Access.getSingleObject(sql, lstConditions, User.class, dbIdentifier);
		return JSONUtil.objectToMap(user);
	}

	/**
	 * Desc:得到下属的所有部门，（递归方式）
	 * <p>
	 * @param deptId String 部门ID
	 * @param isContainThis boolean true表示结果中包含当前部门 
	 * @return List<Dept> 部门对象列表
	 */
	public List<Map> getAllSubDeptsByDeptID(String deptId, boolean isContainThis) {
		return JSONUtil.objectListToMapList(relationOperInterface.getAllSubDeptsByDeptID(deptId,isContainThis));
	}

    public List<Map> getAllSubDeptsByDeptID(String deptId, boolean isContainThis, String dbIdentifier) {
        // Works on a tree obtained through TreeFactory.cloneTree. getAllNodes returns the dept
        // together with all its descendants, and the dept itself is removed only when
        // isContainThis is false.
        Tree tree = TreeFactory.cloneTree(MemoryTree.getInstance().getDeptTree(dbIdentifier));
        Dept dept = (Dept) tree.getNode(deptId);

        List lstchild = tree.getAllNodes(dept);

        if (!isContainThis)
            if (lstchild != null)
                lstchild.remove(dept);

        return JSONUtil.objectListToMapList(lstchild);
    }

	/**
	 * Desc:返回下属部门列表.
	 * <p>
	 * @param deptId String 所属部门的ID
	 * @return List<Dept> 部门对象列表
	 */
	public List<Map> getSonDeptsByDeptID(String deptId) {
		return JSONUtil.objectListToMapList(relationOperInterface.getSonDeptsByDeptID(deptId));
	}

    public List<Map> getSonDeptsByDeptID(String deptId, String dbIdentifier) {
        List lstConditions = new ArrayList(1);
        lstConditions.add(deptId);
        // Self-join on parent_id, so only the direct children are returned.
        String sql = "select d.* from TO_HORIZON_dept d,TO_HORIZON_dept d1 where d1.id=d.parent_id and d1.id=?";
        List listDept = Access.getMultiObject(sql, lstConditions, Dept.class, dbIdentifier);
        return JSONUtil.objectListToMapList(listDept);
    }

	/**
	 * Desc:得到用户所在部门的所有下级部门的用户,（递归方式）
	 * <p>
	 * @param userId String 用户ID
	 * @return List<User> 用户对象列表
	 */
	public List<Map> getAllSubUsersByUserID(String userId) {
		return JSONUtil.objectListToMapList(relationOperInterface.getAllSubUsersByUserID(userId));
	}
	public List<Map> getAllSubUsersByUserID(String userId, String dbIdentifier) {
		// The user id is used as given, with no prefix stripping, and the user must exist and have
		// a default dept.
		String sql = "select u1.*,d.id dept_id,d.dept_name,um.name sec_name from ("+
		" select u.*,ud.dept_id, ud.order_no dept_order_no,ud.isdefault from  TO_HORIZON_USER u"+
		" left join TOR_HORIZON_USER_DEPT ud on u.id=ud.user_id"+
		" where u.id=? and ud.isdefault=1)  u1"+
		" left join TO_HORIZON_dept d  on  u1.dept_id=d.id " +
		" left join TO_HORIZON_USER um on um.id=u1.sec_id";

		List lstConditions = new ArrayList(1);

		lstConditions.add(userId);
		User user = (User)Access.getSingleObject(sql, lstConditions, User.class, dbIdentifier);

		String deptId = user.getDeptId();
		
		Tree tree = TreeFactory.cloneTree(MemoryTree.getInstance().getDeptTree(dbIdentifier));
		Dept dept = (Dept)tree.getNode(deptId);
		List depts = tree.getAllNodes(dept);
		// Leaves only the strict descendants; when there are none, the method returns null.
		depts.remove(dept);//移除当前部门
		
		if (depts != null && depts.size() > 0) {
			StringBuffer sb = new StringBuffer();
			sb.append("select u.*,d.id dept_id, d.dept_name dept_name from TO_HORIZON_USER u, TOR_HORIZON_USER_DEPT ud,TO_HORIZON_dept d where ");
			
			// The parameters must follow the placeholder order: all descendant ids first, then the
			// isdefault value.
			sb.append(getSqlChars(depts.size(), "ud.dept_id", "in"));
			sb.append(" and d.id=ud.dept_id and u.id=ud.user_id and ud.isdefault=? order by u.order_no");
			
			lstConditions = new ArrayList();
			for (int i = 0; i < depts.size(); i++) {
				Dept deptt = (Dept) depts.get(i);
				lstConditions.add(deptt.getId());
			}
			// Binds ud.isdefault=? to "1", so only default-dept members are returned.
			lstConditions.add("1");
			return JSONUtil.objectListToMapList(Access.getMultiObject(sb.toString(), lstConditions, User.class, dbIdentifier));
		}
		return null;

	}

	/**
	 * Desc:返回下级用户列表
	 * <p>
	 * @param userId String 用户ID
	 * @return List<User> 用户对象列表
	 */
	public List<Map> getSonUsersByUserID(String userId) {
		return JSONUtil.objectListToMapList(relationOperInterface.getSonUsersByUserID(userId));
	}
	
	 // Both user-id parameters are cleaned the same way: cut at '/', then "U_" removed. The
	 // placeholders are bound in order as user, deptId, user.
	 public List<Map> getSonUsersBydeptID(String userId,String deptId,String dbIdentifier){
		List lstConditions = new ArrayList(1);
		if(userId.indexOf("/") != -1){
			lstConditions.add(userId.substring(0,userId.indexOf("/")).replaceAll("U_",""));
		}else{
			lstConditions.add(userId.replaceAll("U_",""));
		}
		lstConditions.add(deptId);
		if(userId.indexOf("/") != -1){
			lstConditions.add(userId.substring(0,userId.indexOf("/")).replaceAll("U_",""));
		}else{
			lstConditions.add(userId.replaceAll("U_",""));
		}
		// deptId contributes only when the user is its 'F' admin. Every active user linked to that
		// dept, default or part-time, is returned except the admin. An empty result returns null.
		String sql="select u.*,d1.id dept_id,d1.dept_name from TO_HORIZON_dept d1,TOR_HORIZON_USER_DEPT ud1,TO_HORIZON_USER u "
				+" where d1.id in (select dm.dept_id from TO_HORIZON_dept_admin dm where dm.user_id=? and dm.org_type='D' and dm.oper_type='F' and dm.dept_id=?)"
				+" and ud1.dept_id=d1.id and u.id=ud1.user_id and u.active = 1 and u.id<>?";
		List listUser = Access.getMultiObject(sql,lstConditions, User.class, dbIdentifier);
		if(listUser == null || listUser.size() == 0){
			return null;
		}else{
		return JSONUtil.objectListToMapList(listUser);
		}
	}
	
	// Covers every dept where the user is the 'F' admin, but counts only default-dept members and
	// applies no active filter. The user is excluded, and an empty result returns null.
	public List<Map> getSonUsersByUserID(String userId, String dbIdentifier){
		List lstConditions = new ArrayList(1);
		userId=userId.replaceAll("U_", "");
		if(userId.indexOf("/")>-1){
			String ids[] = userId.split("/");
			userId=ids[0];
		}
		lstConditions.add(userId);
		lstConditions.add(userId);
		String sql="select u.*,d1.id dept_id,d1.dept_name from TO_HORIZON_dept d1,TOR_HORIZON_USER_DEPT ud1,TO_HORIZON_USER u "
				+" where d1.id in (select dm.dept_id from TO_HORIZON_dept_admin dm where dm.user_id=? and dm.org_type='D' and dm.oper_type='F' ) "
				+" and ud1.dept_id=d1.id and u.id=ud1.user_id and ud1.isdefault=1 and u.id<>?";
		List listUser = Access.getMultiObject(sql,lstConditions, User.class, dbIdentifier);
		if(listUser == null || listUser.size() == 0){
			return null;
		}else{
		return JSONUtil.objectListToMapList(listUser);
		}
	}

	/**
	 * Desc:返回本部门所有分管领导
	 * <p>
	 * @param userId String 用户ID
	 * @return List<User> 用户对象列表
	 */
	public List<Map> getLeadersOfAllSubDeptsByUserID(String userId) {
		return JSONUtil.objectListToMapList(relationOperInterface.getLeadersOfAllSubDeptsByUserID(userId));
	}
	// dbIdentifier is not used; the call goes to the one-argument overload, which works through
	// relationOperInterface.
	public List<Map> getLeadersOfAllSubDeptsByUserID(String userId, String dbIdentifier) {
		return getLeadersOfAllSubDeptsByUserID(userId);
	}
	/**
	 * Desc:返回指定部门ID所有分管领导
	 * <p>
	 * @param deptId 指定部门ID
	 * @return List<User> 领导对象列表
	 */
	public List<Map> getLeadersOfAllSubDeptsByDeptID(String deptId) {
		return JSONUtil.objectListToMapList(relationOperInterface.getLeadersOfAllSubDeptsByDeptID(deptId));
	}
	public List<Map> getLeadersOfAllSubDeptsByDeptID(String deptId, String dbIdentifier) {
		// Takes the strict descendants of the dept and, for each one, the first 'F' admin of
		// org_type 'D' returned by getLeaderByDeptId.
		List deptChildren = getAllSubDeptsByDeptID(deptId, false, dbIdentifier);
		Map leaderMap = new HashMap();
		for(int i = 0; i < deptChildren.size(); i++){
			Map cDept = (Map) deptChildren.get(i);
			List lst = getLeaderByDeptId((String)cDept.get("id"), "F", "D", dbIdentifier);
			if(lst != null && !lst.isEmpty()){
				Map no1Leader = (Map)lst.get(0);
				// Keying by user id means a leader of several sub-depts appears once. The result
				// follows HashMap iteration order rather than dept order.
				leaderMap.put(no1Leader.get("id"), no1Leader);
			}
		}
		// No leader in any sub-dept returns null, not an empty list.
		if(!leaderMap.isEmpty()){
			Set set = leaderMap.keySet();
			Iterator iter = set.iterator();
			List lst = new ArrayList();
			while(iter.hasNext()){
				lst.add(leaderMap.get(iter.next().toString()));
			}
			return lst;
		}
		return null;
	}

	/**
	 * Desc:返回下级领导列表
	 * <p>
	 * @param userId String 用户ID
	 * @return List<User> 用户对象列表
	 */
	public List<Map> getLeadersOfSonDeptsByUserID(String userId) {
		return JSONUtil.objectListToMapList(relationOperInterface.getLeadersOfSonDeptsByUserID(userId));
	}

	/**
	 * Desc:返回下级部门领导列表
	 * <p>
	 * @param deptId String 所属部门的ID
	 * @return List<User> 用户对象列表
	 */
	public List<Map> getLeadersOfSonDeptsByDeptID(String deptId) {
		return JSONUtil.objectListToMapList(relationOperInterface.getLeadersOfSonDeptsByDeptID(deptId));
	}
	/**
	 * Desc:返回同部门用户列表
	 * <p>
	 * @param userId String 用户id
	 * @return List<User> 用户对象列表
	 */
    public List<Map> getUsersInSameDeptByUserID(String userId) {
		return JSONUtil.objectListToMapList(relationOperInterface.getUsersInSameDeptByUserID(userId));
		  
	}
	public List<Map> getUsersInSameDeptByUserID(String userId,String dbIdentifier) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(userId);
		// Finds the user's default dept and returns all of its default members, including the user
		// passed in.
		String sql = "select u.*,dd.id dept_id,dd.dept_name from "+
					"(select ud.dept_id from TOR_HORIZON_USER_DEPT ud where ud.user_id=? and ud.isdefault=1) d,"+
					"TOR_HORIZON_USER_DEPT ud1,TO_HORIZON_USER u ,TO_HORIZON_dept dd"+
					" where ud1.dept_id=d.dept_id and ud1.user_id=u.id and ud1.isdefault=1 and dd.id=ud1.dept_id ";

		List listUser = Access.getMultiObject(sql,lstConditions,User.class, dbIdentifier);
		return JSONUtil.objectListToMapList(listUser);
	}
	
    /**
	 * Desc:返回某人是否是秘书
	 * <p>
	 * @param userId String 用户ID
	 * @return boolean true or false
	 */
	public boolean isUserSecretary(String userId) {
		return relationOperInterface.isUserSecretary(userId);
	}
	public boolean isUserSecretary(String userId, String dbIdentifier) {

		List lstConditions = new ArrayList(1);
		lstConditions.add(userId);
		// The user counts as a secretary when any user row names them in sec_id.
		String sql = "select * from TO_HORIZON_USER u where u.sec_id=?";
		List listUser = Access.getMultiObject(sql, lstConditions,User.class, dbIdentifier);
		if (listUser.size() > 0) {
			return true;
		} else {
			return false;
		}

	}
	/**
	 * Desc:返回秘书服务的领导
	 * <p>
	 * @param userId String 秘书ID
	 * @return List<User> 用户对象列表
	 */
	public List<Map> getLeadersBySecretaryID(String userId) {
		return JSONUtil.objectListToMapList(relationOperInterface.getLeadersBySecretaryID(userId));
	}
	public List<Map> getLeadersBySecretaryID(String userId,String dbIdentifier) {
		List lstConditions = new ArrayList(1);
		// The id is cleaned of "U_" and any '/' suffix. The result is the users whose sec_id is
		// this user, each with its default dept.
		userId = userId.replaceAll("U_", "");
		if(userId.indexOf("/")>-1){
			String ids[] = userId.split("/");
			userId=ids[0];
		}
		lstConditions.add(userId);
		String sql = "select u.*,d.id dept_id,d.dept_name from TO_HORIZON_USER u,TO_HORIZON_dept d,TOR_HORIZON_USER_DEPT ud  where u.sec_id=? and u.id=ud.user_id and ud.dept_id=d.id and ud.isdefault=1";
		List listUser = Access.getMultiObject(sql, lstConditions,User.class,dbIdentifier);
		return JSONUtil.objectListToMapList(listUser);
	}
    /**
     * Desc:返回父级领导对象（不考虑是秘书还是兼职的情况）
     * <p>
     * @param userId String 当前领导ID
     * @return User 领导对象
     */
    public Map getUpLeadersByUserID(String userId) {
        return JSONUtil.objectToMap(relationOperInterface.getUpLeadersByUserID(userId));
    }

    public Map getUpLeadersByUserID(String userId, String dbIdentifier) {
        List lstConditions = new ArrayList(1);
        StringBuffer sbSql = new StringBuffer();
        // Looks for a 'C' admin of any dept the user is linked to, default or part-time, and
        // getSingleObject keeps one of them.
        sbSql.append(
                "select u.*,dd.id dept_id,dd.dept_name from(select ud.dept_id from TOR_HORIZON_USER_DEPT ud where ud.user_id=? ) d,TO_HORIZON_dept_admin dm,TO_HORIZON_USER u,TO_HORIZON_dept dd where dm.dept_id=d.dept_id and dm.oper_type='C' and dm.org_type='D' and u.id=dm.user_id and dd.id=dm.dept_id"
        );
        // A blank userId adds no parameter, while the placeholder in the SQL remains.
        if (StringUtil.hasValue(userId)) {
            lstConditions.add(userId);
        }
        String sql = sbSql.toString();
        User user = (User) Access.getSingleObject(sql, lstConditions, User.class, dbIdentifier);
        return JSONUtil.objToMap(user);
    }
	/**
	 * Desc:返回用户所在部门及其上级部门的所有领导
	 * <p>
	 * @param userId String 用户ID
	 * @return List<User> 用户对象列表
	 */
	public List<Map> getAllLeadersByUserID(String userId) {
		return JSONUtil.objectListToMapList(relationOperInterface.getAllLeadersByUserID(userId));
	}

	// The dept is resolved from the id's second part. "U_5/D_12" or "U_5/S_12" gives dept 12.
	// "/P_x" gives the first dept of position x. A plain user id gives that user's dept from
	// deptOperInterface.
	public List<Map> getAllLeadersByUserID(String userId, String dbIdentifier) {
		Tree tree = MemoryTree.getInstance().getDeptTree(dbIdentifier);
		Dept dept = null;
		if(userId.indexOf("/D_")>-1 || userId.indexOf("/S_")>-1){
			String tmpDeptId = userId.split("/")[1].substring(2);
			dept = deptOperInterface.getDeptByID(tmpDeptId);
		}else{
			if(userId.indexOf("/P_")>-1){
				String tmpPositionId = userId.split("/")[1].substring(2);
				PositionInterface positionInterface = PositionFactory.INSTANCE.getPosition(dbIdentifier);
				List deptList = positionInterface.getDeptsByPositionID(tmpPositionId);
				if(deptList!=null && deptList.size()>0)
					dept = (Dept)deptList.get(0);
			}else{
				userId= userId.replaceAll("U_", "");
				if(userId.indexOf("/")>-1){
					String ids[] = userId.split("/");
					userId=ids[0];
				}
				dept = deptOperInterface.getDeptByUserID(userId);
			}
		}
		// The node from the tenant tree supplies the ancestors; the resolved dept is appended so
		// that its own leaders are included.
		Dept treedept = (Dept)tree.getNode(dept.getId());
		List deptList = treedept.getParents();
		// getLeaderListByDeptList collects the 'F' and 'C' leaders of every dept in the list,
		// deduplicated by user id.
		deptList.add(dept);
		return getLeaderListByDeptList(deptList, dbIdentifier);
	}
	/**
	 * Desc:返回部门及其上级部门的所有领导
	 * <p>
	 * @return List<User> 用户对象列表
	 */
	public List<Map> getAllLeadersByDeptID(String deptId) {
		return JSONUtil.objectListToMapList(relationOperInterface.getAllLeadersByDeptID(deptId));
	}

	public List<Map> getAllLeadersByDeptID(String deptId, String dbIdentifier) {
		
		List lstConditions = new ArrayList(1);
		lstConditions.add(deptId);
		Tree tree = MemoryTree.getInstance().getDeptTree(dbIdentifier);
		Dept treedept = (Dept)tree.getNode(deptId);
		// The dept's ancestors plus the dept itself go to getLeaderListByDeptList, giving leaders
		// from the dept up to the top of its chain.
		List deptList = treedept.getParents();
		deptList.add(treedept);
		return getLeaderListByDeptList(deptList, dbIdentifier);
	}
	/**
	 * Desc:返回当前用户所属部门下级部门所有用户.
	 * <p>
	 * @param
	 * @return List<User> 用户对象列表
	 */
	public List<Map> getUsersInSameSonDeptByUserID(String userId) {
		return JSONUtil.objectListToMapList(relationOperInterface.getUsersInSameSonDeptByUserID(userId));
	}
	public List<Map> getUsersInSameSonDeptByUserID(String userId, String dbIdentifier) {
		String deptId = null;
		// The dept is resolved as in getAllLeadersByUserID. When a position has no dept, deptId
		// stays null and the call below returns null.
		if(userId.indexOf("/D_")>-1 || userId.indexOf("/S_")>-1){
			deptId = userId.split("/")[1].substring(2);
		}else{
			if(userId.indexOf("/P_")>-1){
				String tmpPositionId = userId.split("/")[1].substring(2);
				PositionInterface positionInterface = PositionFactory.INSTANCE.getPosition(dbIdentifier);
				List deptList = positionInterface.getDeptsByPositionID(tmpPositionId);
				if(deptList!=null && deptList.size()>0){
					Dept dept = (Dept)deptList.get(0);
					deptId = dept.getId();
				}
			}else{
				Map user = getUserByID(userId, dbIdentifier);
				deptId = (String)user.get("deptId");
			}
		}
      	// Uses the one-argument overload, which works through relationOperInterface rather than
      	// the given tenant.
      	return getAllUsersByDeptId(deptId);
	}
	/**
	 * Desc:返回当前部门所有用户.
	 * <p>
	 * @param
	 * @return List<User> 用户对象列表
	 */

	public List<Map> getAllUsersByDeptId(String deptId) {
		// A blank dept id returns null without calling relationOperInterface.
		if (!StringUtil.hasValue(deptId)) {
			return null;
		}
		return JSONUtil.objectListToMapList(relationOperInterface.getAllUsersByDeptId(deptId));
	}
	/**
	 * Desc:返回部门及其所有下级部门的用户,isDefault为"0"时只取主部门用户.
	 * <p>
	 * @return List<User> 用户对象列表
	 */
	public List<Map> getAllUsersByDeptId(String deptId, String isDefault,String dbIdentifier){
		// Covers the dept and every descendant in the tenant tree and leaves out users whose
		// active flag is '2'. A blank deptId returns null.
		List<Map> userList = null;
		if (StringUtil.hasValue(deptId)) {
			Tree tree = TreeFactory.cloneTree(MemoryTree.getInstance().getDeptTree(dbIdentifier));
			Dept dept = (Dept)tree.getNode(deptId);
			List depts = tree.getAllNodes(dept);
			if (depts != null && !depts.isEmpty()) {
				StringBuffer sb = new StringBuffer();
				sb.append("SELECT U.*,D.ID DEPT_ID, D.DEPT_NAME DEPT_NAME FROM TO_HORIZON_USER U, TOR_HORIZON_USER_DEPT UD,TO_HORIZON_DEPT D WHERE ");
				sb.append(getSqlChars(depts.size(), "UD.DEPT_ID", "IN"));
				sb.append(" AND D.ID=UD.DEPT_ID AND U.ID=UD.USER_ID AND U.ACTIVE <>'2' ");
				List lstConditions = new ArrayList();
				for (int i = 0; i < depts.size(); i++) {
					Dept deptt = (Dept) depts.get(i);
					lstConditions.add(deptt.getId());
				}
				// Only the value "0" adds the default-link filter, bound to "1". Any other value
				// keeps part-time links too.
				if ("0".equals(isDefault)) {
					sb.append(" AND UD.ISDEFAULT=? ");
					lstConditions.add("1");
				}
				sb.append(" ORDER BY U.ORDER_NO");
				userList = JSONUtil.objectListToMapList(Access.getMultiObject(sb.toString(), lstConditions, User.class, dbIdentifier));
			}
		}
		return userList;
	}
	/**
	 * Desc:返回部门及其所有下级部门的主部门用户.
	 * <p>
	 * @param
	 * @return List<User> 用户对象列表
	 */

	public List<Map> getAllUsersByDeptId(String deptId, String dbIdentifier) {
		// A blank id returns null. Otherwise users are drawn from the dept and all of its
		// descendants, default links only, sorted by user order_no.
		if (!StringUtil.hasValue(deptId)) {
			return null;
		}
		Tree tree = TreeFactory.cloneTree(MemoryTree.getInstance().getDeptTree(dbIdentifier));
		Dept dept = (Dept)tree.getNode(deptId);
		List depts = tree.getAllNodes(dept);

		if (depts != null && depts.size() > 0) {
			StringBuffer sb = new StringBuffer();
            sb.append("select u.*,d.id dept_id, d.dept_name dept_name from TO_HORIZON_USER u, TOR_HORIZON_USER_DEPT ud,TO_HORIZON_dept d where ");
            sb.append(getSqlChars(depts.size(), "ud.dept_id", "in"));
            sb.append(" and d.id=ud.dept_id and u.id=ud.user_id and ud.isdefault=? order by u.order_no");

            List lstConditions = new ArrayList();
            for (int i = 0; i < depts.size(); i++) {
                Dept deptt = (Dept) depts.get(i);
                lstConditions.add(deptt.getId());
            }
            lstConditions.add("1");
			return JSONUtil.objectListToMapList(Access.getMultiObject(sb.toString(), lstConditions, User.class, dbIdentifier));
        }
		return null;
	}

	/**
	 * Desc:返回上级部门的用户列表.
	 * <p>
	 * @param loginName String 登录名
	 * @return List<User> 用户对象列表
	 */
	public List<Map> getUsersInPreDept(String loginName) {
		return JSONUtil.objectListToMapList(relationOperInterface.getUsersInPreDept(loginName));
	}
	
	/**
	 * Desc:返回上级部门的用户列表.
	 * <p>
	 * @param loginName String 登录名
	 * @return List<User> 用户对象列表
	 */
	public List<Map> getUsersInPreDept(String loginName, String dbIdentifier) {
		List lstConditions=new ArrayList(1);
		// The login name is lower-cased and HTML-encoded, the same form used by
		// getUserByLoginName.
		lstConditions.add(HTMLHelper.encode(loginName.toLowerCase()));/*全小写*/
		// Starts from the default dept of the user with this login name and returns the default
		// members of that dept's parent dept.
		String sql = "select ud1.dept_id,d.dept_name, u.* from(select ud.dept_id dept_id from TOR_HORIZON_USER_DEPT ud,TO_HORIZON_USER u where u.id=ud.user_id and u.login_name=? and ud.isdefault=1) dd,TO_HORIZON_dept d,TOR_HORIZON_USER_DEPT ud1,TO_HORIZON_USER u where dd.dept_id=d.id and d.parent_id=ud1.dept_id and u.id=ud1.user_id and ud1.isdefault=1";
		List listUser = Access.getMultiObject(sql,lstConditions,User.class, dbIdentifier);	
		return JSONUtil.objectListToMapList(listUser);
	}
	
	/**
	 * 调用接口RelationOperInterface下的getRelationUser,返回相关用户对象列表
	 * @param userId 当前用户ID
	 * @param relation 相关领导标识
	 * @return List<User> 领导对象列表
	 */
	public List<Map> getRelationUserByUserId(String userId,int relation) {
		if (!StringUtil.hasValue(userId)){
			return null;
		}
		// Codes outside 1 to 16 return null without calling relationOperInterface.
		if (relation < 1 || relation > 16) {
			return null;
		}
		return JSONUtil.objectListToMapList(relationOperInterface.getRelationUser(userId, relation));
	}
	
	/**
	 * Desc:返回领导的秘书
	 * <p>
	 * @param userId String 领导ID
	 * @return User 秘书对象
	 */
	public Map getSecretaryByLeaderID(String userId) {
		return JSONUtil.objectToMap(relationOperInterface.getSecretaryByLeaderID(userId));
	}

	/**
	 * Desc:返回领导的秘书
	 * <p>
	 * @param userId String 领导ID
	 * @return User 秘书对象
	 */
	public Map getSecretaryByLeaderID(String userId, String identifier) {
		// The leader is read from the given tenant, while the secretary is loaded by the
		// one-argument getUserByID with full details. The leader must exist.
		Map leader = getUserByID(userId, identifier);
		return getUserByID((String)leader.get("secId"));
	}
	
	/**
	 * Desc:返回系统内本单位的所有部门和人员的信息
	 * <p>
	 * @return Map 按部门分组的人员
	 */
	public Map getAllDeptsUsers() {
		return JSONUtil.objectToMap(userOperInterface.getAllDeptsUsers());
	}
	/**
	 * Desc:返回系统内本单位的所有部门和人员的信息
	 * <p>
	 * @return Map 按部门分组的人员
	 */
	public Map getAllDeptsUsers(String dbIdentifier) {

		// Rows come back as column lists in SELECT order, so index 2 is dept_id. The left joins
		// and the "ud.active is null" branch keep users who have no dept link at all.
		String sqlDeptUser = "select u.id, u.name, ud.dept_id, ud.order_no as user_dept_order_no," +
				" u.order_no as user_order_no, ud.active from TO_HORIZON_USER u left join TOR_HORIZON_USER_DEPT ud" +
				" on u.id=ud.user_id left join TO_HORIZON_dept d on ud.dept_id=d.id" +
				" where u.active=1 and (ud.isdefault=1 or ud.active is null) order by d.order_no, ud.order_no";

		List lstDeptUser = Access.getMultiList(sqlDeptUser, null, dbIdentifier);
		Map deptUser = new HashMap();
		String undistributedDept = "undistributedDept";
		
		if (lstDeptUser == null || lstDeptUser.size() == 0)
			return deptUser;
		// users with depts
		int len = lstDeptUser.size();
		for (int i = 0; i < len; i++) {
			List lst = (List) lstDeptUser.get(i);
			String deptId = (String) lst.get(2);
			// Users without a dept are grouped under the key "undistributedDept". For example,
			// rows (u1,…,d1) and (u2,…,null) give {d1:[row1], undistributedDept:[row2]}.
			if (!StringUtil.hasValue(deptId)) { // undistributedDept
				deptId = undistributedDept;
			}
			List tmp;
			if (deptUser.containsKey(deptId))
				tmp = (List) deptUser.get(deptId);
			else {
				tmp = new ArrayList();
				deptUser.put(deptId, tmp);
			}
			tmp.add(lst);
		}
		// Each dept key maps to its raw row lists, in dept order_no then link order_no. An empty
		// result returned the plain empty map above.
		return JSONUtil.objectToMap(deptUser);
	}
	
	/**
	 * 调用接口RelationOperInterface下的getRelationUserByDeptId,返回相关用户对象列表
	 * @param deptId 部门ID
	 * @param relation 相关领导标识
	 * @return List<User> 领导对象列表
	 */
	public List<Map> getRelationUserByDeptId(String deptId,int relation) {
		return JSONUtil.objectListToMapList(relationOperInterface.getRelationUserByDeptId(deptId, relation));
	}
	/***
	 * 取部门下指定操作类型的管理人员
	 * @param deptId  相关部门
	 * @param relation 操作类型
	 * @return List<User> 领导对象列表
	 */
	public List<Map> getRelationUserByDeptId(String deptId,String relation) {
		if (!StringUtil.hasValue(deptId)){
			return null;
		}
		if (!StringUtil.hasValue(relation)) {
			return null;
		}
		// relation is an admin oper_type string, not a numeric code. The org_type is fixed to "D",
		// and blank arguments return null.
		return getLeaderByOrgId(deptId,relation,"D");
	}
	
	/**
	 * Desc:得到指定部门或者单位的特定操作人员.
	 * <p>
	 * @param deptId String 部门ID
	 * @param operType String 操作类型
	 * @param orgType String 机构类型
	 * @return List<User> 用户对象列表
	 */
	public List<Map> getLeaderByOrgId(String deptId, String operType, String orgType) {
		List lstConditions=new ArrayList(1);
		lstConditions.add(deptId);
		
		StringBuffer sb = new StringBuffer();
		
	    // The leader must have a default dept link, and dept_name is that leader's default dept.
	    // The filters below are added only when given, and their parameters follow in the same
	    // order.
	    String sql = "select u.* ,dm.oper_type,dm.org_type,dm.dept_id,d.dept_name  from TO_HORIZON_dept_admin dm,   TO_HORIZON_USER u ,TOR_HORIZON_USER_DEPT ud  ,TO_HORIZON_dept d where " +
		"u.id=dm.user_id and d.id=ud.dept_id and ud.user_id=u.id and ud.isdefault=1 and  dm.dept_id=?  ";
	    sb.append(sql);

		if (StringUtil.hasValue(operType)) {
			
			sb.append(" and dm.oper_type=? ");
			lstConditions.add(operType);
		}
		if (StringUtil.hasValue(orgType)) {
			sb.append(" and dm.org_type=? ");
			lstConditions.add(orgType);
		}

		List leaderList = Access.getMultiObject(sb.toString(), lstConditions,User.class);
		return JSONUtil.objectListToMapList(leaderList);
	}
	
	/**
	 * 
	 * @param userid
	 * @return
	 */
	public String getUserAllIdsInfo(String userid){
		return AuthenticationUtil.getUserAllIds(userid);
	}
	/**
	 *  获取用户相关的所有ID.
	 * @param userId String
	 * @param dbIdentifier String 
	 * @return 用户ID、所在部门及其父部门ID、角色ID、岗位ID、工作组ID,以逗号分隔
	 */
    public String getUserAllIdsInfo(String userId, String dbIdentifier) {
        // Builds a comma-separated string: the user id, the default dept and each ancestor, the
        // ids of roles linked to the user or those depts, the position ids, and the work-group
        // ids. For example "u1,d3,d1,r9,p2,g4".
        String splitor = ",";
        StringBuffer sbAllIds = new StringBuffer();
        //用户id
        sbAllIds.append(userId);
        String sql = "select u1.*,d.id dept_id,d.dept_name,um.name sec_name from (" +
                " select u.*,ud.dept_id, ud.order_no dept_order_no,ud.isdefault from  TO_HORIZON_USER u" +
                " left join TOR_HORIZON_USER_DEPT ud on u.id=ud.user_id" +
                " where u.id=? and ud.isdefault=1)  u1" +
                " left join TO_HORIZON_dept d  on  u1.dept_id=d.id " +
                " left join TO_HORIZON_USER um on um.id=u1.sec_id";
        List lstConditions = new ArrayList(1);
        lstConditions.add(userId);
        // The user must exist and have a default dept, and that dept must be present in the tenant
        // tree.
        User user = (User) Access.getSingleObject(sql, lstConditions, User.class, dbIdentifier);
        //所在部门
        Tree tree = MemoryTree.getInstance().getDeptTree(dbIdentifier);
        Dept dept = (Dept) tree.getNode(user.getDeptId());
        dept.getId();

        //所在部门所有父部门
        Node currentDeptNode = dept;
        if (currentDeptNode != null) {
            List deptIds = new ArrayList(5);
            deptIds.add(currentDeptNode.getId());
            // Walks parent links until one is null, adding each id after the dept's own.
            while ((currentDeptNode = currentDeptNode.getParent()) != null) {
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
        //所有授权角色.
        StringBuffer sb = new StringBuffer("");
        List lstRoleConditions = new ArrayList();
        // Matches role links on object_id for the user and for the dept chain, without filtering
        // by object type. The results are sorted by role order_no, highest first.
        sb.append("select r.id,r.role_name, r.role_code,r.order_no, r.role_type ");
        sb.append("from TPR_HORIZON_Obj_Role obj_  left join TO_HORIZON_ROLE r ");
        sb.append("on obj_.role_id=r.id ");
        sb.append("where obj_.object_id in (");
        sb.append("?");
        lstRoleConditions.add(userId);
        //得到该用户所在的部门以及父部门
        List lstParent = dept.getParents();
        lstParent.add(dept);
        int iLen = lstParent.size();
        for (int i = 0; i < iLen; i++) {
            Dept depts = (Dept) lstParent.get(i);
            sb.append(",?");
            lstRoleConditions.add(depts.getId());
        }
        sb.append(") ");

        sb.append("order by r.order_no desc");
        List lstUserRoles = Access.getMultiList(sb.toString(), lstRoleConditions, dbIdentifier);
        if (lstUserRoles != null) {
            Iterator it = lstUserRoles.iterator();
            while (it.hasNext()) {
                List role = (List) it.next();
                // Element 0 is r.id, following the column order of the SELECT.
                String s = (String) role.get(0);
                sbAllIds.append(splitor).append(s);
            }
        }
        //得到用户所在岗位.
        String positionSql = "select position_id from tor_horizon_user_position where user_id =?";
        List positionCondition = new ArrayList(1);
        positionCondition.add(userId);
        // Rows come back as Maps, read here under the key "position_id".
        List userPositions = Access.getMultiMap(positionSql, positionCondition, dbIdentifier);
        if (userPositions != null) {
            Iterator it = userPositions.iterator();
            while (it.hasNext()) {
                Map userPostion = (Map) it.next();
                String s = (String) userPostion.get("position_id");
                sbAllIds.append(splitor).append(s);
            }
        }
        //所在工作组
        List lstCondition = new ArrayList(1);
        sql = "select workgroup_id from TOR_HORIZON_USER_Group where user_id=?";
        lstCondition.add(userId);
        List userGroups = Access.getMultiList(sql, lstCondition, dbIdentifier);
        if (userGroups != null) {
            Iterator it = userGroups.iterator();
            while (it.hasNext()) {
                List userGroup = (List) it.next();
                String workgroupId = (String) userGroup.get(0);
                // Rows with a blank workgroup_id are skipped.
                if (workgroupId == null || workgroupId.trim().length() == 0) {
                    continue;
                }
                //递增得到工作组id列表
                List groupIds = AuthenticatorHelper.getUserWorkgroupIds(workgroupId);
                if (groupIds != null) {
                    Iterator iterator = groupIds.iterator();
                    while (iterator.hasNext()) {
                        String s = (String) iterator.next();
                        sbAllIds.append(splitor).append(s);
                    }
                }
            }
        }
        String userAllIds = sbAllIds.toString();

        return userAllIds;
    }
	
	/**
	 * 根据用户ID得到所有用户
	 * @param ids
	 * @return
	 */
	public String getAllUserFromUser(String ids){
		// Splits the '|'-separated ids and returns the ids of the users found, each followed by
		// '|', so two users give "1|2|". Only users with a default dept link are found. The result
		// is the empty string when none are.
		String strs[] = ids.split("\\|");
		List list = getUserByIDs(strs);
		StringBuffer buffer = new StringBuffer("");
		
		if (list == null || list.isEmpty()) {
			return buffer.toString();
		}
		for (int i = 0; i < list.size(); i++) {
			Map map = (Map) list.get(i);
			buffer.append(map.get("id") + "|");
		}
		return buffer.toString();
	}
	// Same as above against the given tenant. Here the local getSqlList strips prefixes from the
	// split ids before querying.
	public String getAllUserFromUser(String ids, String dbIdentifier){
		String strs[] = ids.split("\\|");
		List list = getUserByIDs(strs, dbIdentifier);
		StringBuffer buffer = new StringBuffer("");
		
		if (list == null || list.isEmpty()) {
			return buffer.toString();
		}
		for (int i = 0; i < list.size(); i++) {
			Map map = (Map) list.get(i);
			buffer.append(map.get("id") + "|");
		}
		return buffer.toString();
	}
	/**
	 * 得到部门或单位下的所有用户.
	 * @param dept
	 * @param fieldname
	 * @return
	 */
	public String getAllUserFromDept(String dept,String fieldname){
		// An empty dept returns "". A blank fieldname returns all default and part-time members.
		// Otherwise fieldname is an oper_type, with "3" taken as "F", and the matching admins of
		// each '|'-separated dept are listed as "id|".
		if(dept.length()==0)
			return "";
		StringBuffer sb=new StringBuffer();
		if(fieldname.length()==0)
			sb.append(getUsersByDeptIdWithPluralismStr(dept));
		else {
			if(fieldname.equals("3")){
				fieldname="F";
			}
			
			String[] depts = dept.split("\\|");
			int m=depts.length;
			for(int k=0;k<m;k++){
				if(depts[k].length()==0)
					continue;
				List lst = getRelationUserByDeptId(depts[k],fieldname);
				int n=lst.size();
				for(int i=0;i<n;i++){
					Map tmpUser= (Map)lst.get(i);
					sb.append(tmpUser.get("id"));
					sb.append("|");
				}
			}
		}
		// The final replace turns any ';' separators into '|', so the result uses one separator
		// throughout.
		return sb.toString().replace(";","|");
	}
	/**
	 * 得到部门或单位下的所有用户.
	 * @param dept
	 * @param fieldname
	 * @return
	 */
	public String getAllUserFromDept(String dept, String fieldname, String dbIdentifier) {
		// Same as above against the given tenant. Empty dept entries in the '|' list are skipped.
		if (dept.length() == 0)
			return "";
		StringBuffer sb = new StringBuffer();
		if (fieldname.length() == 0)
			sb.append(getUsersByDeptIdWithPluralismStr(dept, dbIdentifier));
		else {
			if (fieldname.equals("3")) {
				fieldname = "F";
			}

			String[] depts = dept.split("\\|");
			int m = depts.length;
			for (int k = 0; k < m; k++) {
				if (depts[k].length() == 0)
					continue;
				List lst = getRelationUserByDeptId(depts[k], fieldname, dbIdentifier);
				int n = lst.size();
				for (int i = 0; i < n; i++) {
					Map tmpUser = (Map) lst.get(i);
					sb.append(tmpUser.get("id"));
					sb.append("|");
				}
			}
		}
		return sb.toString().replace(";","|");
	}
	
	/**
	 * 根据工作组ID得到所有用户.
	 * @param group
	 * @return
	 */
	public String getAllUserFromGroup(String group){
		if(group.length()==0)
			return "";
		// An empty group returns "". The ';' separators of getUsersByGroupId's result are turned
		// into '|'.
		return getUsersByGroupId(group).replace(";","|");
	}
	/**
	 * 根据RoleID取用户.
	 * @param role
	 * @return String
	 */
	public String getAllUserFromRole(String role) {

		// Splits the '|'-separated role ids and collects the users linked to them. Unlike
		// getAllUserFromDept, the trailing '|' is removed, so two users give "1|2".
		List lst = getRolesOfUser(role.split("\\|"));
		if ((lst == null) || (lst.size() == 0))
			return "";
		StringBuffer sb = new StringBuffer();
		int n = lst.size();
		for (int i = 0; i < n; i++) {
			Map user = (Map) lst.get(i);
			sb.append(user.get("id"));
			sb.append("|");
		}
		if (sb.length() > 0)
			sb.deleteCharAt(sb.length() - 1);
		return sb.toString().replace(";","|");
	}
	// Same as above against the given tenant.
	public String getAllUserFromRole(String role, String dbIdentifier) {

		List lst = getRolesOfUser(role.split("\\|"), dbIdentifier);
		if ((lst == null) || (lst.size() == 0))
			return "";
		StringBuffer sb = new StringBuffer();
		int n = lst.size();
		for (int i = 0; i < n; i++) {
			Map user = (Map) lst.get(i);
			sb.append(user.get("id"));
			sb.append("|");
		}
		if (sb.length() > 0)
			sb.deleteCharAt(sb.length() - 1);
		return sb.toString().replace(";","|");
	}
	/**
	 * 根据条件得到代理用户,当前始终返回null.
	 * @return
	 */
	public String getAgentUser(String userid, String flowid, String workid,String usertype,boolean issave){
		return null;
	}
	public String getAgentUser(String userid, String flowid, String workid, String usertype, boolean issave, String dbIdentifier){
		return null;
	}
	
	/**
	 * 返回去掉"U_"前缀及"/"后部分的ID列表
	 * 
	 * @param arr String[]
	 * @return List
	 */
	private List getSqlList(String arr[]) {
		// Returns null for null or empty input. Each element has every "U_" removed and is cut at
		// the first '/', so "U_5/D_2" becomes "5".
		if ((arr != null) && (arr.length > 0)) {
			List lst = new ArrayList();
			int len = arr.length;
			for (int i = 0; i < len; i++) {
				// The cleaned value is written back into the caller's array as well as added to
				// the list.
				arr[i] = arr[i].replaceAll("U_", "");
				if(arr[i].indexOf("/")>-1){
					String ids[] = arr[i].split("/");
					arr[i]=ids[0];
				}
				lst.add(arr[i]);
			}
			return lst;
		} else
			return null;
	}
	/**
	 * 返回期望的Sql Where条件语句.
	 * @param length int
	 * @param fieldName String
	 * @param express String
	 * @return String sql
	 */
	private String getSqlChars(int length, String fieldName, String express) {
		// Produces a parenthesised IN clause with length placeholders. For length 3 it gives "(f
		// in(?,?,?))". For length 2500, inLen is 2 and modLen is 500, giving two clauses of 1000
		// and one of 500 joined by " or ".
		if (length > 0) {
			int inLen = length / 1000;
			int modLen = length % 1000;
			StringBuffer sb = new StringBuffer();
			sb.append("(");
			// Fewer than 1000 values fit into one clause with length placeholders.
			if (inLen == 0) {
				sb.append(fieldName + " ");
				sb.append(express + "(");
				for (int i = 0; i < length - 1; i++) {
					sb.append("?,");
				}
				sb.append("?)");
			} else {
				for (int i = 0; i < inLen; i++) {
					if (i > 0) {
						sb.append(" or " + fieldName + " ");
					} else {
						sb.append(fieldName + " ");
					}
					sb.append(express + "(");
					// 999 "?," plus the closing "?" give 1000 placeholders per clause. Exactly
					// 1000 ids yield a single clause and no remainder.
					for (int j = 0; j < 999; j++) {
						sb.append("?,");
					}
					sb.append("?)");
				}
				// The remainder clause is added only when length is not a multiple of 1000.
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
			// Zero or negative length gives "1=1", a condition that filters nothing.
			return "1=1";
		}

	}
	/**
     * 返回兼职部门的名称,用";"隔开
     * para:List Type:Dept
     * return:String 
     */
    private String getOtherDeptNameString(List otherDeptList) {
        // Each name is followed by ';', including the last one.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < otherDeptList.size(); i++) {
            Dept userDept = (Dept) otherDeptList.get(i);
            sb.append(userDept.getDeptName() + ";");
        }       
        return sb.toString();
    }
    /**
     * 返回用户兼职部门的ID,用";"隔开
     * para:List Type:Dept
     * return:String 
     */
    private String getOtherDeptIDString(List otherDeptList)
    {
    	// Each id is prefixed with D_ and followed by ';', so ids 7 and 9 give "D_7;D_9;".
    	StringBuffer sb = new StringBuffer();
    	for(int i=0;i<otherDeptList.size();i++)
    	{
    		Dept userDept =(Dept) otherDeptList.get(i);
    		sb.append("D_"+userDept.getId()+";");    		
    	}
    	return sb.toString();
    }
    // Same layout with the G_ prefix.
    private String getGroupIDString(List groupList)
    {
    	StringBuffer sb = new StringBuffer();
    	for(int i=0;i<groupList.size();i++)
    	{
    		WorkGroup userGroup =(WorkGroup) groupList.get(i);
    		sb.append("G_"+userGroup.getId()+";");    		
    	}
    	return sb.toString();    	
    }
     
    // Each group name is followed by ';', including the last one.
    private String getGroupNameString(List groupList)
    {
    	StringBuffer sb = new StringBuffer();
    	for(int i=0;i<groupList.size();i++)
    	{
    		WorkGroup userGroup =(WorkGroup) groupList.get(i);
    		sb.append(userGroup.getGroupName()+";");    		
    	}
    	return sb.toString();      	
    }
    // Reads the maximum order_no over all user-dept links in the default database and adds one; a
    // maximum of 41 gives 42. The value is parsed as an int and widened to long, and an empty
    // result gives 0.
    private long getUserDeptOrderNO(){
		List l = null;
		String sql = "select max(ud.order_no) dept_order_no from TOR_HORIZON_USER_DEPT ud";
		l = Access.getSingleList(sql, null);
		if(l!=null&&l.size()!=0){
				return Integer.parseInt(l.get(0).toString())+1;
		}else{
			return 0;
		}
    }
	
	public String getAllUserFromGroup(String group, String identifier) {
		if(group.length()==0)
			return "";
		return getUsersByGroupId(group, identifier).replace(";","|");
	}
	
	// Each requested dept is expanded to itself and all descendants. Overlapping subtrees can
	// repeat an id in the IN list. Only default-dept members are returned, or null when no dept
	// was found.
	public List<Map> getAllUsersByDeptIds(String[] deptArray, String dbIdentifier) {
		List deptList = new ArrayList();
		
		for (int i = 0; i < deptArray.length; i++) {
			List lst = getAllSubDeptsByDeptID(deptArray[i], true, dbIdentifier);
			if (lst != null && lst.size() > 0) {
				for (int k = 0; k < lst.size(); k++) {
					Map dept = (Map) lst.get(k);
					deptList.add(dept.get("id"));
				}
			}
		}

		if (deptList != null && deptList.size() > 0) {
			StringBuffer sb = new StringBuffer();
			sb.append("select u.*,d.id dept_id, d.dept_name dept_name from TO_HORIZON_USER u, TOR_HORIZON_USER_DEPT ud,TO_HORIZON_dept d where ");
			sb.append(getSqlChars(deptList.size(), "ud.dept_id", "in"));
			sb.append(" and d.id=ud.dept_id and u.id=ud.user_id and ud.isdefault=? order by u.order_no");

			List lstConditions = new ArrayList();
			lstConditions.addAll(deptList);
			lstConditions.add("1");
			return JSONUtil.objectListToMapList(Access.getMultiObject(sb.toString(), lstConditions, User.class, dbIdentifier));
		}
		return null;
	}
	
	// Same as the one-argument form, but the group tree and the query use the given tenant.
	public List<Map> getAllUsersByGroupIds(String[] groupids, String dbIdentifier) {
		Tree tree = getGroupTree(dbIdentifier);
		List groupList = new ArrayList();
		for(int i=0;i<groupids.length;i++) {
			WorkGroup group = (WorkGroup)tree.getNode(groupids[i]);
			List lst = tree.getAllNodes(group);
			if(lst !=  null && lst.size()>0) {
				for(int k=0;k<lst.size();k++) {
					WorkGroup groupInfo = (WorkGroup)lst.get(k);
					groupList.add(groupInfo.getId());
				}
			}
		}
		groupids = (String[])groupList.toArray(new String[groupList.size()]);
		StringBuffer sb = new StringBuffer();
		sb.append("select distinct a.id,a.name,a.login_name from TO_HORIZON_USER a, TOR_HORIZON_USER_Group b,TO_HORIZON_Group c");
		sb.append(" where a.ACTIVE = 1 and c.id ");
		if (groupids.length == 1)
			sb.append("=(");
		else
			sb.append(" in (");
		int n = groupids.length - 1;
		for (int i = 0;i < n; i++)
			sb.append("'").append(groupids[i]).append("',");		
		sb.append("'").append(groupids[groupids.length-1]).append("'");
		sb.append(") ");
		sb.append("and c.id = b.workgroup_id and a.id = b.user_id ");
		return JSONUtil.objectListToMapList(Access.getMultiObject(sb.toString(), null, User.class, dbIdentifier));
	}
	
	// The array must not be empty. Only active users linked as object type "U" are returned, each
	// listed once.
	public List<Map> getAllUsersByRoleIds(String[] roleids, String dbIdentifier) {
		StringBuffer sb = new StringBuffer();
		List lstConditions = new ArrayList();
		sb.append("select distinct a.id,a.name,a.login_name from TO_HORIZON_USER a,TPR_HORIZON_Obj_Role ro ");
		sb.append(" where a.ACTIVE = 1 and a.id=ro.object_id and ro.object_type='U' ");
		sb.append(" and ro.role_id ");
		if (roleids.length == 1)
			sb.append("=(");
		else
			sb.append(" in(");
		int n = roleids.length - 1;
		for (int i = 0;i < n; i++) {
			sb.append("?,");
			lstConditions.add(roleids[i]);
		}
		sb.append("?");
		lstConditions.add(roleids[roleids.length-1]);
		sb.append(")");
		return JSONUtil.objectListToMapList(Access.getMultiObject(sb.toString(), lstConditions, User.class, dbIdentifier));
	}
	
	// Same as getLeaderByOrgId, but against the given tenant.
	public List<Map> getLeaderByOrgId(String deptId, String operType, String orgType, String dbIdentifier) {
		List lstConditions=new ArrayList(1);
		lstConditions.add(deptId);
		
		StringBuffer sb = new StringBuffer();
		
		String sql = "select u.* ,dm.oper_type,dm.org_type,dm.dept_id,d.dept_name  from TO_HORIZON_dept_admin dm,   TO_HORIZON_USER u ,TOR_HORIZON_USER_DEPT ud  ,TO_HORIZON_dept d where " +
		"u.id=dm.user_id and d.id=ud.dept_id and ud.user_id=u.id and ud.isdefault=1 and  dm.dept_id=?  ";
	    sb.append(sql);

		if (StringUtil.hasValue(operType)) {
			sb.append(" and dm.oper_type=? ");
			lstConditions.add(operType);
		}
		if (StringUtil.hasValue(orgType)) {
			sb.append(" and dm.org_type=? ");
			lstConditions.add(orgType);
		}

		List leaderList = Access.getMultiObject(sb.toString(), lstConditions, User.class, dbIdentifier);
		return JSONUtil.objectListToMapList(leaderList);
	}
	
	// Takes ';'-separated prefixed ids and returns the ones that do not exist, ';'-joined. Dept
	// and group misses come first in input order, then users, then positions. For example
	// "U_1;D_9;P_4", where only user 1 exists, gives "D_9;P_4".
	public String checkExits(String str, String dbIdentifier){
		List<String> rs = new ArrayList<String>();
		List<String> userLis = new ArrayList<String>();
		List<String> deptLis= new ArrayList<String>();
		List<String> groupLis= new ArrayList<String>();
		List<String> posLis= new ArrayList<String>();
		for(String temStr : str.split(";")){
			// The id is whatever follows the two-character prefix. Entries with any other prefix
			// are ignored.
			String id = temStr.substring(2);
			if(temStr.startsWith("U_")){
				userLis.add(id);
			}else if(temStr.startsWith("D_")){
				// Depts and groups are checked against in-memory trees; users and positions are
				// checked with queries below.
				if(MemoryTree.getInstance().getDeptTree(dbIdentifier).getNode(id) == null){
					rs.add(temStr);
				}
			}else if(temStr.startsWith("G_")){
				if(getGroupTree(dbIdentifier).getNode(id) == null){
					rs.add(temStr);
				}
			}else if(temStr.startsWith("P_")){
				posLis.add(id);
			}
		}
		
		// Builds "where id = ? or id = ?…", one term per id. With no user ids the query has no
		// WHERE clause, and removing from the empty list changes nothing.
		String userSql = "select id from TO_HORIZON_USER";
		if(userLis.size() > 0){
			for (int i = 0; i < userLis.size(); i++) {
				if (i == 0) {
					userSql = userSql + " where id = ? ";
				} else {
					userSql = userSql + " or id = ? ";
				}
			}
		}
		List<List> rsUser = Access.getMultiList(userSql,userLis,dbIdentifier);
		if(rsUser != null && rsUser.size() > 0){
			for(List u:rsUser){
				// Each id found in the database is removed, so what remains in the list are the
				// missing ones.
				userLis.remove(u.get(0));
			}
		}
		if(!userLis.isEmpty()){
			for(String ls:userLis){
				rs.add("U_"+ls);
			}
		}
		
		// Positions are checked the same way against the position table.
		String posSql = "select id from TO_HORIZON_POSITION";
		if(posLis.size() > 0){
			for (int i = 0; i < posLis.size(); i++) {
				if (i == 0) {
					posSql = posSql + " where id = ? ";
				} else {
					posSql = posSql + " or id = ? ";
				}
			}
		}
		List<List> rsPos = Access.getMultiList(posSql,posLis,dbIdentifier);
		if(rsPos != null && rsPos.size() > 0){
			for(List p:rsPos){
				posLis.remove(p.get(0));
			}
		}
		if(!posLis.isEmpty()){
			for(String ls:posLis){
				rs.add("P_"+ls);
			}
		}
		
		// Joins the missing ids with ';' without a trailing separator; the result is the empty
		// string when everything exists.
		StringBuffer sb = new StringBuffer();
		if(!rs.isEmpty()){
			for(String s:rs){
				if(sb.length() == 0){
					sb.append(s);
				}else{
					sb.append(";"+s);
				}
			}
		}
		
		
		return sb.toString();
		
	}
	
	public List<Map> getLeadersOfSonDeptsByDeptID(String deptId, String dbIdentifier) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(deptId);
		// Returns the 'F' and 'C' admins of the dept's direct children. dept_name is the child
		// dept's name.
		String sql="select u.*,dm.dept_id,dm.oper_type,dm.org_type,d1.dept_name from TO_HORIZON_dept d1,TO_HORIZON_dept_admin dm,TO_HORIZON_USER u "
				+" where d1.parent_id=?"
				+" and dm.dept_id=d1.id and dm.oper_type in ('F','C') and dm.org_type='D'" 
				+" and u.id=dm.user_id";
		List listDept = Access.getMultiObject(sql,lstConditions, User.class, dbIdentifier);
		return JSONUtil.objectListToMapList(listDept);
	}
	
	public List<Map> getLeadersOfSonDeptsByUserID(String userId, String dbIdentifier) {
		List lstConditions = new ArrayList(1);
		userId = userId.replaceAll("U_", "");
		if(userId.indexOf("/")>-1){
			String ids[] = userId.split("/");
			userId=ids[0];
		}
		lstConditions.add(userId);
		// Starts from the depts where the user is an 'F' or 'C' admin and returns the 'F' and 'C'
		// admins of their direct children.
		String sql="select u.*,dm.dept_id,dm.oper_type,dm.org_type,d1.dept_name from TO_HORIZON_dept d1,TO_HORIZON_dept_admin dm,TO_HORIZON_USER u "
			+" where d1.parent_id in (select distinct dm.dept_id from TO_HORIZON_dept_admin dm where dm.user_id=? and dm.org_type='D' and dm.oper_type in ('F','C'))"
			+"and dm.dept_id=d1.id and dm.oper_type in ('F','C') and dm.org_type='D'" 
			+" and u.id=dm.user_id";
		List listUser = Access.getMultiObject(sql,lstConditions, User.class, dbIdentifier);
		return JSONUtil.objectListToMapList(listUser);
	}
	
	// Chooses a query by code: 1 members, 10 leaders, 2 first leader, 3 leaders up the chain, 11
	// leaders of child depts, 4 members of child depts, 12 leaders of all sub-depts, 5 members of
	// all sub-depts, 6 deputy, 14 secretaries, 13 dept-tree users, 9 parent-dept members. Any
	// other code returns an empty list.
	public List<Map> getRelationUserByDeptId(String deptId, int relation, String dbIdentifier) {
		List userList = new ArrayList();
		if(relation == 1){ //部门所有人员
			userList = getUsersByDeptID(deptId, dbIdentifier);
		}
		if (relation == 10) { //部门的直系领导
			userList = getLeadersByDeptID(deptId, dbIdentifier);
		}
		// Adds the single first-leader map to the list rather than replacing the list.
		if (relation == 2) { //部门的第一负责人
			userList.add(getNo1LeaderByDeptID(deptId, dbIdentifier));
		}
		if (relation == 3) { //部门的所有分管领导
			userList = getAllLeadersByDeptID(deptId, dbIdentifier);
		}
		if (relation == 11) { //所有下级部门的直系领导
			userList = getLeadersOfSonDeptsByDeptID(deptId, dbIdentifier);
		}
		// Walks only the direct children and appends each child's active default members.
		if (relation == 4) { //下级部门所有人员
			List deptList = getSonDeptsByDeptID(deptId, dbIdentifier);
			for (int i = 0; i < deptList.size(); i++) {
				Map dept = (Map) deptList.get(i);
				List users = getUsersByDeptID((String)dept.get("id"), dbIdentifier);
				for(int k = 0;k < users.size(); k++){
					userList.add(users.get(k));
				}
			}
		}
		if (relation == 12) { //所有分管下级部门的领导
			userList = getLeadersOfAllSubDeptsByDeptID(deptId, dbIdentifier);
		}
		// Walks all strict descendants and appends each one's active default members.
		if (relation == 5) { //所有下级部门所有人员
			List deptList = getAllSubDeptsByDeptID(deptId, false, dbIdentifier);
			for (int i = 0; i < deptList.size(); i++) {
				Map dept = (Map) deptList.get(i);
				List users = getUsersByDeptID((String)dept.get("id"), dbIdentifier);
				for(int k = 0;k < users.size(); k++){
					userList.add(users.get(k));
				}
			}
		}
		// getSingleObject keeps one 'C' admin of the dept, and it is added as a single Map. A
		// blank deptId adds no parameter.
		if (relation == 6) { //本部门的协管领导
			List lstConditions = new ArrayList(1);
			StringBuffer sbSql = new StringBuffer();
			sbSql.append("select u.*,dd.id dept_id,dd.dept_name from TO_HORIZON_dept_admin dm,TO_HORIZON_USER u,TO_HORIZON_dept dd where dm.dept_id=? and dm.oper_type='C' and dm.org_type='D' and u.id=dm.user_id and dd.id=dm.dept_id");
			if (StringUtil.hasValue(deptId)) {
				lstConditions.add(deptId);
			}
			String sql = sbSql.toString();
			User user = (User) Access.getSingleObject(sql, lstConditions, User.class, dbIdentifier);
			userList.add(JSONUtil.objectToMap(user));
		}
		// For each 'F' or 'C' leader with a non-empty secId, the secretary is loaded from the same
		// tenant.
		if (relation == 14) { //本部门所有领导的秘书
			List ul = getLeadersByDeptID(deptId, dbIdentifier);
			for (int i = 0; i < ul.size(); i++) {
				Map user = (Map) ul.get(i);
				String secId = (String) user.get("secId");
				if (secId != null && !secId.equals("")) {
					userList.add(getUserByID(secId, dbIdentifier));
				}
			}
		}
		// Uses the one-argument getAllUsersByDeptId, which works through relationOperInterface.
		if (relation == 13) { //单位所有用户
			userList = getAllUsersByDeptId(deptId);
		}
		// The parent id comes from the tenant dept tree, and its active default members are
		// returned.
		if (relation == 9) { //上级部门的所有人员
			Map dept = getDeptByID(deptId, dbIdentifier);
			userList = getUsersByDeptID((String) dept.get("parentId"), dbIdentifier);
		}
		return userList;
	}
	
	public List<Map> getRelationUserByDeptId(String deptId,String relation, String dbIdentifier) {
		if (!StringUtil.hasValue(deptId))
			return null;
		if (!StringUtil.hasValue(relation))
			return null;
		return getLeaderByOrgId(deptId, relation, "D", dbIdentifier);
	}

	public List<Map> getRelationUserByUserId(String userId, int relation, String dbIdentifier) {

		return getRelationUser(userId,relation,dbIdentifier);
	}
	
	public List<Map> getRelativeRelations(String userId, int relation,
			String range, String dbIdentifier) {
		// Codes 101 and 102 are position lookups; every other code goes to getRelationUser.
		if(relation ==101){
			return getRelativePosition(userId,range,dbIdentifier);
		}else if(relation == 102){
			return getRelativePositionUser(userId,range,dbIdentifier);
		}
		else{
			return getRelationUser( userId, relation, dbIdentifier);
		}
	}
	
	 // Takes the user's positions, then, in each dept of range, the positions of the same position
	 // type. Each result is {"id": "/P_<id>"}. range is a ';' list of D_ ids, so "D_3;D_4" becomes
	 // ["3","4"].
	 public List getRelativePosition(String userId,String range,String identifier){
		 List userList = new ArrayList();
		 List<Position> positionLst = getPositionsByUserID(userId,identifier);
		 if(positionLst == null){
			 return null;
		 }
		 PositionInterface pif = PositionFactory.INSTANCE.getPosition();
		 String[] trange = range.replaceAll("D_", "").split(";");
		 for(int i=0;i<positionLst.size();i++){
			 String ptypeid = positionLst.get(i).getPositionTypeId();
			 // Positions are queried through the PositionFactory default instance; identifier is
			 // passed only to getPositionsByUserID.
			 List<Position> tp = pif.getPositionsByDeptAndTypeId(trange,ptypeid);
			 for(int j=0;j<tp.size();j++){
				 Map oid = new HashMap();
				 oid.put("id", "/P_"+tp.get(j).getId());
				 userList.add(oid);
			 }
		 }
		 return userList;
	 }
		 
		 // Same matching as getRelativePosition, but each matching position is expanded to its
		 // users, as {"id": "U_<user>/P_<position>"}.
		 public List getRelativePositionUser(String userId,String range,String identifier){
			List userList = new ArrayList();
			List<Position> positionLst = getPositionsByUserID(userId,identifier);
			if(positionLst==null){
				return null;
			}
			PositionInterface pif = PositionFactory.INSTANCE.getPosition();
			String[] trange = range.replaceAll("D_","").split(";");
			for(int i=0;i<positionLst.size();i++){
				 String ptypeid = positionLst.get(i).getPositionTypeId();
				 List<Position> tp = pif.getPositionsByDeptAndTypeId(trange,ptypeid);
				 for(int j=0;j<tp.size();j++){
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
	 // First derives one dept id per ';'-separated entry, then builds the result for the relation
	 // code. Codes 17 to 20 return their own lists directly. All other codes end with user Maps
	 // reformatted into prefixed ids.
	 public List getRelationUser( String userId, int relation, String identifier){
		 String[] userIDList =userId.split(";") ;
		 String[] deptid = new String[userIDList .length];
		 String positionid="";
		 int j=0;
		 boolean signed = false;
		 for(int i=0;i<userIDList .length;i++){
			 signed = false;
			 // indexOf(...) > 0 means the marker must follow the start, as in the "/D_" part of
			 // "U_5/D_12". That entry yields dept 12: the text from the last "D_" with the prefix
			 // removed.
			 if(userIDList[i].indexOf("D_")>0){
				 deptid[j] = userIDList[i].substring(userIDList[i].lastIndexOf("D_"),userIDList[i].length()).replaceAll("D_", "");
				 j++;
				 signed = true;
			 }
			 if(userIDList[i].indexOf("S_")>0){
				 deptid[j] = userIDList[i].substring(userIDList[i].lastIndexOf("S_"),userIDList[i].length()).replaceAll("S_", "");
				 j++;
				 signed = true;
			 }
			 // For a position entry, the first dept returned for that position is used.
			 if(userIDList[i].indexOf("P_")>0){
				 positionid = userIDList[i].substring(userIDList[i].lastIndexOf("P_"),userIDList[i].length()).replaceAll("P_", "");
				 PositionInterface pif = PositionFactory.INSTANCE.getPosition();
				 deptid[j] = pif.getDeptsByPositionID(positionid).get(0).getId();
				 j++;
				 signed = true;
			 }
			 // A plain user entry, cut at '/' and cleaned of "U_", uses the default dept from the
			 // one-argument getUserByID.
			 if(!signed){
				 Map user  ;
				 if(userIDList[i].indexOf("/")>0){
					 user = getUserByID(userIDList[i].substring(0,userIDList[i].indexOf("/")).replaceAll("U_", ""));
				 }else{
					 user = getUserByID(userIDList[i].replaceAll("U_", ""));
				 }
				 // An unknown user ends the whole method with null.
				 if(user == null || user.isEmpty()) return null;
				 deptid[j] = user.get("deptId").toString();
				 j++;
			 }
		 }
		 List userList = new ArrayList() ;
		List templist = new ArrayList();
		// Each derived dept contributes both its default and part-time members.
		if (relation == 1) { // 所选部门的所有人员
			for(int k=0;k<deptid.length;k++){
				templist=getUsersByDeptIdWithPluralism(deptid[k], identifier);
				for(int m=0;m<templist.size();m++){
					userList.add(templist.get(m));
				}
			}
		}
		// These loops work from the original entries rather than the derived depts.
		if (relation == 10) { // 所选人员所在部门的一级分管领导
			for(int k=0;k<userIDList.length;k++){
				templist=getLeadersByUserID(userIDList[k], identifier);
				for(int m=0;m<templist.size();m++){
					userList.add(templist.get(m));
				}
			}
		}
		// getNo1LeadersListByDeptID finds 'F' admins only for depts that have at least one default
		// member.
		if (relation == 2) { // 所选部门的第一负责人
			for(int k=0;k<deptid.length;k++){
				templist=getNo1LeadersListByDeptID(deptid[k], identifier);
				for(int m=0;m<templist.size();m++){
					userList.add(templist.get(m));
				}
			}
		}
		if (relation == 3) { // 所选部门的所有分管领导
			for(int k=0;k<deptid.length;k++){
				templist=getAllLeadersByDeptID(deptid[k], identifier);
				for(int m=0;m<templist.size();m++){
					userList.add(templist.get(m));
				}
			}
		}
		if (relation == 11) { // 所选人员所在部门所有下级部门的一级领导
			for(int k=0;k<userIDList.length;k++){
				templist=getLeadersOfSonDeptsByUserID(userIDList[k], identifier);
				for(int m=0;m<templist.size();m++){
					userList.add(templist.get(m));
				}
			}
		}
		// Pairs each entry with the dept derived from it at the same index. Null results are
		// skipped.
		if (relation == 4) { // 所选人员作为第一负责人的部门的人员
			for(int k=0;k<deptid.length;k++){
				templist=getSonUsersBydeptID(userIDList[k], deptid[k], identifier);
				for(int m=0;templist!=null && m<templist.size();m++){
					userList.add(templist.get(m));
				}
			}
		}
		// The overload used here ignores identifier.
		if (relation == 12) { // 所选人员所在部门的所有分管下级部门的领导
			for(int k=0;k<userIDList.length;k++){
				templist=getLeadersOfAllSubDeptsByUserID(userIDList[k], identifier);
				for(int m=0;templist!=null && m<templist.size();m++){
					userList.add(templist.get(m));
				}
			}
		}
		// Collects the depts that each entry manages as a 'C' or 'F' admin of org_type 'D', then
		// expands each with its descendants.
		if (relation == 5) { // 所选人员所管理部门及其所有下级部门的所有人员
			List lst = new ArrayList();
			for(int k=0;k<userIDList.length;k++){
				templist = getDeptIdsByLeaderId(userIDList[k], identifier);
				for(int m=0;m<templist.size();m++){
					lst.add(templist.get(m));
				}
			}
			List depts = new ArrayList();
			if(lst !=null && lst.size()>0){
				for(int i=0;i<lst.size();i++){
					DeptManager dm = (DeptManager)lst.get(i);
					String deptId = dm.getDeptId();
					// Uses the one-argument getAllSubDeptsByDeptID, which works through
					// relationOperInterface.
					List deptLst = getAllSubDeptsByDeptID(deptId,true);
					if(deptLst !=null && deptLst.size()>0){
						for(int k=0;k<deptLst.size();k++){
							Map dept = (Map)deptLst.get(k);
							depts.add(dept.get("id"));
						}
					}
				}
			}
		// getDeptsUsers leaves out the current Context user. It returns null when no dept was
		// found, and the closing block turns that into an empty list.
		userList = getDeptsUsers(depts, identifier);
		}
		// Looks up a 'C' admin of any dept linked to any of the entries. Only one is kept, and
		// when none exists the whole method returns null.
		if (relation == 6) { // 所选人员所在部门的协管领导
			List lstConditions = new ArrayList();
			StringBuilder builder = new StringBuilder();
			builder.append("select u.*,dd.id dept_id,dd.dept_name from (select ud.dept_id from TOR_HORIZON_USER_DEPT ud ");
			builder.append("  where ud.user_id in ( ");
			for (String tmp : userIDList) {
				tmp = tmp.replaceAll("U_", "");
				if(tmp.indexOf("/")>-1){
					String ids[] = tmp.split("/");
					tmp=ids[0];
				}
				String uid = tmp;
				builder.append("?").append(",");
				lstConditions.add(uid);
			}
			// Removes the comma left after the last "?".
			builder.deleteCharAt(builder.lastIndexOf(","));
			builder.append("))");
			builder.append(" d,TO_HORIZON_dept_admin dm,TO_HORIZON_USER u,TO_HORIZON_dept dd ");
			builder.append(" where dm.dept_id=d.dept_id and dm.oper_type='");
			builder.append("C").append("'");
			builder.append(" and dm.org_type='").append("D").append("'");
			builder.append(" and u.id=dm.user_id and dd.id=dm.dept_id");
			String sql = builder.toString();
			User user = (User) Access.getSingleObject(sql, lstConditions, User.class, identifier);
			if (user == null) {
				return null;
			}
			userList.add(JSONUtil.objectToMap(user));
		}
		// Each entry is loaded with prefixes stripped. When its secId is set, the secretary is
		// added. The leader must exist.
		if (relation == 7) { // 所选人员的秘书
			for(int k=0;k<userIDList.length;k++){
				Map leader = getUserByID(userIDList[k], identifier);
				Map user = leader.get("secId") == null ? null : getUserByID(leader.get("secId").toString(), identifier);
				if(user !=null){
					userList.add(user);
				}
			}
		}
		// Each entry is treated as a secretary, and the leaders it serves are appended.
		if (relation == 8) { // 所选人员为秘书时，其服务的领导
			for(int k=0;k<userIDList.length;k++){
				templist=getLeadersBySecretaryID(userIDList[k], identifier);
				for(int m=0;m<templist.size();m++){
					userList.add(templist.get(m));
				}
			}
		}
		// Each entry's dept is resolved, and the users of that dept tree are appended.
		if (relation == 13) { // 所选人员所在部门的所有人员
			for(int k=0;k<userIDList.length;k++){
				templist = getUsersInSameSonDeptByUserID(userIDList[k], identifier);
				for(int m=0;m<templist.size();m++){
					userList.add(templist.get(m));
				}
			}
		}
		// Codes 9 and 16 read parent ids from the one-argument getDeptByID. A parent equal to the
		// tree root id "root_node_id" ends the method with null, discarding anything collected so
		// far.
		if (relation == 9 || relation == 15 || relation == 16) {
			if (relation == 9) { //所选部门的上级部门的所有人员
				for (int k = 0; k < deptid.length; k++) {
					String parentId = getDeptByID(deptid[k]).get("parentId").toString();
					if ("root_node_id".equals(parentId)) {
						return null;
					}
					templist = getAllUsersByDeptId(parentId);
					for (int m = 0; m < templist.size(); m++) {
						userList.add(templist.get(m));
					}
				}
			}
			// Uses oper_type "I" with org_type "D".
			if (relation == 15) { // 所选部门的副职领导
				for (int k = 0; k < deptid.length; k++) {
					templist = getLeaderByDeptId(deptid[k], "I", "D", identifier);
					for (int m = 0; m < templist.size(); m++) {
						userList.add(templist.get(m));
					}
				}
			}
			// Unlike code 9, only the parent's active default members are added, with no
			// descendants.
			if (relation == 16) { //所选部门的上级部门的人员
				for (int k = 0; k < deptid.length; k++) {
					String parentId = getDeptByID(deptid[k]).get("parentId").toString();
					if ("root_node_id".equals(parentId)) {
						return null;
					}
					templist = getUsersByDeptID(parentId);
					for (int m = 0; m < templist.size(); m++) {
						userList.add(templist.get(m));
					}
				}
			}
		}
		// Codes 17 to 20 return position-based lists directly and skip the U_/D_ reformatting at
		// the end.
		if(relation == 17){ //所选人员所在岗位的上级岗位
			List ulst = new ArrayList();
			for(int k=0;k<userIDList.length;k++){
				String tempUserId= userIDList[k].replace("U_", "");
					templist = getParentPositionByUserID(tempUserId, identifier);
					if (null != templist && !templist.isEmpty()) {
						for (int m = 0; m < templist.size(); m++) {
							ulst.add(templist.get(m));
						}
					}
			}
			return ulst;
		}
		if(relation == 18){ //所选人员所在岗位的上级岗位上的用户
			List ulst = new ArrayList();
			for(int k=0;k<userIDList.length;k++){
				templist = getParentPositionUsersByUserID(userIDList[k], identifier);
				for(int m =0; m<templist.size();m++){
					ulst.add(templist.get(m));
				}
			}
			return ulst;
		}
		if(relation == 19){//所选人员所在岗位的下级岗位
			List ulst = new ArrayList();
			for(int k=0;k<userIDList.length;k++){
				templist = getChildPositionByUserID(userIDList[k], identifier);
				if(null!=templist&&!templist.isEmpty()){
					for(int m =0; m<templist.size();m++){
						ulst.add(templist.get(m));
					}
				}
			}
			return ulst;
		}
		if(relation == 20){//所选人员所在岗位的下级岗位上的用户
			List ulst = new ArrayList();
			for(int k=0;k<userIDList.length;k++){
				templist = getChildPositionUsersByUserID(userIDList[k], identifier);
				if(null!=templist&&!templist.isEmpty()){
					for(int m =0; m<templist.size();m++){
						ulst.add(templist.get(m));
					}
				}
			}
			return ulst;
		}
		// Every user Map is reduced to one id entry. User 5 in dept 12 becomes {"id": "U_5/D_12"}.
		// A user without deptId becomes "U_5". All other fields are dropped.
		List newUserList = new ArrayList();
		if(userList != null && userList.size() > 0){
			for(int i=0;i<userList.size();i++){
				Map map = new HashMap();
				if(((Map)userList.get(i)).get("deptId") != null){
					map.put("id", "U_"+((Map)userList.get(i)).get("id")+"/D_"+((Map)userList.get(i)).get("deptId"));
				}else {
					map.put("id", "U_"+((Map)userList.get(i)).get("id"));
				}
				newUserList.add(map);
			}
		}
		return newUserList;
	}
	 // Returns null for a blank id. Each ';' entry is split at '/'. A single part gives main
	 // positions. A D_, S_ or G_ second part gives the user's positions in that org. A P_ second
	 // part gives that position. If nothing is found, the user's main positions are used.
	 public List<Position> getPositionsByUserID(String userId,String dbIdentifier) {
		 if(!StringUtil.hasValue(userId)){ 
			 return null;
		 }
		 // Position lookups use the PositionFactory default instance; dbIdentifier is not passed
		 // on.
		 String[] userIDList = userId.split(";");
		 PositionInterface pif = PositionFactory.INSTANCE.getPosition();
		 List<Position> lstPosition = new ArrayList<Position>();
		 for(int i=0;i<userIDList.length;i++){
			 String[] temp = userIDList[i].split("/");
			 boolean signed = false;
			 // A bare user id: every "U_" is removed before looking up main positions.
			 if(temp.length<=1){// 只有用户id
				 String uid = temp[0].replace("U_", "");
				 List<Position> tpl = pif.getMainPositionByUserId(uid);
				 if(null!=tpl&&tpl.size()>0){
					 lstPosition.addAll(tpl);
					 signed = true;
				 }
			 }else if(temp[1].indexOf("D_")>-1||temp[1].indexOf("S_")>-1||temp[1].indexOf("G_")>-1){//用户-部门或组类型
				 // Both parts lose their two-character prefix. Entries were already split on ';',
				 // so each array holds a single id.
				 String[] uids = temp[0].substring(2).split(";");
				 String[] oids = temp[1].substring(2).split(";");
				 List<Position> tp = pif.getUserPositionByIds(uids,oids);
				 for(int j=0;j<tp.size();j++){
					 lstPosition.add(tp.get(j));
					 signed = true;
				 }
			}else if(temp[1].indexOf("P_")>-1){//岗位类型
					// The position id follows the P_ prefix. An unknown position leaves signed
					// false, so the fallback below applies.
					Position tp = pif.getPositionById(temp[1].substring(2));
					if(tp!=null){
						lstPosition.add(tp);
						signed = true;
					}
			 }else{//其他类型
					// Any other second part: the first part, minus its two-character prefix, is
					// used as the user id.
					String uid = temp[0].substring(2);
					List<Position> tpl = pif.getMainPositionByUserId(uid);
					if(tpl.size()>0){
						lstPosition.addAll(tpl);
					 signed = true;
				 }
			 }
			 // The fallback uses the user's main positions when no branch produced anything.
			 if(!signed){
				 String uid = temp[0].replace("U_", "");
				 List<Position> position = pif.getMainPositionByUserId(uid) ;
				 if(null!=position&&!position.isEmpty()){
					 lstPosition.addAll(position);
				 }
			 }
	 	 }
		 return lstPosition;
	 }
	 // Uses only the user's first position. Returns null when the user has no position.
	 public List<Map> getParentPositionByUserID(String userId,String dbIdentifier){
		 List list = new ArrayList() ;
			List<Position> positionList = getPositionsByUserID(userId,dbIdentifier);
			String positionId = "";
			if (null != positionList && !positionList.isEmpty()) {
				positionId = positionList.get(0).getId();
			}
			if(!StringUtil.hasValue(positionId)){
				return null;
			}
			PositionInterface pif = PositionFactory.INSTANCE.getPosition();
			// Each parent position becomes {"id": "/P_<id>"}, except the tree root "root_node_id",
			// which is skipped.
			List<Position> listPosition = pif.getParentPositionById(positionId);
			int listPositionLen = listPosition.size();
			for(int i=0; i<listPositionLen; i++){
				Map oid = new HashMap();
				String position = listPosition.get(i).getId();
				if("root_node_id".equals(position)){
					
				}else{
					oid.put("id", "/P_"+listPosition.get(i).getId());
					list.add(oid);
				}
			}
			return list;
	 }
	 // Uses only the user's first position. Returns an empty list when there is none.
	 public List<Map> getParentPositionUsersByUserID(String userId,String dbIdentifier){
		 List list = new ArrayList();
		 userId.split("/");
		 List<Position> positionList = getPositionsByUserID(userId,dbIdentifier);
		 if(positionList == null || positionList.isEmpty()){
			 return list;
		 }
		 String positionId =  positionList.get(0).getId();
		 if(!StringUtil.hasValue(positionId)){
			 return null;
		 }
		 PositionInterface pif = PositionFactory.INSTANCE.getPosition();
		 List<User> listUser = pif.getParentPositionUsersById(positionId);
		 List<Position> listPosition =  pif.getParentPositionById(positionId);
		 int listPositionLen = listUser.size();
		 for(int i=0; i <listPositionLen; i++ ){
			 Map oid = new HashMap();
			 // Each user is labelled "<userId>/P_<parentId>" with no U_ prefix, always using the
			 // first parent position's id.
			 oid.put("id", listUser.get(i).getId()+"/P_"+listPosition.get(0).getId());
			 list.add(oid);
		 }
		 return list;
	 }
	 // Uses all of the user's positions, collects their child positions, and returns each as
	 // {"id": "/P_<id>"}. The list is empty when the user has no position.
	 public List<Map> getChildPositionByUserID(String userId,String dbIdentifier){
		 List list = new ArrayList();
		 userId.split("/");
		 List<Position> positionsList = getPositionsByUserID(userId,dbIdentifier);
		 PositionInterface pif = PositionFactory.INSTANCE.getPosition();
		 if(null != positionsList && !positionsList.isEmpty()){
			 String[] positionIds = new String[positionsList.size()];
			 int pk = 0 ;
			 for(Position position : positionsList){
				 positionIds[pk++] = position.getId();
			 }
			 List<Position> listPosition = pif.getChildPositionById(positionIds);
			 int listPositionLen = listPosition.size();
			 for(int i =0; i<listPositionLen; i++){
				 Map oid = new HashMap();
				 oid.put("id", "/P_"+listPosition.get(i).getId());
				 list.add(oid);
			 }
		 }
		return list;
	 }
	 
	 
	 // Uses the children of the user's first position only. Each user of each child is returned as
	 // "<userId>/P_<childId>". Returns null when the user has no position.
	 public List<Map> getChildPositionUsersByUserID(String userId,String dbIdentifier){
		 List list = new ArrayList();
		 userId.split("/");
		 List<Position> positionList = getPositionsByUserID(userId, dbIdentifier);
		 String positionId ="";
		 if(null != positionList && !positionList.isEmpty()){
			 positionId = positionList.get(0).getId();
			 PositionInterface pif = PositionFactory.INSTANCE.getPosition();
			 List<Position> listPosition = pif.getChildPositionById(positionId);
					for(int j=0;j<listPosition.size();j++){
						List<User> listUser = pif.getPositionUsers(listPosition.get(j).getId());
						int listPositionLen = listUser.size();
						for(int i=0; i <listPositionLen; i++){
							Map oid = new HashMap();
							oid.put("id", listUser.get(i).getId()+"/P_"+listPosition.get(j).getId());
							list.add(oid);
						}
					}
					return list;
		 }
		 
		 return null;
	 }
	 /**
	  *  根据userId得到所在部门ID,多个以"|"分隔
	  * @param userId String
	  * @param identifier String
	  * @return String
	  */
	 private String getMutilDeptId(String userId,String identifier){
		 if (!StringUtil.hasValue(userId)||!StringUtil.hasValue(identifier)) {
				logger.error("the userId/identifier value is NULl or string ''");
				return null;
			}
			String[] ids = userId.split(";");
			StringBuilder builder = new StringBuilder();
			
			List<String> deptList = new ArrayList<String>();
			List<String> positionList= new ArrayList<String>();
			List<String> userList= new ArrayList<String>();
			for(int i = 0; i < ids.length; i++){
				// An entry with "/D_" or "/S_" contributes its second part minus the prefix. A
				// "/P_" entry contributes a position id, and anything else contributes a user id.
				if(ids[i].indexOf("/D_")>-1||ids[i].indexOf("/S_")>-1){
					deptList.add(ids[i].split("/")[1].substring(2));
				}else if(ids[i].indexOf("/P_")>-1){
					positionList.add(ids[i].split("/")[1].substring(2));
				}else{
					userList.add(ids[i].split("/")[0].replaceAll("U_", ""));
				}
			}
			
			if(deptList!=null&&deptList.size()>0){
				for(String tmpDept:deptList){
					builder.append(tmpDept).append("|");
				}
			}
			
			if(positionList!=null&&positionList.size()>0){
				PositionInterface positionInterface= PositionFactory.INSTANCE.getPosition(identifier);
				List li = (List)positionInterface.getDeptsByPositionID(positionList.toArray(new String[positionList.size()]));
				if(li!=null && li.size()>0){
					for(int j=0;j<li.size();j++){
						Dept tmpDept = (Dept)li.get(j);
						builder.append(tmpDept.getId()).append("|");
					}
				}
			}
			
			// Users are loaded from the tenant with prefixes stripped, and each deptId is resolved
			// through the tenant dept tree.
			if(userList!=null&&userList.size()>0){
				Tree tree = MemoryTree.getInstance().getDeptTree(identifier);
				List<Map> userMap = getUserByIDs(userList.toArray(new String[userList.size()]), identifier);
				if (userMap == null || userMap.isEmpty()) {
					logger.error("user object value is NULl or empty ");
				}
				for (Map<String, String> map : userMap) {
					String deptId = map.get("deptId");
					Map<String, String> deptMap = JSONUtil.objectToMap((Dept)tree.getNode(deptId));
					builder.append(deptMap.get("id")).append("|");
				}
			}
			
			// Drops the trailing '|'.
			if(builder.length()>0){
				builder.deleteCharAt(builder.lastIndexOf("|"));
			}
			String deptId=builder.toString();
			return deptId;
	 }

	/**
	 * Desc:得到指定部门或者单位的特定操作人员
	 * <p>
	 * @param deptId String 部门ID
	 * @param operType String 操作类型
	 * @param orgType String 机构类型
	 * @return List<User> 领导对象列表
	 */
	public List getLeaderByDeptId(String deptId, String operType, String orgType, String identifier){
		List lstConditions=new ArrayList(1);
		lstConditions.add(deptId);
		
		StringBuffer sb = new StringBuffer();
		
	    String sql = "select u.* ,dm.oper_type,dm.org_type,dm.dept_id,d.dept_name  from TO_HORIZON_dept_admin dm,   TO_HORIZON_USER u ,TOR_HORIZON_USER_DEPT ud  ,TO_HORIZON_dept d where " +
		"u.id=dm.user_id and d.id=ud.dept_id and ud.user_id=u.id and ud.isdefault=1 and  dm.dept_id=?  ";
	    sb.append(sql);

		if (StringUtil.hasValue(operType)) {
			
			sb.append(" and dm.oper_type=? ");
			lstConditions.add(operType);
		}
		if (StringUtil.hasValue(orgType)) {
			sb.append(" and dm.org_type=? ");
			lstConditions.add(orgType);
		}
		List leaderList = JSONUtil.objectListToMapList(Access.getMultiObject(sb.toString(), lstConditions,User.class,identifier));
		return leaderList;
	}

	/**
	 * get no1Leader's list by deptId
	 * @param deptId String
	 * @param identifier String
	 * @return List
	 */
	private List getNo1LeadersListByDeptID(String deptId,String identifier) {
        List lstConditions = new ArrayList(1);
        lstConditions.add(deptId);
        // The derived table yields the dept only when it has at least one default member; distinct
        // collapses those rows. So a dept with no default members returns no leaders.
        String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type,d.dept_name from (select distinct ud.dept_id,dd.dept_name from TO_HORIZON_USER u,TOR_HORIZON_USER_DEPT ud ,TO_HORIZON_dept dd where u.id=ud.user_id and dd.id=? and dd.id=ud.dept_id and ud.isdefault=1) d,TO_HORIZON_dept_admin dm ," +
                "TO_HORIZON_USER u where dm.dept_id=d.dept_id and dm.oper_type='F' and dm.org_type='D' and u.id=dm.user_id";
        return JSONUtil.objectListToMapList(Access.getMultiObject(sql, lstConditions, User.class, identifier));
    }
	/**
	 * get no1Leader's list by userId
	 * @param userId String
	 * @param identifier String
	 * @return List
	 */
    private List getNo1LeadersListByUserID(String userId,String identifier) {
        // Strips "U_" and any '/' suffix, then returns the 'F' admins of the user's default dept.
        List lstConditions = new ArrayList(1);
        userId = userId.replaceAll("U_", "");
        if(userId.indexOf("/")>-1){
        	String ids[] = userId.split("/");
        	userId=ids[0];
        }
        lstConditions.add(userId);
        String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type,d.dept_name from (select ud.dept_id,dd.dept_name from TO_HORIZON_USER u,TOR_HORIZON_USER_DEPT ud ,TO_HORIZON_dept dd where u.id=ud.user_id and u.id=? and dd.id=ud.dept_id and ud.isdefault=1) d,TO_HORIZON_dept_admin dm ," +
                "TO_HORIZON_USER u where dm.dept_id=d.dept_id and dm.oper_type='F' and dm.org_type='D' and u.id=dm.user_id";
        return JSONUtil.objectListToMapList(Access.getMultiObject(sql, lstConditions, User.class, identifier));
    }
	private List getDeptIdsByLeaderId(String userId,String identifier) {
        // The parameters must follow the placeholder order: user id, org_type "D", then oper_types
        // "C" and "F". Rows are returned as DeptManager objects, not Maps.
        String sql = "select dm.* from TO_HORIZON_dept_admin dm where dm.user_id=? and dm.org_type=? and (dm.oper_type=? or dm.oper_type=?)";
        List lst = new ArrayList(1);
        userId = userId.replaceAll("U_", "");
        if(userId.indexOf("/")>-1){
        	String ids[] = userId.split("/");
        	userId=ids[0];
        }
        lst.add(userId);
        lst.add("D");
        lst.add("C");
        lst.add("F");
        return Access.getMultiObject(sql,lst, DeptManager.class,identifier);
    }
	
	
	 
		// Returns active users linked to any of the depts, default or part-time, except the user
		// in the current Context, sorted by order_no. Returns null for an empty list.
		private List getDeptsUsers(List depts, String identifier) {
		Context context = ContextFactory.getContext();
		if (depts != null && depts.size() > 0) {
			StringBuffer sb = new StringBuffer();
			sb.append("select u.*,d.id dept_id, d.dept_name dept_name from TO_HORIZON_USER u, TOR_HORIZON_USER_DEPT ud,TO_HORIZON_dept d where ");
			sb.append(getSqlChars(depts.size(), "ud.dept_id", "in"));
			sb.append(" and d.id=ud.dept_id and u.id=ud.user_id and u.active = '1' and u.id <> ? order by u.order_no");

			List lstConditions=new ArrayList();
			for(int i=0;i<depts.size();i++)
				lstConditions.add(depts.get(i));
			// The Context user id binds the final "u.id <> ?", after all dept ids.
			lstConditions.add(context.getUserId());
			return JSONUtil.objectListToMapList(Access.getMultiObject(sb.toString(), lstConditions, User.class, identifier));
		} else
			return null;
	}

	public List getAllPositions(String dbIdentifier) {
		// Each position method sets the shared field for its tenant before calling it.
		positionOperInterface = PositionFactory.INSTANCE.getPosition(dbIdentifier);
		List lstPosition = positionOperInterface.getAllPosition();
		return JSONUtil.objectListToMapList(lstPosition);
	}

	public Tree getPositionTree(String dbIdentifier) {
		positionOperInterface = PositionFactory.INSTANCE.getPosition(dbIdentifier);
		return positionOperInterface.getPositionTree();
	}

	public List<Map> getPositionsByDeptId(String deptId, String dbidentifier) {
		positionOperInterface = PositionFactory.INSTANCE.getPosition(dbidentifier);
		List list = positionOperInterface.getPositionsByDeptId(deptId);
		return JSONUtil.objectListToMapList(list);
	}

	public List<Map> getUsersByPositionId(String positionId, String dbidentifier) {
		positionOperInterface = PositionFactory.INSTANCE.getPosition(dbidentifier);
		List list = positionOperInterface.getPositionUsers(positionId);
		return JSONUtil.objectListToMapList(list);
	}

	public List<Map> getPositionByIDs(String[] positionIds, String dbidentifier) {
		positionOperInterface = PositionFactory.INSTANCE.getPosition(dbidentifier);
		List list = positionOperInterface.getPositionsById(positionIds);
		return JSONUtil.objectListToMapList(list);
	}

	// The tenant comes from the current Context.
	public List<Map> getPositionByIDs(String[] positionIds) {
		String dbidentifier = ContextFactory.getContext().getTenantCode();
		positionOperInterface = PositionFactory.INSTANCE.getPosition(dbidentifier);
		List list = positionOperInterface.getPositionsById(positionIds);
		return JSONUtil.objectListToMapList(list);
	}

	public Map getPositionById(String positionid, String dbIdentifier) {
		positionOperInterface = PositionFactory.INSTANCE.getPosition(dbIdentifier);
		Position position = positionOperInterface.getPositionById(positionid);
		return JSONUtil.objectToMap(position);
	}

	public List<Map> getUsersByPositionIDs(String[] positions, String dbidentifier) {
		positionOperInterface = PositionFactory.INSTANCE.getPosition(dbidentifier);
		List list = positionOperInterface.getPositionUsers(positions);
		return JSONUtil.objectListToMapList(list);
	}

	public Tree getGroupTree() {
		// Converts all groups back from Maps to WorkGroup objects and builds a tree under the root
		// id "root_node_id". The tree is rebuilt on every call.
		List groupList = JSONUtil.mapListToObjectList(getAllGroups(), WorkGroup.class);
		String rootId = "root_node_id";
		return TreeFactory.buildTree(groupList, rootId);
	}

	public Tree getGroupTree(String dbIdentifier) {
		List groupList = JSONUtil.mapListToObjectList(getAllGroups(dbIdentifier), WorkGroup.class);
		String rootId = "root_node_id";
		return TreeFactory.buildTree(groupList, rootId);
	}

	/**
	 * 取部门列表中各部门的领导,按用户ID去重.
	 * @param deptList 部门列表
	 * @return 领导列表,无领导时返回null
	 */
	private List getLeaderListByDeptList(List deptList, String dbIdentifier) {
		// Collects the 'F' and 'C' leaders of every dept in the list. Keying by user id keeps one
		// entry per leader, and the order follows HashMap iteration. Returns null when no dept has
		// a leader.
		List leaderList = new ArrayList();
		Map leaderMap = new HashMap();
		for (int i = 0; i < deptList.size(); i++) {
			Dept dept1 = (Dept) deptList.get(i);
			List leaders = getLeadersByDeptID(dept1.getId(), dbIdentifier);
			if (leaders != null && leaders.size() > 0) {
				for (int j = 0; j < leaders.size(); j++) {
					Map leader = (Map) leaders.get(j);
					leaderMap.put(leader.get("id"), leader);
				}
			}
		}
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

	// Builds a dept tree under "root_node_id" from getAllDepts rows, so each node carries coun and
	// no1_leader_name.
	public Tree getDeptTree(String dbIdentifier) {
		List deptList = JSONUtil.mapListToObjectList(getAllDepts(dbIdentifier), Dept.class);
		String rootId = "root_node_id";
		return TreeFactory.buildTree(deptList, rootId);
	}

	// Splits on '|'. Each dept is added once, followed by the entries getLowerDeptsByID returns
	// for it; duplicates and empty ids are skipped and first-seen order is kept.
	private List<String> getDeptsAndSub(String deptId) {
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
	 * 查询部门.
	 * @param serchType "2"为按args[0]模糊匹配名称、编码或第一负责人;"3"为按args[1]~args[3]分别匹配
	 */
	public List<Map> getSearchDepts(String dbIdentifier, String serchType, String... args) {
		// Type "2" matches args[0] against name, code or first leader (any one). Type "3" requires
		// each non-blank of args[1] to args[3] on its own column, so args must hold at least four
		// values. Any other type returns every dept.
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT t.* from ( ");
		builder.append(" select d.*,dd.* , ");
		builder.append(" (select count(*) from TOR_HORIZON_USER_DEPT ud,TO_HORIZON_USER u ");
		builder.append(" where ud.dept_id=d.id and ud.isdefault='1' and ud.USER_ID=u.id and u.ACTIVE='1') coun ");
		builder.append(" from TO_HORIZON_dept d left join ");
		builder.append(" (select dm.dept_id,u.name no1_leader_name from TO_HORIZON_USER u,TO_HORIZON_dept_admin dm ");
		builder.append(" where  u.id=dm.user_id and dm.oper_type='F') ");
		builder.append(" dd on dd.dept_id=d.id ");
		builder.append(") t");
		List lstConditions = new ArrayList(1);
		if ("2".equals(serchType)) {
			builder.append(" where  ");
			String likePara = args[0];
			builder.append(" t.dept_name like ? ");
			builder.append(" or t.dept_code like ?  ");
			builder.append(" or t.NO1_LEADER_NAME like ? ");
			lstConditions.add("%" + likePara + "%");
			lstConditions.add("%" + likePara + "%");
			lstConditions.add("%" + likePara + "%");
		} else if ("3".equals(serchType)) {
			builder.append(" where  1=1 ");
			if (StringUtil.hasValue(args[1])) {
				builder.append(" and t.dept_name like ? ");
				lstConditions.add("%" + args[1] + "%");
			}
			if (StringUtil.hasValue(args[2])) {
				builder.append(" and t.dept_code like ?  ");
				lstConditions.add("%" + args[2] + "%");
			}
			if (StringUtil.hasValue(args[3])) {
				builder.append(" and t.NO1_LEADER_NAME like ? ");
				lstConditions.add("%" + args[3] + "%");
			}
		}
		// Returns an empty list rather than null when nothing matches.
		List<Map> resultsetMap = new ArrayList<Map>();
		List lstDept = Access.getMultiObject(builder.toString(), lstConditions, Dept.class, dbIdentifier);
		if (lstDept != null && !lstDept.isEmpty()) {
			resultsetMap = JSONUtil.objectListToMapList(lstDept);
		}
		return resultsetMap;
	}

	// Binds the parameters in placeholder order: user, operType, orgType. Queries the default
	// database.
	@Override
	public List<DeptManager> getUserOperDepts(String userId, String orgType,String operType) {
		String sql = "select * from TO_HORIZON_dept_admin dm where dm.user_id=? and dm.oper_type=? and dm.org_type=?";
		List l = new ArrayList();
		l.add(userId);
		l.add(operType);
		l.add(orgType);
		return Access.getMultiObject(sql, l, DeptManager.class);
	}
	
	// Returns true when the "passwordsafe" timer is "on" and the password is due: no record,
	// oper_time "0", or more than pwd_update_period days since oper_time. With a period of 90, 91
	// days gives true and 89 gives false.
	public boolean isNeedUpdatePwd(String userid, String dbIdentifier) {
		Map pwdSafeMap = ConfigurationInfoFactory.getConfigurationInfo().getProjectConfigItems("passwordsafe");
		if (pwdSafeMap != null && !pwdSafeMap.isEmpty()) {
			String updatePwdTimer = pwdSafeMap.get("pwd_timer_update").toString();
			if (updatePwdTimer != null && updatePwdTimer.equals("on")) {
				String sql = "select * from to_horizon_user_pwd_safe where userid=?";
				List lstConditions = new ArrayList(1);
				lstConditions.add(userid);
				Map map = Access.getSingleMap(sql, lstConditions, dbIdentifier);
				// A user with no record must update.
				if (map == null || map.isEmpty()) {
					return true;
				}
				String operTime = (String) map.get("oper_time");
				// 保证安全配置后第一次登陆会更新.
				if ("0".equals(operTime)) {
					return true;
				}
				
				Date now = new Date();
				Date old = DateUtil.getDate(operTime,
						"yyyy-MM-dd");
				
				String dayPeriod = pwdSafeMap.get("pwd_update_period")
						.toString();
				// A period that is not all digits gives false.
				if (dayPeriod == null || !dayPeriod.matches("[0-9]+")) {
					return false;
				}
				
				// The deadline is oper_time plus the period in days, and any moment after it
				// counts as due.
				boolean b = now.after(DateUtil.addDateDay(old, Integer
						.parseInt(dayPeriod)));
				if (b) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	// Binds the parameters in placeholder order: dept, orgType, operType. Queries the default
	// database.
	@Override
	public List<DeptManager> getDeptManagers(String deptId,String orgType,String operType) {
		String sql = "select * from TO_HORIZON_dept_admin dm where dm.dept_id=? and dm.org_type=? and dm.oper_type=?";
		List l = new ArrayList();
		l.add(deptId);
		l.add(orgType);
		l.add(operType);
		return Access.getMultiObject(sql, l, DeptManager.class);
	}
	
	@Override
	public String getOrgNamesByIds(String ids) {
		if (!StringUtil.hasValue(ids)) {
			return null;
		}
		String[] temps = ids.split(";");
		// LinkedHashMap keeps input order and drops repeated ids.
		Map<String, String> orgMap = new LinkedHashMap<String, String>();
		Map<String, List<String>> idsMap = new HashMap<String, List<String>>();
		List<String> lstCoditons = new ArrayList<String>();
		List<String> list = null;
		for(String temp : temps){
			if(StringUtil.hasValue(temp)){
				orgMap.put(temp, "");
				int index = temp.indexOf("/");
				if(index > 0){ // 包含"/"符号说明是两个ID组合的情况.
					String[] strs = temp.split("/");
					mapGroup(idsMap, strs[0]);
					mapGroup(idsMap, strs[1]);
				} else { // 不包含"/"符号
					// A slash at index 0, as in "/P_4", is removed, leaving "P_4".
					temp = temp.replaceAll("/", "");
					mapGroup(idsMap, temp);
				}
			}
		}
		
		// One query fetches every name. A null result is replaced by an empty map, so lookups
		// yield null.
		Map<String, String> mapName = getResultMap(idsMap, lstCoditons);
		if (mapName == null) {
			mapName = new HashMap<String, String>();
		}
		
		StringBuilder builder = new StringBuilder();
		for(Map.Entry<String, String> entry : orgMap.entrySet()){
			String key = entry.getKey();
			int index = key.indexOf("/");
			if(index > 0){ // 包含"/"符号说明是两个ID组合的情况.
				String[] strs = key.split("/");
				String s1= replaceSuffix(strs[0]);
				String s2 = replaceSuffix(strs[1]);
				
				// Names are looked up by bare id, with the prefixes removed by replaceSuffix.
				builder.append(mapName.get(s1));
				builder.append("/");
				builder.append(mapName.get(s2)).append(";");
			} else { // 不包含"/"符号
				key = replaceSuffix(key);
				builder.append(mapName.get(key)).append(";");
			}
		}
		builder.deleteCharAt(builder.lastIndexOf(";"));
		return builder.toString();
	}
	
	// Runs the combined query in the Context tenant and maps id to name. Returns null when no row
	// comes back.
	private Map<String, String> getResultMap(Map<String, List<String>> idsMap,
			List<String> lstCoditons) {
		Context context = ContextFactory.getContext();
		String tenantCode = context.getTenantCode();
		String sql = getSelectSql(idsMap, lstCoditons);
		List<Map<String, String>> result = Access.getMultiMap(sql, lstCoditons, tenantCode);
		Map<String, String> mapName = null;
		if (result != null && !result.isEmpty()) {
			mapName = new HashMap<String, String>();
			for (Map<String, String> map : result) {
				mapName.put(map.get("id"), map.get("name"));
			}
		}
		
		return mapName;
	}

	// Adds one SELECT for each type present, each followed by UNION ALL except the last, and
	// splitUnin trims the trailing one. Parameters are added in the same U, D, P, R, G order, and
	// S_ ids are looked up in the dept table.
	private String getSelectSql(Map<String, List<String>> idsMap,
			List<String> lstCoditons) {
		StringBuilder builder = new StringBuilder();
		if (idsMap.containsKey("U")) {
			String param = getParamter(idsMap.get("U"), lstCoditons);
			builder.append("SELECT ID, NAME FROM TO_HORIZON_USER WHERE ID IN (");
			builder.append(param).append(")");
			builder.append(" UNION ALL ");
		}
		
		if (idsMap.containsKey("D")) {
			String param = getParamter(idsMap.get("D"), lstCoditons);
			builder.append("SELECT ID, DEPT_NAME AS NAME FROM TO_HORIZON_DEPT WHERE ID IN (");
			builder.append(param).append(")");
			builder.append(" UNION ALL ");
		}
		
		if (idsMap.containsKey("P")) {
			String param = getParamter(idsMap.get("P"), lstCoditons);
			builder.append("SELECT ID, POSITION_NAME AS NAME FROM TO_HORIZON_POSITION WHERE ID IN (");
			builder.append(param).append(")");
			builder.append(" UNION ALL ");
		}
		
		if (idsMap.containsKey("R")) {
			String param = getParamter(idsMap.get("R"), lstCoditons);
			builder.append("SELECT ID, ROLE_NAME AS NAME FROM TO_HORIZON_ROLE WHERE ID IN (");
			builder.append(param).append(")");
			builder.append(" UNION ALL ");
		}
		
		if (idsMap.containsKey("G")) {
			String param = getParamter(idsMap.get("G"), lstCoditons);
			builder.append("SELECT ID, GROUP_NAME AS NAME FROM TO_HORIZON_GROUP WHERE ID IN (");
			builder.append(param).append(")");
		}
		
		String strSql = builder.toString();
		return splitUnin(strSql);
	}

	// Adds one "?" per id to the shared parameter list and returns them comma-joined, so ["a","b"]
	// gives "?,?". The list must not be empty.
	private String getParamter(List<String> ids, List<String> lstConditions) {
		StringBuilder builder = new StringBuilder();
		for(String id: ids){
			builder.append("?").append(",");
			lstConditions.add(id);
		}
		builder.deleteCharAt(builder.lastIndexOf(","));
		return builder.toString();
	}
	
	// 去掉末尾多余的 UNION ALL
	private String splitUnin(String strSql) {
		// Finds "UNION ALL" at the end of the SQL, allowing trailing whitespace, in any letter
		// case. The SQL is cut at the start of the last match; when there is none, it is returned
		// unchanged.
		String regEx = "\\bUNION\\s+ALL(\\S|\\s*)$";
		Pattern ptOrderNo = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
		Matcher mOrderNo = ptOrderNo.matcher(strSql);
		int indexOrderNo = -1;
		while (mOrderNo.find()) {
			indexOrderNo = mOrderNo.start();
		}
		if (indexOrderNo > 0) {
			strSql = strSql.substring(0, indexOrderNo);
		}
		return strSql;
	}
	
	// Removes every '/' and every occurrence of the six prefixes anywhere in the string, so
	// "/D_12" becomes "12". A bare id must therefore not contain these texts.
	private String replaceSuffix(String str) {
		String src = str.replaceAll("/", "").replaceAll("U_", "")
				.replaceAll("D_", "").replaceAll("R_", "")
				.replaceAll("G_", "").replaceAll("P_", "")
				.replaceAll("S_", "");
		return src;
	}
	
	// The checks are independent, so an id with two markers lands in two groups. S_ ids are
	// grouped with depts.
	private void mapGroup(Map<String, List<String>> idsMap, String orgId) {
		if (orgId.indexOf("U_") != -1) {
			groupByType(idsMap, orgId, "U");
		}
		if (orgId.indexOf("D_") != -1) {
			groupByType(idsMap, orgId, "D");
		}
		if (orgId.indexOf("S_") != -1) {
			groupByType(idsMap, orgId, "D");
		}
		if (orgId.indexOf("R_") != -1) {
			groupByType(idsMap, orgId, "R");
		}

		if (orgId.indexOf("P_") != -1) {
			groupByType(idsMap, orgId, "P");
		}

		if (orgId.indexOf("G_") != -1) {
			groupByType(idsMap, orgId, "G");
		}
	}
	
	// Stores the id without prefix, appended to the list for its type; the list is created on
	// first use.
	private void groupByType(Map<String, List<String>> idsMap, String id,
			String idType) {
		List<String> list = null;
		if (idsMap.containsKey(idType)) {
			list = idsMap.get(idType);
		} else {
			list = new ArrayList<String>();
		}
		id = replaceSuffix(id);
		list.add(id);
		idsMap.put(idType, list);
	}

	@Override
	public List<String> getUserIdsByOrgIds(String orgIdStr) {
		List<String> userIdList=null;
		if(StringUtil.hasValue(orgIdStr)){
			userIdList = new ArrayList<String>();
			Map<String, List<String>> orgIdsGroup = new LinkedHashMap<String, List<String>>();
			String[] orgIds = orgIdStr.split(";");
			for(String orgId : orgIds){
				if(orgId.indexOf("/")>0){//包含"/"符，举例U_1110111/D_211438为用户1110111在部门211438中的实例id
					orgId=orgId.split("/")[0];//取斜线"/"前半截的用户id
				}else{
					// Here index 0 means a leading slash, so "/P_4" becomes "P_4".
					orgId=orgId.replace("/", "");
				}
				setOrgIdGroup(orgIdsGroup, orgId);
			}
			if(null!=orgIdsGroup&&!orgIdsGroup.isEmpty()){
				List<Map<String,String>>userMapList = getResultUserMaps(orgIdsGroup);
				if(null!=userMapList&&!userMapList.isEmpty()){
					for(Map<String,String> userMap : userMapList){
						String userId=userMap.get("id");
						if(!userIdList.contains(userId)){
							userIdList.add(userId);
						}
					}
				}
			}
		}
		return userIdList;
	}
	
	/**
	 * 根据传入的id分类信息.
	 * @param idsGroupMap 按照R、G 、P 、D、U分组信息
	 * @param orgId 可能为/前半截的id
	 */
	private void setOrgIdGroup(Map<String, List<String>> idsGroupMap,String orgId){
		if(StringUtil.hasValue(orgId)){
			// The first match wins, unlike mapGroup. D_ expands to the whole dept subtree, while
			// S_ counts only that dept.
			if (orgId.indexOf("D_") != -1) {
				groupDeptId(idsGroupMap, orgId);//当包含部门时需取出所有下级部门
			} else if (orgId.indexOf("S_") != -1) {
				groupByType(idsGroupMap, orgId, "D");
			} else if (orgId.indexOf("R_")!=-1) {
				groupByType(idsGroupMap, orgId, "R");
			} else if (orgId.indexOf("P_")!=-1) {
				groupByType(idsGroupMap, orgId, "P");
			} else if (orgId.indexOf("G_")!=-1) {
				groupByType(idsGroupMap, orgId, "G");
			} else{
				orgId=orgId.split("/")[0];
				groupByType(idsGroupMap, orgId, "U");
			}
		}
	}
	
	/**
	 * 根据部门树查询出所有下级部门ID.
	 * @param idsGroupMap 分组的id集合
	 * @param orgId 部门或者是单位id
	 */
	private void groupDeptId(Map<String, List<String>> idsGroupMap,String orgId){
		// Uses the Context tenant's dept tree. getAllNodes includes the dept itself, so the dept
		// and all its descendants are grouped.
		Context context = ContextFactory.getContext();
		String tenantCode = context.getTenantCode();
		Tree tree = MemoryTree.getInstance().getDeptTree(tenantCode);
		Dept dept = (Dept)tree.getNode(replaceSuffix(orgId));
		List<Dept> lstchild = tree.getAllNodes(dept);
		if(null!=lstchild&&!lstchild.isEmpty()){
			for(Dept tempDept:lstchild){
				groupByType(idsGroupMap, tempDept.getId(), "D");
			}
		}
	}
	
	/**
	 * 按组进行查询出所有用户.
	 * @param orgIdsGroup
	 * @return
	 */
	private List<Map<String, String>> getResultUserMaps(Map<String, List<String>> orgIdsGroup) {
		Context context = ContextFactory.getContext();
		String tenantCode = context.getTenantCode();
		List<String> lstCoditons = new ArrayList<String>();
		// getSelectUserSql fills lstCoditons in the same order as its placeholders.
		String sql = getSelectUserSql(orgIdsGroup, lstCoditons);
		Access.getMultiMap(sql, lstCoditons, tenantCode);
		return Access.getMultiMap(sql, lstCoditons, tenantCode);
	}
	
	/**
	 * 拼接sql.
	 * @param orgIdsGroup 
	 * @param lstCoditons 参数 
	 * @return sql语句
	 */
	private String getSelectUserSql(Map<String, List<String>> orgIdsGroup, List<String> lstCoditons) {
		// One user SELECT per type, joined with UNION ALL, so a user can appear more than once;
		// getUserIdsByOrgIds removes the repeats. Dept membership counts default and part-time
		// links alike.
		StringBuilder builder = new StringBuilder();
		if (orgIdsGroup.containsKey("U")) {
			String param = getParamter(orgIdsGroup.get("U"), lstCoditons);
			builder.append("SELECT A.ID, A.NAME FROM TO_HORIZON_USER A WHERE A.ACTIVE =");
			builder.append("'1'");
			builder.append(" AND A.ID IN (");
			builder.append(param).append(")");
			builder.append(" UNION ALL ");
		}
		
		if (orgIdsGroup.containsKey("D")) {
			String param = getParamter(orgIdsGroup.get("D"), lstCoditons);
			builder.append("SELECT A.ID ,A.NAME FROM TO_HORIZON_USER A, TOR_HORIZON_USER_DEPT B ");
			builder.append(" WHERE A.ACTIVE =").append("'1'");
			builder.append(" AND A.ID= B.USER_ID AND B.DEPT_ID IN (");
			builder.append(param).append(")");
			builder.append(" UNION ALL ");
		}
		
		if (orgIdsGroup.containsKey("P")) {
			String param = getParamter(orgIdsGroup.get("P"), lstCoditons);
			builder.append("SELECT A.ID, A.NAME FROM TO_HORIZON_USER A, TOR_HORIZON_USER_POSITION B WHERE" +
					" A.ACTIVE = ").append("'1'");
			builder.append(" AND A.ID = B.USER_ID AND B.POSITION_ID IN (");
			builder.append(param).append(")");
			builder.append(" UNION ALL ");
		}
		
		// Only role links whose object_id is a user id produce rows, since the join is on the user
		// table.
		if (orgIdsGroup.containsKey("R")) {
			String param = getParamter(orgIdsGroup.get("R"), lstCoditons);
			builder.append("SELECT A.ID, A.NAME FROM TO_HORIZON_USER A, TPR_HORIZON_OBJ_ROLE B WHERE" +
					" A.ACTIVE = ").append("'1'");
			builder.append(" AND A.ID = B.OBJECT_ID AND B.ROLE_ID  IN (");
			builder.append(param).append(")");
			builder.append(" UNION ALL ");
		}
		
		if (orgIdsGroup.containsKey("G")) {
			String param = getParamter(orgIdsGroup.get("G"), lstCoditons);
			builder.append("SELECT A.ID, A.NAME FROM TO_HORIZON_USER A, TOR_HORIZON_USER_GROUP B WHERE" +
					" A.ACTIVE = ").append("'1'");
			builder.append(" AND A.ID = B.USER_ID AND B.WORKGROUP_ID IN (");
			builder.append(param).append(")");
		}
		
		// The trailing UNION ALL left by the last branch present is removed here.
		String strSql = builder.toString();
		return splitUnin(strSql);
	}
}
