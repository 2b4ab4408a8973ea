/*
 * Read-side service for positions, answering tree, type, department, group and user queries. Most
 * public methods first check their id arrays, logging and returning null when one is null or
 * empty, then either call IPositionDao directly or combine DAO results in memory. Parent and child
 * lookups rebuild the whole hierarchy with getPositionTree, which adds a synthetic root with id
 * "root_node_id" before TreeFactory builds the tree, and then walk it by node id. User lookups
 * first resolve positions, reduce them to an id array with getPositinIds, and pass that array to
 * the DAO's user query. Main and part-time lookups split a user's PositionUser rows on their isPt
 * flag.
 */
package com.evtetec.organization.position.service.impl;

import com.evtetec.module.Dept;
import com.evtetec.module.Position;
import com.evtetec.module.PositionType;
import com.evtetec.module.PositionUser;
import com.evtetec.module.User;
import com.evtetec.module.WorkGroup;
import com.evtetec.organization.position.BasePositionFactory;
import com.evtetec.organization.position.dao.positon.IPositionDao;
import com.evtetec.organization.position.dao.type.IPositionTypeDao;
import com.evtetec.organization.position.service.PositionInterface;
import com.evtetec.util.tree.Node;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.TreeFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class PositionImpl
    implements PositionInterface
{
    private static Logger logger = Logger.getLogger(PositionImpl.class);

    /**
     * Position and position-type DAOs, both set once in the constructor and used by every query.
     */
    private IPositionDao positionDao;
    
    private IPositionTypeDao positionTypeDao;

    /**
     * constructor
     * 
     * @param dbidentifier database identifier
     */
    public PositionImpl(String dbidentifier)
    {
        // Both DAOs come from the BasePositionFactory singleton with the same database identifier.
        positionDao = BasePositionFactory.INSTANCE.positionDao(dbidentifier);
        positionTypeDao =  BasePositionFactory.INSTANCE.positionTypeDao(dbidentifier);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Tree getPositionTree()
    {
        // A null or empty result returns null instead of a tree, so every tree-based method below
        // depends on at least one stored position.
        List<Position> lstPosition = positionDao.getAll();
        if (lstPosition == null || lstPosition.isEmpty())
        {
            logger.info("岗位数据表不存在，或者岗位数据已被清空。");
            return null;
        }
        // The synthetic root is added to the DAO's own list, so the list given to TreeFactory
        // holds every stored position plus this node with an empty parent id.
        Position position = new Position();
        position.setId("root_node_id");
        position.setParentId("");
        position.setPositionName("岗位树");
        position.setPositionCode("root_node_id");
        lstPosition.add(position);
        return TreeFactory.buildTree(lstPosition);
    }

    /**
     * Java tries non-varargs overloads first, so a call with exactly one String goes to
     * getPositionByType(String) below; this version handles zero, several or an explicit array.
     */
    @Override
    public List<Position> getPositionByType(String ... ids)
    {
        if(ids==null||ids.length==0)
        {
            logger.info("this Position Type ids is NUll or ''");
            return null;
        }
        return positionDao.getPositionsByTypeId(ids);
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<User> getPositionOfUsersByDept(String[] deptIds, String[] typeIds)
    {
        
		if (deptIds == null || deptIds.length==0) {
			logger.info("this Dept ids is NUll or ''");
			return null;
		}
		if (typeIds == null|| typeIds.length==0) {
			logger.info("this position type ids is NUll or ''");
			return null;
		}
		// Object type "D" selects department-bound positions; the group variants pass "G" to the
		// same DAO method.
		List<Position> listPosition = positionDao.getPositonUserByObjAndType(deptIds,
				typeIds, "D");
		// The matched positions are reduced to ids, and the users holding them are loaded in one
		// DAO call.
		String[] positionIds = getPositinIds(listPosition);

		return getPositionUsers(positionIds);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<User> getPositionOfUsersByGroup(String[] gropIds, String[] typeIds)
    {
        if (gropIds == null || gropIds.length==0) {
            logger.info("this workgroup ids is NUll or ''");
            return null;
        }
        if (typeIds == null || typeIds.length==0) {
            logger.info("this workgroup ids is NUll or ''");
            return null;
        }
        
        List<Position> listPosition = positionDao.getPositonUserByObjAndType(gropIds, typeIds,
            "G");
        // When nothing matches, positionIds stays null and that null is passed to
        // getPositionUsers, so the DAO decides what no ids returns.
        String[] positionIds = null;
        
        if(listPosition!=null&&!listPosition.isEmpty())
        {
            positionIds = getPositinIds(listPosition);
        }
        return getPositionUsers(positionIds);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Dept> getDeptsByPositionID(String ... ids)
    {
        if(ids==null||ids.length==0)
        {
            logger.info("this Position ids is NUll or ''");
            return null;
        }
        return positionDao.getDeptsByPositionID(ids);
    }
    
    @Override
    public List<WorkGroup> getWorkGroupsByPositionID(String ... ids)
    {
        if(ids==null||ids.length==0)
        {
            logger.info("this Position ids is NUll or ''");
            return null;
        }
        return positionDao.getWorkGroupsByPositionID(ids);
    }
    
    /**
     * typeIds is checked before deptIds; unlike getPositionOfUsersByDept, this returns the
     * positions themselves rather than their users.
     */
    @Override
    public List<Position> getPositionsByDeptAndTypeId(String[] deptIds,String ... typeIds)
    {
        if(typeIds==null||typeIds.length==0)
        {
            logger.info("this Position ids is NUll or ''");
            return null;
        }
        if(deptIds==null||deptIds.length==0)
        {
            logger.info("this Position ids is NUll or ''");
            return null;
        }
        return positionDao.getPositonUserByObjAndType(deptIds, typeIds,
            "D");
    }
    
    @Override
    public List<Position> getPositionsByGroupAndTypeId(String[] gropIds,String ... typeIds)
    {
        if(typeIds==null||typeIds.length==0)
        {
            logger.info("this group ids is NUll or ''");
            return null;
        }
        if(gropIds==null||gropIds.length==0)
        {
            logger.info("this type ids is NUll or ''");
            return null;
        }
        return positionDao.getPositonUserByObjAndType(gropIds, typeIds,
            "G");
    }
    
    @Override
    public List<Position> getParentPositionById(String ... ids)
    {
        if(ids==null||ids.length==0)
        {
            logger.info("this Position ids is NUll or ''");
            return null;
        }
        // The whole tree is rebuilt on every call, and the parent of each requested node is
        // collected in input order.
        Tree tree = getPositionTree();
        List<Position> listPosition = new ArrayList<Position>();
        for (String id : ids)
        {
            Node node = tree.getNode(id);
            // Tree nodes are cast straight to Position, so the parent node is the parent position
            // object itself.
            Position parentPosition = (Position)(Object)node.getParent();
            listPosition.add(parentPosition);
        }
        // Siblings would add the same parent twice; e.g. ids A and B under P and C under Q give
        // [P, P, Q], reduced here to [P, Q].
        removeDuplicateWithOrder(listPosition);
        return listPosition;
        
    }
    @Override
    public List<User> getParentPositionUsersById(String... ids)
    {
        if(ids==null||ids.length==0)
        {
            logger.info("this Position ids is NUll or ''");
            return null;
        }
        // The users are those of the parent positions, not of the given positions.
        List<Position> lstParent = getParentPositionById(ids);
        if (lstParent == null || lstParent.isEmpty())
        {
            logger.info("所给定的岗位id，不存在上级岗位列表");
            return null;
        }
        String[] positionIds = getPositinIds(lstParent);
        return positionDao.getPositionUser(positionIds);
    }
    
    @Override
    public List<Position> getChildPositionById(String... ids)
    {
        if(ids==null||ids.length==0)
        {
            logger.info("this Position ids is NUll or ''");
            return null;
        }
        Tree tree = getPositionTree();
        List<Position> listPosition = new ArrayList<Position>();
        for (String id : ids)
        {
            // Only direct children are added for each id, not deeper descendants.
            Node node = tree.getNode(id);
            getPositionChildren(node, listPosition);
        }
        // Children reached from two ids that are the same node are kept once, in first-seen order.
        removeDuplicateWithOrder(listPosition);
        return listPosition;
    }
    @Override
    public List<User> getChildPositionUsersById(String... ids)
    {
        if(ids==null||ids.length==0)
        {
            logger.info("this Position ids is NUll or ''");
            return null;
        }
        List<Position> lstPosition = getChildPositionById(ids);
        if (lstPosition == null || lstPosition.isEmpty())
        {
            logger.info("所给定的岗位id，不存在xia级岗位列表");
            return null;
        }
        String[] positionIds = getPositinIds(lstPosition);
        return positionDao.getPositionUser(positionIds);
        
    }
    
    @Override
    public List<Position> getAllPositionByUserId(String ... ids)
    {
        if(ids==null||ids.length==0)
        {
            logger.info("this Position ids is NUll or ''");
            return null;
        }
        // Every returned PositionUser row contributes its position id, main and part-time alike; a
        // position id found in several rows is passed once per row.
        List<PositionUser>listPositionUsers=positionDao.getPositionUsers(ids);
        String[]positionIds=new String[listPositionUsers.size()];
        int i=0;
        for(PositionUser position:listPositionUsers)
        {
            positionIds[i]=position.getPositionId();
            i++;
        }
        return positionDao.getPositionsById(positionIds);
    }
    
    @Override
    public List<Position> getMainPositionByUserId(String... ids)
    {
        if(ids==null||ids.length==0)
        {
            logger.error("this Position ids is NUll or ''");
            return null;
        }
        
        List<PositionUser>listPositionUsers=positionDao.getPositionUsers(ids);
        if(listPositionUsers==null||listPositionUsers.isEmpty())
        {
            logger.error("所给给定的岗位，不存在岗位用户");
            return null;
        }
        // false selects rows whose isPt is not "1", i.e. main positions.
        return getPositions(listPositionUsers, false);
    }
    
    @Override
    public List<Position> getPtPositionByUserId(String... ids)
    {
        if(ids==null||ids.length==0)
        {
            logger.error("this Position ids is NUll or ''");
            return null;
        }
        
        List<PositionUser>listPositionUsers=positionDao.getPositionUsers(ids);
        if(listPositionUsers==null||listPositionUsers.isEmpty())
        {
            logger.warn("所给给定的岗位，不存在岗位用户");
            return null;
        }
        // true selects rows whose isPt is exactly "1", i.e. part-time positions.
        return getPositions(listPositionUsers, true);
    }
    
    @Override
    public List<Position> getUserPositionByIds(String[] userIds,String[] deptIds)

    {
        if(userIds==null||userIds.length==0)
        {
            logger.info("this user ids is NUll or ''");
            return null;
        }
        if(deptIds==null||deptIds.length==0)
        {
            logger.info("this dept ids is NUll or ''");
            return null;
        }
        List<Position> lstPosition = positionDao.getPositionByUserId(userIds);
        if (lstPosition == null || lstPosition.isEmpty())
        {
            logger.info("未获得用户所对应的岗位。 ''");
            return null;
        }
        // Arrays.asList wraps deptIds, and contains compares with equals, so each position costs a
        // scan of deptIds.
        List<String> wordList = Arrays.asList(deptIds);
        // Removes positions whose object id is not among deptIds; e.g. deptIds {D1} and positions
        // bound to D1 and D2 keep only the D1 position.
        for (Iterator<Position> it = lstPosition.iterator(); it.hasNext();)
        {
            Position p = it.next();
            if (!wordList.contains((String)p.getObjectId()))
            {
                // Removing through the iterator keeps the loop valid while the list shrinks.
                it.remove();
            }
        }
        return lstPosition;
    }
    
    @Override
    public Position getPositionById(String id)
    {
        return positionDao.getById(id);
    }
    
    @Override
    public List<User> getPositionUsers(String ... ids)
    {
        return positionDao.getPositionUser(ids);
    }
    
    @Override
    public List<Position> getPositionByType(String id)
    {
        // A null type returns null before any position query.
        PositionType positionType=positionTypeDao.getById(id);
        if(positionType==null)
        {
            return null;
        }
        String typeId=positionType.getParentId();
        // For a type whose parent is "root_node_id", positions are queried by the type's own id
        // and the synthetic root is appended. For any other type they are queried by its parent
        // type's id, so type T under parent S returns the positions of S.
        boolean isFlag="root_node_id".equals(typeId);
        if(isFlag)
        {
            typeId=positionType.getId();
        }
        List<Position> listPosition=positionDao.getPositionsByTypeId(typeId);
        if(isFlag)
        {
            Position position = new Position();
            position.setId("root_node_id");
            position.setParentId("");
            position.setPositionName("岗位树");
            position.setPositionCode("root_node_id");
            listPosition.add(position);
        }
        return listPosition;
    }

    /**
     * Appends the node's direct children to list, casting each child to Position.
     */
    private void getPositionChildren(Node root, List<Position> list)
    {
        // 获得节点的直接子岗位
        for (Iterator it = root.getChildren().iterator(); it.hasNext();)
        {
            Position d = (Position)it.next();
            list.add(d);
        }
    }
    
    /**
     * Removes duplicates in place, keeping each first occurrence and its order; equality follows
     * Position's equals and hashCode. Callers keep using the same list object.
     */
    private void removeDuplicateWithOrder(List<Position> arlList)
    {
        Set<Position> set = new HashSet<Position>();
        List<Position> newList = new ArrayList<Position>();
        for (Iterator<Position> iter = arlList.iterator(); iter.hasNext();)
        {
            Position element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        arlList.clear();
        arlList.addAll(newList);
    }
    
    /**
     * Copies each position's id into an array of the same length and order; an empty list gives an
     * empty array.
     */
    private String[] getPositinIds(List<Position> lstPosition)
    {
        int iSize = lstPosition.size();
        String[] positionIds = new String[iSize];
        int i = 0;
        for (Position position : lstPosition)
        {
            positionIds[i] = position.getId();
            i++;
        }
        return positionIds;
    }
    /**
     * Splits the rows into part-time ids (isPt "1") and main ids (any other value, null included),
     * then loads the chosen side. E.g. rows (P1,"0"), (P2,"1"), (P3,null) give main [P1, P3] and
     * part-time [P2].
     */
    private List<Position> getPositions(List<PositionUser>listPositionUsers,boolean isPt)
    {
        List<String>listMain=new ArrayList<String>();
        List<String> listPt=new ArrayList<String>();
        for(Iterator<PositionUser> it=listPositionUsers.iterator();it.hasNext();)
        {
            PositionUser positionUser=it.next();
            String strIsPt=positionUser.getIsPt();
            String positionId=positionUser.getPositionId();
            if("1".equals(strIsPt))
            {
                listPt.add(positionId);
            }
            else
            {
                listMain.add(positionId);
            }
        }
        List<String> list=isPt?listPt:listMain;
        // An empty chosen side returns null without a DAO call.
        if(list==null||list.isEmpty())
        {
            return null;
        }
        int size=list.size();
        String []positionIds=list.toArray(new String[size]);
        return positionDao.getPositionsById(positionIds);        
    }
    
    @Override
    public List<Position> getAllPosition(){
    	
    	return positionDao.getAll();
    	
    }

    @Override
    public List<Position> getPositionsByDeptId(String... deptIds)
    {
        if(deptIds==null||deptIds.length==0)
        {
            logger.info("this Position ids is NUll or ''");
            return null;
        }
        // "D" binds the lookup to departments; getPositionsByGroupId uses "G" for work groups.
        return positionDao.getPositionsByObjectId("D", deptIds);
    }

    @Override
    public List<Position> getPositionsByGroupId(String... gropIds)
    {
        if(gropIds==null||gropIds.length==0)
        {
            logger.info("this Position ids is NUll or ''");
            return null;
        }
        return positionDao.getPositionsByObjectId("G", gropIds);
    }

	@Override
	public List<Position> getPositionsById(String... ids) {
		if(ids==null||ids.length==0)
        {
            logger.info("this Position ids is NUll or ''");
            return null;
        }
        return positionDao.getPositionsById(ids);
	}
}
