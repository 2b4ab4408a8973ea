/*
 * Resolves organisational relations between users, departments, department managers, secretaries
 * and work groups, answering questions such as who leads a user, who a leader's subordinates are
 * and which users sit under a department. Hierarchy walks use the in-memory department tree from
 * MemoryTree, while most direct lookups run SQL through Access against the user, user-department,
 * department and department-admin tables. Two dispatchers, getRelationUser and
 * getRelationUserByDeptId, map a numeric relation code to one of the lookup methods. Leader
 * collections are merged into a map keyed by user id so each person appears once. The returned
 * list is built from that map, or null when nothing was found.
 */
package com.evtetec.organization.relation;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.module.Dept;
import com.evtetec.module.DeptManager;
import com.evtetec.module.User;
import com.evtetec.module.WorkGroup;
import com.evtetec.organization.OrgCommonTool;
import com.evtetec.organization.OrgOperFactory;
import com.evtetec.organization.dept.DeptOperImpl;
import com.evtetec.organization.dept.DeptOperInterface;
import com.evtetec.organization.position.PositionFactory;
import com.evtetec.organization.position.service.PositionInterface;
import com.evtetec.organization.user.UserOperImpl;
import com.evtetec.organization.user.UserOperInterface;
import com.evtetec.organization.workgroup.GroupOperImpl;
import com.evtetec.organization.workgroup.GroupOperInterface;
import com.evtetec.util.HTMLHelper;
import com.evtetec.util.StringUtil;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.TreeFactory;
import com.evtetec.util.tree.memory.MemoryTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RelationOperImpl implements RelationOperInterface {

	/**
	 * These helpers are created with the instance and shared by all methods: uoi loads users, doi
	 * loads departments and leaders by type, and goi supplies the groups for the work-group tree.
	 */
	private UserOperInterface uoi = new UserOperImpl(); // 用户操作接口
	private DeptOperInterface doi = new DeptOperImpl(); // 部门操作接口
	private GroupOperInterface goi = new GroupOperImpl(); // 工作组操作接口

	/**
	 * 认证用户登录密码是否正确
	 * 
	 * @param loginName
	 *            登录名
	 * @param password
	 *            登录密码
	 * @return boolean 认证结果，true：认证通过；false：认证不通过
	 */
	@Override
	public boolean authUserPassword(String loginName, String password) {
		// The stored password is the receiver of equals, so the match is exact and case-sensitive,
		// and a null argument gives false rather than an exception.
		User user = uoi.getUserByLoginName(loginName);
		String psw = user.getPassword();
		if (!psw.equals(password)) // 密码不正确
		{
			return false;
		}
		return true;
	}

	/**
	 * 获得指定部门的直隶上级以及上级的直隶上级（上级部门主管汇总）
	 * 
	 * @param deptID
	 *            部门ID
	 * @return List 用户列表
	 */
	@Override
	public List getAllLeadersByDeptID(String deptId) {


		List lstConditions = new ArrayList(1); // 查询条件清单
		lstConditions.add(deptId); // 添加查询条件
		// This reads the department tree without a tenant code, unlike getAllSubDeptsByDeptID,
		// which asks for the current tenant's tree.
		Tree tree = MemoryTree.getInstance().getDeptTree();

		// 获得本部门
		Dept treedept = (Dept) tree.getNode(deptId);
		// 获得上级部门
		List deptList = treedept.getParents();
		// 本部门和上级部门
		deptList.add(treedept);
		// 返回上级以上的部门领导
		return getLeaderListByDeptList(deptList);
	}

	/**
	 * 依据部门列表获取各部门的主管（去重）
	 * 
	 * @param deptList
	 * @return
	 */
	private List getLeaderListByDeptList(List deptList) {
		// Gathers the F or C managers of each department through getLeadersByDeptID and merges
		// them by user id. A person who manages several of the listed departments is returned
		// once. Result order follows HashMap iteration, not department order. Example: A has
		// managers u1 and u2, and B has u1, so the map holds {u1, u2} and two users come back. It
		// returns null, not an empty list, when no department has a manager.
		List leaderList = new ArrayList();
		Map leaderMap =new HashMap();
		Dept dept;
		for (int i = 0; i < deptList.size(); i++) {
			dept = (Dept) deptList.get(i);
			List leaders = this.getLeadersByDeptID(dept.getId());
			if (leaders!=null&&leaders.size()>0) {
				for(int j=0;j<leaders.size();j++){
					User leader = (User)leaders.get(j);
					leaderMap.put(leader.getId(), leader);
				}
			}
		}
		if(leaderMap != null && !leaderMap.isEmpty()){
			Set ls =leaderMap.keySet();
			Iterator it = ls.iterator();
			while(it.hasNext()){
				// Map keys are user ids taken from User.getId, so converting them back with
				// toString finds each stored User again.
				String idkey = it.next().toString();
				User leader = (User) leaderMap.get(idkey);
				leaderList.add(leader);
			}
			return leaderList;
		}else{
			return null;
		}
	}

	/**
	 * 获得指定用户所在部门1号长以上的领导
	 * 
	 * @param userID
	 *            用户ID
	 * @return List 用户列表
	 */
	@Override
	public List getAllLeadersByUserID(String userId) {
		Tree tree = MemoryTree.getInstance().getDeptTree();

		// 获得本部门
		Dept dept = OrgOperFactory.getInstence().getDeptByUserID(userId);
		// The tree node is looked up only to reach its parents. The department object appended
		// below comes from the factory rather than the tree, and getLeaderListByDeptList only
		// reads its id.
		Dept treedept = (Dept) tree.getNode(dept.getId());

		// 获得上级部门
		List deptList = treedept.getParents();
		// 本部门和上级部门
		deptList.add(dept);
		// 返回上级以上的部门领导
		return getLeaderListByDeptList(deptList);
	}

	/**
	 * 获得指定部门的下级部门ID（包括子部门的子部门）
	 * 
	 * @param deptID
	 *            部门ID
	 * @return List 部门列表
	 */
	@Override
	public List getAllSubDeptsByDeptID(String deptId, boolean isContainThis) {
		Context context=ContextFactory.getContext();
		String tenantCode=context.getTenantCode();
		// The tenant code from the current context selects which tenant's tree is read. The nodes
		// are then read from the tree returned by TreeFactory.cloneTree rather than from the
		// MemoryTree instance itself.
		Tree tree = TreeFactory.cloneTree(MemoryTree.getInstance().getDeptTree(tenantCode));
		Dept dept = (Dept) tree.getNode(deptId);

		// getAllNodes returns the department together with its descendants, so excluding the
		// department means removing it from that list. A null list is passed through unchanged.
		List lstchild = tree.getAllNodes(dept);
		if (!isContainThis) {
			if (lstchild != null)
				lstchild.remove(dept);
		}
		return lstchild;
	}

	/**
	 * 依据UserID查询某个领导所有的下属，取其所在部门，然后所有的子部门，共用getDeptsUsers()方法
	 * 
	 * @param userID
	 * @return
	 */
	@Override
	public List getAllSubUsersByUserID(String userId) {
		User user = uoi.getUserByID(userId);
		String deptId = user.getDeptId();
		// false excludes the user's own department, so only users of its descendant departments
		// are loaded.
		List deptChildren = this.getAllSubDeptsByDeptID(deptId, false);
		return this.getDeptsUsers(deptChildren);
	}

	/**
	 * 通过部门列表获取所属人员
	 * 
	 * @param depts
	 * @return
	 */
	private List getDeptsUsers(List depts) {
		// Builds one IN clause with a placeholder per department through
		// OrgCommonTool.getSqlChars, then binds the department ids in the same order. Example:
		// three departments give three placeholders and three ids. Only users with active = 1 are
		// returned, ordered by order_no. The user-department join is not limited to default
		// memberships, so a user with rows in two listed departments appears once per row. A null
		// or empty list returns null without a query.
		if (depts != null && depts.size() > 0) {
			StringBuffer sb = new StringBuffer();
			sb.append("select u.*,d.id dept_id, d.dept_name dept_name ");
			sb.append("from TO_HORIZON_USER u, TOR_HORIZON_USER_DEPT ud,TO_HORIZON_dept d where ud.dept_id in (");
			sb.append(OrgCommonTool.getSqlChars(depts.size()));
			sb
					.append(") and d.id=ud.dept_id and u.active = 1 and  u.id=ud.user_id order by u.order_no");

			List lstConditions = new ArrayList(); // 查询条件清单
			for (int i = 0; i < depts.size(); i++) {
				Dept dept = (Dept) depts.get(i);
				lstConditions.add(dept.getId());
			}
			return Access.getMultiObject(sb.toString(), lstConditions,
					User.class);
		} else {
			return null;
		}

	}

	/**
	 * 依据部门ID返回所有子部门的用户，送到getDeptsUsers()处理
	 * 
	 * @param deptID
	 * @return
	 */
	@Override
	public List getAllUsersByDeptId(String deptId) {
		// true keeps the department itself, so its own users are returned along with those of
		// every descendant.
		List deptChildren = this.getAllSubDeptsByDeptID(deptId, true);
		return this.getDeptsUsers(deptChildren);
	}

	/**
	 * 依据选择的部门数据返回所有子部门的用户
	 * 
	 * @param deptArray
	 * @return
	 */
	@Override
	public List getAllUsersByDeptIds(String[] deptArray) {
		// The descendant lists of all selected departments are concatenated. If a department and
		// its child are both selected, the child's id occurs twice in the IN list, which does not
		// duplicate rows. An empty array ends in an empty list, so getDeptsUsers returns null.
		List deptList = new ArrayList();
		for (int i = 0; i < deptArray.length; i++) {
			List lst = this.getAllSubDeptsByDeptID(deptArray[i], true);
			if (lst != null && lst.size() > 0) {
				Dept dept;
				for (int k = 0; k < lst.size(); k++) {
					dept = (Dept) lst.get(k);
					deptList.add(dept);
				}
			}
		}
		return this.getDeptsUsers(deptList);
	}

	/**
	 * 获得指定部门的主管
	 * 
	 * @param deptID
	 *            部门ID
	 * @return List 用户列表
	 */
	@Override
	public List getLeadersByDeptID(String deptId) {

		List lstConditions = new ArrayList(1); // 查询条件清单
		lstConditions.add(deptId); // 添加查询条件
		// Managers are dept_admin rows of org_type D with oper_type F or C for the department. The
		// isdefault = 1 join keeps only each manager's default membership row, so each admin
		// record yields one row.
		String sql = "select u.*,ud.dept_id,dm.oper_type,dm.org_type from TO_HORIZON_USER u,TO_HORIZON_dept_admin dm,tor_horizon_user_dept ud where u.id=dm.user_id and u.id=ud.user_id and ud.isdefault=1 and dm.oper_type in('F','C') and dm.org_type='D' and dm.dept_id=?";
		List listUser = Access.getMultiObject(sql, lstConditions, User.class);
		return listUser;
	}

	/**
	 * 获得指定秘书所服务的领导
	 * 
	 * @param userId
	 *            秘书ID
	 * @return List 用户列表
	 */
	@Override
	public List getLeadersBySecretaryID(String userId) {
		List lstConditions = new ArrayList(1); // 查询条件清单
		lstConditions.add(userId); // 添加查询条件
		// Leaders are users whose sec_id equals the given id, each returned with the id and name
		// of their default department.
		String sql = "select u.*,d.id dept_id,d.dept_name from TO_HORIZON_USER u,TO_HORIZON_dept d,TOR_HORIZON_USER_DEPT ud  where u.sec_id=? and u.id=ud.user_id and ud.dept_id=d.id and ud.isdefault=1";
		List listUser = Access.getMultiObject(sql, lstConditions, User.class);
		return listUser;
	}

	/**
	 * 获得指定用户所在部门的主管
	 * 
	 * @param userID
	 *            用户ID
	 * @return List 用户列表
	 */
	@Override
	public List getLeadersByUserID(String userId) {
		List lstConditions = new ArrayList(1); // 查询条件清单
		lstConditions.add(userId); // 添加查询条件
		// The subquery finds the user's default department, and the outer query returns that
		// department's F and C managers. Unlike its sibling queries, this call passes the tenant
		// code from the current context to Access.
		String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type "
					+"from (select ud.dept_id from TO_HORIZON_USER u,TOR_HORIZON_USER_DEPT ud "
					+"where u.id=ud.user_id and u.id=? and ud.isdefault=1) d,TO_HORIZON_dept_admin dm ,TO_HORIZON_USER u "
					+"where dm.dept_id=d.dept_id and dm.oper_type in('F','C') and dm.org_type='D' and u.id=dm.user_id";
		Context context=ContextFactory.getContext();
		String tenantCode=context.getTenantCode();
		List listUser = Access.getMultiObject(sql, lstConditions, User.class,tenantCode);
		return listUser;
	}
	
	/**
	 * 依照部门ID获取全部下级部门的领导， 这里是全部下级, 不带本部门的。
	 * 
	 * @param deptId
	 * @return
	 */
	@Override
	public List getLeadersOfAllSubDeptsByDeptID(String deptId) {
		// Descendants exclude the department itself. For each descendant only the first user
		// returned by getLeaderByDeptId with F and D is taken as that department's number-one
		// leader, and a user who leads several descendants is kept once through the map.
		List deptChildren = this.getAllSubDeptsByDeptID(deptId, false);
		Map leaderMap = new HashMap();
		// 每个部门的一把手为他的别人的直隶上级
		for (int i = 0; i < deptChildren.size(); i++) {
			Dept cDept = (Dept) deptChildren.get(i);
			List lst = doi.getLeaderByDeptId(cDept.getId(), "F", "D");
			if (lst != null && !lst.isEmpty()) {
				User no1Leader = (User) lst.get(0);
				leaderMap.put(no1Leader.getId(), no1Leader);
			}
		}
		// 去重复
		if(!leaderMap.isEmpty()){
			return getMapValueList(leaderMap);
		}
		else
			return null;

	}

	/**
	 * 依据UserID获取部门ID，然后再依据部门ID获取子部门的领导
	 * 
	 * @param userId
	 * @return
	 */
	@Override
	public List getLeadersOfAllSubDeptsByUserID(String userId) {
		Map map = new HashMap();
		// 当传入的是部门的时候用部门的处理方式
		if (userId.indexOf("/D_") > -1 || userId.indexOf("/S_") > -1) {
			String tmpDeptId = userId.split("/")[1].substring(2);
			List userList = this.getLeadersOfAllSubDeptsByDeptID(tmpDeptId);
			if (userList != null && userList.size() > 0) {
				for (int k = 0; k < userList.size(); k++) {
					User user = (User) userList.get(k);
					map.put(user.getId(), user);
				}
			}
		}
		// 当传入的是职位的时候，处理方式。
		else if (userId.indexOf("/P_") > -1) {
			String tmpPositionId = userId.split("/")[1].substring(2);
			//通过职位服务来获得某一职位所属的部门列表。
			PositionInterface positionInterface = PositionFactory.INSTANCE.getPosition();
			// Only the first department attached to the position is expanded. Leaders of other
			// departments holding the same position are not included.
			List deptList = positionInterface.getDeptsByPositionID(tmpPositionId);
			if(deptList != null && deptList.size()>0){
				Dept dept = (Dept) deptList.get(0);
				List userList = this.getLeadersOfAllSubDeptsByDeptID(dept.getId());
				if (userList != null && userList.size() > 0) {
					for (int k = 0; k < userList.size(); k++) {
						User user = (User) userList.get(k);
						map.put(user.getId(), user);
					}
				}
			}
		}
		// 当传入的不是部门的时候，通过用户的ID，找到其主管的部门，再获取这些部门下级部门的领导。
		else {
			// Every "U_" occurrence is removed and only the text before the first slash is kept.
			// Example: "U_42/abc" becomes "42/abc", then "42". That id is then looked up as an F
			// leader, and the sub-department leaders of every department it leads are merged.
			userId = userId.replaceAll("U_", "");
			if (userId.indexOf("/") > -1) {
				userId = userId.split("/")[0];
			}
			List depts = getDeptIdsByLeaderId(userId);
			if (depts != null && depts.size() > 0) {
				for (int i = 0; i < depts.size(); i++) {
					DeptManager dept = (DeptManager) depts.get(i);
					List userList = this.getLeadersOfAllSubDeptsByDeptID(dept
							.getDeptId());
					if (userList != null && userList.size() > 0) {
						for (int k = 0; k < userList.size(); k++) {
							User user = (User) userList.get(k);
							map.put(user.getId(), user);
						}
					}
				}
			}
		}
		// The map is created at the top of this method and is never null here. The merged leaders
		// come back as a list, or null when none were found.
		if(!map.isEmpty() && map != null ){
			return getMapValueList(map);
		}
		else
			return null;

	}
	/**
	 * 返回value到list里面去
	 */
	private List getMapValueList(Map map){
		// Values come out in the map's key iteration order. Keys are turned back with toString,
		// which holds for the String user ids stored by the callers.
		Set set = map.keySet();
		Iterator iter = set.iterator();
		List lst = new ArrayList();
		while(iter.hasNext()){
			lst.add(map.get(iter.next().toString()));
		}
		return lst;
	}
	/**
	 * 获得指定部门所有子部门的主管
	 * 
	 * @param deptID
	 *            部门ID
	 * @return List 用户列表
	 */
	@Override
	public List getLeadersOfSonDeptsByDeptID(String deptId) {
		List lstConditions = new ArrayList(1); // 查询条件清单
		lstConditions.add(deptId); // 添加查询条件
		// Only direct children, those whose parent_id is the given department, are searched, and
		// both F and C managers of each child are returned.
		String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type,d1.dept_name from TO_HORIZON_dept d1,TO_HORIZON_dept_admin dm,TO_HORIZON_USER u "
				+ "where d1.parent_id=?"
				+ "and dm.dept_id=d1.id "
				+ "and dm.oper_type in ('F','C') "
				+ "and dm.org_type='D' "
				+ "and u.id=dm.user_id";
		List listDept = Access.getMultiObject(sql, lstConditions, User.class);
		return listDept;
	}
	

	/**
	 * 获得主管所在部门的所有子部门的主管
	 * 
	 * @param userID
	 *            用户ID
	 * @return List 用户列表
	 */
	@Override
	public List getLeadersOfSonDeptsByUserID(String userId) {
		List lstConditions = new ArrayList(1); // 查询条件清单
		lstConditions.add(userId); // 添加查询条件
		// The subquery collects every department where the user is an F or C manager of org_type
		// D. The outer query returns the F and C managers of those departments' direct children.
		String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type,d1.dept_name from TO_HORIZON_dept d1,TO_HORIZON_dept_admin dm,TO_HORIZON_USER u "
				+ "where d1.parent_id in "
				+ "(select distinct dm.dept_id from TO_HORIZON_dept_admin dm "
				+ "where dm.user_id=? "
				+ "and dm.org_type='D' "
				+ "and dm.oper_type in ('F','C'))"
				+ "and dm.dept_id=d1.id "
				+ "and dm.oper_type in ('F','C') "
				+ "and dm.org_type='D' "
				+ "and u.id=dm.user_id";

		List listUser = Access.getMultiObject(sql, lstConditions, User.class);
		return listUser;
	}

	/**
	 * 获得指定部门的一把手（部门主管）
	 * 
	 * @param deptID
	 *            部门ID
	 * @return User 用户
	 */
	@Override
	public User getNo1LeaderByDeptID(String deptId) {
		List lstConditions = new ArrayList(1); // 查询条件清单
		lstConditions.add(deptId); // 添加查询条件
		// oper_type F marks the number-one leader. dept_id in the row is the queried department,
		// but dept_name comes from the leader's own default department through the ud/d join.
		String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type,d.dept_name from TO_HORIZON_dept_admin dm ,TO_HORIZON_USER u ,TO_HORIZON_dept d,TOR_HORIZON_USER_DEPT ud where dm.oper_type='F' and u.id=dm.user_id and dm.org_type='D' and u.id=ud.user_id and ud.dept_id=d.id and ud.isdefault=1 and dm.dept_id=?";
		User user = (User) Access.getSingleObject(sql, lstConditions,
				User.class);
		return user;
	}

	/**
	 * 获得指定用户所在部门的一把手（部门主管）
	 * 
	 * @param userID
	 *            用户ID
	 * @return User 用户vo
	 */
	@Override
	public User getNo1LeadersByUserID(String userId) {
		List lstConditions = new ArrayList(1); // 查询条件清单
		lstConditions.add(userId); // 添加查询条件
		// Same query as getNo1LeadersListByUserID, but Access.getSingleObject returns one User
		// instead of every match.
		String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type,d.dept_name "
					+"from (select ud.dept_id,dd.dept_name from TO_HORIZON_USER u,TOR_HORIZON_USER_DEPT ud ,TO_HORIZON_dept dd "
					+"where u.id=ud.user_id and u.id=? and dd.id=ud.dept_id and ud.isdefault=1) d,"
					+"TO_HORIZON_dept_admin dm ,TO_HORIZON_USER u "
					+"where dm.dept_id=d.dept_id and dm.oper_type='F' and dm.org_type='D' and u.id=dm.user_id";
		User user = (User) Access.getSingleObject(sql, lstConditions,
				User.class);
		return user;

	}
	/**
	 * 返回用户所在部门一把手的集合
	 */
	public List getNo1LeadersListByUserID(String userId){
		List lstConditions = new ArrayList(1); // 查询条件清单
		lstConditions.add(userId); // 添加查询条件
		String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type,d.dept_name "
					+"from (select ud.dept_id,dd.dept_name from TO_HORIZON_USER u,TOR_HORIZON_USER_DEPT ud ,TO_HORIZON_dept dd "
					+"where u.id=ud.user_id and u.id=? and dd.id=ud.dept_id and ud.isdefault=1) d,"
					+"TO_HORIZON_dept_admin dm ,TO_HORIZON_USER u "
					+"where dm.dept_id=d.dept_id and dm.oper_type='F' and dm.org_type='D' and u.id=dm.user_id";
		// All F leaders of the user's default department are returned, so a department with two F
		// records yields two users.
		return Access.getMultiObject(sql, lstConditions,User.class);
	}

	/**
	 * 通过用户ID，和关系ID，获得用户列表
	 * 
	 * @param userId
	 * @param relation
	 *            关系ID，用户关系开关类型 1、同部门职员 2、部门一把手 3、直隶所有上级（部门主管汇总） 4、所有直隶下级 5、所有下级
	 *            6、上级部门主管 7、主管的秘书 8、秘书所服务的领导 9、领导的同级
	 *            10、部门主管（汇总） 11、直隶下级的部门主管 12、下级部门所有主管 13、同一部门所有职员
	 *            15、用户所在部门副主管 16、用户上级部门的其他职员
	 * 
	 * @return List 用户列表
	 */
	@Override
	public List getRelationUser(String userId, int relation) {
		// Each code is tested by its own if, and at most one branch matches. Codes with no branch,
		// such as 14 here, return the empty list created on this line. Codes 1, 6 and 7 return
		// null when their dept or user is missing, and code 5 returns directly.
		List userList = new ArrayList();
		if (relation == 1) // 1、同部门职员
		{
			Dept dept = doi.getDeptByUserID(userId);
			if (dept == null) {
				return null;
			}
			userList = uoi.getUsersByDeptIdWithPluralism(dept.getId());
		}
		if (relation == 10) // 10、部门主管（汇总）
		{
			userList = getLeadersByUserID(userId);
		}
		if (relation == 2) // 2、部门一把手
		{
			userList = getNo1LeadersListByUserID(userId);
		}
		if (relation == 3) // 3、直隶所有上级（部门主管汇总）
		{
			userList = getAllLeadersByUserID(userId);
		}
		if (relation == 11) // 11、直隶下级的部门主管
		{
			userList = getLeadersOfSonDeptsByUserID(userId);
		}
		if (relation == 4) // 4、所有直隶下级
		{
			userList = getSonUsersByUserID(userId);
		}
		if (relation == 12) // 12、所有下级部门主管
		{
			userList = getLeadersOfAllSubDeptsByUserID(userId);
		}
		if (relation == 5) // 5、所有下级
		{
			// Code 5 takes every department the user leads as F, expands each with its descendants
			// including itself, and loads all their users in one query. A user who leads nothing
			// yields an empty department list, so null is returned.
			List lst = getDeptIdsByLeaderId(userId);
			List depts = new ArrayList();
			if (lst != null && lst.size() > 0) {
				for (int i = 0; i < lst.size(); i++) {
					DeptManager dm = (DeptManager) lst.get(i);
					String deptId = dm.getDeptId();
					List deptLst = getAllSubDeptsByDeptID(deptId, true);
					if (deptLst != null && deptLst.size() > 0) {
						Dept dept;
						for (int k = 0; k < deptLst.size(); k++) {
							dept = (Dept) deptLst.get(k);
							depts.add(dept);
						}
					}
				}
			}
			return this.getDeptsUsers(depts);
		}
		if (relation == 6) // 6、用户的上级部门的主管
		{
			// getUpLeadersByUserID returns the oper_type C manager of the departments the user
			// belongs to, as a single user.
			User user = this.getUpLeadersByUserID(userId);
			if (user == null) {
				return null;
			}
			userList.add(user);
		}
		if (relation == 7) // 7、用户主管的秘书
		{
			User user = getSecretaryByLeaderID(userId);
			if (user == null) {
				return null;
			}
			userList.add(user);
		}
		if (relation == 8) // 8、秘书所服务的领导
		{
			userList = getLeadersBySecretaryID(userId);
		}
		if (relation == 13) // 13、同一部门所有职员
		{
			userList = getUsersInSameSonDeptByUserID(userId);
		}
		if (relation == 9) // 9、领导的同级
		{
			User user = uoi.getUserByID(userId);
			String deptId = user.getDeptId();
			String parentId = doi.getDeptByID(deptId).getParentId();
			// The parent of the user's department is expanded with all its descendants, so users
			// of sibling departments and their subtrees are included.
			userList = getAllUsersByDeptId(parentId);
		}
		if (relation == 15) // 用户所在部门副主管
		{
			User user = uoi.getUserByID(userId);
			String deptId = user.getDeptId();
			userList = doi.getLeaderByDeptId(deptId, "I", "D");

		}
		if (relation == 16) // 上级部门的其他职员
		{
			User user = uoi.getUserByID(userId);
			String deptId = user.getDeptId();
			String parentId = doi.getDeptByID(deptId).getParentId();
			// Unlike code 9, only users placed directly in the parent department are returned,
			// with no descendants.
			userList = uoi.getUsersByDeptID(parentId);

		}
		return userList;
	}

	/**
	 * 获得指定部门的直隶下级
	 * 
	 * @param deptID
	 *            部门ID
	 * @return List 部门列表
	 */
	@Override
	public List getSonDeptsByDeptID(String deptId) {
		List lstConditions = new ArrayList(1); // 查询条件清单
		lstConditions.add(deptId); // 添加查询条件
		// The self-join picks departments whose parent_id equals the given id, which gives the
		// direct children only.
		String sql = "select d.* from TO_HORIZON_dept d,TO_HORIZON_dept d1 where d1.id=d.parent_id and d1.id=?";
		List listDept = Access.getMultiObject(sql, lstConditions, Dept.class);
		return listDept;
	}

	/**
	 * 获得用户所在部门的直隶下级
	 * 
	 * @param userID
	 *            用户ID
	 * @return List 用户列表
	 */
	@Override
	public List getSonUsersByUserID(String userId) {
		List lstConditions = new ArrayList(1); // 查询条件清单
		// Both placeholders take the same id. The first selects the departments the user leads as
		// F, and the second keeps the user out of the result. An empty result is turned into null.
		lstConditions.add(userId); // 第1个问号
		lstConditions.add(userId); // 第2个问号
		String sql = "select u.*,d1.id dept_id,d1.dept_name from TO_HORIZON_dept d1,TOR_HORIZON_USER_DEPT ud1,TO_HORIZON_USER u "
					+"where d1.id in (select dm.dept_id from TO_HORIZON_dept_admin dm "
					+"where dm.user_id=? "
					+"and dm.org_type='D' and dm.oper_type='F' ) "
					+"and ud1.dept_id=d1.id and u.id=ud1.user_id and ud1.isdefault=1 and u.id<>?";
		List listUser = Access.getMultiObject(sql, lstConditions, User.class);
		if (listUser == null || listUser.size() == 0) {
			return null;
		}
		return listUser;
	}

	/**
	 * 获得用户所在部门的主管
	 * 
	 * @param userID
	 *            用户ID
	 * @return User 用户
	 */
	@Override
	public User getUpLeadersByUserID(String userId) {
		List lstConditions = new ArrayList(1); // 查询条件清单

		StringBuffer sbSql = new StringBuffer();
		// Matches C managers of any department the user belongs to, because the subquery does not
		// filter on isdefault. getSingleObject yields a single User.
		sbSql.append("select u.*,dd.id dept_id,dd.dept_name from(select ud.dept_id from TOR_HORIZON_USER_DEPT ud where ud.user_id=? ) d,TO_HORIZON_dept_admin dm,TO_HORIZON_USER u,TO_HORIZON_dept dd where dm.dept_id=d.dept_id and dm.oper_type='C' and dm.org_type='D' and u.id=dm.user_id and dd.id=dm.dept_id");

		if (StringUtil.hasValue(userId)) {
			lstConditions.add(userId);
		}
		String sql = sbSql.toString();
		User user = (User) Access
				.getSingleObject(sql, lstConditions, User.class);
		return user;
	}

	/**
	 * 获得指定部门的主管
	 * 
	 * @param deptId
	 *            部门ID
	 * @return User 用户
	 */
	@Override
	public User getUpLeadersByDeptID(String deptId) {
		List lstConditions = new ArrayList(1); // 查询条件清单

		StringBuffer sbSql = new StringBuffer();
		// The dept_id placeholder is filled with the given id, and the C manager of that
		// department is returned with the department's own id and name.
		sbSql.append("select u.*,dd.id dept_id,dd.dept_name from TO_HORIZON_dept_admin dm,TO_HORIZON_USER u,TO_HORIZON_dept dd where dm.dept_id=? and dm.oper_type='C' and dm.org_type='D' and u.id=dm.user_id and dd.id=dm.dept_id");

		if (StringUtil.hasValue(deptId)) {
			lstConditions.add(deptId);
		}
		String sql = sbSql.toString();
		User user = (User) Access
				.getSingleObject(sql, lstConditions, User.class);
		return user;
	}

	/**
	 * 获得用户上级部门人员
	 * 
	 * @param loginName
	 *            登录名
	 * @return List 用户列表
	 */
	@Override
	public List getUsersInPreDept(String loginName) {
		List lstConditions = new ArrayList(1); // 查询条件清单
		// The bound value is the lowercased, HTMLHelper-encoded login name, so the login_name
		// comparison is made against that form rather than the raw input. The query takes the
		// user's default department, moves to its parent and returns users whose default
		// department is that parent.
		lstConditions.add(HTMLHelper.encode(loginName.toLowerCase())); // 数据库查询条件

		String sql = "select ud1.dept_id,d.dept_name, u.* from(select ud.dept_id dept_id from TOR_HORIZON_USER_DEPT ud,TO_HORIZON_USER u where u.id=ud.user_id and u.login_name=? and ud.isdefault=1) dd,TO_HORIZON_dept d,TOR_HORIZON_USER_DEPT ud1,TO_HORIZON_USER u where dd.dept_id=d.id and d.parent_id=ud1.dept_id and u.id=ud1.user_id and ud1.isdefault=1";
		List listUser = Access.getMultiObject(sql, lstConditions, User.class);
		return listUser;
	}

	/**
	 * 获得本部门的人员
	 * 
	 * @param userID
	 *            用户ID
	 * @return List 用户列表
	 */
	@Override
	public List getUsersInSameDeptByUserID(String userId) {
		List lstConditions = new ArrayList(1); // 查询条件清单
		lstConditions.add(userId); // 数据库查询条件
		// Returns every user whose default department equals the given user's default department,
		// the user included.
		String sql = "select u.*,dd.id dept_id,dd.dept_name from (select ud.dept_id from TOR_HORIZON_USER_DEPT ud where ud.user_id=? and ud.isdefault=1) d,TOR_HORIZON_USER_DEPT ud1,TO_HORIZON_USER u ,TO_HORIZON_dept dd where ud1.dept_id=d.dept_id and ud1.user_id=u.id and ud1.isdefault=1 and dd.id=ud1.dept_id ";
		List listUser = Access.getMultiObject(sql, lstConditions, User.class);
		return listUser;
	}

	/**
	 * 获得同一部门的所有职员
	 * 
	 * @param userID
	 *            用户ID
	 * @return List 用户列表
	 */
	@Override
	public List getUsersInSameSonDeptByUserID(String userId) {
		User user = uoi.getUserByID(userId);
		// Uses the department on the user record and returns users of that department and all its
		// descendants.
		return this.getAllUsersByDeptId(user.getDeptId());
	}

	/**
	 * 检测用户是否是领导的秘书
	 * 
	 * @param userID
	 *            用户ID
	 * @return boolean =true是秘书；=false不是秘书
	 */
	@Override
	public boolean isUserSecretary(String userId) {
		List lstConditions = new ArrayList(1); // 查询条件清单
		lstConditions.add(userId); // 添加查询条件
		// Any user whose sec_id equals the given id makes the given user a secretary.
		String sql = "select * from TO_HORIZON_USER u where u.sec_id=?";
		List listUser = Access.getMultiObject(sql, lstConditions, User.class);
		if (listUser.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 获得指定用户（领导）的秘书
	 * 
	 * @param leaderID
	 *            领导ID
	 * @return User 秘书
	 */
	@Override
	public User getSecretaryByLeaderID(String userId) {
		User leader = uoi.getUserByID(userId);
		// The secretary is the user whose id is stored in the leader's secId.
		return uoi.getUserByID(leader.getSecId());
	}

	/**
	 * 通过部门ID，和关系ID，获得用户列表
	 * 
	 * @param deptId
	 * @param relation
	 *            关系ID， 用户关系开关类型 1、部门职员 2、部门一把手 3、上级 4、直隶下级 5、所有下级 6、上级部门主管
	 *            9、同级 10、部门主管 11、直隶下级的主管 12、所有下级部门主管 13、同一部门职员 14、部门主管秘书
	 * @return List 返回的用户
	 */
	@Override
	public List getRelationUserByDeptId(String deptId, int relation) {
		// Works the same way as getRelationUser, keyed by department. Each code is tested
		// independently, and unlisted codes leave the list empty. Codes 2 and 6 add whatever the
		// single-object lookup returns.
		List userList = new ArrayList();
		if (relation == 1) // 1、部门职员
		{
			userList = uoi.getUsersByDeptID(deptId);
		}
		if (relation == 10) // 10、部门主管
		{
			userList = getLeadersByDeptID(deptId);
		}
		if (relation == 2) // 2、部门一把手
		{
			userList.add(getNo1LeaderByDeptID(deptId));
		}
		if (relation == 3) // 3、部门所有主管（汇总）
		{
			userList = getAllLeadersByDeptID(deptId);
		}
		if (relation == 11) // 11、部门所有直隶下级的主管
		{
			userList = this.getLeadersOfSonDeptsByDeptID(deptId);
		}
		if (relation == 4) // 4、所有直隶下级的职员
		{
			// Code 4 takes direct child departments in query order and appends each child's users,
			// so a user in two children is added twice.
			List deptList = this.getSonDeptsByDeptID(deptId);
			for (int i = 0; i < deptList.size(); i++) {
				Dept dept = (Dept) deptList.get(i);
				List users = uoi.getUsersByDeptID(dept.getId());
				for (int k = 0; k < users.size(); k++) {
					userList.add(users.get(k));
				}

			}
		}
		if (relation == 12) // 12、所有下级部门主管（汇总）
		{
			userList = getLeadersOfAllSubDeptsByDeptID(deptId);
		}
		if (relation == 5) // 5、所有下级的职员
		{
			List deptList = this.getAllSubDeptsByDeptID(deptId, false);
			for (int i = 0; i < deptList.size(); i++) {
				Dept dept = (Dept) deptList.get(i);
				List users = uoi.getUsersByDeptID(dept.getId());
				for (int k = 0; k < users.size(); k++) {
					userList.add(users.get(k));
				}
			}
		}
		if (relation == 6) // 6、上级部门主管
		{
			userList.add(getUpLeadersByDeptID(deptId));
		}
		if (relation == 14) // 14、部门主管秘书（汇总）
		{
			// Secretaries of the department's F and C managers are collected, skipping managers
			// whose secId is null or empty. A secretary serving two managers is added twice.
			List ul = getLeadersByDeptID(deptId);
			for (int i = 0; i < ul.size(); i++) {
				User user = (User) ul.get(i);
				String secId = user.getSecId();
				if (secId != null && !secId.equals("")) {
					userList.add(uoi.getUserByID(secId));
				}
			}
		}
		if (relation == 13) // 13、同一部门职员
		{
			userList = getAllUsersByDeptId(deptId);
		}
		if (relation == 9) // 9、同级职员
		{
			// Code 9 returns only users placed directly in the parent department of the given one.
			Dept dept = doi.getDeptByID(deptId);
			userList = uoi.getUsersByDeptID(dept.getParentId());
		}
		return userList;
	}

	/**
	 * 根据部门ID串取得相关用户ID
	 * 
	 * @param deptId
	 *            所有用户所在部门ID
	 * @return String 所有用户ID串（L_userID）
	 */
	@Override
	public String getUsersByDeptId(String deptId) {
		// The department id string is split by OrgCommonTool.getOrgId into an array, which is
		// bound one id per placeholder. Only default memberships are matched, and the users are
		// returned as the id string built by OrgCommonTool.getUserIDString. A null or empty input
		// returns null.
		if (deptId != null && deptId.length() > 0) {
			StringBuffer sb = new StringBuffer();
			String[] ids = OrgCommonTool.getOrgId(deptId);
			sb.append("select u.*,ud.dept_id,d.dept_name from ");
			sb.append("TOR_HORIZON_USER_DEPT ud,TO_HORIZON_USER u,TO_HORIZON_dept d where ");
			sb.append("u.id=ud.user_id and ud.dept_id in(");
			String s = OrgCommonTool.getSqlChars(ids.length);
			sb.append(s);
			sb.append(") and d.id=ud.dept_id and ud.isdefault=1");
			List l = OrgCommonTool.getSqlList(ids);
			String sql = sb.toString();
			List listUser = Access.getMultiObject(sql, l, User.class);
			return OrgCommonTool.getUserIDString(listUser);
		}
		return null;
	}

	/**
	 * 根据工作组ID串取得相关用户ID
	 * 
	 * @param groupId
	 *            所有用户所在工作组ID
	 * @return String 所有用户ID串（L_userID）
	 */
	@Override
	public String getUsersByGroupId(String groupId) {
		String[] groupIds = OrgCommonTool.getOrgId(groupId);
		if (groupIds != null && groupIds.length > 0) {
			StringBuffer sb = new StringBuffer();
			// distinct keeps a user who belongs to several of the listed groups from being
			// repeated in the id string.
			sb.append("select distinct u.* from TOR_HORIZON_USER_Group uw,TO_HORIZON_USER u ");
			sb
					.append("where uw.workgroup_id in(");
			String s = OrgCommonTool.getSqlChars(groupIds.length);
			sb.append(s);
			sb.append(") and uw.user_id=u.id ");
			List l = OrgCommonTool.getSqlList(groupIds);
			String sql = sb.toString();
			List listUser = Access.getMultiObject(sql, l, User.class);
			return OrgCommonTool.getUserIDString(listUser);
		}
		return null;
	}

	/**
	 * 获得用户下级工作组列表
	 * 
	 * @param groupId
	 *            工作组ID
	 * @return List 下级工作组列表
	 */
	@Override
	public List getLowerGroups(String groupId) {
		// The group tree is rebuilt from every group on each call. getAllNodes returns the group
		// plus its descendants, and the group itself is then removed.
		Tree tree = getGroupTree();
		WorkGroup group = (WorkGroup) tree.getNode(groupId);
		List groupLst = tree.getAllNodes(group);
		groupLst.remove(group);
		return groupLst;
	}

	/**
	 * 获得部门树
	 * @return Tree 部门树
	 */
	private Tree getDeptTree() {
		Context context=ContextFactory.getContext();
		// Uses the current tenant's department tree, passed through TreeFactory.cloneTree like
		// getAllSubDeptsByDeptID.
		return TreeFactory.cloneTree(MemoryTree.getInstance().getDeptTree(context.getTenantCode()));
	}

	/**
	 * 获得工作组树
	 * @return Tree 工作组树
	 */
	private Tree getGroupTree() {
		// Builds the tree from the flat list of all groups returned by goi.
		List groupLst = goi.getAllGroups();
		return TreeFactory.buildTree(groupLst);
	}

	/**
	 * 通过主管编号获得主管所对应的部门编号列表<br>
	 * 
	 * @param userId
	 *            主管编号
	 * @return List 部门列表
	 */
	private List getDeptIdsByLeaderId(String userId) {
		// Returns the dept_admin rows where the user is the F leader of an org_type D department.
		// Relation 5 and getLeadersOfAllSubDeptsByUserID read getDeptId from each row.
		String sql = "select dm.* from TO_HORIZON_dept_admin dm where dm.user_id=? and dm.org_type='D' and dm.oper_type='F'";
		List lst = new ArrayList(1);
		lst.add(userId);
		return Access.getMultiObject(sql, lst, DeptManager.class);
	}

	/**
	 * 获得指定部门所属机关<br>
	 * 
	 * @param deptID
	 *            部门编号
	 * @return Dept 部门
	 */
	@Override
	public Dept getRootOrgObject(String deptId) {
		// A level-0 department is returned as is. Otherwise the parents are scanned, and the last
		// level-0 parent in list order is kept. Example: parents [root level 0, division level 1]
		// give root. With no parents the result is null. If no parent has level 0, the new empty
		// Dept created below is returned.
		Tree tree = MemoryTree.getInstance().getDeptTree();
		Dept dept = (Dept) tree.getNode(deptId);
		// 如果本部门的级别是0则返回本部门
		int level = dept.getDeptLevel();
		if (level == 0) {
			return dept;
		}
		// 获得本部门的所有上级部门
		List pl = dept.getParents();
		if (pl == null || pl.size() == 0) {
			return null;
		}
		Dept org = new Dept();
		// 遍历上级部门获得级别为0的部门
		for (int i = 0; i < pl.size(); i++) {
			Dept pd = (Dept) pl.get(i);
			int dl = pd.getDeptLevel();
			if (dl == 0) {
				org = pd;
			}
		}
		return org;
	}

}
