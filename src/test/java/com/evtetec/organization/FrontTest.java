/*
 * Runs the department actions over HTTP through Front.call and checks both the JSON answers and
 * the row the add stores.
 */
package com.evtetec.organization;

import static org.junit.Assert.assertEquals;

import net.sf.json.JSONObject;

import org.junit.Test;

/**
 * The start: the front serves the actions over HTTP on the database created from the module's schema.
 */
public class FrontTest {

	@Test
	public void addsADepartmentAndReadsItBack() throws Exception {
		JSONObject added = Front.call("action.DeptAction/add", "deptName", "前台部", "deptCode", "front01",
				"parentId", "hz_org_unit", "leaderId", "U_admin$F");
		assertEquals("success", added.getString("result"));
		assertEquals("成功增加部门信息。", added.getString("message"));
		// The id is read back by the dept code just sent; if no row matched, the null id would
		// make URLEncoder throw inside Front.call.
		String id = Front.value("select id from TO_HORIZON_DEPT where dept_code=?", "front01");

		JSONObject dept = Front.call("action.DeptAction/findObject", "deptId", id).getJSONObject("attributes").getJSONObject("dept");
		assertEquals("前台部", dept.getString("deptName"));
		assertEquals("hz_org_unit", dept.getString("parentId"));
		assertEquals(1, dept.getInt("deptLevel"));
	}

	@Test
	public void findObjectWithoutADeptIdSaysSo() throws Exception {
		// With no pairs, Front.call posts an empty form body.
		JSONObject answer = Front.call("action.DeptAction/findObject");
		assertEquals("未获取部门ID。", answer.getString("message"));
	}
}
