/*
 * Builds full-sync SQL. For each data type, in mapping order, it queues a delete of the target
 * table and then one parameterized insert whose batch holds a value list per remote row. The
 * mapping keys are the target columns, and both loops walk the same key set, so columns and values
 * line up.
 */
package com.evtetec.organization.synchronous.syn.impl;

import com.evtetec.organization.synchronous.SynStaticVar;
import com.evtetec.organization.synchronous.syn.AbstractSqlCreator;
import com.evtetec.organization.synchronous.util.GenValueUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AllSqlCreator extends AbstractSqlCreator {

	public boolean bulidExcuteSqlMap(
			LinkedHashMap<String, Map> dataMappingConfig,
			LinkedHashMap<String, List> remoteDataList,
			LinkedHashMap<String, List> localDataList, LinkedHashMap sqlMap) {
		if (dataMappingConfig != null) {
			// 获取所有的key
			Set<String> dataKeys = dataMappingConfig.keySet();
			Iterator<String> iterator = dataKeys.iterator();
			while (iterator.hasNext()) {
				String dataKey = iterator.next();
				Map dataMapping = dataMappingConfig.get(dataKey);
				// Each mapping key must have a remote list, since its size is read below.
				List dataLst = remoteDataList.get(dataKey);
				
				StringBuffer sql = new StringBuffer("insert into ");
				sql.append(getTableName(dataKey));
				sql.append("(");
				Set dataMapKeys = dataMapping.keySet();
				Iterator dataMapiterator = dataMapKeys.iterator();
				StringBuffer paraQuest = new StringBuffer();
				while (dataMapiterator.hasNext()) {
					String dataMapKey = (String)dataMapiterator.next();
					if(SynStaticVar.HZ_DEL_FILTER.equals(dataMapKey)) continue;
					sql.append(dataMapKey+",");
					paraQuest.append("?,");
				}
				// Drops the trailing comma: mapping keys id, name and HZ_DEL_FILTER yield "insert
				// into TO_HORIZON_USER(id,name) values (?,?)". At least one column besides
				// HZ_DEL_FILTER is needed.
				sql = sql.replace(sql.length()-1, sql.length(),"");
				paraQuest = paraQuest.replace(paraQuest.length()-1, paraQuest.length(),"");
				sql.append(") values (");
				sql.append(paraQuest);
				sql.append(")");
				
				List paras = new ArrayList();
				for (int i = 0; i < dataLst.size(); i++) {
					List para = new ArrayList();
					Map data = (Map) dataLst.get(i);
					dataMapiterator = dataMapKeys.iterator();
					while (dataMapiterator.hasNext()) {
						String dataMapKey = (String)dataMapiterator.next();
						if(SynStaticVar.HZ_DEL_FILTER.equals(dataMapKey)) continue;
						String value = GenValueUtil.genValueDb(data, dataMapping,dataMapKey);
						para.add(value);
					}
					paras.add(para);
				}
				// 全量同步：先删除目标表数据，再插入
				sqlMap.put(this.getDeleteSql(dataKey, (String)dataMapping.get(SynStaticVar.HZ_DEL_FILTER)), null);
				// With no remote rows only the delete is queued.
				if (paras != null && paras.size() > 0) {
					sqlMap.put(sql.toString(), paras);
				}
			}
		}else {
			return false;
		}
		return true;
	}

}
