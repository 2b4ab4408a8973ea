/*
 * Stand-in for the platform's class com.evtetec.module.PositionUser: a user in a position (TOR_HORIZON_USER_POSITION).
 */
package com.evtetec.module;

public class PositionUser {

	private String id;
	private String isPt;
	private String joinTime;
	private String objectType;
	private String positionId;
	private String userId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsPt() {
		return isPt;
	}

	public void setIsPt(String isPt) {
		this.isPt = isPt;
	}

	public String getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getPositionId() {
		return positionId;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
