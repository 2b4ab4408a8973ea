/*
 * Builds incremental SQL by handing each data type's mapping, remote rows and local rows to a new
 * DefaultCompare, which adds insert, update and delete entries to the shared sqlMap.
 */
package com.evtetec.organization.synchronous.syn.impl;

import com.evtetec.organization.synchronous.compare.AbstractCompare;
import com.evtetec.organization.synchronous.compare.impl.DefaultCompare;
import com.evtetec.organization.synchronous.syn.AbstractSqlCreator;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IncrSqlCreator extends AbstractSqlCreator {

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
				List remoteData = remoteDataList.get(dataKey);
				List localData = localDataList.get(dataKey);
				// Each mapping key needs a list in both data maps, because the comparator reads
				// their sizes; the method returns false only for a null mapping config.
				AbstractCompare compare = new DefaultCompare();
				//远程数据集和本地数据集比较，生成插入、更新、删除语句
				compare.compare(dataKey, dataMapping, remoteData, localData, sqlMap);
			}
		}else {
			return false;
		}
		return true;
	}

}
