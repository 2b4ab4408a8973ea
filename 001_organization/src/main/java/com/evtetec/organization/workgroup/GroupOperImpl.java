/*
 * Manages work groups in the organization tables: listing and paging them, loading one group or a
 * user's groups, creating, updating and deleting groups with their leader rows, replacing or
 * removing members, checking name and code uniqueness, and printing the hierarchy as HTML options.
 * Every write builds a LinkedHashMap from SQL text to a list of parameter rows, one inner list per
 * execution, and passes the whole map to a single Access.executeMultiUpdate call. Because the map
 * keeps insertion order, the order of the puts is the order in which the statements are handed
 * over. Some calls pass the current context's tenant code to Access, and others use the overloads
 * without it. writeTree and writeNodeTree call each other to print nested options.
 */
package com.evtetec.organization.workgroup;

import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.db.module.Pages;
import com.evtetec.module.UserWorkGroup;
import com.evtetec.module.WorkGroup;
import com.evtetec.organization.OrgCommonTool;
import com.evtetec.organization.relation.RelationOperImpl;
import com.evtetec.organization.relation.RelationOperInterface;
import com.evtetec.permission.grant.AuthInitUtil;
import com.evtetec.permission.grant.PermissionGrantUtil;
import com.evtetec.util.DateUtil;
import com.evtetec.util.HTMLHelper;
import com.evtetec.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.jsp.JspWriter;

/**
 * Leader rows for a group are written with org_type 'G', which is how the queries below tell group
 * leaders apart from other entries in TO_HORIZON_dept_admin.
 */
public class GroupOperImpl implements GroupOperInterface {

	/**
	 * Takes five parameters in the order id, user_id, dept_id, oper_type, org_type, so the rows
	 * built by OrgCommonTool.getLeaderList must follow that column order.
	 */
	private final String INSERT_MANAGER = "insert into TO_HORIZON_dept_admin (id,user_id,dept_id,oper_type,org_type)values(?,?,?,?,?)";
	/**
	 * Removes every membership row of one group; addUser2Group queues it first so that a new
	 * assignment replaces the old membership instead of adding to it.
	 */
	private final String DELETE_USER_GROUP = "delete from TOR_HORIZON_USER_Group where workgroup_id=?";

	private final String FUN_TYPE = "workgroup";

	/**
	 * Each row holds the group columns, the name of the leader with oper_type 'F', and coun, the
	 * number of members whose user has ACTIVE='1'. The left join keeps groups that have no such
	 * leader, leaving their no1_leader_name null.
	 */
	public List getAllGroups() {
		String sql = "select g.*,gg.* ,(select count(*) from TOR_HORIZON_USER_Group ug,TO_HORIZON_USER u where "
				+ "ug.workgroup_id=g.id and ug.USER_ID = u.id and u.ACTIVE='1') coun from TO_HORIZON_Group g left join (select dm.dept_id,u.name no1_leader_name from "
				+ "TO_HORIZON_USER u,TO_HORIZON_dept_admin dm where  u.id=dm.user_id "
				+ "and dm.oper_type='F' and dm.org_type='G') gg  on " + "gg.dept_id=g.id  order by g.order_no";
		String tenantCode = ContextFactory.getContext().getTenantCode();
		// The query has no placeholders, so an empty parameter list is passed along with the
		// tenant code.
		List list = Access.getMultiObject(sql, new ArrayList(0), WorkGroup.class,tenantCode);
		return list;
	}

	/**
	 * Leaves out the two group ids named by the GROUP_ALL_ID and GROUP_ROOT_ID system settings.
	 * Here coun counts every membership row, whether the user is active or not.
	 */
	public List getAllGroups(Pages pages) {
		String allId = OrgCommonTool.getSystemInfo("GROUP_ALL_ID");
		String rootId = OrgCommonTool.getSystemInfo("GROUP_ROOT_ID");
		String sql = "select g.id,g.group_name,g.group_code,g.parent_id,g.create_time,g.order_no,g.comments,g.short_name,"
				+ "g.group_remark,g.is_independent,gg.* ,(select count(*) from TOR_HORIZON_USER_Group ug where ug.workgroup_id=g.id) coun "
				+ "from TO_HORIZON_Group g left join (select dm.dept_id,u.name no1_leader_name "
				+ "from TO_HORIZON_USER u,TO_HORIZON_dept_admin dm where  u.id=dm.user_id "
				+ "and dm.oper_type='F' and dm.org_type='G') gg  on " + "gg.dept_id=g.id where g.id not in ('" + allId
				+ "','" + rootId + "') order by g.order_no ";
				
		// The total is counted with the same SQL before the page is fetched, so the pager's record
		// count matches the rows being paged.
		pages.setTotalRecordNumber(Access.getRsCount(sql, new ArrayList(0)));
		List list = Access.getPagingObject(sql, new ArrayList(0), pages, WorkGroup.class);
		return list;
	}

	public WorkGroup getGroupByID(String groupId) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(groupId);
		String sql = "select g.* from TO_HORIZON_Group g where g.id=?";
		String tenantCode = ContextFactory.getContext().getTenantCode();
		WorkGroup workGroup = (WorkGroup) Access.getSingleObject(sql, lstConditions, WorkGroup.class,tenantCode);
		return workGroup;
	}

	/**
	 * Orders by the membership row's order_no rather than the group's, so groups appear in the
	 * order the user was added to them.
	 */
	public List getGroupsByUserID(String userId) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(userId);
		String sql = "select g.* from TOR_HORIZON_USER_Group ug,TO_HORIZON_Group g where ug.workgroup_id=g.id and ug.user_id=? order by ug.order_no";
		List listGroup = Access.getMultiObject(sql, lstConditions, WorkGroup.class);
		return listGroup;
	}

	/**
	 * The new group gets a fresh UUID and an order number one above the current maximum. The
	 * sixteen parameters must stay in the same order as the column list. The group name must not
	 * be null, because it is trimmed.
	 */
	public boolean addWorkGroup(WorkGroup group) {
		String groupSql = "insert into TO_HORIZON_Group (id,group_name,group_code,parent_id,order_no,create_time,"
				+ "group_remark,comments,dn,is_independent,short_name,f1,f2,f3,f4,f5)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		// Insertion order matters: the group insert is queued before the leader inserts that point
		// at it.
		LinkedHashMap mapSqlParameters = new LinkedHashMap(1);
		List groupParamList = new ArrayList();
		List lstConditions = new ArrayList();
		int isIndependent = 0;
		long on = this.getGroupOrderNO();
		String groupId = Access.getUUID();
		lstConditions.add(groupId);
		lstConditions.add(group.getGroupName().trim());
		lstConditions.add(group.getGroupCode());
		lstConditions.add(group.getParentId());
		lstConditions.add(on);
		lstConditions.add(DateUtil.getNow());
		lstConditions.add(group.getGroupRemark());
		lstConditions.add(group.getComments());
		// The dn column is filled with a single space.
		lstConditions.add(" ");
		String[] leaders = group.getLeaders();
		OrgCommonTool oct = new OrgCommonTool();
		// is_independent is derived from the submitted leader ids by
		// OrgCommonTool.checkIsIndependent.
		isIndependent = oct.checkIsIndependent(leaders);
		lstConditions.add(isIndependent);
		lstConditions.add(group.getShortName());
		lstConditions.add(group.getF1());
		lstConditions.add(group.getF2());
		lstConditions.add(group.getF3());
		lstConditions.add(group.getF4());
		lstConditions.add(group.getF5());

		groupParamList.add(lstConditions);
		mapSqlParameters.put(groupSql, groupParamList);

		// Leader rows use the groupId generated above, so they refer to a group that is inserted
		// in the same batch.
		List mamagerParamList = oct.getLeaderList(leaders, "G", groupId);

		// The manager insert is only queued when there is at least one leader row.
		if (mamagerParamList.size() > 0) {
			mapSqlParameters.put(INSERT_MANAGER, mamagerParamList);
		}

		// authInit receives the current user id, the key "WORKGROUPOPER", the new id and the map
		// before execution, so anything it puts into the map runs in the same executeMultiUpdate
		// call.
		AuthInitUtil.authInit(ContextFactory.getContext().getUserId(), "WORKGROUPOPER", groupId, mapSqlParameters);
		String tenantCode = ContextFactory.getContext().getTenantCode();
		boolean isOk = Access.executeMultiUpdate(mapSqlParameters,tenantCode);
		return isOk;

	}


	/**
	 * Removes one group together with its leader rows, memberships, role and resource links, and
	 * its TP_HORIZON_Group entries. Child groups are not touched, unlike in deleteWorkGroups.
	 */
	public boolean deleteWorkGroup(String workGroupId) {
		LinkedHashMap mapSqlParameters = new LinkedHashMap(1);
		String sql = "delete from TO_HORIZON_Group where id=?";
		String dmSql = "delete from TO_HORIZON_dept_admin dm where dm.dept_id=? and org_type='G'";
		String uwSql = "delete from TOR_HORIZON_USER_Group uw where uw.workgroup_id=?";
		String deleteGroupRole = "delete from TPR_HORIZON_Obj_Role where object_id=? and object_type='G'";
		String deleteGroupResource = "delete from TPR_HORIZON_Obj_Resource where object_id=? and object_type='G'";
		String deleteGroupResAuth = "delete from TP_HORIZON_Group where object_id=?";
		// Each statement gets its own outer list holding a single row, [workGroupId], so every
		// delete runs once with that id.
		List l = new ArrayList();
		List lp = new ArrayList();
		lp.add(workGroupId);
		l.add(lp);
		List l1 = new ArrayList();
		List lp1 = new ArrayList();
		lp1.add(workGroupId);
		l1.add(lp1);
		List l2 = new ArrayList();
		List lp2 = new ArrayList();
		lp2.add(workGroupId);
		l2.add(lp2);
		
		List l3 = new ArrayList();
		List lp3 = new ArrayList();
		lp3.add(workGroupId);
		l3.add(lp3);
		
		List l4 = new ArrayList();
		List lp4 = new ArrayList();
		lp4.add(workGroupId);
		l4.add(lp4);
		
		List l5 = new ArrayList();
		List lp5 = new ArrayList();
		lp5.add(workGroupId);
		l5.add(lp5);

		mapSqlParameters.put(sql, l);
		mapSqlParameters.put(dmSql, l1);
		mapSqlParameters.put(uwSql, l2);
		
		mapSqlParameters.put(deleteGroupRole, l3);
		mapSqlParameters.put(deleteGroupResource, l4);
		mapSqlParameters.put(deleteGroupResAuth, l5);

		String tenantCode = ContextFactory.getContext().getTenantCode();
		boolean isOk = Access.executeMultiUpdate(mapSqlParameters,tenantCode);
		return isOk;
	}

	/**
	 * For each selected id, the group and the groups returned by getGroupChildren are queued for
	 * the same three deletes. For example, ids ["A"] where A has children B and C queue rows [A],
	 * [B], [C] for each statement.
	 */
	public boolean deleteWorkGroups(String[] workGroupIds) {
		String sql = "delete from TO_HORIZON_Group where id=?";
		String dmSql = "delete from TO_HORIZON_dept_admin  where dept_id=? and org_type='G'";
		String uwSql = "delete from TOR_HORIZON_USER_Group  where workgroup_id=?";
		LinkedHashMap mapSqlParameters = new LinkedHashMap();
		List l = new ArrayList();
		List l1 = new ArrayList();
		List l2 = new ArrayList();
		List rTenant = new ArrayList();
		for (int i = 0; i < workGroupIds.length; i++) {
			List dl = new ArrayList();
			List dm = new ArrayList();
			List uw = new ArrayList();
			dl.add(workGroupIds[i]);
			dm.add(workGroupIds[i]);
			uw.add(workGroupIds[i]);
			rTenant.add(workGroupIds[i]);
			l.add(dl);
			l1.add(dm);
			l2.add(uw);
			// Children come from RelationOperImpl.getLowerGroups. A null or empty result simply
			// adds nothing for that id.
			List cGroupList = this.getGroupChildren(workGroupIds[i]);
			if (cGroupList != null && cGroupList.size() > 0) {
				String[] ids = new String[cGroupList.size()];
				for (int k = 0; k < cGroupList.size(); k++) {
					List dl1 = new ArrayList();
					List dm1 = new ArrayList();
					List uw1 = new ArrayList();
					WorkGroup group = (WorkGroup) cGroupList.get(k);
					String id = group.getId();
					ids[k] = id;
					dl1.add(id);
					dm1.add(id);
					uw1.add(id);
					rTenant.add(id);
					l.add(dl1);
					l1.add(dm1);
					l2.add(uw1);
				}

				// Authorization links of the children are queued per parent, and the links of the
				// selected ids themselves are handled after the loop.
				OrgCommonTool.delAuthRelation(mapSqlParameters, "G", ids);
			}
		}

		// These puts come after any child authorization entries, so each of these statements runs
		// once for every collected id.
		mapSqlParameters.put(sql, l);
		mapSqlParameters.put(dmSql, l1);
		mapSqlParameters.put(uwSql, l2);
		// Business permissions are released only for the ids passed in, not for the children found
		// above.
		PermissionGrantUtil.releaseBizPermission(workGroupIds, mapSqlParameters);
		OrgCommonTool.delAuthRelation(mapSqlParameters, "G", workGroupIds);
		boolean isOk = Access.executeMultiUpdate(mapSqlParameters);
		return isOk;
	}

	/**
	 * Rewrites the editable columns but leaves order_no and create_time unchanged. The leader set
	 * is replaced: all of the group's leader rows are deleted and then rebuilt from
	 * workGroup.getLeaders().
	 */
	public boolean updateWorkGroup(WorkGroup workGroup) {
		String groupSql = "update TO_HORIZON_Group set group_name=?,group_code=?,parent_id=?,group_remark=?,comments=?,"
				+ "is_independent=?,short_name=?,f1=?,f2=?,f3=?,f4=?,f5=? where id=?";

		String managerDeleteSql = "delete from TO_HORIZON_dept_admin  where dept_id=? and org_type='G'";

		LinkedHashMap mapSqlParameters = new LinkedHashMap(1);
		List groupParamList = new ArrayList();
		List lstConditions = new ArrayList();
		List listDeleteManagerConditions = new ArrayList();
		List deleteList = new ArrayList();
		listDeleteManagerConditions.add(workGroup.getId());
		deleteList.add(listDeleteManagerConditions);

		int isIndependent = 0;

		lstConditions.add(workGroup.getGroupName().trim());
		lstConditions.add(workGroup.getGroupCode());
		lstConditions.add(workGroup.getParentId());
		lstConditions.add(workGroup.getGroupRemark());
		lstConditions.add(workGroup.getComments());
		String[] leaders = workGroup.getLeaders();
		OrgCommonTool oct = new OrgCommonTool();
		isIndependent = oct.checkIsIndependent(leaders);
		// Bound here as a string, whereas addWorkGroup binds the int directly.
		lstConditions.add(isIndependent + "");
		lstConditions.add(workGroup.getShortName());
		lstConditions.add(workGroup.getF1());
		lstConditions.add(workGroup.getF2());
		lstConditions.add(workGroup.getF3());
		lstConditions.add(workGroup.getF4());
		lstConditions.add(workGroup.getF5());
		// The id goes last to match the trailing where clause.
		lstConditions.add(workGroup.getId());

		groupParamList.add(lstConditions);
		mapSqlParameters.put(groupSql, groupParamList);
		// The delete is queued after the update and before INSERT_MANAGER, so the old leaders are
		// removed before the new rows are inserted.
		mapSqlParameters.put(managerDeleteSql, deleteList);

		List mamagerParamList = oct.getLeaderList(leaders, "G", workGroup.getId());
		if (mamagerParamList.size() > 0) {
			mapSqlParameters.put(INSERT_MANAGER, mamagerParamList);
		}
		String tenantCode = ContextFactory.getContext().getTenantCode();
		boolean isOk = Access.executeMultiUpdate(mapSqlParameters,tenantCode);
		return isOk;

	}

	/**
	 * Returns the highest membership order_no plus one, across all groups; for example, a maximum
	 * of 7 gives 8.
	 */
	public long getUserGroupOrderNO() {
		String sql = "select max(g.order_no) order_no from TOR_HORIZON_USER_Group g";
		UserWorkGroup group = (UserWorkGroup) Access.getSingleObject(sql, new ArrayList(0), UserWorkGroup.class);
		return group.getOrderNo() + 1;
	}

	/**
	 * Same rule applied to the groups table; addWorkGroup uses it for a new group's position.
	 */
	public long getGroupOrderNO() {
		String sql = "select max(g.order_no) order_no from TO_HORIZON_Group g";
		WorkGroup group = (WorkGroup) Access.getSingleObject(sql, new ArrayList(0), WorkGroup.class);
		return group.getOrderNo() + 1;
	}

	public List getGroupChildren(String groupId) {
		RelationOperInterface roi = new RelationOperImpl();
		return roi.getLowerGroups(groupId);
	}

	/**
	 * Replaces the group's members: DELETE_USER_GROUP is always queued, and inserts follow only
	 * when groupId is non-empty and userIds is not exactly ";". Otherwise the call only clears the
	 * group. userIds is split by OrgCommonTool.getUserIdArray.
	 */
	public boolean addUser2Group(String userIds, String groupId) {
		LinkedHashMap mapTablenameObjs = new LinkedHashMap();

		List userGroupConList1 = new ArrayList(1);
		List userGroupParamList1 = new ArrayList(1);
		userGroupConList1.add(groupId);
		userGroupParamList1.add(userGroupConList1);

		String[] userIdLst = OrgCommonTool.getUserIdArray(userIds);

		mapTablenameObjs.put(DELETE_USER_GROUP, userGroupParamList1);

		if (groupId != null && !groupId.equals("") && !userIds.equals(";")) {
			List userGroupParamLst = new ArrayList();
			// The order base is read once, and each new row adds its index to it; with a maximum
			// of 10 and three users, the rows get 11, 12 and 13.
			long uwON = this.getUserGroupOrderNO();

			String sql = "insert into TOR_HORIZON_USER_Group (id,user_id,workgroup_id,join_time,quit_time,active,order_no) values (?,?,?,?,?,?,?)";

			for (int i = 0; i < userIdLst.length; i++) {
				List lstCon = new ArrayList();
				lstCon.add(Access.getUUID());
				lstCon.add(userIdLst[i]);
				lstCon.add(groupId);
				lstCon.add(DateUtil.getNow());
				// quit_time is left empty and active is set to "1" for each new membership.
				lstCon.add("");
				lstCon.add("1");
				// The long and int are added before the string concatenation, so uwON 11 with i 2
				// binds "13".
				lstCon.add(uwON + i + "");

				userGroupParamLst.add(lstCon);
			}

			mapTablenameObjs.put(sql, userGroupParamLst);
		}
		String tenantCode = ContextFactory.getContext().getTenantCode();
		boolean isOk = Access.executeMultiUpdate(mapTablenameObjs,tenantCode);
		return isOk;
	}

	/**
	 * Queues one delete row per user id for the same group; an empty array queues the statement
	 * with no rows.
	 */
	public boolean deleteUserFromGroup(String[] userIds, String groupId) {
		String tenantCode = ContextFactory.getContext().getTenantCode();
		LinkedHashMap mapSqlParameters = new LinkedHashMap();
		List userGroupParamLst = new ArrayList();
		String sql = "delete from TOR_HORIZON_USER_Group where user_id=? and workgroup_id=?";
		for (int i = 0; i < userIds.length; i++) {
			List lstCon = new ArrayList();
			lstCon.add(userIds[i]);
			lstCon.add(groupId);

			userGroupParamLst.add(lstCon);
		}
		mapSqlParameters.put(sql, userGroupParamLst);
		boolean isOK = Access.executeMultiUpdate(mapSqlParameters,tenantCode);
		return isOK;
	}

	/**
	 * Returns true when another group under the same parent already has this name. A null or empty
	 * name returns false without running a query. The name is HTML-encoded and trimmed before
	 * comparison, and parentId must be non-null because it is trimmed.
	 */
	public boolean checkGroupName(String groupName, String groupId, String parentId) {
		int count = 0;
		if (groupName != null && !groupName.equals("")) {
			groupName = HTMLHelper.encode(groupName);
			String COUNT_FOR_CHECK_GROUP_NAME = "select id from TO_HORIZON_Group where group_name=? and parent_id=?";
			List lstConditions = new ArrayList();
			lstConditions.add(groupName.trim());
			lstConditions.add(parentId.trim());

			// When groupId is given, as during an edit, that group is excluded so it does not
			// conflict with its own name.
			if (groupId != null && !groupId.equals("")) {
				COUNT_FOR_CHECK_GROUP_NAME = COUNT_FOR_CHECK_GROUP_NAME + " and id <> ?";
				lstConditions.add(groupId.trim());
			}
			String tenantCode = ContextFactory.getContext().getTenantCode();
			count = Access.getRsCount(COUNT_FOR_CHECK_GROUP_NAME, lstConditions,tenantCode);
		}
		return count > 0;
	}

	/**
	 * Same check as checkGroupName, but the code must be unique across all groups regardless of
	 * parent.
	 */
	public boolean checkGroupCode(String groupCode, String groupId) {
		int count = 0;
		if (groupCode != null && !groupCode.equals("")) {
			groupCode = HTMLHelper.encode(groupCode);
			String COUNT_FOR_CHECK_GROUP_CODE = "select group_code from TO_HORIZON_Group where group_code=?";
			List lstConditions = new ArrayList(2);
			lstConditions.add(groupCode.trim());
			if (groupId != null && !groupId.equals("")) {
				COUNT_FOR_CHECK_GROUP_CODE = COUNT_FOR_CHECK_GROUP_CODE + " and id <> ?";
				lstConditions.add(groupId.trim());
			}
			String tenantCode = ContextFactory.getContext().getTenantCode();
			count = Access.getRsCount(COUNT_FOR_CHECK_GROUP_CODE, lstConditions,tenantCode);
		}
		return count > 0;
	}

	/**
	 * Starts from the same query as the paged getAllGroups and appends an AND clause with one
	 * placeholder for each filter that has a value. Parameters are added in the same order as the
	 * clauses. Name, code and leader name use contains matching; for example, a name of "dev"
	 * binds "%dev%". Parent is matched exactly, and the creation-time bounds are inclusive.
	 */
	public List selectGroups(WorkGroup group, Pages pages, String startTime, String endTime) {
		StringBuffer sb = new StringBuffer();
		List lstConditions = new ArrayList();
		String allId = OrgCommonTool.getSystemInfo("GROUP_ALL_ID");
		String sRootId = OrgCommonTool.getSystemInfo("GROUP_ROOT_ID");
		String sql = "";

		sb
				.append("select g.id,g.group_name,g.group_code,g.parent_id,g.create_time,g.order_no,g.comments,g.short_name,g.group_remark,g.is_independent,gg.* ,(select count(*) from TOR_HORIZON_USER_Group ug where ug.workgroup_id=g.id) coun from TO_HORIZON_Group g left join (select dm.dept_id,u.name no1_leader_name from TO_HORIZON_USER u,TO_HORIZON_dept_admin dm where  u.id=dm.user_id and dm.oper_type='F' and dm.org_type='G') gg  on gg.dept_id=g.id  where g.id not in('"
						+ allId + "','" + sRootId + "')");
		if (OrgCommonTool.hasValue(group.getGroupName())) {
			lstConditions.add("%" + group.getGroupName() + "%");
			sb.append(" and g.group_name like ?");
		}

		if (OrgCommonTool.hasValue(group.getGroupCode())) {
			lstConditions.add("%" + group.getGroupCode() + "%");
			sb.append(" and g.group_code like ?");
		}
		if (OrgCommonTool.hasValue(group.getParentId())) {
			lstConditions.add(group.getParentId());
			sb.append(" and g.parent_id=?");
		}
		if (OrgCommonTool.hasValue(startTime)) {
			lstConditions.add(startTime);
			sb.append(" and g.create_time>=?");
		}
		if (OrgCommonTool.hasValue(endTime)) {
			lstConditions.add(endTime);
			sb.append(" and g.create_time<=?");
		}
		if (OrgCommonTool.hasValue(group.getNo1LeaderName())) {
			lstConditions.add("%" + group.getNo1LeaderName() + "%");
			sb.append(" and gg.no1_leader_name like?");
		}
		sb.append(" order by g.order_no");
		sql = sb.toString();
		pages.setTotalRecordNumber(Access.getRsCount(sql, lstConditions));
		List groupList = Access.getPagingObject(sql, lstConditions, pages, WorkGroup.class);
		return groupList;
	}

	/**
	 * Prints one option for each child of groupNode and then recurses through writeNodeTree.
	 * Indentation grows by two &nbsp; per level except on the first: the top level gets "|-",
	 * grandchildren get "&nbsp;&nbsp;|-", and the next level gets four. Recursion stops at nodes
	 * with no children.
	 */
	public void writeTree(WorkGroup groupNode, JspWriter out, String str, String defalutGroupId) throws Exception {
		if (!str.equals("")) {
			str = str + "&nbsp;&nbsp;";
		}
		Iterator it = groupNode.getChildren().iterator();
		while (it.hasNext()) {
			StringBuffer sb = new StringBuffer();
			WorkGroup group = (WorkGroup) it.next();
			sb.append("<option value=" + StringUtil.encode(group.getId()));
			// Marks the option as selected when its id equals defalutGroupId, so the current value
			// is preselected wherever it sits in the tree.
			if (group.getId().equals(defalutGroupId)) {
				sb.append(" selected ");
			}
			sb.append(">" + str + "|-" + StringUtil.encode(group.getGroupName()) + "</option>\n");
			out.print(sb.toString());
			writeNodeTree(group, out, str, defalutGroupId);
		}
	}

	/**
	 * Mirror of writeTree that always adds indentation before printing, then hands each child back
	 * to writeTree. Ids and names are passed through StringUtil.encode before output.
	 */
	public void writeNodeTree(WorkGroup groupNode, JspWriter out, String str, String defalutGroupId) throws Exception {
		str = str + "&nbsp;&nbsp;";
		Iterator it = groupNode.getChildren().iterator();
		while (it.hasNext()) {
			StringBuffer sb = new StringBuffer();
			WorkGroup group = (WorkGroup) it.next();
			sb.append("<option value=" + StringUtil.encode(group.getId()));
			if (group.getId().equals(defalutGroupId)) {
				sb.append(" selected ");
			}
			sb.append(">" + str + "|-" + StringUtil.encode(group.getGroupName()) + "</option>\n");
			out.print(sb.toString());
			writeTree(group, out, str, defalutGroupId);
		}
	}

}
