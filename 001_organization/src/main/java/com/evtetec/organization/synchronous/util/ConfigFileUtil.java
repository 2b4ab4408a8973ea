/*
 * Reads and writes per-data-type properties files under the web root. Each file lives at PATH plus
 * the lowercased key plus ".properties"; for example, key "User" resolves to syn_user.properties
 * under /WEB-INF/synconfig/. loadConfig turns one file into a LinkedHashMap, and
 * loadDataMappingConfig calls it once for each comma-separated data type. writeConfigFile replaces
 * a file's properties with the first value of each String[] entry it is given.
 */
package com.evtetec.organization.synchronous.util;

import com.evtetec.monitor.util.ProperDataOperate;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 配置文件操作工具类
 *
 */
public class ConfigFileUtil {
	public final static String PATH="/WEB-INF/synconfig/syn_";

	/**
	 * 读取指定的的数据转换配置
	 * @param configKey 配置文件key值
	 * @return
	 */
	public static LinkedHashMap<String, String> loadConfig(String configKey){
		// Entry order follows Properties.keys(), which is hash-based, so it need not match the
		// line order in the file.
		LinkedHashMap<String,String> map=null;
		Properties props = new Properties();
		try {
			InputStream in =
					new BufferedInputStream (new FileInputStream(ProperDataOperate.getWebRootRealPath()+PATH+configKey.toLowerCase()+".properties"));
			props.load(in);
			in.close();
			Enumeration<Object> en = props.keys();
			if(en!=null){
				map = new LinkedHashMap<String,String>();
				while(en.hasMoreElements()){
					String key = (String)en.nextElement();
					String Property = props.getProperty(key);
					map.put(key, Property);
				}
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure, such as a missing file, is printed and yields null rather than an empty
		// map.
		return null;
	}
	
	/**
	 * 读取多个数据类型的数据转换配置
	 * @param syndata 以","分隔的数据类型
	 * @return
	 */
	public static LinkedHashMap<String, Map> loadDataMappingConfig(String syndata){
		LinkedHashMap<String, Map> dataMappingConfig = new LinkedHashMap();
		if(syndata!=null&&!syndata.equals("")){
			String[] dataType = syndata.split(",");
			for(int i=0;i<dataType.length;i++){
				LinkedHashMap<String,String> dataMapping=loadConfig(dataType[i].toLowerCase());
				// The map key keeps the caller's case, while the file name is lowercased. A type
				// whose file fails to load is stored with a null value.
				dataMappingConfig.put(dataType[i],dataMapping);
			}
			
		}
		System.out.println(dataMappingConfig);
		return dataMappingConfig;
	}
	
	
	/**
	 * 写入信息到配置文件
	 * @param configKey 配置文件key值
	 * @param configInfo 配置文件内容
	 * @return
	 */
	public static boolean writeConfigFile(String configKey,Map configInfo){
		Properties props = new Properties();
		try {
			File file = new File(ProperDataOperate.getWebRootRealPath()+PATH+configKey.toLowerCase()+".properties");
			// The file is created if absent, so the load below always has something to read.
			if(!file.exists()){
				file.createNewFile();
			}
		    InputStream fis = new FileInputStream(file);
		    props.load(fis); 
		    fis.close();
			// Opening this stream truncates the file. Together with props.clear(), this means no
			// earlier property survives; only the entries in configInfo are written.
			OutputStream fos = new FileOutputStream(ProperDataOperate.getWebRootRealPath()+PATH+configKey.toLowerCase()+".properties");
			Set<String> keySet=configInfo.keySet();
			Iterator<String> iterator=keySet.iterator();
			props.clear();
			while(iterator.hasNext()){
				 String key =iterator.next();
				 if("HZ_SYN_CONF_KEY".equals(key))continue;
				 // Each value must be a String[] with at least one element, and only element 0 is
				 // kept. A value of another type throws ClassCastException, which the IOException
				 // handler does not catch.
				 props.setProperty(key, ((String[])configInfo.get(key))[0]);
				 props.store(fos, "Update '" + configInfo + "' value");
			}
			fos.close();
			return true;
	    } catch (IOException e) {
	    	System.err.println("Visit file for updating error");
	    	e.printStackTrace();
	    	return false;
	    }
	}
}
