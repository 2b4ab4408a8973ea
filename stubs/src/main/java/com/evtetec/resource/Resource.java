/*
 * Stand-in for the platform's interface com.evtetec.resource.Resource: the resource manager (resources, menus and
 * resource groups bound to objects in TPR_HORIZON_OBJ_RESOURCE); BaseResource implements it.
 */
package com.evtetec.resource;

import java.util.LinkedHashMap;

public interface Resource {

	/** adds to the statement map the DELETEs of the resources bound to the objects of the type ("U"/"D"/"G"/"P") */
	boolean deleteResByObject(LinkedHashMap map, String type, String[] ids);
}
