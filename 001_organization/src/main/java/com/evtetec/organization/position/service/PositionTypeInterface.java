package com.evtetec.organization.position.service;

import com.evtetec.db.module.Pages;
import com.evtetec.module.PositionType;

import java.util.List;

/**
 * Service for position types. deletePositionType is overloaded: a single PositionType argument
 * selects the entity version, while strings or a String array select the id version.
 * savePositionType covers both new and existing types.
 */
public interface PositionTypeInterface {

    /**
     * Query PositionType by PositionType ID.
     * 
     * @param id PositionTypeId
     * @return PositionType
     */
    PositionType getPositionType(String id);

    /**
     * save or update PositionType.
     * 
     * @param positionType position type to save.
     * @return result of save.
     */
    boolean savePositionType(PositionType positionType);

    /**
     * Query PositionTypes by ParentId;
     * 
     * @param positionTypeId
     * @param pages paging info
     * @return list of SubPositionTypes
     */
    List<PositionType> getPagingPositionTypes(String positionTypeId, Pages pages);
    

    /**
     * Query PositionTypes by PositionTypeId
     * 
     * @param positionTypeId
     * @return list of PositionTypes
     */
    List<PositionType> getPositionTypes(String... positionTypeId);

    /**
     * Query All PositionTypes;
     * 
     * @return list of PositionTypes
     */
    List<PositionType> getAllPositionTypes();
    
    /**
     * delete position type.
     * @param positionType
     */
    boolean deletePositionType(PositionType positionType);
    
    /**
     * delete position types by ID.
     * @param ids
     */
    boolean deletePositionType(String... ids );

	/**
	 * Returns the descendant types of the given ids. The DAO method of the same name walks every
	 * level, not only direct children.
	 */
	List<PositionType> getSubPostionTypes(String... ids);
	
	 /**
     * Query PositionType by PositionType name.
     * 
     * @param name PositionType name
     * @return PositionType
     */
    PositionType getPostionTypeByName(String name);
    
    /**
     * getPostionTypeByCode
     * 
     * @param code PositionType code
     * @return PositionType
     */
    
    PositionType getPostionTypeByCode(String code);

}
