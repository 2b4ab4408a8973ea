/*
 * Handles position requests: bulk deletion from a pipe-separated id list, and a check of whether
 * one field value already exists within a department, answered as the response body. Both use the
 * context tenant code as the database identifier.
 */
package com.evtetec.organization.action;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.organization.position.PositionOperImpl;
import com.evtetec.organization.position.PositionOperInterface;
import com.evtetec.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 岗位：删除、重复校验
 */

public class PositionAction {

   
    public String deletePositions(){
        Context context = ContextFactory.getContext(); // 上下文
        PositionOperInterface position = new PositionOperImpl();
        //delete by ids
        String positionIdStr = context.getParameter("idsList");
        if(StringUtil.hasValue(positionIdStr)){
            // split takes a regex, so the pipe is escaped; "a|b|c" gives three ids.
            String[] positionIds = positionIdStr.split("\\|");
            String dbIdentifier = context.getTenantCode();
            boolean isOk = position.deletePositions(positionIds,dbIdentifier);
            if(isOk){
                context.setMessage("操作成功！");
                return "success";
            }else{
                context.setMessage("操作出错，请联系管理员！");
                return "error";
            }
        }
        // A missing or empty id list deletes nothing and still reports success.
        return "success";
    }
    
    /**
     * 检查岗位字段值在部门内是否重复
     * 响应内容：1 未重复，0 已存在
     */
    public String checkIsExist(){
        Context context = ContextFactory.getContext(); // 上下文
    	String checkField = context.getParameter("field");
    	String checkFieldValue = context.getParameter("value");
    	String checkId = context.getParameter("id");
    	String deptId = context.getParameter("deptId");
    	// 字段名直接拼入SQL，只接受合法的列名
    	if(checkField==null||!checkField.matches("[A-Za-z_][A-Za-z0-9_]*")){
    		context.setResponseContent("1");
    		return "success";
    	}
    	List para = new ArrayList();
    	para.add(checkFieldValue);
    	para.add(deptId);
    	// The column comes from the checked field parameter while the value and department are
    	// bound; only the single row Access returns is compared.
    	String sql = "select id from to_horizon_position where "+checkField+"=? and position_dept=?";
    	Map result = Access.getSingleMap(sql, para, context.getTenantCode());
    	// No matching row means the value is free.
    	if(result==null||result.size()==0){
    		context.setResponseContent("1");
    	}else{
    		String id = (String) result.get("id");
    		// A match on the record being edited is not a duplicate; e.g. saving position X with
    		// its unchanged name finds X itself and answers 1, while a null checkId answers 0 for
    		// any found row.
    		if(id.equals(checkId)){
    			context.setResponseContent("1");
    		}else{
    			context.setResponseContent("0");
    		}
    	}
        return "success";
    }
    
}
