/*
 * Reads source rows for each comma-separated syndata type by running the config entry "<lower-case
 * type>_remote_sql", such as "u_remote_sql" for U, on the srcdbIdentifier database. Results are
 * keyed by the type as written; types are not trimmed, and an empty syndata gives an empty map.
 */
package com.evtetec.organization.synchronous.syn.impl;

import com.evtetec.organization.synchronous.syn.IRemoteDataList;
import com.evtetec.organization.synchronous.util.DBOperate;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbRemoteDataList implements IRemoteDataList {

	public LinkedHashMap<String,List> getRemoteDataList(LinkedHashMap<String, String> baseConfig,LinkedHashMap<String, Map> dataMapping) {
		LinkedHashMap<String, List> dataList = new LinkedHashMap<String,List>();
		//获取配置文件中的远程数据库标识
		String remoteDbidentifier = baseConfig.get("srcdbIdentifier");
		//获取同步数据类型
		String syndata = baseConfig.get("syndata");
		if (syndata != null && !syndata.equals("")) {
			String dataType[] = syndata.split(",");
			for (int i = 0; i < dataType.length; i++) {
				String sql = baseConfig.get(dataType[i].toLowerCase()+"_remote_sql");
				dataList.put(dataType[i], DBOperate.getMapResult(sql, remoteDbidentifier));
			}
		}
		return dataList;
	}

}
