package com.evtetec.organization.position.dao.positon;

import com.evtetec.module.Dept;
import com.evtetec.module.Position;
import com.evtetec.module.PositionUser;
import com.evtetec.module.User;
import com.evtetec.module.WorkGroup;
import com.evtetec.organization.position.dao.IGenericDAO;

import java.util.List;

/**
 * Position DAO keyed by String ids: getById, save, delete and update come from IGenericDAO with T
 * set to Position and PK set to String. Most lookups below take String varargs, so a caller may
 * pass one id, several ids or a ready array. The signatures do not forbid an empty call.
 */
public interface IPositionDao extends IGenericDAO<Position, String>   {
	
	/**
	 * Deletes by id rather than by entity, unlike the inherited delete(Position). Several ids can
	 * go in one call. The boolean result is the only success signal the signature gives.
	 */
	public boolean delPosition(String...positionId);
	
	/**
	 * 根据 业务主键 和 岗位类型主键 获取岗位和岗位对象 关联数据
	 * @param bizId
	 * @param positionTypeId
	 * @return
	 */
	public List<Position> getPositionsByObjectId(String bizId,String...positionTypeId );
	
	/**
	 * 根据 岗位主键  和 用户主键  清除 关系
	 * @param positionId
	 * @param userId
	 * @return
	 */
	public boolean delPositionUser(String positionId,String userId);
	
	/**
	 * 根据 PositionUsers  清除 关系
	 * @param positionUsers
	 * @return
	 */
	public boolean delPositionUsers(PositionUser...positionUsers );
	
	/**
	 *   设置用户的可分配岗位
	 * @param positionUsers
	 * @return
	 */
	public boolean savePositionUser(PositionUser...positionUsers);
	
	/**
	 * 查询positionIds中所有岗位下的主用户
	 * 
	 * @param positionIds
	 * @return
	 */
	public List<User> getPositionUser(String... positionIds);
	
	/**
	 * 根据typeIds.查询其下岗位
	 * @param posiTypeIds
	 * @return
	 */
	public List<Position> getPositionsByTypeId(String...posiTypeIds);
	
	/**
	 * 根据bizId 和typeIds 查询关联岗位
	 * @param bizIds
	 * @param posiTypeIds
	 * @param objectType
	 * @return
	 */
	public List<Position> getPositonUserByObjAndType(String[] bizIds, String[] posiTypeIds, String objectType);
	/**
	 * 通过岗位id查询部门
	 * @param positionIds
	 * @return
	 */
	public List<Dept> getDeptsByPositionID(String... positionIds);
	/**
	 * 通过岗位id查询工作组
	 * @param positionIds
	 * @return
	 */
	public List<WorkGroup> getWorkGroupsByPositionID(String...positionIds);

	/**
	 * 根据岗位id得到主岗位的PositionUser对象
	 * 
	 * @param positionIds
	 * @return List<PositionUser>
	 */
	public List<PositionUser> getMainPositionUsers(String... positionIds);

	/**
	 * 根据岗位id得到PositionUser对象
	 * 
	 * @param positionIds
	 * @return List<PositionUser>
	 */
	public List<PositionUser> getPositionUsers(String... positionIds);
	
	/**
	 * 该方法返回最基础的position信息，
	 * 没有递归获取parent的任何信息，注意：
	 * 			1、不会获取typeName
	 * 			2、不会获取与dept、workgroup、user的任何信息
	 * @param positionIds
	 * @return List<Position>
	 */
	public List<Position> getPositionsById(String... positionIds);

	/*
	 * 通过用户id获取岗位
	 * @param userIds
	 * @return
	 */
	public List<Position> getPositionByUserId(String... userIds);
	
	/**
	 * 根据岗位ID查询user列表
	 * @param positionId
	 * @return
	 */
	public List<User> relaPosUsers(String positionId);
	
	/**
	 * 根据岗位名称查询Position对象
	 * @param postionName
	 * @return Position
	 */
	public Position getPostionByName(String postionName);
	
	/**
	 * 根据岗位编号查询Position对象
	 * @param postionCode
	 * @return Position
	 */
	public Position getPostionByCode(String postionCode);
	
	/**
	 * 根据岗位Id列表查询岗位下是否存在Parent列表
	 * @param positionIds
	 * @return List<Position>
	 */
	public List<Position> haveChildPositionsByIds(String...positionIds);
}
