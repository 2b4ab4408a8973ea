/*
 * Stand-in for the platform's class com.evtetec.module.Position: a position (TO_HORIZON_POSITION, with its link in TOR_HORIZON_POSITION_OBJ), a node of the position tree.
 * Two beans of the same position (same id) are equal: the module takes a position out of a list read anew
 * (PositionAction.getPostition) and drops repeated positions through a HashSet (PositionImpl).
 */
package com.evtetec.module;

import com.evtetec.util.tree.Node;

public class Position extends Node {

	private String deptName;
	private String id;
	private String objectId;
	private String objectType;
	private String parentId;
	private String parentName;
	private String positionCode;
	private String positionDescription;
	private String positionId;
	private String positionName;
	private String positionTypeId;
	private String positionTypeName;

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getPositionCode() {
		return positionCode;
	}

	public void setPositionCode(String positionCode) {
		this.positionCode = positionCode;
	}

	public String getPositionDescription() {
		return positionDescription;
	}

	public void setPositionDescription(String positionDescription) {
		this.positionDescription = positionDescription;
	}

	public String getPositionId() {
		return positionId;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getPositionTypeId() {
		return positionTypeId;
	}

	public void setPositionTypeId(String positionTypeId) {
		this.positionTypeId = positionTypeId;
	}

	public String getPositionTypeName() {
		return positionTypeName;
	}

	public void setPositionTypeName(String positionTypeName) {
		this.positionTypeName = positionTypeName;
	}

	public String getNodeName() {
		return positionName;
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		return o instanceof Position && id != null && id.equals(((Position) o).id);
	}

	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}
}
