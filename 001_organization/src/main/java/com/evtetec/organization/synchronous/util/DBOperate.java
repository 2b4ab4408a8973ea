/*
 * Builds parameterized insert, update and delete statements from a column-to-source mapping. Each
 * generator adds its statement to a shared LinkedHashMap as SQL text mapped to a list of parameter
 * rows. excuteSql appends a role-member cleanup statement and passes the whole map to
 * Access.executeMultiUpdate. getTableName turns short data keys into table names. The
 * HZ_DEL_FILTER entry is never treated as a column; it only adds an extra condition to deletes.
 */
package com.evtetec.organization.synchronous.util;

import com.evtetec.db.Access;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据库相关操作
 *
 */
public class DBOperate {
	/**
	 * Removes role assignments whose object_id no longer appears in any of the user, dept, group
	 * or position tables.
	 */
	public final static String clearRoleMemberSql="delete from tpr_horizon_obj_role tpr where tpr.object_id not in (select id from to_horizon_user union all select id from to_horizon_dept union all select id from to_horizon_group union all select id from to_horizon_position)";
	/**
	 * 获取取数据的sql
	 * @param sql
	 * @param dbIdentifier
	 * @return
	 */
	public static List getMapResult(String sql,String dbIdentifier){
		return Access.getMultiMap(sql, null, dbIdentifier);
	}
	
	/**
	 * 执行sql操作
	 * @param sqlMap 需要执行的sql
	 * @param dbIdentifier
	 * @return
	 */
	public static boolean excuteSql(LinkedHashMap sqlMap,String dbIdentifier){
		// The cleanup is added with null parameters after the caller's statements, so it sits last
		// in the map's insertion order.
		getClearSql(sqlMap);
		return Access.executeMultiUpdate(sqlMap, dbIdentifier);
	}
	
	public static void getClearSql(LinkedHashMap sqlMap){
		sqlMap.put(clearRoleMemberSql, null);
	}
	
	/**
	 * 根据key获取表名称
	 * @param key
	 * @return
	 */
	public static String getTableName(String key){
		// O and D both resolve to the dept table, and R returns the literal R. Null, empty or
		// unknown keys yield null, which is then concatenated into the SQL as the text null.
		if(key==null||key.equals(""))return null;
		if("O".equals(key))return "TO_HORIZON_DEPT";
		if("D".equals(key))return "TO_HORIZON_DEPT";
		if("U".equals(key))return "TO_HORIZON_USER";
		if("U".equals(key))return "TO_HORIZON_USER";
		if("G".equals(key))return "TO_HORIZON_GROUP";
		if("UD".equals(key))return "TOR_HORIZON_USER_DEPT";
		if("UG".equals(key))return "TOR_HORIZON_USER_GROUP";
		if("UP".equals(key))return "TOR_HORIZON_USER_POSITION";
		if("P".equals(key))return "TO_HORIZON_POSITION";
		if("PD".equals(key))return "TOR_HORIZON_POSITION_DEPT";
		if("R".equals(key))return "R";//预留角色表的位置
		if("RM".equals(key))return "TPR_HORIZON_OBJ_ROLE";
		return null;
	}
	
	
	
	/**
	 * 获取插入数据的sql语句
	 * @param dataKey
	 * @param dataMapping
	 * @param dataLst
	 * @param sqlMap
	 */
	public static void getInsertSql(String dataKey,Map dataMapping,List dataLst,LinkedHashMap sqlMap){
		// Example: with mapping {id=HZ_UUID, name=cn} and key U, this builds "insert into
		// TO_HORIZON_USER(id,name) values (?,?)". Each row then becomes [new UUID,
		// data.get("cn")].
		StringBuffer sql = new StringBuffer() ;
		String tableName =getTableName(dataKey);
		sql.append("insert into ");
		sql.append(tableName+"(");
		//获取配置key set
		Set keySet = dataMapping.keySet();
		Iterator dataMapiterator = keySet.iterator();
		//组织插入的字段，
		//例：insert into TO_HORIZON_USER(id,code,name,short_name,display_name) values (
		//预留?的位置，例：?,?,?,?,? )
		StringBuffer paraQuest = new StringBuffer();
		while(dataMapiterator.hasNext()){
			String dataMapKey = (String)dataMapiterator.next();
			if("HZ_DEL_FILTER".equals(dataMapKey))continue;
			sql.append(dataMapKey+",");//拼接需要插入的字段
			paraQuest.append("?,");//每个字段对应一个?参数
		}
		// This assumes at least one column. With none, the character removed is the opening
		// parenthesis.
		sql=sql.replace(sql.length()-1,sql.length(),"");//去除末尾","号
		paraQuest=paraQuest.replace(paraQuest.length()-1,paraQuest.length(),"");
		sql.append(") values (");
		sql.append(paraQuest);
		sql.append(")");
		
		//循环组织需要生产的记录，循环中根据dataKey获取key配置
		List paras = new ArrayList();
		for(int i=0;i<dataLst.size();i++){
			List para = new ArrayList();
			Map data =(Map)dataLst.get(i);
			// The keySet is iterated again in the same order with the same skip, so each parameter
			// lines up with its column.
			dataMapiterator =keySet.iterator();
			while(dataMapiterator.hasNext()){
				String dataMapKey = (String)dataMapiterator.next();
				if("HZ_DEL_FILTER".equals(dataMapKey))continue;
				String value=GenValueUtil.genValueDb(data, dataMapping, dataMapKey);
				para.add(value);
			}
			paras.add(para);
		}
		// An empty dataLst adds nothing. If the same SQL text is already in sqlMap, put replaces
		// its earlier rows.
		if(paras!=null&&paras.size()>0){
			sqlMap.put(sql.toString(),paras);
		}
	}
	
	/**
	 * Builds an update keyed on updateKey, which is left out of the set list and bound last.
	 * Example: mapping {id, code, name} with updateKey id gives "update T set code=?,name=? where
	 * id=?", and each row is [code, name, id].
	 */
	public static void getUpdateSql(String dataKey,Map dataMapping,String updateKey,List dataLst,LinkedHashMap sqlMap){
		StringBuffer sql = new StringBuffer() ;
		String tableName =getTableName(dataKey);
		sql.append("update ");
		sql.append(tableName+" set ");
		//获取配置key set
		Set keySet = dataMapping.keySet();
		Iterator dataMapiterator = keySet.iterator();
		//组织更新的字段，
		//例：update TO_HORIZON_USER set code=?,name=? where id=?
		StringBuffer paraQuest = new StringBuffer();
		while(dataMapiterator.hasNext()){
			String dataMapKey = (String)dataMapiterator.next();
			if("HZ_DEL_FILTER".equals(dataMapKey))continue;
			//根据更新key保证主键的更新不修改
			if(dataMapKey.equals(updateKey))continue;
			sql.append(dataMapKey+"=?,");//拼接需要更新的字段
		}
		sql=sql.replace(sql.length()-1,sql.length(),"");//去除末尾","号
		
		sql.append(" where ");
		sql.append(updateKey+"=?");
		//循环组织需要生产的记录，循环中根据dataKey获取key配置
		List paras = new ArrayList();
		for(int i=0;i<dataLst.size();i++){
			List para = new ArrayList();
			Map data =(Map)dataLst.get(i);
			dataMapiterator =keySet.iterator();
			while(dataMapiterator.hasNext()){
				String dataMapKey = (String)dataMapiterator.next();
				if("HZ_DEL_FILTER".equals(dataMapKey))continue;
				if(dataMapKey.equals(updateKey))continue;
				String value=GenValueUtil.genValueDb(data, dataMapping, dataMapKey);
				para.add(value);
			}
			//最后一个参数是更新条件key的值
			para.add(GenValueUtil.genValueDb(data, dataMapping, updateKey));
			paras.add(para);
		}
		if(paras!=null&&paras.size()>0){
			sqlMap.put(sql.toString(),paras);
		}
		
	}
	
	/**
	 * 获取删除数据的sql语句
	 * @param dataKey
	 * @param dataMapping
	 * @param deleteKey
	 * @param dataLst
	 * @param sqlMap
	 */
	public static void getDeleteSql(String dataKey,Map dataMapping,String deleteKey,List dataLst,LinkedHashMap sqlMap){
		StringBuffer sql = new StringBuffer() ;
		String tableName =getTableName(dataKey);
		sql.append("delete from  ");
		sql.append(tableName+" where ");
		sql.append(deleteKey+"=?");
		//获取配置key set
		Set keySet = dataMapping.keySet();
		//特殊的删除脚本配置 HZ_DEL_FILTER
		if(keySet.contains("HZ_DEL_FILTER")){
			// The HZ_DEL_FILTER value is appended as raw SQL text, not as a bound parameter.
			sql.append(" and "+dataMapping.get("HZ_DEL_FILTER"));
		}
		//每个删除id一行参数
		List paras = new ArrayList();
		for(int i=0;i<dataLst.size();i++){
			List para = new ArrayList();
			// Here dataLst holds bare key values rather than maps, so each row has exactly one
			// parameter.
			para.add(dataLst.get(i));
			paras.add(para);
		}
		if(paras!=null&&paras.size()>0){
			sqlMap.put(sql.toString(),paras);
		}
		
	}

}
