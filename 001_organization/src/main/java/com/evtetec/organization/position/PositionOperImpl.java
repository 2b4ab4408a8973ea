/*
 * Reads and deletes positions and their links to users and departments through Access, building
 * SQL with ? placeholders. Overloads that take a database identifier pass it to Access, and the
 * others call Access without one. The array-based user lookup can widen relative position IDs to
 * every position of the same type before handing the final ID list to PositionDao. Deletion sends
 * four ordered statements in one call so links and child positions are handled before the position
 * row goes.
 */
package com.evtetec.organization.position;

import com.evtetec.db.Access;
import com.evtetec.module.Position;
import com.evtetec.module.User;
import com.evtetec.organization.position.dao.positon.IPositionDao;
import com.evtetec.organization.position.dao.positon.PositionDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PositionOperImpl implements PositionOperInterface {
	/**
	 * Table to_horizon_position holds positions, tor_horizon_position_obj holds
	 * position-to-department/group links, and tor_horizon_user_position holds user-to-position
	 * links.
	 */
	private static String DEL_POSITION = "delete from to_horizon_position where id=?";
	private static String DEL_POSITION_DEPT = "delete from tor_horizon_position_obj where position_id =?";
	private static String DEL_USER_POSITION = "delete from tor_horizon_user_position where position_id=?";
	
	/**
	 * Moves the children of a deleted position under the tree root, so none are left pointing at a
	 * missing parent.
	 */
	private static String UPDATE_SUB_POSITION = "update to_horizon_position set parent_id='root_node_id',parent_name='岗位树' where parent_id= ?";
	
	/**
	 * 获取所有岗位
	 * @return 返回岗位类型为Position的list
	 */
	public List getAllPositions(String dbIdentifier){
		String sql = "select p.* from to_horizon_position p";
		List list = Access.getMultiObject(sql, null, Position.class,dbIdentifier);
		return list;
	}
	
	/**
	 * 根据部门ID，获取部门所属的岗位
	 * @param deptId
	 * @return 返回岗位类型为Position的list
	 */
	public List getPositionByDeptId(String deptId,String dbIdentifier){
		String sql="select p.* from to_horizon_position p,tor_horizon_position_obj d where p.id=d.position_id and d.object_id=?";
		List para = new ArrayList();
		para.add(deptId);
		List list=Access.getMultiObject(sql, para, Position.class,dbIdentifier);
		return list;
	}
	
	/**
	 * 根据用户ID，获取用户的岗位
	 * @param userId
	 * @return 返回岗位类型为Position的list
	 */
	public List getPositionByUserId(String userId,String dbidentifier){
		String sql="select p.* from to_horizon_position p,tor_horizon_user_position u where p.id=u.position_id and u.user_id=?";
		List para = new ArrayList();
		para.add(userId);
		List list=Access.getMultiObject(sql, para, Position.class,dbidentifier);
		return list;
	}
	
	/**
	 * 根据岗位ID，获取岗位所属用户
	 * @param positionId
	 * @return 返回用户类型的list
	 */
	public List getUsersByPosition(String positionId,String dbidentifier){
		// Only active users (active=1) are returned.
		String sql="select u.* from to_horizon_user u,tor_horizon_user_position up where u.active=1 and up.user_id=u.id and up.position_id=?";
		List para=new ArrayList();
		para.add(positionId);
		List list=Access.getMultiObject(sql, para, User.class,dbidentifier);
		return list;
	}
	
	/**
	 * 根据岗位ID数组，获取所属用户
	 * @param positions
	 * @return 返回用户类型的list
	 */
	public List getUsersByPositions(String[] positions,String dbIdentifier){
		// Null is returned, not an empty list, for null, empty, or a first element that is an
		// empty string.
		if(positions==null || positions.length==0 || positions[0].equals("")){
			return null;
		}


		List<String> allUsefullIds = new ArrayList<String>();
		
		// 超过32位的ID带有后缀：":1" 为绝对岗位，":0" 为相对岗位
		final String absPosSuffix = ":1";
		final String relaPosSuffix = ":0";
		List<String> relIds = new ArrayList<String>();
		List<String> absIds  = new ArrayList<String>();
		for (String position : positions) {
			// A bare ID is at most 32 characters and is treated as absolute. For example, a
			// 34-character value ending in ":0" is cut back to its 32-character ID and goes to
			// relIds.
			if (position.length() > 32) {
				if (position.endsWith(absPosSuffix)) {
					absIds.add(position.substring(0,position.lastIndexOf(absPosSuffix)));
				} else {
					relIds.add(position.substring(0,position
							.lastIndexOf(relaPosSuffix)));
				}
			} else {
				absIds.add(position);
			}
		}
		String[] absArr = absIds.toArray(new String[absIds.size()]);
		String[] relArr = relIds.toArray(new String[relIds.size()]);

		IPositionDao iPositionDao = new PositionDao(dbIdentifier);
		List<String> useFullRealIds = new ArrayList<String>();
        if(relIds.size()>0){
			// 相对岗位：取与其岗位类型相同的全部岗位
			StringBuilder sb = new StringBuilder();
			// Nested IN: the inner query finds the types of the relative positions, and the outer
			// query returns every position having one of those types.
			sb.append("SELECT ID FROM TO_HORIZON_POSITION WHERE POSITION_TYPE_ID IN(");
			sb.append("SELECT POSITION_TYPE_ID FROM TO_HORIZON_POSITION WHERE ID IN(");
			for (String tmp : relIds) {
				sb.append("?,");
			}
			// Removes the trailing comma, so two IDs give "IN(?,?))".
			sb = sb.deleteCharAt(sb.lastIndexOf(","));
			sb.append("))");
			List tmp = Access.getMultiList(sb.toString(), relIds, dbIdentifier);
			// getMultiList returns one list per row, and column 0 is the ID.
			for (Object obj : tmp) {
				((List) useFullRealIds).add(((List) obj).get(0));
			}
		}

		// Absolute IDs come first, then the IDs widened from relative positions.
		allUsefullIds.addAll(absIds);
		allUsefullIds.addAll(useFullRealIds);
		String[] positionIds = allUsefullIds.toArray(new String[allUsefullIds
		                        							.size()]);

		List list = iPositionDao.getPositionUser(positionIds);
		
		return list;
	}
	
	/**根据部门ID，获取部门所属的岗位
	 * @param deptId
	 * @return 返回岗位类型为Position的list
	 */
	public List getPositionByDeptId(String deptId){
		String sql="select p.* from to_horizon_position p,tor_horizon_position_obj d where p.id=d.position_id and d.object_id=?";
		List para = new ArrayList();
		para.add(deptId);
		List list=Access.getMultiObject(sql, para, Position.class);
		return list;
	}
	
	/**
	 * 根据用户ID，获取用户的岗位
	 * @param userId
	 * @return 返回岗位类型为Position的list
	 */
	public List getPositionByUserId(String userId){
		String sql="select p.* from to_horizon_position p,tor_horizon_user_position u where p.id=u.position_id and u.user_id=?";
		List para = new ArrayList();
		para.add(userId);
		List list=Access.getMultiObject(sql, para, Position.class);
		return list;
	}
	
	/**
	 * 根据岗位ID，获取岗位所属用户
	 * @param positionId
	 * @return 返回用户类型的list
	 */
	public List getUsersByPosition(String positionId){
		// Unlike the overload with a database identifier, this query does not filter on u.active.
		String sql="select u.* from to_horizon_user u,tor_horizon_user_position up where up.user_id=u.id and up.position_id=?";
		List para=new ArrayList();
		para.add(positionId);
		List list=Access.getMultiObject(sql, para, User.class);
		return list;
	}
	
	/**
	 * 根据岗位ID数组，获取所属用户
	 * @param positions
	 * @return 返回用户类型的list
	 */
	public List getUsersByPositions(String[] positions){
		if(positions==null || positions.length==0){
			return null;
		}
		int len=positions.length;
		String sql="select u.* from tor_horizon_user_position p,to_horizon_user u where p.user_id=u.id and p.position_id in (";
		List para =new ArrayList();
		// The last placeholder closes the IN list, so three IDs give "in (?,?,?)". Each ID is
		// bound in the same order.
		for(int i=0;i<len;i++){
			if(i==len-1){
				sql+="?)";
			}else{
				sql+="?,";
			}
			para.add(positions[i]);
		}
		List list=Access.getMultiObject(sql, para, User.class);
		return list;
	}
	
	/**
	 * 根据岗位ID数组，获取岗位
	 * @param positionids
	 * @return 返回岗位类型的list
	 */
	public List getPositionByIDs(String[] positionids, String dbIdentifier) {
		// Null or empty input returns null rather than running a query with an empty IN list.
		if(positionids==null || positionids.length==0){
			return null;
		}
		int len=positionids.length;
		String sql="select * from to_horizon_position p where p.id in (";
		List para =new ArrayList();
		for(int i=0;i<len;i++){
			if(i==len-1){
				sql+="?)";
			}else{
				sql+="?,";
			}
			para.add(positionids[i]);
		}
		List list=Access.getMultiObject(sql, para, Position.class,dbIdentifier);
		return list;
	}
	
	/**
	 * 根据岗位ID 获取岗位
	 * @param positionid
	 * @return 返回岗位类型的对象
	 */
	public Position getPositionById(String positionid, String dbIdentifier) {
		String sql="select * from to_horizon_position p where p.id=?";
		List para =new ArrayList();
		para.add(positionid);
		Position position = (Position) Access.getSingleObject(sql, para, Position.class, dbIdentifier);
		return position;
	}	
	
	/**
	 * 删除岗位
	 * 删除某个岗位，其子岗位移至岗位树根节点下
	 * 与此关联的岗位人员关系全部删除
	 * 与此关联的岗位部门关系全部删除
	 * @param positions
	 * @return true 执行成功
	 * 		   false 执行失败
	 */
	public boolean deletePositions(String[] positions,String dbIdentifier) {
		LinkedHashMap map = new LinkedHashMap();
		List dpList = new ArrayList();
		List dpdList = new ArrayList();
		List dupList = new ArrayList();
		List upList = new ArrayList();
		// Each position ID becomes its own one-element parameter list for every statement, so each
		// statement runs once per ID.
		for (int i = 0; i < positions.length; i++) {
			String id = positions[i];
			List dpParaList = new ArrayList();
			List dpdParaList = new ArrayList();
			List dupParaList = new ArrayList();
			List upParaList = new ArrayList();
			
			dpParaList.add(id);
			dpdParaList.add(id);
			dupParaList.add(id);
			upParaList.add(id);
			
			dpList.add(dpParaList);
			dpdList.add(dpdParaList);
			dupList.add(dupParaList);
			upList.add(upParaList);
		}
		// LinkedHashMap keeps insertion order. Children are re-parented first, then user links and
		// object links are removed, and the position rows are deleted last.
		map.put(UPDATE_SUB_POSITION, upList);
		map.put(DEL_USER_POSITION, dupList);
		map.put(DEL_POSITION_DEPT, dpdList);
		map.put(DEL_POSITION, dpList);
		// The boolean result from Access is returned unchanged.
		return Access.executeMultiUpdate(map,dbIdentifier);
	}
}
