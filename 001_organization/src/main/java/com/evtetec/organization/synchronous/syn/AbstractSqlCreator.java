/*
 * Base for the SQL builders that turn the mapping config and the remote and local data maps into
 * ordered entries in sqlMap, keyed by statement text. It also resolves a data-type key to its
 * target table and builds the delete statement that runs before a full reload.
 */
package com.evtetec.organization.synchronous.syn;

import com.evtetec.organization.synchronous.SynStaticVar;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractSqlCreator {

	/**
	 * 构建同步的sql 首先获取所有的需要同步数据类型： dataMappingConfig 主要用以目标表和原表的字段的对应关系
	 * 根据获取的同步数据类型来获取远程数据库的Data数据集 remoteDataList 根据获取的同步数据类型来获取本地数据库的数据集 localDataList
	 * 根据获取的同步数据类型 以及同步的方式获取勇于同步本地库的sql 赋值到sqlMap中去
	 *
	 * @param dataMappingConfig
	 * @param remoteDataList
	 * @param localDataList
	 * @param sqlMap
	 */
	public abstract boolean bulidExcuteSqlMap(
			LinkedHashMap<String, Map> dataMappingConfig,
			LinkedHashMap<String, List> remoteDataList,
			LinkedHashMap<String, List> localDataList, LinkedHashMap sqlMap);

	/**
	 * Returns null for a null, empty or unrecognised key; otherwise returns the matching
	 * SynStaticVar table constant.
	 */
	protected String getTableName(String dataKey) {
		if (null == dataKey || dataKey.equals("")) {
			return null;
		}
		if (SynStaticVar.SYN_ORG_KEY.equals(dataKey)) {
			return SynStaticVar.SYN_ORG_TABLE;
		} else if (SynStaticVar.SYN_DEPT_KEY.equals(dataKey)) {
			return SynStaticVar.SYN_DEPT_TABLE;
		} else if (SynStaticVar.SYN_USER_KEY.equals(dataKey)) {
			return SynStaticVar.SYN_USER_TABLE;
		} else if (SynStaticVar.SYN_USER_KEY.equals(dataKey)) {
			return SynStaticVar.SYN_USER_TABLE;
		} else if (SynStaticVar.SYN_GROUP_KEY.equals(dataKey)) {
			return SynStaticVar.SYN_GROUP_TABLE;
		} else if (SynStaticVar.SYN_USER_DEPT_KEY.equals(dataKey)) {
			return SynStaticVar.SYN_USER_DEPT_TABLE;
		} else if (SynStaticVar.SYN_USER_GROUP_KEY.equals(dataKey)) {
			return SynStaticVar.SYN_USER_GROUP_TABLE;
		} else if (SynStaticVar.SYN_USER_POSITION_KEY.equals(dataKey)) {
			return SynStaticVar.SYN_USER_POSITION_TABLE;
		} else if (SynStaticVar.SYN_POSITION_KEY.equals(dataKey)) {
			return SynStaticVar.SYN_POSITION_TABLE;
		} else if (SynStaticVar.SYN_POSITION_DEPT_KEY.equals(dataKey)) {
			return SynStaticVar.SYN_POSITION_DEPT_TABLE;
		} else if (SynStaticVar.SYN_ROLE_KEY.equals(dataKey)) {
			return SynStaticVar.SYN_ROLE_TABLE;
		} else if (SynStaticVar.SYN_ROLE_MEMBER_KEY.equals(dataKey)) {
			return SynStaticVar.SYN_ROLE_MEMBER_TABLE;
		} else {
			return null;
		}
	}
	
	/**
	 * Builds "delete from <table>" and adds the filter as a where clause only when it is
	 * non-empty. For example, key U with filter STATUS=1 gives "delete from TO_HORIZON_USER where
	 * STATUS=1"; with no filter, every row of the table is targeted.
	 */
	protected String getDeleteSql(String key , String filter) {
		StringBuffer sb = new StringBuffer();
		sb.append("delete from ");
		sb.append(this.getTableName(key));
		if(filter != null && !"".equals(filter)) {
			sb.append(" where " + filter);
		}
		return sb.toString();
	}
}
