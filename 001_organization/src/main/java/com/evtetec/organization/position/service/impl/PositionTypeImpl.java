/*
 * Service for position types that hands each call to an IPositionTypeDao, resolved from
 * BasePositionFactory for the database identifier given to the constructor. All methods but one
 * return the DAO's result unchanged, so their null and empty handling is the DAO's. The exception
 * is deletePositionType(String...), which returns false without calling the DAO when it gets no
 * ids.
 */
package com.evtetec.organization.position.service.impl;

import com.evtetec.db.module.Pages;
import com.evtetec.module.PositionType;
import com.evtetec.organization.position.BasePositionFactory;
import com.evtetec.organization.position.dao.type.IPositionTypeDao;
import com.evtetec.organization.position.service.PositionTypeInterface;

import java.util.List;

public class PositionTypeImpl implements PositionTypeInterface
{
    private IPositionTypeDao typeDao;

    /**
     * constructor
     * 
     * @param dbidentifier database identifier
     */

    public PositionTypeImpl(String dbidentifier)
    {
        // The DAO is fixed for the lifetime of this instance.
        typeDao = BasePositionFactory.INSTANCE.positionTypeDao(dbidentifier);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean savePositionType(PositionType positionType)
    {
        return typeDao.save(positionType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<PositionType> getPagingPositionTypes(String parentId, Pages pages)
    {
        // Pages carries the paging request to the DAO together with the parent type id.
        return typeDao.getAllByParentIdPaging(parentId, pages);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<PositionType> getPositionTypes(String ... parentId)
    {
        return typeDao.getPositionTypesById(parentId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<PositionType> getAllPositionTypes()
    {
        return typeDao.getAll();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean deletePositionType(PositionType positionType)
    {
        return typeDao.delete(positionType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean deletePositionType(String ... ids)
    {
        // A null or empty id array returns false and skips the DAO.
        if(ids==null||ids.length==0)
        {
            return false;
        }
        return typeDao.deletePositionType(ids);
    }

    @Override
    public PositionType getPositionType(String id)
    {
        return typeDao.getById(id);
    }

    @Override
    public List<PositionType> getSubPostionTypes(String ... ids)
    {
        return typeDao.getSubPostionTypes(ids);
    }

    @Override
    public PositionType getPostionTypeByName(String name)
    {
        return typeDao.getPostionTypeByName(name);
    }

    @Override
    public PositionType getPostionTypeByCode(String code)
    {
        return typeDao.getPostionTypeByCode(code);
    }
}
