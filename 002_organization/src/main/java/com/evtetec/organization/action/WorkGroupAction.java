/*
 * Handles work group requests: create, edit, view, list, search, delete and manage members. Every
 * handler that changes data, and also toAddUserPage, first calls OrgCommonTool.checkUserRole for
 * the "A" role on a "G" id. If the check fails, it stops with a localized message and "error".
 * Reads and writes go through the two service fields, and results reach the page as request
 * attributes. update and addUser both pass the group id on through the "groupId" request
 * attribute, which findObject reads.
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
import com.evtetec.util.LanguageUtil;
import com.evtetec.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作组管理
 */
public class WorkGroupAction { 
	/**
	 * These service instances are created with the action and reused by its handlers.
	 */
	private OrganizationOperInterface ooi=new OrganizationOperImpl() ;
	private GroupOperImpl goi = new GroupOperImpl();
	/**
	 * This needs a bound WorkGroup that has a parent id. Permission is checked against the parent
	 * group, not the new one.
	 */
	public String add(){
		Context context = ContextFactory.getContext();
		WorkGroup group=(WorkGroup)context.getDataObject(WorkGroup.class);
		if(group!=null&&StringUtil.hasValue(group.getParentId())){
			boolean canEditAdmin=OrgCommonTool.checkUserRole(context.getUserId(),group.getParentId(),"G","A");
			if(!canEditAdmin){
				context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.noAddGroupInTheGroupPermission",context));
				return "error";
			}else{
				String[] leaders=context.getParameterValues("leaderId");
				// Both duplicate checks pass null here, where update passes the group's own id.
				// The name check is limited to the parent id.
				boolean cgc = goi.checkGroupCode(group.getGroupCode(), null);
				boolean gnc = goi.checkGroupName(group.getGroupName(), null, group.getParentId());
				boolean isOk = false;
				// Leaders are attached before the checks, so the object carries them whichever
				// branch runs. If both checks clash, the code check wins and only its message is
				// shown.
				group.setLeaders(leaders);
				if(cgc){					
					context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.haveTheSameGroupCode",context));
					isOk = false;
				}else if(gnc){	
					context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.haveTheSameGroupInTheParent",context));
					isOk = false;
				}else{
					isOk=ooi.addWorkGroup(group);
				}
				if(isOk){
					context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.addGroupInfoSuccess",context));
					OrgOperFlag.i=1;
				}
				else{
					// If the service call itself fails, "error" is returned without setting a new
					// message.
					return "error";
				}
			}
		}else{
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.getGroupInfoFailure",context));
			return "error";
		}
		return "success";
	
	}
	public String update(){
		Context context = ContextFactory.getContext();
		WorkGroup group=(WorkGroup)context.getDataObject(WorkGroup.class);	
		
		// Unlike add, this checks permission on the group's own id.
		if(group!=null&&StringUtil.hasValue(group.getId())){
			boolean canEditAdmin=OrgCommonTool.checkUserRole(context.getUserId(),group.getId(),"G","A");
			if(!canEditAdmin){
				context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.noEditGroupPermission",context));
				return "error";
			}else{
				String[] leaders=context.getParameterValues("leaderId");
				boolean isOk = false;
				boolean cgc = goi.checkGroupCode(group.getGroupCode(), group.getId());
				boolean gnc = goi.checkGroupName(group.getGroupName(), group.getId(), group.getParentId());
				group.setLeaders(leaders);
				if(cgc){					
					context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.haveTheSameGroupCode",context));
					isOk = false;
				}else if(gnc){	
					context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.haveTheSameGroupInTheParent",context));
					isOk = false;
				}else{
					isOk=ooi.updateWorkGroup(group);
				}
				if(isOk){
					OrgOperFlag.i=1;
					context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.editGroupSuccess",context));
					// findObject falls back to this attribute when no id parameter overrides it.
					context.setRequestAttribute("groupId", group.getId());
					return "success";
				}
				else{
					return "error";
				 }
			}
		}else{
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.getGroupInfoFailure",context));
			return "error";
		}
		
	}
	
	
	public String findObject(){
		Context context = ContextFactory.getContext();
		
		// The id is chosen by precedence, and each later source that is present overrides the
		// earlier ones. The order is: groupId parameter, groupId attribute, workGroupId, gId,
		// pgId. If both groupId=7 and gId=9 are sent, 9 is used. If none is sent, the empty string
		// is looked up.
		String groupId = "";
		if(context.getParameter("groupId")!=null){
			groupId = context.getParameter("groupId");
		}
		if(context.getRequestAttribute("groupId")!=null){
			groupId = (String)context.getRequestAttribute("groupId");;
		}
		if(context.getParameter("workGroupId")!=null){
			groupId = context.getParameter("workGroupId");
		}
		if(context.getParameter("gId")!=null){
			groupId = context.getParameter("gId");
		}
		if(context.getParameter("pgId")!=null){
			groupId = context.getParameter("pgId");
		}
		WorkGroup group = ooi.getGroupByID(groupId);
		// A group that is not found returns "error" before any attribute is set.
		if(group==null){
			return "error";
		}
		UserOperImpl uoi=new UserOperImpl();
		// Four leader lists are fetched by role code. Each one is turned into an id string and a
		// name string on the group for display.
		List admins = ooi.getLeaderByOrgId(groupId, "A", "G");
		List upLeaders = ooi.getLeaderByOrgId(groupId, "C", "G");
		List humanInters = ooi.getLeaderByOrgId(groupId, "I", "G");
		List no1Leaders = ooi.getLeaderByOrgId(groupId, "F", "G");
		group.setNo1Leader(OrgCommonTool.getDeptLeaderIDString(no1Leaders, "F"));
		group.setNo1LeaderName(OrgCommonTool.getDeptLeaderNameString(no1Leaders));
		group.setAdmin(OrgCommonTool.getDeptLeaderIDString(admins,"A"));
		group.setAdminName(OrgCommonTool.getDeptLeaderNameString(admins));
		group.setHumanInter(OrgCommonTool.getDeptLeaderIDString(humanInters,"I"));
		group.setHumanInterName(OrgCommonTool.getDeptLeaderNameString(humanInters));
		group.setUpLeader(OrgCommonTool.getDeptLeaderIDString(upLeaders,"C"));
		group.setUpLeaderName(OrgCommonTool.getDeptLeaderNameString(upLeaders));
		WorkGroup parent = ooi.getGroupByID(group.getParentId());
		group.setParent(parent);	
		
		context.setRequestAttribute("group", group);
		// userList follows the request's paging, while userList1 holds every member of the group.
		List userList=uoi.getUsersByGroupID(groupId, context.getPages());
		List userList1=uoi.getUsersByGroupID(groupId);			
		context.setRequestAttribute("userList",userList);
		context.setRequestAttribute("userList1",userList1);
		if(group!=null)
			return "viewgroup";		
		else
			return "error";
	}

	public String findObjects(){
		Context context = ContextFactory.getContext();
		Pages pages = context.getPages();	
		// Paging is done in memory. All groups are loaded, only those whose id is in the user's
		// MANAGE list for WORKGROUPOPER are kept, and the result is then sliced.
		List groupList=goi.getAllGroups();	
		List authList=ResValidateUtil.getAuthResList(context, "WORKGROUPOPER", "MANAGE");
		int n = groupList.size();
		List groupFilterList=new ArrayList();
		for(int i=0;i<n;i++){
			WorkGroup group = (WorkGroup)groupList.get(i);
			if(authList.contains(group.getId())){
				groupFilterList.add(group);
			}
		}
		//重新构造分页信息
		int len = groupFilterList.size();
		int pageIndex = pages.getPage();
		int pageSize = pages.getPageSize();
		// Take 25 allowed groups and a page size of 10. Page 2 gives items 10 to 19. Page 3 takes
		// the first branch and gives items 20 to 24. Page 4 is clamped to an empty list. With 10
		// or fewer groups, the whole list is kept whatever the page.
		if(len>pageSize){
			if(len<=pageIndex*pageSize){
				groupFilterList = groupFilterList.subList(Math.min((pageIndex-1)*pageSize, len), len);
			}else{
				groupFilterList = groupFilterList.subList((pageIndex-1)*pageSize, pageIndex*pageSize);
			}
		}
		// The total is the filtered count, not the size of the slice shown.
		pages.setTotalRecordNumber(len);
		context.setRequestAttribute("groupList", groupFilterList);

		return "success";
	
	}

	public String addUser(){
		Context context = ContextFactory.getContext();
		String groupId = context.getParameter("groupId");
		if(!StringUtil.hasValue(groupId)){
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.noGroupId",context));
			return "error";
		}else{
			boolean canEditAdmin=OrgCommonTool.checkUserRole(context.getUserId(),groupId,"G","A");	
			if(!canEditAdmin){
				context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.noImprUserIntoGroupPermission",context));
				return "error";
			}else{
				// userIds arrives as one string parameter and is passed on unchanged. deleteUser,
				// by contrast, reads several "ids" values.
				String userIds = context.getParameter("userIds");
				boolean isOk=ooi.addUser2Group(userIds, groupId);
				if(isOk){
					context.setRequestAttribute("groupId", groupId);
					context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.updateGroupUserSuccess",context));
					return "success";
				}
				else{
					context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.updateGroupUserFailure",context));
					return "error";
				}
			}
		}
	}
	
	public String deleteUser(){
		Context context = ContextFactory.getContext();
		// This handler reads the group id from "gId", not from "groupId".
		String groupId = context.getParameter("gId");
		
		if(!StringUtil.hasValue(groupId)){
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.noGroupId",context));
			return "error";
		}else{
			boolean canEditAdmin=OrgCommonTool.checkUserRole(context.getUserId(),groupId,"G","A");
			if(!canEditAdmin){
				context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.noDelGroupUserPermission",context));
				return "error";
			}else{
				String[] userIds = context.getParameterValues("ids");
				boolean isOk=ooi.deleteUserFromGroup(userIds, groupId);
				if(isOk){
					context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.delGroupUserSuccess",context));
					return "success";
				}else{
					context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.delGroupUserFailure",context));
					return "error";
				}
			}
		}
	}
	public String deleteGroups(){
		Context context = ContextFactory.getContext();
		String groupIds[]=context.getParameterValues("groupIds");
		if(groupIds!=null&&groupIds.length>0){
			String userId = context.getUserId();
			// Every id is checked before anything is deleted. One group without permission stops
			// the whole request, and nothing is deleted. The message names that group when its
			// name can be loaded.
			for(int i=0;i<groupIds.length;i++){
				String groupId=groupIds[i];
				boolean canEditAdmin=OrgCommonTool.checkUserRole(userId,groupId,"G","A");
				if(!canEditAdmin){
					WorkGroup group=goi.getGroupByID(groupId);
					if(group!=null&&StringUtil.hasValue(group.getGroupName())){
						String msg=LanguageUtil.getInfo("horizon.org.group.bg.msg.noDelGroupPermission",context);
						msg=LanguageUtil.replace(msg, "groupName",group.getGroupName());
						context.setMessage(msg);
					}else{
						context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.getGroupInfoFailure",context));
					}
					return "error";
				}
			}
			boolean isOk=ooi.deleteWorkGroups(groupIds);
			if(isOk){
				OrgOperFlag.i=1;
				context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.delGroupSuccess",context));
				return "success";
			}else{
				context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.delGroupFailure",context));
				return "error";
			}
		}else{
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.noGroupId",context));
			return "error";
		}
		
	}
	
	public String selectGroups(){
		Context context = ContextFactory.getContext();
		WorkGroup group=(WorkGroup)context.getDataObject(WorkGroup.class);
		String startTime=context.getParameter("startTime");
		String endTime=context.getParameter("endTime");
		Pages pages=context.getPages();
		// The bound WorkGroup is the filter, together with the paging and the startTime and
		// endTime parameters.
		List groupList=goi.selectGroups(group,pages,startTime,endTime);
		context.setRequestAttribute("groupList", groupList);
		return "success";
	}
	
	public String toAddUserPage(){
		Context context = ContextFactory.getContext();
		String groupId = context.getParameter("groupId");
		if(!StringUtil.hasValue(groupId)){
			context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.noGroupId",context));
			return "error";
		}else{
			boolean canEditAdmin=OrgCommonTool.checkUserRole(context.getUserId(),groupId,"G","A");	
			if(!canEditAdmin){
				context.setMessage(LanguageUtil.getInfo("horizon.org.group.bg.msg.noAddUserIntoGroupPermission",context));
				return "error";
			}else{
				// After the permission check, the request values are echoed back as request
				// attributes for the user-picking page. Nothing is saved here.
				String groupName=context.getParameter("groupName");
				String userIds = context.getParameter("userIds");
				String userNames = context.getParameter("userNames");
				context.setRequestAttribute("groupName", groupName);
				context.setRequestAttribute("groupId", groupId);
				context.setRequestAttribute("userIds", userIds);
				context.setRequestAttribute("userNames", userNames);
				return "success";
			}
		}
	}
	

}
