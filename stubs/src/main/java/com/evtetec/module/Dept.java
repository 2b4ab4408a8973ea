/*
 * Stand-in for the platform's class com.evtetec.module.Dept: a department (TO_HORIZON_DEPT), a node of the department tree.
 */
package com.evtetec.module;

import java.util.ArrayList;
import java.util.List;

import com.evtetec.util.tree.Node;

public class Dept extends Node {

	private String admin;
	private String adminId;
	private String adminName;
	private String comments;
	private int coun;
	private String createdate;
	private String deptCode;
	private String deptGrade;
	private int deptLevel;
	private String deptName;
	private String deptRemark;
	private String designerId;
	private String dn;
	private String f1;
	private String f2;
	private String f3;
	private String f4;
	private String f5;
	private String humanInter;
	private String humanInterName;
	private String id;
	private int isIndependent;
	private String leader;
	private String[] leaders;
	private String name;
	private String no1Leader;
	private String no1LeaderName;
	private long orderNo;
	private String parentId;
	private String secId;
	private String shortName;
	private int ucount;
	private String upLeader;
	private String upLeaderName;

	public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public String getAdminId() {
		return adminId;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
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

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getDeptGrade() {
		return deptGrade;
	}

	public void setDeptGrade(String deptGrade) {
		this.deptGrade = deptGrade;
	}

	public int getDeptLevel() {
		return deptLevel;
	}

	public void setDeptLevel(int deptLevel) {
		this.deptLevel = deptLevel;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getDeptRemark() {
		return deptRemark;
	}

	public void setDeptRemark(String deptRemark) {
		this.deptRemark = deptRemark;
	}

	public String getDesignerId() {
		return designerId;
	}

	public void setDesignerId(String designerId) {
		this.designerId = designerId;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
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

	public int getIsIndependent() {
		return isIndependent;
	}

	public void setIsIndependent(int isIndependent) {
		this.isIndependent = isIndependent;
	}

	public String getLeader() {
		return leader;
	}

	public void setLeader(String leader) {
		this.leader = leader;
	}

	public String[] getLeaders() {
		return leaders;
	}

	public void setLeaders(String[] leaders) {
		this.leaders = leaders;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getSecId() {
		return secId;
	}

	public void setSecId(String secId) {
		this.secId = secId;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public int getUcount() {
		return ucount;
	}

	public void setUcount(int ucount) {
		this.ucount = ucount;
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
		return deptName;
	}

	/** the ancestors in the tree, the root first */
	public List getParents() {
		List parents = new ArrayList();
		for (Node p = getParent(); p != null; p = p.getParent()) {
			parents.add(0, p);
		}
		return parents;
	}
}
