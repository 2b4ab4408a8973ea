/*
 * Converts between organization objects, maps and beans for the query interface. Getters are read
 * by reflection into maps; maps become beans through JSON; and mapToObject first rewrites
 * column-style keys to camel-case property names. It also joins user ids into a ";"-separated
 * string.
 */
package com.evtetec.organization.orginterface;

import com.evtetec.db.DBConfigInfoHelper;
import com.evtetec.db.xconnection.InvalidIdentifierException;
import com.evtetec.module.User;
import com.evtetec.util.JSONUtil;

import horizon.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgInterfaceTools {
	public OrgInterfaceTools() {

	}

	/**
	 * 将对象的list转换为map的list表示，对于返回list对象的情形， 一定使用map的list来表示，以后的程序操作也是根据键值对来操作的。
	 * 
	 * @param objlist
	 * @return
	 */
	public static List<Map> objectListToMapList(List<? extends Object> objlist) {
		// A null list gives null and an empty list gives an empty list; null elements are skipped,
		// so the result can be shorter than the input.
		if (objlist == null)
			return null;
		List<Map> maps = new ArrayList<Map>();
		for (int i = 0; i < objlist.size(); i++) {
			if (objlist.get(i) != null) {
				// objToMap returns null when reflection fails, so the list may still hold null
				// maps.
				Map map = objToMap(objlist.get(i));
				maps.add(map);
			}
		}
		return maps;
	}
	
	/**
	 * 将Map的list转换为对应的对象的list 
	 * 注意使用json转换，所以map的键值一定要同objName对应上
	 */
	public static List<Object> mapListToObjectList(List<Map> objlist,Class objName){
		if (objlist == null)
			return null;
		List<Object> maps = new ArrayList<Object>();
		for (int i = 0; i < objlist.size(); i++) {
			// Keys are used as they stand, so they must already match bean property names; no
			// column-name rewriting happens here, unlike mapToObject.
			Map map = objlist.get(i);
			
			JSONObject object = JSONObject.fromObject(map);
			Object object2 = JSONObject.toBean(object, objName);
			maps.add(object2);
			
		}
		return maps;
	}
	

	/**
	 * 基于反射将对象转换为Map
	 * 
	 * @param obj
	 * @return
	 */
	public static Map objectToMap(Object obj) {
		return objToMap(obj);
	}

	/**
	 * 将map拼成json后再转换为指定类型的对象
	 * 
	 * @param map
	 * @param objClass
	 * @return
	 */
	public static Object mapToObject(Map map, Class objClass) {
		// 查询结果的键是列名（如dept_name），转换为属性名（deptName）后再转换
		Map propMap = new HashMap();
		// Example: "dept_name" splits to ["dept","name"] and becomes "deptName"; "loginName" has
		// no underscore and stays as is; an empty part such as in "a__b" adds nothing, giving
		// "ab". If two keys rewrite to the same name, the later one in HashMap order wins.
		for (Object key : map.keySet()) {
			String[] parts = key.toString().split("_");
			StringBuffer prop = new StringBuffer(parts[0]);
			for (int i = 1; i < parts.length; i++)
				prop.append(parts[i].length() > 0 ? parts[i].substring(0, 1).toUpperCase() + parts[i].substring(1) : "");
			propMap.put(prop.toString(), map.get(key));
		}
		JSONObject object = JSONObject.fromObject(JSONUtil.mapToJson(propMap));
		return JSONObject.toBean(object, objClass);
	}
	
	/**
	 * 
	 * 生成id查询的条件语句，当前不区分数据库类型
	 * @param 查询字段
	 * @param 查询的id list，查询的起始索引，*表示到末尾 格式如：id1:0，id2：1,
	 * @return 1=1
	 */
	public static String inStrSql(String findChar, String Str){
		String drivername="";
		try {
			drivername =DBConfigInfoHelper.getDatabaseType("AllowNoName");
		} catch (InvalidIdentifierException e) {
			drivername="";
		}
		String sql=" (";
		
		// 不区分数据库类型，固定返回恒真条件
		sql="1=1";
		
		return sql;
	}
	
	/**
	 * 将传过来的用户list转换为以";"分割的字符串
	 * @param userList
	 * @return
	 */
	public static String getUserIDString(List<Map> userList){
		// Each entry adds "U_" + its "id" value + ";", so ids 7 and 9 give "U_7;U_9;" with a
		// trailing separator; a map lacking "id" adds "U_null;".
		StringBuffer sb=new StringBuffer();
		if(userList==null || userList.size()==0)return sb.toString();
		Map user;
		for(int i=0;i<userList.size();i++){
			user = userList.get(i);
			sb.append("U_"+user.get("id")+";");
		}
		return sb.toString();
	}
	
	/**
	 * 使用反射赋值获取map
	 * @param obj
	 * @return
	 */
	public static Map<String,Object> objToMap(Object obj)
	{
		try {
			Map<String,Object> mapValue = new HashMap<String,Object>();
			// A null obj throws here; the exception is caught below and the method returns null.
			Class<?> cls = obj.getClass();
			Method[] methods = cls.getMethods();
		
			for(Method method:methods)
			{
			   String name = method.getName();
			   
			   Object[] objects = method.getParameterTypes();
			   // Only public no-argument methods named get..., including inherited ones, are read;
			   // "getUserName" becomes key "userName", while "is" getters are not read.
			   if(name!=null&&name.startsWith("get") && !"getClass".equals(name) 
					   && objects.length == 0)
			   {
				   String fieldName = name.substring(3);
				   fieldName = fieldName.substring(0, 1).toLowerCase()+fieldName.substring(1);
				   
				   // If any getter throws, the whole conversion stops and null is returned, not a
				   // partial map.
				   Object object= method.invoke(obj);
				   
				   mapValue.put(fieldName,object);
				   
			   }
			}
			
	        return mapValue;  
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static void main(String[] args) {
		Map map = new HashMap();
		
		map.put("id", "1");
		map.put("name", "ss");
		map.put("loginName","cc");
		
		User user = (User)mapToObject(map, User.class);
		
		System.out.println(user.getId());
		System.out.println(user.getLoginName());
	}
}
