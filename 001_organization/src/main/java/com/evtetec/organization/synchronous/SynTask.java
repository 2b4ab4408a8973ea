/*
 * Runs one sync pass: loads configuration, reads the source data and the destination's current
 * data, builds SQL for the chosen mode and executes it on the destination database. The base
 * config's "source" value serves both as the name of the source config file and as the source type
 * given to RemoteDataFactory. The source config's "syndata" list picks the mapping config and the
 * data types that are read.
 */
package com.evtetec.organization.synchronous;

import com.evtetec.organization.synchronous.syn.AbstractSqlCreator;
import com.evtetec.organization.synchronous.syn.ILocalDataList;
import com.evtetec.organization.synchronous.syn.IRemoteDataList;
import com.evtetec.organization.synchronous.syn.RemoteDataFactory;
import com.evtetec.organization.synchronous.syn.impl.LocalDataList;
import com.evtetec.organization.synchronous.syn.impl.SqlCreatorFactory;
import com.evtetec.organization.synchronous.util.ConfigFileUtil;
import com.evtetec.organization.synchronous.util.DBOperate;
import com.evtetec.task.adapter.AbstractEntityTaskAdapter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SynTask extends AbstractEntityTaskAdapter {

	@Override
	protected boolean execute() {
		// 加载基本配置文件
		LinkedHashMap<String, String> baseConfig = ConfigFileUtil
				.loadConfig("base");
		// 加载数据来源配置
		LinkedHashMap<String, String> sourceConfig = ConfigFileUtil
				.loadConfig(baseConfig.get("source"));
		// 配置同步数据类型
		String syndata = sourceConfig.get("syndata");
		// 加载数据映射配置文件
		LinkedHashMap<String, Map> dataMappingConfig = ConfigFileUtil
				.loadDataMappingConfig(syndata);
		// 通过读取远程数据库数据信息
		IRemoteDataList remoteDataListOper = RemoteDataFactory
				.getInstance(baseConfig.get("source"));
		// The remote and local maps use the same data-type keys from syndata, which the SQL
		// creator pairs up.
		LinkedHashMap<String, List> remoteDataList = remoteDataListOper
				.getRemoteDataList(sourceConfig, dataMappingConfig);
		System.out.println(remoteDataList.toString());

		// 通过读取本地DB信息
		ILocalDataList localDataListOper = new LocalDataList();
		LinkedHashMap<String, List> localDataList = localDataListOper
				.getLocalDataList(sourceConfig, dataMappingConfig);

		LinkedHashMap sqlMap = new LinkedHashMap();
		// 执行同步操作
		// 1.根据同步方式来获取相应的Sql生成类
		// 2.构造执行的Sql语句
		AbstractSqlCreator sqlCreator = SqlCreatorFactory.getInstance(baseConfig.get("syntype"));
		// syntype must be "0" or "1"; any other value makes the factory return null, so this call
		// throws a NullPointerException.
		sqlCreator.bulidExcuteSqlMap(dataMappingConfig , remoteDataList , localDataList , sqlMap);
		// 3.在目标库执行DB操作
		String destDbIdentifier = sourceConfig.get("destdbIdentifier");
		// The collected sqlMap goes to DBOperate with the destination identifier, and its result
		// becomes the task's result.
		boolean result = DBOperate.excuteSql(sqlMap , destDbIdentifier);
		return result;
	}

}
