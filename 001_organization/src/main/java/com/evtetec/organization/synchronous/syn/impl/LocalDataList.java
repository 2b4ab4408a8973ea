/*
 * Reads the destination's current rows for each comma-separated syndata type by running
 * "<lower-case type>_local_sql", such as "d_local_sql" for D, on the destdbIdentifier database.
 * Results are keyed by the type as written, and an empty syndata gives an empty map.
 */
package com.evtetec.organization.synchronous.syn.impl;

import com.evtetec.organization.synchronous.syn.ILocalDataList;
import com.evtetec.organization.synchronous.util.DBOperate;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocalDataList implements ILocalDataList {

	public LinkedHashMap<String, List> getLocalDataList(
			LinkedHashMap<String, String> baseConfig,
			LinkedHashMap<String, Map> dataMapping) {
		LinkedHashMap<String, List> dataList = new LinkedHashMap<String,List>();
		//获取配置文件中的本地数据库标识
		String remoteDbidentifier = baseConfig.get("destdbIdentifier");
		//获取同步数据类型
		String syndata = baseConfig.get("syndata");
		if (syndata != null && !syndata.equals("")) {
			String dataType[] = syndata.split(",");
			for (int i = 0; i < dataType.length; i++) {
				String sql = baseConfig.get(dataType[i].toLowerCase()+"_local_sql");
				dataList.put(dataType[i], DBOperate.getMapResult(sql, remoteDbidentifier));
			}
		}
		return dataList;
	}

}
