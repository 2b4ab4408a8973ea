/*
 * Request handlers for work-group administration: each public method reads request data from the
 * context given by ContextFactory, asks OrgCommonTool.checkUserRole whether the caller holds role
 * "A" on a group ("G"), calls the organization or group operation objects, sets a localized
 * message and returns an outcome string such as "success", "error" or "viewgroup". Methods that
 * change groups or membership rebuild the workflow group tree only after the change succeeds. add,
 * update and deleteGroups also set OrgOperFlag.i to 1 on success. The two operation objects are
 * kept in fields and reused across calls, while all per-request data stays in the context.
 */
package com.evtetec.organization.action;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.module.Pages;
import com.evtetec.module.WorkGroup;
import com.evtetec.organization.OrgCommonTool;
import com.evtetec.organization.OrgOperFlag;
import com.evtetec.organization.OrganizationOperImpl;
import com.evtetec.organization.OrganizationOperInterface;
import com.evtetec.organization.user.UserOperImpl;
import com.evtetec.organization.workgroup.GroupOperImpl;
import com.evtetec.permission.validate.ResValidateUtil;
import com.evtetec.third.init.WorkflowAdapterInit;
import com.evtetec.util.LanguageUtil;
import com.evtetec.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class WorkGroupAction {
	/**
	 * Does the saving, deleting, membership and leader lookups, while goi handles duplicate
	 * checks, listing and search.
	 */
	private OrganizationOperInterface ooi = new OrganizationOperImpl();

	private GroupOperImpl goi = new GroupOperImpl();

	public String add() {
		Context context = ContextFactory.getContext();
		WorkGroup group = (WorkGroup) context.getDataObject(WorkGroup.class);
		// A parent id is required because the permission check below is made against the parent
		// group, not the new one.
		if (group == null || !StringUtil.hasValue(group.getParentId())) {
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.getGroupInfoFailure", context));
			return "error";
		}
		// Administering the parent group is what allows creating a subgroup under it.
		boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(), group.getParentId(), "G", "A");
		if (!canEditAdmin) {
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.noAddGroupInTheGroupPermission", context));
			return "error";
		}
		String[] leaders = context.getParameterValues("leaderId");
		boolean isOk = false;
		// A true result from either check means a clash; update passes the group's own id here
		// instead of null.
		boolean cgc = this.goi.checkGroupCode(group.getGroupCode(), null);
		boolean gnc = this.goi.checkGroupName(group.getGroupName(), null, group.getParentId());
		// Leaders from the multi-valued "leaderId" parameter are attached before saving so they
		// are stored with the group.
		group.setLeaders(leaders);
		// The code clash is tested before the name clash, so only the first clash found is
		// reported.
		if (cgc) {
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.haveTheSameGroupCode", context));
			isOk = false;
		} else if (gnc) {
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.haveTheSameGroupInTheParent", context));
			isOk = false;
		} else {
			isOk = this.ooi.addWorkGroup(group);
			// The group tree is rebuilt only when the save reported success.
			initGroupTree(isOk);
		}
		if (isOk) {
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.addGroupInfoSuccess", context));
			// The same flag is set after a successful update and after deleteGroups.
			OrgOperFlag.i = 1;
			return "success";
		}
		return "error";
	}

	private void initGroupTree(boolean isOk) {
		if (isOk) {
			WorkflowAdapterInit.getOrganizationBuilder().initGroupTree();
		}
	}

	public String update() {
		Context context = ContextFactory.getContext();
		WorkGroup group = (WorkGroup) context.getDataObject(WorkGroup.class);
		if (group == null || !StringUtil.hasValue(group.getId())) {
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.getGroupInfoFailure", context));
			return "error";
		}
		// Unlike add, permission is checked on the group being edited itself.
		boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(), group.getId(), "G", "A");
		if (!canEditAdmin) {
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.noEditGroupPermission", context));
			return "error";
		}
		String[] leaders = context.getParameterValues("leaderId");
		boolean isOk = false;
		boolean cgc = this.goi.checkGroupCode(group.getGroupCode(), group.getId());
		boolean gnc = this.goi.checkGroupName(group.getGroupName(), group.getId(), group.getParentId());
		group.setLeaders(leaders);
		if (cgc) {
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.haveTheSameGroupCode", context));
			isOk = false;
		} else if (gnc) {
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.haveTheSameGroupInTheParent", context));
			isOk = false;
		} else {
			isOk = this.ooi.updateWorkGroup(group);
			initGroupTree(isOk);
		}
		if (isOk) {
			OrgOperFlag.i = 1;
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.editGroupSuccess", context));
			// findObject reads this attribute when no later source overrides it, so the edited
			// group can be shown again.
			context.setRequestAttribute("groupId", group.getId());
			return "success";
		}
		return "error";
	}

	public String findObject() {
		Context context = ContextFactory.getContext();
		// Each later source overrides earlier ones, so the order of precedence is pgId, gId,
		// workGroupId, the groupId request attribute, then the groupId parameter; for example
		// groupId=a with gId=b loads b. If none is present the empty string is looked up.
		String groupId = "";
		if (context.getParameter("groupId") != null) {
			groupId = context.getParameter("groupId");
		}
		if (context.getRequestAttribute("groupId") != null) {
			groupId = (String) context.getRequestAttribute("groupId");
		}
		if (context.getParameter("workGroupId") != null) {
			groupId = context.getParameter("workGroupId");
		}
		if (context.getParameter("gId") != null) {
			groupId = context.getParameter("gId");
		}
		if (context.getParameter("pgId") != null) {
			groupId = context.getParameter("pgId");
		}
		WorkGroup group = this.ooi.getGroupByID(groupId);
		if (group == null) {
			return "error";
		}
		UserOperImpl uoi = new UserOperImpl();
		List admins = this.ooi.getLeaderByOrgId(groupId, "A", "G");
		List upLeaders = this.ooi.getLeaderByOrgId(groupId, "C", "G");
		List humanInters = this.ooi.getLeaderByOrgId(groupId, "I", "G");
		List no1Leaders = this.ooi.getLeaderByOrgId(groupId, "F", "G");
		group.setNo1Leader(OrgCommonTool.getDeptLeaderIDString(no1Leaders, "F"));
		group.setNo1LeaderName(OrgCommonTool.getDeptLeaderNameString(no1Leaders));
		group.setAdmin(OrgCommonTool.getDeptLeaderIDString(admins, "A"));
		group.setAdminName(OrgCommonTool.getDeptLeaderNameString(admins));
		group.setHumanInter(OrgCommonTool.getDeptLeaderIDString(humanInters, "I"));
		group.setHumanInterName(OrgCommonTool.getDeptLeaderNameString(humanInters));
		group.setUpLeader(OrgCommonTool.getDeptLeaderIDString(upLeaders, "C"));
		group.setUpLeaderName(OrgCommonTool.getDeptLeaderNameString(upLeaders));
		WorkGroup parent = this.ooi.getGroupByID(group.getParentId());
		group.setParent(parent);
		context.setRequestAttribute("group", group);
		// The first list follows the request's paging; the second holds every user of the group.
		List userList = uoi.getUsersByGroupID(groupId, context.getPages());
		List userList1 = uoi.getUsersByGroupID(groupId);
		context.setRequestAttribute("userList", userList);
		context.setRequestAttribute("userList1", userList1);
		if (group != null) {
			return "viewgroup";
		}
		return "error";
	}

	public String findObjects() {
		Context context = ContextFactory.getContext();
		Pages pages = context.getPages();
		// Only groups whose id is in the caller's authorized resource list for
		// WORKGROUPOPER/MANAGE are kept, and paging is then done in memory.
		List groupList = this.goi.getAllGroups();
		List authList = ResValidateUtil.getAuthResList(context, "WORKGROUPOPER", "MANAGE");
		int n = groupList.size();
		List groupFilterList = new ArrayList();
		for (int i = 0; i < n; i++) {
			WorkGroup group = (WorkGroup) groupList.get(i);
			if (authList.contains(group.getId())) {
				groupFilterList.add(group);
			}
		}
		int len = groupFilterList.size();
		int pageIndex = pages.getPage();
		int pageSize = pages.getPageSize();
		// With 25 groups and a page size of 10, page 3 gives subList(20, 25) and page 2 gives
		// subList(10, 20); page 4 gives min(30, 25) = 25, so an empty list. When the count fits in
		// one page the whole list is returned whatever the page index.
		if (len > pageSize) {
			if (len <= pageIndex * pageSize)
				groupFilterList = groupFilterList.subList(Math.min((pageIndex - 1) * pageSize, len), len);
			else {
				groupFilterList = groupFilterList.subList((pageIndex - 1) * pageSize, pageIndex * pageSize);
			}
		}
		// The total is the filtered count before paging, so the page control counts all permitted
		// groups.
		pages.setTotalRecordNumber(len);
		context.setRequestAttribute("groupList", groupFilterList);
		return "success";
	}

	public String addUser() {
		Context context = ContextFactory.getContext();
		String groupId = context.getParameter("groupId");
		if (!StringUtil.hasValue(groupId)) {
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.noGroupId", context));
			return "error";
		}
		boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(), groupId, "G", "A");
		if (!canEditAdmin) {
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.noImprUserIntoGroupPermission", context));
			return "error";
		}
		String userIds = context.getParameter("userIds");
		// The user ids are passed on as one unsplit string.
		boolean isOk = this.ooi.addUser2Group(userIds, groupId);
		if (isOk) {
			context.setRequestAttribute("groupId", groupId);
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.updateGroupUserSuccess", context));
			// The tree is rebuilt after a membership change, but OrgOperFlag is not set here.
			initGroupTree(isOk);
			return "success";
		}
		context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.updateGroupUserFailure", context));
		return "error";
	}

	public String deleteUser() {
		Context context = ContextFactory.getContext();
		// This handler reads the group id from "gId" and the user ids from the multi-valued "ids"
		// parameter, unlike addUser.
		String groupId = context.getParameter("gId");
		if (!StringUtil.hasValue(groupId)) {
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.noGroupId", context));
			return "error";
		}
		boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(), groupId, "G", "A");
		if (!canEditAdmin) {
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.noDelGroupUserPermission", context));
			return "error";
		}
		String[] userIds = context.getParameterValues("ids");
		boolean isOk = this.ooi.deleteUserFromGroup(userIds, groupId);
		if (isOk) {
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.delGroupUserSuccess", context));
			initGroupTree(isOk);
			return "success";
		}
		context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.delGroupUserFailure", context));
		return "error";
	}

	public String deleteGroups() {
		Context context = ContextFactory.getContext();
		String[] groupIds = context.getParameterValues("groupIds");
		if ((groupIds == null) || (groupIds.length <= 0)) {
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.noGroupId", context));
			return "error";
		}
		String userId = context.getUserId();
		// Every group is checked before anything is deleted; the first group the caller may not
		// administer stops the request, so none are deleted.
		for (int i = 0; i < groupIds.length; i++) {
			String groupId = groupIds[i];
			boolean canEditAdmin = OrgCommonTool.checkUserRole(userId, groupId, "G", "A");
			if (!canEditAdmin) {
				WorkGroup group = this.goi.getGroupByID(groupId);
				// The message names the group when it can be loaded with a name; otherwise a
				// generic failure message is used.
				if ((group != null) && StringUtil.hasValue(group.getGroupName())) {
					String msg = LanguageUtil.getInfo("horizon.org.group.bg.msg.noDelGroupPermission", context);
					msg = LanguageUtil.replace(msg, "groupName", group.getGroupName());
					context.setMessage(msg);
				} else {
					context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.getGroupInfoFailure", context));
				}

				return "error";
			}
		}
		// All listed groups are deleted in a single call once every check has passed.
		boolean isOk = this.ooi.deleteWorkGroups(groupIds);
		if (isOk) {
			OrgOperFlag.i = 1;
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.delGroupSuccess", context));
			initGroupTree(isOk);
			return "success";
		}
		context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.delGroupFailure", context));
		return "error";
	}

	public String selectGroups() {
		Context context = ContextFactory.getContext();
		WorkGroup group = (WorkGroup) context.getDataObject(WorkGroup.class);
		String startTime = context.getParameter("startTime");
		String endTime = context.getParameter("endTime");
		Pages pages = context.getPages();
		// The form-bound group and the raw start and end time strings are passed on as filters,
		// and paging comes from the context.
		List groupList = this.goi.selectGroups(group, pages, startTime, endTime);
		context.setRequestAttribute("groupList", groupList);
		return "success";
	}

	public String toAddUserPage() {
		Context context = ContextFactory.getContext();
		String groupId = context.getParameter("groupId");
		if (!StringUtil.hasValue(groupId)) {
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.noGroupId", context));
			return "error";
		}
		// Even showing the add-user page requires administering the group.
		boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(), groupId, "G", "A");
		if (!canEditAdmin) {
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.noAddUserIntoGroupPermission", context));
			return "error";
		}
		// These values are only echoed back to the page as request attributes, with no lookup or
		// check.
		String groupName = context.getParameter("groupName");
		String userIds = context.getParameter("userIds");
		String userNames = context.getParameter("userNames");
		context.setRequestAttribute("groupName", groupName);
		context.setRequestAttribute("groupId", groupId);
		context.setRequestAttribute("userIds", userIds);
		context.setRequestAttribute("userNames", userNames);
		return "success";
	}
}
