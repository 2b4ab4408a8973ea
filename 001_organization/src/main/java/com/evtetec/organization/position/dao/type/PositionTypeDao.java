/*
 * Reads and writes rows of TO_HORIZON_POSITION_TYPE through the static Access helper, passing the
 * tenant code fixed at construction into every Access call. Queries are SQL strings with ?
 * placeholders whose values sit in a parallel string list, so placeholder order and list order
 * must match. Paged reads first count rows with the same SQL and store that total on Pages, then
 * fetch the page. Descendant lookup follows parent links recursively, one child query per visited
 * node.
 */
package com.evtetec.organization.position.dao.type;

import com.evtetec.db.Access;
import com.evtetec.db.module.Pages;
import com.evtetec.module.PositionType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PositionTypeDao implements IPositionTypeDao {

	/**
	 * Tenant code forwarded to each Access call; assigned only by the constructor.
	 */
	private String tenantCode;

	public PositionTypeDao(String tenantCode) {
		this.tenantCode = tenantCode;
	}
	
    public PositionType getById(String categoryId) {
        // The LEFT JOIN of the table onto itself supplies the parent row's CATEGORY_NAME as
        // PARENT_NAME; a row without a matching parent is still returned, with PARENT_NAME null.
        String sql = " SELECT T.ID,T.CATEGORY_NAME,T.CATEGORY_CODE,T.PARENT_ID,"
                + " S.CATEGORY_NAME AS PARENT_NAME,T.CREATED,T.MODIFIED, T.CREATOR, "
                + " T.MODIFICATOR, T.ORDER_NO, T.COMMENTS FROM TO_HORIZON_POSITION_TYPE T "
                + " LEFT JOIN "
                + " ( SELECT a.CATEGORY_NAME,A.ID FROM TO_HORIZON_POSITION_TYPE A ) S "
                + " ON T.PARENT_ID = S.ID WHERE T.ID=?";
        List<String> lstConditions = new ArrayList<String>();
        lstConditions.add(categoryId);
        return (PositionType) Access.getSingleObject(sql, lstConditions,PositionType.class, tenantCode);
    }

    public List<PositionType> getAll() {
        // Unlike getById there is no parent join, so PARENT_NAME is not selected; rows come back
        // sorted by ORDER_NO.
        String sql = "SELECT T.ID,T.CATEGORY_NAME, T.CATEGORY_CODE, T.PARENT_ID, T.CREATED, "
                + "T.MODIFIED, T.CREATOR, T.MODIFICATOR, T.ORDER_NO, T.COMMENTS "
                + "FROM TO_HORIZON_POSITION_TYPE t ORDER BY ORDER_NO";
        return Access.getMultiObject(sql, null, PositionType.class, tenantCode);
    }

    public boolean save(PositionType entity) {
        // Access.saveObjectData takes a map from table name to the object to write, so the entity
        // is keyed by its target table.
        LinkedHashMap<String, Object> mapTable = new LinkedHashMap<String, Object>();
        mapTable.put("TO_HORIZON_POSITION_TYPE", entity);
        return Access.saveObjectData(mapTable, tenantCode);
    }

    public boolean delete(PositionType entity) {
        String sql = "DELETE FROM TO_HORIZON_POSITION_TYPE WHERE ID=?";
        List<String> lstParameters = new ArrayList<String>();
        lstParameters.add(entity.getId());
        return Access.executeUpdate(sql, lstParameters, tenantCode);
    }

    public boolean update(PositionType entity) {
        // No SQL of its own: an update goes through exactly the same path as save.
        return save(entity);
    }

    public List<PositionType> getAllByPaging(Pages pages) {
        String sql = 
                "SELECT T.ID,T.CATEGORY_NAME, T.CATEGORY_CODE, T.PARENT_ID, T.CREATED, T.MODIFIED, "
                + "T.CREATOR, T.MODIFICATOR, T.ORDER_NO, T.COMMENTS FROM TO_HORIZON_POSITION_TYPE t";
        // Counting runs on the unpaged SQL before the page fetch, so pages carries the full match
        // count rather than this page's size.
        int iRecord = getTotalRecord(sql, null);
        pages.setTotalRecordNumber(iRecord);
        return Access.getPagingObject(sql, null, pages,PositionType.class, tenantCode);
    }
    
    public List<PositionType> getAllByParentIdPaging(String parentId ,Pages pages) {
        List<String> lstConditions = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        builder.append(" SELECT T.ID,T.CATEGORY_NAME,T.CATEGORY_CODE,T.PARENT_ID,");
        builder.append(" S.CATEGORY_NAME AS PARENT_NAME,T.CREATED,T.MODIFIED, T.CREATOR, ");
        builder.append(" T.MODIFICATOR, T.ORDER_NO, T.COMMENTS FROM TO_HORIZON_POSITION_TYPE T ");
        builder.append(" LEFT JOIN  ( SELECT a.CATEGORY_NAME,A.ID FROM TO_HORIZON_POSITION_TYPE A ) S ");
        builder.append(" ON T.PARENT_ID = S.ID  WHERE (  T.PARENT_ID=? ");
        // Both placeholders get the same value, so their order in lstConditions does not matter.
        // For parentId "A1" the filter is ( T.PARENT_ID=? OR T.ID=?) with [A1, A1], returning A1
        // and its direct children; for root_node_id only PARENT_ID=? is kept with one value, so
        // just rows whose PARENT_ID is that string match.
        if (!"root_node_id".equals(parentId)){//根节点
            builder.append("OR T.ID=?");
            lstConditions.add(parentId);
        }
        builder.append(")");
        builder.append(" ORDER BY t.CATEGORY_NAME, t.ORDER_NO ");
        lstConditions.add(parentId);
        String sql = builder.toString();
        int iRecord = getTotalRecord(sql, lstConditions);
        pages.setTotalRecordNumber(iRecord);
        return Access.getPagingObject(sql, lstConditions, pages,PositionType.class, tenantCode);
    }

    /**
     * Builds one ? per argument: ids (a, b) give PARENT_ID in (?,?) with conditions [a, b]. Only
     * direct children are returned; getSubTypes calls this once per node to go deeper.
     */
    public List<PositionType> getPositionTypesByParentId(String... parentId) {
        String sql = "SELECT T.ID,T.CATEGORY_NAME, T.CATEGORY_CODE, T.PARENT_ID, T.CREATED, "
                + "T.MODIFIED, T.CREATOR, T.MODIFICATOR, T.ORDER_NO, T.COMMENTS "
                + "FROM TO_HORIZON_POSITION_TYPE t WHERE 1=1";
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append(sql);
        sqlBuilder.append(" and t.PARENT_ID in (");

        List<String> lstConditions = new ArrayList<String>();
        for (String positionID : parentId) {
            sqlBuilder.append("?,");
            lstConditions.add(positionID);
        }
        // With at least one argument the last comma is the one after the final ?, so "(?,?,"
        // becomes "(?,?".
        sqlBuilder.deleteCharAt(sqlBuilder.lastIndexOf(","));
        sqlBuilder.append(")");
        return Access.getMultiObject(sqlBuilder.toString(), lstConditions,
                PositionType.class, tenantCode);
    }
    
    /**
     * Same placeholder scheme as getPositionTypesByParentId, but values are matched against ID
     * rather than PARENT_ID.
     */
    public List<PositionType> getPositionTypesById(String... parentId) {
        String sql = "SELECT T.ID,T.CATEGORY_NAME, T.CATEGORY_CODE, T.PARENT_ID, T.CREATED, "
                + "T.MODIFIED, T.CREATOR, T.MODIFICATOR, T.ORDER_NO, T.COMMENTS "
                + "FROM TO_HORIZON_POSITION_TYPE t WHERE 1=1";
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append(sql);
        sqlBuilder.append(" and t.ID in (");

        List<String> lstConditions = new ArrayList<String>();
        for (String positionID : parentId) {
            sqlBuilder.append("?,");
            lstConditions.add(positionID);
        }
        sqlBuilder.deleteCharAt(sqlBuilder.lastIndexOf(","));
        sqlBuilder.append(")");
        return Access.getMultiObject(sqlBuilder.toString(), lstConditions,
                PositionType.class, tenantCode);
    }

    public boolean deletePositionType(String[] categoryId) {

        // Returns false before building any SQL when there is nothing to delete.
        if(categoryId == null || categoryId.length == 0){
            return false;
        }
        
        String sql = "DELETE FROM TO_HORIZON_POSITION_TYPE  WHERE 1=1";
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append(sql);
        sqlBuilder.append(" AND  ID in (");
     
        
        List<String> lstConditions = new ArrayList<String>();
        for (String id : categoryId) {
            sqlBuilder.append("?,");
            lstConditions.add(id);
        }
        sqlBuilder.deleteCharAt(sqlBuilder.lastIndexOf(","));
        sqlBuilder.append(")");
        return Access.executeUpdate(sqlBuilder.toString(), lstConditions, tenantCode);

    }

    /**
     * get the total record number
     * 
     * @param sql sql
     * @param lstConditions conditions
     * @return total record number
     */
    private int getTotalRecord(String sql, List<String> lstConditions) {
        return Access.getRsCount(sql, lstConditions, tenantCode);
    }

	@Override
	public List<PositionType> getSubPostionTypes(String... ids) {
		// All ids share one accumulating list, so the result holds the descendants of every id in
		// turn but not the ids themselves; if one id lies inside another's subtree, its
		// descendants appear twice.
		List<PositionType> allTypes = new ArrayList<PositionType>();
		for(String id:ids){
			allTypes = getSubTypes(id, allTypes);
		}
		return allTypes;
	}
	
	/**
	 * Depth-first: a node's direct children are appended as a block, then each child's subtree.
	 * For R with children A and B, and C under A, the list grows to [A, B, C]. The same list
	 * object is filled and returned, so the caller's reassignment keeps it.
	 */
	private List<PositionType> getSubTypes(String id,List<PositionType> allTypes){
		List<PositionType> positionTypes = getPositionTypesByParentId(id);
		allTypes.addAll(positionTypes);
		for(PositionType positionType:positionTypes){
			getSubTypes(positionType.getId(), allTypes);
		}
		return allTypes;
	}

	@Override
	public PositionType getPostionTypeByName(String name) {
		// Same projection and parent join as getById, filtered on CATEGORY_NAME instead of ID.
		String sql = " SELECT T.ID,T.CATEGORY_NAME,T.CATEGORY_CODE,T.PARENT_ID,"
                + " S.CATEGORY_NAME AS PARENT_NAME,T.CREATED,T.MODIFIED, T.CREATOR, "
                + " T.MODIFICATOR, T.ORDER_NO, T.COMMENTS FROM TO_HORIZON_POSITION_TYPE T "
                + " LEFT JOIN "
                + " ( SELECT a.CATEGORY_NAME,A.ID FROM TO_HORIZON_POSITION_TYPE A ) S "
                + " ON T.PARENT_ID = S.ID WHERE T.CATEGORY_NAME=?";
        List<String> lstConditions = new ArrayList<String>();
        lstConditions.add(name);
        return (PositionType) Access.getSingleObject(sql, lstConditions,PositionType.class, tenantCode);
	}

	@Override
	public PositionType getPostionTypeByCode(String code) {
		// Same projection and parent join as getById, filtered on CATEGORY_CODE instead of ID.
		String sql = " SELECT T.ID,T.CATEGORY_NAME,T.CATEGORY_CODE,T.PARENT_ID,"
				+ " S.CATEGORY_NAME AS PARENT_NAME,T.CREATED,T.MODIFIED, T.CREATOR, "
				+ " T.MODIFICATOR, T.ORDER_NO, T.COMMENTS FROM TO_HORIZON_POSITION_TYPE T "
				+ " LEFT JOIN "
				+ " ( SELECT a.CATEGORY_NAME,A.ID FROM TO_HORIZON_POSITION_TYPE A ) S "
				+ " ON T.PARENT_ID = S.ID WHERE T.CATEGORY_CODE=?";
		List<String> lstConditions = new ArrayList<String>();
		lstConditions.add(code);
		return (PositionType) Access.getSingleObject(sql, lstConditions,PositionType.class, tenantCode);
	}

}
