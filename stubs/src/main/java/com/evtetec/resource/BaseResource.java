/*
 * Stand-in for the platform's class com.evtetec.resource.BaseResource: the default Resource, over
 * TPR_HORIZON_OBJ_RESOURCE (object_id, object_type, res_object_id, res_type).
 */
package com.evtetec.resource;

import com.evtetec.standin.Database;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class BaseResource implements Resource {

	/** adds the DELETEs of the resources bound to the objects of that type; true when statements were added */
	public boolean deleteResByObject(LinkedHashMap map, String type, String[] ids) {
		List rows = Database.rowsOf(map, "delete from TPR_HORIZON_OBJ_RESOURCE where object_id=? and object_type=?");
		for (String id : ids) {
			rows.add(Arrays.asList(id, type));
		}
		return ids.length > 0;
	}
}
