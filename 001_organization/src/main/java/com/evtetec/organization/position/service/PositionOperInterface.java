package com.evtetec.organization.position.service;

import com.evtetec.module.Position;
import com.evtetec.module.PositionUser;

import java.util.List;

/**
 * Write operations on positions and position-user relations, plus single lookups by id, name or
 * code. savePosition covers both new and existing positions. Relation saves and deletes take any
 * number of PositionUser entries.
 */
public interface PositionOperInterface {

    /**
     * save position
     * 
     * @param position
     */
    boolean savePosition(Position position);

    /**
     * del positions.
     * 
     * @param positionId
     */
    boolean delPositions(String... positionId);

    /**
     * get related postion.
     * 
     * @param id
     * @return position;
     */
    Position getPositionById(String id);

    /**
     * get postions of dept.
     * 
     * @param typeId
     * @param deptId
     * @return positions
     */
    List<Position> getPositions(String typeId, String... deptId);

    /**
     * save positionUser relation
     * 
     * @param positionUsers
     */
    boolean savePositionUser(PositionUser... positionUsers);

    /**
     * del position-user relation.
     * 
     * @param positionUsers
     */
    boolean delPositonUsers(PositionUser... positionUsers);

    /**
     * getPostion by name.
     * 
     * @param name Position name
     */
    Position getPostionByName(String name);
    
    /**
     * getPostion by Code.
     * 
     * @param code Position Code
     */
    Position getPostionByCode(String code);

	/**
	 * Takes any number of position ids and returns a list of positions.
	 */
	List<Position> haveChildPositionsByIds(String... id);

}
