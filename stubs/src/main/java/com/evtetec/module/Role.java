/*
 * Stand-in for the platform's class com.evtetec.module.Role: a role (TO_HORIZON_ROLE).
 */
package com.evtetec.module;

public class Role {

	private String id;
	private String roleName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
