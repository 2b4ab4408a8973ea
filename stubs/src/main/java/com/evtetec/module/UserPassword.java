/*
 * Stand-in for the platform's class com.evtetec.module.UserPassword: a row of the password log (TO_HORIZON_USER_PASSWORD).
 */
package com.evtetec.module;

public class UserPassword {

	private int groupFlag;
	private String id;
	private String operTime;
	private String password;
	private String userId;

	public int getGroupFlag() {
		return groupFlag;
	}

	public void setGroupFlag(int groupFlag) {
		this.groupFlag = groupFlag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOperTime() {
		return operTime;
	}

	public void setOperTime(String operTime) {
		this.operTime = operTime;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
