/*
 * Handles the department screens of the organization module: adding, editing, viewing, listing,
 * searching and deleting departments, and moving users into or out of a department. Each public
 * method reads its input from a Context, checks the caller's department role or business
 * authority, and does its work through the organization, department and user operation classes or
 * through SQL batches run by Access. It returns a result name such as "success" or "error" and
 * leaves a message on the Context. After department writes succeed, the in-memory department tree
 * is reloaded. Calls to OrgThirdFactory's callingSyn methods run only when the elink switch read
 * in the constructor is on, while the mail-user syncs run without that check.
 */
package com.evtetec.organization.action;

import com.evtetec.config.ConfigurationInfoFactory;
import com.evtetec.config.info.ConfigurationInfo;
import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.module.Dept;
import com.evtetec.db.module.Pages;
import com.evtetec.module.User;
import com.evtetec.module.UserDept;
import com.evtetec.organization.OrgCommonTool;
import com.evtetec.organization.OrganizationOperImpl;
import com.evtetec.organization.OrganizationOperInterface;
import com.evtetec.organization.dept.DeptOperImpl;
import com.evtetec.organization.orginterface.OrgInterfaceTools;
import com.evtetec.organization.orginterface.OrganizationCommonFactory;
import com.evtetec.organization.relation.RelationOperImpl;
import com.evtetec.organization.third.OrgThirdFactory;
import com.evtetec.organization.user.UserOperImpl;
import com.evtetec.permission.validate.ResValidateImpl;
import com.evtetec.permission.validate.ResValidateInteface;
import com.evtetec.permission.validate.ResValidateUtil;
import com.evtetec.tenant.HzTenantInfo;
import com.evtetec.util.DateUtil;
import com.evtetec.util.StringUtil;
import com.evtetec.util.encrypt.DESEDE;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.memory.MemoryTree;
import com.evtetec.util.tree.memory.MemoryTreeLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class DeptAction {

	private static Logger logger = Logger.getLogger(DeptAction.class);
	
	/**
	 * Static, so each constructor call overwrites it. When the elink config item is missing, it
	 * keeps whatever an earlier instance stored, which starts as null.
	 */
	private static String callingswitch = null;//elink的开关
	
	/**
	 * True only when callingswitch is exactly "on" (case-sensitive). Every callingSynDept,
	 * callingSynDepts and callingSynUsers call in this class is guarded by it.
	 */
	private boolean bCaSwitch;
	
	/**
	 * Captured once at construction and used by most methods. findObject (after its local
	 * declaration), addOrgs, deptList and getDbIdentifier call ContextFactory.getContext() again
	 * instead.
	 */
	private final Context context;
		public DeptAction() {
			//保证程序中所有的配置文件信息统一从ConfigurationInfo接口中取
			ConfigurationInfo configInfo= ConfigurationInfoFactory.getConfigurationInfo();
			// A null or empty map leaves callingswitch unchanged and only logs at debug level.
			Map map = configInfo.getProjectConfigItems("elink"); 
			if(map != null && !map.isEmpty())
				callingswitch = (String)map.get("callingswitch");
			else
				logger.debug("请在configuration.xml文件中在<project-config-item>标签下增加名称为的elink的配置项。");
			
			bCaSwitch=("on".equals(callingswitch)) ? true : false;
			context=ContextFactory.getContext();
		}
    
	/**
	 * Creates a department under dept.getParentId(). The parent must exist in the tenant's
	 * in-memory tree, and the caller must pass checkUserRole on that parent with "D","A". A
	 * duplicate department code, or a duplicate name under the same parent, blocks the save. On
	 * success it copies the flag parameter into a request attribute and returns "success".
	 */
	public String add() {
		DeptOperImpl doi = new DeptOperImpl();
		OrganizationOperInterface ooi = new OrganizationOperImpl() ;
		Dept dept = (Dept)context.getDataObject(Dept.class);
		//得到部门树
		Tree tree = MemoryTree.getInstance().getDeptTree(context.getTenantCode());
		if(tree == null){
		  context.setMessage("获取部门树失败。");
		  return "error";
        }
		// The parent lookup runs before the null check on dept below, so dept and its parent id
		// are needed here already.
		if(tree.getNode(dept.getParentId())==null){
           context.setMessage("没有找到该部门，不能作为父部门。");
           return "error";
        }
		
		if(dept != null && StringUtil.hasValue(dept.getParentId()) ){
			boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(),dept.getParentId(),"D","A");
			if(!canEditAdmin){
				context.setMessage("权限不足不能在该部门下增加部门。");
				return "error";
			}
			String[] leaders = context.getParameterValues("leaderId");
			// Unlike update, the code check passes null where update passes the department's own
			// id. The name check is scoped by the parent id.
			boolean cdc = doi.checkDeptCode(dept.getDeptCode(),null);
			boolean dnc = doi.checkDeptName(dept.getDeptName(),null,dept.getParentId());
			String flag = context.getParameter("flag");
			boolean isOk = false;
			dept.setLeaders(leaders);
			if(cdc){
			  context.setMessage("部门编号重复，禁止保存。");
			  isOk = false;
			}else if(dnc){
			  context.setMessage("父部门下已经存在该部门，禁止保存。");
			  isOk = false;
			}else{
			  isOk = ooi.addDept(dept);
		    }
			
			// When addDept itself returns false, no message is set here. Only the duplicate
			// branches above leave a message for the "error" result.
			if(isOk){    
                // The license limit is checked only for departments placed directly under the
                // tree's root, and only after addDept has run. On failure the insert has to be
                // undone. That path returns before the tree reload, so the memory tree is not
                // refreshed.
                if(dept.getParentId().equals(tree.getRootNode().getId())){ //如果新部门的上级部门是根节点部门，检查授权
                    boolean canAdd = OrgCommonTool.checkDeptNumWithLicense();
                    if(canAdd==false){
                        // 如果当前新增的部门虽然保存成功了，但是需要删除。
                        ooi.deleteDepts(new String[]{dept.getId()});
                        context.setMessage("根部门数已经达到上限，不能添加。");
                        return "error"; 
                    }
                }      
              HttpServletRequest req = null;
              // The reload runs only after a successful save, so later tree lookups such as the
              // parent check above can find the new department.
              MemoryTreeLoader.loadDeptMemoryTree(req);
              if(bCaSwitch){
            	  OrgThirdFactory.callingSynDept(dept,"0"); 
            	  
               }
				context.setMessage("成功增加部门信息。");
				context.setRequestAttribute("flag" , flag);			
				return "success";
			}else{
				return "error";
			}
			
		}else{
			context.setMessage("部门信息获取失败。");
			return "error";
		}
		
	}
	/**
	 * Saves edits to an existing department. It validates the new parent with checkParent, checks
	 * the caller's role on the department itself, rejects duplicate codes or names (passing its
	 * own id), then calls updateDept. On success it reloads the tree, runs the syncs, and sets the
	 * deptId request attribute that findObject reads back.
	 */
	public String update() {
		DeptOperImpl doi = new DeptOperImpl();
		OrganizationOperInterface ooi = new OrganizationOperImpl() ;
		Dept dept = (Dept)context.getDataObject(Dept.class);
		String id = dept.getId();
		//得到部门树
		Tree tree = MemoryTree.getInstance().getDeptTree(context.getTenantCode());	
		//得到原来得部门数据
		Dept olddept = doi.getDeptByID(id);
		String parentOldId= olddept.getParentId();
		if(dept != null && StringUtil.hasValue(id) ){
			String cpStr = checkParent(dept.getId(),dept.getParentId());
			if(!"OK".equals(cpStr)){
				context.setMessage(cpStr);
				return "error";
			}
			boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(),dept.getId(),"D","A");
			if(!canEditAdmin){
				context.setMessage("权限不足不能修改该部门。");
				return "error";
			}
			String[] leaders = context.getParameterValues("leaderId");
			dept.setLeaders(leaders);
			boolean isOk = false;
			boolean cdc = doi.checkDeptCode(dept.getDeptCode(),dept.getId());
			boolean dnc = doi.checkDeptName(dept.getDeptName(),dept.getId(),dept.getParentId());
			if(cdc){
			  context.setMessage("部门编号重复，禁止保存。");
			  isOk = false;
			}else if(dnc){
			   context.setMessage("父部门下已经存在该部门，禁止保存。");
			   isOk = false;
			}else{
			  isOk = ooi.updateDept(dept);
		    }
			
			if(isOk){    
                // A move to the root that exceeds the license is reverted only when the old parent
                // was not the root. When the department was already under the root, the method
                // goes on to success.
                if(dept.getParentId().equals(tree.getRootNode().getId())){  //如果将部门修计成了根节点部门，检查授权
                    boolean canAdd = OrgCommonTool.checkDeptNumWithLicense();
                    if(canAdd==false){
                        //原先的上级部门不是根节点部门时，还原其上级部门。
                        if(!parentOldId.equals(tree.getRootNode().getId())){
                            dept.setParentId(parentOldId);
                            // The tree reload here comes before the second updateDept that
                            // restores the old parent.
                            MemoryTreeLoader.loadDeptMemoryTree(null);
                            ooi.updateDept(dept);
                            context.setMessage("根部门数已经达到上限，不能添加。");
                            return "error";   
                        }
                    }
                }            
              HttpServletRequest req = null;
              MemoryTreeLoader.loadDeptMemoryTree(req);
              if(bCaSwitch){
            	  OrgThirdFactory.callingSynDept(dept,"1");
			  }
              // Every user of the department is sent to the mail sync with "edituser", whatever
              // the elink switch says.
              List ul =ooi.getUsersByDeptID(dept.getId()); 
              OrgThirdFactory.rmailSynMailUsers(ul,"edituser");
			  context.setMessage("成功修改部门信息。");
			  context.setRequestAttribute("deptId" , dept.getId());
			  return "success" ;
			}else {
				return "error";
			}	
			
		}else{
			context.setMessage("部门信息获取失败。");
			return "error";
		}	
	}
	/**
	 * Returns the literal "OK" when the parent is acceptable, otherwise the message to show. It
	 * rejects empty ids, a department being its own parent, a parent missing from the tree, and a
	 * parent that is one of the department's subdepartments. For example, if the list for
	 * department A contains C, making C the parent of A is refused.
	 */
	private String checkParent(String id, String parentId){
		String msg = "OK";
		if(!StringUtil.hasValue(id)) {
			msg = "部门ID为空。";
			return msg;
		}
		if(!StringUtil.hasValue(parentId)) {
			msg = "上级部门ID为空。";
			return msg;
		}
		if(id.equals(parentId)){
			msg = "上级部门不能是其本身。";
			return msg;
		}
		
		// This uses the no-argument getDeptTree, while add and update use the tenant-specific one.
		Tree tree = MemoryTree.getInstance().getDeptTree();
		if(tree==null){
			msg = "获取部门树失败。";
			return msg;
		}else if(tree.getNode(parentId)==null){
			msg = "没有找到该部门，不能作为父部门。";
			return msg;
		}
		
		RelationOperImpl roi = new RelationOperImpl();
		List children = roi.getAllSubDeptsByDeptID(id,false);
		if(children!=null && children.size()>0){
			for (int x=0;x<children.size();x++){
				Dept c = (Dept)children.get(x);
				String cId=c.getId();
				if(cId.equals(parentId)){
					msg = "父部门不能是其下级部门。";
					return msg;
				}
			}
		}
		return msg;
	}
	/**
	 * Resolves the department id in rising priority: the deptId parameter, then the deptId request
	 * attribute (set by update and the user import/remove actions), then the dId parameter. For
	 * example, deptId=5 with attribute deptId=7 and no dId gives 7. It then checks "MANAGE"
	 * business authority against the org-oper database, fills in leaders, parent and a paged user
	 * list, and returns "viewdept".
	 */
	public String findObject() {
		String deptId = "";
		if( context.getParameter("deptId")!=null && context.getParameter("deptId") != null)
	      deptId = context.getParameter("deptId");
		//如果根本就不存在deptId，就会出现空指针异常，因此修改如下：
		if(context.getRequestAttribute("deptId") != null){
			deptId = (String)context.getRequestAttribute("deptId");
		}
		if (context.getParameter("dId") != null)
			deptId = context.getParameter("dId");

		if(!StringUtil.hasValue(deptId)) {
			context.setMessage("未获取部门ID。");
			return "error";
		}
		ResValidateInteface inteface = new ResValidateImpl();
		// From here on this local variable hides the field, so the rest of the method uses a
		// freshly fetched Context.
		Context context = ContextFactory.getContext();
		String dbIdentifier = getDbIdentifier();
		if(!inteface.validateBizAuth(context,deptId,"MANAGE",dbIdentifier)){
			context.setMessage("没有权限查看该数据!");
			return  "error";
		}	
		UserOperImpl uoi = new UserOperImpl();
		OrganizationOperInterface ooi = new OrganizationOperImpl();
		// DEPT_REC_ID names a special department that gets no leader lookups and is built by hand
		// in the else branch.
		String recId = OrgCommonTool.getSystemInfo("DEPT_REC_ID");
		Dept dept = ooi.getDeptByID(deptId);
		// Each of the four leader lists is read with kind "D" and role codes "A", "C", "I" or "F".
		// Each list is turned into an id string and a name string on the dept.
		if(!deptId.equals(recId)){
			List admins= ooi.getLeaderByOrgId(deptId,"A","D");
			List upLeaders = ooi.getLeaderByOrgId(deptId,"C","D");
	        List humanInters = ooi.getLeaderByOrgId(deptId,"I","D");	
	        List no1Leaders = ooi.getLeaderByOrgId(deptId,"F","D");
            dept.setNo1Leader(OrgCommonTool.getDeptLeaderIDString(no1Leaders,"F"));
            dept.setNo1LeaderName(OrgCommonTool.getDeptLeaderNameString(no1Leaders));
			dept.setAdmin(OrgCommonTool.getDeptLeaderIDString(admins,"A"));
			dept.setAdminName(OrgCommonTool.getDeptLeaderNameString(admins));			
			dept.setHumanInter(OrgCommonTool.getDeptLeaderIDString(humanInters,"I"));
			dept.setHumanInterName(OrgCommonTool.getDeptLeaderNameString(humanInters));		
			dept.setUpLeader(OrgCommonTool.getDeptLeaderIDString(upLeaders,"C"));
			dept.setUpLeaderName(OrgCommonTool.getDeptLeaderNameString(upLeaders));
		}else{
			String rootId = OrgCommonTool.getSystemInfo("DEPT_ROOT_ID");
			// The object from getDeptByID is replaced, so the recycle-bin entry always has the
			// fixed name and the DEPT_ROOT_ID parent.
			dept = new Dept();
			dept.setId(recId);
			dept.setName("回收站");
			dept.setParentId(rootId);
		}
        Dept parent = ooi.getDeptByID(dept.getParentId());
        dept.setParent(parent);
		context.setRequestAttribute("dept", dept);
		Pages pages = context.getPages();
		// The user list is paged through the Context's Pages object, so the view shows only the
		// current page.
		List users = uoi.getUsersByDeptID(dept.getId(),pages);
		context.setRequestAttribute("userList",users);
		
		if(dept != null)
			return "viewdept" ;
		else
			return "error";	
	}
	/**
	 * Every id is role-checked before the first deleteDept call, so one unauthorized id stops the
	 * request before anything is deleted. A missing deptId parameter array is not guarded before
	 * the loops.
	 */
	public String delete() {
        OrganizationOperInterface ooi = new OrganizationOperImpl();
        String[] deptId = context.getParameterValues("deptId");
        String userId = context.getUserId(); 
        OrgCommonTool.getDeptAdminMap(userId,"D","A");
        OrgCommonTool.isSystemAdmin(userId); 
        boolean isOk = false;
        for(int i = 0; i< deptId.length;i++){
        	if(!OrgCommonTool.checkUserRole(userId,deptId[i],"D","A")){
        		context.setMessage("权限不足不能删除该部门。");
        		return "error";
        	}
        }
        for(int i = 0; i< deptId.length;i++){
        	isOk = ooi.deleteDept(deptId[i]);
        } 
        if(isOk){
            HttpServletRequest req = null; 
            MemoryTreeLoader.loadDeptMemoryTree(req);
            return "success";
        }
        else
        	return "error";
	}
	
	public String findObjects() {
		DeptOperImpl doi = new DeptOperImpl();
		Pages pages = context.getPages();
		List deptList = doi.getAllDepts(pages);
		context.setRequestAttribute("deptList", deptList);

		return "success";
	}
	/**
	 * Activates the selected users and moves their default department row to deptId, as one batch.
	 * It then runs the switch-gated sync with "0" and the mail syncs "enableuser" and "edituser",
	 * in that order.
	 */
	public String addUser() { //单个部门引入用户
		String deptId = context.getParameter("deptId");
		if(!StringUtil.hasValue(deptId)) {
			context.setMessage("部门ID获取失败。");
			return "error";
		}
		boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(),deptId,"D","A");
		if(!canEditAdmin){
			context.setMessage("权限不足不能向部门引入人员。");
			return "error";
		}
		UserOperImpl uoi = new UserOperImpl();
		String[] userIds = context.getParameterValues("crntUser");
		// With no crntUser values, nothing is written and the "not found" message is returned.
		if ( userIds != null && userIds.length > 0 ) {
			String  userIdStr = OrgCommonTool.getIdString4SQL(userIds);
			String  sql = "update TO_HORIZON_USER set active=1 where id in("+userIdStr+")";
			//用户被激活后，同时更新其默认部门
			String udsql = "update TOR_HORIZON_USER_DEPT set dept_id=? where user_id in("+userIdStr+") and isdefault="+1;
			List udParams = new ArrayList();
			List udRow = new ArrayList();
			udRow.add(deptId);
			udParams.add(udRow);
			// The LinkedHashMap keeps the statements in insertion order: first the activation,
			// which has no parameters (null value), then the department move, whose value is a
			// list holding one parameter row [deptId].
			LinkedHashMap map = new LinkedHashMap();
			map.put(sql, null);
			map.put(udsql, udParams);
			String dbIdentifier = HzTenantInfo.newInstance().getUpdateModeCode(context.getTenantCode());
			boolean isOk = Access.executeMultiUpdate(map,dbIdentifier);
			if(isOk){
				// The batch is repeated on the tenant-code database when it differs from the
				// update-mode one. Only the first run's result decides success.
				if(!context.getTenantCode().equals(dbIdentifier))
					Access.executeMultiUpdate(map,context.getTenantCode());
				List users = uoi.getUsersByIds(userIds);
				if(bCaSwitch)
					OrgThirdFactory.callingSynUsers(users,"0"); 
				OrgThirdFactory.rmailSynMailUsers(users,"enableuser");
				OrgThirdFactory.rmailSynMailUsers(users,"edituser");
				context.setRequestAttribute("deptId", deptId);
		        context.setMessage("成功引入用户！");
		        return "success" ;
			}else{
				context.setMessage("引入用户失败!");
				return "error" ;
			}
		}else{
			context.setMessage("没有找到用户!");
        	return "error";
		}
		
    }
	/**
	 * Sets the active value of the listed users to the integer in the "active" parameter. It reads
	 * the department from dId, not deptId. Integer.parseInt throws NumberFormatException when
	 * "active" is missing or not a number. Neither the tree nor any third party is synced here.
	 */
	public String deleteUser() {//单个部门删用户
		OrganizationOperInterface ooi = new OrganizationOperImpl();
        String deptId = context.getParameter("dId");
        if(!StringUtil.hasValue(deptId)) {
			context.setMessage("部门ID获取失败。");
			return "error";
		}
        boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(),deptId,"D","A");
        if(!canEditAdmin){
        	context.setMessage("权限不足不能从部门删除人员。");
			return "error";
        }
        String[] userIds = context.getParameterValues("userIds");
        int active = Integer.parseInt(context.getParameter("active"));
        boolean isOk = ooi.changeUsersActive(userIds,active);
        if(isOk){
        	context.setRequestAttribute("deptId" , deptId);
        	context.setMessage("成功删除用户！");
	        return "success" ;
        }else{
        	context.setMessage("删除用户失败!");
        	return "error";
        } 
	}
	
	/**
	 * Deletes several departments in one deleteDepts call. It role-checks each id first and stops
	 * at the first failure, before anything is deleted. While checking, it collects each Dept and
	 * its users, because the syncs after deletion need them. A user listed in several of the
	 * departments is added once per department.
	 */
	public String deleteDepts() {
		UserOperImpl uoi = new UserOperImpl();
        OrganizationOperInterface ooi = new OrganizationOperImpl();
        String[] deptIds = context.getParameterValues("idsList");
        String userId = context.getUserId();     
        OrgCommonTool.getDeptAdminMap(userId,"D","A");
        OrgCommonTool.isSystemAdmin(userId);
        
        if(deptIds!= null && deptIds.length>0){
        	List deptList = new ArrayList();
        	List userList = new ArrayList();
        	int deptsLen = deptIds.length;
        	for(int i=0;i< deptsLen ;i++ ){
        		if(!OrgCommonTool.checkUserRole(userId,deptIds[i],"D","A")){
        			context.setMessage("权限不足不能删除该部门。");
        			return "error";
        		}
        		Dept dept = ooi.getDeptByID(deptIds[i]);
        		deptList.add(dept);
        		//在删除部门前获得对应的用户对象，避免用获取所有用户的方法
        	    List deptUsers = uoi.getUsersByDeptID(deptIds[i]);
        	    if (deptUsers != null && deptUsers.size() > 0){
        	    	for(int k = 0; k< deptUsers.size() ; k++){
        	    		User user = (User) deptUsers.get(k);
        	    		userList.add(user);
        	    	}     	
        	    }	    
        	}
        	
        	boolean isOk = ooi.deleteDepts(deptIds);
        	
        	if(isOk){
               HttpServletRequest req = null; 
               MemoryTreeLoader.loadDeptMemoryTree(req);
               if(bCaSwitch) {
	            	  OrgThirdFactory.callingSynDepts(deptList,"2");
               }   	 
			   // The mail sync runs for the collected users even when the elink switch is off. The
			   // delFromFlag parameter is passed through so the result page can tell where the
			   // deletion started.
			   OrgThirdFactory.rmailSynMailUsers(userList,"diableuser");
			   context.setMessage("成功删除部门！");
			   context.setRequestAttribute("delFromFlag", context.getParameter("delFromFlag"));
			   return "success" ;
			}else{
				context.setMessage("删除部门失败!");
				return "error";
			} 
        }else{
        	context.setMessage("没有获取到部门ID。");
			return "error";
       }
      
	}
	
	/**
	 * The startTime and endTime strings go to selectDepts unparsed, together with the form-bound
	 * Dept fields and the current page.
	 */
	public String selectDepts() {
		DeptOperImpl doi = new DeptOperImpl();
		Dept dept = (Dept)context.getDataObject(Dept.class);
		String startTime = context.getParameter("startTime");
		String endTime = context.getParameter("endTime");
		Pages pages = context.getPages();
		List deptList = doi.selectDepts(dept,pages,startTime,endTime);
		context.setRequestAttribute("deptList", deptList);
		return "success";
	}
	/**
	 * Always returns "result", even on the permission failure, and reports the outcome only
	 * through the message. Long.parseLong throws NumberFormatException when deptNum or userNum is
	 * missing or not numeric.
	 */
	public  String addOrgs() {
		
		Context ctx = ContextFactory.getContext();
		if(!OrgCommonTool.checkUserRole(ctx.getUserId(),ctx.getParameter("deptId"),"D","A")){
			ctx.setMessage("权限不足不能在该部门下增加部门。");
			return "result";
		}
		long deptNum = Long.parseLong(ctx.getParameter("deptNum"));
		long userNum =  Long.parseLong(ctx.getParameter("userNum"));
		String deptName = ctx.getParameter("deptName");
		String userName = ctx.getParameter("userName");
		boolean isOk = addDeptsAndUsers(deptNum,userNum,deptName,userName);
		if(isOk)
			ctx.setMessage("成功！");
		else
			ctx.setMessage("失败!");	
		return "result";
	}
	
	/**
	 * Creates deptNum departments under the deptId parameter and, in each, userNum active users
	 * who all share the password parameter. Departments get the name deptName+i, the code
	 * "hzoadept"+i and order numbers from 0. Users take a running number userON that continues
	 * across departments. For example, deptNum=2, userNum=3 and userName "u" give u0..u2 in the
	 * first department and u3..u5 in the second.
	 */
	public  boolean addDeptsAndUsers(long deptNum,long userNum,String deptName,String userName) {
		boolean ok = false;
		String parentId = context.getParameter("deptId");
		String password = context.getParameter("password");
		if ( deptNum > 0 ) {
			long deptON = 0;
			long userON = 0;
			for(int i = 0; i < deptNum ;i++){
				Dept dept = new Dept();
				String deptId = Access.getUUID();
				dept.setId(deptId);
				dept.setParentId(parentId);
				dept.setDeptLevel(0);
				dept.setDeptName(deptName+i);
				dept.setDeptCode("hzoadept"+i);
				dept.setOrderNo(deptON);
				deptON++ ;
				String[] leaders = new String[0];  //没有领导的数据
				dept.setLeaders(leaders);      
				OrgCommonTool oct = new OrgCommonTool();
				int isIndependent = 0;
				//根据领导判断是否独立部门
				isIndependent = oct.checkIsIndependent(leaders);
				dept.setIsIndependent(isIndependent);
				LinkedHashMap mapDept = new LinkedHashMap();
				mapDept.put("to_horizon_dept", dept);	
				String dbIdentifier = HzTenantInfo.newInstance().getUpdateModeCode(context.getTenantCode());
				boolean isOk = Access.saveObjectData(mapDept,dbIdentifier);
				if(isOk){
					if(!context.getTenantCode().equals(dbIdentifier)){
						Access.saveObjectData(mapDept,context.getTenantCode());
					}
					// The new node is added to the cached tree directly instead of reloading it,
					// so nested departments can find this one.
					Tree tree = MemoryTree.getInstance().getDeptTree(context.getTenantCode());
					tree.addNode(dept);
					String identifier = HzTenantInfo.newInstance().getUpdateModeCode(context.getTenantCode());
					for(int k=0; k< userNum;k++){
						User user = new User();
						String userId = Access.getUUID();
						String loginName = userName+userON;
						user.setId(userId);
						user.setActive(1);
						user.setOrderNo(userON);
						user.setLoginName(loginName);
						String fn = "姓";
						String gn = "名"+userON;
					    user.setFirstname(fn);
					    user.setGivenname(gn);
					    user.setEmail(loginName+"@mail.example");
					    user.setPassword(DESEDE.encryptIt(password));
					    user.setSex("0");
						user.setName(fn+gn);
						user.setUserStyle("default");
						user.setRegisterTime(DateUtil.getNow());
						user.setCertificate("password");
						user.setHasImage("0");
						LinkedHashMap  mapUser = new LinkedHashMap();
					    mapUser.put("to_horizon_user", user);
					    boolean isOk1 = Access.saveObjectData(mapUser,identifier);
					    if(!isOk1){					    	
					    	ok = false;
					    }else{
					    	if(!context.getTenantCode().equals(dbIdentifier)){
								Access.saveObjectData(mapUser,context.getTenantCode());
							}
					    	UserDept ud = new UserDept();
							LinkedHashMap  mapUserDept = new LinkedHashMap();
							ud.setId(Access.getUUID());
							ud.setUserId(userId);
							ud.setActive(1);
							ud.setDeptId(deptId);
							ud.setIsdefault(1);
							ud.setJoinTime(DateUtil.getNow());
							ud.setOrderNo(k);
							ud.setOrderNo(userON);
							mapUserDept.put("TOR_HORIZON_USER_DEPT", ud);
							// Unlike the department and user saves, this one is called without a
							// database identifier and is not repeated for the tenant code.
							boolean isOk2 = Access.saveObjectData(mapUserDept);
							if(isOk2){
								// userON advances only after the user-department row is saved.
								// After a failed save, the next user reuses the same number and
								// login name.
								userON++;
								ok = true;
							}else
								ok = false;
					    }
					}			
				}else
					ok = false;
			}
			
		}	
		return ok;
	}
	/**
	 * Prepares the member-picker page. It checks the caller's role, then puts the department name
	 * and the current members' id and name strings into request attributes. A department with no
	 * users leaves both strings empty.
	 */
	public String toAddUserPage(){
		DeptOperImpl doi = new DeptOperImpl();
        UserOperImpl uoi = new UserOperImpl();
		String deptId = context.getParameter("deptId");
		if(!StringUtil.hasValue(deptId)) {
			context.setMessage("部门ID获取失败。");
			return "error";
		}
		boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(),deptId,"D","A");
		if(!canEditAdmin){
			context.setMessage("权限不足不能访问。");
			return "error";
		}
		String deptName = doi.getDeptByID(deptId).getDeptName();
		String userIds = "";
		String userNames = "";
		List userList = uoi.getUsersByDeptID(deptId);
		if (userList != null && userList.size() > 0){			
			userIds = OrgCommonTool.getUserIDString(userList);
			userNames = OrgCommonTool.getDeptLeaderNameString(userList);
		}
		context.setRequestAttribute("deptName", deptName);			
		context.setRequestAttribute("deptId", deptId);
		context.setRequestAttribute("userIds", userIds);
		context.setRequestAttribute("userNames", userNames);
		return "success";
	}
	/**
	 * Replaces the department's membership in one batch. userIds is the new member list and
	 * userOldIds the previous one. In order, the batch removes secondary (isdefault=0) links to
	 * this department for the chosen users, moves the chosen users' default link here, and sets
	 * active=2 on users who were in the old list but not in the new one. After success, the
	 * pre-change members are synced with "2" and the new ones with "0".
	 */
	public String importUserIntoDept() {//该部门引入用户
		String deptId = context.getParameter("deptId");
		if(!StringUtil.hasValue(deptId)) {
			context.setMessage("部门ID获取失败。");
			return "error";
		}
		boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(),deptId,"D","A");
		if(!canEditAdmin){
			context.setMessage("权限不足不能引入人员。");
			return "error";
		}
		UserOperImpl uoi = new UserOperImpl();
        OrganizationOperInterface ooi = new OrganizationOperImpl();
		String userIds = context.getParameter("userIds");
		String userOldIds = context.getParameter("userOldIds");
		String[] userOldIdLst =null;
		LinkedHashMap   map = new LinkedHashMap();
		// An empty userOldIds becomes an empty array, so changeActiveList returns null and no
		// status update is added.
		if(!userOldIds.equals("")){
			userOldIdLst = OrgCommonTool.getUserIdArray(userOldIds);
		    
		}else{
			userOldIdLst = new String[0];
		}
		String[] userIdLst = OrgCommonTool.getUserIdArray(userIds);
		List lp = uoi.getUsersByDeptIdOnlyPluralism(deptId);
		boolean isplu = false;
		// Only users whose link to this department comes from getUsersByDeptIdOnlyPluralism and
		// who are also in the new list get their isdefault=0 row deleted. Each gets its own
		// parameter row [deptId, userId].
		if( lp != null && lp.size() > 0&&userIdLst!=null&&userIdLst.length>0){
			String sql = "delete from TOR_HORIZON_USER_DEPT where dept_id=? and isdefault=0 and user_id=?";
			List dl = new ArrayList();
			for(int i = 0; i < lp.size();i++){
				User u = (User)lp.get(i);
				String userId = u.getId();
				//判断多部门中的数据有如果和删减的人员相同者就删除
				for(int k = 0; k< userIdLst.length ; k++){
					String id = userIdLst[k];
					if(id.equals(userId)){
						List dpl = new ArrayList();
				    	dpl.add(deptId);
				    	dpl.add(id);
				    	dl.add(dpl);
					}
				}
			    
			}
			if(dl != null && dl.size() > 0)
		    	map.put(sql, dl);
		 }
		//更新前获取部门原有用户，用于同步
	    List ul =ooi.getUsersByDeptID(deptId); 
		String userSqlStr = OrgCommonTool.getIdString4SQL(userIdLst);
		List userIdList = getIdList(userIdLst);
		String deptsql = "update TOR_HORIZON_USER_DEPT set dept_id=(?) where user_id in("+userSqlStr+") and isdefault="+1;
		List deptParams = new ArrayList();
		List deptRow = new ArrayList();
		deptRow.add(deptId);
		deptParams.add(deptRow);
		// With no selected users, the default-department move is left out of the batch.
		if(userIdLst.length > 0)  
            map.put(deptsql, deptParams);
		//************改变因引入人员而被删除的人员状态************/
		List l = changeActiveList(userOldIdLst,userIdList);
		if(l != null && l.size() > 0 ){
			// Builds one placeholder per id with commas in between. For example, three ids give
			// "?,?,?", and all of them go in a single parameter row.
			StringBuffer sb = new StringBuffer();
			List activeRow = new ArrayList();
			for(int i = 0; i< l.size() ; i++){
				String id = l.get(i).toString();
				activeRow.add(id);
				if(i != (l.size() - 1))
				   sb.append("?,");
				else
				   sb.append("?");
			}
			String activesql = "update to_horizon_user set active=2 where id in ("+sb.toString()+")";
			List activeParams = new ArrayList();
			activeParams.add(activeRow);
			map.put(activesql, activeParams);
		}
		String dbIdentifier = HzTenantInfo.newInstance().getUpdateModeCode(context.getTenantCode());
		// As in addUser, the batch repeats on the tenant-code database when the identifiers
		// differ, and only the first result counts.
		boolean isOk = Access.executeMultiUpdate(map,dbIdentifier);
		if(isOk){
			if(!context.getTenantCode().equals(dbIdentifier)){
				Access.executeMultiUpdate(map,context.getTenantCode());
			}
			List l1 = uoi.getUsersByIds(userIdLst);
			if(bCaSwitch){
				OrgThirdFactory.callingSynUsers(ul,"2");
                OrgThirdFactory.callingSynUsers(l1,"0");//相应的同步人员.	
			}
			OrgThirdFactory.rmailSynMailUsers(l1,"edituser");
			context.setMessage("成功更新部门成员");
			return "success";
		}else{
			context.setMessage("更新部门成员失败");
			return "error" ;
		}
	}
	
	/**
	 * Returns null for an empty array. changeActiveList treats that as "no new members", so every
	 * old id is then marked inactive.
	 */
	private List getIdList(String[] idArray){
		if(idArray.length > 0 ){			
			List l = new ArrayList(idArray.length);
			for(int i= 0 ; i<idArray.length;i++)
				l.add(idArray[i]);
			return l;
		}
		return null;
	}
	/**
	 * Returns the old ids that are not in ids, in their original order. For example, old [a,b,c]
	 * with ids [b] gives [a,c]. When ids is null, every old id is returned. An empty oldIds gives
	 * null, not an empty list.
	 */
	private List changeActiveList(String[] oldIds,List ids){//取字符串数组的差集
		List l = new ArrayList();
		if(oldIds.length > 0){
			for(int i = 0 ; i<oldIds.length; i++){
			    String oldId = oldIds[i];				
					if(ids != null){
						if(!ids.contains(oldId))
						      l.add(oldId);
					}					
					else
						l.add(oldId);
			}
			return l;
		}
		return null;
	}	
	   
	/**
	 * Searches the tenant's departments and keeps only those whose "id" is among the caller's
	 * "ORGOPER"/"MANAGE" resources. It then pages the filtered list in memory with a 1-based page
	 * index. With 25 matches and pageSize 10, page 2 gives items 10–19, page 3 gives 20–24, and
	 * page 4 is empty because the start is capped at 25. When the match count is at most pageSize,
	 * the whole list is returned whatever the page. The total is always set to the filtered count.
	 */
	public String deptList(){
		Context context=ContextFactory.getContext();
		String searchflag=context.getParameter("searchflag");
		String[] tmpSearch=context.getParameterValues("tmpSearch");
		String dbidentifier=context.getTenantCode();
	    Pages pages = context.getPages();
	    List deptList=OrganizationCommonFactory.getOrgSelectInstance().getSearchDepts(dbidentifier,searchflag,tmpSearch);
	    List authList = ResValidateUtil.getAuthResList(context,"ORGOPER","MANAGE");
		int n = deptList.size();
		List deptFilterList = new ArrayList();
		for(int i = 0; i < n ; i++){
			Map dept = (Map)deptList.get(i);
			if(authList.contains(dept.get("id")))
				deptFilterList.add(OrgInterfaceTools.mapToObject(dept,Dept.class));
		}
		int len = deptFilterList.size();
		int pageIndex = pages.getPage();
		int pageSize = pages.getPageSize();
//		如果总记录数大于每页记录数列表需要分页
		if(len > pageSize ){
			if(len <= pageIndex * pageSize)
				deptFilterList = deptFilterList.subList(Math.min((pageIndex-1)*pageSize,len),len);
			else
				deptFilterList = deptFilterList.subList((pageIndex-1)*pageSize,pageIndex*pageSize);
			   
		}
		pages.setTotalRecordNumber(len);
		context.setRequestAttribute("deptList",deptFilterList);
		return "success";
	}
	//获取组织操作库标识
	private String getDbIdentifier(){
		Context context = ContextFactory.getContext();
		return HzTenantInfo.newInstance().getOrgOperDbIdentifier(context.getTenantCode());
	}
}
