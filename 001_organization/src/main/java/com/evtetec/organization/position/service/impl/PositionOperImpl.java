/*
 * Write-side service for positions and their user assignments, backed by an IPositionDao resolved
 * for one database identifier. savePositionUser replaces stored assignments in a fixed order: it
 * deletes by the first user's position id and object type, sets each user's part-time flag from
 * the DAO's main-position lookup, then saves the whole batch. The private helpers serve only that
 * path; the other methods pass their arguments straight to the DAO.
 */
package com.evtetec.organization.position.service.impl;

import com.evtetec.module.Position;
import com.evtetec.module.PositionUser;
import com.evtetec.organization.position.BasePositionFactory;
import com.evtetec.organization.position.dao.positon.IPositionDao;
import com.evtetec.organization.position.service.PositionOperInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PositionOperImpl
    implements PositionOperInterface
{
    private IPositionDao positionDao;

    /**
     * constructor
     * 
     * @param dbIdentifier database identifier
     */
    public PositionOperImpl(String dbIdentifier)
    {
        positionDao = BasePositionFactory.INSTANCE.positionDao(dbIdentifier);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean savePosition(Position position)
    {
        boolean isOK = positionDao.save(position);
        return isOK;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean delPositions(String ... ids)
    {
        boolean isOK = positionDao.delPosition(ids);
        return isOK;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public Position getPositionById(String id)
    {
        return positionDao.getById(id);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<Position> getPositions(String objType,String... objId)
    {
        return positionDao.getPositionsByObjectId(objType,objId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean savePositionUser(PositionUser... users)
    {
        if(users==null||users.length==0)
        {
            return false;
        }
        // Only the first element's position id and object type drive the delete, so the batch is
        // handled as one position's complete user list.
        PositionUser user=users[0];
        boolean isOk=positionDao.delPositionUser(user.getPositionId(),user.getObjectType());
        // If the delete reports failure, nothing is saved and false is returned.
        if(isOk)
        {
            // The isPt flags are written onto the caller's PositionUser objects before they are
            // saved.
            setPtposition(users);
            isOk=positionDao.savePositionUser(users);
        }
        return isOk;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean delPositonUsers(PositionUser... users)
    {
        boolean isOk=positionDao.delPositionUsers(users);
        return isOk;
    }
    
    
    /**
     * 设置岗位用户是否为兼职岗位：已有主岗位的用户标记为兼职
     * 的方法
     * 
     * @param users 岗位用户
     */
    private void setPtposition(PositionUser... users)
    {
        Map<String,PositionUser>exitMap=isExitPositionUser(users);
        for(PositionUser puser:users)
        {
            String userId=puser.getUserId();
            // A user who already has a main position gets "1" (part-time); anyone else gets "0".
            String isPt=(exitMap.containsKey(userId))?"1":"0";
            puser.setIsPt(isPt);
        }
    }
    /**
     * 判断是否存在此岗位用户的主岗位
     * 的方法
     * @param users 岗位用户
     * @return 已有主岗位的岗位用户，以用户id为键
     */
    private Map<String,PositionUser> isExitPositionUser(PositionUser... users)
    {
        // Always returns a map, empty when there are no users or no main positions.
        Map<String,PositionUser>userMap=new HashMap<String, PositionUser>();
        String[]userIds=getPositionUserIds(users);
        if(userIds==null||userIds.length==0)
        {
            return userMap;  
        }
        List<PositionUser>listUsers=positionDao.getMainPositionUsers(userIds);
        if(listUsers==null||listUsers.isEmpty())
        {
            return userMap;
        }
        for(PositionUser user:listUsers)
        {
            String userId=user.getUserId();
            // Only key presence is read, so when one user has several main rows the last one
            // simply overwrites the entry.
            userMap.put(userId, user);
        }
        return userMap;
    }
    /**
     * 获取岗位用户ids
     * 的方法
     * 
     * @param users 岗位用户
     * @return 岗位用户ids
     */
    private String[] getPositionUserIds(PositionUser[] users)
    {
        if(users==null||users.length==0)
        {
            return null;
        }
        // Collects user ids in array order, one per element, duplicates kept.
        String[]userIds=new String[users.length];
        int i=0;
        for(PositionUser user:users)
        {
            userIds[i]=user.getUserId();
            i++;
        }
        return userIds;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Position getPostionByName(String name)
    {
        return positionDao.getPostionByName(name);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Position getPostionByCode (String code)
    {
        return positionDao.getPostionByCode(code);
    }

    @Override
    public List<Position> haveChildPositionsByIds(String ... ids)
    {
        return positionDao.haveChildPositionsByIds(ids);
    }

}
