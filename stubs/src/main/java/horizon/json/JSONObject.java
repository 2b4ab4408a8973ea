/*
 * Stand-in for the platform's class horizon.json.JSONObject: the platform's repackaged copy of json-lib's
 * net.sf.json.JSONObject; this one wraps a net.sf.json.JSONObject and hands the work on to json-lib. It is used to
 * turn a Map (or JSON text) into a bean. When a Map or bean is read, values that are other beans (such as the tree
 * links of a Dept: parent, children) are left out, so a tree node does not drag in - or loop through - its tree.
 */
package horizon.json;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import net.sf.json.JSON;
import net.sf.json.JSONException;
import net.sf.json.JSONFunction;
import net.sf.json.JSONNull;
import net.sf.json.JsonConfig;
import net.sf.json.util.CycleDetectionStrategy;
import net.sf.json.util.PropertyFilter;
import net.sf.json.util.PropertySetStrategy;

import org.apache.log4j.Logger;

public class JSONObject {

	private static final Logger logger = Logger.getLogger(JSONObject.class);

	/** how deep collections are looked into to decide whether they hold only plain data */
	private static final int MAX_DEPTH = 8;

	private final net.sf.json.JSONObject json;

	private JSONObject(net.sf.json.JSONObject json) {
		this.json = json;
	}

	/** a JSON object from a Map, a bean or JSON text */
	public static JSONObject fromObject(Object o) {
		if (o instanceof JSONObject) {
			return (JSONObject) o;
		}
		return new JSONObject(net.sf.json.JSONObject.fromObject(o, config()));
	}

	/**
	 * a bean of class c filled from the object's properties; keys without a setter, and values that cannot be set
	 * (such as null for an int property), are skipped
	 */
	public static Object toBean(JSONObject o, Class c) {
		if (o == null) {
			return null;
		}
		JsonConfig config = new JsonConfig();
		config.setRootClass(c);
		config.setPropertySetStrategy(new PropertySetStrategy() {
			public void setProperty(Object bean, String key, Object value) throws JSONException {
				try {
					PropertySetStrategy.DEFAULT.setProperty(bean, key, value);
				} catch (JSONException e) {
					logger.debug("property " + key + " of " + bean.getClass().getName() + " not set: " + e);
				}
			}
		});
		return net.sf.json.JSONObject.toBean(o.json, config);
	}

	/** the JSON text */
	@Override
	public String toString() {
		return json.toString();
	}

	private static JsonConfig config() {
		JsonConfig config = new JsonConfig();
		config.setCycleDetectionStrategy(CycleDetectionStrategy.LENIENT);
		config.setJsonPropertyFilter(new PropertyFilter() {
			public boolean apply(Object source, String name, Object value) {
				return !isPlain(value, 0);
			}
		});
		return config;
	}

	/** plain data: null, text, numbers, dates, JSON values, maps, and collections/arrays of plain data */
	private static boolean isPlain(Object value, int depth) {
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof Character || value instanceof Date || value instanceof Enum
				|| value instanceof JSON || value instanceof JSONNull || value instanceof JSONFunction
				|| value instanceof Map) {
			return true;
		}
		if (depth >= MAX_DEPTH) {
			return false;
		}
		if (value instanceof Collection) {
			for (Iterator it = ((Collection) value).iterator(); it.hasNext();) {
				if (!isPlain(it.next(), depth + 1)) {
					return false;
				}
			}
			return true;
		}
		if (value.getClass().isArray()) {
			int n = Array.getLength(value);
			for (int i = 0; i < n; i++) {
				if (!isPlain(Array.get(value, i), depth + 1)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
}
