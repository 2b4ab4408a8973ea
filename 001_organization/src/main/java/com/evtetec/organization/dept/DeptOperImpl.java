/*
 * Manages department records in TO_HORIZON_dept and the rows that hang off them (admin rows, user
 * links, positions, grants), and keeps the in-memory department tree and the workflow organization
 * tree in step with the database. Each write method builds a LinkedHashMap from SQL text to a list
 * of parameter rows and hands the whole map to one Access.executeMultiUpdate call. Only when that
 * call succeeds is the MemoryTree node changed and initDeptTree run. Manager settings arrive as
 * leader strings, are parsed into user ids, and drive release and re-grant of the
 * ORGANIZATION_ADMINISTRATOR role in the same map. The writeTree and writeNodeTree pairs call each
 * other recursively to print HTML option lists, caching authority and visibility data in instance
 * fields, so a reused instance keeps that state between calls.
 */
package com.evtetec.organization.dept;

import com.evtetec.common.base.Splitter;
import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.db.module.Pages;
import com.evtetec.module.Dept;
import com.evtetec.module.DeptManager;
import com.evtetec.module.Role;
import com.evtetec.module.User;
import com.evtetec.organization.OrgCommonTool;
import com.evtetec.organization.relation.RelationOperImpl;
import com.evtetec.organization.user.UserOperImpl;
import com.evtetec.permission.grant.AuthInitUtil;
import com.evtetec.permission.grant.PermissionGrantUtil;
import com.evtetec.permission.validate.ResValidateUtil;
import com.evtetec.resource.role.RoleUtil;
import com.evtetec.third.init.WorkflowAdapterInit;
import com.evtetec.util.DateUtil;
import com.evtetec.util.LanguageUtil;
import com.evtetec.util.StringUtil;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.memory.MemoryTree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspWriter;

import org.apache.log4j.Logger;

/**
 * Department operations class; it holds per-instance rendering state, so one instance used for
 * several tree renders carries its cached authority list and accumulated ids forward.
 */
public class DeptOperImpl implements DeptOperInterface {
	private static Logger logger = Logger.getLogger(DeptOperImpl.class);

	/**
	 * Shared user helper, used to resolve a user's department and to list a department's users
	 * before deletion.
	 */
	UserOperImpl uoi = new UserOperImpl();
	/**
	 * Ids the current user may manage under ORGOPER/MANAGE, loaded lazily by the first
	 * four-argument render call and then reused for every later call on this instance.
	 */
	List authList = null;
	/**
	 * Semicolon-separated buffer of department ids whose children may be shown; render calls
	 * append child ids to it and test membership with a substring search.
	 */
	StringBuffer tenantOrg = new StringBuffer("root_node_id");
	/**
	 * When false, the tenantOrg membership test in the render conditions is bypassed, so authority
	 * alone decides which nodes print.
	 */
	boolean isappendTenantOrg = false;
	/**
	 * Ids consulted only to decide whether recursion below a department is skipped during the
	 * four-argument render.
	 */
	String tenantOrgRange = "";

	String dbIdentifier = null;
	String dbIdentifierIsDep = null;

	public List getAllDeptsByServer(String serverSingle) {
		return null;
	}

	/**
	 * Looks a department up by its dn column; the ordering by order_no decides which row comes
	 * first if several share the same dn.
	 */
	public Dept getDeptByDN(String deptDN) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(deptDN);
		String sql = "select d.* from TO_HORIZON_dept d where d.dn=? order by order_no";
		Dept dept = (Dept) Access.getSingleObject(sql, lstConditions, Dept.class);
		return dept;
	}

	/**
	 * Reads the department row straight from the database and passes the current context's tenant
	 * code through to Access, unlike several other lookups here that omit it.
	 */
	public Dept getDeptByID(String deptId) {
		String sql = "select d.* from TO_HORIZON_dept d where id =?";
		List<String> lstConditions = new ArrayList<String>();
		lstConditions.add(deptId);

		Context context = ContextFactory.getContext();
		String tenantCode = context.getTenantCode();
		return (Dept) Access.getSingleObject(sql, lstConditions, Dept.class, tenantCode);
	}

	/**
	 * Loads the user, then resolves the user's deptId against the tenant's in-memory tree rather
	 * than the database, so the result reflects the cached tree.
	 */
	public Dept getDeptByUserID(String userId) {
		User user = uoi.getUserByID(userId);
		Context context = ContextFactory.getContext();
		Tree tree = MemoryTree.getInstance().getDeptTree(context.getTenantCode());
		return (Dept) tree.getNode(user.getDeptId());

	}

	/**
	 * Returns every department linked to the user in TOR_HORIZON_USER_DEPT, whether or not the
	 * link is the user's default one.
	 */
	public List getDeptsByUserID(String userId) {
		List lstConditions = new ArrayList(1);
		String sql = "select d.* from TO_HORIZON_dept d, TOR_HORIZON_USER_DEPT ud where  ud.user_id=? and d.id=ud.dept_id";
		lstConditions.add(userId);
		List listDept = Access.getMultiObject(sql, lstConditions, Dept.class);
		return listDept;
	}

	/**
	 * Walks the in-memory tree below deptId; the start department itself is not part of the
	 * result.
	 */
	public List getLowerDeptsByID(String deptId) {
		Tree tree = MemoryTree.getInstance().getDeptTree();
		Dept deptNode = (Dept) tree.getNode(deptId);
		List result = new ArrayList();
		getSubDepts(deptNode, result);		
		return result;
	}
	/**
	 * Depth-first pre-order: each child is added before its own descendants, so for A with
	 * children B (child D) and C, starting at A yields [B, D, C].
	 */
	private void getSubDepts(Dept deptNode,List result ){
		List lstChildren = deptNode.getChildren();
		if (null != lstChildren && !lstChildren.isEmpty() && lstChildren.size() > 0) {
			for (Object child : lstChildren ) {
				Dept childNode = (Dept)child;
				result.add(childNode);
				
				getSubDepts(childNode, result);				
			}
		}		
	}
	/**
	 * Resolves the parent through a nested query on parent_id and returns the first row of the
	 * result.
	 */
	public Dept getSuperDept(Dept dept) {
		List lstConditions = new ArrayList(1);
		String sql = "select d.* from TO_HORIZON_dept d where id = (select parent_id from TO_HORIZON_dept where id=?)";
		lstConditions.add(dept.getId());
		List listDept = Access.getMultiObject(sql, lstConditions, Dept.class);
		return (Dept) listDept.get(0);
	}

	/**
	 * Inserts a department together with its admin rows, organization-admin role grants and
	 * authorization setup as one multi-statement update, then adds the node to the memory tree.
	 */
	public boolean addDept(Dept dept) {
		// sql语句
		String deptSql = "insert into TO_HORIZON_dept (id,dept_name,dept_level,dept_code,parent_id,order_no,createdate,leader,"
				+ "dept_remark,comments,dn,is_independent,admin_id,sec_id,short_name,dept_grade,ldap_unid,f1,f2,f3,f4,f5)"
				+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// 部门管理员
		String managerSql = "insert into TO_HORIZON_dept_admin (id,user_id,dept_id,oper_type,org_type)values(?,?,?,?,?)";
		// Insertion order is kept, so the department insert is handed to executeMultiUpdate before
		// the admin rows and role statements that refer to the new id.
		LinkedHashMap mapSqlParameters = new LinkedHashMap(2);
		List deptParamList = new ArrayList();
		List lstConditions = new ArrayList();
		int isIndependent = 0;
		// 设置排序号，默认放在最后
		long on = getDeptOrderNO();
		// 生成UUID
		String deptId = Access.getUUID();
		// Parameters are added in exactly the order of the 22 columns in deptSql; inserting or
		// moving one shifts every later value into the wrong column.
		lstConditions.add(deptId);
		lstConditions.add(dept.getDeptName().trim());// 名称去除空格
		// 级别，取上级部门级别+1

		// 上级部门
		String parentId = dept.getParentId();
		// Level is derived from the parent in the memory tree: a parent at level 2 gives level 3,
		// and a missing parent or the super root gives 0.
		int deptLevel = getDeptLevel(parentId);
		lstConditions.add(deptLevel);
		dept.setDeptLevel(deptLevel);
		// CODE
		lstConditions.add(dept.getDeptCode());
		// 父节点
		lstConditions.add(parentId.trim());
		// 顺序号
		lstConditions.add(on);
		dept.setOrderNo(on);
		// 创建时间 -系统当前日期
		lstConditions.add(DateUtil.getNow());
		// 主管领导
		lstConditions.add(dept.getLeader() != null ? dept.getLeader() : "");
		// 备注
		lstConditions.add(dept.getDeptRemark());
		// 部门意见
		lstConditions.add(dept.getComments());
		// dn
		lstConditions.add("");
		// 是否独立的
		String[] leaders = dept.getLeaders();
		// checkIsIndependent derives the is_independent flag from the same leaders array that
		// later yields the admin rows.
		OrgCommonTool oct = new OrgCommonTool();
		isIndependent = oct.checkIsIndependent(leaders);
		lstConditions.add(isIndependent);
		dept.setIsIndependent(isIndependent);
		// admin_id
		lstConditions.add(dept.getAdminId() != null ? dept.getAdminId() : "");
		// sec_id添加
		lstConditions.add(dept.getSecId() != null ? dept.getSecId() : "");
		// 短名称
		lstConditions.add(dept.getShortName());
		// 部门等级
		lstConditions.add(dept.getDeptGrade());
		// ldap_unid
		lstConditions.add("");
		// 扩展
		lstConditions.add(dept.getF1());
		lstConditions.add(dept.getF2());
		lstConditions.add(dept.getF3());
		lstConditions.add(dept.getF4());
		lstConditions.add(dept.getF5());

		// Each SQL key maps to a list of parameter rows; here the insert has just one row.
		deptParamList.add(lstConditions);
		mapSqlParameters.put(deptSql, deptParamList);
		Context context = ContextFactory.getContext();
		// 处理管理员
		List mamagerParamList = oct.getLeaderList(leaders, "D", deptId);
		// The admin insert is registered only when at least one admin row was produced, so an
		// empty leader list adds no statement.
		if (mamagerParamList.size() > 0)
			mapSqlParameters.put(managerSql, mamagerParamList);
		// 设置组织管理员
		String[] master = this.getOrgMasterArray(leaders);
		// getOrgMasterArray returns null when no leader entry carries $A user ids, in which case
		// no role grant is queued.
		if (master != null && master.length > 0)
			setOrgMaster(mapSqlParameters, master);
		// The authorization initializer receives the same statement map before execution, along
		// with the creator's user id and the new department id.
		AuthInitUtil.authInit(ContextFactory.getContext().getUserId(), "ORGOPER", deptId, mapSqlParameters);
		// 保存并修改内存中的树
		String dbIdentifier=context.getTenantCode(); 
		boolean isOk = Access.executeMultiUpdate(mapSqlParameters,dbIdentifier);
		
		// The memory tree is touched only after the database update succeeded, so a failed insert
		// leaves the cached tree unchanged.
		if (isOk) {
			if(!context.getTenantCode().equals(dbIdentifier)){  // 第二次插入
				Access.executeMultiUpdate(mapSqlParameters, context.getTenantCode());
				Tree treeSys = MemoryTree.getInstance().getDeptTree(dbIdentifier);
				dept.setDeptName(dept.getDeptName());
				dept.setId(deptId);
				dept.setParentId(parentId);
				treeSys.addNode(dept);
			}
			// The node added to the tree is the caller's Dept object, after its id, parent id,
			// level, order number and independence flag have been set from the values just
			// inserted.
			Tree tree = MemoryTree.getInstance().getDeptTree();

			MemoryTree.getInstance().getDeptTree(dbIdentifier);
			dept.setDeptName(dept.getDeptName());
			dept.setId(deptId);
			dept.setParentId(parentId);
			tree.addNode(dept);
			
			// Rebuilds the workflow organization tree so it matches the newly inserted department.
			initDeptTree(isOk);
		}
		return isOk;
	}

	/**
	 * 改变部门排序号
	 * 
	 * @param deptId
	 *            部门id
	 * @param odeptId
	 *            目标部门id
	 * @param orderNo
	 *            设置给目标部门的排序号
	 * @param oorderNo
	 *            设置给deptId部门的排序号
	 */
	public boolean changeDeptOrderNo(String deptId, String odeptId, long orderNo, long oorderNo) {
		// Both updates share one SQL key with two parameter rows, so the swap runs as a single
		// multi-update: for A at 3 and B at 5, changeDeptOrderNo(A, B, 3, 5) leaves A at 5 and B
		// at 3.
		String sql = "update TO_HORIZON_dept set order_no=? where id=?";
		LinkedHashMap map = new LinkedHashMap(1);
		List lst1 = new ArrayList();
		List pLst1 = new ArrayList();
		List pLst2 = new ArrayList();
		pLst1.add(new Long(oorderNo));
		pLst1.add(deptId);
		lst1.add(pLst1);
		pLst2.add(new Long(orderNo));
		pLst2.add(odeptId);
		lst1.add(pLst2);

		map.put(sql, lst1);

		// Only the workflow tree is rebuilt on success; the memory tree nodes keep their previous
		// order numbers.
		boolean isOk = Access.executeMultiUpdate(map);
		if (isOk)
			WorkflowAdapterInit.getOrganizationBuilder().initDeptTree();
		return isOk;
	}

	/**
	 * Takes the highest order_no in the whole table and adds one, so a new department sorts last;
	 * a maximum of 41 yields 42.
	 */
	private long getDeptOrderNO() {
		String sql = "select max(d.order_no) order_no from TO_HORIZON_dept d";
		Dept dept = (Dept) Access.getSingleObject(sql, new ArrayList(0), Dept.class);
		return dept.getOrderNo() + 1;
	}

	/**
	 * Updates a department's fields, parent, admin rows and organization-admin roles in one
	 * multi-update, shifting descendant levels when the parent changes, then patches the memory
	 * tree.
	 */
	public boolean updateDept(Dept dept) {
		// 内存树中修改前的部门
		Tree tree1 = MemoryTree.getInstance().getDeptTree();
		// The node is read from the memory tree before anything changes, because its old parent
		// and old level are needed to detect a move and compute the level shift.
		Dept oldDept = (Dept) tree1.getNode(dept.getId());
		RelationOperImpl roi = new RelationOperImpl();
		// deptLev holds the old level; deptLevle, computed just below, is the new level from the
		// new parent.
		int deptLev = oldDept.getDeptLevel();

		// 管理员
		String managerInsertSql = "insert into TO_HORIZON_dept_admin (id,user_id,dept_id,oper_type,org_type)values(?,?,?,?,?)";
		// 部门信息
		String deptSql = "update TO_HORIZON_dept set dept_name=?,dept_level=?,dept_code=?,parent_id=?,"
				+ "dept_remark=?,comments=?,dn=?,is_independent=?,short_name=?,dept_grade=?,f1=?,f2=?,f3=?,f4=?,f5=? where id=?";
		String managerDeleteSql = "delete from TO_HORIZON_dept_admin  where dept_id=? and org_type='D'";
		// 更新下级部门的层级
		String updateDeptLevel = "update TO_HORIZON_dept set dept_level=? where id=?";

		LinkedHashMap mapSqlParameters = new LinkedHashMap(1);
		List deptParamList = new ArrayList();
		List lstConditions = new ArrayList();
		int isIndependent = 0;
		// Levels are recomputed from the current parent on every update, even when the parent is
		// unchanged.
		int deptLevle = this.getDeptLevel(dept.getParentId());
		// 名称
		lstConditions.add(dept.getDeptName().trim());
		// 级别
		lstConditions.add(deptLevle + "");
		// The level is bound as a string here, while addDept binds it as an int.
		dept.setDeptLevel(deptLevle);

		// CODE
		lstConditions.add(dept.getDeptCode());
		// 父节点，修改了父节点
		lstConditions.add(dept.getParentId());

		// 备注
		lstConditions.add(dept.getDeptRemark());
		// 部门意见
		lstConditions.add(dept.getComments() != null ? dept.getComments() : "");

		// dn
		lstConditions.add("");
		// Descendant levels change only when the parent id differs from the one held in the memory
		// tree.
		if (!dept.getParentId().equals(oldDept.getParentId())) // 更换了父部门，需要更新下级部门的层次
		{
			List cDeptList = roi.getAllSubDeptsByDeptID(dept.getId(), false);
			List cParamLst = new ArrayList();
			// changeLev is the absolute difference and the branch below re-applies the sign:
			// moving from level 2 to level 4 gives changeLev 2, so a child at level 3 becomes 5;
			// moving from 4 to 2 turns a child at 5 into 3.
			int changeLev = 0;
			if (deptLevle >= deptLev)
				changeLev = deptLevle - deptLev;
			else
				changeLev = deptLev - deptLevle;
			// The level update is registered first in the map, so it runs before the department
			// row itself is updated.
			if (cDeptList != null && cDeptList.size() > 0) {
				for (int j = 0; j < cDeptList.size(); j++) {
					Dept cDept = (Dept) cDeptList.get(j);
					List cList = new ArrayList();
					if (deptLevle >= deptLev)
						cList.add((cDept.getDeptLevel() + changeLev) + "");
					else
						cList.add((cDept.getDeptLevel() - changeLev) + "");
					cList.add(cDept.getId());
					cParamLst.add(cList);
				}
					// One parameter row per descendant, each holding its new level and id.
					mapSqlParameters.put(updateDeptLevel, cParamLst);
			}
		}

		// 是否独立的
		String[] leaders = dept.getLeaders();
		// 先删除管理员，然后插入管理员
		List listDeleteManagerConditions = new ArrayList();
		// 注意，list是一条SQL和List对应
		List deleteList = new ArrayList();
		// The delete row holds only the department id; the SQL itself restricts it to org_type 'D'
		// admin rows.
		listDeleteManagerConditions.add(dept.getId());
		deleteList.add(listDeleteManagerConditions);

		OrgCommonTool oct = new OrgCommonTool();
		isIndependent = oct.checkIsIndependent(leaders);
		lstConditions.add(isIndependent + "");
		dept.setIsIndependent(isIndependent);
		lstConditions.add(dept.getShortName());
		// 部门等级
		lstConditions.add(dept.getDeptGrade());
		// 扩展
		lstConditions.add(dept.getF1());
		lstConditions.add(dept.getF2());
		lstConditions.add(dept.getF3());
		lstConditions.add(dept.getF4());
		lstConditions.add(dept.getF5());

		// 主键
		lstConditions.add(dept.getId());
		// The department update is followed in the map by the admin delete and then the admin
		// insert, so old admin rows are cleared before new ones are written.
		deptParamList.add(lstConditions);
		mapSqlParameters.put(deptSql, deptParamList);
		// If the delete ran after the insert, it would remove the admin rows just written, since
		// both target the same dept_id.
		mapSqlParameters.put(managerDeleteSql, deleteList);
		List mamagerParamList = oct.getLeaderList(leaders, "D", dept.getId());
		if (mamagerParamList.size() > 0) {
			mapSqlParameters.put(managerInsertSql, mamagerParamList);
		}
		// 清除老的组织管理员
		List al = this.getLeaderByDeptId(dept.getId(), "A", "D");
		// Current admins are those stored with oper_type 'A' and org_type 'D'; their ids are read
		// before the map executes, so they reflect the old state.
		String[] oldmaster = this.getOrgMasterArrayFromList(al);
		// Every old admin loses the organization-admin role first; getNewUserIds then decides who
		// regains it.
		if (oldmaster != null && oldmaster.length > 0)
			delOrgMaster(mapSqlParameters, oldmaster);
		// 设置新的组织管理员
		String[] master = this.getOrgMasterArray(leaders);
		// Only the ids returned by getNewUserIds receive the role, which can include removed
		// admins who still manage another department.
		String[] s = this.getNewUserIds(oldmaster, master, dept.getId());
		if (s != null && s.length > 0)
			setOrgMaster(mapSqlParameters, s);
		Context context = ContextFactory.getContext();
		String dbIdentifier=context.getTenantCode();
		// All statements, level shifts, field update, admin rows and role changes, run together
		// through executeMultiUpdate.
		boolean isOk = Access.executeMultiUpdate(mapSqlParameters,dbIdentifier);
		if (isOk) {
			if(!context.getTenantCode().equals(dbIdentifier)){//说明二次插入了
				Access.executeMultiUpdate(mapSqlParameters, context.getTenantCode());
			}
			// The existing tree node is mutated in place, so other holders of the node object see
			// the new values.
			Tree tree = MemoryTree.getInstance().getDeptTree(context.getTenantCode());
			// When the node is absent from the tenant tree, the database is updated but neither
			// the memory tree nor the workflow tree is touched.
			Dept treeDept = (Dept) tree.getNode(dept.getId());
			if (treeDept != null) {
				treeDept.setDeptName(dept.getDeptName().trim());
				treeDept.setShortName(dept.getShortName());
				treeDept.setDeptLevel(dept.getDeptLevel());
				treeDept.setDeptCode(dept.getDeptCode());
				treeDept.setDeptRemark(dept.getDeptRemark());
				treeDept.setComments(dept.getComments());
				treeDept.setIsIndependent(isIndependent);
				treeDept.setF1(dept.getF1());
				treeDept.setF2(dept.getF2());
				treeDept.setF3(dept.getF3());
				treeDept.setF4(dept.getF4());
				treeDept.setF5(dept.getF5());
				// The old parent is looked up by the node's parentId, which still holds the
				// previous value at this point.
				Dept oldParentDept = (Dept) tree.getNode(treeDept.getParentId());
				Dept newParentDept = (Dept) tree.getNode(dept.getParentId());
				// Parent nodes are compared by reference; only a different node object triggers
				// the move.
				if (oldParentDept != null)
					if (oldParentDept != newParentDept) {
						// The node is detached, its parentId set, then re-added, so the tree
						// attaches it under the new parent.
						tree.removeNode(treeDept);
						treeDept.setParentId(newParentDept.getId());
						tree.addNode(treeDept);
					}
				initDeptTree(isOk);
			}
		}
		return isOk;
	}

	/**
	 * 根据部门的id得到它的领导（可以得到该领导的所有部门信息）
	 * 
	 * @param deptId
	 *            要得到领导信息的部门的id
	 * @param operType
	 *            为空则返回该部门所有的领导，否则只返回符合该值的领导信息
	 * @param orgType
	 *            为空则返回该部门所有的领导，否则只返回符合该值的领导信息
	 * @return 获得领导信息的列表
	 */
	public List getLeaderByDeptId(String deptId, String operType, String orgType) {
		// 根据deptId查询该部门的领导用户

		List lstConditions = new ArrayList(1);
		// The department id binds the first placeholder; each optional filter below appends its
		// value in the same order as its placeholder.
		lstConditions.add(deptId);
		StringBuffer sb = new StringBuffer();
		// The join keeps only users' default department links (isdefault=1), so each admin appears
		// with the name of their main department.
		String sql = "select u.* ,dm.oper_type,dm.org_type,dm.dept_id,d.dept_name  from TO_HORIZON_dept_admin dm,"
				+ "\tTO_HORIZON_USER u ,TOR_HORIZON_USER_DEPT ud  ,TO_HORIZON_dept d where u.id=dm.user_id "
				+ "and d.id=ud.dept_id and ud.user_id=u.id and ud.isdefault=1 "
				+ "and  dm.dept_id=?  ";

		sb.append(sql);
		// An empty operType or orgType means no filter on that column.
		if (StringUtil.hasValue(operType)) {
			sb.append(" and dm.oper_type=? ");
			lstConditions.add(operType);
		}
		if (StringUtil.hasValue(orgType)) {
			sb.append(" and dm.org_type=? ");
			lstConditions.add(orgType);
		}
		Context context = ContextFactory.getContext();

		// The query runs against the current tenant's database identifier.
		List leaderList = Access.getMultiObject(sb.toString(), lstConditions, User.class, context.getTenantCode());
		return leaderList;
	}

	/**
	 * 根据多个部门的id得到它们的领导
	 * 
	 * @param deptIds
	 *            要得到领导信息的部门的id
	 * @param operType
	 *            为ALL则不按该值过滤，否则只返回符合该值的领导信息
	 * @param orgType
	 *            为ALL则不按该值过滤，否则只返回符合该值的领导信息
	 * @return 获得领导信息的列表
	 */
	private List getLeadersByOrgIds(String[] deptIds, String operType, String orgType) {
		// 根据deptIds查询这些部门的领导用户
		if (deptIds != null && deptIds.length != 0) {

			// Builds one query for many departments; returns null when no ids are given, which
			// callers must handle.
			StringBuffer sb = new StringBuffer();
			sb.append(" select u.*, dm.oper_type, dm.org_type, dm.dept_id, d.dept_name ");
			sb.append(" from TO_HORIZON_dept_admin dm,TO_HORIZON_USER u ,TOR_HORIZON_USER_DEPT ud, ");
			sb.append("TO_HORIZON_dept d where u.id = dm.user_id ");
			sb.append(" and d.id = ud.dept_id and ud.user_id = u.id ");
			sb.append(" and ud.isdefault = ").append(1);
			// The literal "ALL" disables a filter; any other value is embedded into the SQL text
			// instead of being bound as a parameter.
			if (!"ALL".equals(operType)) {
				sb.append(" and dm.oper_type='").append(operType).append("'");
			}
			if (!"ALL".equals(orgType)) {
				sb.append(" and dm.org_type='").append(orgType).append("'");
			}
			// getSqlChars produces one placeholder per id, matching the parameter list built right
			// after.
			sb.append(" and dm.dept_id in ( ");
			sb.append(OrgCommonTool.getSqlChars(deptIds.length));
			sb.append(" )");
			List lstConditions = new ArrayList();
			int len = deptIds.length;
			for (int i = 0; i < len; i++) {
				String deptId = deptIds[i];
				lstConditions.add(deptId);
			}
			return Access.getMultiObject(sb.toString(), lstConditions, User.class);
		} else
			return null;
	}

	/**
	 * 得到删除所有部门的sql语句.
	 * 
	 * @param map
	 * @param allDeptIds
	 * @return
	 */
	private LinkedHashMap getAllDelDeptMap(LinkedHashMap map, String[] allDeptIds) {
		// Adds one delete row per department id under a single statement key.
		String sql = "delete from TO_HORIZON_dept where id=?";
		List deptList = new ArrayList();
		for (int i = 0; i < allDeptIds.length; i++) {
			String id = allDeptIds[i];
			List deptLstPara = new ArrayList();
			deptLstPara.add(id);
			deptList.add(deptLstPara);
		}
		map.put(sql, deptList);
		return map;
	}

	/**
	 * Queues the user-related cleanup for each deleted department: admin rows, secondary user
	 * links, moving default links to the super root, and marking users deleted.
	 */
	private LinkedHashMap getDeptUsersMap(LinkedHashMap map, String[] allDeptIds) {

		// Users whose default department is deleted are moved under this super-root id rather than
		// left with a link to a missing department.
		String rootId = OrgCommonTool.getSystemInfo("DEPT_SUPER_ROOT_ID");// 得到根节点id
		// Admin rows are removed only for org_type 'D', bound as the second parameter.
		String dmSql = "delete from TO_HORIZON_dept_admin where dept_id=? and org_type=?";
		// 解除用户与部门的包含关系，增加用户与顶级节点的包含关系
		String dodSql = "delete from TOR_HORIZON_USER_DEPT  where dept_id=? and isdefault=? ";
		String udSql = "update TOR_HORIZON_USER_DEPT  set dept_id=? where dept_id=? and isdefault=?";
		// 标记部门下用户为删除状态并记录删除时间
		String userDelTimeSQL="update TO_HORIZON_USER  set active=2,delete_time=? where id =? ";
		List dmLst = new ArrayList();
		List dodLst = new ArrayList();
		List udLst = new ArrayList();
		List userDelTimeLst =new ArrayList();
		// Each parameter list gains one row per department on every iteration.
		for (int i = 0; i < allDeptIds.length; i++) {
			String id = allDeptIds[i];
			List dmParaLst = new ArrayList();
			List dodParaLst = new ArrayList();
			List udParaLst = new ArrayList();
			dmParaLst.add(id);
			dmParaLst.add("D");

			dodParaLst.add(id);
			dodParaLst.add("0");// 普通关系

			udParaLst.add(rootId);
			udParaLst.add(id);
			udParaLst.add("1"); // 主关系

			dmLst.add(dmParaLst);
			dodLst.add(dodParaLst);
			udLst.add(udParaLst);
			
			// Putting the same list again under an existing key changes nothing but keeps the
			// key's original position in the LinkedHashMap, so the statements stay in first-put
			// order while their lists keep growing.
			map.put(dmSql, dmLst);
			map.put(dodSql, dodLst);
			
			map.put(udSql, udLst);
			// Users are read before execution, so those whose links are about to be moved are
			// still found under the deleted department.
			List deptUsers =uoi.getUsersByDeptID(id);
			if(null!=deptUsers && deptUsers.size()>0){
				for(int k=0;k<deptUsers.size();k++){
					List userParaDelTimeLst = new ArrayList();
					User user =(User) deptUsers.get(k);
					String userId = user.getId();
					userParaDelTimeLst.add(DateUtil.getNow()); 
					userParaDelTimeLst.add(userId); 
					userDelTimeLst.add(userParaDelTimeLst);
				}
				// The user update is registered only if some department had users; it marks them
				// active=2 with the current time as delete time.
				map.put(userDelTimeSQL, userDelTimeLst);
			}
		}
		return map;
	}

	/**
	 * Queues position cleanup for deleted departments; all four statements take the department id
	 * as their only parameter.
	 */
	private void getDeptPositionMap(LinkedHashMap map, String[] allDeptIds) {

		// 删除与部门的岗位关系
		String delPositionDept = "delete from tor_horizon_position_obj where object_id=?";
		// 删除岗位信息
		String delPosition = "delete from to_horizon_position where id in (select position_id from tor_horizon_position_obj where object_id=?)";
		// 删除人员与岗位的关系
		String delUserPosition = "delete from tor_horizon_user_position where position_id in (select position_id from tor_horizon_position_obj where object_id=?)";
		// 更新子岗位的父岗位id
		String updateSubPosition = "update to_horizon_position set parent_id = 'root_node_id',parent_name='岗位树' where parent_id in (select position_id from tor_horizon_position_obj where object_id=?)";

		// One parameter row per department for each statement.
		List dpdList = new ArrayList();
		List dpList = new ArrayList();
		List dupList = new ArrayList();
		List uspList = new ArrayList();

		for (int i = 0; i < allDeptIds.length; i++) {
			String id = allDeptIds[i];
			List dpdParaLst = new ArrayList();
			List dpParaLst = new ArrayList();
			List dupParaLst = new ArrayList();
			List uspParaLst = new ArrayList();
			dpdParaLst.add(id);
			dpParaLst.add(id);
			dupParaLst.add(id);
			uspParaLst.add(id);
			dpdList.add(dpdParaLst);
			dpList.add(dpParaLst);
			dupList.add(dupParaLst);
			uspList.add(uspParaLst);
		}
		// Insert order matters: the first three statements find positions through
		// tor_horizon_position_obj, so the link delete goes last; child positions are reparented
		// before their parents are removed.
		map.put(updateSubPosition, uspList);
		map.put(delUserPosition, dupList);
		map.put(delPosition, dpList);
		map.put(delPositionDept, dpdList);
	}

	/**
	 * 删除部门授权关系
	 * 
	 * @param map
	 * @param allDeptIds
	 * @return
	 */
	private LinkedHashMap getAllDelDeptRelaMap(LinkedHashMap map, String[] allDeptIds) {

		// Each statement removes one kind of grant row for a department id; role and resource rows
		// are limited to object_type 'D'.
		String deleteDeptRole = "delete from TPR_HORIZON_Obj_Role where object_id=? and object_type='D'";
		String deleteDeptResource = "delete from TPR_HORIZON_Obj_Resource where object_id=? and object_type='D'";
		String deleteDeptResAuth = "delete from TP_HORIZON_Dept where object_id=?";

		List roleLst = new ArrayList();
		List resLst = new ArrayList();
		List raLst = new ArrayList();

		for (int i = 0; i < allDeptIds.length; i++) {
			String id = allDeptIds[i];
			List roleParaLst = new ArrayList();
			List resParaLst = new ArrayList();
			List raParaLst = new ArrayList();

			roleParaLst.add(id);
			resParaLst.add(id);
			raParaLst.add(id);

			roleLst.add(roleParaLst);
			resLst.add(resParaLst);
			raLst.add(raParaLst);

		}
		map.put(deleteDeptRole, roleLst);
		map.put(deleteDeptResource, resLst);
		map.put(deleteDeptResAuth, raLst);

		return map;

	}

	/**
	 * 通过传入的多个部门id，得到其子部门列表
	 * 
	 * @param deptIds
	 * @return
	 */
	private String[] getAllDelDeptIdArray(String[] deptIds) {
		// Flattens the map keys into an array; ids come out in HashMap iteration order, which is
		// not the tree order.
		Map deptMap = getAllDelDeptIdMap(deptIds);
		int mapSize = deptMap.size();
		Set set = deptMap.keySet();
		Iterator iter = set.iterator();
		String[] ids = new String[mapSize];
		int i = 0;
		while (iter.hasNext()) {
			String id = iter.next().toString();
			ids[i] = id;
			i++;
		}
		return ids;
	}

	/**
	 * 得到传入多部门的所有子部门列表
	 * 
	 * @param deptIds
	 * @return
	 */
	private Map getAllDelDeptIdMap(String[] deptIds) {
		// Collects departments returned by getAllSubDeptsByDeptID with true for each given id.
		RelationOperImpl roi = new RelationOperImpl();
		// Keying by id drops duplicates, so passing both a parent and one of its descendants lists
		// each department once.
		Map map = new HashMap();
		for (int i = 0; i < deptIds.length; i++) {
			List lDepts = roi.getAllSubDeptsByDeptID(deptIds[i], true);
			if (lDepts != null && !lDepts.isEmpty()) {
				Iterator it = lDepts.iterator();
				while (it.hasNext()) {
					Dept ldept = (Dept) it.next();
					map.put(ldept.getId(), ldept);
				}
			}
		}
		return map;
	}

	/**
	 * Single-department delete goes through the same path as a batch delete.
	 */
	public boolean deleteDept(String deptId) {
		return deleteDepts(new String[] { deptId });
	}

	/**
	 * 删除部门及其所有子部门，并处理部门下的用户、岗位、授权和组织管理员关系
	 */
	public boolean deleteDepts(String[] deptIds)

	{

		// Collects every cleanup statement for the expanded department set into one map, so rows,
		// links, positions, grants and roles are deleted in a single multi-update.
		LinkedHashMap map = new LinkedHashMap();
		// The expanded set, not just the given ids, drives every cleanup statement below.
		String[] allDeptIds = getAllDelDeptIdArray(deptIds);
		// 得到删除所有部门的sql语句
		map = getAllDelDeptMap(map, allDeptIds);
		// 删除授权关系
		OrgCommonTool.delAuthRelation(map, "D", allDeptIds);
		// 释放业务资源向授权关系
		PermissionGrantUtil.releaseBizPermission(allDeptIds,map);
		// 处理部门与用户的关系
		map = getDeptUsersMap(map, allDeptIds);
		// 修改部门和岗位的关系
		getDeptPositionMap(map, allDeptIds);
		// 处理与组织管理员的关系
		List lm = new ArrayList();
		// 得到部门下所有的管理员
		if (allDeptIds != null && allDeptIds.length > 0)
			lm = this.getLeadersByOrgIds(allDeptIds,"ALL","D");

		// lm holds every admin row of the deleted departments for org_type 'D', whatever the
		// oper_type.
		if (lm != null && lm.size() > 0) {
			String[] oldmaster = this.getOrgMasterArrayFromList(lm);
			if (oldmaster != null && oldmaster.length > 0)
				// 删除组织管理员
				delOrgMaster(map, oldmaster);
			// After all of these admins lose the role, it is re-granted to those who still manage
			// a department outside the deleted set.
			String[] userIds = this.getManagerIds(oldmaster, allDeptIds);
			if (userIds != null && userIds.length > 0)
				// 添加组织管理员
				setOrgMaster(map, userIds);
		}
		Context context = ContextFactory.getContext();
		String dbIdentifier=context.getTenantCode();
		// Nothing is written if the map fails; on failure the memory tree and workflow data stay
		// as they were.
		boolean isOk = Access.executeMultiUpdate(map,dbIdentifier);
		if (isOk) {
			if(!context.getTenantCode().equals(dbIdentifier)){//说明二次插入了
				Access.executeMultiUpdate(map, context.getTenantCode());
			}
			// 更新部门树信息和内存用户
			Tree tree = MemoryTree.getInstance().getDeptTree();
			// Only the ids passed in are removed from the memory tree, not every id in the
			// expanded set.
			for (int i = 0; i < deptIds.length; i++) {
				String id = deptIds[i];
				tree.removeNode(id);
			}
			initDeptTree(isOk);
			// 初始化工作流用户
			WorkflowAdapterInit.getOrganizationBuilder().initUsers();
		}
		return isOk;

	}

	/**
	 * Shared guard: the workflow department tree is rebuilt only after a successful write.
	 */
	private void initDeptTree(boolean isOk) {
		if (isOk)
			// 初始化工作流的部门组织树
			WorkflowAdapterInit.getOrganizationBuilder().initDeptTree();
	}

	/*
	 * 一次调用获得全部部门列表，包括第一主管
	 */
	public List getAllDepts() {
		// Returns every department with coun, the number of users whose default link points at it,
		// and the name of its 'F' admin via a left join, so departments without one still appear.
		String sql = "select d.*,dd.* "
				+ ",(select count(*) from TOR_HORIZON_USER_DEPT ud where ud.dept_id=d.id and isdefault='1') coun from TO_HORIZON_dept d"
				+ " left join ("
				+ "select dm.dept_id,u.name no1_leader_name from TO_HORIZON_USER u,TO_HORIZON_dept_admin dm "
				+ "where  u.id=dm.user_id and dm.oper_type='F') dd on dd.dept_id=d.id ";// 取所有数据
		return Access.getMultiObject(sql, new ArrayList(0), Dept.class);
	}

	/*
	 * 分页获取部门列表，排除系统部门
	 */
	public List getAllDepts(Pages pages) {
		// The three system department ids are concatenated into the NOT IN list of the SQL text.
		String recId = OrgCommonTool.getSystemInfo("DEPT_REC_ID");
		String allId = OrgCommonTool.getSystemInfo("DEPT_ALL_ID");
		String sRootId = OrgCommonTool.getSystemInfo("DEPT_SUPER_ROOT_ID");

		String sql = "select d.*,dd.* "
				+ ",(select count(*) from TOR_HORIZON_USER_DEPT ud where ud.dept_id=d.id and isdefault='1') coun from TO_HORIZON_dept d"
				+ " left join ("
				+ "select dm.dept_id,u.name no1_leader_name from TO_HORIZON_USER u,TO_HORIZON_dept_admin dm "
				+ "where  u.id=dm.user_id and dm.oper_type='F') dd on dd.dept_id=d.id " + "where d.id not in('" + recId
				+ "','" + allId + "','" + sRootId + "')";
		// The total is counted on the same SQL before fetching the page, so pages knows the full
		// size.
		pages.setTotalRecordNumber(Access.getRsCount(sql, new ArrayList(0)));
		return Access.getPagingObject(sql, new ArrayList(0), pages, Dept.class);
	}

	/**
	 * 验证相同的父部门中是否有重名的部门
	 * 
	 * @param deptId
	 *            为空表示新建部门，否则排除该部门自身
	 * @param deptName
	 * @param parentId
	 * @return
	 */
	public boolean checkDeptName(String deptName, String deptId, String parentId) {

		// Returns true when another department under the same parent already has this name.
		int count = 0;

		// A null or empty name reports no duplicate.
		if (deptName == null || deptName.equals(""))
			return false;

		// 编码后再比较
		deptName = StringUtil.encode(deptName);
		// Names are encoded and trimmed before comparison; parentId must be non-null because it is
		// trimmed.
		String COUNT_FOR_CHECK_DEPT_NAME = "select id from TO_HORIZON_dept where dept_name=? and parent_id=?";
		List lstConditions = new ArrayList();
		lstConditions.add(deptName.trim());// 名称去除空格
		lstConditions.add(parentId.trim());// 父节点

		// 注：deptId为空是代表新建
		if (deptId != null && !deptId.equals("")) {
			// 修改部门
			COUNT_FOR_CHECK_DEPT_NAME += " and id != ?";
			lstConditions.add(deptId.trim());
		}

		Context context = ContextFactory.getContext();
		String dbIdentifier=context.getTenantCode();
		// Counts matching rows in the current tenant's database identifier; any row means the name
		// is taken.
		count = Access.getRsCount(COUNT_FOR_CHECK_DEPT_NAME, lstConditions,dbIdentifier);

		return count > 0;
	}

	/**
	 * Like checkDeptName but the code must be unique across the whole table, not just within one
	 * parent; a null or empty code reports no duplicate.
	 */
	public boolean checkDeptCode(String deptCode, String deptId) {
		int count = 0;

		if (deptCode == null || deptCode.equals(""))
			return false;

		// 编码后再比较
		deptCode = StringUtil.encode(deptCode);
		// A non-empty deptId excludes that department itself, so saving an unchanged code during
		// an edit is not reported as a clash.
		String COUNT_FOR_CHECK_DEPT_DEPT_CODE = "select dept_code from TO_HORIZON_dept where dept_code=?";
		List lstConditions = new ArrayList(2);
		lstConditions.add(deptCode.trim());

		if (deptId != null && !deptId.equals("")) {
			// 修改部门
			COUNT_FOR_CHECK_DEPT_DEPT_CODE += " and id != ?";
			lstConditions.add(deptId.trim());
		}

		Context context = ContextFactory.getContext();
		String dbIdentifier=context.getTenantCode();
		count = Access.getRsCount(COUNT_FOR_CHECK_DEPT_DEPT_CODE, lstConditions,dbIdentifier);

		return count > 0;

	}

	/**
	 * Prints option elements for every descendant, recursing through writeNodeTree; the top level
	 * gets no indent and each deeper level adds two non-breaking spaces.
	 */
	public void writeTree(Dept deptNode, JspWriter out, String indent) throws Exception {
		// 初始为空时不用加&nbsp
		if (!indent.equals(""))
			indent += "&nbsp;&nbsp;";

		// With indent "", children print as "|-name", grandchildren get two spaces via
		// writeNodeTree, the next level four.
		Iterator it = deptNode.getChildren().iterator();
		while (it.hasNext()) {
			Dept dept = (Dept) it.next();
			out.print("<option value=" + StringUtil.encode(dept.getId()) + ">" + indent + "|-" + StringUtil.encode(dept.getDeptName())
					+ "</option>\n");
			writeNodeTree(dept, out, indent);
		}
	}

	/**
	 * Prints only departments the user may manage, plus the default department, which is also
	 * marked selected; it alternates with writeNodeTree down the tree.
	 */
	public void writeTree(Dept deptNode, JspWriter out, String indent,String defalutDeptId) throws Exception {
		Context context = ContextFactory.getContext();
		// The authority list is fetched once and cached on the instance; later calls on the same
		// instance reuse it.
		if (null == authList) {
			authList = ResValidateUtil.getAuthResList(context, "ORGOPER","MANAGE");
		}
		// 有管理权限的节点才增加缩进
		if (authList.contains(deptNode.getId()))
			indent += "&nbsp;&nbsp;";

		// Indentation grows only below managed departments, so unmanaged intermediate levels add
		// no spaces.
		List<Dept> childrenDept = deptNode.getChildren();
		for (Dept dept : childrenDept) {
			StringBuffer sb = new StringBuffer();
			String deptId=dept.getId();
			// && binds tighter than ||: a node prints when it is managed and passes the tenantOrg
			// test, or when it is the default department, regardless of authority.
			if(authList.contains(deptId)&& (!isappendTenantOrg||this.tenantOrg.indexOf(dept.getId())>=0)
					||dept.getId().equals(defalutDeptId)){
				sb.append("<option value=" + StringUtil.encode(dept.getId()));
				if(deptId.equals(defalutDeptId))
				{
					sb.append(" selected ");
				}
				sb.append(">" + indent + "|-" +StringUtil.encode(dept.getDeptName()) + "</option>\n");
				out.print(sb.toString());
				// 记录可显示的下级部门
				if(authList.contains(deptId)||this.tenantOrg.indexOf(defalutDeptId)>=0)
				{
					List<Dept> childs=dept.getChildren();
					for (Dept dept2 : childs) {
						this.tenantOrg.append(dept2.getId()+";");
					}
				}
			}
			
			// Recursion is skipped for an unmanaged department that lies in tenantOrgRange and
			// sits directly under the default department.
			if (!authList.contains(deptId)&&this.tenantOrgRange.indexOf(dept.getId())>=0&&dept.getParentId().equals(defalutDeptId))
				continue;
			writeNodeTree(dept, out, indent, defalutDeptId);
		}
	}

	/**
	 * Mirror of the four-argument writeTree, sharing authList and tenantOrg; it recurses back into
	 * writeTree.
	 */
	public void writeNodeTree(Dept deptNode, JspWriter out, String indent,String defalutDeptId)
			throws Exception {
		Context context = ContextFactory.getContext();
		if (null == authList) {
			authList = ResValidateUtil.getAuthResList(context, "ORGOPER","MANAGE");
		}
		if (authList.contains(deptNode.getId()))
			indent += "&nbsp;&nbsp;";

		Iterator it = deptNode.getChildren().iterator();
		while (it.hasNext()) {
			StringBuffer sb = new StringBuffer();
			Dept dept = (Dept) it.next();
			// Same print rule as in writeTree: managed and in tenantOrg, or the default
			// department.
			if(authList.contains(dept.getId())&& (!isappendTenantOrg||this.tenantOrg.indexOf(dept.getId())>=0) ||dept.getId().equals(defalutDeptId)){
				sb.append("<option value=" + StringUtil.encode(dept.getId()));
				if(dept.getId().equals(defalutDeptId))
				{
					sb.append(" selected ");
				}
				sb.append(">" + indent + "|-" +StringUtil.encode(dept.getDeptName()) + "</option>\n");
				out.print(sb.toString());
				// Unlike writeTree, children are recorded only when this department id is already
				// in tenantOrg.
				if(this.tenantOrg.indexOf(dept.getId())>=0)
				{
					List<Dept> childs=dept.getChildren();
					for (Dept dept2 : childs) {
						this.tenantOrg.append(dept2.getId()+";");
					}
				}
			}
			if (this.tenantOrgRange.indexOf(dept.getId())>=0&& dept.getParentId()
					.equals(defalutDeptId)&&!authList.contains(dept.getId()))
				continue;
			// Recursion alternates back to writeTree with the grown indent.
			writeTree(dept, out, indent, defalutDeptId);
		}
	}

	/**
	 * Always adds two spaces before printing children, then hands each child back to the
	 * three-argument writeTree.
	 */
	public void writeNodeTree(Dept deptNode, JspWriter out, String indent)
			throws Exception {
		indent += "&nbsp;&nbsp;";
		Iterator it = deptNode.getChildren().iterator();
		while (it.hasNext()) {
			Dept dept = (Dept) it.next();
			out.print("<option value=" + StringUtil.encode(dept.getId()) + ">" + indent + "|-"
					+ StringUtil.encode(dept.getDeptName()) + "</option>\n");
			writeTree(dept, out, indent);
		}
	}

	/**
	 * Level of a child placed under parentId: parent level plus one, or 0 when the parent is
	 * empty, the super root or absent from the tree.
	 */
	private int getDeptLevel(String parentId) {
		// 根节点id
		String superRootId = OrgCommonTool.getSystemInfo("DEPT_SUPER_ROOT_ID");

		Tree tree = MemoryTree.getInstance().getDeptTree();
		Dept dept = (Dept) tree.getNode(parentId);
		// Example: a parent at level 1 in the tree gives 2; the super root id gives 0 even if it
		// exists in the tree.
		if (parentId == null || parentId.equals("") || parentId.equals(superRootId) || dept == null)
			return 0;
		else
			return (dept.getDeptLevel() + 1);

	}

	/**
	 * Builds an LDAP-style DN from the department name upward, with level-0 ancestors written as
	 * o= and others as ou=.
	 */
	private String getDeptDN(String parentId, String deptName) {
		Tree tree = MemoryTree.getInstance().getDeptTree();
		Dept parent = (Dept) tree.getNode(parentId);
		StringBuffer sb = new StringBuffer();
		// A department with no parent is its own organization: name "HQ" gives "o=HQ".
		if (parentId == null || parentId.equals(""))
			sb.append("o=" + deptName);
		else {
			sb.append("ou=" + deptName + ",");
			// Under a level-0 parent "HQ", department "Sales" gives "ou=Sales,o=HQ"; deeper
			// parents add their ancestors, walking the parents list from its last entry back to
			// its first.
			if (parent.getDeptLevel() == 0) {
				sb.append("o=" + parent.getDeptName());
			} else {
				List parents = parent.getParents();
				sb.append("ou=" + parent.getDeptName() + ",");
				for (int i = parents.size() - 1; i >= 0; i--) {
					Dept dept = (Dept) parents.get(i);
					if (dept.getDeptLevel() == 0) {
						sb.append("o=" + dept.getDeptName());
					} else {
						sb.append("ou=" + dept.getDeptName() + ",");
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Paged search in which each filled field of dept adds one condition and its bound value in
	 * matching order; the super root is always excluded.
	 */
	public List selectDepts(Dept dept, Pages pages, String startTime, String endTime) {

		StringBuffer sb = new StringBuffer();
		List lstConditions = new ArrayList();
		String sRootId = OrgCommonTool.getSystemInfo("DEPT_SUPER_ROOT_ID");// 去掉根节点
		String sql = "";

		// coun here counts every user link to the department, while getAllDepts counts only
		// default links.
		sb.append("select d.*,dd.* "
				+ ",(select count(*) from TOR_HORIZON_USER_DEPT ud where ud.dept_id=d.id) coun from TO_HORIZON_dept d"
				+ " left join ("
				+ "select dm.dept_id,u.name no1_leader_name from TO_HORIZON_USER u, "
				+ "TO_HORIZON_dept_admin dm where  u.id=dm.user_id and dm.oper_type='F') dd "
				+ "on dd.dept_id=d.id  where d.id <>'" + sRootId + "' ");

		if (OrgCommonTool.hasValue(dept.getDeptName())) {
			lstConditions.add("%" + dept.getDeptName() + "%");
			sb.append(" and d.dept_name like ?");
		}
		if (OrgCommonTool.hasValue(dept.getDeptCode())) {
			lstConditions.add("%" + dept.getDeptCode() + "%");
			sb.append(" and d.dept_code like ?");
		}
		if (OrgCommonTool.hasValue(dept.getParentId())) {
			lstConditions.add(dept.getParentId());
			sb.append(" and d.parent_id=?");
		}
		if (OrgCommonTool.hasValue(startTime)) {
			lstConditions.add(startTime);
			sb.append(" and d.createdate>=?");
		}
		if (OrgCommonTool.hasValue(endTime)) {
			lstConditions.add(endTime);
			sb.append(" and d.createdate<=?");
		}
		// 添加第一主管名称为查询条件
		if (OrgCommonTool.hasValue(dept.getNo1LeaderName())) {
			lstConditions.add("%" + dept.getNo1LeaderName() + "%");
			sb.append(" and dd.no1_leader_name like?");
		}

		sb.append(" order by d.order_no");
		sql = sb.toString();
		// The total is counted on the filtered SQL with the same parameters before the page is
		// fetched.
		pages.setTotalRecordNumber(Access.getRsCount(sql, lstConditions));
		List deptList = Access.getPagingObject(sql, lstConditions, pages, Dept.class);
		return deptList;
	}

	/**
	 * 从部门树中移除DEPT_REC_ID、DEPT_ALL_ID、DEPT_ALL_USER_ID对应的系统节点
	 * 
	 * @param tree
	 */
	public void removeAllAndRecNode(Tree tree) {
		// Each system node is removed only if present, so the method can run on a tree that lacks
		// some of them.
		String recId = OrgCommonTool.getSystemInfo("DEPT_REC_ID");
		String allId = OrgCommonTool.getSystemInfo("DEPT_ALL_ID");
		String allUserId = OrgCommonTool.getSystemInfo("DEPT_ALL_USER_ID");
		if (tree.getNode(recId) != null)
			tree.removeNode(recId);
		if (tree.getNode(allId) != null)
			tree.removeNode(allId);
		if (tree.getNode(allUserId) != null)
			tree.removeNode(allUserId);

	}

	/**
	 * Returns the first row with the given code, read without passing a tenant code.
	 */
	public Dept getDeptByDeptCode(String deptCode) {
		String sql = "select * from TO_HORIZON_dept where dept_code=?";
		List l = new ArrayList();
		l.add(deptCode);
		return (Dept) Access.getSingleObject(sql, l, Dept.class);
	}

	/**
	 * Queues a grant of the ORGANIZATION_ADMINISTRATOR role to the given user ids into the
	 * caller's map.
	 */
	private void setOrgMaster(LinkedHashMap map, String[] userId) {
		Context context = ContextFactory.getContext();
		Role role = RoleUtil.getSingleRoleByCode("ORGANIZATION_ADMINISTRATOR");
		// When the role code is not found, only a debug message is logged and the map is left
		// unchanged, so the caller's update still runs without the role change.
		if (role != null) {
			String roleId = role.getId();
			String[] roleIds = { roleId };
			RoleUtil.objectGrantRole(map, roleIds, userId, "U", "0", null);
		} else {
			String s = "ORGANIZATION_ADMINISTRATOR";
			String msg = LanguageUtil.getInfo("horizon.org.dept.bg.msg.canNotFindRoleByCode", context);
			msg = LanguageUtil.replace(msg, "roleCode", s);
			logger.debug(msg);
		}
	}

	/**
	 * Counterpart of setOrgMaster that queues a release of the role from the given users, again
	 * logging only when the role is missing.
	 */
	private void delOrgMaster(LinkedHashMap map, String[] userId) {
		Context context = ContextFactory.getContext();
		Role role = RoleUtil.getSingleRoleByCode("ORGANIZATION_ADMINISTRATOR");
		if (role != null) {
			String roleId = role.getId();
			String[] roleIds = { roleId };
			RoleUtil.objectReleaseRole(map, roleIds, userId, "U", "0");
		} else {
			String s = "ORGANIZATION_ADMINISTRATOR";
			String msg = LanguageUtil.getInfo("horizon.org.dept.bg.msg.canNotFindRoleByCode", context);
			msg = LanguageUtil.replace(msg, "roleCode", s);
			logger.debug(msg);
		}

	}

	/**
	 * Parses organization-admin ids from the leaders array: the last entry containing "$A" is used
	 * and the text before "$A" is split on semicolons.
	 */
	private String[] getOrgMasterArray(String[] leaders) {
		String la = "";
		if (leaders != null && leaders.length > 0) {
			for (int i = 0; i < leaders.length; i++) {
				String s = leaders[i];
				// When several entries contain "$A", later ones overwrite earlier ones.
				if (s.indexOf("$A") != -1)
					la = s;
			}
			if (StringUtil.hasValue(la)) {
				// Entries with no ids before the marker yield null rather than an empty array.
				if (la.equals(";$A") || la.equals("$A"))
					return null;
				// Example: "U_a;R_b;$A" becomes "U_a;R_b;", then "a;b;", then ["a", "b"], since
				// the U_ and R_ prefixes are removed and empty pieces are omitted.
				String s1 = la.substring(0, la.indexOf("$A"));
				String s2 = s1.replaceAll("U_", "").replaceAll("R_", "");
				List<String> list = Splitter.on(";").omitEmptyStrings().splitToList(s2);
				String[] la1 = list.toArray(new String[list.size()]);

				return la1;
			} else
				return null;
		} else
			return null;

	}

	/**
	 * Maps admin User rows to their ids in list order; repeated users stay repeated, and an empty
	 * or null list gives null.
	 */
	private String[] getOrgMasterArrayFromList(List l) {
		if (l != null && l.size() > 0) {
			String[] s = new String[l.size()];
			for (int i = 0; i < l.size(); i++) {
				User u = (User) l.get(i);
				String id = u.getId();
				s[i] = id;
			}
			return s;
		} else
			return null;

	}

	/**
	 * Returns olds minus news: null when olds is empty or fully kept, all of olds when news is
	 * empty or shares nothing with it.
	 */
	private static String[] getDeleteManagerIds(String[] olds, String[] news) {
		if (olds == null || olds.length == 0)
			return null;
		if (news == null || news.length == 0)
			return olds;
		List l = new ArrayList();
		List l1 = new ArrayList();
		// Example: olds [a, b, c], news [b, d] collects the common ids [b], so the result is [a,
		// c].
		for (int i = 0; i < olds.length; i++) {
			for (int j = 0; j < news.length; j++) {
				if (olds[i].equals(news[j])) {
					l1.add(olds[i]);
				}
			}
		}
		if (l1 == null || l1.size() == 0)
			return olds;
		else {
			// Every old id also appears in news, so no admin is removed.
			if (l1.size() == olds.length)
				return null;
			else {
				for (int i = 0; i < olds.length; i++) {
					if (!l1.contains(olds[i]))
						l.add(olds[i]);
				}
				String[] delInOld = new String[l.size()];
				for (int i = 0; i < l.size(); i++) {
					String id = l.get(i).toString();
					delInOld[i] = id;
				}
				return delInOld;
			}
		}

	}

	/**
	 * 该方法用来查询这些人员在指定部门以外担任部门管理员的信息，用于人员组织管理里面 以及部门组织管理里面的取消人员部门管理功能
	 * 
	 * @param userId
	 *            人员ID列表
	 * @param deptId
	 *            部门ID
	 * @return 在其他部门担任管理员的人员ID记录
	 */
	private List getDeptManagInfoByUserIdsNotInTheDept(String[] userId, String deptId) {
		// Finds which of the given users are 'A' admins of some other 'D' department; null for no
		// users.
		if (userId == null || userId.length == 0)
			return null;
		String s = OrgCommonTool.getSqlChars(userId.length);
		List l = OrgCommonTool.getSqlList(userId);
		String sql = "select distinct user_id from TO_HORIZON_dept_admin where  user_id in(" + s
				+ ") and dept_id<>? and org_type='D' and oper_type='A'";
		// deptId is appended after the user ids to bind the final placeholder.
		l.add(deptId);
		return Access.getMultiObject(sql, l, DeptManager.class);

	}

	/**
	 * 
	 * @param olds
	 *            部门下人员已经存在的管理员
	 * @param news
	 *            修改部门时设置的新的管理员列表
	 * @param deptId
	 *            部门ID
	 * @return 需要授予组织管理员角色的人员ID
	 */
	private String[] getNewUserIds(String[] olds, String[] news, String deptId) {
		// 得到该部门下在现有设置部门时不应该的管理员列表
		String[] s = getDeleteManagerIds(olds, news);
		// 被取消的管理员中仍在其他部门担任管理员的人员
		List l = getDeptManagInfoByUserIdsNotInTheDept(s, deptId);
		// 新的管理员中已在其他部门担任管理员的人员
		List l1 = getDeptManagInfoByUserIdsNotInTheDept(news, deptId);
		// When neither removed nor new admins manage another department, all of news is returned
		// for the role grant.
		if (!(l != null && l.size() != 0)
				&& (!(l1 != null && l1.size() != 0)))
			return news;
		else {
			if (l == null || l.size() == 0) {
				l = new ArrayList();
			}
			// l1 rows are replaced in place by their user ids so the later contains checks compare
			// strings.
			if (l1 != null && l1.size() > 0) {
				for (int i = 0; i < l1.size(); i++) {
					DeptManager dm = (DeptManager) l1.get(i);
					String id = dm.getUserId();
					l1.set(i, id);
				}
			}
			// The map collects removed admins who still manage elsewhere plus every new admin,
			// dropping duplicates.
			Map m = new HashMap();
			if (l != null && l.size() > 0) {
				for (int i = 0; i < l.size(); i++) {
					DeptManager dm = (DeptManager) l.get(i);
					String id = (String) dm.getUserId();
					m.put(id, id);
				}
			}
			if (news != null && news.length > 0) {
				for (int i = 0; i < news.length; i++) {
					String id = news[i];
					m.put(id, id);
				}
			}
			List l2 = new ArrayList();
			if ((m == null) || (m.isEmpty()))
				return news;
			else {
				Set set = m.keySet();
				Iterator ite = set.iterator();
				while (ite.hasNext()) {
					String id = ite.next().toString();
					l2.add(id);
				}
				// New admins who already manage another department and were not in olds are
				// dropped, since delOrgMaster in updateDept released only olds.
				if (news != null && news.length > 0) {
					for (int i = 0; i < news.length; i++) {
						String id = news[i];
						// Example: olds [a, b], news [b, c], a manages X and c manages Y: the map
						// holds a, b, c; c is dropped, leaving a and b to receive the role.
						if (l1 != null && l1.size() > 0 && l1.contains(id)
								&& (olds == null || !Arrays.asList(olds).contains(id))) {
							l2.remove(id);
						}
					}
				}

			}
			String[] s1 = new String[l2.size()];
			for (int i = 0; i < l2.size(); i++) {
				String id = l2.get(i).toString();
				s1[i] = id;
			}
			return s1;
		}

	}

	/**
	 * 该方法用来查询这些人员担任部门管理员的记录，用于人员组织管理删除人员功能中， 如果管理员只是这一个部门下的，那么需要将角色删除掉
	 * 
	 * @param userIds
	 *            人员ID列表
	 * @return 这些人员的部门管理员记录
	 */
	private List getDeptManagerListInfoByUserIds(String[] userIds) {
		// Returns every 'A' admin row of org_type 'D' for these users, or null for no users.
		if (userIds == null || userIds.length == 0)
			return null;
		String s = OrgCommonTool.getSqlChars(userIds.length);
		String sql = "select * from TO_HORIZON_dept_admin where  user_id in(" + s
				+ ") and org_type='D' and oper_type='A'";
		List l = OrgCommonTool.getSqlList(userIds);
		return Access.getMultiObject(sql, l, DeptManager.class);

	}

	/**
	 * 该方法用来查询每个人员担任管理员的部门
	 * 
	 * @param userIds
	 *            人员ID列表
	 * @return key为user_id，value为该人员管理的部门ID列表
	 */
	private Map getDeptManagerInfoMapByUserIds(String[] userIds) {
		// Maps each user id to the list of department ids they administer.
		if (userIds == null || userIds.length == 0)
			return null;
		List l = this.getDeptManagerListInfoByUserIds(userIds);
		Map m = new HashMap();
		for (int k = 0; k < userIds.length; k++) {
			String userId = userIds[k];
			// If the query found no rows at all, every user maps to null; otherwise a user without
			// rows maps to an empty list.
			if (l == null || l.size() == 0)
				m.put(userId, null);
			else {
				List deptId = new ArrayList();
				for (int i = 0; i < l.size(); i++) {
					DeptManager dm = (DeptManager) l.get(i);
					String uId = dm.getUserId();
					String dId = dm.getDeptId();
					if (uId.equals(userId))
						deptId.add(dId);
				}
				m.put(userId, deptId);
			}
		}

		return m;

	}

	/**
	 * 该方法用来查询在给定部门之外仍担任管理员的人员，用于删除部门时， 如果管理员只是这些部门下的，那么需要将角色删除掉
	 * 
	 * @param userIds
	 *            人员ID列表
	 * @param deptIds
	 *            部门ID列表
	 * @return
	 */
	private String[] getManagerIds(String[] userIds, String[] deptIds) {
		// Returns the users who still administer some department outside deptIds and so must
		// regain the role after it was released; null when there are none.
		if (userIds == null || userIds.length == 0)
			return null;
		Map m = this.getDeptManagerInfoMapByUserIds(userIds);
		if (m == null || m.isEmpty())
			return null;
		else {
			List users = new ArrayList();
			for (int i = 0; i < userIds.length; i++) {
				String id = userIds[i];
				Object obj = m.get(id);
				if (obj != null) {
					List l = (List) obj;
					if (l.size() == 0)
						continue;
					else {
						// Removes the deleted departments from the user's list: a user managing X
						// and Y, with X deleted, keeps Y and is returned; a user managing only X
						// is not.
						for (int k = 0; k < deptIds.length; k++) {
							String deptId = deptIds[k];
							if (l.contains(deptId))
								l.remove(deptId);
						}
						// Only users left with at least one department are kept.
						if (l != null && l.size() > 0) {
							users.add(id);
						}
					}
				}

			}
			if (users == null || users.size() <= 0)
				return null;
			else {
				int len = users.size();
				String[] u = new String[len];
				for (int i = 0; i < len; i++) {
					String userId = users.get(i).toString();
					u[i] = userId;
				}
				return u;
			}
		}

	}

}
