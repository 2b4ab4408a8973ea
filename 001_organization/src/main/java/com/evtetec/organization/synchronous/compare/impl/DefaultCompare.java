/*
 * Compares one data type by id. A local row whose id is missing remotely is deleted, a remote row
 * whose id exists locally is updated, and any other remote row is inserted. For example, remote
 * ids [a, b] and local ids [b, c] give insert a, update b and delete c.
 */
package com.evtetec.organization.synchronous.compare.impl;

import com.evtetec.organization.synchronous.compare.AbstractCompare;
import com.evtetec.organization.synchronous.util.DBOperate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultCompare extends AbstractCompare {

	private static final String key = "id";

	public void compare(String dataKey, Map dataMapping, List remoteData,
			List localData, LinkedHashMap sqlMap) {
		// Remote rows are read by the source column mapped to "id", while local rows are read by
		// the "id" column itself; both values must be Strings.
		String remoteKey = (String) dataMapping.get(key);
		LinkedHashMap<String, Map> compareResult = new LinkedHashMap<String, Map>();
		List remoteIds = new ArrayList();

		for (int i = 0; i < remoteData.size(); i++) {
			Map remoteInfo = (Map) remoteData.get(i);
			String remoteId = (String) remoteInfo.get(remoteKey);
			remoteIds.add(remoteId);
		}

		List localIds = new ArrayList();// 所有的id
		List deleteList = new ArrayList(); // 删除集合
		List insertList = new ArrayList(); // 插入集合
		List updateList = new ArrayList(); // 更新集合

		for (int i = 0; i < localData.size(); i++) {
			Map localInfo = (Map) localData.get(i);
			String localId = (String) localInfo.get(key); // 所有的id
			localIds.add(localId);
			if (!remoteIds.contains(localId)) {
				deleteList.add(localId);
			}
		}

		// remoteIds keeps remoteData's order, so index i picks the matching row; list lookups make
		// the cost grow with remote rows times local rows.
		for (int i = 0; i < remoteIds.size(); i++) {
			if (localIds.contains(remoteIds.get(i))) {
				// 更新
				updateList.add(remoteData.get(i));
			} else {
				insertList.add(remoteData.get(i));
			}
		}

		// 获取insert的方法
		DBOperate.getInsertSql(dataKey, dataMapping, insertList, sqlMap);
		// 获取update的方法
		DBOperate.getUpdateSql(dataKey, dataMapping, "id", updateList, sqlMap);
		// 获取delete的方法
		DBOperate.getDeleteSql(dataKey, dataMapping, "id", deleteList, sqlMap);
		localIds.clear();
		remoteIds.clear();
	}
}
