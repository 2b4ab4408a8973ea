/*
 * Stand-in for the platform's class com.evtetec.util.JSONUtil: bean <-> Map conversion, the same way as the module's
 * own orginterface.OrgInterfaceTools. A bean becomes a HashMap of its getter values (getX() -> key "x", getClass
 * skipped); a Map becomes a bean through horizon.json.JSONObject (json-lib), so the keys must be property names.
 */
package com.evtetec.util;

import horizon.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class JSONUtil {

	private static final Logger logger = Logger.getLogger(JSONUtil.class);

	/** the Map of a bean: property name -> getter value. Null gives null; a Map gives a copy of it */
	public static Map objectToMap(Object o) {
		if (o == null) {
			return null;
		}
		if (o instanceof Map) {
			return new HashMap((Map) o);
		}
		return beanToMap(o);
	}

	/** same as objectToMap */
	public static Map objToMap(Object o) {
		return objectToMap(o);
	}

	/** the Maps of the beans of a list (null elements skipped); null gives null */
	public static List objectListToMapList(List objs) {
		if (objs == null) {
			return null;
		}
		List maps = new ArrayList(objs.size());
		for (int i = 0; i < objs.size(); i++) {
			Object o = objs.get(i);
			if (o != null) {
				Map map = objectToMap(o);
				if (map != null) {
					maps.add(map);
				}
			}
		}
		return maps;
	}

	/** beans of clazz filled from a list of Maps (keys = property names; null elements skipped); null gives null */
	public static List mapListToObjectList(List maps, Class clazz) {
		if (maps == null) {
			return null;
		}
		List objs = new ArrayList(maps.size());
		for (int i = 0; i < maps.size(); i++) {
			Object map = maps.get(i);
			if (map == null) {
				continue;
			}
			if (clazz.isInstance(map)) {
				objs.add(map);
				continue;
			}
			objs.add(JSONObject.toBean(JSONObject.fromObject(map), clazz));
		}
		return objs;
	}

	/**
	 * the JSON text of a Map (json-lib). Values that are beans (for instance the parent/children links of tree
	 * nodes) are left out, which also keeps cyclic structures out of the text.
	 */
	public static String mapToJson(Map map) {
		if (map == null) {
			return "null";
		}
		return JSONObject.fromObject(map).toString();
	}

	private static Map beanToMap(Object o) {
		Map map = new HashMap();
		Method[] methods = o.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			String name = m.getName();
			if (!name.startsWith("get") || name.length() <= 3 || "getClass".equals(name)
					|| m.getParameterTypes().length > 0 || Modifier.isStatic(m.getModifiers())
					|| m.getReturnType() == void.class) {
				continue;
			}
			String property = Character.toLowerCase(name.charAt(3)) + name.substring(4);
			try {
				map.put(property, m.invoke(o));
			} catch (Exception e) {
				logger.warn("cannot read property " + property + " of " + o.getClass().getName() + ": " + e);
			}
		}
		return map;
	}
}
