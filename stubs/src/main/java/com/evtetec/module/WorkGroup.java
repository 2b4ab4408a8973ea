/*
 * Stand-in for the platform's class com.evtetec.module.WorkGroup: a work group (TO_HORIZON_GROUP), a node of the work-group tree.
 */
package com.evtetec.module;

import com.evtetec.util.tree.Node;

public class WorkGroup extends Node {

	private String admin;
	private String adminName;
	private String comments;
	private int coun;
	private String deptId;
	private String f1;
	private String f2;
	private String f3;
	private String f4;
	private String f5;
	private String groupCode;
	private String groupName;
	private String groupRemark;
	private String humanInter;
	private String humanInterName;
	private String id;
	private String[] leaders;
	private String no1Leader;
	private String no1LeaderName;
	private long orderNo;
	private String parentId;
	private String shortName;
	private String upLeader;
	private String upLeaderName;

	public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public String getAdminName() {
		return adminName;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public int getCoun() {
		return coun;
	}

	public void setCoun(int coun) {
		this.coun = coun;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getF1() {
		return f1;
	}

	public void setF1(String f1) {
		this.f1 = f1;
	}

	public String getF2() {
		return f2;
	}

	public void setF2(String f2) {
		this.f2 = f2;
	}

	public String getF3() {
		return f3;
	}

	public void setF3(String f3) {
		this.f3 = f3;
	}

	public String getF4() {
		return f4;
	}

	public void setF4(String f4) {
		this.f4 = f4;
	}

	public String getF5() {
		return f5;
	}

	public void setF5(String f5) {
		this.f5 = f5;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupRemark() {
		return groupRemark;
	}

	public void setGroupRemark(String groupRemark) {
		this.groupRemark = groupRemark;
	}

	public String getHumanInter() {
		return humanInter;
	}

	public void setHumanInter(String humanInter) {
		this.humanInter = humanInter;
	}

	public String getHumanInterName() {
		return humanInterName;
	}

	public void setHumanInterName(String humanInterName) {
		this.humanInterName = humanInterName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String[] getLeaders() {
		return leaders;
	}

	public void setLeaders(String[] leaders) {
		this.leaders = leaders;
	}

	public String getNo1Leader() {
		return no1Leader;
	}

	public void setNo1Leader(String no1Leader) {
		this.no1Leader = no1Leader;
	}

	public String getNo1LeaderName() {
		return no1LeaderName;
	}

	public void setNo1LeaderName(String no1LeaderName) {
		this.no1LeaderName = no1LeaderName;
	}

	public long getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(long orderNo) {
		this.orderNo = orderNo;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getUpLeader() {
		return upLeader;
	}

	public void setUpLeader(String upLeader) {
		this.upLeader = upLeader;
	}

	public String getUpLeaderName() {
		return upLeaderName;
	}

	public void setUpLeaderName(String upLeaderName) {
		this.upLeaderName = upLeaderName;
	}

	public String getNodeName() {
		return groupName;
	}
}
