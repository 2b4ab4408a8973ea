/*
 * Grants resources to roles and lists the names of resources linked to an object. save reads the
 * request parameters and builds a LinkedHashMap from SQL text to lists of parameter rows. It holds
 * deletes and inserts for role grants (TP_HORIZON_Role) and object-resource links
 * (TPR_HORIZON_Obj_Resource), then runs them all in one executeMultiUpdate call. The map's
 * insertion order places each delete before its matching insert.
 */
package com.evtetec.organization.object;

import com.evtetec.action.BaseAction;
import com.evtetec.db.Access;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class ObjectResourceAction extends BaseAction {

	private static final long serialVersionUID = 1L;

	private final String INSERT_OBJ_RESOURCE = "insert into TPR_HORIZON_Obj_Resource (id,object_id,object_type,res_object_id,res_type,order_no) values(?,?,?,?,?,?)";
	private final String FIND_OBJ_RESOURCE_COUNT = "select count(id) from TPR_HORIZON_Obj_Resource where object_type=?";
	private final String INSERT_AUTH_ROLE = "insert into TP_HORIZON_Role (id,role_id,res_id,res_type,res_group_id) values(?,?,?,?,?)";
	private final String FIND_RES_RESGROUP = "select res_id,res_group_id from TPR_HORIZON_resource_group where res_group_id in (?)";
	private final String FIND_OBJ_ID = "select res_object_id from TPR_HORIZON_Obj_Resource where object_id=?";
	private final String DELETE_OBJ_RESOURCE = "delete from TPR_HORIZON_Obj_Resource where res_object_id=? and object_id=? and res_type=?";
	private final String DELETE_AUTH_ROLE = "delete from TP_HORIZON_Role where  res_id=? and role_id=? and res_type=?";

	/**
	 * The request parameter "id" holds comma-separated resource ids, or group ids when resType is
	 * "0"; "select" holds the role ids to grant them to.
	 */
	public boolean save() {
		LinkedHashMap mapParameters = new LinkedHashMap();
		String strObjectType = "R";
		String id = this.getParameter("id");
		String[] strObjectId = this.getParameterValues("select");
		String strResType = this.getParameter("resType");
		// Each token is wrapped as the row [id, ""], so later builders can read get(0) and get(1)
		// just as they read query result rows.
		List lstId = Tokenizer(id, ",");
		if (strResType != null && "0".equals(strResType)) {
			List list = new ArrayList(1);
			// Text after the last comma is dropped, so "g1,g2," becomes "g1,g2"; an id without any
			// comma makes substring throw.
			String strId = id.substring(0, id.lastIndexOf(","));
			list.addAll(Arrays.asList(strId.split(",")));
			// Group ids are expanded into rows of [res_id, res_group_id], so each role is granted
			// every member resource along with its group id.
			List lstResId = getResourcList(list);
			mapParameters.putAll(getDelAuthResourecMap(lstResId, strObjectId,
					strResType, DELETE_AUTH_ROLE));
			mapParameters.putAll(getInsertAuthRole(lstResId, strObjectId,
					strResType));

		} else {
			mapParameters.putAll(getDelAuthResourecMap(lstId, strObjectId,
					strResType, DELETE_AUTH_ROLE));
			mapParameters.putAll(getInsertAuthRole(lstId, strObjectId,
					strResType));
		}
		// Object-resource links always use the raw ids from "id", even when grants were expanded
		// through groups.
		mapParameters.putAll(getDelAuthResourecMap(lstId, strObjectId,
				strResType, DELETE_OBJ_RESOURCE));
		mapParameters.putAll(getInsertObjResourec(lstId, strObjectType,
				strObjectId, strResType));
		return Access.executeMultiUpdate(mapParameters);
	}

	/**
	 * The resType value chooses the name column and table: 0 for resource groups, 1 for menus, 2
	 * for single resources.
	 */
	public List getObjectResName() {
		String strResType = this.getParameter("resType");
		String strId = this.getParameter("id");
		StringBuffer strbuff = new StringBuffer("select");
		List lstContisId = new ArrayList(1);
		new ArrayList(1);
		lstContisId.add(strId);
		if (strResType != null && "0".equals(strResType)) {
			strbuff.append(" res_group_name from TP_HORIZON_resource_group ");
		} else if (strResType != null && "1".equals(strResType)) {
			strbuff.append(" menu_name from TS_HORIZON_Menu ");
		} else if (strResType != null && "2".equals(strResType)) {
			strbuff.append(" res_name from TP_HORIZON_resource ");
		}
		strbuff.append("where id in (");
		List list = Access
				.getMultiList(
						"select res_object_id from TPR_HORIZON_Obj_Resource where object_id=?",
						lstContisId);
		if (list != null && list.size() > 0) {
			StringBuffer sbid = new StringBuffer();
			int iLen = list.size();
			List lstResIds = new ArrayList(iLen);
			for (int i = 0; i < iLen; i++) {
				String id = (String) ((List) list.get(i)).get(0);
				sbid.append("?").append(",");
				lstResIds.add(id);
			}
			// Strips the trailing comma from the placeholders, so three linked ids give "?,?,?".
			int iBegin = sbid.lastIndexOf(",");

			if (iBegin > 0) {
				sbid
						.delete(sbid.lastIndexOf(","), sbid.length());
			}
			strbuff.append(sbid.toString()).append(")");
			return Access.getMultiList(strbuff.toString(), lstResIds);
		} else {
			// No linked resources yields null together with a fail reason.
			setFailReason("暂时没有设置资源");
			return null;
		}
	}

	/**
	 * Builds one insert row per (resource, role) pair, e.g. 2 resources × 3 roles give 6 rows;
	 * resType must parse as an integer.
	 */
	private LinkedHashMap getInsertAuthRole(List lstResId,
			String[] strObjectId, String strResType) {
		int objLen = strObjectId.length;
		List lstParameters = null;
		List lstConditions = new ArrayList(objLen);
		LinkedHashMap mapSqlParameters = new LinkedHashMap();
		int iLen = lstResId.size();
		for (int i = 0; i < iLen; i++) {
			for (int j = 0; j < objLen; j++) {
				lstParameters = new ArrayList(5);
				lstParameters.add(Access.getUUID());
				lstParameters.add(strObjectId[j]);
				lstParameters.add(((List) lstResId.get(i)).get(0));
				lstParameters.add(new Integer(strResType));
				lstParameters.add(((List) lstResId.get(i)).get(1));
				lstConditions.add(lstParameters);
			}

		}
		mapSqlParameters.put(INSERT_AUTH_ROLE, lstConditions);
		return mapSqlParameters;
	}

	private LinkedHashMap getInsertObjResourec(List lstId,
			String strObjectType, String[] strObjectId, String strResType) {
		int objLen = strObjectId.length;
		List lstParameters = null;
		List lstConditions = new ArrayList(objLen);
		LinkedHashMap mapSqlParameters = new LinkedHashMap();
		// order_no continues from the current row count for this object type; with a count of 10
		// and 2×2 pairs, the values are 11 to 14.
		int iCount = getObjectRoleCount(strObjectType);
		int iLen = lstId.size();
		for (int i = 0; i < iLen; i++) {
			for (int j = 0; j < objLen; j++) {
				iCount++;
				lstParameters = new ArrayList(6);
				lstParameters.add(Access.getUUID());
				lstParameters.add(strObjectId[j]);
				lstParameters.add(strObjectType);
				lstParameters.add(((List) lstId.get(i)).get(0));
				lstParameters.add(new Integer(strResType));
				lstParameters.add(new Integer(iCount));
				lstConditions.add(lstParameters);
			}

		}
		mapSqlParameters.put(INSERT_OBJ_RESOURCE, lstConditions);
		return mapSqlParameters;
	}

	/**
	 * Serves both deletes, since both statements take (resource id, role or object id, res type)
	 * in the same order.
	 */
	private LinkedHashMap getDelAuthResourecMap(List lstResId,
			String[] strObjectId, String strResType, String strSql) {
		List lstParameters = null;
		int objLen = strObjectId.length;
		List lstConditions = new ArrayList(objLen);
		LinkedHashMap mapSqlParameters = new LinkedHashMap();
		int iLen = lstResId.size();
		for (int i = 0; i < iLen; i++) {
			for (int j = 0; j < objLen; j++) {
				lstParameters = new ArrayList(3);
				lstParameters.add(((List) lstResId.get(i)).get(0));
				lstParameters.add(strObjectId[j]);
				lstParameters.add(new Integer(strResType));
				lstConditions.add(lstParameters);
			}
		}
		mapSqlParameters.put(strSql, lstConditions);
		return mapSqlParameters;
	}

	private List getResourcList(List lstResGroupId) {
		// Swaps the single "?" in FIND_RES_RESGROUP for one placeholder per group id, e.g. 3 ids
		// give "in (?,?,?)".
		String marks = String.join(",", Collections.nCopies(lstResGroupId.size(), "?"));
		return Access.getMultiList(FIND_RES_RESGROUP.replace("?", marks), lstResGroupId);
	}

	private int getObjectRoleCount(String strParameters) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(strParameters);
		return Access.getRsCount(FIND_OBJ_RESOURCE_COUNT, lstConditions);
	}

	private List Tokenizer(String org1, String org2) {
		// String.split drops trailing empty strings, so "a,b," yields two rows.
		String[] parts = org1.split(org2);
		int iCount = parts.length;
		List lstTemp = null;
		List list = new ArrayList(iCount);
		for (int i = 0; i < iCount; i++) {
			lstTemp = new ArrayList(1);
			lstTemp.add(parts[i]);
			lstTemp.add("");
			list.add(lstTemp);
		}
		return list;
	}
}
