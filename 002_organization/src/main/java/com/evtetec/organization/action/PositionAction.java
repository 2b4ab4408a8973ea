/*
 * Handles two position requests. One deletes a pipe-separated list of ids in the tenant's
 * organization database. The other answers a uniqueness check for one field value within a
 * department. Both read parameters from the current Context and report through its message or its
 * response content.
 */
package com.evtetec.organization.action;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.organization.position.PositionOperImpl;
import com.evtetec.organization.position.PositionOperInterface;
import com.evtetec.tenant.HzTenantInfo;
import com.evtetec.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  岗位管理Action
 */
public class PositionAction  { 

	public String deletePositions(){
		Context context = ContextFactory.getContext();
		PositionOperInterface position = new PositionOperImpl(); 
		// Ids are separated by "|", so "a|b" deletes two positions.
		String positionIdStr = context.getParameter("idsList");
		if(StringUtil.hasValue(positionIdStr)){
			String[] positionIds = positionIdStr.split("\\|");
			String dbIdentifier = HzTenantInfo.newInstance().getOrgOperDbIdentifier(context.getTenantCode());
			boolean isOk = position.deletePositions(positionIds,dbIdentifier);
			if(isOk){
				context.setMessage("操作成功！");
				return "success";
			}else{
				context.setMessage("操作出错，请联系管理员！");
				return "error";
			}
		}else return "success";
	}

public String checkIsExist(){
	Context context = ContextFactory.getContext();
	//判断Code,name是否存在 field指明字段 value指明字段的值
	String checkField = context.getParameter("field");
	String checkFieldValue = context.getParameter("value");
	String checkId = context.getParameter("id");
	String deptId=context.getParameter("deptId");
	List para = new ArrayList();
	para.add(checkFieldValue);
	para.add(deptId);
	Map result = null;
	// 字段名直接拼入SQL，只接受合法的标识符
	if(checkField!=null&&checkField.matches("[A-Za-z_][A-Za-z0-9_]*")){
		String sql = "select id from to_horizon_position where "+checkField+"=? and position_dept=?";
		result =  Access.getSingleMap(sql, para, context.getTenantCode());
	}
	// "1" means the value is free in three cases: no row was found, the field name was rejected,
	// or the only match is the record being edited, whose id equals the id parameter. "0" means
	// another position in the same department already holds the value.
	if(result==null||result.size()==0){
		context.setResponseContent("1");
	}else{
		String id = (String)result.get("id");
		if(id.equals(checkId)){
			context.setResponseContent("1");
		}else{
			context.setResponseContent("0");
		}
		
	}
	return "success";
}
}
