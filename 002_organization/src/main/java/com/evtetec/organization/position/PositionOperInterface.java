/*
 * Declares position lookups by user, department and position id, plus batch deletion; four lookups
 * come in pairs, with and without a database identifier.
 */
package com.evtetec.organization.position;

import com.evtetec.module.Position;

import java.util.List;

public interface PositionOperInterface {
	// 根据用户id
	List getPositionByUserId(String userId, String dbidentifier);

	/**
	 * Same lookup as the overload above, without naming a database.
	 */
	List getPositionByUserId(String userId);

	// 根据部门id
	List getPositionByDeptId(String deptId, String dbIdentifier);

	List getPositionByDeptId(String deptId);

	// 多选根据岗位id得到用户
	List getUsersByPositions(String[] positions, String dbIdentifier);

	List getUsersByPositions(String[] positions);

	// 根据岗位id
	List getUsersByPosition(String positionId, String dbidentifier);

	List getUsersByPosition(String positionId);

	// 根据岗位id
	Position getPositionById(String positionid, String dbIdentifier);

	// 多选获得岗位
	List getPositionByIDs(String[] positionids, String dbIdentifier);

	// 删除岗位
	boolean deletePositions(String[] positions, String dbIdentifier);
}
