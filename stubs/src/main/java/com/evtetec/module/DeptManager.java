/*
 * Stand-in for the platform's class com.evtetec.module.DeptManager: a row of TO_HORIZON_DEPT_ADMIN (a leader or administrator of a department or work group).
 */
package com.evtetec.module;

public class DeptManager {

	private String deptId;
	private String userId;

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
