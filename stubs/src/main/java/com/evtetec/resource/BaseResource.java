/*
 * Stand-in for the platform's class com.evtetec.resource.BaseResource: the default Resource, over
 * TPR_HORIZON_OBJ_RESOURCE (object_id, object_type, res_object_id, res_type).
 */
package com.evtetec.resource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BaseResource implements Resource {

	private static final String DELETE_BY_OBJECT = "delete from TPR_HORIZON_OBJ_RESOURCE where object_id=? and object_type=?";

	/** the rows join those the map already holds for the same DELETE; true when statements were added */
	public boolean deleteResByObject(LinkedHashMap map, String type, String[] ids) {
		if (map == null || ids == null || ids.length == 0) {
			return false;
		}
		List rows = (List) map.get(DELETE_BY_OBJECT);
		if (rows == null) {
			rows = new ArrayList();
			map.put(DELETE_BY_OBJECT, rows);
		}
		for (String id : ids) {
			if (id != null) {
				List row = new ArrayList(2);
				row.add(id);
				row.add(type);
				rows.add(row);
			}
		}
		return true;
	}
}
