/*
 * Moves one user in the ORDER_NO sequence of TO_HORIZON_USER so that it lands directly after a
 * target user. setOrderOn reads both user ids from request parameters, gets their current numbers
 * through getOrderNO, and queues two statements in one insertion-ordered map: a range shift built
 * by getReplaceSql, then the source user's own update. A single Access.executeUpdate call runs
 * them.
 */
package com.evtetec.organization.action;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.module.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

//部门人员排序

public class DeptSetSortAction {
	
	public String setOrderOn() {
		
		Context context = ContextFactory.getContext();

		String formId = context.getParameter("FORMID");
		
		// Parameter names are prefixed with the form id, so form "F1" reads "F1_SELUSERID" and
		// "F1_TARGETUSER".
		String selUserId = formId + "_SELUSERID";
		// 目标用户id
		String tagUserId = formId + "_TARGETUSER";
		
		// source 源用户id
		String srcUserId = context.getParameter(selUserId);
		// target目标用户id
		String tarUserId = context.getParameter(tagUserId);
		
		// The target value must contain an underscore, and only its second segment is kept, so
		// "u_42" gives "42".
		String tarTemp[] = tarUserId.split("_");
		tarUserId = tarTemp[1] ; 
		
		// 获取源用户序号
		long iSrcSN = getOrderNO(srcUserId);
		// 获取目标用户序号
		long iTarSN = getOrderNO(tarUserId);

		// 批量要执行
		LinkedHashMap mapSqlParameters = new LinkedHashMap();
		
		// 更新之间的人员的序号
		replaceOrder(mapSqlParameters,iSrcSN,iTarSN);
		
		// This must be queued after the shift, and the map keeps insertion order. If the source
		// row got its new number first, the range update could catch it and move it again.
		updateSrcOrder(mapSqlParameters,iSrcSN,iTarSN,srcUserId);
		// 保存数据库
		boolean isok = Access.executeUpdate(mapSqlParameters);
		if (isok) {
			// The page gets script to refresh its opener and close only on success, but "success"
			// is returned either way.
			String jscode = "parent.opener.refreshAfterSave();parent.close();";
			context.setRequestAttribute("jsCodes", jscode);
		}

		return "success";
	}
	
	//去更新用户的序号
	private void replaceOrder(LinkedHashMap mapSqlParameters ,long iSrcSN,long iTarSN){
		String replaceSql = this.getReplaceSql(iSrcSN, iTarSN);

		if (iSrcSN != iTarSN) {
			mapSqlParameters.put(replaceSql, new ArrayList(0));
		}
	}
	
	//再更新本身用户的序号
	private void updateSrcOrder(LinkedHashMap mapSqlParameters ,long iSrcSN,long iTarSN,String srcId){
		// 更新本身的序号
		String sql_update = "UPDATE TO_HORIZON_USER SET ORDER_NO=? WHERE ID=?";
		List lstConditions = new ArrayList(2);
		lstConditions.add(this.getSrcOrder(iSrcSN, iTarSN));
		lstConditions.add(srcId);

		mapSqlParameters.put(sql_update,lstConditions);
	}
	
	// 获取移位后(更新用户后)源用户的序号
	private String getSrcOrder(long iSrcSN, long iTarSN) {
		// With source 5 and target 2 the result is 3, because rows 3 and 4 became 4 and 5. With
		// source 2 and target 5 it is 5, because rows 3 to 5 moved up to 2 to 4.
		if (iSrcSN > iTarSN) {
			iTarSN = iTarSN+1;
		} 

		return Long.toString(iTarSN);

	}

	/**
	 * 生成移动源用户与目标用户之间人员序号的SQL
	 */
	private String getReplaceSql(long iSrcSN, long iTarSN) {
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE TO_HORIZON_USER SET");
		// 源用户在目标用户下面,(source>target)
		if (iSrcSN > iTarSN) {
			sb.append(" ORDER_NO=ORDER_NO+1"); 

			sb.append(" WHERE ORDER_NO>" + iTarSN);
			// 其中和源用户序号不等
			sb.append(" AND ORDER_NO<" + iSrcSN);
			
		} else if (iSrcSN < iTarSN) {
			// 源用户在目标用户上面,(source<target)
			sb.append(" ORDER_NO=ORDER_NO-1"); 
			
			sb.append(" where ORDER_NO>" + iSrcSN);
			
			sb.append(" and ORDER_NO<=" + iTarSN);

		}
		return sb.toString();
	}
	private long getOrderNO(String tarUserid) {
		String sql = "SELECT ORDER_NO FROM TO_HORIZON_USER WHERE ID=?";
		List lstConditions = new ArrayList();
		lstConditions.add(tarUserid);
		User user = (User) Access.getSingleObject(sql, lstConditions,
				User.class);
		return user.getOrderNo();
	}

}
