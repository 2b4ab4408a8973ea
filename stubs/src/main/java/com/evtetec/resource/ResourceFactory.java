/*
 * Stand-in for the platform's class com.evtetec.resource.ResourceFactory: makes the Resource implementation asked for.
 */
package com.evtetec.resource;

public class ResourceFactory {

	/** a new instance of the Resource class (no-arg constructor) */
	public static Resource getNewInstance(Class clazz) {
		try {
			return (Resource) clazz.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("can't make a Resource of " + clazz, e);
		}
	}
}
