/*
 * Declares the position-type lookups that sit on top of the generic entity access: paged children
 * of a parent, bulk fetches by parent or by id, bulk delete, collecting descendants, and single
 * lookups by name or code.
 */
package com.evtetec.organization.position.dao.type;

import com.evtetec.db.module.Pages;
import com.evtetec.module.PositionType;
import com.evtetec.organization.position.dao.IGenericDAO;

import java.util.List;

public interface IPositionTypeDao extends IGenericDAO<PositionType, String> {

    List<PositionType> getAllByParentIdPaging(String categoryId,Pages pages);

    List<PositionType> getPositionTypesByParentId(String... parentId);

    List<PositionType> getPositionTypesById(String... parentId);

    boolean deletePositionType(String[] ids);

    List<PositionType> getSubPostionTypes(String... ids);
    
    PositionType getPostionTypeByName(String name);
    
    PositionType getPostionTypeByCode(String code);
}
