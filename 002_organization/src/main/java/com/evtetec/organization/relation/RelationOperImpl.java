/*
 * Answers organization questions such as leaders, subordinates, secretaries, sub-departments and
 * their members, for a user or a department ID. It draws on two sources: the in-memory department
 * tree from MemoryTree supplies ancestors and descendants, and parameterised SQL run through
 * Access reads user-department links, department admin rows and secretary ids. Tree-based methods
 * collect Dept lists and pass them to getDeptsUsers or getLeaderListByDeptList, which turn them
 * into User lists. getRelationUser and getRelationUserByDeptId map an integer relation code to one
 * of these lookups. Users gathered from several departments are merged in a HashMap keyed by user
 * id, so those results have no fixed order.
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
import com.evtetec.organization.user.UserOperImpl;
import com.evtetec.organization.user.UserOperInterface;
import com.evtetec.organization.workgroup.GroupOperImpl;
import com.evtetec.organization.workgroup.GroupOperInterface;
import com.evtetec.tenant.HzTenantInfo;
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

/**
 * <p>
 * Title: 关系服务Implement类(所有函数内部均用部门标识和人员标识作为参数)
 * </p>
 */

public class RelationOperImpl implements RelationOperInterface {

	/**
	 * User lookups by id, login name and department, shared by the methods below.
	 */
	private UserOperInterface uoi = new UserOperImpl();

	/**
	 * Department lookups, including leaders by oper and org type and the department of a user.
	 */
	private DeptOperInterface doi = new DeptOperImpl();

	/**
	 * Work group source; getGroupTree reads every group from it on each call.
	 */
	private GroupOperInterface goi = new GroupOperImpl();

	/**
	 * Compares the stored password with the given string using equals, so the match is exact and
	 * case-sensitive; returns true only on equality.
	 */
	public boolean authUserPassword(String loginName, String password) {
		User user = uoi.getUserByLoginName(loginName);
		String psw = user.getPassword();
		if (!psw.equals(password)) {
			return false;
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	public List getAllLeadersByDeptID(String deptId) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(deptId);
		Tree tree = MemoryTree.getInstance().getDeptTree();
		Dept treedept = (Dept) tree.getNode(deptId);
		List deptList = treedept.getParents();
		// The department itself is appended after its ancestors so that its own leaders are
		// counted too.
		deptList.add(treedept);
		return this.getLeaderListByDeptList(deptList);
	}

	@SuppressWarnings("unchecked")
	private List getLeaderListByDeptList(List deptList) {
		List leaderList = new ArrayList();
		Map leaderMap = new HashMap();
		for (int i = 0; i < deptList.size(); i++) {
			Dept dept = (Dept) deptList.get(i);
			List leaders = getLeadersByDeptID(dept.getId());
			if (leaders != null && leaders.size() > 0) {
				for (int j = 0; j < leaders.size(); j++) {
					User leader = (User) leaders.get(j);
					leaderMap.put(leader.getId(), leader);
				}
			}
		}
		if (leaderMap == null || leaderMap.isEmpty()) {
			return null;
		} else {
			Set ls = leaderMap.keySet();
			Iterator it = ls.iterator();
			while (it.hasNext()) {
				String idkey = it.next().toString();
				User leader = (User) leaderMap.get(idkey);
				leaderList.add(leader);
			}
			return leaderList;
		}
	}

	@SuppressWarnings("unchecked")
	public List getAllLeadersByUserID(String userId) {
		Tree tree = MemoryTree.getInstance().getDeptTree();
		Dept dept = OrgOperFactory.getInstence().getDeptByUserID(userId);
		Dept treedept = (Dept) tree.getNode(dept.getId());
		List deptList = treedept.getParents();
		deptList.add(dept);
		return this.getLeaderListByDeptList(deptList);
	}

	@SuppressWarnings("unchecked")
	public List getAllSubDeptsByDeptID(String deptId, boolean isContainThis) {
		Tree tree = getDeptTree();
		Dept dept = (Dept) tree.getNode(deptId);
		List lstchild = tree.getAllNodes(dept);
		if (!isContainThis && lstchild != null) {
			lstchild.remove(dept);
		}
		return lstchild;
	}

	@SuppressWarnings("unchecked")
	public List getAllSubUsersByUserID(String userId) {
		User user = uoi.getUserByID(userId);
		String deptId = user.getDeptId();
		List deptChildren = this.getAllSubDeptsByDeptID(deptId, false);
		return getDeptsUsers(deptChildren);
	}

	@SuppressWarnings("unchecked")
	private List getDeptsUsers(List depts) {
		if (depts == null || depts.size() <= 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		sb.append("select u.*,d.id dept_id, d.dept_name dept_name from TO_HORIZON_USER u, TOR_HORIZON_USER_DEPT ud,TO_HORIZON_dept d where ud.dept_id in (");
		sb.append(OrgCommonTool.getSqlChars(depts.size()));
		sb.append(") and d.id=ud.dept_id and u.id=ud.user_id and ud.isdefault=? order by u.order_no");
		List lstConditions = new ArrayList();
		for (int i = 0; i < depts.size(); i++) {
			Dept dept = (Dept) depts.get(i);
			lstConditions.add(dept.getId());
		}
		lstConditions.add("1");
		return Access.getMultiObject(sb.toString(), lstConditions, User.class);
	}

	@SuppressWarnings("unchecked")
	public List getAllUsersByDeptId(String deptId) {
		List deptChildren = this.getAllSubDeptsByDeptID(deptId, true);
		return getDeptsUsers(deptChildren);
	}
	
	@SuppressWarnings("unchecked")
	public List getAllUsersByDeptIds(String[] deptArray) {
		List deptList=new ArrayList();
		for(int i=0;i<deptArray.length;i++){
			List  lst=this.getAllSubDeptsByDeptID(deptArray[i], true);
			if(lst!=null && lst.size()>0){
				for(int k=0;k<lst.size();k++){
					Dept dept=(Dept)lst.get(k);
					deptList.add(dept);
				}
			}
		}
		return getDeptsUsers(deptList);
	}

	@SuppressWarnings("unchecked")
	public List getLeadersByDeptID(String deptId) {
		// 部门正、副职
		List lstConditions = new ArrayList(1);
		lstConditions.add(deptId);

		String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type from TO_HORIZON_USER u,TO_HORIZON_dept_admin dm where u.id=dm.user_id and dm.oper_type in('F','C') and dm.org_type='D' and dm.dept_id=?";
		List listUser = Access.getMultiObject(sql, lstConditions, User.class);
		return listUser;
	}

	@SuppressWarnings("unchecked")
	public List getLeadersBySecretaryID(String userId) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(userId);

		String sql = "select u.*,d.id dept_id,d.dept_name from TO_HORIZON_USER u,TO_HORIZON_dept d,TOR_HORIZON_USER_DEPT ud  where u.sec_id=? and u.id=ud.user_id and ud.dept_id=d.id and ud.isdefault=1";
		List listUser = Access.getMultiObject(sql, lstConditions, User.class);
		return listUser;
	}

	@SuppressWarnings("unchecked")
	public List getLeadersByUserID(String userId) {

		List lstConditions = new ArrayList(1);
		lstConditions.add(userId);

		String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type from (select ud.dept_id from TO_HORIZON_USER u,TOR_HORIZON_USER_DEPT ud where u.id=ud.user_id and u.id=? and ud.isdefault=1) d,TO_HORIZON_dept_admin dm ,TO_HORIZON_USER u where dm.dept_id=d.dept_id and dm.oper_type in('F','C') and dm.org_type='D' and u.id=dm.user_id";
		Context context = ContextFactory.getContext();
		List listUser = Access.getMultiObject(sql, lstConditions, User.class, HzTenantInfo.newInstance().getUpdateModeCode(context.getTenantCode()));
		return listUser;
	}

	@SuppressWarnings("unchecked")
	public List getLeadersOfAllSubDeptsByDeptID(String deptId) {
		// 第一步，取所有子部门
		List deptChildren = this.getAllSubDeptsByDeptID(deptId, false);

		// 第二步，取子部门1号领导
		Map leaderMap = new HashMap();
		for (int i = 0; i < deptChildren.size(); i++) {
			Dept cDept = (Dept) deptChildren.get(i);
			List lst = doi.getLeaderByDeptId(cDept.getId(), "F", "D");
			if (lst != null) {
				User no1Leader = (User) lst.get(0);
				leaderMap.put(no1Leader.getId(), no1Leader);
			}
		}

		if (!leaderMap.isEmpty()) {
			return getMapValueList(leaderMap);
		} else {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public List getLeadersOfAllSubDeptsByUserID(String userId) {
		// 第一步 根据用户ID取所有负责的部门ID
		List depts = getDeptIdsByLeaderId(userId);
		Map map = new HashMap();
		if (depts != null && depts.size() > 0) {
			for (int i = 0; i < depts.size(); i++) {
				DeptManager dept = (DeptManager) depts.get(i);
				List userList = this.getLeadersOfAllSubDeptsByDeptID(dept.getDeptId());
				if (userList != null && userList.size() > 0) {
					for (int k = 0; k < userList.size(); k++) {
						User user = (User) userList.get(k);
						map.put(user.getId(), user);
					}
				}
			}
		}
		if (!map.isEmpty() && map != null) {
			return getMapValueList(map);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private List getMapValueList(Map map) {
		Set set = map.keySet();
		Iterator iter = set.iterator();
		List lst = new ArrayList();
		while (iter.hasNext()) {
			lst.add(map.get(iter.next().toString()));
		}
		return lst;
	}

	@SuppressWarnings("unchecked")
	public List getLeadersOfSonDeptsByDeptID(String deptId) {
		// 部门正、副职
		List lstConditions = new ArrayList(1);
		lstConditions.add(deptId);

		String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type,d1.dept_name from TO_HORIZON_dept d1,TO_HORIZON_dept_admin dm,TO_HORIZON_USER u where d1.parent_id=?and dm.dept_id=d1.id and dm.oper_type in ('F','C') and dm.org_type='D' and u.id=dm.user_id";
		List listDept = Access.getMultiObject(sql, lstConditions, User.class);
		return listDept;
	}

	@SuppressWarnings("unchecked")
	public List getLeadersOfSonDeptsByUserID(String userId) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(userId);

		String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type,d1.dept_name from TO_HORIZON_dept d1,TO_HORIZON_dept_admin dm,TO_HORIZON_USER u where d1.parent_id in (select distinct dm.dept_id from TO_HORIZON_dept_admin dm where dm.user_id=? and dm.org_type='D' and dm.oper_type in ('F','C'))and dm.dept_id=d1.id and dm.oper_type in ('F','C') and dm.org_type='D' and u.id=dm.user_id";
		List listUser = Access.getMultiObject(sql, lstConditions, User.class);
		return listUser;
	}

	public User getNo1LeaderByDeptID(String deptId) {
		// 部门正职
		List lstConditions = new ArrayList(1);
		lstConditions.add(deptId);

		String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type,d.dept_name from TO_HORIZON_dept_admin dm ,TO_HORIZON_USER u ,TO_HORIZON_dept d,TOR_HORIZON_USER_DEPT ud where dm.oper_type='F' and u.id=dm.user_id and dm.org_type='D' and u.id=ud.user_id and ud.dept_id=d.id and ud.isdefault=1 and dm.dept_id=?";
		User user = (User) Access.getSingleObject(sql, lstConditions, User.class);
		return user;
	}

	public User getNo1LeadersByUserID(String userId) {
		// Returns the F admin of the user's default department as a single object.
		// getNo1LeadersListByUserID runs the same SQL but returns every matching row.
		List lstConditions = new ArrayList(1);
		lstConditions.add(userId);

		String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type,d.dept_name from (select ud.dept_id,dd.dept_name from TO_HORIZON_USER u,TOR_HORIZON_USER_DEPT ud ,TO_HORIZON_dept dd where u.id=ud.user_id and u.id=? and dd.id=ud.dept_id and ud.isdefault=1) d,TO_HORIZON_dept_admin dm ,TO_HORIZON_USER u where dm.dept_id=d.dept_id and dm.oper_type='F' and dm.org_type='D' and u.id=dm.user_id";

		User user = (User) Access.getSingleObject(sql, lstConditions, User.class);
		return user;
	}

	@SuppressWarnings("unchecked")
	public List getNo1LeadersListByUserID(String userId) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(userId);

		String sql = "select u.*,dm.dept_id,dm.oper_type,dm.org_type,d.dept_name from (select ud.dept_id,dd.dept_name from TO_HORIZON_USER u,TOR_HORIZON_USER_DEPT ud ,TO_HORIZON_dept dd where u.id=ud.user_id and u.id=? and dd.id=ud.dept_id and ud.isdefault=1) d,TO_HORIZON_dept_admin dm ,TO_HORIZON_USER u where dm.dept_id=d.dept_id and dm.oper_type='F' and dm.org_type='D' and u.id=dm.user_id";

		return Access.getMultiObject(sql, lstConditions, User.class);
	}

	@SuppressWarnings("unchecked")
	public List getRelationUser(String userId, int relation) {
		List userList = new ArrayList();
		if (relation == 1) {
			Dept dept = this.doi.getDeptByUserID(userId);
			if (dept == null) {
				return null;
			}
			userList = this.uoi.getUsersByDeptIdWithPluralism(dept.getId());
		}
		if (relation == 10) {
			userList = this.getLeadersByUserID(userId);
		}
		if (relation == 2) {
			userList = this.getNo1LeadersListByUserID(userId);
		}
		if (relation == 3) {
			userList = this.getAllLeadersByUserID(userId);
		}
		if (relation == 11) {
			userList = this.getLeadersOfSonDeptsByUserID(userId);
		}
		if (relation == 4) {
			userList = this.getSonUsersByUserID(userId);
		}
		if (relation == 12) {
			userList = this.getLeadersOfAllSubDeptsByUserID(userId);
		}
		if (relation == 5) {
			// Code 5 covers users in every department the user leads as an F admin, including each
			// such department and everything below it.
			List lst = getDeptIdsByLeaderId(userId);
			List depts = new ArrayList();
			if (lst != null && lst.size() > 0) {
				for (int i = 0; i < lst.size(); i++) {
					DeptManager dm = (DeptManager) lst.get(i);
					String deptId = dm.getDeptId();
					List deptLst = this.getAllSubDeptsByDeptID(deptId, true);
					if (deptLst != null && deptLst.size() > 0) {
						for (int k = 0; k < deptLst.size(); k++) {
							Dept dept = (Dept) deptLst.get(k);
							depts.add(dept);
						}
					}
				}
			}
			return getDeptsUsers(depts);
		}
		if (relation == 6) {
			User user = this.getUpLeadersByUserID(userId);
			if (user == null) {
				return null;
			}
			userList.add(user);
		}
		if (relation == 7) {
			User user = this.getSecretaryByLeaderID(userId);
			if (user == null) {
				return null;
			}
			userList.add(user);
		}
		if (relation == 8) {
			userList = getLeadersBySecretaryID(userId);
		}
		if (relation == 13) {
			userList = getUsersInSameSonDeptByUserID(userId);
		}
		// Codes 9 and 16 both start from the parent of the user's department. Code 9 includes the
		// parent's whole subtree via the tree, while 16 takes only users listed directly in the
		// parent via uoi.
		if (relation == 9) {
			User user = this.uoi.getUserByID(userId);
			String deptId = user.getDeptId();
			String parentId = this.doi.getDeptByID(deptId).getParentId();
			userList = this.getAllUsersByDeptId(parentId);
		}
		// Code 15 returns the I-type admins, with org type D, of the user's department.
		if (relation == 15) {
			User user = this.uoi.getUserByID(userId);
			String deptId = user.getDeptId();
			userList = this.doi.getLeaderByDeptId(deptId, "I", "D");
		}
		if (relation == 16) {
			User user = this.uoi.getUserByID(userId);
			String deptId = user.getDeptId();
			String parentId = this.doi.getDeptByID(deptId).getParentId();
			userList = this.uoi.getUsersByDeptID(parentId);
		}
		return userList;
	}

	@SuppressWarnings("unchecked")
	public List getSonDeptsByDeptID(String deptId) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(deptId);

		String sql = "select d.* from TO_HORIZON_dept d,TO_HORIZON_dept d1 where d1.id=d.parent_id and d1.id=?";
		List listDept = Access.getMultiObject(sql, lstConditions, Dept.class);
		return listDept;
	}

	@SuppressWarnings("unchecked")
	public List getSonUsersByUserID(String userId) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(userId);
		lstConditions.add(userId);
		String sql = "select u.*,d1.id dept_id,d1.dept_name from TO_HORIZON_dept d1,TOR_HORIZON_USER_DEPT ud1,TO_HORIZON_USER u where d1.id in (select dm.dept_id from TO_HORIZON_dept_admin dm where dm.user_id=? and dm.org_type='D' and dm.oper_type='F' ) and ud1.dept_id=d1.id and u.id=ud1.user_id and ud1.isdefault=1 and u.id<>?";

		List listUser = Access.getMultiObject(sql, lstConditions, User.class);
		if (listUser == null || listUser.size() == 0) {
			return null;
		}

		return listUser;
	}

	@SuppressWarnings("unchecked")
	public User getUpLeadersByUserID(String userId) {
		List lstConditions = new ArrayList(1);
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("select u.*,dd.id dept_id,dd.dept_name from(select ud.dept_id from TOR_HORIZON_USER_DEPT ud where ud.user_id=? ) d,TO_HORIZON_dept_admin dm,TO_HORIZON_USER u,TO_HORIZON_dept dd where dm.dept_id=d.dept_id and dm.oper_type='C' and dm.org_type='D' and u.id=dm.user_id and dd.id=dm.dept_id");

		if (StringUtil.hasValue(userId)) {
			lstConditions.add(userId);
		}

		String sql = sbSql.toString();
		User user = (User) Access.getSingleObject(sql, lstConditions, User.class);

		return user;
	}

	@SuppressWarnings("unchecked")
	public User getUpLeadersByDeptID(String deptId) {
		List lstConditions = new ArrayList(1);
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("select u.*,dd.id dept_id,dd.dept_name from TO_HORIZON_dept_admin dm,TO_HORIZON_USER u,TO_HORIZON_dept dd where dm.dept_id=? and dm.oper_type='C' and dm.org_type='D' and u.id=dm.user_id and dd.id=dm.dept_id");

		if (StringUtil.hasValue(deptId)) {
			lstConditions.add(deptId);
		}

		String sql = sbSql.toString();
		User user = (User) Access.getSingleObject(sql, lstConditions, User.class);

		return user;
	}

	@SuppressWarnings("unchecked")
	public List getUsersInPreDept(String loginName) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(HTMLHelper.encode(loginName.toLowerCase()));

		String sql = "select ud1.dept_id,d.dept_name, u.* from(select ud.dept_id dept_id from TOR_HORIZON_USER_DEPT ud,TO_HORIZON_USER u where u.id=ud.user_id and u.login_name=? and ud.isdefault=1) dd,TO_HORIZON_dept d,TOR_HORIZON_USER_DEPT ud1,TO_HORIZON_USER u where dd.dept_id=d.id and d.parent_id=ud1.dept_id and u.id=ud1.user_id and ud1.isdefault=1";

		List listUser = Access.getMultiObject(sql, lstConditions, User.class);
		return listUser;
	}

	@SuppressWarnings("unchecked")
	public List getUsersInSameDeptByUserID(String userId) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(userId);

		String sql = "select u.*,dd.id dept_id,dd.dept_name from (select ud.dept_id from TOR_HORIZON_USER_DEPT ud where ud.user_id=? and ud.isdefault=1) d,TOR_HORIZON_USER_DEPT ud1,TO_HORIZON_USER u ,TO_HORIZON_dept dd where ud1.dept_id=d.dept_id and ud1.user_id=u.id and ud1.isdefault=1 and dd.id=ud1.dept_id ";

		List listUser = Access.getMultiObject(sql, lstConditions, User.class);
		return listUser;
	}

	/**
	 * Takes the user's deptId from uoi and returns everyone in that department's whole subtree.
	 */
	public List getUsersInSameSonDeptByUserID(String userId) {
		User user = uoi.getUserByID(userId);
		return this.getAllUsersByDeptId(user.getDeptId());
	}

	@SuppressWarnings("unchecked")
	public boolean isUserSecretary(String userId) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(userId);
		String sql = "select * from TO_HORIZON_USER u where u.sec_id=?";
		List listUser = Access.getMultiObject(sql, lstConditions, User.class);
		if (listUser.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Two lookups: first the leader, then the user whose id is the leader's secId.
	 */
	public User getSecretaryByLeaderID(String userId) {
		User leader = uoi.getUserByID(userId);
		return uoi.getUserByID(leader.getSecId());
	}

	@SuppressWarnings("unchecked")
	public List getRelationUserByDeptId(String deptId, int relation) {
		List userList = new ArrayList();
		if (relation == 1) {
			userList = uoi.getUsersByDeptID(deptId);
		}
		if (relation == 10) {
			userList = this.getLeadersByDeptID(deptId);
		}
		if (relation == 2) {
			userList.add(this.getNo1LeaderByDeptID(deptId));
		}
		if (relation == 3) {
			userList = this.getAllLeadersByDeptID(deptId);
		}
		if (relation == 11) {
			userList = this.getLeadersOfSonDeptsByDeptID(deptId);
		}
		if (relation == 4) {
			List deptList = this.getSonDeptsByDeptID(deptId);
			for (int i = 0; i < deptList.size(); i++) {
				Dept dept = (Dept) deptList.get(i);
				List users = uoi.getUsersByDeptID(dept.getId());
				for (int k = 0; k < users.size(); k++) {
					userList.add(users.get(k));
				}
			}
		}
		if (relation == 12) {
			userList = this.getLeadersOfAllSubDeptsByDeptID(deptId);
		}
		if (relation == 5) {
			List deptList = this.getAllSubDeptsByDeptID(deptId, false);
			for (int i = 0; i < deptList.size(); i++) {
				Dept dept = (Dept) deptList.get(i);
				List users = uoi.getUsersByDeptID(dept.getId());
				for (int k = 0; k < users.size(); k++) {
					userList.add(users.get(k));
				}
			}
		}
		if (relation == 6) {
			userList.add(this.getUpLeadersByDeptID(deptId));
		}
		// Code 14 collects the secretaries of the department's F and C leaders, skipping leaders
		// whose secId is null or empty.
		if (relation == 14) {
			List ul = this.getLeadersByDeptID(deptId);
			for (int i = 0; i < ul.size(); i++) {
				User user = (User) ul.get(i);
				String secId = user.getSecId();
				if (secId != null && !secId.equals("")) {
					userList.add(uoi.getUserByID(secId));
				}
			}
		}
		if (relation == 13) {
			userList = getAllUsersByDeptId(deptId);
		}
		if (relation == 9) {
			Dept dept = doi.getDeptByID(deptId);
			userList = this.uoi.getUsersByDeptID(dept.getParentId());
		}
		return userList;
	}

	@SuppressWarnings("unchecked")
	public String getUsersByDeptId(String deptId) {
		if (deptId != null && deptId.length() > 0) {
			StringBuffer sb = new StringBuffer();
			String[] ids = OrgCommonTool.getOrgId(deptId);
			sb.append("select u.*,ud.dept_id,d.dept_name from TOR_HORIZON_USER_DEPT ud,TO_HORIZON_USER u,TO_HORIZON_dept d where u.id=ud.user_id and ud.dept_id in(");
			String s = OrgCommonTool.getSqlChars(ids.length);
			sb.append(s);
			sb.append(") and d.id=ud.dept_id and ud.isdefault=1");
			List l = OrgCommonTool.getSqlList(ids);
			String sql = sb.toString();
			List listUser = Access.getMultiObject(sql, l, User.class);
			return OrgCommonTool.getUserIDString(listUser);
		} else {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public String getUsersByGroupId(String groupId) {
		String[] groupIds = OrgCommonTool.getOrgId(groupId);
		if (groupIds != null && groupIds.length > 0) {
			StringBuffer sb = new StringBuffer();
			sb.append("select distinct u.* from TOR_HORIZON_USER_Group uw,TO_HORIZON_USER u where uw.workgroup_id in(");
			String s = OrgCommonTool.getSqlChars(groupIds.length);
			sb.append(s);
			sb.append(") and uw.user_id=u.id ");
			List l = OrgCommonTool.getSqlList(groupIds);
			String sql = sb.toString();
			List listUser = Access.getMultiObject(sql, l, User.class);
			return OrgCommonTool.getUserIDString(listUser);
		} else {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public List getLowerGroups(String groupId) {
		Tree tree = getGroupTree();
		WorkGroup group = (WorkGroup) tree.getNode(groupId);
		List groupLst = tree.getAllNodes(group);
		groupLst.remove(group);
		return groupLst;
	}

	/**
	 * Picks the tenant's department tree through getDbIdentifier and returns a clone of it.
	 */
	private Tree getDeptTree() {
		return TreeFactory.cloneTree((MemoryTree.getInstance()).getDeptTree(getDbIdentifier()));
	}

	@SuppressWarnings("unchecked")
	private Tree getGroupTree() {
		List groupLst = this.goi.getAllGroups();
		return TreeFactory.buildTree(groupLst);
	}

	@SuppressWarnings("unchecked")
	private List getDeptIdsByLeaderId(String userId) {
		String sql = "select dm.* from TO_HORIZON_dept_admin dm where dm.user_id=? and dm.org_type='D' and dm.oper_type='F'";
		List lst = new ArrayList(1);
		lst.add(userId);
		return Access.getMultiObject(sql, lst, DeptManager.class);
	}

	/**
	 * Level 0 marks a root. For other levels it scans the ancestors and keeps the last one at
	 * level 0, and returns a new empty Dept if none is. Example: parents [root at 0, division at
	 * 1] returns root; no ancestors returns null.
	 */
	public Dept getRootOrgObject(String deptId) {
		Tree tree = (MemoryTree.getInstance()).getDeptTree();
		Dept dept = (Dept) tree.getNode(deptId);
		int level = dept.getDeptLevel();
		if (level == 0) {
			return dept;
		} else {
			List pl = dept.getParents();
			if (pl == null || pl.size() == 0) {
				return null;
			} else {
				Dept org = new Dept();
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
	}

	/**
	 * Maps the current Context's tenant code, via HzTenantInfo, to the identifier that selects the
	 * department tree.
	 */
	private String getDbIdentifier() {
		Context context = ContextFactory.getContext();
		return HzTenantInfo.newInstance().getOrgOperDbIdentifier(context.getTenantCode());
	}
}
