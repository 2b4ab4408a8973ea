/*
 * Serves the department pages of the organization module. Each public method reads request data
 * through the shared Context, performs the change through the organization, department, user or
 * Access helpers, and returns an outcome string such as "success", "error", "viewdept" or
 * "result". Messages and request attributes are left in the Context for the view. Most methods
 * that change a department or its members first call OrgCommonTool.checkUserRole for the caller on
 * the affected department. After structural changes the in-memory department tree is reloaded
 * through MemoryTreeLoader, and membership changes reinitialise the workflow organization builder.
 * Multi-statement writes are passed to Access.executeMultiUpdate as one ordered map from SQL text
 * to parameter rows.
 */
package com.evtetec.organization.action;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.db.module.Pages;
import com.evtetec.module.Dept;
import com.evtetec.module.User;
import com.evtetec.module.UserDept;
import com.evtetec.organization.OrgCommonTool;
import com.evtetec.organization.OrganizationOperImpl;
import com.evtetec.organization.OrganizationOperInterface;
import com.evtetec.organization.dept.DeptOperImpl;
import com.evtetec.organization.orginterface.OrganizationCommonFactory;
import com.evtetec.organization.relation.RelationOperImpl;
import com.evtetec.organization.user.UserOperImpl;
import com.evtetec.permission.validate.ResValidateImpl;
import com.evtetec.permission.validate.ResValidateInteface;
import com.evtetec.third.init.WorkflowAdapterInit;
import com.evtetec.util.DateUtil;
import com.evtetec.util.StringUtil;
import com.evtetec.util.encrypt.DESEDE;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.memory.MemoryTree;
import com.evtetec.util.tree.memory.MemoryTreeLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * 
 * <p><b>部门Action</b></p>
 *
 */
public class DeptAction {
	/**定义log4j*/
	private static Logger logger = Logger.getLogger(DeptAction.class); 
	
	
	private UserOperImpl uoi = new UserOperImpl();
	/**
	 * Taken once from ContextFactory when the action is built. Every method except deptList reads
	 * parameters and writes messages through this instance.
	 */
	private final Context context = ContextFactory.getContext();
	private OrganizationOperInterface ooi = new OrganizationOperImpl();
	private DeptOperImpl doi = new DeptOperImpl();
	
	/**
	 * 增加部门信息
	 * 
	 * @return
	 */
	public String add() {
		Dept dept = (Dept) context.getDataObject(Dept.class);
		//获取内存树中的部门树
		Tree tree = MemoryTree.getInstance().getDeptTree(context.getTenantCode());
		if(tree == null){
			context.setMessage("获取部门树失败。");
			return "error";
		}
		
		// The new department is only accepted under a parent that already exists as a node in the
		// in-memory tree.
		if(tree.getNode(dept.getParentId())==null){
			context.setMessage("没有找到该部门，不能作为父部门。");
			return "error";
		}
		
		if (dept != null && StringUtil.hasValue(dept.getParentId())) {
			//判断父部门管理员权限
			   boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(), dept.getParentId(), "D", "A");
			   if(!canEditAdmin){
				   context.setMessage("权限不足不能在该部门下增加部门。");
				   return "error";
			   }
			   
			String[] leaders = context.getParameterValues("leaderId");
			// 部门编号不能重复，同一父部门下部门名称不能重复。
			boolean cdc = doi.checkDeptCode(dept.getDeptCode(), null);
			boolean dnc = doi.checkDeptName(dept.getDeptName(), null, dept.getParentId());
			String flag = context.getParameter("flag");
			boolean isOk = false;
			dept.setLeaders(leaders);
			// The code clash is checked before the name clash, so only the first problem found is
			// reported. isOk then stays false and the method returns "error".
			if(cdc){
				//部门编号重复
				context.setMessage("部门编号重复，禁止保存。");
				isOk = false;
			}else if(dnc){
				//父部门下已经存在该部门
				context.setMessage("父部门下已经存在该部门，禁止保存。");
				isOk = false;
			}else{
				//增加部门
				isOk = ooi.addDept(dept);
			}			
			
			if (isOk) {
			  //如果根部门数已经达到跟部门上限则提示。
			  if(dept.getParentId().equals(tree.getRootNode().getId())){
			     boolean canAdd = OrgCommonTool.checkDeptNumWithLicense();
			     if(!canAdd){
			    	 //如果不能添加则再把刚添加的给删掉
			    	 ooi.deleteDepts(new String[]{dept.getId()});
			    	 context.setMessage("根部门数已经达到上限，不能添加。");
			    	 return "error";
			     }
			   }
			  
			  HttpServletRequest req = null;
			  // Rebuilds the department tree so the new node appears. A null request is passed
			  // here, as in the other reloads.
			  MemoryTreeLoader.loadDeptMemoryTree(req);
			  context.setMessage("成功增加部门信息。");
			  // Echoes the page's flag parameter back so the view can use it after redirecting.
			  context.setRequestAttribute("flag",flag);
			  return "success";
			}
			else {
				return "error";
			}
		} else {
			context.setMessage("部门信息获取失败。");
			return "error";
		}
	}
	
	/**
	 * 更新部门信息。
	 * 
	 * @return
	 */
	public String update() {
		Dept dept = (Dept) context.getDataObject(Dept.class);
		String id = dept.getId();
		Tree tree = MemoryTree.getInstance().getDeptTree(context.getTenantCode());
		
		// The stored record is read before anything changes, so the old parent id is still known
		// if the move must be undone further down.
		Dept olddept = doi.getDeptByID(id);
		String parentOldId = olddept.getParentId();
		if (dept != null && StringUtil.hasValue(id)) {
			//校验上级部门
			String cpStr = checkParent(dept.getId(),dept.getParentId());
			if(!"OK".equals(cpStr)){
				context.setMessage(cpStr);
				return "error";
			}
			//判断权限
			  boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(), dept.getId(), "D", "A");
			  if(!canEditAdmin){
				  context.setMessage("权限不足不能修改该部门。");
				  return "error";
			  }
			
			String[] leaders = context.getParameterValues("leaderId");
			dept.setLeaders(leaders);
			
			boolean isOk = false;
			// Passing the department's own id here, where add passes null, marks which record is
			// the one being saved.
			boolean cdc = doi.checkDeptCode(dept.getDeptCode(), dept.getId());
			boolean dnc = doi.checkDeptName(dept.getDeptName(), dept.getId(), dept.getParentId());
			if(cdc){
				//部门编号重复
				context.setMessage("部门编号重复，禁止保存。");
				isOk = false;
			}else if(dnc){
				
				context.setMessage("父部门下已经存在该部门，禁止保存。");
				isOk = false;
			}else{
				isOk = ooi.updateDept(dept);
			}
			
			if (isOk) {
               //如果根部门数已经达到跟部门上限则提示。
               if(dept.getParentId().equals(tree.getRootNode().getId())){
                   boolean canAdd = OrgCommonTool.checkDeptNumWithLicense();
                   // A move is rolled back only when it would add a root-level department. For
                   // example, with old parent X (not the root), new parent root and the limit
                   // check false, the parent is reset to X and saved again. A department that was
                   // already under the root does not change the count, so it is kept.
                   if(!canAdd && !(parentOldId.equals(tree.getRootNode().getId()))){
                       dept.setParentId(parentOldId);
                       ooi.updateDept(dept);
                       context.setMessage("根部门数已经达到上限，不能添加。");
                       return "error";
                   }
                 }
               
			HttpServletRequest req = null;
			MemoryTreeLoader.loadDeptMemoryTree(req);
				 ooi.getUsersByDeptID(dept.getId());
				 context.setMessage("成功修改部门信息。");
              // findObject reads this request attribute to pick which department to show next.
              context.setRequestAttribute("deptId", dept.getId());
				return "success";
			}
			else {
				return "error";
			}
		} else {
			context.setMessage("部门信息获取失败。");
			return "error";
		}
	}
	 /**
     * 更新部门上级部门时，判断是不是其下级或本身.
     * @param id    部门ID
     * @param parentId  父部门ID 
     * @return
     */
    private String checkParent(String id,String parentId){
        // Checks run from cheapest to costliest: blank ids, self-reference, tree presence, and
        // finally a scan of all descendants.
        String msg = "OK";
        if(!StringUtil.hasValue(id)){
            msg = "部门ID为空。";
            return msg;
        }
        if(!StringUtil.hasValue(parentId)){
            msg = "上级部门ID为空。";
            return msg;
        }
        if(id.equals(parentId)){
            msg = "上级部门不能是其本身。";
            return msg;
        }
        
        //获取内存树
        Tree tree = MemoryTree.getInstance().getDeptTree();
        if(tree == null){
            msg = "获取部门树失败。";
            return msg;
        }
        if(tree.getNode(parentId)==null){
            msg = "没有找到该部门，不能作为父部门。";
            return msg;
        }
        
        RelationOperImpl roi = new RelationOperImpl();
        // Every department below id is loaded. If the proposed parent is among them, the move
        // would create a cycle.
        List children = roi.getAllSubDeptsByDeptID(id,false);
        if(children!=null&&children.size()>0){
            for(int x = 0;x < children.size();x++){
                Dept c = (Dept) children.get(x);
                String cId = c.getId();
                if(cId.equals(parentId)){
                    msg = "父部门不能是其下级部门。";
                    return msg;
                }
            }
        }
        
        return msg;
    }
	

	/**
	 * findObject
	 * 查询部门的信息
	 * @return
	 */
	public String findObject() {
		// Three sources are read in turn and later ones overwrite earlier ones. For example, with
		// deptId=A as a parameter, deptId=B as a request attribute and dId=C, the department shown
		// is C.
		String deptId = "";
		if(context.getParameter("deptId")!=null){
			deptId = context.getParameter("deptId");
		}
		if(context.getRequestAttribute("deptId")!=null){
			deptId = (String) context.getRequestAttribute("deptId");
		}
		
		if(context.getParameter("dId")!=null){
			deptId = context.getParameter("dId");
		}
		
		if(!StringUtil.hasValue(deptId)){
			context.setMessage("未获取部门ID。");
			return "error";
		}
		String userId =context.getUserId();
		ResValidateInteface inteface = new ResValidateImpl();
		  String dbIdentifier = context.getTenantCode();
		// Access here is decided by validateBizAuth with "MANAGE" for the tenant, not by the role
		// check the editing methods use.
		if (!inteface.validateBizAuth(userId, deptId,
				"MANAGE", dbIdentifier)) {
			context.setMessage("没有权限查看该数据!");
			return "error";
		}	

		// The department id stored under DEPT_REC_ID gets a synthetic Dept with no leader lookups,
		// placed under the id stored as DEPT_ROOT_ID.
		String recId = OrgCommonTool.getSystemInfo("DEPT_REC_ID");

		Dept dept = ooi.getDeptByID(deptId);
		
		if(!deptId.equals(recId)){
			List admins = ooi.getLeaderByOrgId(deptId, "A", "D");
			List upLeaders = ooi.getLeaderByOrgId(deptId, "C", "D");
			List humanInters = ooi.getLeaderByOrgId(deptId, "I", "D");
			List no1Leaders = ooi.getLeaderByOrgId(deptId, "F", "D");
			dept.setNo1Leader(OrgCommonTool.getDeptLeaderIDString(no1Leaders, "F"));
			dept.setNo1LeaderName(OrgCommonTool.getDeptLeaderNameString(no1Leaders));
			dept.setAdmin(OrgCommonTool.getDeptLeaderIDString(admins, "A"));
			dept.setAdminName(OrgCommonTool.getDeptLeaderNameString(admins));
			dept.setHumanInter(OrgCommonTool.getDeptLeaderIDString(humanInters, "I"));
			dept.setHumanInterName(OrgCommonTool.getDeptLeaderNameString(humanInters));
			dept.setUpLeader(OrgCommonTool.getDeptLeaderIDString(upLeaders, "C"));
			dept.setUpLeaderName(OrgCommonTool.getDeptLeaderNameString(upLeaders));
			
		}else{
			String rootId = OrgCommonTool.getSystemInfo("DEPT_ROOT_ID");
			dept = new Dept();
			dept.setId(recId);
			dept.setName("回收站");
			dept.setParentId(rootId);
		}
		
		// The parent is loaded for both branches so the view can show it. The member list is paged
		// with the request's Pages.
		Dept parent = ooi.getDeptByID(dept.getParentId());
		dept.setParent(parent);
		context.setRequestAttribute("dept",dept);
		Pages pages = context.getPages();
		List users = uoi.getUsersByDeptID(dept.getId(),pages);
		context.setRequestAttribute("userList", users);
		
		if (dept != null) {
			return "viewdept";
		} else {
			return "error";
		}
	}

	/**
	 * 删除部门。
	 * @return
	 */
	public String delete() {
		String[] deptId = context.getParameterValues("deptId");
		String userId = context.getUserId();
		
		OrgCommonTool.getDeptAdminMap(userId, "D", "A");

	    OrgCommonTool.isSystemAdmin(userId);
		
		boolean isOk = false;
		
		// Every id is checked before any deletion, so one id without the role stops the request
		// with nothing deleted.
		for (int i = 0; i < deptId.length; i++) {
			if (!OrgCommonTool.checkUserRole(userId, deptId[i], "D", "A")) {
				context.setMessage("权限不足不能删除该部门。");
				return "error";
			}
		}
		for (int i = 0; i < deptId.length; i++) {
			isOk = ooi.deleteDept(deptId[i]);
		}
		if (isOk) {
			HttpServletRequest req = null;
			
			// The tree is reloaded only when isOk is true after the deletion loop.
			MemoryTreeLoader.loadDeptMemoryTree(req);
			return "success";
		}
		else {
			return "error";
		}
	}

	/**
	 * 查询所有部門信息
	 * 
	 * @return
	 */
	public String findObjects() {		
		Pages pages = context.getPages();
		// Paging comes from the request's Pages object.
		List deptList = doi.getAllDepts(pages);
		context.setRequestAttribute("deptList", deptList);
		return "success";
	}

	 
	
	/**
	 * 用于增加用户到部门中,并且从上一个部门中删除
	 * 
	 * @return
	 */
	public String addUser() {
		String deptId = context.getParameter("deptId");
		
		if(!StringUtil.hasValue(deptId)){
			context.setMessage("部门ID获取失败。");
			return "error";
		}
		//判断权限
		  boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(), deptId, "D", "A");
		  if(!canEditAdmin){
			  context.setMessage("权限不足不能向部门引入人员。");
			  return "error";
		  }
		  
		String[] userIds = context.getParameterValues("crntUser");
		if (userIds != null && userIds.length > 0) {

			// The selected ids are turned into a literal list for the IN clauses of both
			// statements.
			String userIdStr = OrgCommonTool.getIdString4SQL(userIds);

			String sql = "update TO_HORIZON_USER set active=1 where id in("
					+ userIdStr + ")";
			// Only default memberships (isdefault=1) are moved to the target department. Any other
			// membership rows of these users are left as they are.
			String udsql = "update TOR_HORIZON_USER_DEPT set dept_id=? where user_id in(" + userIdStr
					+ ") and isdefault=" + 1;
			// There is one parameter row holding deptId for the single placeholder. The activation
			// statement has no placeholders, so it is mapped to null.
			List udParams = new ArrayList();
			List udRow = new ArrayList();
			udRow.add(deptId);
			udParams.add(udRow);

			// LinkedHashMap keeps insertion order, so the users are set to active=1 before their
			// default membership is moved.
			LinkedHashMap map = new LinkedHashMap();
			map.put(sql, null);
			map.put(udsql, udParams);
			String dbIdentifier = context.getTenantCode();
			boolean isOk = Access.executeMultiUpdate(map,dbIdentifier);
			if (isOk) {
				uoi.getUsersByIds(userIds);
				context.setRequestAttribute("deptId", deptId);

				context.setMessage("成功引入用户！");
				// Refreshes the workflow side's organization data after the database change.
				WorkflowAdapterInit.getOrganizationBuilder().init();
				return "success";
			} else {
				context.setMessage("引入用户失败!");
				return "error";
			}
		} else {
			context.setMessage("没有找到用户!");
			return "error";
		}
	}

	
	/**
	 * 删除部门中人员
	 * @return
	 */
	public String deleteUser() {
		// This method reads the dId parameter, where the other membership methods read deptId.
		String deptId = context.getParameter("dId");
		if(!StringUtil.hasValue(deptId)){
			context.setMessage("部门ID获取失败。");
			return "error";
		}
		//判断权限
		  boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(), deptId, "D", "A");
		  if(!canEditAdmin){
			  context.setMessage("权限不足不能从部门删除人员。");
			  return "error";
		  }
		String[] userIds = context.getParameterValues("userIds");
		// The page sends the new active value itself. Integer.parseInt throws
		// NumberFormatException if the parameter is missing or not numeric.
		int active = Integer.parseInt(context.getParameter("active"));
		// Removal is a change of the users' active flag to that value, not a deletion of rows.
		boolean isOk = ooi.changeUsersActive(userIds,active);
		if (isOk) {
			context.setRequestAttribute("deptId",deptId);
			context.setMessage("成功删除用户！");
			return "success";
		} else {
			context.setMessage("删除用户失败!");
			return "error";
		}
	}
    /**
     * 删除多个部门
     * @return
     */
	public String deleteDepts() {
		String[] deptIds = context.getParameterValues("idsList");
		String userId = context.getUserId();
		
		OrgCommonTool.getDeptAdminMap(userId, "D", "A");
		OrgCommonTool.isSystemAdmin(userId);
		
		
		if (deptIds != null && deptIds.length > 0) {
			List deptList = new ArrayList();
			List userList = new ArrayList();
			int deptsLen = deptIds.length;
			// Each id is checked in turn. The first one without the role returns "error" before
			// deleteDepts runs, so nothing is removed.
			for (int i = 0; i < deptsLen; i++) {
				if (!OrgCommonTool.checkUserRole(userId, deptIds[i], "D", "A")) {
					context.setMessage("权限不足不能删除该部门。");
					return "error";
				}
				Dept dept = ooi.getDeptByID(deptIds[i]);
				deptList.add(dept);
				List deptUsers = uoi.getUsersByDeptID(deptIds[i]);
				if(deptUsers!=null && deptUsers.size()>0){
					for(int k=0;k<deptUsers.size();k++){
						User user = (User)deptUsers.get(k);
						userList.add(user);
					}
				}
			}

			boolean isOk = ooi.deleteDepts(deptIds);

			if (isOk) {
				HttpServletRequest req = null;
				
				MemoryTreeLoader.loadDeptMemoryTree(req);
				context.setMessage("成功删除部门！");
				
				// Passes delFromFlag through so the view knows which page started the deletion.
				context.setRequestAttribute("delFromFlag", context.getParameter("delFromFlag"));
				return "success";
			} else {
				context.setMessage("删除部门失败!");
				return "error";
			}
		} else {
			context.setMessage("没有获取到部门ID。");
			return "error";
		}
	}
	
	/**
	*按时间范围和部门条件查询部门
	* @return 
	*/  
	public String selectDepts(){
		Dept dept = (Dept) context.getDataObject(Dept.class);
		String startTime = context.getParameter("startTime");
		String endTime = context.getParameter("endTime");
		Pages pages = context.getPages();
		// The bound Dept acts as the filter. The time range strings are passed on exactly as
		// received.
		List deptList = doi.selectDepts(dept, pages, startTime, endTime);
		context.setRequestAttribute("deptList", deptList);
		
		return "success";
	}
	/**
	 * 增加指定数的部门与人员并初始化
	 * @return
	 */
	public String addOrgs() {
		Context ctx = ContextFactory.getContext();
		// Long.parseLong throws NumberFormatException if either count is missing or not numeric.
		long deptNum = Long.parseLong(ctx.getParameter("deptNum"));
		long userNum = Long.parseLong(ctx.getParameter("userNum"));
		String deptName = ctx.getParameter("deptName");
		String userName = ctx.getParameter("userName");
		boolean isOk = addDeptsAndUsers(deptNum,userNum,deptName,userName);
		if(isOk){
			ctx.setMessage("成功！");	
		}else{
			ctx.setMessage("失败!");
		}
		
		// "result" is returned either way. Success or failure shows only in the message.
		return "result";
	}
	/**
	 * 增加指定数的部门与人员
	 * @param deptNum
	 * @param userNum
	 * @param deptName
	 * @param userName
	 * @return
	 */
	public boolean addDeptsAndUsers(long deptNum,long userNum,String deptName,String userName) {
		
		boolean ok = false;
		// Every generated department is placed under the department given by the deptId parameter.
		// Every generated user gets the password parameter.
		String parentId = context.getParameter("deptId");
		String password = context.getParameter("password");
		if (deptNum > 0) {
			//部门与用户的排序号
			long deptON = 0;
			long userON = 0;
	
			// Departments are named and coded by loop index. For example, deptName "T" with
			// deptNum 2 gives names T0 and T1 and codes hzoadept0 and hzoadept1.
			for (int i = 0; i < deptNum; i++) {
				//获得部门信息
				Dept dept = new Dept();
				String deptId = Access.getUUID();
				dept.setId(deptId);
				dept.setParentId(parentId);
				dept.setDeptLevel(0);
				dept.setDeptName(deptName + i);
				dept.setDeptCode("hzoadept" + i);
				dept.setOrderNo(deptON);
				deptON++;
				String[] leaders = new String[0];
				dept.setLeaders(leaders);
				OrgCommonTool oct = new OrgCommonTool();
				int isIndependent = 0;
				// The leaders array is empty, so the independence flag comes from
				// checkIsIndependent with no leaders.
				isIndependent = oct.checkIsIndependent(leaders);
				dept.setIsIndependent(isIndependent);
				
				
				LinkedHashMap mapDept = new LinkedHashMap();
				mapDept.put("to_horizon_dept", dept);
				
				String dbIdentifier = context.getTenantCode();
				boolean isOk = Access.saveObjectData(mapDept,dbIdentifier);
				//保存部门信息。如果保存成功再保存用户
				if(isOk){
					Tree tree = MemoryTree.getInstance().getDeptTree(context.getTenantCode());
					// After a successful save the node is added straight to the tenant's memory
					// tree instead of reloading it.
					tree.addNode(dept);
					String identifier = context.getTenantCode();
					for (int k = 0; k < userNum; k++) {
						//获得用戶信息
						User user = new User();
						String userId = Access.getUUID();
						// userON runs across all departments. For example, deptNum 2 with userNum
						// 3 gives login names from userName+0 up to userName+5 when every save
						// succeeds.
						String loginName = userName + userON;
						user.setId(userId);
						user.setActive(1);
						user.setOrderNo(userON);
						user.setLoginName(loginName);
						String fn = "姓";
						String gn = "名" + userON;
						user.setFirstname(fn);
						user.setGivenname(gn);
						
						user.setEmail(loginName + "@org.example");
						// The request password is encrypted with DESEDE.encryptIt before it is
						// stored.
						user.setPassword(DESEDE.encryptIt(password));
						user.setSex("0");
						user.setName(fn + gn);
						user.setUserStyle("default");
						user.setRegisterTime(DateUtil.getNow());
						user.setCertificate("password");
						user.setHasImage("0");
						

						LinkedHashMap mapUser = new LinkedHashMap();
						mapUser.put("to_horizon_user", user);																			
						
						boolean isOk1 = Access.saveObjectData(mapUser,  identifier);
						if(!isOk1){
							ok = false;
						}else{
							//处理用戶和部門关系
							UserDept ud = new UserDept();
							LinkedHashMap mapUserDept = new LinkedHashMap();
							ud.setId(Access.getUUID());
							ud.setUserId(userId);
							ud.setActive(1);
							ud.setDeptId(deptId);
							// The generated membership is the user's default one, the same kind
							// that addUser and importUserIntoDept move between departments.
							ud.setIsdefault(1);
							ud.setJoinTime(DateUtil.getNow());
							ud.setOrderNo(k);
							ud.setOrderNo(userON);
							mapUserDept.put("TOR_HORIZON_USER_DEPT", ud);
							
							boolean isOk2 = Access.saveObjectData(mapUserDept);
							if(isOk2){
								// The counter advances only after both the user row and its
								// membership row are saved.
								userON++;
								ok = true;
							}else{
								ok = false;
							}
						}
					}
				}else{
					//部门如果保存失败，后面的人员也就不管了。
					ok = false;
				}
			}
		}
		return ok;
		
	}
		
	/**
	 * 到人员引入页面需要提供的初始数据
	 *  
	 * @return
	 */
	public String toAddUserPage() {
		String deptId = context.getParameter("deptId");		

		if (!StringUtil.hasValue(deptId)) {
			context.setMessage("部门ID获取失败。");
			return "error";
		}
		//判断权限
		  boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(), deptId, "D", "A");
		  if(!canEditAdmin){
			  context.setMessage("权限不足不能访问。");
			  return "error";
		  }		
		
		
		// The department is loaded by id after the role check, and its name is shown on the page.
		String deptName = doi.getDeptByID(deptId).getDeptName();
		String userIds = "";
		String userNames = "";
		List userList = uoi.getUsersByDeptID(deptId);
		// Current members are passed to the page as an id string and a name string so they appear
		// preselected. Both are empty strings when the department has no users.
		if(userList!=null&&userList.size()>0){
			userIds = OrgCommonTool.getUserIDString(userList);
			userNames = OrgCommonTool.getDeptLeaderNameString(userList);
		}
		context.setRequestAttribute("deptName",deptName);
		context.setRequestAttribute("deptId", deptId);
		context.setRequestAttribute("userIds", userIds);
		context.setRequestAttribute("userNames", userNames);
		return "success";
	}
	
	
	/**
	 * 更新部门成员。
	 * 参数是从页面获取过来的，包括除外人员在内，
	 * 操作比较复杂。
	 * @return
	 */
	public String importUserIntoDept() {
		String deptId = context.getParameter("deptId");
		
		if(!StringUtil.hasValue(deptId)){
			context.setMessage("部门ID获取失败。");
			return "error";
		}
		//判断权限
		  boolean canEditAdmin = OrgCommonTool.checkUserRole(context.getUserId(), deptId, "D", "A");
		  if(!canEditAdmin){
			  context.setMessage("权限不足不能引入人员。");
			  return "error";
		  }
		  
		// userIds is the page's new member selection. userOldIds is the member set the page
		// started with.
		String userIds = context.getParameter("userIds");
		String userOldIds = context.getParameter("userOldIds");
		
		
		String[] userOldIdLst = null;
		LinkedHashMap map = new LinkedHashMap();
		// An empty old list becomes an empty array, so changeActiveList returns null and no users
		// are deactivated.
		if(!userOldIds.equals("")){
			userOldIdLst = OrgCommonTool.getUserIdArray(userOldIds);
		}else{
			userOldIdLst = new String[0];
		}
		
		
		String[] userIdLst = OrgCommonTool.getUserIdArray(userIds);
		// Users whose only link to this department is a non-default membership.
		List lp = uoi.getUsersByDeptIdOnlyPluralism(deptId);
		
		boolean isplu = false;
		// Each selected user who is one of those members gets a parameter row [deptId, userId], in
		// the order of the delete statement's two placeholders.
		if(lp!=null && lp.size()>0 && (userIdLst!=null && userIdLst.length>0)){
			String sql = "delete from TOR_HORIZON_USER_DEPT where dept_id=? and isdefault=0 and user_id=?";
			List dl = new ArrayList();

			for(int i=0;i<lp.size();i++){
				User u = (User) lp.get(i);
				String userId = u.getId();
				for(int k=0;k<userIdLst.length;k++){
					String id = userIdLst[k];
					if(id.equals(userId)){
						List dpl = new ArrayList();
						dpl.add(deptId);
						dpl.add(id);
						dl.add(dpl);
					}
				}
			}
			
			if(dl!=null && dl.size()>0){
				map.put(sql, dl);
			}
			
		}	
		
		ooi.getUsersByDeptID(deptId);
		
		String userSqlStr = OrgCommonTool.getIdString4SQL(userIdLst);
		List userIdList = getIdList(userIdLst);
		// The default memberships of all selected users are pointed at this department. There is
		// one parameter row for the single placeholder.
		String deptsql = "update TOR_HORIZON_USER_DEPT set dept_id=(?) where user_id in("+userSqlStr+") and isdefault="+1;
		List deptParams = new ArrayList();
		List deptRow = new ArrayList();
		deptRow.add(deptId);
		deptParams.add(deptRow);
		
		// The move is added only when at least one user was selected.
		if(userIdLst.length>0){
			map.put(deptsql, deptParams);
		}
		
		// Finds the users who were members before but are no longer selected. For example, old
		// "a,b" and new "b,c" give [a], so a is deactivated while b and c have their default
		// membership moved here.
		List l = changeActiveList(userOldIdLst,userIdList);
		
		if(l!=null && l.size()>0){
			// Builds one placeholder per id and puts all the ids into a single parameter row. For
			// example, three ids give "?,?,?".
			StringBuffer sb = new StringBuffer();
			List activeRow = new ArrayList();
			for(int i=0;i<l.size();i++){
			String id = l.get(i).toString();
			if(i!=l.size()-1){
				 sb.append("?,");
		    }else{
		    	 sb.append("?");
		    }
			activeRow.add(id);
			}
			List activeParams = new ArrayList();
			activeParams.add(activeRow);
			// Deactivation sets active=2 and stamps DELETE_TIME with the current time written into
			// the SQL text.
			String activesql = "update to_horizon_user set active=2,DELETE_TIME='"+DateUtil.getNow()+"' where id in ("+sb.toString()+")";
			map.put(activesql, activeParams);
		}

		String dbIdentifier = context.getTenantCode();
		// The statements run in insertion order: the non-default rows are deleted, the default
		// memberships are moved, then removed users are deactivated.
		boolean isOk = Access.executeMultiUpdate(map,dbIdentifier);	
		if(isOk){
			uoi.getUsersByIds(userIdLst);
			context.setMessage("成功更新部门成员");			
			
			// Users and the department tree are both reinitialised on the workflow side, because
			// membership and active flags have changed.
			WorkflowAdapterInit.getOrganizationBuilder().initUsers();
			WorkflowAdapterInit.getOrganizationBuilder().initDeptTree();
			return "success";
		}else{
			context.setMessage("更新部门成员失败");
			return "error";
		}
	}
	
	/**
	 * 获得ID的LIST
	 * @param idArray
	 * @return
	 */
	private List getIdList(String[] idArray){
		// An empty array gives null, not an empty list. changeActiveList treats null as no
		// selected ids, so every old member is marked removed.
		if(idArray.length>0){
			List l = new ArrayList(idArray.length);
		    for(int i=0;i < idArray.length;i++){
            l.add(idArray[i]);
		    }
		    return l;
		}
		return null;
		
	}
	
	
	/**
	 * Returns the ids in oldIds that are absent from ids, keeping their order. Returns null when
	 * oldIds is empty. A null ids list makes every old id count as removed.
	 */
	private List changeActiveList(String[] oldIds,List ids){
		List l = new ArrayList();
		if(oldIds.length>0){
			for(int i=0;i < oldIds.length;i++){
				String oldId = oldIds[i];
				if(ids!=null){
					if(!ids.contains(oldId)){
						l.add(oldId);
					}
				}else{
					l.add(oldId);
				}
				
			}
			return l;
		}
		return null;
	}
	
	/**
	 * 查询部门。
	 * @return
	 */
	public String deptList() {
		
		// This local variable hides the field. Both are obtained from ContextFactory.getContext().
		Context context = ContextFactory.getContext();
		
		String searchflag = context.getParameter("searchflag");
		
		String[] tmpSearch = context.getParameterValues("tmpSearch");
		String dbidentifier = context.getTenantCode();
		Pages pages = context.getPages();
		context.getUserId();
		
		List deptFilterList = OrganizationCommonFactory.getOrgSelectInstance().getSearchDepts(dbidentifier, searchflag, tmpSearch);
		
		
		// len is 0 when the search returns null or an empty list.
		int len = deptFilterList!=null&&!deptFilterList.isEmpty()?deptFilterList.size():0;
		int pageIndex = pages.getPage();
		int pageSize = pages.getPageSize();
		
		// Pages are cut from the full list in memory, with page numbers starting at 1. For
		// example, with len 25 and pageSize 10, page 2 gives 10 to 20, page 3 gives 20 to 25, and
		// page 4 gives an empty list through the Math.min bound. When len is at most pageSize, the
		// whole list is kept whatever page was asked for.
		if (len > pageSize) {
			if (len <= (pageIndex * pageSize)) {
				deptFilterList = deptFilterList.subList(Math.min((pageIndex - 1) * pageSize, len), len);
			} else {
				deptFilterList = deptFilterList.subList((pageIndex - 1) * pageSize, pageIndex * pageSize);
			}
		}

		String singleFlag = "";
		String[] mutilFlag = null;
		//总记录数
		pages.setTotalRecordNumber(len);
		
		// The search mode is normalised. "2" passes the first tmpSearch value as a single flag,
		// "3" passes the whole array, and any other value, including null, becomes "1".
		if ("2".equals(searchflag)) {
			singleFlag = tmpSearch[0];
			searchflag = "2";
		} else if ("3".equals(searchflag)) {
			mutilFlag = tmpSearch;
			searchflag = "3";
		} else {
			searchflag = "1";
		}

		context.setRequestAttribute("singleFlag",singleFlag);
		context.setRequestAttribute("mutilFlag",mutilFlag);
		context.setRequestAttribute("searchflag",searchflag);
		context.setRequestAttribute("deptList", deptFilterList);
		return "success";
	}
	
}
