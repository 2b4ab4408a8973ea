/*
 * Assigns roles to objects, checks whether selected roles include the system administrator code,
 * and lists the role names of an object. save builds the delete rows before the insert rows for
 * TPR_HORIZON_Obj_Role in one LinkedHashMap and runs both through a single executeMultiUpdate
 * call. Insertion order keeps the delete first, so pairs that are saved again are not duplicated.
 */
package com.evtetec.organization.object;

import com.evtetec.action.BaseAction;
import com.evtetec.db.Access;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;

public class ObjectRoleAction extends BaseAction {

	private static final long serialVersionUID = 1L;

	private final String INSERT_OBJ_ROLE = "insert into TPR_HORIZON_Obj_Role (id,role_id,object_id,object_type,order_no,verify_type) values(?,?,?,?,?,?)";

	private final String FIND_OBJ_ROLE_COUNT = "select count(id) from TPR_HORIZON_Obj_Role where object_type=?";

	private final String FIND_OBJ_ROLE_NAME = "select role_name from TO_HORIZON_ROLE where id in (select role_id from TPR_HORIZON_Obj_Role where object_id=?)";

	private final String DELETE_OBJ_ROLE = "delete from TPR_HORIZON_Obj_Role where role_id=? and object_id=? and verify_type=?";

	/**
	 * The parameter "id" holds comma-separated role ids and "select" holds the object ids; one
	 * delete and one insert row is built for each (role, object) pair.
	 */
	public boolean save() {
		LinkedHashMap mapSqlParameters = new LinkedHashMap();
		String id = this.getParameter("id");
		String[] strSelect = this.getParameterValues("select");
		String strObjectType = this.getParameter("objectType");
		String strVerifType = this.getParameter("verifType");
		List lstId = Tokenizer(id, ",");
		mapSqlParameters.putAll(getDelMapParameter(lstId, strSelect,
				strVerifType));
		mapSqlParameters.putAll(getInsertMapParameter(lstId, strSelect,
				strObjectType, strVerifType));
		boolean isOk = Access.executeMultiUpdate(mapSqlParameters);
		if (!isOk) {
			setFailReason("授权失败,请再试一次!");
		}
		return isOk;
	}

	/**
	 * Returns true only if some role among the given ids has the code SYSTEM_ADMINISTRATOR; it
	 * returns false with a fail reason when no ids arrive or no codes are found.
	 */
	public boolean getObjectRoleCode() {
		String strSysRole = "SYSTEM_ADMINISTRATOR";
		String[] strId = this.getParameterValues("id");
		if (strId != null && strId.length > 0) {
			boolean isExist = false;
			StringBuffer strbuf = new StringBuffer(
					"select role_code from TO_HORIZON_ROLE where id in (");
			int iLen = strId.length;
			List lstRoleIds = new ArrayList(iLen);
			for (int i = 0; i < iLen; i++) {
				strbuf.append("?").append(",");
				lstRoleIds.add(strId[i]);
			}
			// Removes the trailing comma, so two ids give "in (?,?)".
			strbuf.deleteCharAt(strbuf.lastIndexOf(","));
			strbuf.append(")");
			List lstRoleCode = Access.getMultiList(strbuf.toString(),
					lstRoleIds);

			if (!lstRoleCode.isEmpty()) {
				int iLen1 = lstRoleCode.size();
				for (int i = 0; i < iLen1; i++) {
					String str = (String) ((List) lstRoleCode.get(i))
							.get(0);
					if (strSysRole.equals(str)) {
						isExist = true;
						break;
					}
				}
			} else {
				this.setFailReason(" 无法获得角色代码的信息列表!! ");
			}
			return isExist;
		} else {
			this.setFailReason("  无法获得角色ID信息!!  ");
			return false;
		}

	}

	public List getObjectRoleName() {
		String strId = this.getParameter("id");
		List lstConditions = new ArrayList(1);
		lstConditions.add(strId);
		return Access.getMultiList(FIND_OBJ_ROLE_NAME, lstConditions);
	}

	private LinkedHashMap getInsertMapParameter(List lstId,
			String[] strSelect, String strObjectType, String strVerifType) {
		// order_no numbering starts right after the count from getObjectRoleCount; a count of 5
		// with 2 roles × 1 object gives 6 and 7.
		int iCount = getObjectRoleCount(strVerifType);
		List lstParameters = null;
		int selLen = strSelect.length;
		List lstConditions = new ArrayList(selLen);
		LinkedHashMap mapSqlParameters = new LinkedHashMap();
		int iLen = lstId.size();
		for (int i = 0; i < iLen; i++) {
			for (int j = 0; j < selLen; j++) {
				iCount++;
				lstParameters = new ArrayList(6);
				lstParameters.add(Access.getUUID());
				lstParameters.add(lstId.get(i));
				lstParameters.add(strSelect[j]);
				lstParameters.add(strObjectType);
				lstParameters.add(new Integer(iCount));
				// The verify type must parse as an integer, or new Integer throws
				// NumberFormatException.
				lstParameters.add(new Integer(strVerifType));
				lstConditions.add(lstParameters);
			}

		}
		mapSqlParameters.put(INSERT_OBJ_ROLE, lstConditions);
		return mapSqlParameters;
	}

	private LinkedHashMap getDelMapParameter(List lstId, String[] strSelect,
			String strVerifType) {
		int selLen = strSelect.length;
		List lstParameters = null;
		List lstConditions = new ArrayList(selLen);
		LinkedHashMap mapSqlParameters = new LinkedHashMap();
		int iLen = lstId.size();
		for (int i = 0; i < iLen; i++) {
			for (int j = 0; j < selLen; j++) {
				lstParameters = new ArrayList(3);
				// Row values follow DELETE_OBJ_ROLE's placeholder order: role_id, object_id,
				// verify_type.
				lstParameters.add(lstId.get(i));
				lstParameters.add(strSelect[j]);
				lstParameters.add(new Integer(strVerifType));
				lstConditions.add(lstParameters);
			}

		}
		mapSqlParameters.put(DELETE_OBJ_ROLE, lstConditions);
		return mapSqlParameters;
	}

	private int getObjectRoleCount(String strParameters) {
		List lstConditions = new ArrayList(1);
		lstConditions.add(strParameters);
		return Access.getRsCount(FIND_OBJ_ROLE_COUNT, lstConditions);
	}

	private List Tokenizer(String org1, String org2) {
		// StringTokenizer skips empty tokens, so "r1,,r2," yields [r1, r2]; unlike the wrapped
		// rows in ObjectResourceAction, plain strings are returned here.
		StringTokenizer tokens = new StringTokenizer(org1, org2);
		List list = new ArrayList();
		String[] parts = new String[tokens.countTokens()];
		for (int i = 0; i < parts.length; i++) {
			String strCate = tokens.nextToken();
			list.add(strCate);
		}
		return list;
	}
}
