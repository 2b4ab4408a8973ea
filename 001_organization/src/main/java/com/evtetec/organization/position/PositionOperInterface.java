package com.evtetec.organization.position;

import com.evtetec.module.Position;

import java.util.List;

/**
 * Position queries and deletion. Each lookup comes in a form with a database identifier and, for
 * several, a form without one that uses the implementation's default target. List results hold
 * Position or User rows as each comment states. deletePositions reports success or failure as a
 * boolean.
 */
public interface PositionOperInterface {
	
	/**
	 * 获取所有岗位
	 * @return 返回岗位类型为Position的list
	 */
	public List getAllPositions(String dbIdentifier);


	/**
	 * 根据用户ID，获取用户的岗位
	 * @param userId
	 * @return 返回岗位类型为Position的list
	 */
	public List getPositionByUserId(String userId,String dbidentifier);


	/**
	 * 根据用户ID，获取用户的岗位
	 * @param userId
	 * @return 返回岗位类型为Position的list
	 */
	public List getPositionByUserId(String userId);
	
	/**
	 * 根据部门ID，获取部门所属的岗位
	 * @param deptId
	 * @return 返回岗位类型为Position的list
	 */
	public List getPositionByDeptId(String deptId,String dbIdentifier);

	/**
	 * 根据部门ID，获取部门所属的岗位
	 * @param deptId
	 * @return 返回岗位类型为Position的list
	 */
	public List getPositionByDeptId(String deptId);
	
	/**
	 * 根据岗位ID数组，获取所属用户
	 * @param positions
	 * @return 返回用户类型的list
	 */
	public List getUsersByPositions(String[] positions,String dbIdentifier);
	
	/**
	 * 根据岗位ID数组，获取所属用户
	 * @param positions
	 * @return 返回用户类型的list
	 */
	public List getUsersByPositions(String[] positions);
	
	/**
	 * 根据岗位ID，获取岗位所属用户
	 * @param positionId
	 * @return 返回用户类型的list
	 */
	public List getUsersByPosition(String positionId,String dbidentifier);
	
	/**
	 * 根据岗位ID，获取岗位所属用户
	 * @param positionId
	 * @return 返回用户类型的list
	 */
	public List getUsersByPosition(String positionId);
	
	/**
	 * 根据岗位ID，获取岗位
	 * @param positionId
	 * @return 返回岗位类型的对象
	 */
	public Position getPositionById(String positionId,String dbIdentifier);
	
	/**
	 * 根据岗位ID数组，获取岗位
	 * @param positionids
	 * @return 返回岗位类型的list
	 */
	public List getPositionByIDs(String[] positionids, String dbIdentifier);
	
	 /**
     * 删除岗位
     * 删除某个岗位，其子岗位移至岗位树根节点下
     * 与此关联的岗位人员关系全部删除
     * 与此关联的岗位部门关系全部删除
     * @param positions
     * @return true 执行成功
     *            false 执行失败
     */
	public boolean deletePositions(String[] positions,String dbIdentifier);
}
