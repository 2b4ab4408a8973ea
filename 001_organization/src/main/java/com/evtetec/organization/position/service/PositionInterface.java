package com.evtetec.organization.position.service;

import com.evtetec.module.Dept;
import com.evtetec.module.Position;
import com.evtetec.module.User;
import com.evtetec.module.WorkGroup;
import com.evtetec.util.tree.Tree;

import java.util.List;

/**
 * Read-only queries for positions, their users, departments and work groups. Methods that take two
 * arrays pair an owner filter (dept, group or user ids) with a type filter. getPositionByType is
 * overloaded: a call with exactly one String argument resolves to getPositionByType(String
 * typeId), because Java prefers the non-varargs method. Calls with zero, two or more arguments, or
 * with an array, go to the varargs version. Main, part-time and all positions of a user are
 * separate methods, so callers choose which kinds to include. The user lookups work on positions
 * found by id, by parent or child relation, or by dept or group combined with type.
 */
public interface PositionInterface {

    /**
     * 获取所有岗位
     * 
     */
    List<Position> getAllPosition();
    
    /**
     * 获取岗位树
     */
    Tree getPositionTree();

    /**
     * get all position by position type ID
     * 
     * @param typeID 相应的Id
     */
    List<Position> getPositionByType(String... typeID);

    /**
     * 获取特定部门，特定某种岗位的所有人员
     * 
     * @param deptId
     * @param typeId
     * @return return positionof users of manage dept.
     */
    List<User> getPositionOfUsersByDept(String[] deptId, String[] typeId);

    /**
     * 获取特定组，特定某种岗位的所有人员
     * 
     * @param groupId
     * @param typeId
     * @return return positionof users of manage work group.
     */
    List<User> getPositionOfUsersByGroup(String[] groupId, String[] typeId);

    /**
     * getDepts of related positionID.
     * 
     * @param positionID
     * @return depts list.
     */
    List<Dept> getDeptsByPositionID(String... positionID);

    /**
     * get work groups of related positionID.
     * 
     * @param positionID
     * @return groups list.
     */
    List<WorkGroup> getWorkGroupsByPositionID(String... positionID);

    /**
     * 获取部门下某类型的所有岗位或子级岗位
     * 
     * @param deptId
     * @param typeId
     * @return positions
     */
    List<Position> getPositionsByDeptAndTypeId(String[] deptId, String... typeId);

    /**
     * 获取部门下的所有岗位或子级岗位
     * 
     * @param deptId
     * @return positions
     */
    List<Position> getPositionsByDeptId(String... deptId);

    /**
     * 获取组下某类型的所有岗位或子级岗位
     * 
     * @param groupId
     * @param typeId
     * @return positions
     */
    List<Position> getPositionsByGroupAndTypeId(String[] groupId, String... typeId);

    /**
     * 获取组下的所有岗位或子级岗位
     * 
     * @param groupId
     * @return positions
     */
    List<Position> getPositionsByGroupId(String... groupId);
    
    /**
     * get parent position of related position.
     * 
     * @param positionID
     */
    List<Position> getParentPositionById(String... positionID);

    /**
     * get parent positions' users of related position.
     * 
     * @param positionID
     */
    List<User> getParentPositionUsersById(String... positionID);

    /**
     * get Child positions of related position id
     * 
     * @param positionID
     */
    List<Position> getChildPositionById(String... positionID);

    /**
     * get child positions' users of related position.
     * 
     * @param positionID
     */
    List<User> getChildPositionUsersById(String... positionID);

    /**
     * get position of user(main position)
     * 
     * @param userId
     */
    List<Position> getMainPositionByUserId(String... userId);

    /**
     * get part time position of user
     * 
     * @param userId
     */
    List<Position> getPtPositionByUserId(String... userId);

    /**
     * get main position and assistant position of user by user id
     * 
     * @param userId
     */

    List<Position> getAllPositionByUserId(String... userId);

    /**
     * 批量获取用户的岗位
     * 
     * @param userId
     * @param typeId
     */
    List<Position> getUserPositionByIds(String[] userId, String[] typeId);
    
    /**
     * get related position
     * 
     * @param id
     */
    Position getPositionById(String id);

    /**
     * get related position
     * 
     * @param ids
     * @return positions
     */
    List<Position> getPositionsById(String... ids);

    /**
     * get users of related positions.
     * 
     * @param positions id of position.
     * @return users
     */
    List<User> getPositionUsers(String... positions);

    /**
     * get positions of related position typeId
     * 
     * @param typeId
     */
    List<Position> getPositionByType(String typeId);

}
