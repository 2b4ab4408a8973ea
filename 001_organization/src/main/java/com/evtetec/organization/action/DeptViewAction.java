/*
 * Shows one department: resolves its id from the request, loads it and its parent through
 * OrganizationViewImpl for the current tenant, then lists its users page by page through
 * UserOperImpl. Results go into the request attributes dept and userList, and the returned string
 * selects the next view.
 */
package com.evtetec.organization.action;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.module.Pages;
import com.evtetec.module.Dept;
import com.evtetec.organization.OrganizationViewImpl;
import com.evtetec.organization.user.UserOperImpl;
import com.evtetec.util.StringUtil;

import java.util.List;

/**
 * 部门基本信息查询
 */

public class DeptViewAction {
    
    private final Context context = ContextFactory.getContext(); // 上下文
    

    /**
     * 查询并保存部门基本信息
     */
    public String findViewObject() {
        OrganizationViewImpl ooi = new OrganizationViewImpl(context.getTenantCode());
        UserOperImpl uoi = new UserOperImpl();
        
        String deptId = "";
        
        // Later sources override earlier ones: dId beats the deptId request attribute, which beats
        // the deptId parameter; e.g. deptId=5 and dId=7 yields 7.
        if(context.getParameter("deptId")!=null){
            deptId  = context.getParameter("deptId");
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
        Dept dept = ooi.getDeptByID(deptId);
        ooi.getLeaderByOrgId(deptId, "A", "D");//业务
        ooi.getLeaderByOrgId(deptId, "C", "D");//行政
        ooi.getLeaderByOrgId(deptId, "I", "D");//治校
        ooi.getLeaderByOrgId(deptId, "F", "D");//党委
        
        // Checked before the parent lookup, which dereferences dept.
        if (dept == null) {
            return "error";
        }
        Dept parent = ooi.getDeptByID(dept.getParentId());
        dept.setParent(parent);
        context.setRequestAttribute("dept", dept);
        //------部门人员开始-------------
        Pages pages = context.getPages();
        // Paging state comes from the context so the user list is limited to the requested page.
        List users = uoi.getUsersByDeptID(dept.getId(), pages);
        context.setRequestAttribute("userList", users);
        
        //------部门人员结束-------------
        if (dept != null) {
            return "viewdept";
        } else {
            return "error";
        }

    }
    
}
